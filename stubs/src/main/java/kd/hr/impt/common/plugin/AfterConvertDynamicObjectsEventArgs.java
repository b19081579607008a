/*
 * Stand-in for the host platform's AfterConvertDynamicObjectsEventArgs: the imported records and
 * the data objects made from them, by entity, before they are saved.
 */
package kd.hr.impt.common.plugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.impt.common.dto.ImportBillData;

public class AfterConvertDynamicObjectsEventArgs {
    private final List<ImportBillData> importBillDatas;
    private final Map<String, DynamicObject[]> dynamicObjects;

    public AfterConvertDynamicObjectsEventArgs(List<ImportBillData> importBillDatas,
            Map<String, DynamicObject[]> dynamicObjects) {
        this.importBillDatas = importBillDatas;
        this.dynamicObjects = dynamicObjects;
    }

    public List<ImportBillData> getImportBillDatas() {
        return importBillDatas;
    }

    public Map<String, DynamicObject[]> getDynamicObjects() {
        return dynamicObjects;
    }
}
