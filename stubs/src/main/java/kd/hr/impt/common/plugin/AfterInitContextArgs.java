/*
 * Stand-in for the host platform's AfterInitContextArgs: the import's switches a plug-in may turn
 * off once its context is set up.
 */
package kd.hr.impt.common.plugin;

public class AfterInitContextArgs {
    private boolean disableAutoGenCodeRule;
    private boolean disableRepeatDataValidator;

    public boolean isDisableAutoGenCodeRule() {
        return disableAutoGenCodeRule;
    }

    public void setDisableAutoGenCodeRule(boolean disableAutoGenCodeRule) {
        this.disableAutoGenCodeRule = disableAutoGenCodeRule;
    }

    public boolean isDisableRepeatDataValidator() {
        return disableRepeatDataValidator;
    }

    public void setDisableRepeatDataValidator(boolean disableRepeatDataValidator) {
        this.disableRepeatDataValidator = disableRepeatDataValidator;
    }
}
