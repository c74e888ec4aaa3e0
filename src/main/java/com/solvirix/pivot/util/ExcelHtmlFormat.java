/*
 * Builds an HTML table that spreadsheet software can open as an .xls file by returning string
 * fragments for a caller to concatenate. The header opens the html, body and table elements, and
 * the footer closes them. The output is well-formed only when getHeader comes first, each row sits
 * between openRow and closeRow with its cell calls in between, and getFooter comes last. The class
 * keeps no per-export state, so one instance can serve any number of exports.
 */
package com.solvirix.pivot.util;

import java.awt.Color;

/**
 * Excel compatible HTML table
 */
class ExcelHtmlFormat implements ExportFormat
{
   /**
    * Fixed document start: Office namespaces, a UTF-8 content type, and style rules that show '.'
    * as the decimal separator and ',' as the thousands separator, keep br breaks inside one cell,
    * and define the col-heading and row-heading classes used by headerCell and rowHeaderCell. It
    * ends with an open table tag that only CLOSE_TABLE_TAG closes.
    */
   private static final String HEADER_HTML = "<html xmlns:o=\"urn:schemas-microsoft-com:office:office\" xmlns=\"http://www.w3.org/TR/REC-html40\">\n" +
            "<head>\n" +
            "	<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></meta>\n" +
            "	<meta name=\"ProgId content=Excel.Sheet\"></meta><style>\n" +
            "	 table \n" +
            "		 {mso-displayed-decimal-separator:\"\\.\"; \n" +
            "		 mso-displayed-thousand-separator:\"\\,\";} \n" +
            " 	 @page \n" +
            " 	 	 {margin:1.0in .75in 1.0in .75in; \n" +
            " 	 	 mso-header-margin:.5in; \n" +
            " 	 	 mso-footer-margin:.5in;} \n" +
            " 	 tr \n" +
            " 	 	 {mso-height-source:auto;} \n" +
            " 	 col \n" +
            " 	 	 {mso-width-source:auto;} \n" +
            " 	 br \n" +
            " 	 	 {mso-data-placement:same-cell;} \n" +
            " 	 .basestyle \n" +
            " 	 	 {mso-number-format:General; \n" +
            " 	 	 text-align:general; \n" +
            " 	 	 vertical-align:bottom; \n" +
            " 	 	 white-space:nowrap; \n" +
            " 	 	 mso-rotate:0; \n" +
            " 	 	 mso-background-source:auto; \n" +
            " 	 	 mso-pattern:auto; \n" +
            " 	 	 color:windowtext; \n" +
            " 	 	 font-size:10.0pt; \n" +
            " 	 	 font-weight:400; \n" +
            " 	 	 font-style:normal; \n" +
            " 	 	 text-decoration:none; \n" +
            " 	 	 font-family:Arial; \n" +
            " 	 	 mso-generic-font-family:auto; \n" +
            " 	 	 mso-font-charset:0; \n" +
            " 	 	 border:none; \n" +
            " 	 	 mso-protection:locked visible; \n" +
            " 	 	 mso-style-name:Normal; \n" +
            " 	 	 mso-style-id:0;} \n" +
            " 	 \n" +
            " 	 .col-heading \n" +
            " 	 	 {mso-style-parent:basestyle; \n" +
            " 	 	 font-weight:700; \n" +
            " 	 	 font-family:\"Arial Unicode MS\"; \n" +
            " 	 	 mso-generic-font-family:auto; \n" +
            " 	 	 mso-font-charset:0; \n" +
            " 	 	 text-align:left; \n" +
            " 	 	 vertical-align:middle; \n" +
            " 	 	 border:.5pt solid black; \n" +
            " 	 	 mso-pattern:auto none;} \n" +
            " \n" +
            " 	 .row-heading \n" +
            " 	 	 {mso-style-parent:basestyle; \n" +
            " 	 	  font-weight:700; \n" +
            " 	 	 font-family:\"Arial Unicode MS\"; \n" +
            " 	 	 mso-generic-font-family:auto; \n" +
            " 	 	 mso-font-charset:0; \n" +
            " 	 	 text-align:left; \n" +
            " 	 	 vertical-align:top; \n" +
            " 	 	 border-top:.5pt solid black; \n" +
            " 	 	 border-right:.5pt solid black; \n" +
            " 	 	 border-bottom:none; \n" +
            " 	 	 border-left:.5pt solid black; \n" +
            " 	 	 mso-pattern:auto none;} \n" +
            " \n" +
            " 	 .dataitem \n" +
            " 	 	 {mso-style-parent:basestyle; \n" +
            " 	 	 font-family:\"Arial Unicode MS\"; \n" +
            " 	 	 mso-generic-font-family:auto; \n" +
            " 	 	 mso-font-charset:0; \n" +
            " 	 	 text-align:right; \n" +
            " 	 	 vertical-align:top; \n" +
            " 	 	 border:.5pt solid black; \n" +
            " 	 	 background:white; \n" +
            " 	 	 mso-pattern:auto none;} \n" +
            " \n" +
            " 	 	 </style>\n" +
            " 	</head>\n" +
            "	<body>\n" +
            "		<table border=\"1\">";

   /**
    * Row tags carry three tabs and cell tags four, so rows nest one level inside the two-tab table
    * tag and cells one level inside rows.
    */
   private static final String OPEN_ROW_TAG = "\n\t\t\t<tr>";
   /**
    * Stands in for null or empty cell content, so no cell is written with nothing inside it.
    */
   private static final String NBSP = "&nbsp;";
   private static final String CLOSE_ROW_TAG = "\n\t\t\t</tr>";
   private static final String CLOSE_TABLE_TAG = "\n\t\t</table>\n" +
            "	</body>\n" +
            "</html>";

