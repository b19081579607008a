/*
 * Stand-in for the host platform's WriteRowLogParam: an error written against rows of an import
 * sheet.
 */
package kd.hr.hies.common.dto;

public class WriteRowLogParam {
    private final int rowIndex;
    private final String message;

    public WriteRowLogParam(String sheetName, int startIndex, int endIndex, int rowIndex, int level, String message) {
        this.rowIndex = rowIndex;
        this.message = message;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public String getMessage() {
        return message;
    }
}
