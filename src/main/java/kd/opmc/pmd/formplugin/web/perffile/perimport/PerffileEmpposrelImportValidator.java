/*
 * Checks, after earlier validation, that every imported performance-file row can be matched to a
 * position-tenure record ("empposrel"). A first pass reads each row's employee number, tenure
 * number and admin-org id, and sorts the rows into those with a tenure number and those without.
 * Both groups are then sent once to PerfFileImportDomainService, which returns matched records as
 * maps. A second pass writes a row error to the import log for each row whose key is absent from
 * the matching map.
 */
package kd.opmc.pmd.formplugin.web.perffile.perimport;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.hr.hies.common.dto.WriteRowLogParam;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.core.validate.AbstractValidateHandler;
import kd.opmc.pmd.business.domain.perffile.service.PerfFileImportDomainService;

/**
 * @description 绩效档案导入插件-任职经历编号校验器
 */
public class PerffileEmpposrelImportValidator extends AbstractValidateHandler {

    /**
     * Returns AFTER, so the framework places this handler in its after-validation group.
     */
    @Override
    public ValidatorOrderEnum setValidatorRole() {
        // 后校验
        return ValidatorOrderEnum.AFTER;
    }

    @Override
    public void validate(List<ImportBillData> importBillDataList, ImportLog importLog) {
        //为空存放数组
        List<Map<String, Object>> isNullEmpposrelList = new ArrayList<>(10);
        // 非空存放数组
        List<Map<String, Object>> notNullEmpposrelList = new ArrayList<>(10);
        PerfFileImportDomainService perfFileImportDomainService = new PerfFileImportDomainService();
        for (ImportBillData importBillData : importBillDataList) {
            // Holds at most three keys; a row with neither empposrel nor adminorg gives an empty
            // map, which still falls into the no-number group.
            Map<String, Object> empposrelInfo = new HashMap<>(3);
            JSONObject impData = importBillData.getData();
            JSONObject pmd = impData.getJSONObject("pmd_perffile");
            JSONObject impEmpposrel = pmd.getJSONObject("empposrel");
            //获取导入员工任职经历
            if (impEmpposrel != null) {
                String impEmpNumber = impEmpposrel.getString("empnumber");
                empposrelInfo.put("empnumber", impEmpNumber);
                String impNumber = impEmpposrel.getString("number");
                empposrelInfo.put("number", impNumber);
            }
            //获取导入员工行政组织
            JSONObject impAdminOrg = pmd.getJSONObject("adminorg");
            if (impAdminOrg != null) {
                Long impAdminOrgId = impAdminOrg.getLong("id");
                empposrelInfo.put("adminOrgId", impAdminOrgId);
            }
            //存在任职经历编号分组，不存在任职经历编号的分组
            if (ObjectUtils.isEmpty(empposrelInfo.get("number"))) {
                isNullEmpposrelList.add(empposrelInfo);
            } else {
                notNullEmpposrelList.add(empposrelInfo);
            }
        }
        //为空数组匹配到的任职经历
        Map<String, List<DynamicObject>> withoutEmpposrelMap = perfFileImportDomainService.getWithoutEmpposrelMap(isNullEmpposrelList);
        //非空数组匹配到的任职经历
        Map<String, List<DynamicObject>> withEmpposrelMap = perfFileImportDomainService.getWithEmpposrelMap(notNullEmpposrelList);
        for (ImportBillData importBillData : importBillDataList) {
            JSONObject importData = importBillData.getData();
            JSONObject pmd = importData.getJSONObject("pmd_perffile");
            JSONObject impEmpposrel = pmd.getJSONObject("empposrel");
            JSONObject impAdminOrg = pmd.getJSONObject("adminorg");
            // Rows lacking either empposrel or adminorg are skipped here and never get a log entry
            // from this validator.
            if (impEmpposrel != null && impAdminOrg != null) {
                String impNumber = impEmpposrel.getString("number");
                // Joins the employee number and org id as text, e.g. "E001" and 1001 give
                // "E0011001"; a missing id makes the key end in "null".
                String empAndOrgKey = impEmpposrel.getString("empnumber") + impAdminOrg.getLong("id");
                if (StringUtils.isNotBlank(impNumber) && !withEmpposrelMap.containsKey(impNumber)) {
                    // Logs the error against the row's sheet and index range; the loop goes on to
                    // the next row instead of stopping.
                    WriteRowLogParam param = new WriteRowLogParam(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getEndIndex(), importBillData.getStartIndex(), 0, ResManager.loadKDString("未匹配到可用于生成档案的任职经历。", "PerffileEmpposrelImportValidator_1",
                            "opmc-pmd-formplugin"));
                    importLog.writeRowLog(param);
                } else if (StringUtils.isBlank(impNumber) && !withoutEmpposrelMap.containsKey(empAndOrgKey)) {
                    WriteRowLogParam param = new WriteRowLogParam(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getEndIndex(), importBillData.getStartIndex(), 0, ResManager.loadKDString("未匹配到可用于生成档案的任职经历。", "PerffileEmpposrelImportValidator_1",
                            "opmc-pmd-formplugin"));
                    importLog.writeRowLog(param);
                }
            }
        }
    }
}
