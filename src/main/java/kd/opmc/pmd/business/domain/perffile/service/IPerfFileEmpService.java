package kd.opmc.pmd.business.domain.perffile.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Reads the employment data a performance file is built from.
 */
public interface IPerfFileEmpService {
    static IPerfFileEmpService getInstance() {
        return new PerfFileEmpServiceImpl();
    }

    /**
     * Admin org id to its HR business unit for performance; admin orgs without one are left out.
     */
    Map<Long, DynamicObject> getHrBuByBusinessType(List<Long> adminOrgIds);

    /**
     * The employee's employment relation, or null.
     */
    DynamicObject queryEmpEntRel(Long employeeId);

    /**
     * The primary, not deleted work record of the assignment, or null.
     */
    DynamicObject queryPrimaryEmpPosOrgRel(long assignmentId);
}
