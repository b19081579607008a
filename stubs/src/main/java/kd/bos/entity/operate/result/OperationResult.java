/*
 * Stand-in for the host platform's OperationResult: whether an operation went through, its
 * message and its validation errors.
 */
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ValidateResultCollection;

public class OperationResult {
    private final ValidateResultCollection validateResult = new ValidateResultCollection();
    private boolean success = true;
    private String message;

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    public boolean isSuccess() {
        return success && validateResult.isSuccess();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** The stand-in shows no operation message of its own, so this is not kept. */
    public void setShowMessage(boolean showMessage) {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
