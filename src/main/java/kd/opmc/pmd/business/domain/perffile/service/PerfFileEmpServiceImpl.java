/*
 * Answers three lookups, each with one query and a fresh HRBaseServiceHelper: which HR business
 * unit serves each admin org for performance, an employee's employment relation, and an
 * assignment's primary work record. No state is kept between calls, so the methods can be called
 * in any order. Boolean columns are matched against the strings "1" and "0".
 */
package kd.opmc.pmd.business.domain.perffile.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads the employment data a performance file is built from, from the HR base data.
 */
public class PerfFileEmpServiceImpl implements IPerfFileEmpService {
    /** The business type under which an admin org names its performance organization. */
    private static final String PERFORMANCE_BUSINESS_TYPE = "performance";
    private static final String ENTITY_ADMINORG_BU = "haos_adminorgbu";
    private static final String ENTITY_EMPENTREL = "hrpi_empentrel";
    private static final String ENTITY_EMPPOSORGREL = "hrpi_empposorgrel";
    private static final String FIELD_ADMINORG = "adminorg";
    private static final String FIELD_HRBU = "hrbu";
    private static final String FIELD_BUSINESS_TYPE = "businesstype";
    private static final String FIELD_EMPLOYEE = "employee";
    private static final String FIELD_ASSIGNMENT = "assignment";
    private static final String FIELD_ISPRIMARY = "isprimary";
    private static final String FIELD_ISDELETED = "isdeleted";
    /**
     * Boolean columns are filtered with these strings, not with Boolean values.
     */
    private static final String TRUE_VALUE = "1";
    private static final String FALSE_VALUE = "0";

    @Override
    public Map<Long, DynamicObject> getHrBuByBusinessType(List<Long> adminOrgIds) {
        // Only relations of the "performance" business type count, so an admin org linked to a
        // unit under another business type is left out of the map.
        QFilter filter = new QFilter(FIELD_ADMINORG, QCP.in, adminOrgIds)
                .and(FIELD_BUSINESS_TYPE, QCP.equals, PERFORMANCE_BUSINESS_TYPE);
        DynamicObject[] relations = new HRBaseServiceHelper(ENTITY_ADMINORG_BU)
                .query("adminorg,hrbu", new QFilter[] {filter});
        // The map is sized to the number of rows found.
        Map<Long, DynamicObject> result = new HashMap<>(relations.length);
        for (DynamicObject relation : relations) {
            // If one admin org has several performance relations, a later row overwrites an
            // earlier one, so the map keeps one unit per org. In the batch-add example, admin org
            // AO-01 maps to the org PO-01.
            result.put(relation.getLong(FIELD_ADMINORG), relation.getDynamicObject(FIELD_HRBU));
        }
        return result;
    }

    @Override
    public DynamicObject queryEmpEntRel(Long employeeId) {
        // Filters on the employee alone, with no deleted or primary condition.
        return new HRBaseServiceHelper(ENTITY_EMPENTREL).queryOne("employee,entrydate,enddate,laborreltype,laborrelstatus",
                new QFilter(FIELD_EMPLOYEE, QCP.equals, employeeId));
    }

    @Override
    public DynamicObject queryPrimaryEmpPosOrgRel(long assignmentId) {
        // All three conditions must hold, so deleted or non-primary work records of the assignment
        // are never returned.
        QFilter filter = new QFilter(FIELD_ASSIGNMENT, QCP.equals, assignmentId)
                .and(FIELD_ISPRIMARY, QCP.equals, TRUE_VALUE)
                .and(FIELD_ISDELETED, QCP.equals, FALSE_VALUE);
        return new HRBaseServiceHelper(ENTITY_EMPPOSORGREL)
                .queryOne("id,startdate,adminorg,position,job", filter);
    }
}
