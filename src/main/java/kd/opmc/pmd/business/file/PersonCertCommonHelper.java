package kd.opmc.pmd.business.file;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.opmc.pmd.business.domain.perffile.service.PerffileDomainService;

/**
 * Asks the host's licence count check about performance files of persons.
 */
public class PersonCertCommonHelper {
    private static final String APP_ID = "24E/XB8SQUZU";
    private static final String ENTITY_PERFFILE = "pmd_perffile";
    private static final String KEY_INFO_TYPE = "infoType";
    private static final String FIELD_EMPLOYEE_ID = "employee.id";
    private static final String FIELD_ARCHIVES_STATUS = "archivesstatus";
    private static final String ACTIVE_STATUS = "1";

    /**
     * The licence count check for one more performance file.
     */
    public static Map<String, String> verifyCertCount() {
        return HRCertCommonHelper.verifyCertCount(APP_ID, ENTITY_PERFFILE, 1);
    }

    /**
     * A message when the licence refuses files for the employees that hold no active file yet;
     * blank when all of them already hold one or the licence allows them.
     */
    public static String checkCertByEmpIds(List<Long> employeeIds) {
        Set<Long> holders = Arrays.stream(new PerffileDomainService().getPerfFileByEmployeeIds(employeeIds))
                .filter(perfFile -> ACTIVE_STATUS.equals(perfFile.getString(FIELD_ARCHIVES_STATUS)))
                .map(perfFile -> perfFile.getLong(FIELD_EMPLOYEE_ID))
                .collect(Collectors.toSet());
        long newCount = employeeIds.stream().distinct().filter(id -> !holders.contains(id)).count();
        if (newCount == 0) {
            return "";
        }
        Map<String, String> verifyResult = HRCertCommonHelper.verifyCertCount(APP_ID, ENTITY_PERFFILE, (int) newCount);
        if (HRCertNoticeTypeEnum.FORBIDDEN.getName().equals(verifyResult.get(KEY_INFO_TYPE))) {
            return ResManager.loadKDString("许可数量不足，无法为该员工新增绩效档案，请联系管理员购买许可。",
                    "PersonCertCommonHelper_0", "opmc-pmd-business");
        }
        return "";
    }
}
