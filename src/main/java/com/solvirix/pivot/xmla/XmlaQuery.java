/*
 * Wraps one MDX statement so XmlaConnection.execute can send it; getMdx returns it unchanged.
 * Every other query operation reports nothing: the drill, roll-up, toggle and sort methods return
 * null instead of new MDX, the axis count is zero, the state flags are false and the mutators do
 * nothing, so callers cannot derive follow-up queries from this class.
 */
package com.solvirix.pivot.xmla;

import com.solvirix.pivot.QueryEngine;
import com.solvirix.pivot.model.AxisModelIf;
import com.solvirix.pivot.model.PivotModel;
import com.solvirix.pivot.olap.MyCube;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.mondrian.MemberOrdinal;

import java.util.List;

public class XmlaQuery implements MyQuery {

	/**
	 * Package-visible and not final, so code in this package can replace the text that getMdx
	 * returns.
	 */
	String statement = null;

	public XmlaQuery(String statement) {
		super();
		this.statement = statement;

	}

	@Override
	public void reset() {

	}

	@Override
	public String drillDownMember(final MyMember member,
			final PivotModel model) {
		return null;
	}

	@Override
	public String drillDownPosition(final int position,
			final MyMember member, final PivotModel model) {
		return null;
	}

	@Override
	public String drillDownReplace(final MyMember member,
			final PivotModel model) {
		return null;
	}

	@Override
	public String toggleMember(final MyMember member,
			final PivotModel model) {
		return null;
	}

	@Override
	public int getAxisCount() {
		return 0;
	}

	@Override
	public MyCube getCube() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public boolean hasNonEmptyAxis() {
		return false;
	}

	@Override
	public String rollUpMember(MyMember member,
			final PivotModel model) {
		return null;
	}

	@Override
	public String rollUpPosition(int position, MyMember member,
			final PivotModel model) {
		return null;
	}

	@Override
	public String rollUpReplace(MyMember member,
			final PivotModel model) {
		return null;
	}

	@Override
	public void setAxisEnabled(final int axisIndex, final boolean enabled) {
	}

	@Override
	public String sortQuery(AxisModelIf.OS order,
			final boolean hierarchize, int position, MyMember member,
			final PivotModel model) {
		return null;
	}

	/**
	 * Running happens through XmlaConnection.execute, not here; this method does nothing.
	 */
	@Override
	public void execute() {

	}

	@Override
	public String getMdx() {
		return statement;
	}

	/**
	 * isEmpty and isNonEmpty both return false, so neither state is reported for this query.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean isModified() {
		return false;
	}

	@Override
	public QueryEngine getQueryModel() {
		return null;
	}

	@Override
	public boolean isRefreshRequired() {
		return false;
	}

	@Override
	public boolean isNonEmpty() {
		return false;
	}

	@Override
	public void setDrillEnabled(boolean enabled) {
	}

	@Override
	public String drillDown(int position, MyMember member,
			final PivotModel model, final int top) {
		return null;
	}

	/**
	 * drill ignores the tuple and the top limit and yields null like the other navigation methods.
	 */
	@Override
	public String drill(final List<MemberOrdinal> tuple,
			final PivotModel model, final int top) {
		return null;
	}
}
