/*
 * Stand-in for the host platform's HRExportDataHelper: writes rows to an .xlsx file in a new
 * folder under the temp folder and returns its path relative to the temp folder.
 */
package kd.hr.hbp.business.servicehelper;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class HRExportDataHelper {
    private static final String EXPORT_FOLDER = "export";

    public static String getExportExcelUrl(String fileName, List<Map<String, Object>> rows,
                                           List<HRExportHeadObject> heads) throws IOException {
        String relativePath = EXPORT_FOLDER + "/" + UUID.randomUUID() + "/" + fileName + ".xlsx";
        Path file = Paths.get(System.getProperty("java.io.tmpdir"), relativePath);
        Files.createDirectories(file.getParent());
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            Row headRow = sheet.createRow(0);
            for (int column = 0; column < heads.size(); column++) {
                headRow.createCell(column).setCellValue(heads.get(column).getName());
            }
            for (int index = 0; index < rows.size(); index++) {
                Row row = sheet.createRow(index + 1);
                for (int column = 0; column < heads.size(); column++) {
                    Object value = rows.get(index).get(heads.get(column).getKey());
                    row.createCell(column).setCellValue(value == null ? "" : String.valueOf(value));
                }
            }
            workbook.write(out);
        }
        return relativePath;
    }
}
