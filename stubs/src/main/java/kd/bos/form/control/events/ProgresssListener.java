/*
 * Stand-in for the host platform's ProgresssListener (spelled so).
 */
package kd.bos.form.control.events;

public interface ProgresssListener {
    void onProgress(ProgressEvent e);
}
