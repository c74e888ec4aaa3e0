package com.solvirix.pivot.model;

import javax.swing.table.DefaultTableColumnModel;

/**
 * Column model of a data grid whose view columns carry their model index.
 */
public class PivotColumnModel extends DefaultTableColumnModel {
}
