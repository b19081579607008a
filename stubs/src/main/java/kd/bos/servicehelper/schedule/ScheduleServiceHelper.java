/*
 * Stand-in for the host platform's ScheduleServiceHelper: runs each dispatched job's task on its
 * own thread with the dispatcher's request context, and answers for its state by task id.
 */
package kd.bos.servicehelper.schedule;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;

public class ScheduleServiceHelper {
    private static final Map<String, Dispatched> TASKS = new ConcurrentHashMap<>();

    private record Dispatched(AbstractTask task, TaskInfo info, Thread thread) {
    }

    public static String dispatch(JobInfo jobInfo) {
        AbstractTask task;
        try {
            task = (AbstractTask) Class.forName(jobInfo.getTaskClassname()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create task " + jobInfo.getTaskClassname(), e);
        }
        String taskId = UUID.randomUUID().toString();
        TaskInfo info = new TaskInfo();
        info.setId(taskId);
        task.setTaskInfo(info);
        RequestContext context = RequestContext.get();
        Thread thread = new Thread(() -> run(task, info, context, jobInfo.getParams()), "task-" + taskId);
        thread.setDaemon(true);
        TASKS.put(taskId, new Dispatched(task, info, thread));
        thread.start();
        return taskId;
    }

    private static void run(AbstractTask task, TaskInfo info, RequestContext context, Map<String, Object> params) {
        RequestContext.set(context);
        String status = TaskInfo.COMPLETED;
        String reason = null;
        try {
            task.execute(context, params);
            if (task.isStop()) {
                status = TaskInfo.ABORTED;
            }
        } catch (Exception e) {
            status = TaskInfo.FAILED;
            reason = e.getMessage();
        }
        synchronized (info) {
            info.setFailureReason(reason);
            info.setStatus(status);
        }
    }

    /** A snapshot of the task's state. */
    public static TaskInfo queryTask(String taskId) {
        TaskInfo info = TASKS.get(taskId).info();
        synchronized (info) {
            return SerializationUtils.fromJsonString(SerializationUtils.toJsonString(info), TaskInfo.class);
        }
    }

    public static void stopTask(String taskId) {
        TASKS.get(taskId).task().stop();
    }

    /** Host side: waits at most timeoutMillis for the task to end and returns its state. */
    public static TaskInfo waitForEnd(String taskId, long timeoutMillis) throws InterruptedException {
        TASKS.get(taskId).thread().join(timeoutMillis);
        return queryTask(taskId);
    }
}
