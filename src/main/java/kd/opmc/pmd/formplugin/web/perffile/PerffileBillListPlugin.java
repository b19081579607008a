/*
 * Drives the performance file list: it opens a file's detail page from the employee name link,
 * limits rows to the organizations the user may see, pins key columns, checks the product license
 * before creation operations, and routes each finished operation to its follow-up page. Batch
 * adding takes three steps: the batchnew operation opens a modal picker, closedCallBack turns the
 * picker's rows into PerffileBatchAddBo objects and invokes batchadd with them serialized to
 * Base64, and afterDoOperation decodes them and dispatches a background task. When that task's
 * progress page closes, the list is refreshed. Row clicks fill employee names into the
 * selected-rows list.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Donothing;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.F7SelectedList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.common.constants.history.HisPageEnum;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.opmc.pbs.business.license.PBSCertCommonHelper;
import kd.opmc.pmd.business.application.service.PerffileApplicationService;
import kd.opmc.pmd.business.domain.perffile.entity.PerffileBatchAddBo;
import kd.opmc.pmd.business.file.PersonCertCommonHelper;
import kd.opmc.pmd.business.task.PerffileBatchAddTask;
import kd.opmc.pmd.common.utils.DispatchUtil;

/**
 * @Description 绩效档案
 */
public final class PerffileBillListPlugin extends HRDataBaseList implements ListRowClickListener {
    // 历史版本功能ID
    private static final String SHOW_HIS_VERSION = "hisversion";
    /**
     * 历史版本页单据标识
     */
    private static final String HIS_VERSION_FORM_ID = "pmd_perffilehisv";
    /**
     * 历史版本树单据标识
     */
    private static final String TREE_FORM_ID = "pmd_perffiletreelist";

    /**
     * Shared logger for certificate check failures and for an empty batch-add payload.
     */
    private static final Log LOG = LogFactory.getLog(PerffileBillListPlugin.class);
    /**
     * Operation key that opens the archive status modification page for a single selected file.
     */
    private static final String MODIFY = "modifyarchivesstatus";
    private static final String MODIFY_RECORD = "modifyrecord";
    /**
     * Used both as the operation key that opens the batch dialog and as that dialog's close
     * callback action ID, so closedCallBack matches on it.
     */
    private static final String OP_BATCH_NEW = "batchnew";
    /**
     * Operation that carries the serialized batch payload in its option variables. It is also the
     * action ID that closedCallBack handles by refreshing the list.
     */
    private static final String OP_BATCH_ADD = "batchadd";

