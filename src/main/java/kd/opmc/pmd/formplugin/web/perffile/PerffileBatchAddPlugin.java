/*
 * Backs a batch-entry form that collects employee organisation-assignment rows for new performance
 * files and returns them to the calling page. A multi-select lookup picks the assignment records.
 * propertyChanged caps the selection at 500, checks it and caches a per-assignment primary flag
 * plus a "rebuild" marker in the page cache. afterF7Select reads that cache, rebuilds the entry
 * grid from the selection and then always clears both cache keys. The confirm operation is
 * intercepted in beforeDoOperation, which validates the grid rows and only then hands them to the
 * parent view and closes.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.opmc.pbs.business.application.service.PerfParamConfigApplicationService;
import kd.opmc.pbs.business.domain.param.enums.PerffileMaintainParamEnum;
import kd.opmc.pbs.business.external.hrpi.impl.OPMCAssignmentServiceImpl;
import kd.opmc.pmd.business.domain.perffile.service.IPerfFileEmpService;
import kd.sdk.hr.hbp.business.helper.permission.HRPermissionServiceHelper;

/**
 * description: 批量新增档案表单插件
 */

public final class PerffileBatchAddPlugin extends AbstractFormPlugin implements BeforeF7SelectListener, AfterF7SelectListener {
    private static final Log LOG = LogFactory.getLog(PerffileBatchAddPlugin.class);

    /**
     * Key of the entry grid that holds one row per selected assignment; it is rebuilt from scratch
     * on every accepted selection.
     */
    private static final String ENTRYENTITY_EMPPOSORGREL = "entity_empposorgrel";

    private static final String FIELD_EMPPOSORGREL_ID = "empposorgrel_id";
    private static final String FIELD_AFFILIATEADMINORG = "affiliateadminorg";
    private static final String FIELD_ADMINORG = "adminorg";
    private static final String FIELD_PMDORG = "pmdorg";
    private static final String FIELD_ISPRIMARY = "isprimary";
    private static final String FIELD_ASSIGNMENT_NUMBER = "number";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_EMPNUMBER = "empnumber";
    private static final String FIELD_POSITION = "position";
    private static final String FIELD_JOB = "job";

    private static final String FIELD_ASSIGNMENT_ISPRIMARY = "assignment_isprimary";
    /**
     * Column order for the grid rebuild; updateEntry passes its addRow values in exactly this
     * order, so adding or moving a field here means changing that call too.
     */
    private static final String[] ENTRYFIELDS_EMPPOSORGREL = new String[]{FIELD_EMPPOSORGREL_ID, FIELD_NAME, FIELD_EMPNUMBER, FIELD_PMDORG,
            FIELD_AFFILIATEADMINORG, FIELD_ADMINORG, FIELD_POSITION, FIELD_JOB, FIELD_ISPRIMARY, FIELD_ASSIGNMENT_NUMBER, FIELD_ASSIGNMENT_ISPRIMARY};

    /**
     * Multi-select lookup control whose value is the list of chosen assignment records; it never
     * holds more than 500 entries after propertyChanged runs.
     */
    private static final String F7_MULTI_EMPPOSORGREL = "f7_multiempposorgrel";

    private static final String OP_BATCH_ADD = "batchadd";
    private static final String OP_BATCH_DELETE = "batchdelete";
    private static final String OP_CONFIRM_ADD = "confirmadd";

    /**
     * Upper bound on rows per batch; the user-facing tip in propertyChanged hard-codes the same
     * number, so both must change together.
     */
    private static final int BATCHADD_MAX_LIMIT = 500;

