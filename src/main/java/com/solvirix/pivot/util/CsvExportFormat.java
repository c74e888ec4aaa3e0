/*
 * Renders pivot export pieces as CSV text. Every cell, header, row header, preamble and postamble
 * becomes the value wrapped in the quote string and followed by the delimiter. Rows end with a CR
 * LF pair, and there is no document header, footer or row prefix. Colour and span arguments are
 * ignored.
 */
package com.solvirix.pivot.util;

import java.awt.Color;

/**
* <code>ExportFormat</code> that exports CSV format.
*/
class CsvExportFormat implements ExportFormat {

   private static final String LINE_SEPARATOR = "\r\n";  //$NON-NLS-1$

  private final String quote, delimiter, escapedQuote;
  /**
* Constructs object using the specified quote string (e.g. ") and column delimiter (e.g. ,)
*/
   public CsvExportFormat (String q, String del) {
      quote=q;
      delimiter=del;

      // A quote inside a value is written twice: with quote " the value a"b becomes "a""b".
      StringBuilder eq = new StringBuilder();
      eq.append(quote).append(quote);
      escapedQuote = eq.toString();

   }
   @Override
   public String dataCell (String value, Color background, Color foreground) {
      return quoteValue(value);
   }
   @Override
   public String headerCell (String value, int rowspan, int colspan, Color background) {
      return quoteValue(value);
   }
   @Override
   public String getFooter () {
      return "";  //$NON-NLS-1$
   }
   @Override
   public String getHeader () {
      return "";  //$NON-NLS-1$
   }
   @Override
   public String openRow () {
      return "";  //$NON-NLS-1$
   }
   @Override
   public String closeRow () {
      return LINE_SEPARATOR;
   }
   @Override
   public String getTypeName () {
      return getExportType().name();
   }
   @Override
   public ExcelExport.ExportType getExportType () {
      return ExcelExport.ExportType.Csv;
   }
   @Override
   public String rowHeaderCell (String value, int rowspan, Color background, Color foreground) {
      return quoteValue(value);
   }
   @Override
   public String stripFontTags (String value) {
      // Tags are stripped before &lt; and &gt; are decoded, so decoded angle brackets survive:
      // <b>a &lt; b</b> becomes a < b.
      return value.replaceAll("<[^>]*>","").replace("&lt;","<").replace("&gt;",">");  //$NON-NLS-1$
   }

   private String quoteValue(String value) {
      StringBuilder sb = new StringBuilder();
      sb.append(quote);
      if(value==null) {
          sb.append("");
      } else {
          sb.append(value.replace(quote, escapedQuote));
      }
      sb.append(quote);
      // Each cell, the last one in a row included, ends with the delimiter, so cells a and b with
      // quote " and delimiter , give "a","b", before the line break.
      sb.append(delimiter);
      return sb.toString();
   }
   @Override
   public String getFileExtension() {
       return ".csv";
   }
    @Override
    public boolean isMultiSheet() {
        return true;
    }
    @Override
    public String getPostamble(String value) {
        return quoteValue(value);
    }
    @Override
    public String getPreamble(String value) {
        return quoteValue(value);
    }
}
