/*
 * Runs the progress dialog for a batch add of performance files. On the first progress-bar tick it
 * dispatches the scheduled job described by the serialized JobFormInfo in the show parameters,
 * then polls that task on every later tick until it ends. The task id, the start and finish flags
 * and the task's result data are kept in the page cache so that they persist between requests. The
 * stop and background buttons each open a confirmation, and its callback does the actual work.
 * When the task ends, its result data drives the success and failure counts and a download of
 * failure reasons as Excel files.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.attachment.DisposableUrlParam;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.BackgroundTaskSubscriber;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.bos.url.UrlService;
import kd.bos.util.ConfigurationUtil;
import kd.hr.hbp.business.servicehelper.HRExportDataHelper;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.opmc.pbs.common.utils.ListUtils;

/**
 * Implements ProgresssListener so that the progress bar's periodic onProgress callbacks drive both
 * the dispatch and the polling; registerListener wires this up.
 */
public final class PerffileBatchAddTaskProgressFormEdit extends AbstractFormPlugin implements ProgresssListener {
    private static final Log LOG = LogFactory.getLog(PerffileBatchAddTaskProgressFormEdit.class);
    private static final int MAX_INIT = 60000;
    /**
     * Held on the instance rather than in the page cache; only closeForm sets it, so that
     * beforeClosed lets that programmatic close through instead of intercepting it.
     */
    private boolean canClose = false;
    /**
     * Lazily parsed from the sch_clientjobinfo custom param; stays null when that param is blank,
     * so every caller checks for null.
     */
    private JobFormInfo jobFormInfo;

    private JobFormInfo getJobFormInfo() {
        if (this.jobFormInfo == null) {
            String jobInfoJson = (String)this.getView().getFormShowParameter().getCustomParam("sch_clientjobinfo");
            if (StringUtils.isBlank(jobInfoJson)) {
                return null;
            }

            // Parsed once per plugin instance, so later calls return the same object and edits
            // such as the app id set in dispatchTask carry over within this instance.
            this.jobFormInfo = SerializationUtils.fromJsonString(jobInfoJson, JobFormInfo.class);
        }

        return this.jobFormInfo;
    }

    private String getTaskId() {
        // A sch_taskid show parameter wins when the dialog is opened for a task that is already
        // running; otherwise the id comes from the page cache written after dispatch, and it is
        // null before dispatch.
        return this.getView().getFormShowParameter().getCustomParams().containsKey("sch_taskid") ? (String)this.getView().getFormShowParameter().getCustomParam("sch_taskid") : this.getPageCache().get("sch_taskid");
    }

    private void setTaskId(String taskId) {
        this.getPageCache().put("sch_taskid", taskId);
    }

    private boolean isStart() {
        String start = this.getPageCache().get("isstart");
        // A missing or blank cache entry reads as false, so a freshly opened page counts as not
        // started.
        return !StringUtils.isBlank(start) && Boolean.parseBoolean(start);
    }

    private void setStart(boolean start) {
        this.getPageCache().put("isstart", String.valueOf(start));
    }

    private boolean isFinished() {
        String finished = this.getPageCache().get("isfinished");
        // As with isStart, an absent entry means not finished.
        return !StringUtils.isBlank(finished) && Boolean.parseBoolean(finished);
    }

    private void setFinished(boolean finished) {
        this.getPageCache().put("isfinished", String.valueOf(finished));
    }

