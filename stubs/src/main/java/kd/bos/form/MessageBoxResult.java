/*
 * Stand-in for the host platform's MessageBoxResult: the button a confirmation was answered with.
 */
package kd.bos.form;

public enum MessageBoxResult {
    Cancel(2), Yes(6);

    private final int value;

    MessageBoxResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
