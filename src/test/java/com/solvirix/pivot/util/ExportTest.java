/*
 * Exports a PivotTable on the sample cube through ExcelExport, once to CSV and once to Excel HTML,
 * and compares the written file's text.
 */
package com.solvirix.pivot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Writes into a fresh file in the temporary folder, which is removed after each test, and reads
   * it back as UTF-8.
   */
  private String export(PivotTable table, ExcelExport.ExportType type, String name) throws Exception {
    File file = folder.newFile(name);
    ExcelExport.export(table, type, file);
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void csvHoldsTheHeaderCaptionsAndNumbers() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), TestSupport.MDX);
    String csv = export(table, ExcelExport.ExportType.Csv, "sales.csv");
    // A title line, a header with an empty corner cell, one line per row, then the title again;
    // every field is quoted and followed by a comma, and lines end in CRLF.
    assertEquals("\"sales\",\r\n"
        + "\"\",\"Units\",\"Amount\",\r\n"
        + "\"Drink\",\"200\",\"557.40\",\r\n"
        + "\"Food\",\"260\",\"971.00\",\r\n"
        + "\"Non-Food\",\"160\",\"636.20\",\r\n"
        + "\"sales\",\r\n", csv);
  }

  @Test
  public void excelHtmlSpansTheRowHeadersOverTheirPositions() throws Exception {
    PivotTable table = TestSupport.table(TestSupport.engine(), "SELECT {[Measures].[Units], [Measures].[Amount]} ON COLUMNS, "
        + "CrossJoin({[Product].[Category].Members}, {[Time].[Year].Members}) ON ROWS FROM [Sales]");
    String html = export(table, ExcelExport.ExportType.Excel, "sales.xls");
    assertTrue(html.startsWith("<html") && html.endsWith("</html>"));
    // Reduces each th or td tag to its name and rowspan and removes whitespace between tags, so
    // the row structure can be matched as text.
    String rows = html.replaceAll("<(t[hd])[^>]*?(rowspan=\"\\d\")[^>]*>", "<$1 $2>").replaceAll(">\\s+<", "><");
    assertTrue(rows.contains("<th rowspan=\"1\">Units</th><th rowspan=\"1\">Amount</th></tr>"));
    // Food heads two rows, 2023 and 2024, with the Units and Amount of each year beside it.
    assertTrue(rows.contains("<tr><th rowspan=\"2\">Food</th><th rowspan=\"1\">2023</th><td rowspan=\"1\">135</td>"
        + "<td rowspan=\"1\">483.25</td></tr><tr><th rowspan=\"1\">2024</th><td rowspan=\"1\">125</td>"));
  }
}
