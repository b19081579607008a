/*
 * Stand-in for the host platform's CloseCallBack: the plug-in whose closedCallBack hears that a
 * form it opened closed, and the action id it is told.
 */
package kd.bos.form;

import java.io.Serializable;

import kd.bos.form.plugin.IFormPlugin;

public class CloseCallBack implements Serializable {
    private static final long serialVersionUID = 1L;
    private final transient IFormPlugin plugin;
    private final String actionId;

    public CloseCallBack(IFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}
