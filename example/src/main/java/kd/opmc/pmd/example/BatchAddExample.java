/*
 * The example: does the host's part for a batch add of performance files. It saves a few base
 * records in the stand-in store, opens the performance-file list, opens the batch-add dialog as
 * the list's batchnew does once past its licence check (the licence stand-in refuses that check),
 * picks both work records, confirms, lets the list dispatch the task, ticks the progress dialog
 * until it ends, closes it and prints the files now in the list and the dialog's counts.
 */
package kd.opmc.pmd.example;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.opmc.pmd.formplugin.web.perffile.PerffileBillListPlugin;

public final class BatchAddExample {
    private static final int MAX_TICKS = 600;
    private static final long TICK_MILLIS = 50L;

    private BatchAddExample() {
    }

    public static void main(String[] args) throws InterruptedException {
        DynamicObject perfOrg = save("bos_org", "name", "华南绩效组织", "number", "PO-01");
        DynamicObject adminOrg = save("haos_adminorghr", "name", "研发部", "number", "AO-01");
        save("haos_adminorgbu", "adminorg", adminOrg, "hrbu", perfOrg, "businesstype", "performance");
        DynamicObject first = saveWorkRecord("张三", "E001", adminOrg);
        DynamicObject second = saveWorkRecord("李四", "E002", adminOrg);

        ListShowParameter listParameter = new ListShowParameter();
        listParameter.setBillFormId("pmd_perffile");
        ListView list = (ListView) FormView.show(listParameter);
        OperationResult licenceCheck = list.invokeOperation("batchnew");
        System.out.println("batchnew through the licence check: " + (licenceCheck.isSuccess() ? "allowed" : "refused"));

        list.getPlugin(PerffileBillListPlugin.class).afterDoOperation(
                new AfterDoOperationEventArgs(new Donothing("batchnew", null), "batchnew", new OperationResult()));
        FormView dialog = list.getShownForm("pmd_perffilebatchadd");
        dialog.invokeOperation("batchadd");
        ListView lookup = dialog.getShownForm(BasedataEdit.LOOKUP_FORM_ID);
        lookup.pick(first.getPkValue(), second.getPkValue());
        dialog.invokeOperation("confirmadd");

        FormView progress = list.getShownForm("pmd_batchtaskprogress");
        ProgressBar bar = progress.getControl("progressbarap");
        for (int tick = 0; tick < MAX_TICKS && bar.tick(); tick++) {
            Thread.sleep(TICK_MILLIS);
        }
        progress.close();

        System.out.println("performance files in the list:");
        for (DynamicObject perffile : list.getRows()) {
            System.out.println("  " + perffile.getString("employee.name") + " (" + perffile.getString("employee.empnumber")
                    + "), perf org " + perffile.getString("pmdorg.name") + ", affiliated org "
                    + perffile.getString("affiliateadminorg.name"));
        }
        System.out.println("successes: " + ((Label) progress.getControl("successnum")).getText()
                + ", failures: " + ((Label) progress.getControl("failnum")).getText());
    }

    /** Saves an employee with a primary assignment and its primary, latest work record in the admin org. */
    public static DynamicObject saveWorkRecord(String name, String empNumber, DynamicObject adminOrg) {
        DynamicObject employee = save("hrpi_employee", "name", name, "number", empNumber, "empnumber", empNumber);
        DynamicObject assignment = save("hrpi_assignment", "number", empNumber + "-A", "employee", employee,
                "isprimary", Boolean.TRUE, "adminorg", adminOrg);
        return save("hrpi_empposorgrel", "number", empNumber + "-R", "employee", employee, "assignment", assignment,
                "adminorg", adminOrg, "isprimary", Boolean.TRUE, "islatestrecord", Boolean.TRUE);
    }

    /** Saves a record of the entity with the given field names and values. */
    public static DynamicObject save(String entity, Object... namesAndValues) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject record = helper.generateEmptyDynamicObject();
        for (int index = 0; index < namesAndValues.length; index += 2) {
            record.set((String) namesAndValues[index], namesAndValues[index + 1]);
        }
        helper.saveOne(record);
        return record;
    }
}
