/*
 * Stand-in for the host platform's ValidatorOrderEnum: when an import validator runs.
 */
package kd.hr.impt.common.enu;

public enum ValidatorOrderEnum {
    AFTER
}
