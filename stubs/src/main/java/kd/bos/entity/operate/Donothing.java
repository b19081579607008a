/*
 * Stand-in for the host platform's Donothing: an operation of type donothing, which only fires its
 * events.
 */
package kd.bos.entity.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.operate.FormOperate;

public class Donothing extends FormOperate {
    public Donothing(String operateKey, OperateOption option) {
        super(operateKey, option);
    }
}
