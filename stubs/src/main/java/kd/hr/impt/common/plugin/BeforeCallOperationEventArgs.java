/*
 * Stand-in for the host platform's BeforeCallOperationEventArgs: the operation to run on the
 * imported objects (entity → operation key) and its options by entity, which a plug-in may change.
 */
package kd.hr.impt.common.plugin;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.hr.impt.common.dto.ImptPluginContext;

public class BeforeCallOperationEventArgs {
    private final ImptPluginContext context;
    private final Map<String, String> submitOPs;
    private final Map<String, OperateOption> operateOptions;

    public BeforeCallOperationEventArgs(ImptPluginContext context, Map<String, String> submitOPs,
            Map<String, OperateOption> operateOptions) {
        this.context = context;
        this.submitOPs = submitOPs;
        this.operateOptions = operateOptions;
    }

    public ImptPluginContext getContext() {
        return context;
    }

    public Map<String, String> getSubmitOPs() {
        return submitOPs;
    }

    public Map<String, OperateOption> getOperateOptions() {
        return operateOptions;
    }
}
