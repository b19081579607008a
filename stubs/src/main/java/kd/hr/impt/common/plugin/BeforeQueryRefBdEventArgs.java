/*
 * Stand-in for the host platform's BeforeQueryRefBdEventArgs: the query of a referenced base data
 * entity about to run, whose select fields and filters a plug-in may extend.
 */
package kd.hr.impt.common.plugin;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;

public class BeforeQueryRefBdEventArgs {
    private final boolean importInvoke;
    private final String baseDataName;
    private final IDataEntityProperty prop;
    private final Set<String> selectFields;
    private final List<QFilter> filters;

    public BeforeQueryRefBdEventArgs(boolean importInvoke, String baseDataName, IDataEntityProperty prop,
            Set<String> selectFields, List<QFilter> filters) {
        this.importInvoke = importInvoke;
        this.baseDataName = baseDataName;
        this.prop = prop;
        this.selectFields = selectFields;
        this.filters = filters;
    }

    public boolean isImportInvoke() {
        return importInvoke;
    }

    public String getBaseDataName() {
        return baseDataName;
    }

    public IDataEntityProperty getProp() {
        return prop;
    }

    public Set<String> getSelectFields() {
        return selectFields;
    }

    public List<QFilter> getFilters() {
        return filters;
    }
}
