/*
 * Stand-in for the host platform's BeforeCreateListColumnsArgs: the columns of a list before it is
 * shown.
 */
package kd.bos.form.events;

import java.util.List;

import kd.bos.list.IListColumn;

public class BeforeCreateListColumnsArgs {
    private final List<IListColumn> listColumns;

    public BeforeCreateListColumnsArgs(List<IListColumn> listColumns) {
        this.listColumns = listColumns;
    }

    public List<IListColumn> getListColumns() {
        return listColumns;
    }

    public IListColumn getListColumn(String key) {
        return listColumns.stream().filter(column -> column.getListFieldKey().equals(key)).findFirst().orElse(null);
    }
}
