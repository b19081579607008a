/*
 * Stand-in for the host platform's Control: a control of a form, which fires click to its
 * listeners.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;

public class Control {
    private final String key;
    private final IFormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public Control(String key, IFormView view) {
        this.key = key;
        this.view = view;
    }

    public String getKey() {
        return key;
    }

    public IFormView getView() {
        return view;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** The stand-in draws no controls, so a tip is not kept. */
    public void addTips(String tip) {
    }

    /** Host side: the user clicks the control. */
    public void click() {
        EventObject event = new EventObject(this);
        new ArrayList<>(clickListeners).forEach(listener -> listener.click(event));
    }
}
