/*
 * Stand-in for the host platform's OperateErrorInfo: one error an operation found.
 */
package kd.bos.entity.operate.result;

public class OperateErrorInfo {
    private final String message;
    private final ErrorLevel level;

    public OperateErrorInfo(String message, ErrorLevel level) {
        this.message = message;
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public ErrorLevel getLevel() {
        return level;
    }
}
