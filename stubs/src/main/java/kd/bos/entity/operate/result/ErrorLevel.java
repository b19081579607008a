/*
 * Stand-in for the host platform's ErrorLevel: how grave an operation error is.
 */
package kd.bos.entity.operate.result;

public enum ErrorLevel {
    Error(0);

    private final int value;

    ErrorLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