    public void registerListener(EventObject e) {
        super.registerListener(e);
        ProgressBar bar = this.getView().getControl("progressbarap");
        // Without this registration onProgress never fires, so the task would never be dispatched
        // or polled.
        bar.addProgressListener(this);
        this.addClickListeners("btnstop", "btnmin", "failreason");
    }

    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Starting the bar schedules the first onProgress tick, and that tick dispatches the task
        // when no task id exists yet.
        this.startBar();
        // The action buttons, failure export and done panel all start hidden; setButtonVisible and
        // showResult reveal them later.
        this.getView().setVisible(Boolean.FALSE, "btnstop", "btnmin", "toppanel");
        this.getView().setVisible(Boolean.FALSE, "showexp");
        this.getView().setVisible(Boolean.FALSE, "btnclose", "donepanelap");
        String taskId = this.getTaskId();
        if (StringUtils.isBlank(taskId)) {
            this.setProgressDesc(ResManager.loadKDString("准备启动任务", "PerffileBatchAddTaskProgressFormEdit_0", "opmc-pmd-formplugin"));
        } else {
            // Reopened for an existing task: the current progress, description and result data are
            // restored at once instead of waiting for the first tick.
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            int progress = taskInfo.getProgress();
            // 100 is reserved for the completed state
            if (progress >= 100) {
                progress = 99;
            }

            ProgressBar bar = this.getView().getControl("progressbarap");
            bar.setPercent(progress);
            this.setProgressDesc(taskInfo.getDesc());
            this.setLabVal(taskInfo);
            JobFormInfo jobFormInfo = this.getJobFormInfo();
            if (jobFormInfo != null) {
                this.setButtonVisible(jobFormInfo);
            }
        }

    }

    public void click(EventObject e) {
        Control source = (Control)e.getSource();
        if (StringUtils.equals(source.getKey(), "btnstop")) {
            this.stop();
        } else if (StringUtils.equals(source.getKey(), "btnmin")) {
            this.tranBackground();
        } else if (StringUtils.equals(source.getKey(), "failreason")) {
            this.downLoadFailReason();
        }

    }

    private void downLoadFailReason() {
        String data = this.getPageCache().get("data");
        if (HRStringUtils.isEmpty(data)) {
            return;
        }
        // The cached value is the task's JSON result as stored by setLabVal or showResult.
        Map<String, Object> map = SerializationUtils.fromJsonString(data, Map.class);
        if (HRObjectUtils.isEmpty(map)) {
            return;
        }
        // Each row is a map whose name, empNumber, empposrelNumber and reason keys match the
        // columns from getExportHead.
        List<Map<String, Object>> errorDetails = (List)map.get("errorDetails");
        // export the failures in batches of 60000 rows per file
        ListUtils.excute(errorDetails, MAX_INIT, this::makeExcel);
    }

    /**
     * Called once per batch, so more than one batch gives several files, each with the same name
     * stamped with today's date and each with its own download action.
     */
    private void makeExcel(List<Map<String, Object>> exportDataList) {
        String excelName = ResManager.loadKDString("批量新增失败_绩效档案__{0}", "PerffileBatchAddTaskProgressFormEdit_1", "opmc-pmd-formplugin", HRDateTimeUtils.format(new Date(), "yyyyMMdd"));
        List<HRExportHeadObject> headDataList = this.getExportHead();

        try {
            // The helper writes the rows under the given column heads and returns a relative path;
            // an empty path means no download is offered.
            String exportUrl = HRExportDataHelper.getExportExcelUrl(excelName, exportDataList, headDataList);
            if (!HRStringUtils.isEmpty(exportUrl)) {
                DisposableUrlParam param = new DisposableUrlParam();
                param.setEntityNum(this.getView().getEntityId());
                // The relative path is made absolute with the domain context URL, then wrapped
                // into an attachment URL tied to this form's entity, a permission item and a zero
                // record id.
                param.setPath(UrlService.getDomainContextUrl() + "/" + exportUrl);
                param.setPermItem("4730fc9f000004ae");
                param.setPkId(0L);
                String attachUrl = AttachmentServiceHelper.genCustomAttachUrl(param);
                IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
                clientViewProxy.addAction("download", attachUrl);
            }
        } catch (Exception e) {
            LOG.error(e);
            // Any export failure is logged and rethrown as a system-error business exception, so
            // the user sees an error.
            throw new KDBizException(e, BosErrorCode.systemError);
        }
    }

    private List<HRExportHeadObject> getExportHead() {
        // The order of adds here is the order of the columns in the exported sheet.
        List<HRExportHeadObject> headDataList = new ArrayList<>();
        headDataList.add(new HRExportHeadObject("name", ResManager.loadKDString("姓名", "PerffileBatchAddTaskProgressFormEdit_2", "opmc-pmd-formplugin")));
        headDataList.add(new HRExportHeadObject("empNumber", ResManager.loadKDString("工号", "PerffileBatchAddTaskProgressFormEdit_3", "opmc-pmd-formplugin")));
        headDataList.add(new HRExportHeadObject("empposrelNumber", ResManager.loadKDString("任职编号", "PerffileBatchAddTaskProgressFormEdit_14", "opmc-pmd-formplugin")));
        headDataList.add(new HRExportHeadObject("reason", ResManager.loadKDString("失败原因", "PerffileBatchAddTaskProgressFormEdit_4", "opmc-pmd-formplugin")));
        return headDataList;
    }

    public void onProgress(ProgressEvent e) {
        String taskId = this.getTaskId();
        // The flag is read before it is set. On the very first tick with no task id, start is
        // false and the task is dispatched. Later ticks see start true, so a blank id then does
        // nothing.
        boolean start = this.isStart();
        this.setStart(true);
        if (!start && StringUtils.isBlank(taskId)) {
            this.dispatchTask();
        } else if (!StringUtils.isBlank(taskId)) {
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            // An ended task goes to complete. A running task only updates the bar, the cached data
            // and the label.
            if (taskInfo.isTaskEnd()) {
                this.complete(taskInfo, e);
            } else {
                int progress = taskInfo.getProgress();
                // Held below 100 as in afterBindData: a task reporting 100 before isTaskEnd turns
                // true still shows 99.
                if (progress >= 100) {
                    progress = 99;
                }

                String desc = taskInfo.getDesc();
                e.setProgress(progress);
                this.setLabVal(taskInfo);
                // A blank description leaves the previous label text in place.
                if (StringUtils.isNotBlank(desc)) {
                    this.setProgressDesc(desc);
                }
            }
        }

    }

    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Until the first tick has run, every close is cancelled.
        if (!this.isStart()) {
            e.setCancel(true);
        } else {
            // Once started, closing an unfinished task, other than through closeForm, turns into
            // the stop confirmation, or failing that the background confirmation, or is simply
            // refused. Without job info or a task id the close goes ahead.
            if (!this.canClose && !this.isFinished()) {
                JobFormInfo jobFormInfo = this.getJobFormInfo();
                if (jobFormInfo != null) {
                    String taskId = this.getTaskId();
                    if (!StringUtils.isBlank(taskId)) {
                        if (jobFormInfo.isCanStop()) {
                            this.stop();
                            e.setCancel(true);
                        } else if (jobFormInfo.isCanBackground()) {
                            this.tranBackground();
                            e.setCancel(true);
                        } else {
                            e.setCancel(true);
                        }
                    }
                }
            }

        }
    }

    public void confirmCallBack(MessageBoxClosedEvent evt) {
        // Any answer other than Yes, including Cancel, restarts the bar that stop or
        // tranBackground paused, so polling resumes.
        if (evt.getResult() != MessageBoxResult.Yes) {
            this.startBar();
        } else if (StringUtils.equals(evt.getCallBackId(), "continue_background")) {
            this.doTranBackground();
        } else {
            // Every other Yes comes from the stop confirmation, whose callback id is
            // continue_stop.
            this.doStop();
        }

    }

    private void startBar() {
        ProgressBar bar = this.getView().getControl("progressbarap");

        try {
            bar.start();
        } catch (Exception e) {
            throw new KDBizException(e, BosErrorCode.systemError);
        }
    }

    private void stopBar() {
        ProgressBar bar = this.getView().getControl("progressbarap");
        // Stopping the bar stops the onProgress polling until startBar runs again.
        bar.stop();
    }

    private void closeForm() {
        // Set before closing so that beforeClosed does not turn this close into another
        // confirmation.
        this.canClose = true;
        // Clears the link between the task and this progress page before the view closes.
        TaskClientProxy.setProgressPageId(this.getTaskId(), "");
        this.getView().close();
    }

    private void dispatchTask() {
        JobFormInfo jobFormInfo = this.getJobFormInfo();

        try {
            if (jobFormInfo != null) {
                // A job without an app id takes the service app id of this form before it is
                // dispatched.
                if (StringUtils.isBlank(jobFormInfo.getJobInfo().getAppId())) {
                    jobFormInfo.getJobInfo().setAppId(this.getView().getFormShowParameter().getServiceAppId());
                }

                // Caching the new id switches later ticks in onProgress from dispatching to
                // polling.
                String taskId = ScheduleServiceHelper.dispatch(jobFormInfo.getJobInfo());
                this.setTaskId(taskId);
                this.setButtonVisible(jobFormInfo);
            }

        } catch (Exception e) {
            throw new KDBizException(e, BosErrorCode.systemError);
        }
    }

    private void complete(TaskInfo taskInfo, ProgressEvent e) {
        // Read before it is set, as onProgress does with its start flag: the first tick after the
        // end shows the end text and the counts, the next returns the result. Setting it here also
        // stops beforeClosed intercepting closes once the task has ended.
        boolean isFinished = this.isFinished();
        this.setFinished(true);
        // A failed task shows either the raw failure reason or a generic notification pointing to
        // the logs, chosen by isShowStackTrace, and stops the bar so that polling ends.
        if (StringUtils.equalsIgnoreCase("FAILED", taskInfo.getStatus())) {
            if (isShowStackTrace()) {
                this.getView().showErrMessage(taskInfo.getFailureReason(), "");
            } else {
                String msg = ResManager.loadKDString("任务执行出错，详情请查阅日志。", "PerffileBatchAddTaskProgressFormEdit_5", "opmc-pmd-formplugin");
                this.getView().showErrorNotification(msg);
            }

            this.stopBar();
        } else if (!isFinished) {
            String msg;
            if (StringUtils.equalsIgnoreCase("ABORTED", taskInfo.getStatus())) {
                msg = ResManager.loadKDString("任务已终止", "PerffileBatchAddTaskProgressFormEdit_6", "opmc-pmd-formplugin");
            } else {
                msg = ResManager.loadKDString("任务执行完毕", "PerffileBatchAddTaskProgressFormEdit_7", "opmc-pmd-formplugin");
            }

            this.setProgressDesc(msg);
            e.setProgress(99);
            this.setLabVal(taskInfo);
        } else {
            // Only a COMPLETED task is passed back to the parent, as taskinfo JSON and a taskend
            // flag; a null argument returns nothing.
            this.returnResult(null);
            if (StringUtils.equalsIgnoreCase("COMPLETED", taskInfo.getStatus())) {
                this.returnResult(taskInfo);
            }

            this.stopBar();
            // The only place that sets 100, the value held back while polling.
            e.setProgress(100);
        }

        // Runs for every end state, failure included, so the counts appear whenever the task left
        // result data.
        this.showResult(taskInfo);
    }

    private void showResult(TaskInfo taskInfo) {
        String data = taskInfo.getData();
        if (HRStringUtils.isEmpty(data)) {
            return;
        }
        Map<String, Object> map = SerializationUtils.fromJsonString(data, Map.class);
        if (HRObjectUtils.isEmpty(map)) {
            return;
        }
        this.getPageCache().put("data", data);
        Label successNum = this.getControl("successnum");
        Label failNum = this.getControl("failnum");
        // Both keys must be present. The success count is derived: totalNum 120 with 5 error rows
        // shows 5 failed and 115 succeeded.
        int totalNum = (Integer)map.get("totalNum");
        List<Map<String, String>> errorDetails = (List)map.get("errorDetails");
        failNum.setText(String.valueOf(errorDetails.size()));
        successNum.setText(String.valueOf(totalNum - errorDetails.size()));
        // The failure-reason link is shown only when there is at least one row to export.
        if (errorDetails.size() > 0) {
            this.getView().setVisible(Boolean.TRUE, "failreason");
        } else {
            this.getView().setVisible(Boolean.FALSE, "failreason");
        }

        // Swaps the running panel for the done panel and the close button.
        this.getView().setVisible(Boolean.TRUE, "btnclose", "donepanelap");
        this.getView().setVisible(Boolean.FALSE, "btnmin", "doingpanelap");
    }

    private void setLabVal(TaskInfo taskInfo) {
        // Caches the result JSON only when it parses to a non-empty map; blank or empty data
        // leaves any earlier cached value in place.
        String data = taskInfo.getData();
        if (HRStringUtils.isEmpty(data)) {
            return;
        }
        Map<String, Object> map = SerializationUtils.fromJsonString(data, Map.class);
        if (HRObjectUtils.isEmpty(map)) {
            return;
        }
        // This cache entry is what downLoadFailReason reads later.
        this.getPageCache().put("data", data);
    }

    private void stop() {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("continue_stop", this);
        Map<Integer, String> btnNameMaps = new HashMap<>(16);
        // Cancel is labelled to continue and Yes to stop; confirmCallBack treats only Yes as a
        // stop.
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("继续执行", "PerffileBatchAddTaskProgressFormEdit_8", "opmc-pmd-formplugin"));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("终止执行", "PerffileBatchAddTaskProgressFormEdit_9", "opmc-pmd-formplugin"));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        String msg = ResManager.loadKDString("任务还没有执行完毕，确定终止？", "PerffileBatchAddTaskProgressFormEdit_10", "opmc-pmd-formplugin");
        this.getView().showConfirm(msg, "", options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);
        // Polling is paused while the confirmation is open; confirmCallBack restarts it on Cancel
        // and doStop restarts it on Yes.
        this.stopBar();
    }

    private void doStop() {
        // Restarting the bar lets later ticks see the ended task and reach complete.
        this.startBar();
        String taskId = this.getTaskId();
        if (!StringUtils.isBlank(taskId)) {
            // Asks the scheduler to stop the task, then suspends its client-side record for this
            // job.
            ScheduleServiceHelper.stopTask(taskId);
            TaskClientProxy.suspend(this.getJobFormInfo(), taskId);
        }
    }

    private void tranBackground() {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("continue_background", this);
        Map<Integer, String> btnNameMaps = new HashMap<>(16);
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "PerffileBatchAddTaskProgressFormEdit_11", "opmc-pmd-formplugin"));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("后台执行", "PerffileBatchAddTaskProgressFormEdit_12", "opmc-pmd-formplugin"));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        String msg = ResManager.loadKDString("任务还没有执行完毕，确定转入后台执行？", "PerffileBatchAddTaskProgressFormEdit_13", "opmc-pmd-formplugin");
        this.getView().showConfirm(msg, "", options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);
        this.stopBar();
    }

    private void doTranBackground() {
        // The form closes first while the task keeps running and is handed to the background
        // monitor.
        this.closeForm();
        String taskId = this.getTaskId();
        if (!StringUtils.isBlank(taskId)) {
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            // The check keeps a task from being registered and monitored twice if it goes to the
            // background again.
            if (!TaskClientProxy.isExistTask(taskId)) {
                TaskClientProxy.addTask(this.getView(), this.getJobFormInfo(), taskInfo);
                BackgroundTaskSubscriber subscriber = new BackgroundTaskSubscriber(RequestContext.get(), this.getJobFormInfo(), taskId);
                // The subscriber gets the current request context passed to it explicitly and runs
                // once on a thread pool under this name.
                ThreadPools.executeOnce("BOSSchedule-task-background-monitor", subscriber);
            }

        }
    }

    private void setProgressDesc(String desc) {
        Label lblDesc = this.getControl("lblprogress");
        lblDesc.setText(desc);
    }

    private void setButtonVisible(JobFormInfo jobFormInfo) {
        // Buttons are only revealed here, never hidden again, based on what the job allows.
        if (jobFormInfo.isCanStop()) {
            this.getView().setVisible(Boolean.TRUE, "btnstop");
        }

        if (jobFormInfo.isCanBackground()) {
            this.getView().setVisible(Boolean.TRUE, "btnmin");
        }

    }

    private void returnResult(TaskInfo taskInfo) {
        Map<String, String> result = packageReturnResult(taskInfo);
        if (result != null) {
            this.getView().returnDataToParent(result);
        }

    }

    /**
     * Null in gives null out. Otherwise the task is serialized to JSON with its end flag as the
     * string true or false.
     */
    public static Map<String, String> packageReturnResult(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return null;
        } else {
            Map<String, String> result = new HashMap<>(16);
            String taskInfoStr = SerializationUtils.toJsonString(taskInfo);
            result.put("taskinfo", taskInfoStr);
            result.put("taskend", String.valueOf(taskInfo.isTaskEnd()));
            return result;
        }
    }

    private static boolean isShowStackTrace() {
        // The configuration value true wins. Otherwise the cached public parameter showstacktrace
        // decides, and if it is missing the result is false.
        String showStackTrace = ConfigurationUtil.getString("exception_showstacktrace");
        if ("true".equals(showStackTrace)) {
            return true;
        } else {
            Map<String, Object> cache = SystemParamServiceHelper.loadPublicParametersFromCache();
            if (cache != null && cache.size() > 0) {
                Object isShowStackTrace = cache.get("showstacktrace");
                if (isShowStackTrace != null) {
                    return (Boolean)isShowStackTrace;
                }
            }

            return false;
        }
    }
}
