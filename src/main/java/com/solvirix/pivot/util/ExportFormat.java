/*
 * Contract for one export format. Each method returns either a markup fragment (document header
 * and footer, row open and close, header, row-header and data cells) or a format property such as
 * type name, sheet mode or file extension.
 */
package com.solvirix.pivot.util;

import java.awt.Color;

interface ExportFormat
{
   public String getTypeName();

   public ExcelExport.ExportType getExportType();

   public String getPreamble(String title);

   public String getPostamble(String title);

   public String getHeader();

   public boolean isMultiSheet();


   public String stripFontTags(String input);

   public String getFooter();

   public String closeRow();

   public String openRow();

   /**
    * The row and column spans are counts of grid cells the heading covers; ExcelHtmlFormat writes
    * them straight into rowspan and colspan attributes.
    */
   public String headerCell(String content, int rowspan, int colspan, Color backgroundColor);

   public String rowHeaderCell(String content, int rowspan, Color backgroundColor, Color fontColor);

   public String dataCell(String content, Color backgroundColor, Color fontColor);

   public String getFileExtension();
}
