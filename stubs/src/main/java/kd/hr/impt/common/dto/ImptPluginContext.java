/*
 * Stand-in for the host platform's ImptPluginContext: what an import plug-in knows of the running
 * import.
 */
package kd.hr.impt.common.dto;

public class ImptPluginContext {
    private final String importtype;

    public ImptPluginContext(String importtype) {
        this.importtype = importtype;
    }

    public String getImporttype() {
        return importtype;
    }
}
