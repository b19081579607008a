/*
 * Stand-in for the host platform's AfterDataTempStoreArgs: the imported rows once staged, by
 * sheet, with the import's log and context.
 */
package kd.hr.impt.common.plugin;

import java.util.Map;

import kd.bos.algo.DataSet;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.dto.ImptPluginContext;

public class AfterDataTempStoreArgs {
    private final Map<String, DataSet> datas;
    private final ImportLog importLog;
    private final ImptPluginContext context;

    public AfterDataTempStoreArgs(Map<String, DataSet> datas, ImportLog importLog, ImptPluginContext context) {
        this.datas = datas;
        this.importLog = importLog;
        this.context = context;
    }

    public Map<String, DataSet> getDatas() {
        return datas;
    }

    public ImportLog getImportLog() {
        return importLog;
    }

    public ImptPluginContext getContext() {
        return context;
    }
}
