package com.solvirix.pivot.util;

/**
* Enumeration of the supported export types.
*/
enum ExcelExport$ExportType {
   Excel,
   Csv
}
