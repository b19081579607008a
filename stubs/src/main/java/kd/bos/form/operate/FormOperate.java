/*
 * Stand-in for the host platform's FormOperate: an operation of a form, with its key, type and
 * option.
 */
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public class FormOperate {
    private final String operateKey;
    private final String type;
    private final OperateOption option;

    public FormOperate(String operateKey, String type, OperateOption option) {
        this.operateKey = operateKey;
        this.type = type;
        this.option = option == null ? OperateOption.create() : option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getType() {
        return type;
    }

    public OperateOption getOption() {
        return option;
    }
}
