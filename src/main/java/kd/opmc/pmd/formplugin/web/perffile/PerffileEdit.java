/*
 * Edit form for creating a person's performance file, always shown modally. The user picks an
 * assignment from an F7 list limited to the admin orgs they hold permission for. afterF7Select
 * then fills the employee and the primary work-experience record. propertyChanged cascades from
 * the work-experience record to position, job, affiliated and personnel admin org and the
 * performance org, and from the affiliated admin org to isescrow. Clearing the assignment resets
 * every field except archivesstatus, and the perffileaddnew operation is flagged to save and to
 * append employee info.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.hr.metadata.edit.EmployeeEdit;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.opmc.pbs.business.tips.ShowConfigTipsUtils;
import kd.opmc.pbs.common.utils.OpmcDateUtils;
import kd.opmc.pmd.business.domain.perffile.service.IPerfFileEmpService;
import kd.sdk.hr.hbp.business.helper.permission.HRPermissionServiceHelper;

/**
 * @Desc 人员绩效档案管理-编辑界面
 */
public final class PerffileEdit extends HRDataBaseEdit implements BeforeF7SelectListener, AfterF7SelectListener {
    /**
     * Field key of the affiliated admin org; also passed to the permission query and as the
     * custom_parent_f7_prop parameter.
     */
    private static final String AFFILIATE_ADMINORG = "affiliateadminorg";
    private static final String ADMINORG = "adminorg";
    private static final String ADMINORG_ID = "adminorg.id";
    private static final String START_DATE = "startdate";
    private static final String POSITION_ID = "position.id";
    private static final String EMPLOYEE_DATE = "employedate";
    private static final String POST_TYPE_ID = "postype.id";
    private static final String COMPANY_ID = "company.id";
    private static final String JOB_ID = "job.id";
    private static final String EMPLOYEE_ID = "employee.id";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The assignment and empposrel fields are both EmployeeEdit controls, and this plugin
        // handles the before and after F7 events of both.
        EmployeeEdit assignmentEdit = this.getView().getControl("assignment");
        assignmentEdit.addAfterF7SelectListener(this);
        assignmentEdit.addBeforeF7SelectListener(this);
        EmployeeEdit empPosRelEdit = this.getView().getControl("empposrel");
        empPosRelEdit.addAfterF7SelectListener(this);
        empPosRelEdit.addBeforeF7SelectListener(this);
    }

    /**
     * @Desc 加载数据前触发，可用于修改原始数据，或者修改表单界面内容，插件中修改数据模型值和界面值，最终会以数据源实体为准显示
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(),"pmdorg","pmd_perffile");
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(),START_DATE,"pmd_perffile");
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(),AFFILIATE_ADMINORG,"pmd_perffile");
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(),"isescrow","pmd_perffile");
        super.afterBindData(e);
        this.getView().setFormTitle(ResManager.getLocaleString(ResManager
            .loadKDString("新增个人绩效档案", "PerffileEdit_0","opmc-pmd-formplugin"), "PerffileEdit_0","opmc-pmd-formplugin"));
        // isescrow is not user-editable here; in this form only setIsEscrow writes it.
        this.getView().setEnable(false, "isescrow");
        // Reset after binding and the title change so the new form starts as unmodified.
        getModel().setDataChanged(false);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // Forces modal display whatever open style the caller chose.
        e.getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
    }

    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String fieldKey = ((Control)beforeF7SelectEvent.getSource()).getKey();
        // The current assignment, when one is set, shapes both filters below.
        DynamicObject dynamicObject = this.getModel().getDataEntity().getDynamicObject("assignment");
        if (!HRObjectUtils.isEmpty(dynamicObject)) {
            long assignmentId = dynamicObject.getLong("id");
            if (HRStringUtils.equals("assignment", fieldKey)) {
                // When picking the assignment again, the one already selected is left out of the
                // list.
                QFilter idFilter = new QFilter("id", "not in", assignmentId);
                beforeF7SelectEvent.getCustomQFilters().add(idFilter);
            }else if (HRStringUtils.equals("empposrel", fieldKey)) {
                // Work-experience choices are limited to the current assignment and to records
                // whose isquitassignment is "0". Unless the user has all-org permission, they are
                // also limited to the permitted admin orgs.
                QFilter empPosRelFilter =
                    new QFilter("assignment.id", "=", assignmentId).and("isquitassignment", "=", "0");
                Set<Long> adminOrgSet = getPermOrgList();
                if (adminOrgSet != null) {
                    empPosRelFilter.and(new QFilter("adminorg.id", "in", adminOrgSet));
                }
                beforeF7SelectEvent.getCustomQFilters().add(empPosRelFilter);
                // These parameters go on this form's own show parameter, and
                // cacheFormShowParameter then stores the changed parameter with the view.
                this.getView().getFormShowParameter().setCustomParam("custom_parent_f7_prop", AFFILIATE_ADMINORG);
                this.getView().getFormShowParameter().setCustomParam("customHREntityNumber", "pmd_perffile");
                this.getView().cacheFormShowParameter();
            }
        }
        //根据权限过滤任职的查询
        if (HRStringUtils.equals("assignment", fieldKey)){
            // A null result means all-org permission, so no org filter is added; otherwise only
            // assignments in permitted admin orgs are listed.
            Set<Long> adminOrgSet = getPermOrgList();
            if (adminOrgSet != null) {
                beforeF7SelectEvent.getCustomQFilters().add(new QFilter("adminorg.id", "in", adminOrgSet));
            }
            FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
            formShowParameter.setCustomParam("showeffect", "0");
        }
    }

    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        String fieldKey = ((Control)afterF7SelectEvent.getSource()).getKey();
        DynamicObject assignment =
            this.getModel().getDataEntity().getDynamicObject("assignment");
        // Acts only for the assignment field and only once an assignment is set: it writes the
        // assignment back by id, copies its employee and the employee's employment data, and then
        // looks up the primary work-experience record.
        if (!HRObjectUtils.isEmpty(assignment) && HRStringUtils.equals("assignment", fieldKey)) {
            DynamicObject employee = assignment.getDynamicObject("employee");
            this.getModel().setValue("assignment",assignment.get("id"));
            this.getModel().setValue("employee",employee);
            setEmpEntRelInfo(employee.getLong("id"));
            setPrimaryEmpPosRel(assignment);
        }
    }

    /**
     * 根据雇佣关系获取数据
     * @param employeeId
     */
    private void setEmpEntRelInfo(Long employeeId) {
        DynamicObject empEntRel = IPerfFileEmpService.getInstance().queryEmpEntRel(employeeId);
        if (empEntRel != null && empEntRel.get("enddate") != null) {
            // 雇佣关系
            this.getModel().setValue("employedate", empEntRel.get("entrydate"));
            // 雇佣终止日期
            this.getModel().setValue("finishdate", empEntRel.get("enddate"));
            // 劳动关系类型
            this.getModel().setValue("laborreltype", empEntRel.get("laborreltype.id"));
            // 任职状态
            this.getModel().setValue("laborrelstatus", empEntRel.get("laborrelstatus.id"));
        } else {
            // 雇佣终止日期(默认值)
            this.getModel().setValue("finishdate", OpmcDateUtils.getDefaultBsled());
        }
    }

    /**
     * 获取有权限的人事事务组织
     * @return
     */
    private Set<Long> getPermOrgList() {
        // Asks for the current user's admin orgs on pmd_perffile for the affiliated-admin-org
        // field. It returns null when the user has all-org permission or no list comes back, and a
        // new set of ids otherwise; callers treat null as no restriction.
        AuthorizedOrgResult authorizedAdminOrgSet =
            HRPermissionServiceHelper.getUserAdminOrgs(RequestContext.get().getCurrUserId(), "24E05ECYZ6K0","pmd_perffile", "47156aff000000ac", AFFILIATE_ADMINORG, new HashMap<>(16));
        if (!authorizedAdminOrgSet.isHasAllOrgPerm()) {
            List<Long> authorizedAdminOrgIdSet = authorizedAdminOrgSet.getHasPermOrgs();
            if (authorizedAdminOrgIdSet != null) {
                return new HashSet<>(authorizedAdminOrgIdSet);
            }
        }
        return null;
    }


    /**
     * 选择主任职，且任职信息发生变化时，设置冗余字段
     *
     * @param dynamicObject 任职信息
     */
    private void setPrimaryEmpPosRel(DynamicObject dynamicObject) {
        DynamicObject primaryEmpPosOrgRel =
            IPerfFileEmpService.getInstance().queryPrimaryEmpPosOrgRel(dynamicObject.getLong("id"));
        // When no primary record is found, empposrel and the fields derived from it are left
        // unchanged.
        if (primaryEmpPosOrgRel != null) {
            // 获取任职经历ID
            this.getModel().setValue("empposrel",primaryEmpPosOrgRel.get("id"));
            // changedate takes the primary record's start date.
            this.getModel().setValue("changedate",primaryEmpPosOrgRel.get("startdate"));
            setInfoByEmpPosRel(primaryEmpPosOrgRel);
        }
    }

    private void setInfoByEmpPosRel(DynamicObject empPosRel){
        // 获取行政组织ID
        long adminOrgId = empPosRel.getLong("adminorg.id");
        // 设置所属行政组织
        this.getModel().setValue("affiliateadminorg",adminOrgId);
        // 获取所在绩效组织
        setPmdOrg(adminOrgId);
        // 设置人事事务组织
        this.getModel().setValue("adminorg",adminOrgId);
    }

    /**
     * 任职经历变化时，设置冗余字段
     *
     * @param empPosRel
     */
    private void redundancyEmpPosRelInfo(DynamicObject empPosRel) {
        // A non-empty record copies position and job and then the org fields; an empty one clears
        // empposrel, position and job but leaves the org fields as they are.
        if (!HRObjectUtils.isEmpty(empPosRel)) {

            this.getView().getModel().setValue("position",empPosRel.get("position.id"));
            this.getModel().setValue("job",empPosRel.get("job.id"));
            setInfoByEmpPosRel(empPosRel);
        } else {
            this.getModel().setValue("empposrel",null);
            this.getView().getModel().setValue("position",null);
            this.getModel().setValue("job",null);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // Affiliated admin org changes recompute isescrow, work-experience changes refresh the
        // derived fields, and a cleared assignment resets the form.
        switch (name) {
            case AFFILIATE_ADMINORG:
                setIsEscrow();
                break;
            case "empposrel":
                DynamicObject empPosRel = this.getModel().getDataEntity().getDynamicObject("empposrel");
                redundancyEmpPosRelInfo(empPosRel);
                break;
            case "assignment":
                // Only a change whose first new value is null counts as clearing; then every
                // property of the entity type except archivesstatus is set to null.
                if (e.getChangeSet().length > 0 && e.getChangeSet()[0].getNewValue() == null){
                    DataEntityPropertyCollection properties = this.getModel().getDataEntityType().getProperties();
                    for (IDataEntityProperty property : properties){
                        if (property.getName().equals("archivesstatus")){
                            continue;
                        }
                        this.getModel().setValue(property.getName(),null);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setIsEscrow() {
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        DynamicObject empPosRel = dynamicObject.getDynamicObject("empposrel");
        DynamicObject affiliateAdminOrg = dynamicObject.getDynamicObject(AFFILIATE_ADMINORG);
        // isescrow is false only when the work experience and the affiliated admin org are both
        // set and the work experience's admin org id equals the affiliated org id. Example: work
        // experience in org 100 with affiliated org 100 gives false; affiliated org 200, or either
        // field empty, gives true.
        if (!HRObjectUtils.isEmpty(empPosRel) && !HRObjectUtils.isEmpty(affiliateAdminOrg) && HRObjectUtils.equals(empPosRel.getLong("adminorg.id"), affiliateAdminOrg.getLong("id"))) {
            this.getModel().setValue("isescrow", Boolean.FALSE);
        } else {
            this.getModel().setValue("isescrow", Boolean.TRUE);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        // perffileaddnew gets is_save and perffileappendemployeeinfo set to true in its option
        // variables for the operation to read.
        if(HRStringUtils.equals("perffileaddnew", operateKey)){
            operate.getOption().setVariableValue("is_save","true");
            operate.getOption().setVariableValue("perffileappendemployeeinfo","true");
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        // Only a Yes answer to the pmdorg confirmation acts: it clears assignment, position and
        // affiliated admin org and sets bsed to the current time.
        if ("pmdorg".equals(callBackId) && MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
            this.getModel().setValue("assignment", null);
            this.getModel().setValue("position", null);
            this.getModel().setValue(AFFILIATE_ADMINORG, null);
            this.getModel().setValue("bsed", new Date());
        }
    }

    /**
     * 设置所在绩效组织
     */
    private void setPmdOrg(long adminOrgId) {
        // An id of 0 is treated as no admin org, so pmdorg is cleared.
        if (adminOrgId != 0) {
            List<Long> adminOrgIdList = Collections.singletonList(adminOrgId);
            // The service maps admin org ids to performance orgs; a null map, or a map without
            // this id, leaves pmdorg empty.
            Map<Long, DynamicObject> hrBuMap =
                IPerfFileEmpService.getInstance().getHrBuByBusinessType(adminOrgIdList);
            if (hrBuMap != null) {
                DynamicObject dynamicObject = hrBuMap.get(adminOrgId);
                this.getModel().setValue("pmdorg", dynamicObject);
            } else {
                this.getModel().setValue("pmdorg", null);
            }
        } else {
            this.getModel().setValue("pmdorg", null);
        }
    }
}
