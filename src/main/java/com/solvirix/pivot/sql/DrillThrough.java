/*
 * Runs a SQL query on the data source of an OLAP schema and shows the returned rows in a Swing
 * dialog. getInstance creates one shared instance from the first schema it is given. executeQuery
 * turns the result set into a ResultTableModel inside a ResultPanel and shows it in the dialog,
 * which getDialog builds once and reuses. Both the instance and the dialog are created only while
 * the static ResultTableModel.state is 0.
 */
package com.solvirix.pivot.sql;

import com.solvirix.pivot.olap.MySchema;
import com.solvirix.pivot.util.AppLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;
import javax.swing.JDialog;

import ji18n.PivotLanguage;

public class DrillThrough {

    private static DrillThrough instance = null;
    /**
     * Once the instance exists, the schema passed in is ignored; if ResultTableModel.state is not
     * 0 before the first call, null is returned.
     */
    public synchronized static DrillThrough getInstance(MySchema schema) {
        if (ResultTableModel.state == 0 && instance == null) {
            instance = new DrillThrough(schema!=null?schema.getDataSource():null);
        }
        return instance;
    }


    private DataSource dataSource = null;
    private DrillThrough(DataSource dataSource) {
        super();
        this.dataSource = dataSource;
    }

    private JDialog dialog = null;
    public void executeQuery(String queryString) {
        try (Connection connection = dataSource.getConnection();
                Statement statement = connection.createStatement()) {
            statement.execute(queryString);
            AppLogger.debug(this, queryString);
            // getResultSet is null when the statement produced an update count, and
            // ResultTableModel then builds an empty model; the model copies all rows in its
            // constructor, so the try block can close the statement and connection afterwards.
            ResultSet resultSet = statement.getResultSet();

            ResultPanel resultPanel = new ResultPanel(new ResultTableModel(resultSet));
            getDialog().setContentPane(resultPanel);
            getDialog().pack();
            getDialog().setVisible(true);
        } catch (SQLException e) {
            AppLogger.error(e);
        }
    }

    public JDialog getDialog() {
        if (ResultTableModel.state == 0) {
            if (dialog == null) {
                dialog = new JDialog();
                dialog.setTitle((PivotLanguage.getInstance()).translate("Pivot.DrillThroughTable"));      //$NON-NLS-1$
                dialog.setLocationRelativeTo(null);
            }
            // brings the dialog to the front without keeping it there
            dialog.setAlwaysOnTop(true);
            dialog.setAlwaysOnTop(false);
        }
        if (AppLogger.state != 0) {
            ResultTableModel.state++;
        }
        return dialog;
    }

}