    /**
     * Property paths into each element of the multi-select value, reaching through the selected
     * base data record; used both when validating a selection and when copying it into grid rows.
     */
    private static final String BASEDATA_PKID = "fbasedataid.id";
    private static final String BASEDATA_ASSIGNMENT = "fbasedataid.assignment";
    private static final String BASEDATA_ASSIGNMENT_ID = "fbasedataid.assignment.id";
    private static final String BASEDATA_ASSIGNMENT_NUMBER = "fbasedataid.assignment.number";
    private static final String BASEDATA_ISPRIMARY = "fbasedataid.isprimary";
    /**
     * Unlike the paths above, this is a key into the per-assignment field maps returned by
     * queryCardFields.
     */
    private static final String BASEDATA_ASSIGNMENT_ISPRIMARY = "isprimary";
    private static final String BASEDATA_EMPLOYEE_NAME = "fbasedataid.employee.name";
    private static final String BASEDATA_EMPLOYEE_EMPNUMBER = "fbasedataid.employee.empnumber";
    private static final String BASEDATA_POSITION_NAME = "fbasedataid.position.name";
    private static final String BASEDATA_JOB_NAME = "fbasedataid.job.name";
    private static final String BASEDATA_ADMINORG = "fbasedataid.adminorg";
    private static final String BASEDATA_ADMINORG_ID = "fbasedataid.adminorg.id";

    private static final String CACHEKEY_USERORG = "perm_userorg";
    private static final String CACHEKEY_AUTHORIZEDORG = "perm_authorizedorg";
    /**
     * Page-cache marker set by propertyChanged: "1" means the selection passed checks and the grid
     * should be rebuilt, "0" means the selection was reverted.
     */
    private static final String CACHEKEY_CHANGE_ENTRYENTITY = "change_entryentity";
    /**
     * Page-cache key for the Base64-serialised map from assignment id to its primary flag, handed
     * from propertyChanged to afterF7Select.
     */
    private static final String CACHEKEY_ASSIGNMENT_PRIMARY_MAP = "assignmentPrimaryMap";
    private static final String CACHEVALUE_EMPTY = "NULL";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The same listener handles both lookups and tells them apart by control key in
        // beforeF7Select and afterF7Select.
        BasedataEdit multiEmployeeF7 = this.getControl(F7_MULTI_EMPPOSORGREL);
        multiEmployeeF7.addBeforeF7SelectListener(this);
        multiEmployeeF7.addAfterF7SelectListener(this);

        BasedataEdit multiPmdOrgF7 = this.getControl(FIELD_PMDORG);
        multiPmdOrgF7.addBeforeF7SelectListener(this);
        multiPmdOrgF7.addAfterF7SelectListener(this);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        String operateKey = args.getOperateKey();
        if (OP_BATCH_ADD.equals(operateKey)) {
            //弹出信息维护子页面
            BasedataEdit employeeF7 = this.getControl(F7_MULTI_EMPPOSORGREL);
            // Opening the lookup programmatically lets the user pick assignments; the grid is
            // filled later through propertyChanged and afterF7Select.
            employeeF7.click();

        } else if (OP_BATCH_DELETE.equals(operateKey)) {
            //删除
            DynamicObjectCollection empPosOrgRels = this.getModel().getEntryEntity(ENTRYENTITY_EMPPOSORGREL);
            if (empPosOrgRels != null) {
                // Collects the source record id stored in every grid row and writes them back as
                // the lookup value, which triggers propertyChanged and so a rebuild of the grid
                // from that value.
                Long[] empPosOrgRelIds = empPosOrgRels.stream()
                        .map(empPosOrgRel -> empPosOrgRel.getLong(FIELD_EMPPOSORGREL_ID))
                        .toArray(Long[]::new);
                this.getModel().setValue(F7_MULTI_EMPPOSORGREL, empPosOrgRelIds);

            }

        } else if (OP_CONFIRM_ADD.equals(operateKey)) {
            //返回明细信息
            DynamicObjectCollection empPosOrgRels = this.getModel().getEntryEntity(ENTRYENTITY_EMPPOSORGREL);
            this.getView().returnDataToParent(empPosOrgRels);
            this.getView().close();
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        if (OP_CONFIRM_ADD.equals(operateKey)) {
            DynamicObjectCollection empPosOrgRels = this.getModel().getEntryEntity(ENTRYENTITY_EMPPOSORGREL);
            // The operation is always cancelled; this method itself returns the data and closes
            // the view when checks pass, so the standard operation never runs for confirm.
            args.setCancel(true);
            if (empPosOrgRels.isEmpty()) {
                this.getView().showErrorNotification(ResManager.loadKDString("无可执行的数据。", "PerffileBatchAddPlugin_2", "opmc-pmd-formplugin"));
            } else {
                // The checks are joined with a short-circuit OR, so the duplicate check and its
                // message are skipped whenever a required field is blank.
                if (validateRequiredValue(empPosOrgRels) || validateRepetitiveEmpposorgrel(empPosOrgRels)) {
                    LOG.info("[PerffileBatchAdd in Plugin]data validation error occurs");
                } else {
                    // The grid rows are returned before closing; reversing the order would hand
                    // nothing to the parent.
                    this.getView().returnDataToParent(empPosOrgRels);
                    this.getView().close();
                }
            }
        }
    }

