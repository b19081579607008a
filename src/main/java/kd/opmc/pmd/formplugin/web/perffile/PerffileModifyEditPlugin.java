/*
 * Drives a pop-up that changes the assessment status of one performance file between "1" and "2".
 * After binding, it loads the file named by the custom param perffileId and shows the old status.
 * It presets the opposite status and hides the button for the status the file already has. Before
 * a save that moves the file to "1", it checks license capacity, unless the employee already has a
 * file in status "1". After the operation, results go to the parent view as notifications, and a
 * save refreshes the parent list. The pop-up's changed flag is cleared on close.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.opmc.pbs.business.license.PBSCertCommonHelper;
import kd.opmc.pmd.business.domain.perffile.service.PerffileDomainService;

/**
 * <p>
 *  绩效档案考核状态修订弹窗
 * </p>
 *
 */
public final class PerffileModifyEditPlugin extends HRDataBaseEdit {

    /**
     * Shared helper bound to the pmd_perffile entity, used to load the file when the pop-up opens.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("pmd_perffile");
    /**
     * Application id passed to the license tip helper. beforeDoOperation passes the same literal
     * to verifyCertCount.
     */
    private static final String APP_ID = "24E/XB8SQUZU";

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The opener must put perffileId in the custom params as a Long, or this cast fails.
        Long perfFileId = (Long) this.getView().getFormShowParameter().getCustomParam("perffileId");
        DynamicObject perfFile =  HELPER.loadSingle(perfFileId);
        initPerffileInfo(perfFile);
    }

    /**
     *  初始化界面信息
     * @param perffile
     */
    private void initPerffileInfo(DynamicObject perffile) {
        this.getView().setFormTitle(ResManager.getLocaleString(ResManager.loadKDString ("修订考核状态", "PerffileModifyEditPlugin_0", "opmc-pmd-formplugin"),"PerffileModifyEditPlugin_0", "opmc-pmd-formplugin"));
        this.getModel().setValue("pmdfile", perffile.getLong("id"));
        String archiveStatus = perffile.getString("archivesstatus");
        this.getModel().setValue("oldarchivesstatus", archiveStatus);
        // The file must have an employee, or getLong on the missing reference fails here.
        this.getModel().setValue("employee", perffile.getDynamicObject("employee").getLong("id"));
        // If the file's status is "1", the normalarchives control is hidden and the new status is
        // preset to "2". Any other value, null included, hides cancelarchives and presets "1".
        if ("1".equals(archiveStatus)) {
            this.getView().setVisible(Boolean.FALSE, "normalarchives");
            this.getModel().setValue("newarchivesstatus","2");
        } else {
            this.getView().setVisible(Boolean.FALSE, "cancelarchives");
            this.getModel().setValue("newarchivesstatus","1");
        }
    }

    /**
     * 清除视图修改状态，防止关闭页面时提示是否保存
     * @param e BeforeClosedEvent
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        this.getView().getModel().setDataChanged(false);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String key = args.getOperateKey();
        OperationResult operationResult = args.getOperationResult();
        ValidateResultCollection validateResultCollection = operationResult.getValidateResult();
        // Only the first error of the first failed validation is read, so later errors are not
        // shown by this handler.
        if (!validateResultCollection.isSuccess()) {
            ValidateResult validateResult = validateResultCollection.getValidateErrors().get(0);
            OperateErrorInfo operateErrorInfo = validateResult.getAllErrorInfo().get(0);
            String message = operateErrorInfo.getMessage();
            //  若有提示信息，则在父界面弹出提示
            if (HRStringUtils.isNotEmpty(message)) {
                // The operation's own message display is turned off, and the text goes to the
                // parent view instead.
                operationResult.setShowMessage(false);
                // A level value of 0 shows a fixed failure text instead of the message. Any other
                // level shows the message itself as a tip.
                if (operateErrorInfo.getLevel().getValue() == 0) {
                    String preMsg = ResManager.loadKDString ("修订失败", "PerffileModifyEditPlugin_1", "opmc-pmd-formplugin");
                    this.getView().getParentView().showErrorNotification(preMsg);
                } else {
                    this.getView().getParentView().showTipNotification(message);
                }
            }
            // When the target status is "1", the license tip is shown even though validation
            // failed.
            String archivesstatus = (String) this.getModel().getValue("newarchivesstatus");
            if (HRStringUtils.equalsIgnoreCase(archivesstatus,"1")) {
                PBSCertCommonHelper.showWarningOrErrorTip(APP_ID, "pmd_perffile", this.getView());
            }
        } else {
            String message = operationResult.getMessage();
            // On success, a notification is raised only when the message contains the marker
            // filecertwarn. Otherwise this branch shows nothing.
            if (HRStringUtils.isNotEmpty(message) && message.contains("filecertwarn")) {
                message.replace("filecertwarn", "");
                operationResult.setShowMessage(false);
                String preMsg = ResManager.loadKDString ("修订成功", "PerffileModifyEditPlugin_2", "opmc-pmd-formplugin");
                String archivesstatus = (String) this.getModel().getValue("newarchivesstatus");
                if (HRStringUtils.equalsIgnoreCase(archivesstatus,"1")) {
                    PBSCertCommonHelper.showWarningOrErrorTip(APP_ID, "pmd_perffile", this.getView());
                }
                this.getView().getParentView().showSuccessNotification(preMsg);
            }

        }
        // The parent refresh runs after every save, successful or not. sendFormAction sends the
        // parent view's queued actions along with this response.
        if ("save".equals(key)) {
            this.getView().getParentView().invokeOperation("refresh");
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }

    /**
     * 操作条校验
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (HRStringUtils.equals("save", operateKey)) {
            String archivesStatus = (String) this.getModel().getValue("newarchivesstatus");
            // The license check runs only for a save that no earlier handler has cancelled and
            // that moves the file to status "1".
            if (!args.isCancel() && HRStringUtils.equalsIgnoreCase(archivesStatus,"1")) {
                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("pmd_perffile");
                Long perfFileId = (Long) this.getView().getFormShowParameter().getCustomParam("perffileId");
                QFilter filter = new QFilter("id", QCP.equals, perfFileId);
                // Only the listed fields are read, and the file is expected to exist, since files
                // is used without a null check.
                DynamicObject files = serviceHelper.queryOne("employee.globalperson,bsled,billstatus,archivesstatus,employee",filter);
                //判断本人考核档案
                PerffileDomainService domainService = new PerffileDomainService();
                // Suppose the employee already has two files in status "1". Then countMap maps the
                // employee id to 2, count is above 0, and the method returns without checking the
                // license.
                DynamicObject[] perfFiles = domainService.getPerfFileByEmployeeIds(Collections.singletonList(files.getLong("employee.id")));
                Map<Long, Long> countMap = Arrays.stream(perfFiles).filter(dy -> "1".equals(dy.getString("archivesstatus")))
                        .collect(Collectors.groupingBy(dy -> dy.getLong("employee.id"), Collectors.counting()));
                Long count = countMap.get(files.getLong("employee.id"));
                if (Objects.nonNull(count) && count > 0L) {
                    return;
                }
                //校验许可数量
                Map<String, String> verifyResult = HRCertCommonHelper.verifyCertCount("24E/XB8SQUZU", "pmd_perffile", 1);
                String showMessageType = verifyResult.get("infoType");
                // WARNING only shows a notice and lets the save go on. The next check is a
                // separate if, which WARNING does not match.
                if (StringUtils.equals("WARNING", showMessageType)) {
                    String message = PBSCertCommonHelper.getWarningHtmlMessage();
                    this.getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.WARNING
                            .getName(), null, message));
                }
                if (StringUtils.equals("EXCEED", showMessageType)) {
                    String message = PBSCertCommonHelper.getExceedHtmlMessage();
                    this.getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.EXCEED
                            .getName(), null, message));
                } else if (StringUtils.equals("FORBIDDEN", showMessageType)) {
                    String message = PBSCertCommonHelper.getForbiddenHtmlMessage();
                    this.getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN
                            .getName(), null, message));
                    args.setCancel(true);
                }
            }
        }
    }
}
