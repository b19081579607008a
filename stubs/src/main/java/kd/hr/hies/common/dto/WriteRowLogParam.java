/*
 * Stand-in for the host platform's WriteRowLogParam: an error written against rows of an import
 * sheet.
 */
package kd.hr.hies.common.dto;

public class WriteRowLogParam {
    private final String sheetName;
    private final int startIndex;
    private final int endIndex;
    private final int rowIndex;
    private final int level;
    private final String message;

    public WriteRowLogParam(String sheetName, int startIndex, int endIndex, int rowIndex, int level, String message) {
        this.sheetName = sheetName;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.rowIndex = rowIndex;
        this.level = level;
        this.message = message;
    }

    public String getSheetName() {
        return sheetName;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