    /**
     * 若配置项为按组织维护，则不支持对同一员工的多个主任职同时新增档案
     */
    private boolean validateRepetitiveEmpposorgrel(DynamicObjectCollection empPosOrgRels) {
        boolean result = false;

        String param = new PerfParamConfigApplicationService().getMaintainParam();
        if (!PerffileMaintainParamEnum.BY_ORGANIZATION.getValue().equals(param)) {
            return false;
        }

        StringBuilder errMsgBuilder = new StringBuilder();
        // Maps each assignment number to the performance-organisation ids already seen for it; the
        // first occurrence is accepted and later matches are reported.
        Map<String, Set<String>> assignmentNumMap = new HashMap<>(16);
        for (DynamicObject empPosOrgRel : empPosOrgRels) {
            String isprimary = empPosOrgRel.getString(FIELD_ISPRIMARY);
            if ("1".equals(isprimary)) {
                String assignmentNum = empPosOrgRel.getString(FIELD_ASSIGNMENT_NUMBER);
                String pmdOrgId = empPosOrgRel.getString(FIELD_PMDORG);
                // Rows with a blank assignment number are never compared, so they cannot trigger
                // the error.
                if(StringUtils.isNotBlank(assignmentNum)){
                    Set<String> pmdOrgIdSet = assignmentNumMap.computeIfAbsent(assignmentNum, k -> new HashSet<>(16));
                    if (pmdOrgIdSet.contains(pmdOrgId)) {
                        errMsgBuilder.append(empPosOrgRel.getString(FIELD_NAME))
                                .append("(")
                                .append(empPosOrgRel.getString(FIELD_EMPNUMBER))
                                .append(")")
                                .append(": ")
                                .append(ResManager.loadKDString("不支持对同一员工的多个主任职同时新增档案。", "PerffileBatchAddPlugin_7", "opmc-pmd-formplugin"))
                                .append("\n");
                        result = true;
                    } else {
                        pmdOrgIdSet.add(pmdOrgId);
                        assignmentNumMap.put(assignmentNum, pmdOrgIdSet);
                    }
                }
            }
        }
        if (errMsgBuilder.length() > 0) {
            // Drops the last character, the trailing newline added after the final offending row.
            this.getView().showMessage(ResManager.loadKDString("不支持对同一员工的多个主任职同时新增档案", "PerffileBatchAddPlugin_8", "opmc-pmd-formplugin"),
                    errMsgBuilder.substring(0, errMsgBuilder.length() - 1),
                    MessageTypes.Permission);
        }

        return result;
    }

