package kd.opmc.pbs.business.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads the stored performance parameters.
 */
public class PerfParamConfigApplicationService {
    private static final String ENTITY_PARAM_CONFIG = "pbs_perfparamconfig";
    private static final String FIELD_PERFFILE_MAINTAIN = "perffilemaintain";

    /**
     * The stored performance-file maintenance parameter, or null when none is stored.
     */
    public String getMaintainParam() {
        DynamicObject[] configs = new HRBaseServiceHelper(ENTITY_PARAM_CONFIG)
                .query(FIELD_PERFFILE_MAINTAIN, new QFilter[0]);
        return configs.length == 0 ? null : configs[0].getString(FIELD_PERFFILE_MAINTAIN);
    }
}