   ExcelHtmlFormat()
   {
   }

   @Override
   public String getTypeName()
   {
      // Reuses the enum constant's name, so this always returns "Excel".
      return getExportType().name();
   }

   @Override
   public ExcelExport.ExportType getExportType()
   {
      return ExcelExport.ExportType.Excel;
   }

   @Override
   public String getPreamble(String title)
   {
      // Both wrappers are empty whatever the title, because the header and footer produce the
      // whole document.
      return "";
   }

   @Override
   public String getPostamble(String title)
   {
      return "";
   }

   @Override
   public boolean isMultiSheet()
   {
      // False because every row goes into the single table that the header opens.
      return false;
   }

   @Override
   public String getHeader()
   {
      return HEADER_HTML;
   }

   @Override
   public String openRow()
   {
      return OPEN_ROW_TAG;
   }

   @Override
   public String headerCell(String content, int rowspan, int colspan, Color backgroundColor)
   {
      // Null or empty content is replaced first, so content is never null when replaceAll runs
      // below.
      if (content == null || content.length() == 0)
      {
         content = NBSP;
      }
      // In the replacement string the backslash only quotes the '&', so each space becomes &nbsp;.
      // For example, "Q1 Total" becomes "Q1&nbsp;Total", keeping the words together in the nowrap
      // cell.
      content = content.replaceAll(" ", "\\&nbsp;");
      StringBuilder sb = new StringBuilder();
      sb.append("\n\t\t\t\t<th class=\"col-heading\" text-align=\"center\" vertical-align=\"top\" nowrap=\"nowrap\"");
      // Each colour channel is printed as two lowercase hex digits, so Color(255, 128, 0) gives
      // bgcolor="#ff8000". Alpha is ignored, and a null colour throws NullPointerException from
      // getRed.
      sb.append(" colspan=\"").append(colspan).append("\" rowspan=\"").append(rowspan).append("\" bgcolor=\"#").
               append(String.format("%02x", backgroundColor.getRed())).
               append(String.format("%02x", backgroundColor.getGreen())).
               append(String.format("%02x", backgroundColor.getBlue())).append("\">");
      sb.append(content);
      sb.append("</th>");
      return sb.toString();
   }

   @Override
   public String rowHeaderCell(String content, int rowspan, Color backgroundColor, Color fontColor)
   {
      if (content == null || content.length() == 0)
      {
         content = NBSP;
      }
      content = content.replaceAll(" ", "\\&nbsp;");
      StringBuilder sb = new StringBuilder();
      // Row headers always span one column and use the row-heading class; only the row span comes
      // from the caller.
      sb.append("\n\t\t\t\t<th class=\"row-heading\" text-align=\"left\" vertical-align=\"top\" nowrap=\"nowrap\"");
      // The font colour follows the background as a color attribute in the same #rrggbb form, so
      // Color.BLACK gives color="#000000".
      sb.append(" colspan=\"1\" rowspan=\"").append(rowspan).append("\" bgcolor=\"#").
               append(String.format("%02x", backgroundColor.getRed())).
               append(String.format("%02x", backgroundColor.getGreen())).
               append(String.format("%02x", backgroundColor.getBlue())).append("\"").
               append(" color=\"#").
               append(String.format("%02x", fontColor.getRed())).
               append(String.format("%02x", fontColor.getGreen())).
               append(String.format("%02x", fontColor.getBlue())).
               append("\">");
      sb.append(content);
      sb.append("</th>");
      return sb.toString();
   }

   @Override
   public String dataCell(String content, Color backgroundColor, Color fontColor)
   {
      if (content == null || content.length() == 0)
      {
         content = NBSP;
      }
      content = content.replaceAll(" ", "\\&nbsp;");
      StringBuilder sb = new StringBuilder();
      // Data cells span exactly one row and one column and name no style class, so their colours
      // come only from the bgcolor and color attributes written here.
      sb.append("\n\t\t\t\t<td xmlns:x=\"urn:schemas-microsoft-com:office:excel\" text-align=\"left\" vertical-align=\"top\" nowrap=\"nowrap\"");
      sb.append(" colspan=\"1\" rowspan=\"1");
      sb.append("\" bgcolor=\"#").
               append(String.format("%02x", backgroundColor.getRed())).
               append(String.format("%02x", backgroundColor.getGreen())).
               append(String.format("%02x", backgroundColor.getBlue())).append("\"").
               append(" color=\"#").
               append(String.format("%02x", fontColor.getRed())).
               append(String.format("%02x", fontColor.getGreen())).
               append(String.format("%02x", fontColor.getBlue())).
               append("\"").
               append(">");
      sb.append(content);
      sb.append("</td>");
      return sb.toString();
   }

   @Override
   public String closeRow()
   {
      return CLOSE_ROW_TAG;
   }

   @Override
   public String getFooter()
   {
      return CLOSE_TABLE_TAG;
   }

   @Override
   public String stripFontTags(String input)
   {
      // Unwraps FONT tags around escaped markup. For example, <FONT color="red">&lt;b&gt;</FONT>
      // first loses everything up to and including the first ">&lt;", which becomes "&lt;", and
      // then "&gt;</FONT>" becomes "&gt;", leaving &lt;b&gt;. The pattern is case-sensitive, its
      // greedy .* stops at line breaks, and null input throws NullPointerException.
      return input.replaceAll("<FONT.*>&lt;", "&lt;").replace("&gt;</FONT>", "&gt;");
   }

   @Override
   public String getFileExtension()
   {
      // Includes the leading dot, so it can be appended directly to a base file name.
      return ".xls";
   }
}
