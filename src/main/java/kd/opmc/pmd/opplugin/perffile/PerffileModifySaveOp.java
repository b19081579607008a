/*
 * Inside the operation's transaction, each saved status modification record loads the performance
 * file it points to through pmdfile.id and copies its newarchivesstatus into the file's
 * archivesstatus. The file is then saved with that new status, so the record and the status change
 * are written in the same operation.
 */
package kd.opmc.pmd.opplugin.perffile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Save of a status modification record (pmd_perffilemodify): in the same save, the linked
 * performance file takes the record's new assessment status.
 */
public class PerffileModifySaveOp extends AbstractOperationServicePlugIn {
    private static final String ENTITY_PERFFILE = "pmd_perffile";
    private static final String PMDFILE_ID = "pmdfile.id";
    private static final String NEW_ARCHIVES_STATUS = "newarchivesstatus";
    private static final String ARCHIVES_STATUS = "archivesstatus";

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        // One helper for the performance-file entity serves every record in the batch; files are
        // loaded and saved one by one, in the order the records arrive.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(ENTITY_PERFFILE);
        for (DynamicObject modify : args.getDataEntities()) {
            DynamicObject perfFile = helper.loadSingle(modify.getLong(PMDFILE_ID));
            perfFile.set(ARCHIVES_STATUS, modify.getString(NEW_ARCHIVES_STATUS));
            helper.saveOne(perfFile);
        }
    }
}
