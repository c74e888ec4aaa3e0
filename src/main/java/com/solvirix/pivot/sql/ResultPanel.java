/*
 * Shows a ResultTableModel in a JTable inside a scroll pane filling the panel. The table and
 * scroll pane are built lazily on first getter call, so both constructors get them through
 * initLayout. setResultModel swaps the model and refreshes the panel, and getResultModel casts the
 * current model back.
 */
package com.solvirix.pivot.sql;

import com.solvirix.pivot.util.AppLogger;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class ResultPanel
extends JPanel {

	private JScrollPane jScrollPane1 = null;
	private JTable table = null;
	
	public ResultPanel(ResultTableModel dm) {
		super();
		// getTable builds the table before initLayout wraps it, and the model set here is kept.
		getTable().setModel(dm);
		initLayout();
		if (ResultTableModel.state != 0) {
			AppLogger.state++;
		}
	}

	public ResultPanel() {
		super();
		initLayout();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initLayout() {
		this.setLayout(new BorderLayout());
		this.add(getJScrollPane1(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane1() {
		if(jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getTable());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes table	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getTable() {
		// Built once, with the default Object renderer right-aligned, so columns using that
		// renderer show right-aligned values.
		if(table == null) {
			table = new JTable();
			((JLabel)table.getDefaultRenderer(Object.class)).setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return table;
	}

	/**
	 * @param resultModel the resultModel to set
	 */
	public void setResultModel(ResultTableModel resultModel) {
		this.getTable().setModel(resultModel);
		// Revalidate and repaint so columns from the new model are laid out and drawn.
		this.revalidate();
		this.repaint();
	}
	/**
	 * @return the resultModel
	 */
	public ResultTableModel getResultModel() {
		return (ResultTableModel) this.getTable().getModel();
	}
}
