/*
 * Fills two entry grids on a performance file's view of employment records. entryentityall gets
 * every record of the employee, and entryentitycurrent gets the records of one assignment.
 * beforeBindData rebuilds both grids each time the form binds. The opener must pass the custom
 * params assignment and employee.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.opmc.pmd.business.domain.perffile.service.PerfFileImportDomainService;

/**
 * <p>
 *      考核档案表单 查看任职经历 界面插件
 * </p>
 *
 */
public final class PerffileViewEmpposrelPlugin extends HRDataBaseEdit {

    private static final String ENTRYENTITY_ALL  = "entryentityall";
    private static final String ENTRYENTITY_CURRENT = "entryentitycurrent";


    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        addEntryList();
    }

    private void addEntryList() {
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // Deleting and batch-creating rows sit between beginInit and endInit, and the view
        // refreshes both grids only after endInit.
        model.beginInit();
        TableValueSetter setterAll = new TableValueSetter();
        TableValueSetter setterCurrent = new TableValueSetter();
        dealWithSetter(setterAll,setterCurrent);
        // Old rows are deleted first, so a rebuild replaces the grid contents instead of adding to
        // them.
        model.deleteEntryData(ENTRYENTITY_ALL);
        model.deleteEntryData(ENTRYENTITY_CURRENT);
        model.batchCreateNewEntryRow(ENTRYENTITY_ALL, setterAll);
        model.batchCreateNewEntryRow(ENTRYENTITY_CURRENT, setterCurrent);
        model.endInit();
        this.getView().updateView(ENTRYENTITY_ALL);
        this.getView().updateView(ENTRYENTITY_CURRENT);
    }

    private void dealWithSetter(TableValueSetter setter, TableValueSetter setterCurrent) {
        setter.addField("empposrel");
        setterCurrent.addField("currentempposrel");
        // Both params are cast to primitive long, so a missing value fails here instead of
        // querying with null.
        long assignmentId = (long) this.getView().getFormShowParameter().getCustomParam("assignment");
        long employeeId = (long) this.getView().getFormShowParameter().getCustomParam("employee");
        PerfFileImportDomainService perfFileImportDomainService = new PerfFileImportDomainService();
        DynamicObject[] empposrelByAssignId = perfFileImportDomainService.getEmpposrelByAssignmnetId(assignmentId);
        DynamicObject[] empposrelByEmpId = perfFileImportDomainService.getEmpposrelByEmployeeId(employeeId);
        // Each record adds one row holding only its id. For example, three records for the
        // employee, one of them on the assignment, give three rows in the all grid and one in the
        // current grid.
        for (DynamicObject dy  : empposrelByEmpId) {
            setter.addRow(dy.getLong("id"));
        }
        for (DynamicObject dy  : empposrelByAssignId) {
            setterCurrent.addRow(dy.getLong("id"));
        }
    }

}
