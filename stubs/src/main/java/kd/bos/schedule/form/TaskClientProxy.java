/*
 * Stand-in for the host platform's TaskClientProxy: the in-memory registry of tasks moved to the
 * background.
 */
package kd.bos.schedule.form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;

public class TaskClientProxy {
    private static final Map<String, JobFormInfo> BACKGROUND_TASKS = new ConcurrentHashMap<>();

    /** Links a task to the progress page that shows it; the stand-in has no client page to update. */
    public static void setProgressPageId(String taskId, String pageId) {
    }

    /** Takes a stopped task off the background registry. */
    public static void suspend(JobFormInfo jobFormInfo, String taskId) {
        removeTask(taskId);
    }

    public static boolean isExistTask(String taskId) {
        return BACKGROUND_TASKS.containsKey(taskId);
    }

    public static void addTask(IFormView view, JobFormInfo jobFormInfo, TaskInfo taskInfo) {
        BACKGROUND_TASKS.put(taskInfo.getId(), jobFormInfo);
    }

    /** Host side: takes an ended task off the background registry. */
    public static void removeTask(String taskId) {
        BACKGROUND_TASKS.remove(taskId);
    }
}
