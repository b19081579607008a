/*
 * Stand-in for the host platform's AbstractTask: the base of a scheduled task. The task feeds its
 * progress into its TaskInfo and sees a stop request through isStop.
 */
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.schedule.api.TaskInfo;

public abstract class AbstractTask {
    private TaskInfo taskInfo = new TaskInfo();
    private volatile boolean stop;

    public abstract void execute(RequestContext requestContext, Map<String, Object> map);

    public void feedbackProgress(int progress, String desc, Map<String, Object> customData) {
        synchronized (taskInfo) {
            taskInfo.setProgress(progress);
            taskInfo.setDesc(desc);
            if (customData != null) {
                taskInfo.setData(SerializationUtils.toJsonString(customData));
            }
        }
    }

    public boolean isStop() {
        return stop;
    }

    /** Host side: the record this task feeds back into; the scheduler sets it before execute. */
    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    /** Host side: asks the task to stop. */
    public void stop() {
        stop = true;
    }
}
