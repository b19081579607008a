/*
 * Stand-in for the host platform's ConfirmTypes.
 */
package kd.bos.form;

public enum ConfirmTypes {
    Default
}
