/*
 * Stand-in for the host platform's BackgroundTaskSubscriber: watches a background task until it
 * ends, then takes it off the TaskClientProxy registry.
 */
package kd.bos.schedule.form;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public class BackgroundTaskSubscriber implements Runnable {
    private static final long POLL_MILLIS = 100L;
    private final RequestContext requestContext;
    private final String taskId;

    public BackgroundTaskSubscriber(RequestContext requestContext, JobFormInfo jobFormInfo, String taskId) {
        this.requestContext = requestContext;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        RequestContext.set(requestContext);
        try {
            while (!ScheduleServiceHelper.queryTask(taskId).isTaskEnd()) {
                Thread.sleep(POLL_MILLIS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        TaskClientProxy.removeTask(taskId);
    }
}
