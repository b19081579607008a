/*
 * Stand-in for the host platform's BosErrorCode.
 */
package kd.bos.exception;

public class BosErrorCode {
    public static final ErrorCode systemError = new ErrorCode("system error: %s");
}
