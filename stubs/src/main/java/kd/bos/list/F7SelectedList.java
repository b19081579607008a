/*
 * Stand-in for the host platform's F7SelectedList: the control that lists the selected rows.
 */
package kd.bos.list;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class F7SelectedList extends Control {
    public F7SelectedList(String key, IFormView view) {
        super(key, view);
    }
}
