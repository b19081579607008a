/*
 * Stand-in for the host platform's ValidatorEnum: the validator slots of an import.
 */
package kd.hr.impt.common.enu;

public enum ValidatorEnum {
    CUSTOM_VALIDATOR
}