    /**
     * 校验必录字段非空
     */
    private boolean validateRequiredValue(DynamicObjectCollection empPosOrgRels) {
        boolean affiliateAdminOrgIsEmpty = false;
        boolean pmdOrgIsEmpty = false;
        for (DynamicObject empPosOrgRel : empPosOrgRels) {
            String affiliateAdminOrg = empPosOrgRel.getString(FIELD_AFFILIATEADMINORG);
            String pmdOrg = empPosOrgRel.getString(FIELD_PMDORG);
            if (StringUtils.isBlank(affiliateAdminOrg)) {
                affiliateAdminOrgIsEmpty = true;
            }
            if (StringUtils.isBlank(pmdOrg)) {
                pmdOrgIsEmpty = true;
            }
        }
        if (affiliateAdminOrgIsEmpty) {
            this.getView().showErrorNotification(ResManager.loadKDString("“管理部门”不能为空。", "PerffileBatchAddPlugin_5", "opmc-pmd-formplugin"));
        }
        if (pmdOrgIsEmpty) {
            this.getView().showErrorNotification(ResManager.loadKDString("“绩效管理组织”不能为空。", "PerffileBatchAddPlugin_6", "opmc-pmd-formplugin"));
        }
        return affiliateAdminOrgIsEmpty || pmdOrgIsEmpty;
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String f7Key = ((Control) beforeF7SelectEvent.getSource()).getKey();
        if (F7_MULTI_EMPPOSORGREL.equals(f7Key)) {
            // A null result means the user has permission on every administrative organisation, so
            // no organisation filter is added.
            Set<Long> adminOrgIdSet = this.getPermOrgList();
            if (adminOrgIdSet != null) {
                QFilter adminorgQFilter = new QFilter("adminorg.id", "in", adminOrgIdSet);
                beforeF7SelectEvent.addCustomQFilter(adminorgQFilter);
            }
            // Excludes records flagged as quit assignments, whatever the user's permissions.
            QFilter quitassignmentQFilter = new QFilter("isquitassignment", "=", "0");
            beforeF7SelectEvent.addCustomQFilter(quitassignmentQFilter);
        } else if (FIELD_PMDORG.equals(f7Key)) {
            ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            String appId = formShowParameter.getCheckRightAppId();
            //获取用户有权限的绩效组织
            HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                    "36", appId, "pmd_perffilebatchadd", "47150e89000000ac");
            //不具有全部权限时，按实际有权限的组织过滤
            if (!result.hasAllOrgPerm()) {
                // With full organisation permission no filter is added; otherwise the choice is
                // limited to the returned organisation ids.
                beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in", result.getHasPermOrgs()));
            }
            // Forces single selection so each grid row's performance organisation holds one value.
            formShowParameter.setMultiSelect(false);
        }

    }


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String changedField = e.getProperty().getName();
        if (F7_MULTI_EMPPOSORGREL.equals(changedField)) {
            // New full value of the multi-select lookup; element count is compared against the
            // batch limit.
            DynamicObjectCollection collection = (DynamicObjectCollection) e.getChangeSet()[0].getNewValue();
            int size = collection.size();
            if (size > BATCHADD_MAX_LIMIT) {
                this.getView().showTipNotification(
                        ResManager.loadKDString("已超过批量新增支持的最大数量：500，请调整。",
                                "PerffileBatchAddPlugin_1", "opmc-pmd-formplugin"));
                // Reverting in place restores the previous selection and sets the marker to "0",
                // so afterF7Select leaves the grid as it was.
                collection.clear();
                collection.addAll((DynamicObjectCollection) e.getChangeSet()[0].getOldValue());
                this.getView().getPageCache().put(CACHEKEY_CHANGE_ENTRYENTITY, "0");
            } else if (!collection.isEmpty()) {
                // Loaded before validation because the check needs the set of assignment ids that
                // the service returned.
                Map<Long, Boolean> assignmentPrimaryMap = getAssignmentPrimaryMap(collection);

                // Any row with a missing assignment or administrative organisation rejects the
                // whole selection, which is then reverted like an oversize one.
                if (!validateRequiredValue(collection, assignmentPrimaryMap)) {
                    collection.clear();
                    collection.addAll((DynamicObjectCollection) e.getChangeSet()[0].getOldValue());
                    this.getView().getPageCache().put(CACHEKEY_CHANGE_ENTRYENTITY, "0");
                } else {
                    IPageCache pageCache = this.getView().getPageCache();
                    // Serialised because the page cache stores strings; afterF7Select reads the
                    // map back in the same form.
                    pageCache.put(CACHEKEY_ASSIGNMENT_PRIMARY_MAP, SerializationUtils.serializeToBase64(assignmentPrimaryMap));
                    pageCache.put(CACHEKEY_CHANGE_ENTRYENTITY, "1");
                }
            }
            // An empty new selection sets no marker, so afterF7Select clears nothing and the grid
            // keeps its rows.
            this.getView().updateView(F7_MULTI_EMPPOSORGREL);
        }
    }


    private Set<Long> getPermOrgList() {
        Set<Long> permOrgIdSet = null;
        //获取用户有权限的行政组织
        long currUserId = RequestContext.get().getCurrUserId();
        AuthorizedOrgResult authorizedAdminOrgSet = HRPermissionServiceHelper.getUserAdminOrgs(currUserId, //userId
                "24E05ECYZ6K0", //appId
                "pmd_perffile", //entityid
                "47156aff000000ac", //permitemId
                FIELD_AFFILIATEADMINORG, //permfieldname
                new HashMap<>(16));

        if (!authorizedAdminOrgSet.isHasAllOrgPerm()) {
            List<Long> authorizedAdminOrgIdSet = authorizedAdminOrgSet.getHasPermOrgs();
            if (authorizedAdminOrgIdSet != null) {
                LOG.info("Current UserId:{}, UserOrgIdSet: {}", currUserId, authorizedAdminOrgIdSet);
                permOrgIdSet = new HashSet<>(authorizedAdminOrgIdSet);
            } else {
                LOG.info("Current UserId:{}, UserOrgIdSet is NULL", currUserId);
                permOrgIdSet = new HashSet<>(1);
            }
        }
        return permOrgIdSet;
    }

    @Override
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        String fieldKey = ((Control) afterF7SelectEvent.getSource()).getKey();
        if (F7_MULTI_EMPPOSORGREL.equals(fieldKey)) {
            IPageCache pageCache = this.getView().getPageCache();
            if ("1".equals(pageCache.get(CACHEKEY_CHANGE_ENTRYENTITY))) {
                DynamicObjectCollection empposorgrels = (DynamicObjectCollection) this.getModel().getValue(F7_MULTI_EMPPOSORGREL);
                // Depends on propertyChanged having stored this map for the same selection; the
                // "1" marker guarantees it was written.
                Map<Long, Boolean> assignmentPrimaryMap = (Map<Long, Boolean>) SerializationUtils.deSerializeFromBase64(pageCache.get(CACHEKEY_ASSIGNMENT_PRIMARY_MAP));
                Map<Long, DynamicObject> pmdOrgMap = getPmdOrgMap(empposorgrels);
                updateEntry(empposorgrels, assignmentPrimaryMap, pmdOrgMap);
            }
            // Both keys are removed on every lookup close, whether or not a rebuild happened, so a
            // stale marker cannot trigger a rebuild from a later selection.
            this.getView().getPageCache().remove(CACHEKEY_ASSIGNMENT_PRIMARY_MAP);
            this.getView().getPageCache().remove(CACHEKEY_CHANGE_ENTRYENTITY);
        }
    }

    private Map<Long, Boolean> getAssignmentPrimaryMap(DynamicObjectCollection empposorgrels) {
        if (empposorgrels.isEmpty()) {
            return new HashMap<>(1);
        }
        List<Long> assignmentIdList = empposorgrels.stream()
                .filter(dy -> dy.getDynamicObject(BASEDATA_ASSIGNMENT) != null)
                .map(dy -> dy.getLong(BASEDATA_ASSIGNMENT_ID))
                .distinct()
                .collect(Collectors.toList());
        Map<Long, Map<String, Object>> assignmentMap = new OPMCAssignmentServiceImpl().queryCardFields(assignmentIdList);
        HashMap<Long, Boolean> result = new HashMap<>();
        for (Map.Entry<Long, Map<String, Object>> entry : assignmentMap.entrySet()) {
            result.put(entry.getKey(), (Boolean) entry.getValue().get(BASEDATA_ASSIGNMENT_ISPRIMARY));
        }
        return result;
    }

    private Map<Long, DynamicObject> getPmdOrgMap(DynamicObjectCollection empposorgrels) {
        if (empposorgrels.isEmpty()) {
            return new HashMap<>(1);
        }
        List<Long> adminOrgIdList = empposorgrels.stream()
                .map(dy -> dy.getLong(BASEDATA_ADMINORG_ID))
                .distinct()
                .collect(Collectors.toList());
        return IPerfFileEmpService.getInstance().getHrBuByBusinessType(adminOrgIdList);
    }

    private void updateEntry(DynamicObjectCollection empposorgrels,
                             Map<Long, Boolean> assignmentPrimaryMap,
                             Map<Long, DynamicObject> pmdOrgMap) {
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        model.beginInit();
        model.deleteEntryData(ENTRYENTITY_EMPPOSORGREL);
        TableValueSetter vs = new TableValueSetter();
        for (String fieldName : ENTRYFIELDS_EMPPOSORGREL) {
            vs.addField(fieldName);
        }
        //逐行构建分录数据
        for (DynamicObject empposorgrel : empposorgrels) {
            // Primitive id: a missing assignment reads as 0, but propertyChanged only lets through
            // rows whose id is a key of assignmentPrimaryMap.
            long assignmentId = empposorgrel.getLong(BASEDATA_ASSIGNMENT_ID);
            Long adminOrgId = empposorgrel.getLong(BASEDATA_ADMINORG_ID);
            DynamicObject pmdOrg = pmdOrgMap.get(adminOrgId);
            vs.addRow(
                    empposorgrel.getLong(BASEDATA_PKID),
                    empposorgrel.getString(BASEDATA_EMPLOYEE_NAME),
                    empposorgrel.getString(BASEDATA_EMPLOYEE_EMPNUMBER),
                    pmdOrg == null ? "" : pmdOrg.getString("id"), //默认绩效管理组织： 默认可负责的绩效组织
                    empposorgrel.getString(BASEDATA_ADMINORG_ID), //默认关联行政组织：管理部门
                    empposorgrel.getString(BASEDATA_ADMINORG_ID),//默认关联行政组织
                    empposorgrel.getString(BASEDATA_POSITION_NAME),
                    empposorgrel.getString(BASEDATA_JOB_NAME),
                    convertBooleanToTag(empposorgrel.getBoolean(BASEDATA_ISPRIMARY)),
                    empposorgrel.getString(BASEDATA_ASSIGNMENT_NUMBER),
                    convertBooleanToTag(assignmentPrimaryMap.get(assignmentId)));
        }

        model.batchCreateNewEntryRow(ENTRYENTITY_EMPPOSORGREL, vs);
        model.endInit();
        this.getView().updateView(ENTRYENTITY_EMPPOSORGREL);
    }

    private boolean validateRequiredValue(DynamicObjectCollection empposorgrels, Map<Long, Boolean> assignmentPrimaryMap) {
        for (DynamicObject empposorgrel : empposorgrels) {
            long assignmentId = empposorgrel.getLong(BASEDATA_ASSIGNMENT_ID);
            if (assignmentId == 0 || !assignmentPrimaryMap.containsKey(assignmentId)) {
                this.getView().showErrorNotification(ResManager.loadKDString("组织分配信息不存在，请联系管理员。", "PerffileBatchAddPlugin_0", "opmc-pmd-formplugin"));
                return false;
            }
            if (empposorgrel.getDynamicObject(BASEDATA_ADMINORG) == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("行政组织信息不存在，请联系管理员。", "PerffileBatchAddPlugin_4", "opmc-pmd-formplugin"));
                return false;
            }
        }
        return true;
    }

    private String convertBooleanToTag(Boolean bool) {
        if (bool != null && bool) {
            return "1";
        }
        return "0";
    }
}
