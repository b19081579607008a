/*
 * Stand-in for the host platform's BasedataEdit: the control of a reference field. A click opens
 * its lookup after beforeF7Select; picking in the lookup sets the field and fires afterF7Select.
 */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;

public class BasedataEdit extends Control {
    /** Form id of the lookup list a click opens. */
    public static final String LOOKUP_FORM_ID = "bos_listf7";
    private final DynamicProperty field;
    private final List<BeforeF7SelectListener> beforeListeners = new ArrayList<>();
    private final List<AfterF7SelectListener> afterListeners = new ArrayList<>();
    private int rowIndex;

    public BasedataEdit(String key, IFormView view, DynamicProperty field) {
        super(key, view);
        this.field = field;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeListeners.add(listener);
    }

    public void addAfterF7SelectListener(AfterF7SelectListener listener) {
        afterListeners.add(listener);
    }

    /** Opens the lookup of the field's entity with the filters the beforeF7Select listeners add. */
    @Override
    public void click() {
        click(0);
    }

    /** Host side: the user opens the lookup of the field in that grid row (0 for a header field). */
    public void click(int rowIndex) {
        this.rowIndex = rowIndex;
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(LOOKUP_FORM_ID);
        parameter.setBillFormId(field.getRefEntity());
        parameter.setLookUp(true);
        parameter.setMultiSelect("mulbasedata".equals(field.getKind()));
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, parameter);
        new ArrayList<>(beforeListeners).forEach(listener -> listener.beforeF7Select(event));
        ((ListView) ((FormView) getView()).open(parameter)).setLookupSource(this);
    }

    /**
     * Host side: the records picked in the lookup become the field's value in the row the lookup was
     * opened from.
     */
    public void picked(Object[] pks) {
        Object value = "mulbasedata".equals(field.getKind()) ? pks : pks.length == 0 ? null : pks[0];
        getView().getModel().setValue(getKey(), value, rowIndex);
        AfterF7SelectEvent event = new AfterF7SelectEvent(this);
        new ArrayList<>(afterListeners).forEach(listener -> listener.afterF7Select(event));
    }
}
