package kd.opmc.pmd.business.domain.perffile.service;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads performance files and the work records they are built from.
 */
public class PerffileDomainService {
    private static final String ENTITY_PERFFILE = "pmd_perffile";
    private static final String ENTITY_EMPPOSORGREL = "hrpi_empposorgrel";
    private static final String FIELD_ID = "id";
    private static final String FIELD_EMPLOYEE = "employee";

    /**
     * The performance files of those employees.
     */
    public DynamicObject[] getPerfFileByEmployeeIds(List<Long> employeeIds) {
        return new HRBaseServiceHelper(ENTITY_PERFFILE).query("id,employee,archivesstatus",
                new QFilter[] {new QFilter(FIELD_EMPLOYEE, QCP.in, employeeIds)});
    }

    /**
     * The work records of those ids.
     */
    public DynamicObject[] getEmpposrelByIds(Collection<Long> ids, String fields) {
        return new HRBaseServiceHelper(ENTITY_EMPPOSORGREL).query(fields,
                new QFilter[] {new QFilter(FIELD_ID, QCP.in, ids)});
    }
}
