/*
 * Stand-in for the host platform's KDBizException: a business error with its cause.
 */
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public KDBizException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(String.format(errorCode.getMessage(), cause == null ? "" : cause.getMessage()), cause);
    }
}
