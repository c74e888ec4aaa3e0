/*
 * Maps pivot navigation onto an MDX query kept in an MdxQuery builder. Each drill, roll-up, toggle
 * or sort reads one axis expression, rewrites it with a fresh ExpressionSolver for the given
 * model, and stores it back. It then strips null members and returns the new MDX text. The
 * member's ordinal picks the axis. Position-based operations also read the same-numbered axis of
 * the context's current result, so a result must be loaded before they run.
 */
package com.solvirix.pivot.olap.xmla;

import com.solvirix.pivot.QueryEngine;
import com.solvirix.pivot.model.AxisModelIf;
import com.solvirix.pivot.model.PivotModel;
import com.solvirix.pivot.olap.MyCube;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.olap.mondrian.MemberOrdinal;
import com.solvirix.pivot.query.ExpressionSolver;
import com.solvirix.pivot.query.MdxQuery;
import com.solvirix.pivot.query.MemberFilter;
import com.solvirix.pivot.query.MyExp;

import java.util.List;

import javax.xml.soap.SOAPElement;

import com.solvirix.pivot.util.AppLogger;

public class XmlaQuery implements MyQuery {

	/**
	 * This is set from the XmlaResultContext passed to the constructor. getResult casts it back
	 * and serves as the filter for getAxis.
	 */
	protected MemberFilter context = null;
	MdxQuery expressionBuilder = null;
	protected MyCube cube = null;
	QueryEngine queryModel = null;
	private boolean refreshRequired = false,
					drillEnabled = false;

	protected XmlaQuery(XmlaResultContext context, SOAPElement root, String cubeName) {
		this.context = context;
		expressionBuilder = new MdxQuery(cubeName);
		// The cube takes its name from the builder's getCube rather than directly from the
		// argument.
		cube = new XmlaCube(expressionBuilder.getCube(), context);
	}

	@Override
	public void reset() {
	}

	@Override
	public String drillDownMember(MyMember member, PivotModel model) {
		int ordinal = member.getOrdinal();
		// This is the read-solve-write sequence shared by all navigation methods. stripNullMembers
		// runs after setAxis so the returned text reflects the cleaned builder state.
		MyExp exp = expressionBuilder.getAxis(ordinal, context);
		ExpressionSolver solver = createSolver(model);
		MyExp exp2 = solver.drillDownMember(exp, member);
		expressionBuilder.setAxis(ordinal, exp2);
		expressionBuilder.stripNullMembers();
		return expressionBuilder.toString();
	};

	@Override
	public String drillDownReplace(MyMember member, PivotModel model) {
		int ordinal = member.getOrdinal();
		MyExp exp = expressionBuilder.getAxis(ordinal, context);
		ExpressionSolver solver = createSolver(model);
		MyExp exp2 = solver.drillDownReplace(exp, member);
		expressionBuilder.setAxis(ordinal, exp2);
		expressionBuilder.stripNullMembers();
		return expressionBuilder.toString();
	};
	
	/**
	 * Creates new instance of ExpressionSolver for the given model
	 */
	private ExpressionSolver createSolver(PivotModel model) {
		// A new solver is built per call, so only the builder carries state between operations.
		return new ExpressionSolver(model);
	};
	
	@Override
	public String toggleMember(MyMember member, PivotModel model) {
		int ordinal = member.getOrdinal();
		MyExp exp = expressionBuilder.getAxis(ordinal, context);
		ExpressionSolver solver = createSolver(model);
		MyExp exp2 = solver.toggleMember(exp, member);
		expressionBuilder.setAxis(ordinal, exp2);
		expressionBuilder.stripNullMembers();
		return expressionBuilder.toString();
	};

	@Override
	public String rollUpMember(MyMember member, PivotModel model) {
		int ordinal = member.getOrdinal();
		MyExp exp = expressionBuilder.getAxis(ordinal, context);
		ExpressionSolver solver = createSolver(model);
		MyExp exp2 = solver.rollUpMember(exp, member);
		expressionBuilder.setAxis(ordinal, exp2);
		expressionBuilder.stripNullMembers();
		return expressionBuilder.toString();
	};

	@Override
	public String rollUpReplace(MyMember member, PivotModel model) {
		int ordinal = member.getOrdinal();
		MyExp exp = expressionBuilder.getAxis(ordinal, context);
		ExpressionSolver solver = createSolver(model);
		MyExp exp2 = solver.rollUpReplace(exp, member);
		expressionBuilder.setAxis(ordinal, exp2);
		expressionBuilder.stripNullMembers();
		return expressionBuilder.toString();
	};

	@Override
	public String drillDown(int position, MyMember member, PivotModel model, int top) {
		int ordinal = member.getOrdinal();
		MyExp exp = expressionBuilder.getAxis(ordinal, context);
		ExpressionSolver solver = createSolver(model);
		// The result axis is looked up with the member's ordinal. It must exist in the current
		// result, or the array access throws.
		MyExp exp2 = solver.drillDownPosition(exp, member, getResult().getAxes()[ordinal], position, top);
		expressionBuilder.setAxis(ordinal, exp2);
		expressionBuilder.stripNullMembers();
		return expressionBuilder.toString();
	};

