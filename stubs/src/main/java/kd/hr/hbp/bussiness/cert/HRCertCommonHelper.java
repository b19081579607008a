/*
 * Stand-in for the host platform's HRCertCommonHelper: the licence checks. This stand-in always
 * refuses: every count check answers FORBIDDEN and every licence counts as expired.
 */
package kd.hr.hbp.bussiness.cert;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class HRCertCommonHelper {
    /** The form that shows a licence notice. */
    public static final String NOTICE_FORM_ID = "hbp_certnotice";
    /** Custom param of the notice form: the notice type's name. */
    public static final String PARAM_NOTICE_TYPE = "noticeType";
    /** Custom param of the notice form: the notice text. */
    public static final String PARAM_MESSAGE = "message";
    private static final String KEY_INFO_TYPE = "infoType";

    public static Map<String, String> verifyCertCount(String appId, String entity, int count) {
        Map<String, String> result = new HashMap<>(1);
        result.put(KEY_INFO_TYPE, HRCertNoticeTypeEnum.FORBIDDEN.getName());
        return result;
    }

    public static boolean isLicenseExpired(String appId) {
        return true;
    }

    public static FormShowParameter getFormShowParameter(String noticeType, String appId, String message) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(NOTICE_FORM_ID);
        parameter.setAppId(appId);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam(PARAM_NOTICE_TYPE, noticeType);
        parameter.setCustomParam(PARAM_MESSAGE, message);
        return parameter;
    }
}
