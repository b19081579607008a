/*
 * Stand-in for the host platform's BeforeF7SelectEvent: a lookup is about to open; its filters and
 * show parameter can still change.
 */
package kd.bos.form.field.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final transient ListShowParameter formShowParameter;

    public BeforeF7SelectEvent(Object source, ListShowParameter formShowParameter) {
        super(source);
        this.formShowParameter = formShowParameter;
    }

    public ListShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public void addCustomQFilter(QFilter filter) {
        getCustomQFilters().add(filter);
    }

    public List<QFilter> getCustomQFilters() {
        return formShowParameter.getListFilterParameter().getQFilters();
    }
}
