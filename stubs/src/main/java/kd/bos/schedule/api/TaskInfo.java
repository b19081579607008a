/*
 * Stand-in for the host platform's TaskInfo: the state of a dispatched task (status, progress,
 * description, the JSON of its fed-back data, failure reason). A plain bean for JSON.
 */
package kd.bos.schedule.api;

public class TaskInfo {
    public static final String RUNNING = "RUNNING";
    public static final String COMPLETED = "COMPLETED";
    public static final String FAILED = "FAILED";
    public static final String ABORTED = "ABORTED";

    private String id;
    private String status = RUNNING;
    private int progress;
    private String desc;
    private String data;
    private String failureReason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public boolean isTaskEnd() {
        return !RUNNING.equals(status);
    }
}
