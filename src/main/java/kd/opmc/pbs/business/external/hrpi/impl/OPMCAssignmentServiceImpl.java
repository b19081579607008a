package kd.opmc.pbs.business.external.hrpi.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads assignments of the HR person data for the performance modules.
 */
public class OPMCAssignmentServiceImpl {
    private static final String ENTITY_ASSIGNMENT = "hrpi_assignment";
    private static final String FIELD_ID = "id";
    private static final String FIELD_ISPRIMARY = "isprimary";
    private static final String CARD_FIELDS = "id,isprimary";

    /**
     * Assignment id to its card fields: isprimary (a Boolean). Ids with no assignment are left out.
     */
    public Map<Long, Map<String, Object>> queryCardFields(List<Long> assignmentIds) {
        DynamicObject[] assignments = new HRBaseServiceHelper(ENTITY_ASSIGNMENT)
                .query(CARD_FIELDS, new QFilter[] {new QFilter(FIELD_ID, QCP.in, assignmentIds)});
        Map<Long, Map<String, Object>> result = new HashMap<>(assignments.length);
        for (DynamicObject assignment : assignments) {
            Map<String, Object> fields = new HashMap<>(1);
            fields.put(FIELD_ISPRIMARY, assignment.getBoolean(FIELD_ISPRIMARY));
            result.put(assignment.getLong(FIELD_ID), fields);
        }
        return result;
    }
}
