/*
 * Customises the HR import of pmd_perffile records by implementing the HRImportPlugin callbacks.
 * Reference lookups pass through beforeQueryRefBd, which widens the selected fields of
 * person-related F7 queries. afterF7Matched then uses those fields in getUniqueF7Data and
 * getUniqueF7DataOfEmpPos to cut several matches down to one record. After rows are staged,
 * afterDataTempStore parses them and writes row errors for duplicates, for several primary
 * assignments of one person under one organisation, and for certificate problems. This replaces
 * the framework's repeat validator, which afterInitContext switches off. Finally,
 * afterConvertDynamicObjects and beforeCallOperation stamp the converted objects and choose the
 * save operation from the import type.
 */
package kd.opmc.pmd.formplugin.web.perffile.perimport;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.ext.hr.metadata.prop.IQueryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.hr.hies.business.export.ExportHeaderWriterFormat;
import kd.hr.hies.common.dto.WriteRowLogParam;
import kd.hr.hies.common.util.HRPersonUtil;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.dto.ImptPluginContext;
import kd.hr.impt.common.enu.ValidatorEnum;
import kd.hr.impt.common.plugin.AfterConvertDynamicObjectsEventArgs;
import kd.hr.impt.common.plugin.AfterDataTempStoreArgs;
import kd.hr.impt.common.plugin.AfterF7MatchedEventArgs;
import kd.hr.impt.common.plugin.AfterInitContextArgs;
import kd.hr.impt.common.plugin.AfterLoadStartPageEventArgs;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeCreateHeaderColumnEventArgs;
import kd.hr.impt.common.plugin.BeforeInitValidatorEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.opmc.pbs.business.application.service.PerfParamConfigApplicationService;
import kd.opmc.pbs.business.domain.param.enums.PerffileMaintainParamEnum;
import kd.opmc.pmd.business.domain.perffile.service.IPerfFileEmpService;
import kd.opmc.pmd.business.domain.perffile.service.PerffileDomainService;
import kd.opmc.pmd.business.file.PersonCertCommonHelper;

/**
 * @description: 绩效档案导入插件
 */
public class PerffileHrImportPlugin implements HRImportPlugin {

    /**
     * Shared logger for the F7 narrowing methods, which log candidate counts and the id they pick
     * so a match can be traced afterwards.
     */
    private static final Log LOG = LogFactory.getLog(PerffileHrImportPlugin.class);