	@Override
	public String drillDownPosition(int position, MyMember member, PivotModel model) {
		// The model's top setting is used as the limit here, whereas drill supplies its own
		// amount.
		return drillDown(position, member, model, model.getTop());
	};
	
	@Override
	public String rollUpPosition(int position, MyMember member, PivotModel model) {
		int ordinal = member.getOrdinal();
		MyExp exp = expressionBuilder.getAxis(ordinal, context);
		ExpressionSolver solver = createSolver(model);
		MyExp exp2 = solver.rollUpPosition(exp, member, getResult().getAxes()[ordinal], position);
		expressionBuilder.setAxis(ordinal, exp2);
		expressionBuilder.stripNullMembers();
		return expressionBuilder.toString();		
	};
	
	@Override
	public String sortQuery(AxisModelIf.OS sortMode, boolean hierarchize, int position, MyMember member, PivotModel model) {
		int ordinal = member.getOrdinal();
		// In debugMode 0, members on axis 1 are refused with a warning and the MDX comes back
		// unchanged. In any other debugMode it is always returned unchanged.
		if (XmlaResultContext.debugMode == 0) {
			if (ordinal == 1) {
				AppLogger.warn(this, "wrong sorting axis");			
				return expressionBuilder.toString();
			};
		} else return expressionBuilder.toString();
		// Sorting always rewrites query axis 1, taking its positions from result axis 0 and its
		// limit from the model's top setting.
		MyExp exp = expressionBuilder.getAxis(1, context);
		ExpressionSolver solver = createSolver(model);
		MyExp exp2 = solver.sort(sortMode, hierarchize, exp, getResult().getAxes()[0], position, model.getTop());
		expressionBuilder.setAxis(1, exp2);
		expressionBuilder.stripNullMembers();
		return expressionBuilder.toString();				
	};

	@Override
	public int getAxisCount() {
		return expressionBuilder.countAxes();
	};
	
	@Override
	public MyCube getCube() {
		return cube;
	};

	@Override
	public String getName() {
		return expressionBuilder.getHeader();
	};

	@Override
	public boolean hasNonEmptyAxis() {
		// In debugMode 0 the answer is true when rows or columns are non-empty, and false only
		// when neither is.
		boolean nonEmpty = expressionBuilder.isNonEmptyRows();
		if (XmlaResultContext.debugMode == 0) {
			if (!nonEmpty) {
			      nonEmpty = expressionBuilder.isNonEmptyColumns();
			      if (XmlaResultContext.debugMode != 0) return nonEmpty;
			      if (!nonEmpty) return false;
			};
			nonEmpty = true;
		};
		return nonEmpty;
	};

	@Override
	public void setAxisEnabled(int axisNmb, boolean value) {
		int mode = XmlaResultContext.debugMode;
		// In debugMode 0, axis 0 sets the columns' non-empty flag and every other axis number sets
		// the rows' flag. In any other debugMode only rows are set.
		if (mode == 0) {
			switch (axisNmb) {
			case 0: {
				    expressionBuilder.setNonEmptyColumns(value);
				    return;
			}
			default: {
				    expressionBuilder.setNonEmptyRows(value);
				    return;
			}
			}
		}
		if (mode == 0) return;
		expressionBuilder.setNonEmptyRows(value);
	}

	@Override
	public void execute() {
		expressionBuilder.swapAxes();
	}
	
	@Override
	public String getMdx() {
		return expressionBuilder.toString();
	}
	
	@Override
	public boolean isRefreshRequired() {
		return refreshRequired;
	};
	
	@Override
	public boolean isModified() {
		return expressionBuilder.isNonEmptyColumns();
	};

	@Override
	public boolean isEmpty() {
		return expressionBuilder.isNonEmptyRows();
	}
	
	@Override
	public QueryEngine getQueryModel() {
		return this.queryModel;
	};

	public void setQueryModel(QueryEngine queryModel) {
		this.queryModel = queryModel;
	};

	/** The result whose axes the drill and sort operations read. */
	protected MyResult getResult() {
		return ((XmlaResultContext) context).getResult();
	}

	@Override
	public boolean isNonEmpty() {
		return drillEnabled;
	};

	@Override
	public void setDrillEnabled(boolean drillEnabled) {
		this.drillEnabled = drillEnabled; 
		// Changing the drill flag also clears the refresh-required flag.
		refreshRequired = false;
	};

	@Override
	public String drill(List<MemberOrdinal> members, PivotModel model, int amount) {
		// Only in debugMode 0 does this drill, and only the first member. Its ordinal is passed as
		// the position and amount as the top limit. A null or empty list, or a nonzero debugMode,
		// returns null.
		if (XmlaResultContext.debugMode == 0) {
			if (members != null && !members.isEmpty()) {
				if (members.size() > 1) {
					AppLogger.warn(this,
							"Drilling is implemented only to the first element");
				}
				MemberOrdinal first = members.get(0);
				return drillDown(first.getOrdinal(), first.getMember(), model, amount);
			}
			AppLogger.warn(this, "Cannot drill to empty list of members");
		}
		return null;
	}

}
