package com.solvirix.pivot.query;

import com.solvirix.pivot.model.AxisModelIf;
import com.solvirix.pivot.model.PivotModel;
import com.solvirix.pivot.olap.MyAxis;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rewrites one axis expression for a drill, roll-up or sort operation on a member.
 */
public class ExpressionSolver
{
    /** Gives the tuples that stand for the tuple at the given index; slot is the place of the member's dimension. */
    private interface Rule
    {
        List<MyMember[]> apply(int index, MyMember[] tuple, int slot);
    }

    private final PivotModel model;

    public ExpressionSolver(PivotModel model)
    {
        this.model = model;
    }

    /** Adds the member's children after it: DrilldownMember(axis, {member}) */
    public MyExp drillDownMember(MyExp axis, MyMember member)
    {
        return new MyExp("DrilldownMember(", ")", axis, MyExp.createSet(new MyExp[] { MyExp.memberOf(member) }));
    }

    /** Replaces the member by its children in every tuple of the axis. */
    public MyExp drillDownReplace(MyExp axis, MyMember member)
    {
        return tuples(axisOf(member), member, (i, tuple, slot) -> same(tuple[slot], member) ? children(tuple, slot, 0) : one(tuple));
    }

    /** Drills the member down if it is not expanded, else rolls it up (undoing a former toggle). */
    public MyExp toggleMember(MyExp axis, MyMember member)
    {
        MyExp set = MyExp.createSet(new MyExp[] { MyExp.memberOf(member) });
        if(axis.getType() == MyExp.TYPE.TOGGLE_DRILL_STATE && axis.getArgument(1).toString().equals(set.toString())) return axis.getArgument(0);
        return new MyExp("ToggleDrillState(", ")", axis, set);
    }

    /** Removes the member's descendants from the axis (undoing a former drill down of the member). */
    public MyExp rollUpMember(MyExp axis, MyMember member)
    {
        MyExp set = MyExp.createSet(new MyExp[] { MyExp.memberOf(member) });
        if(axis.getType() == MyExp.TYPE.DRILL_DOWN_MEMBERS && axis.getArgument(1).toString().equals(set.toString())) return axis.getArgument(0);
        String current = member.getDimension().getUniqueName() + ".CurrentMember", name = member.getUniqueName();
        return new MyExp("Filter(", ")", axis, new MyExp("NOT (Ancestor(" + current + ", " + name + ".Level) IS " + name + " AND NOT (" + current + " IS " + name + "))", false));
    }

    /** Replaces the children (and deeper descendants) of the member's parent by the parent. */
    public MyExp rollUpReplace(MyExp axis, MyMember member)
    {
        MyMember parent = member.getParentMember();
        if(parent == null) return axis;
        return tuples(axisOf(member), member, (i, tuple, slot) -> isDescendant(tuple[slot], parent) ? one(with(tuple, slot, parent)) : one(tuple));
    }

    /** Adds the member's children (the first top ones if top > 0) after the tuple at the position. */
    public MyExp drillDownPosition(MyExp exp, MyMember member, MyAxis axis, int position, int top)
    {
        return tuples(axis, member, (i, tuple, slot) -> {
            List<MyMember[]> result = new ArrayList<MyMember[]>(one(tuple));
            if(i == position) result.addAll(children(tuple, slot, top));
            return result;
        });
    }

    /** Removes the tuples drilled down from the member at the position. */
    public MyExp rollUpPosition(MyExp exp, MyMember member, MyAxis axis, int position)
    {
        MyMember[] origin = axis.getPositions()[position].getMembers();
        return tuples(axis, member, (i, tuple, slot) -> {
            for(int j = 0; j < tuple.length; j++)
            {
                if(j != slot && !same(tuple[j], origin[j])) return one(tuple);
            }
            return isDescendant(tuple[slot], member) ? Collections.<MyMember[]>emptyList() : one(tuple);
        });
    }

    /**
     * Orders the axis by the tuple of the column at the position: ASC/DESC keep the
     * hierarchy, BASC/BDESC break it; top > 0 keeps the top n tuples. A former sort is replaced.
     */
    public MyExp sort(AxisModelIf.OS order, boolean hierarchize, MyExp axis, MyAxis columns, int position, int top)
    {
        if(axis.getType() == MyExp.TYPE.ORDER)
        {
            axis = axis.getArgument(0);
            if(axis.getType() == MyExp.TYPE.HIERARCHIZE) axis = axis.getArgument(0);
            if(axis.getHead().equalsIgnoreCase("TopCount(")) axis = axis.getArgument(0);
        }
        String name = order.name();
        if(!name.startsWith("ASC") && !name.startsWith("DESC")) return axis;
        MyExp tuple = tupleOf(columns.getPositions()[position].getMembers());
        if(top > 0) axis = new MyExp("TopCount(", ")", axis, new MyExp(String.valueOf(top), false), tuple);
        if(hierarchize) axis = new MyExp("Hierarchize(", ")", axis);
        return new MyExp("Order(", ")", axis, tuple, new MyExp((hierarchize ? "" : "B") + (name.startsWith("ASC") ? "ASC" : "DESC"), false));
    }

    /** The explicit set of the axis tuples rewritten by the rule, without repeats. */
    private MyExp tuples(MyAxis axis, MyMember member, Rule rule)
    {
        Map<String, MyExp> items = new LinkedHashMap<String, MyExp>();
        MyPosition[] positions = axis.getPositions();
        for(int i = 0; i < positions.length; i++)
        {
            MyMember[] members = positions[i].getMembers();
            for(MyMember[] tuple : rule.apply(i, members, slot(members, member)))
            {
                MyExp exp = tupleOf(tuple);
                items.putIfAbsent(exp.toString(), exp);
            }
        }
        return MyExp.createSet(items.values().toArray(new MyExp[0]));
    }

    private MyAxis axisOf(MyMember member)
    {
        return model.getResult().getAxes()[member.getOrdinal()];
    }

    private List<MyMember[]> children(MyMember[] tuple, int slot, int top)
    {
        List<MyMember[]> result = new ArrayList<MyMember[]>();
        for(MyMember child : model.getResult().getSchema().getChildMembers(tuple[slot]))
        {
            if(top <= 0 || result.size() < top) result.add(with(tuple, slot, child));
        }
        return result;
    }

    private static MyExp tupleOf(MyMember[] tuple)
    {
        MyExp[] members = new MyExp[tuple.length];
        for(int i = 0; i < tuple.length; i++)
        {
            members[i] = MyExp.memberOf(tuple[i]);
        }
        return members.length == 1 ? members[0] : new MyExp("(", ")", members);
    }

    private static int slot(MyMember[] tuple, MyMember member)
    {
        for(int i = 0; i < tuple.length; i++)
        {
            if(tuple[i].getDimension().getUniqueName().equals(member.getDimension().getUniqueName())) return i;
        }
        return -1;
    }

    private static List<MyMember[]> one(MyMember[] tuple)
    {
        return Collections.singletonList(tuple);
    }

    private static MyMember[] with(MyMember[] tuple, int slot, MyMember member)
    {
        MyMember[] copy = Arrays.copyOf(tuple, tuple.length);
        copy[slot] = member;
        return copy;
    }

    private static boolean same(MyMember first, MyMember second)
    {
        return first.getUniqueName().equals(second.getUniqueName());
    }

    private static boolean isDescendant(MyMember member, MyMember ancestor)
    {
        for(MyMember parent = member.getParentMember(); parent != null; parent = parent.getParentMember())
        {
            if(same(parent, ancestor)) return true;
        }
        return false;
    }
}
