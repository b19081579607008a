/*
 * Stand-in for the host platform's AfterLoadStartPageEventArgs: the import start page, where a
 * plug-in may ask for rows to be imported one after the other.
 */
package kd.hr.impt.common.plugin;

public class AfterLoadStartPageEventArgs {
    private boolean serialModel;

    public boolean isSerialModel() {
        return serialModel;
    }

    public void setSerialModel(boolean serialModel) {
        this.serialModel = serialModel;
    }
}
