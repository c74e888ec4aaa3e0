/*
 * Copies a JDBC result set into a Swing table model whose cells are all strings, so the rows stay
 * readable after the statement is closed. Integer and numeric columns go through shared number
 * formatters built from the theme's decimal formats, dates go through a default DateFormatter, and
 * other types keep their string value. SQL NULL becomes a null cell, and a null result set gives
 * an empty model. The static state counter is shared with DrillThrough.
 */
package com.solvirix.pivot.sql;

import com.solvirix.pivot.ThemeRegistry;
import com.solvirix.pivot.util.AppLogger;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.NumberFormatter;

public class ResultTableModel
extends DefaultTableModel {
    /**
     * Shared by every instance; used for DECIMAL, FLOAT and DOUBLE columns and for integer-like
     * columns whose scale is above 0.
     */
    private static final NumberFormatter decimalFormatter = new NumberFormatter(ThemeRegistry.getTheme()
            .getHelper()
            .getDecimalFormat("#,##0.00"));      //$NON-NLS-1$
    private static final NumberFormatter integerFormatter = new NumberFormatter(ThemeRegistry.getTheme()
            .getHelper()
            .getDecimalFormat("#,##0"));          //$NON-NLS-1$
    private static final DateFormatter dateFormatter = new DateFormatter();

    public ResultTableModel(ResultSet resultSet) {
        super();

        if (resultSet!=null) {
            loadResultSet(resultSet);
        } else {
            this.setDataVector(new Vector(), new Vector());
        }
    }

    /**
     * Reads all rows of the result set into the model, formatting numbers and dates.
     *
     * @param resultSet
     */
    public void loadResultSet(ResultSet resultSet) {
        Vector<Vector<String>> rowData = new Vector<Vector<String>>();
        Vector<String> colNames = null;
        try {
            ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
            int numberOfColumns = resultSetMetaData.getColumnCount();
            colNames = new Vector<String>(numberOfColumns);
            for (int i = 1; i <= numberOfColumns; i++) {
                colNames.add(resultSetMetaData.getColumnLabel(i));
            }

            int rowCounter = 0;
            while (resultSet.next()) {
                Vector<String> columnData;
                columnData = new Vector<String>(numberOfColumns);
                for (int i = 1; i <= numberOfColumns; i++) {
                    AppLogger.debug(this, resultSetMetaData.getColumnType(i));

                    Object val = null;

                    switch (resultSetMetaData.getColumnType(i)) {
                    case java.sql.Types.BIGINT:
                    case java.sql.Types.NUMERIC:
                    case java.sql.Types.INTEGER:
                        try {
                            // The scale picks the pattern: a NUMERIC(10,2) column has scale 2 and
                            // gets #,##0.00, while an INTEGER column has scale 0 and gets #,##0,
                            // so it shows no fractional digits.
                            val = (resultSetMetaData.getScale(i) > 0 ? decimalFormatter : integerFormatter).valueToString(
                                    new Double(resultSet.getDouble(i)));
                        } catch (ParseException p) {
                            // If formatting fails, the driver's own text for the value is shown
                            // instead.
                            val = resultSet.getString(i);
                        }
                        break;
                    case java.sql.Types.DECIMAL:
                    case java.sql.Types.FLOAT:
                    case java.sql.Types.DOUBLE:
                        try {
                            // These types always show two decimals, whatever the column's declared
                            // scale.
                            val = decimalFormatter.valueToString(
                                    new Double(resultSet.getDouble(i)));
                        } catch (ParseException p) {
                            val = resultSet.getString(i);
                        }
                        break;
                    case java.sql.Types.DATE:
                        try {
                            val = dateFormatter.valueToString(
                                    resultSet.getDate(i));
                        } catch (ParseException p) {
                            val = resultSet.getString(i);
                        }
                        break;
                    default:
                        val = resultSet.getString(i);
                    }
                    // wasNull refers to the last value read, which is this column; it is needed
                    // because getDouble returns 0 for SQL NULL, which would otherwise show as
                    // 0.00.
                    if (resultSet.wasNull()) {
                        val = null;
                    }

                    // Every branch leaves a String or null in val, so the cast holds.
                    columnData.add((String)val);
                }
                rowData.add(columnData);
                rowCounter++;
            }
        } catch (SQLException s) {
            // Rows read before the failure are kept and are still loaded below.
            AppLogger.error(this, s);
        }
        this.setDataVector(rowData, colNames);
    }

    public static int state = 0;
}
