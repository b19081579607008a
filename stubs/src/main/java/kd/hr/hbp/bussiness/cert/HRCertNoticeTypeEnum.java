/*
 * Stand-in for the host platform's HRCertNoticeTypeEnum: the kinds of licence notice. A name is
 * the same text as the infoType of a licence count check.
 */
package kd.hr.hbp.bussiness.cert;

public enum HRCertNoticeTypeEnum {
    WARNING, EXCEED, FORBIDDEN;

    public String getName() {
        return name();
    }
}
