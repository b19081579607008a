/*
 * Stand-in for the host platform's ListView: an open list (or lookup) of its bill form's entity.
 * It runs that entity's list plug-ins, builds the columns, and reads the rows from the store with
 * the list's filters and main-org filter, again on every refresh. Members marked "host side" let a
 * test or the example act as the user.
 */
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.BillList;
import kd.bos.list.F7SelectedList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.InMemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;

public class ListView extends FormView implements IListView {
    /** Form id of a list opened without one. */
    public static final String LIST_FORM_ID = "bos_list";
    private static final String BILL_LIST = "billlistap";
    private static final String SELECTED_LIST = "f7selectedlistap";
    private final ListShowParameter listShowParameter;
    private final MainEntityType billType;
    private final List<IListColumn> listColumns = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private List<DynamicObject> rows = new ArrayList<>();
    private Object focusRowPkId;
    private BasedataEdit lookupSource;

    ListView(ListShowParameter parameter, FormView parentView) {
        super(parameter, parentView, null);
        if (parameter.getFormId() == null) {
            parameter.setFormId(LIST_FORM_ID);
        }
        this.listShowParameter = parameter;
        this.billType = MetadataServiceHelper.getDataEntityType(parameter.getBillFormId());
    }

    @Override
    protected List<String> pluginClassNames() {
        return billType.getListPlugins();
    }

    @Override
    protected Map<String, String> operationTypes() {
        return billType.getOperations();
    }

    private List<AbstractListPlugin> listPlugins() {
        return getPlugins().stream().filter(AbstractListPlugin.class::isInstance).map(AbstractListPlugin.class::cast)
                .collect(Collectors.toList());
    }

    @Override
    protected void bindData() {
        billType.getListColumns().forEach(key -> listColumns.add(new ListColumn(key)));
        BeforeCreateListColumnsArgs args = new BeforeCreateListColumnsArgs(listColumns);
        listPlugins().forEach(plugin -> plugin.beforeCreateListColumns(args));
        refresh();
    }

    @Override
    protected Control createControl(String key) {
        if (BILL_LIST.equals(key)) {
            return new BillList(key, this);
        }
        return SELECTED_LIST.equals(key) ? new F7SelectedList(key, this) : super.createControl(key);
    }

    @Override
    public void refresh() {
        List<QFilter> filters = new ArrayList<>(listShowParameter.getListFilterParameter().getQFilters());
        SetFilterEvent event = new SetFilterEvent(filters);
        listPlugins().forEach(plugin -> plugin.setFilter(event));
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(this);
        listPlugins().forEach(plugin -> plugin.beforeCreateListDataProvider(args));
        if (event.getMainOrgQFilter() != null) {
            filters.add(event.getMainOrgQFilter());
        }
        rows = InMemoryStore.query(billType.getName(), filters);
    }

    /** The work of an operation type on a list: refresh, delete the selected rows, new, close. */
    @Override
    protected void doOperation(String operateKey, String type, OperationResult result) {
        switch (type) {
            case "refresh":
                refresh();
                break;
            case "delete":
                InMemoryStore.delete(billType.getName(), Arrays.asList(selectedRows.getPrimaryKeyValues()));
                break;
            case "new":
                BaseShowParameter parameter = new BaseShowParameter();
                parameter.setFormId(billType.getName());
                showForm(parameter);
                break;
            default:
                super.doOperation(operateKey, type, result);
                break;
        }
    }

    @Override
    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    public void clearSelection() {
        selectedRows.clear();
    }

    /** Host side: the field whose lookup this list is. */
    public void setLookupSource(BasedataEdit lookupSource) {
        this.lookupSource = lookupSource;
    }

    /** Host side: the rows shown. */
    public List<DynamicObject> getRows() {
        return rows;
    }

    /** Host side: the column of that key, or null. */
    public IListColumn getListColumn(String key) {
        return new BeforeCreateListColumnsArgs(listColumns).getListColumn(key);
    }

    /** Host side: the user selects rows by pk. */
    public void selectRows(Object... pks) {
        for (Object pk : pks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
    }

    /** Host side: the user clicks a row: it gets the focus, joins the selection, and the grid tells its listeners. */
    public void clickRow(Object pk) {
        focusRowPkId = pk;
        if (!Arrays.asList(selectedRows.getPrimaryKeyValues()).contains(pk)) {
            selectRows(pk);
        }
        BillList billList = getControl(BILL_LIST);
        billList.fireRowClick(new ListRowClickEvent(billList, selectedRows));
    }

    /**
     * Host side: the user clicks the link of a field (its column key with "_" for ".") in the row of
     * that pk; a column without a link opens nothing.
     */
    public void clickHyperLink(String fieldName, Object pk) {
        IListColumn column = getListColumn(fieldName.replace('_', '.'));
        if (column == null || !column.isHyperlink()) {
            return;
        }
        focusRowPkId = pk;
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(this, fieldName));
        listPlugins().forEach(plugin -> plugin.billListHyperLinkClick(args));
    }

    /**
     * Host side: in a lookup, the user picks records among the rows shown; the field that opened
     * the lookup gets them and the lookup closes.
     */
    public void pick(Object... pks) {
        List<Object> shown = rows.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
        for (Object pk : pks) {
            if (!shown.contains(pk)) {
                throw new IllegalArgumentException("record " + pk + " is not offered by this lookup");
            }
        }
        lookupSource.picked(pks);
        close();
    }

    /**
     * Host side: the user opens the lookup of a filter-container field (a dotted path such as
     * pmdfile.pmdorg.id); the list plug-ins hear filterContainerBeforeF7Select and the lookup opens
     * with their filters.
     */
    public ListView openFilterLookup(String fieldName) {
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(this, fieldName);
        listPlugins().forEach(plugin -> plugin.filterContainerBeforeF7Select(event));
        MainEntityType type = billType;
        String entity = null;
        for (String segment : fieldName.split("\\.")) {
            DynamicProperty field = type.findField(segment);
            if (field == null || !field.isReference()) {
                break;
            }
            entity = field.getRefEntity();
            type = MetadataServiceHelper.getDataEntityType(entity);
        }
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(BasedataEdit.LOOKUP_FORM_ID);
        parameter.setBillFormId(entity);
        parameter.setLookUp(true);
        parameter.getListFilterParameter().getQFilters().addAll(event.getCustomQFilters());
        return (ListView) open(parameter);
    }
}
