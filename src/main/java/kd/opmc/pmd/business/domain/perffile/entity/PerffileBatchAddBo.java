/*
 * Holds one picked work record for a batch add, by its id, together with its admin org and the
 * affiliated admin org and performance org chosen for its file. It is a plain bean with a getter
 * and setter per field and no checks. It implements Serializable, so each org object it holds must
 * be serializable too.
 */
package kd.opmc.pmd.business.domain.perffile.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * One work record picked for a batch add of performance files, with the orgs chosen for its file.
 */
public class PerffileBatchAddBo implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long empPosOrgRelId;
    private DynamicObject adminOrg;
    private DynamicObject affiliateAdminOrg;
    private DynamicObject pmdOrg;

    public long getEmpPosOrgRelId() {
        return empPosOrgRelId;
    }

    public void setEmpPosOrgRelId(long empPosOrgRelId) {
        this.empPosOrgRelId = empPosOrgRelId;
    }

    public DynamicObject getAdminOrg() {
        return adminOrg;
    }

    public void setAdminOrg(DynamicObject adminOrg) {
        this.adminOrg = adminOrg;
    }

    public DynamicObject getAffiliateAdminOrg() {
        return affiliateAdminOrg;
    }

    public void setAffiliateAdminOrg(DynamicObject affiliateAdminOrg) {
        this.affiliateAdminOrg = affiliateAdminOrg;
    }

    public DynamicObject getPmdOrg() {
        return pmdOrg;
    }

    public void setPmdOrg(DynamicObject pmdOrg) {
        this.pmdOrg = pmdOrg;
    }
}
