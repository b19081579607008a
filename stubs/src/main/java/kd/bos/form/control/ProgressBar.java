/*
 * Stand-in for the host platform's ProgressBar: while started, each tick fires onProgress to its
 * listeners and shows the percent they set.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;

public class ProgressBar extends Control {
    private final List<ProgresssListener> listeners = new ArrayList<>();
    private boolean started;
    private int percent;

    public ProgressBar(String key, IFormView view) {
        super(key, view);
    }

    public void addProgressListener(ProgresssListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /** Host side: the percent shown. */
    public int getPercent() {
        return percent;
    }

    /** Host side: whether the bar is ticking. */
    public boolean isStarted() {
        return started;
    }

    /** Host side: one tick of a started bar; returns false when the bar is stopped. */
    public boolean tick() {
        if (!started) {
            return false;
        }
        ProgressEvent event = new ProgressEvent(this, percent);
        new ArrayList<>(listeners).forEach(listener -> listener.onProgress(event));
        percent = event.getProgress();
        return true;
    }
}
