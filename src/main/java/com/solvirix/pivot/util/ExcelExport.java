package com.solvirix.pivot.util;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.ThemeRegistry;
import com.solvirix.pivot.olap.MyPosition;
import com.solvirix.pivot.olap.MyResult;

/**
* Exports the current result of a <code>PivotTable</code> as an Excel HTML table or as CSV.
*/
public class ExcelExport {

/**
* Enumeration of the supported export types.
*/
public enum ExportType {
   Excel,
   Csv
}

   /** Asks the user for a file of the type's extension and exports the table's current result into it. */
   public static void export(PivotTable table, ExportType type) {
      ExportFormat format = formatOf(type);
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter(new ExtensionFileFilter(format.getFileExtension(), format.getTypeName()));
      if (chooser.showSaveDialog(table) == JFileChooser.APPROVE_OPTION) {
         File file = chooser.getSelectedFile();
         export(table, type, file.getName().endsWith(format.getFileExtension()) ? file : new File(file.getPath() + format.getFileExtension()));
      }
   }

   /** Writes the table's current result to the file: column headers, row headers with their spans and the formatted cells. */
   public static void export(PivotTable table, ExportType type, File file) {
      ExportFormat f = formatOf(type);
      MyResult result = table.getResult();
      MyPosition[] cols = result.getAxes()[0].getPositions(), rows = result.getAxes()[1].getPositions();
      int rowDepth = rows.length == 0 ? 0 : rows[0].getMembers().length;
      Color header = ThemeRegistry.getTheme().getHighlightColor();
      String title = file.getName().replaceFirst("\\.[^.]*$", "");
      try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
         String preamble = f.getPreamble(title);
         w.write(f.getHeader() + preamble + (preamble.isEmpty() ? "" : f.closeRow()));
         for (int d = 0; cols.length > 0 && d < cols[0].getMembers().length; d++) {
            w.write(f.openRow());
            for (int k = 0; k < rowDepth; k++) {
               w.write(f.headerCell("", 1, 1, header));
            }
            for (int c = 0; c < cols.length; c++) {
               int span = type == ExportType.Excel ? span(cols, c, d) : 1;
               if (span > 0) {
                  w.write(f.headerCell(f.stripFontTags(cols[c].getMembers()[d].getCaption()), 1, span, header));
               }
            }
            w.write(f.closeRow());
         }
         for (int r = 0; r < rows.length; r++) {
            w.write(f.openRow());
            for (int d = 0; d < rowDepth; d++) {
               int span = type == ExportType.Excel ? span(rows, r, d) : 1;
               if (span > 0) {
                  w.write(f.rowHeaderCell(f.stripFontTags(rows[r].getMembers()[d].getCaption()), span, header, Color.black));
               }
            }
            for (int c = 0; c < cols.length; c++) {
               w.write(f.dataCell(result.getCell(new int[] {c, r}).getFormattedValue(), Color.white, Color.black));
            }
            w.write(f.closeRow());
         }
         String postamble = f.getPostamble(title);
         w.write(postamble + (postamble.isEmpty() ? "" : f.closeRow()) + f.getFooter());
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   private static ExportFormat formatOf(ExportType type) {
      return type == ExportType.Excel ? new ExcelHtmlFormat() : new CsvExportFormat("\"", ",");
   }

   /** Number of positions from i on that share the members 0..d of position i, 0 when i continues the span before it. */
   private static int span(MyPosition[] positions, int i, int d) {
      int n = 1;
      while (i + n < positions.length && same(positions[i], positions[i + n], d)) {
         n++;
      }
      return i > 0 && same(positions[i - 1], positions[i], d) ? 0 : n;
   }

   private static boolean same(MyPosition a, MyPosition b, int d) {
      for (int k = 0; k <= d; k++) {
         if (!a.getMembers()[k].getUniqueName().equals(b.getMembers()[k].getUniqueName())) {
            return false;
         }
      }
      return true;
   }
}