    // 任务参数
    private static final String PARAM_EMPPOSORGRELS="param_empposorgrels";
    /**
     * Field keys read from each row that the batch dialog returns: the relation ID and three
     * organization references.
     */
    private static final String FIELD_EMPPOSORGREL_ID="empposorgrel_id";
    private static final String FIELD_AFFILIATEADMINORG="affiliateadminorg";
    private static final String FIELD_ADMINORG="adminorg";
    private static final String FIELD_PMDORG="pmdorg";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // listRowClick only runs once the list control knows this plug-in as its row-click listener.
        BillList billList = this.getControl("billlistap");
        billList.addListRowClickListener(this);
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args){
        // The default hyperlink handling is always cancelled, so links on fields other than
        // employee_name do nothing here.
        args.setCancel(true);

        String fieldName = args.getHyperLinkClickEvent().getFieldName();
        if ("employee_name".equals(fieldName)) {

            IFormView formView = this.getView();
            if (formView instanceof IListView) {
                IListView listView = (IListView) formView;
                // The focused row's primary key is the performance file ID that the detail form
                // opens in view mode.
                Long perffileId = (Long) listView.getFocusRowPkId();
                BaseShowParameter showParameter = new BaseShowParameter();
                showParameter.setFormId("pmd_perffile_ly");
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter.setStatus(OperationStatus.VIEW);
                showParameter.setPkId(perffileId);
                // The page ID joins the list's page ID, its app ID and the row key, so it is fixed
                // per list page and row, and clicking the same row twice gives the same ID.
                showParameter.setPageId(getView().getPageId()+getView().getFormShowParameter().getAppId()+ getFocusRowPkId());
                this.getView().showForm(showParameter);
            }
        }
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        // The base filter is applied first. The organization restriction below only adds a
        // main-org filter on top of it.
        super.setFilter(e);

        // 展示值：归属组织  字段名：pmdorg
        IFormView parentView = this.getView().getParentView();
        // 协同场景下，不按照组织过滤
        if(parentView!=null
                &&("epa_apphome".equals(parentView.getFormShowParameter().getFormId())
                    ||"epa_perfresulthome".equals(parentView.getFormShowParameter().getFormId())
                || "epa_perffilecoordtab".equals(parentView.getFormShowParameter().getFormId()))){
            // Inside these collaboration home and tab forms, no organization filter is added and
            // rows are limited only by the base filter.
            return;
        }
        // Without a parent view no permission lookup is made, so no organization filter is added.
        if (parentView!=null) {
            // Asks for every organization the current user may use for pmd_perffile, under the
            // parent form's check-right app.
            HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), "36",
                    AppMetadataCache.getAppInfo(parentView.getFormShowParameter().getCheckRightAppId()).getId(), "pmd_perffile", "47150e89000000ac", false);
            // Users with all-organization permission get no main-org filter. Everyone else sees
            // only files whose pmdorg is in their permitted set.
            if (!result.hasAllOrgPerm()) {
                e.setMainOrgQFilter(new QFilter("pmdorg", "in", result.getHasPermOrgs()));
            }
        }
    }
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // These columns stay pinned while the list scrolls sideways.
        List<String> fixedColumnList = Arrays.asList("fseq", "hisversion", "employee.name", "number",
                "employee.headsculpture", "employee.empnumber");
        fixedColumnList.forEach(column -> {
            // A column may be missing from the current list layout, so it is pinned only if
            // present.
            if (args.getListColumn(column) != null) {
                args.getListColumn(column).setFixed(true);
            }
        });
        //F7下不需要设置超链接
        ListShowParameter parameter = (ListShowParameter)this.getView().getFormShowParameter();
        // In lookup (F7) mode a click should pick the row, so the name column's link is turned
        // off.
        if (parameter.isLookUp()) {
            IListColumn listColumn = args.getListColumn("employee.name");
            listColumn.setHyperlink(false);
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
    }

    /**
     * Checks run in this order. An expired license opens the license-expiry modal and cancels at
     * once. Otherwise the certificate count result is checked: WARNING and EXCEED only show a
     * notice and let the operation go on, while FORBIDDEN shows a notice and cancels. Any
     * exception cancels the operation and shows its message.
     */
    private void certValidate(BeforeDoOperationEventArgs args) {
        try{
            Boolean licenseExpired = PBSCertCommonHelper.isLicenseExpired();
            if (licenseExpired) {
                FormShowParameter formShowParameter = new FormShowParameter();
                formShowParameter.setFormId("hbss_licexpire");
                OpenStyle openStyle = new OpenStyle();
                openStyle.setShowType(ShowType.Modal);
                formShowParameter.setOpenStyle(openStyle);
                getView().showForm(formShowParameter);
                args.setCancel(true);
                return;
            }
            Map<String, String> verifyCert = PersonCertCommonHelper.verifyCertCount();
            // infoType holds a single value, so at most one of these notice branches runs even
            // though the WARNING check is a separate if.
            if (StringUtils.equals("WARNING", verifyCert.get("infoType"))) {
                String message = PBSCertCommonHelper.getWarningHtmlMessage();
                getView().showForm( HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.WARNING.getName(), null,
                        message));
            }
            if (StringUtils.equals("EXCEED", verifyCert.get("infoType"))) {
                String message = PBSCertCommonHelper.getExceedHtmlMessage();
                getView().showForm( HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.EXCEED.getName(), null,
                        message));

            } else if (StringUtils.equals("FORBIDDEN", verifyCert.get("infoType"))) {

                String message = PBSCertCommonHelper.getForbiddenHtmlMessage();
                getView().showForm( HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null,
                        message));
                // FORBIDDEN is the only certificate-count result that blocks the operation.
                args.setCancel(true);
            }
        }catch (Exception exp) {
            args.setCancel(true);
            getView().showErrorNotification( exp.getMessage());
            LOG.error(exp);
        }
    }
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The operation source is cast to FormOperate, so the framework must raise this event from
        // a form operation.
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Only the single, batch and HR import creation operations trigger license validation. All
        // other operations pass through unchecked.
        if(HRStringUtils.equals("new",operateKey)||HRStringUtils.equals("batchnew",operateKey)
                ||HRStringUtils.equals("importdata_hr",operateKey)){
            certValidate(args);
        }
    }
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operationKey = afterDoOperationEventArgs.getOperateKey();
        switch (operationKey) {
        case SHOW_HIS_VERSION:
            showHisVersionListPage();
            break;
        case "perffiledelete":
            // The selection is cleared before the refresh so rows that were just deleted do not
            // stay selected.
            IListView listView = (IListView) getView();
            listView.clearSelection();
            listView.refresh();
            break;
        case MODIFY:
            modifyArchivesStatus(afterDoOperationEventArgs);
            break;
        case MODIFY_RECORD:
            showModifyRecordListPage();
            break;
        case OP_BATCH_NEW:
            showBatchOpView("0");
            break;
        case OP_BATCH_ADD:
            // 反序列化所选任职关系并创建批量新增任务
            Object source = afterDoOperationEventArgs.getSource();
            // batchadd is expected to be a Donothing operation. Its option holds the Base64 list
            // that closedCallBack set under PARAM_EMPPOSORGRELS.
            String base64Str=((Donothing) source).getOption().getVariableValue(PARAM_EMPPOSORGRELS);
            // When batchadd is triggered without that variable, for example not through
            // closedCallBack, it ends quietly here.
            if(StringUtils.isBlank(base64Str)){
                return;
            }
            // The payload holds the PerffileBatchAddBo list built by buildPerffileBatchAddBoList,
            // so this unchecked cast restores that type.
            List<PerffileBatchAddBo> perffileBatchAddBoList = (List<PerffileBatchAddBo>) SerializationUtils.deSerializeFromBase64(base64Str);
            batchCreatePerfFileTask(perffileBatchAddBoList);
            break;
        default:
            break;
    }
    }

    /**
     * opType "0" is titled batch add and "1" batch invalidate. Any other value opens the dialog
     * with no caption set. Only "0" is passed in this class.
     */
    private void showBatchOpView(String opType) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setFormId("pmd_perffilebatchadd");

        // The current request's trace ID is passed to the dialog as its batchId.
        String batchId= RequestContext.get().getTraceId();
        formShowParameter.setCustomParam("type", opType);
        formShowParameter.setCustomParam("batchId", batchId);
        formShowParameter.setShowTitle(true);
        // The callback action is always "batchnew", whatever opType is, so closedCallBack treats
        // every close of this dialog as a batch add result.
        CloseCallBack closeCallBack = new CloseCallBack(this, "batchnew");
        formShowParameter.setCloseCallBack(closeCallBack);
        if (opType.equals("0")) {
            String caption= ResManager.loadKDString("批量新增","PerffileBillListPlugin_7","opmc-pmd-formplugin");
            formShowParameter.setCaption(caption);

        } else if (opType.equals("1")) {
            String caption= ResManager.loadKDString("批量失效","PerffileBillListPlugin_8","opmc-pmd-formplugin");
            formShowParameter.setCaption(caption);

        }
        this.getView().showForm(formShowParameter);

    }

    private void showHisVersionListPage() {
        ListShowParameter showParameter = new ListShowParameter();
        // The history version bill is shown inside the tree list form, and the hisPage custom
        // parameter tells it to show the version list.
        showParameter.setBillFormId("pmd_perffilehisv");
        // 设置历史版本树
        showParameter.setFormId(TREE_FORM_ID);
        showParameter.getCustomParams().put("hisPage", HisPageEnum.VERSION_LIST_PAGE);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // 打开界面
        this.getView().showForm(showParameter);
    }

    private void modifyArchivesStatus(AfterDoOperationEventArgs args) {
        // Exactly one selected row is expected, and more than one is rejected with a tip. The
        // chosen file's ID goes to the modal as the perffileId custom parameter.
        if (getSelectedRows().size() > 1) {
            getView().showTipNotification(ResManager.loadKDString("此功能不支持批量操作。","PerffileBillListPlugin_5","opmc-pmd-formplugin"));
            return;
        }
        Long perfFileId= (Long) getSelectedRows().getPrimaryKeyValues()[0];
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId("pmd_perffilemodify");
        baseShowParameter.setCustomParam("perffileId", perfFileId);
        baseShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        getView().showForm(baseShowParameter);
    }

    /**
     * 行点击事件，为已选列表中的行设置员工姓名
     *
     * @param evt 行点击事件
     */
    public void listRowClick(ListRowClickEvent evt) {
        // The handler does nothing when the view has no f7selectedlistap control.
        F7SelectedList f7SelectedList = getView().getControl("f7selectedlistap");

        if (f7SelectedList == null) {
            return;
        }
        ListSelectedRowCollection listSelectedRowCollection = evt.getListSelectedRowCollection().getBillListSelectedRowCollection();
        Object[] ids = listSelectedRowCollection.getPrimaryKeyValues();
        if(ids== null || ids.length==0){
            return;
        }
        Object[] perfFileIds = listSelectedRowCollection.getPrimaryKeyValues();
        // Only non-null Long keys are queried. Rows whose key is some other type keep their
        // current name.
        List<Long> idList = Arrays.stream(perfFileIds).filter(Objects::nonNull)
            .filter(id -> id instanceof Long).map(id -> (Long) id).collect(Collectors.toList());
        PerffileApplicationService perffileApplicationService = new PerffileApplicationService();
        // One query loads id and employee.name for all selected files, and the results are indexed
        // by ID. For example, selected keys 101 and 102 map to their own records, and each
        // selected row's name is set to that record's employee name.
        DynamicObjectCollection dynamicObjects = perffileApplicationService.queryOriginalCollectionById("id,employee.name", idList);
        Map<Long, DynamicObject> perfIdInfoMap = new HashMap<>();
        for (DynamicObject dynamicObject : dynamicObjects) {
            perfIdInfoMap.put(dynamicObject.getLong("id"), dynamicObject);
        }
        for (ListSelectedRow listSelectedRow : listSelectedRowCollection) {
            // Rows without a matching record are left unchanged.
            if (perfIdInfoMap.get(listSelectedRow.getPrimaryKeyValue()) != null) {
                listSelectedRow.setName(perfIdInfoMap.get(listSelectedRow.getPrimaryKeyValue()).getString("employee.name"));
            }
        }
    }

    private void showModifyRecordListPage() {
        ListShowParameter showParameter = new ListShowParameter();
        // The modification records are shown through the generic list form bos_list, bound to the
        // pmd_perffilemodify bill.
        showParameter.setFormId("bos_list");
        showParameter.setBillFormId("pmd_perffilemodify");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        String actionId = event.getActionId();
        // 关闭窗口
        if (OP_BATCH_NEW.equals(actionId)) {
            Object returnData = event.getReturnData();
            // The instanceof check also covers a null return, as when the dialog is closed without
            // confirming.
            if(!(returnData instanceof DynamicObjectCollection)){
                return;
            }

            DynamicObjectCollection empPosOrgRels = (DynamicObjectCollection)returnData;
            if(empPosOrgRels==null||empPosOrgRels.isEmpty()){
                return;
            }

            List<PerffileBatchAddBo> perffileBatchAddBoList = buildPerffileBatchAddBoList(empPosOrgRels);
            OperateOption oprOpt=OperateOption.create();
            // The BO list is serialized to a Base64 string so it fits in an operation option
            // variable. Invoking batchadd then runs that operation, and afterDoOperation's
            // OP_BATCH_ADD case unpacks it.
            oprOpt.setVariableValue(PARAM_EMPPOSORGRELS, SerializationUtils.serializeToBase64(perffileBatchAddBoList));
            this.getView().invokeOperation(OP_BATCH_ADD, oprOpt);
        } else if(OP_BATCH_ADD.equals(actionId)){
            // "batchadd" is also the key given to DispatchUtil.dispatch below. Receiving it here
            // reloads the list through the refresh operation.
            this.getView().invokeOperation("refresh");
        }
    }

    /**
     * 创建绩效档案任务
     * @param perffileBatchAddBoList
     */
    private void batchCreatePerfFileTask(List<PerffileBatchAddBo> perffileBatchAddBoList) {
        // An empty or null payload is only logged, and no task is dispatched.
        if(perffileBatchAddBoList==null||perffileBatchAddBoList.isEmpty()){
            LOG.error("[PerffileBatchAdd in Plugin]selected perffile(s) is empty");
            return;
        }

        // The capacities match the payload size because each BO adds at most one entry to each
        // collection.
        List<Long> empPosOrgRelIds=new ArrayList<>(perffileBatchAddBoList.size());
        Map<Long,DynamicObject> affiliateAdminOrgMap=new HashMap<>(perffileBatchAddBoList.size());
        Map<Long,DynamicObject> pmdOrgMap=new HashMap<>(perffileBatchAddBoList.size());
        for (PerffileBatchAddBo bo:perffileBatchAddBoList){
            long empPosOrgRelId = bo.getEmpPosOrgRelId();
            empPosOrgRelIds.add(empPosOrgRelId);
            DynamicObject adminOrg = bo.getAdminOrg();
            long adminOrgId = adminOrg == null ? 0L : adminOrg.getLong("id");
            DynamicObject affiliateAdminOrg = bo.getAffiliateAdminOrg();
            long affiliateAdminOrgId = affiliateAdminOrg == null ? 0L : affiliateAdminOrg.getLong("id");
            // An affiliate organization is kept only when its ID is non-zero and differs from the
            // admin organization. For example, admin 10 with affiliate 10 is skipped, admin 10
            // with affiliate 0 is skipped, and admin 10 with affiliate 20 stores 20 under the
            // relation ID. An empty organization counts as ID 0.
            if(affiliateAdminOrgId!=0L&&affiliateAdminOrgId!=adminOrgId){
                affiliateAdminOrgMap.put(empPosOrgRelId, affiliateAdminOrg);
            }
            DynamicObject pmdOrg = bo.getPmdOrg();
            // Every relation gets a pmdOrg entry, even a null one. If a relation ID repeats, the
            // list keeps both copies but each map keeps only the last value.
            pmdOrgMap.put(empPosOrgRelId, pmdOrg);
        }

        // Every task parameter is a Base64-serialized value. The list keeps BO order, and both
        // maps are keyed by relation ID.
        Map<String, Object> params = new HashMap<>(16);
        params.put("empPosOrgRelIdList", SerializationUtils.serializeToBase64(empPosOrgRelIds));
        params.put("affiliateAdminOrgMap",SerializationUtils.serializeToBase64(affiliateAdminOrgMap));
        params.put("pmdOrgMap",SerializationUtils.serializeToBase64(pmdOrgMap));
        String title=ResManager.loadKDString("批量新增","PerffileBillListPlugin_3","opmc-pmd-formplugin");
        try {
            // The task class PerffileBatchAddTask runs with pmd_batchtaskprogress as its progress
            // form, under the batch add title.
            DispatchUtil.dispatch(this, params, PerffileBatchAddTask.class.getName(), "pmd_batchtaskprogress", title,"batchadd", true);
        } catch (Exception e) {
            // Any dispatch failure is rethrown as a KDBizException with the system error code,
            // with the original exception as its cause.
            throw new KDBizException(e, BosErrorCode.systemError);
        }
    }

    private List<PerffileBatchAddBo> buildPerffileBatchAddBoList(DynamicObjectCollection empPosOrgRels){
        // Null or empty input gives an empty mutable list, which batchCreatePerfFileTask then logs
        // and skips.
        if(empPosOrgRels==null||empPosOrgRels.size()==0){
            return new ArrayList<>(1);
        }

        List<PerffileBatchAddBo> perffileBatchAddBoList=new ArrayList<>(empPosOrgRels.size());
        for(DynamicObject empPosOrgRel:empPosOrgRels){
            PerffileBatchAddBo bo=new PerffileBatchAddBo();

            // Each returned row becomes one BO. Its organization references are copied as they
            // are, so a missing reference stays null in the BO.
            long empPosOrgRelId = empPosOrgRel.getLong(FIELD_EMPPOSORGREL_ID);
            bo.setEmpPosOrgRelId(empPosOrgRelId);

            DynamicObject adminOrg = empPosOrgRel.getDynamicObject(FIELD_ADMINORG);
            bo.setAdminOrg(adminOrg);

            DynamicObject affiliateAdminOrg = empPosOrgRel.getDynamicObject(FIELD_AFFILIATEADMINORG);
            bo.setAffiliateAdminOrg(affiliateAdminOrg);

            DynamicObject pmdOrg = empPosOrgRel.getDynamicObject(FIELD_PMDORG);
            bo.setPmdOrg(pmdOrg);

            perffileBatchAddBoList.add(bo);
        }

        return perffileBatchAddBoList;
    }
}
