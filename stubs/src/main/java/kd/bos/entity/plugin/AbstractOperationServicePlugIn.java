/*
 * Stand-in for the host platform's AbstractOperationServicePlugIn: the base of an operation's
 * server-side plug-ins, which the operation's metadata names. The stand-in's save calls
 * beginOperationTransaction with the records it is about to store.
 */
package kd.bos.entity.plugin;

import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
    }
}
