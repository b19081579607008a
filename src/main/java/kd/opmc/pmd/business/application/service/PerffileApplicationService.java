/*
 * Loads performance files by id with a single query and returns them as a new collection holding
 * only the requested fields.
 */
package kd.opmc.pmd.business.application.service;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads performance files for the application layer.
 */
public class PerffileApplicationService {
    private static final String ENTITY_PERFFILE = "pmd_perffile";
    private static final String FIELD_ID = "id";

    /**
     * The performance files of those ids.
     */
    public DynamicObjectCollection queryOriginalCollectionById(String fields, List<Long> ids) {
        // The query gives an array, so its rows are copied into a fresh collection that callers
        // can add to or remove from without touching the array.
        DynamicObjectCollection perfFiles = new DynamicObjectCollection();
        perfFiles.addAll(Arrays.asList(new HRBaseServiceHelper(ENTITY_PERFFILE)
                .query(fields, new QFilter[] {new QFilter(FIELD_ID, QCP.in, ids)})));
        return perfFiles;
    }
}
