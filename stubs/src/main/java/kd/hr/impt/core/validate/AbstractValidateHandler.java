/*
 * Stand-in for the host platform's AbstractValidateHandler: a validator of imported records that
 * writes its errors to the import log.
 */
package kd.hr.impt.core.validate;

import java.util.List;

import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;

public abstract class AbstractValidateHandler {
    public abstract ValidatorOrderEnum setValidatorRole();

    public abstract void validate(List<ImportBillData> importBillDataList, ImportLog importLog);
}
