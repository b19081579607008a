/*
 * Stand-in for the host platform's ExportHeaderWriterFormat: the header of an import template,
 * with the description lines of each column by field key.
 */
package kd.hr.hies.business.export;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExportHeaderWriterFormat {
    private final Map<String, List<String>> flexColumnDesc = new LinkedHashMap<>();

    public Map<String, List<String>> getFlexColumnDesc() {
        return flexColumnDesc;
    }
}
