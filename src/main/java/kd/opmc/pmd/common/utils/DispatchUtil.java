package kd.opmc.pmd.common.utils;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.form.JobFormInfo;

/**
 * Starts a background task from a form plug-in by opening its progress dialog; the dialog
 * dispatches the job itself on its first tick.
 */
public final class DispatchUtil {
    private static final String CUSTOM_PARAM_JOB_INFO = "sch_clientjobinfo";

    private DispatchUtil() {
    }

    /**
     * Builds the job running taskClassName with params and opens progressFormId modally with it;
     * when the dialog closes, the plug-in's closedCallBack is told closeActionId.
     *
     * @param canStopAndBackground whether the job can be stopped and moved to the background
     */
    public static void dispatch(AbstractFormPlugin plugin, Map<String, Object> params, String taskClassName,
                                String progressFormId, String title, String closeActionId,
                                boolean canStopAndBackground) {
        JobInfo jobInfo = new JobInfo();
        jobInfo.setTaskClassname(taskClassName);
        jobInfo.setParams(params);
        jobInfo.setName(title);
        jobInfo.setAppId(plugin.getView().getFormShowParameter().getAppId());
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setCanStop(canStopAndBackground);
        jobFormInfo.setCanBackground(canStopAndBackground);
        jobFormInfo.setCaption(title);

        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(progressFormId);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCaption(title);
        showParameter.setCustomParam(CUSTOM_PARAM_JOB_INFO, SerializationUtils.toJsonString(jobFormInfo));
        showParameter.setCloseCallBack(new CloseCallBack(plugin, closeActionId));
        plugin.getView().showForm(showParameter);
    }
}
