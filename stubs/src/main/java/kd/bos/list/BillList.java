/*
 * Stand-in for the host platform's BillList: the grid of a list, which tells its row-click
 * listeners about clicked rows.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;

public class BillList extends Control {
    private final List<ListRowClickListener> rowClickListeners = new ArrayList<>();

    public BillList(String key, IFormView view) {
        super(key, view);
    }

    public void addListRowClickListener(ListRowClickListener listener) {
        rowClickListeners.add(listener);
    }

    /** Host side: fires listRowClick to the listeners. */
    public void fireRowClick(ListRowClickEvent event) {
        new ArrayList<>(rowClickListeners).forEach(listener -> listener.listRowClick(event));
    }
}
