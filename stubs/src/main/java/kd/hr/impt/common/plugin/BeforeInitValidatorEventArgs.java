/*
 * Stand-in for the host platform's BeforeInitValidatorEventArgs: the validators of an import, by
 * slot, which a plug-in may set.
 */
package kd.hr.impt.common.plugin;

import java.util.EnumMap;
import java.util.Map;

import kd.hr.impt.common.enu.ValidatorEnum;
import kd.hr.impt.core.validate.AbstractValidateHandler;

public class BeforeInitValidatorEventArgs {
    private final Map<ValidatorEnum, AbstractValidateHandler> validators = new EnumMap<>(ValidatorEnum.class);

    public void setValidator(ValidatorEnum validatorEnum, AbstractValidateHandler validator) {
        validators.put(validatorEnum, validator);
    }

    public Map<ValidatorEnum, AbstractValidateHandler> getValidators() {
        return validators;
    }
}
