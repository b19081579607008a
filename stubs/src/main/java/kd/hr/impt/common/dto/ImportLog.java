/*
 * Stand-in for the host platform's ImportLog: keeps the row errors written during an import.
 */
package kd.hr.impt.common.dto;

import java.util.ArrayList;
import java.util.List;

import kd.hr.hies.common.dto.WriteRowLogParam;

public class ImportLog {
    private final List<WriteRowLogParam> errorInfos = new ArrayList<>();

    public void writeRowLog(WriteRowLogParam param) {
        errorInfos.add(param);
    }

    public List<WriteRowLogParam> getErrorInfos() {
        return errorInfos;
    }
}