    /**
     * Adds the extra fields from getUniqueF7SelectFields to the F7 query, so afterF7Matched can
     * later read values such as bsed, isprimary or islatestrecord on each candidate. A null or
     * empty result leaves the framework's select list unchanged.
     */
    @Override
    public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
        boolean isImportInvoke = args.isImportInvoke();
        String baseDataName = args.getBaseDataName();
        IDataEntityProperty prop = args.getProp();
        LinkedHashSet<String> addFields = getUniqueF7SelectFields(isImportInvoke, baseDataName, prop);
        if (!ObjectUtils.isEmpty(addFields)) {
            args.getSelectFields().addAll(addFields);
        }
        args.getFilters();
    }

    /**
     * Replaces the framework's candidate list with the single record chosen by getUniqueF7Data.
     * That method returns null only when the list is empty or the field is not an HR person field,
     * and in those cases the candidates are left untouched. Clearing and re-adding works on the
     * same list the framework holds, so the change is seen downstream.
     */
    @Override
    public void afterF7Matched(AfterF7MatchedEventArgs args) {
        JSONObject data = args.getData();
        DynamicObject uniqueData = this.getUniqueF7Data(args.getBaseDataDys(), args.getEntityId(), args.getFieldId(), args.getProp(), data);
        if (uniqueData != null) {
            args.getBaseDataDys().clear();
            args.getBaseDataDys().add(uniqueData);
        }
    }

    public void afterLoadStartPage(AfterLoadStartPageEventArgs args) {
        args.setSerialModel(true);
    }

    /**
     * Rewrites the template's column notes. For adminorg and pmdorg, element 1 of the description
     * list is overwritten, so that list must already hold at least two entries or set throws. For
     * empposrel, a note on how the assignment is matched is appended instead.
     */
    @Override
    public void beforeCreateHeaderColumn(BeforeCreateHeaderColumnEventArgs args) {
        HRImportPlugin.super.beforeCreateHeaderColumn(args);
        List<ExportHeaderWriterFormat> headerWriterFormats = args.getHeaderWriterFormats();
        for (ExportHeaderWriterFormat headerWriterFormat : headerWriterFormats) {
            Map<String, List<String>> flexColumnDesc = headerWriterFormat.getFlexColumnDesc();
            flexColumnDesc.forEach((key, values) -> {
                List<String> list = Arrays.asList("adminorg", "pmdorg");
                if (list.contains(key)) {
                    String tip = ResManager.loadKDString("①不读此字段，只用于方便操作人员，不用于数据匹配。",
                            "PerffileHrImportPlugin_0", "opmc-pmd-formplugin");
                    values.set(1, tip);
                } else if ("empposrel".equals(key)) {
                    String tip = ResManager.loadKDString("①有填写时，直接根据任职经历编号匹配；未填写时，优先匹配行政组织下的主任职，次优先级匹配行政组织下最新的任职。",
                            "PerffileHrImportPlugin_1", "opmc-pmd-formplugin");
                    // empposrelList is the same list object as values, so the put only stores the
                    // same list back under an existing key.
                    List<String> empposrelList = flexColumnDesc.get(key);
                    empposrelList.add(tip);
                    flexColumnDesc.put(key, empposrelList);
                }
            });
        }
    }

    /**
     * With the framework's repeat validator off, duplicate rows are caught only by
     * validateRepeatData in afterDataTempStore.
     */
    @Override
    public void afterInitContext(AfterInitContextArgs args) {
        HRImportPlugin.super.afterInitContext(args);
        // 不自动生成编号
        args.setDisableAutoGenCodeRule(true);
        // 不做重复校验
        args.setDisableRepeatDataValidator(true);
    }

    /**
     * Registers PerffileEmpposrelImportValidator as the custom validator for this import.
     */
    @Override
    public void beforeInitValidator(BeforeInitValidatorEventArgs args) {
        args.setValidator(ValidatorEnum.CUSTOM_VALIDATOR, new PerffileEmpposrelImportValidator());
    }

    /**
     * Reads every staged row once and collects three things for the later checks. It gathers the
     * parsed rows, the empposrel ids, and the admin org ids. It also groups the rows that have
     * both empposrel and adminorg by a key that concatenates their ids.
     */
    @Override
    public void afterDataTempStore(AfterDataTempStoreArgs args) {
        Set<Long> empposrelIdSet = new HashSet<>(16);
        List<Long> adminOrgIdList = new ArrayList<>(10);
        List<ImportBillData> list = new ArrayList<>(10);
        Map<String, List<ImportBillData>> repeatMap = new HashMap<>(16);
        // Each dataset is consumed with hasNext/next, so it cannot be read a second time from this
        // callback.
        args.getDatas().values().forEach(ds -> {
            while (ds.hasNext()) {
                Row next = ds.next();
                String json = (String) next.get("data");
                ImportBillData billData = JSONObject.parseObject(json, ImportBillData.class);
                list.add(billData);
                // Every row is expected to carry a pmd_perffile object; a row without one would
                // fail on the next line.
                JSONObject importData = billData.getData().getJSONObject("pmd_perffile");
                JSONObject impEmpposrel = importData.getJSONObject("empposrel");
                JSONObject impAdminOrg = importData.getJSONObject("adminorg");
                JSONObject impPmdOrg = importData.getJSONObject("pmdorg");

                if (impEmpposrel != null && impAdminOrg != null) {
                    long empposrelId = impEmpposrel.getLongValue("id");
                    long adminOrgId = impAdminOrg.getLongValue("id");
                    empposrelIdSet.add(empposrelId);
                    adminOrgIdList.add(adminOrgId);
                    // The key uses empnumber when no empposrel id was matched (id 0). Example:
                    // empposrel id 101, adminorg 7 and pmdorg 9 give "10179". An unmatched row
                    // with empnumber E01 and adminorg 7 gives "E017".
                    String key = (empposrelId == 0 ? impEmpposrel.getString("empnumber") : String.valueOf(empposrelId)) + adminOrgId;
                    if (impPmdOrg != null) {
                        key += impPmdOrg.getLongValue("id");
                    }
                    // Rows that produce the same key end up in one list; any list with more than
                    // one row marks duplicates.
                    List<ImportBillData> billDataList = new ArrayList<>(10);
                    if (repeatMap.containsKey(key)) {
                        billDataList = repeatMap.get(key);
                    }
                    billDataList.add(billData);
                    repeatMap.put(key, billDataList);
                }
            }
        });
        ImportLog importLog = args.getImportLog();
        // Runs over all rows before the other checks, so duplicate errors are always recorded.
        validateRepeatData(importLog, list, repeatMap);

        // 校验主任职是否重复
        DynamicObject[] empposrels = new PerffileDomainService()
                .getEmpposrelByIds(empposrelIdSet, "employee,isprimary,assignment");
        String importtype = args.getContext().getImporttype();
        String param = new PerfParamConfigApplicationService().getMaintainParam();
        // The primary-assignment check runs only when the maintenance parameter equals
        // BY_ORGANIZATION and importtype is contained in "new".
        if ("new".contains(importtype) && PerffileMaintainParamEnum.BY_ORGANIZATION.getValue().equals(param)) {
            validatePriEmpposrelAndBU(importLog, list, empposrels, adminOrgIdList);
        }
        //人员是否有效证件核验
        if (ObjectUtils.isEmpty(importLog.getErrorInfos())) {
            // Receives the same list and empposrels used by the primary-assignment check above.
            validateCertCount(importLog, list, empposrels);
        }
    }

    /**
     * Rebuilds the key from afterDataTempStore for each row, in the same way, so the lookup in
     * repeatMap always finds an entry. Each row in a group of two or more is logged with a
     * reference to another row of its group. That row is the group's first, or its second when the
     * current row is the first. Example: rows at list positions 0, 3 and 5 share a key. Row 0
     * cites row 3's start index, while rows 3 and 5 cite row 0's.
     */
    private void validateRepeatData(ImportLog importLog, List<ImportBillData> list, Map<String, List<ImportBillData>> repeatMap) {
        // 对重复档案记录进行校验
        for (int i = 0; i < list.size(); i++) {
            ImportBillData data = list.get(i);
            JSONObject importData = data.getData().getJSONObject("pmd_perffile");
            JSONObject impEmpposrel = importData.getJSONObject("empposrel");
            JSONObject impAdminOrg = importData.getJSONObject("adminorg");
            JSONObject impPmdOrg = importData.getJSONObject("pmdorg");
            if (impEmpposrel != null && impAdminOrg != null) {
                long empposrelId = impEmpposrel.getLongValue("id");
                String repeatId = (empposrelId == 0 ? impEmpposrel.getString("empnumber") : String.valueOf(empposrelId)) + impAdminOrg.getLongValue("id");
                if (impPmdOrg != null) {
                    repeatId += impPmdOrg.getLongValue("id");
                }

                List<ImportBillData> repeatDataList = repeatMap.get(repeatId);
                if (repeatDataList.size() > 1) {
                    // Locates the referenced row's position in list so its start index, the row
                    // number shown to the user, can be put into the message.
                    int index = list.indexOf(repeatDataList.get(0)) == i ? list.indexOf(repeatDataList.get(1)) : list.indexOf(repeatDataList.get(0));
                    WriteRowLogParam param = new WriteRowLogParam(data.getSheetName(), data.getStartIndex(), data.getEndIndex(),
                            data.getStartIndex(), 0,
                            ResManager.loadKDString("与源文件第%s行数据重复，请检查。", "PerffileHrImportPlugin_2", "opmc-pmd-formplugin", list.get(index).getStartIndex()));
                    importLog.writeRowLog(param);
                }
            }
        }
    }

    /**
     * Blocks several rows that create files for primary assignments of the same assignment under
     * the same organisation. Only rows whose empposrel was loaded and is primary take part. They
     * are grouped by assignment id plus the pmdorg id, or plus the admin org's HR business unit
     * when pmdorg is absent or 0. Every row of a group with more than one member is logged.
     */
    private void validatePriEmpposrelAndBU(ImportLog importLog, List<ImportBillData> list, DynamicObject[] empposrels, List<Long> adminOrgIdList) {
        // Maps each admin org id to its HR business unit. A row whose pmdorg is absent or 0 needs
        // an entry here for its admin org.
        Map<Long, DynamicObject> hrBuByBusinessTypeMap = IPerfFileEmpService.getInstance().getHrBuByBusinessType(adminOrgIdList);
        // Keeps only primary empposrels, keyed by id; the merge function keeps the first record if
        // an id repeats.
        Map<Long, DynamicObject> empposrelMap = Arrays.stream(empposrels).filter(dy -> dy.getBoolean("isprimary")).collect(Collectors.toMap(dy -> dy.getLong("id"), Function.identity(), (k1, k2) -> k1));

        // 组织下主任职是否重复
        Map<String, List<ImportBillData>> repeatMap = new HashMap<>(16);
        list.forEach(billData -> {
            JSONObject importData = billData.getData().getJSONObject("pmd_perffile");
            JSONObject impEmpposrel = importData.getJSONObject("empposrel");
            JSONObject impAdminOrg = importData.getJSONObject("adminorg");
            JSONObject impPmdOrg = importData.getJSONObject("pmdorg");
            // 必填校验为非空
            if (impEmpposrel != null && impAdminOrg != null) {
                long empposrelId = impEmpposrel.getLongValue("id");
                long adminOrgId = impAdminOrg.getLongValue("id");
                // Rows whose empposrel is not primary, or was not loaded, are left out of this
                // check.
                if (empposrelMap.containsKey(empposrelId)) {
                    DynamicObject empposrel = empposrelMap.get(empposrelId);
                    DynamicObject bu = hrBuByBusinessTypeMap.get(adminOrgId);
                    String key = empposrel.getString("assignment.id");

                    if (impPmdOrg != null) {
                        long pmdOrgId = impPmdOrg.getLongValue("id");
                        // Example: assignment id 55, pmdorg 0 and a business unit with pk 300 give
                        // the key "55300". With pmdorg 12 the key would be "5512".
                        key += pmdOrgId == 0 ? bu.getPkValue() : pmdOrgId;
                    } else {
                        key += bu.getPkValue();
                    }
                    List<ImportBillData> billDataList = new ArrayList<>(10);
                    if (repeatMap.containsKey(key)) {
                        billDataList = repeatMap.get(key);
                    }
                    billDataList.add(billData);
                    repeatMap.put(key, billDataList);
                }
            }
        });
        // 对重复档案记录进行校验
        repeatMap.forEach((key, value) -> {
            if (value.size() > 1) {
                value.forEach(data -> {
                    JSONObject importData = data.getData().getJSONObject("pmd_perffile");
                    JSONObject impEmpposrel = importData.getJSONObject("empposrel");
                    // Prefers the name given in the import. If it is blank, it falls back to the
                    // loaded employee's name for the message.
                    String name = impEmpposrel.getString("name");
                    if (StringUtils.isBlank(name)) {
                        long empposrelId = impEmpposrel.getLongValue("id");
                        DynamicObject empposrel = empposrelMap.get(empposrelId);
                        name = empposrel != null ? empposrel.getString("employee.name") : name;
                    }
                    WriteRowLogParam param = new WriteRowLogParam(data.getSheetName(), data.getStartIndex(), data.getEndIndex(),
                            data.getStartIndex(), 0,
                            ResManager.loadKDString("%1$s(%2$s)：不支持对同一员工的多个主任职同时新增档案。",
                                    "PerffileHrImportPlugin_3", "opmc-pmd-formplugin", name, impEmpposrel.getString("empnumber")));
                    importLog.writeRowLog(param);
                });
            }
        });
    }

    /**
     * Builds a map from empposrel id to employee id and asks PersonCertCommonHelper about all
     * those employees in one call. A non-blank reply is written to every row whose empposrel id is
     * in the map. Because employeeIdList holds every value of the map, the same message applies to
     * all such rows.
     */
    private void validateCertCount(ImportLog importLog, List<ImportBillData> list, DynamicObject[] empposrels) {
        // If two records share an id, the merge keeps the first employee id.
        Map<Long, Long> employeeIdMap = Arrays.stream(empposrels).collect(Collectors.toMap(dy -> dy.getLong("id"), (dy) -> dy.getLong("employee.id"), (k1, k2) -> k1));
        // 校验人员是否有有效证件
        List<Long> employeeIdList = new ArrayList<>(employeeIdMap.values());
        String message = PersonCertCommonHelper.checkCertByEmpIds(employeeIdList);
        if (StringUtils.isNotBlank(message)) {
            list.forEach(billData -> {
                JSONObject importData = billData.getData().getJSONObject("pmd_perffile");
                JSONObject impEmpposrel = importData.getJSONObject("empposrel");
                if (impEmpposrel != null) {
                    long empposrelId = impEmpposrel.getLongValue("id");
                    if (employeeIdList.contains(employeeIdMap.get(empposrelId))) {
                        WriteRowLogParam param = new WriteRowLogParam(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
                                billData.getStartIndex(), 0, message);
                        importLog.writeRowLog(param);
                    }
                }
            });
        }
    }

    /**
     * Sets filesource to "0" on every converted object of every entity before saving.
     */
    @Override
    public void afterConvertDynamicObjects(AfterConvertDynamicObjectsEventArgs args) {
        Map<String, DynamicObject[]> dynamicObjects = args.getDynamicObjects();
        for (DynamicObject[] dys : dynamicObjects.values()) {
            for (DynamicObject dy : dys) {
                dy.set("filesource", "0");
            }
        }
    }

    /**
     * Chooses the operation run for the import. The first entry of submitOPs is remapped: new runs
     * perffileaddnew, while update and updateandnew run perffilesave with isaddnew set to false.
     * Any other type keeps its operation. submitOPs must hold at least one entry, or
     * findFirst().get() throws. The operate options must also contain pmd_perffile.
     */
    @Override
    public void beforeCallOperation(BeforeCallOperationEventArgs args) {
        HRImportPlugin.super.beforeCallOperation(args);
        //导入场景值
        ImptPluginContext context = args.getContext();
        String importtype = context.getImporttype();
        //导入操作
        Map<String, String> submitOPs = args.getSubmitOPs();
        String opKey = submitOPs.keySet().stream().findFirst().get();
        List<String> opList = Arrays.asList("update", "updateandnew");
        if ("new".equals(importtype)) {
            submitOPs.put(opKey, "perffileaddnew");
        } else if (opList.contains(importtype)) {
            submitOPs.put(opKey, "perffilesave");
            args.getOperateOptions().get("pmd_perffile")
                    .setVariableValue("isaddnew", "false");
        }
        // These two variables are set for every import type, after the type-specific isaddnew
        // above.
        args.getOperateOptions().get("pmd_perffile")
                .setVariableValue("perffileappendemployeeinfo", "true");
        args.getOperateOptions().get("pmd_perffile")
                .setVariableValue("hadprevaildate", "true");
    }

    /**
     * F7查询字段补全，支持唯一
     */
    public LinkedHashSet<String> getUniqueF7SelectFields(boolean isImportInvoke, String baseDataName, IDataEntityProperty prop) {
        // [导入]才查询所有字段。
        if (!isImportInvoke) {
            // Outside an actual import call, no extra fields are requested.
            return null;
        }
        // 仅处理人员相关实体
        if (!HRPersonUtil.isHRPersonEntity(baseDataName)) {
            return null;
        }
        // 可选查询的字段
        LinkedHashSet<String> addFields = new LinkedHashSet<>();
        // prop must be an IQueryProp, or the cast throws. The fields chosen here are exactly those
        // read later in getUniqueF7Data. Employees get bsed. Employee-position queries get
        // assignment and flag fields, and assignment queries get the primary-assignment links.
        // Other person entities get an empty set, which the caller ignores.
        String baseEntityId = ((IQueryProp) prop).getBaseEntityId();
        if (HRPersonUtil.isHRPersonEmployeeEntity(baseEntityId)) {
            addFields.add("bsed");
        } else if (baseEntityId.equals("hrpi_empposf7query") || baseEntityId.equals("hsbs_empposf7query")) {
            // The prefix follows the query's source. For example, hsbs_empposf7query adds
            // hsbs_assignment and hsbs_assignment.primaryassignment, and the hrpi query adds the
            // hrpi versions.
            String frontId = baseEntityId.equals("hsbs_empposf7query") ? "hsbs" : "hrpi";
            addFields.add("employee");
            addFields.add("employee.assignment");
            addFields.add("assignment");
            addFields.add(frontId + "_assignment");
            addFields.add(frontId + "_assignment.primaryassignment");
            addFields.add("isprimary");
            addFields.add("islatestrecord");
            addFields.add("isdeleted");
            addFields.add("isquitassignment");
        } else if (baseEntityId.equals("hrpi_assignmentf7query") || baseEntityId.equals("hsbs_assignmentquery")) {
            String frontId = baseEntityId.equals("hsbs_assignmentquery") ? "hsbs" : "hrpi";
            addFields.add("employee");
            addFields.add("employee.assignment");
            addFields.add("primaryassignment");
            addFields.add(frontId + "_empposorgrel");
            addFields.add("isdeleted");
        }
        return addFields;
    }

    /**
     * 获得匹配唯一的值,如果不存在返回空值（不匹配）
     * 如果存在，返回已经根据业务规则排好序，取到唯一的一条
     */
    public DynamicObject getUniqueF7Data(List<DynamicObject> objList, String entityId, String fieldId, IDataEntityProperty prop, JSONObject data) {
        // Returns null only in two cases: when there is nothing to choose from, or when the field
        // is not an HR person field. For every other input, a record is always returned, because
        // the fallback below picks the newest by createtime.
        if (CollectionUtils.isEmpty(objList)) {
            return null;
        }
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityId);
        boolean isHrPersonField = HRPersonUtil.isHRPersonField(fieldId, dataEntityType.getAllFields());
        if (!isHrPersonField) {
            // 字段是外部数据，不需要按业务规则取唯一值
            return null;
        }
        LOG.info("afterF7Matched_param:count={},fieldId={}", objList.size(), fieldId);
        // 执行补充逻辑规则找到唯一值
        DynamicObject matchedDy = null;
        // Same IQueryProp cast as in getUniqueF7SelectFields; the base entity id chooses which
        // rule applies.
        String baseEntityId = ((IQueryProp) prop).getBaseEntityId();

        if (HRPersonUtil.isHRPersonEmployeeEntity(baseEntityId)) {
            // Sorts the caller's list in place in ascending bsed order, so the last element has
            // the latest bsed.
            objList.sort((h1, h2) -> h1.getDate("bsed").compareTo(h2.getDate("bsed")));
            // 取最大的那个
            matchedDy = objList.get(objList.size() - 1);
            LOG.info("afterF7Matched:count={},id={},bsed={} "
                    , objList.size(), matchedDy.get("id"), matchedDy.get("bsed"));
        } else if (baseEntityId.equals("hrpi_empposf7query") || baseEntityId.equals("hsbs_empposf7query")) {
            // May return null, in which case the createtime fallback below still yields a record.
            matchedDy = getUniqueF7DataOfEmpPos(objList, entityId, fieldId, prop, data);
        } else if (baseEntityId.equals("hrpi_assignmentf7query") || baseEntityId.equals("hsbs_assignmentquery")) {
            // Each step below narrows the candidates: primary and not deleted, then latest record,
            // then preferring the main assignment. Any step that empties the list leads to the
            // fallback.
            String frontId = baseEntityId.equals("hsbs_assignmentquery") ? "hsbs" : "hrpi";
            // 逻辑三：根据人，按照以上不同的组合情况，选择合适的一条任职经历；
            // 找“主任职”为True的任职经历，找到第一个
            List<DynamicObject> list = objList.stream().filter(
                    dy -> dy.getBoolean(frontId + "_empposorgrel.isprimary") && ! dy.getBoolean("isdeleted")).collect(Collectors.toList());

            LOG.info("afterF7Matched_找“主任职”为True:count={}", list.size());
            // 找“退出组织分配前最新记录”为True的任职经历
            if (CollectionUtils.isNotEmpty(list)) {
                // Keeps only candidates flagged islatestrecord; if none are, the list becomes
                // empty and the createtime fallback decides.
                list = list.stream().filter(dy -> dy.getBoolean(frontId + "_empposorgrel.islatestrecord")).collect(Collectors.toList());
                LOG.info("afterF7Matched_找“退出组织分配前最新记录”为True:count={}", list.size());
            }

            // 如果当前任职所属组织=主组织，绩效档案默认取当前任职经历。
            if (CollectionUtils.isNotEmpty(list)) {
                // A candidate counts as the main assignment when its employee's assignment id
                // equals its primaryassignment id, both non-blank. If no candidate passes, the
                // earlier list is kept instead of emptying it.
                List<DynamicObject> listTmp = list.stream().filter(dy -> {
                    String employeeAssignmentId = dy.getString("employee.assignment.id");
                    String primaryAssignmentId = dy.getString("primaryassignment.id");
                    return org.apache.commons.lang3.StringUtils.isNotBlank(employeeAssignmentId) &&
                            org.apache.commons.lang3.StringUtils.isNotBlank(primaryAssignmentId) &&
                            employeeAssignmentId.equals(primaryAssignmentId);
                }).collect(Collectors.toList());
                LOG.info("afterF7Matched_找主组织的任职经历:count={}", listTmp.size());
                if (CollectionUtils.isNotEmpty(listTmp)) {
                    list = listTmp;
                }
            }

            // Among what remains, the record with the latest createtime wins.
            if (CollectionUtils.isNotEmpty(list)) {
                // 根据创建时间排序,取最新的 一条记录
                list.sort((h1, h2) ->
                        h1.getDate("createtime").compareTo(h2.getDate("createtime")));
                // 取最大的那个
                matchedDy = list.get(list.size() - 1);
                LOG.info("afterF7Matched_end count={},id={}"
                        , list.size(), matchedDy.get("id"));
            }
        }

        // 如果最终没有找，则找创建日期最新的那一条记录，再返回
        if (matchedDy == null) {
            // 兜底逻辑/异常情况处理逻辑：
            // 如果不满足上述规则，取人员创建时间的最近的数据；
            objList.sort((h1, h2) ->
                    h1.getDate("createtime").compareTo(h2.getDate("createtime")));
            // 取最大的那个
            matchedDy = objList.get(objList.size() - 1);
            // Fallback when no rule picked a record, for example for an unhandled base entity id.
            // The full original list is sorted in place by createtime and the newest is taken. The
            // log prints createtime under the bsed label.
            LOG.warn("afterF7Matched_没有匹配到记录，取兜底最近的一条:count={},id={},bsed={} "
                    , objList.size(), matchedDy.get("id"), matchedDy.get("createtime"));
        }

        return matchedDy;
    }

    /**
     * 查询任职的唯一参照值
     */
    private DynamicObject getUniqueF7DataOfEmpPos(List<DynamicObject> objList, String entityId, String fieldId, IDataEntityProperty prop, JSONObject importData) {
        // Chooses one employee-position record. The candidate must be primary, belong to the admin
        // org named in the import row, and not be flagged isquitassignment. Returns null when none
        // qualifies, leaving the choice to the caller's fallback.
        if (CollectionUtils.isEmpty(objList)) {
            return null;
        }
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityId);
        boolean isHrPersonField = HRPersonUtil.isHRPersonField(fieldId, dataEntityType.getAllFields());
        if (!isHrPersonField) {
            // 字段是外部数据，不需要按业务规则取唯一值
            return null;
        }
        LOG.info("afterF7Matched_param:count={},fieldId={}", objList.size(), fieldId);
        // F7备选数据源:[hrpi_empposf7query]/[hsbs_empposf7query]
        String adminOrgNum = importData.getJSONObject("adminorg").getString("number");
        DynamicObject matchedDy = null;
        //查“主任职”为True且行政组织与导入数据一致的选择
        List<DynamicObject> list = objList.stream().filter(
                dy -> dy.getBoolean("isprimary") &&
                        StringUtils.equals(adminOrgNum, dy.getString("adminorg.number"))).collect(Collectors.toList());
        LOG.info("afterF7Matched_找“主任职”为True:count={}", list.size());
        //逻辑二：如果人员存在主任职不在任或兼任，则绩效档案默认取“退出组织分配前最新记录”为True的任职经历；
        //找“退出组织分配前最新记录”为True的
        if (CollectionUtils.isNotEmpty(list)) {
            // Every entry left at this point is primary, so this filter keeps the entries whose
            // isquitassignment is false.
            list = list.stream()
                    .filter(dy -> (!dy.getBoolean("isquitassignment") && dy.getBoolean("isprimary")) ||
                            (dy.getBoolean("islatestrecord") && !dy.getBoolean("isquitassignment") &&
                                    !dy.getBoolean("isprimary"))).collect(Collectors.toList());
            LOG.info("afterF7Matched_找“退出组织分配前最新记录”为True:count={}", list.size());
        }
        if (CollectionUtils.isNotEmpty(list)) {
            // A single survivor is taken as is.
            if (list.size() == 1) {
                matchedDy = list.get(0);
            } else if (list.size() > 1) {
                //按"停用日期"倒序，取第一条在任的主任职
                list.sort((h1, h2) -> h2.getDate("enddate").compareTo(h1.getDate("enddate")));
                // With several survivors, sorting by enddate descending makes this pick the
                // qualifying entry with the latest enddate.
                matchedDy = list.stream().filter(obj -> obj.getBoolean("isprimary") && !obj.getBoolean("isquitassignment")).findFirst().orElse(null);
            }
            LOG.info("afterF7Matched_end count={}", list.size());
        }
        // A null here makes getUniqueF7Data take the newest candidate by createtime.
        return matchedDy;
    }

}
