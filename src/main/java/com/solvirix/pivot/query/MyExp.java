package com.solvirix.pivot.query;

import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MySchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A node of an MDX expression: a member (or literal) leaf, or a function with
 * its head text (e.g. "Order(", "{"), its arguments and its tail text (e.g. ")", ".Children").
 */
public class MyExp
{
    public enum TYPE
    {
        MEMBER_EXP, MEMBERS_FUNC, CHILDREN_FUNC, SET, UNION, ORDER, FILTER, CROSSJOIN, NONEMPTYCROSSJOIN, DESCENDANTS, DRILL_DOWN_MEMBERS, TOGGLE_DRILL_STATE, TUPLE, HIERARCHIZE, LITERAL, UNKNOWN
    }

    private String head = "";
    private String tail = "";
    private MyExp[] args = new MyExp[0];
    private boolean member = false;
    private boolean accepted = true;

    public MyExp()
    {
    }

    public MyExp(String name, boolean isMember)
    {
        head = name;
        member = isMember;
    }

    public MyExp(String head, String tail, MyExp... args)
    {
        setFunction(head, tail);
        this.args = args;
    }

    public static MyExp empty()
    {
        return new MyExp();
    }

    public void setFunction(String head, String tail)
    {
        this.head = head;
        this.tail = tail;
    }

    public void setArgumentCount(int n)
    {
        args = new MyExp[n];
    }

    public void setArgument(int i, MyExp exp)
    {
        args[i] = exp;
    }

    public MyExp getArgument(int i)
    {
        return args[i];
    }

    /** Stores whether the member is part of the current result. */
    public void setAccepted(boolean accepted)
    {
        this.accepted = accepted;
    }

    public String getHead()
    {
        return head;
    }

    public String getTail()
    {
        return tail;
    }

    public TYPE getType()
    {
        if(member) return head.startsWith("[") ? TYPE.MEMBER_EXP : TYPE.LITERAL;
        if(head.length() == 0) return tail.equalsIgnoreCase(".Children") ? TYPE.CHILDREN_FUNC : tail.equalsIgnoreCase(".Members") ? TYPE.MEMBERS_FUNC : TYPE.UNKNOWN;
        String name = head.substring(0, head.length() - 1).replace(" ", "").toUpperCase();
        if(name.length() == 0) return head.startsWith("{") ? TYPE.SET : TYPE.TUPLE;
        for(TYPE type : TYPE.values())
        {
            if(type.name().replace("_", "").equals(name) || type.name().replace("_", "").equals(name + "S")) return type;
        }
        return TYPE.UNKNOWN;
    }

    public boolean isEmpty()
    {
        return head.length() == 0 && tail.length() == 0 && args.length == 0;
    }

    /** Number of comma separated items at the top level: more than one only for a bare list. */
    public int topLevelSize()
    {
        return isQualified() ? 1 : args.length;
    }

    /** True unless this is a bare list of items without a set or function around it. */
    public boolean isQualified()
    {
        return head.length() > 0 || tail.length() > 0;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(head);
        for(int i = 0; i < args.length; i++)
        {
            sb.append(i > 0 ? ", " : "").append(args[i]);
        }
        return sb.append(tail).toString();
    }

    /** Does the expression hold a member of the given dimension? */
    public static boolean containsDimension(String dimension, MyExp exp)
    {
        if(exp.member && (exp.head.equalsIgnoreCase(dimension) || exp.head.toLowerCase().startsWith(dimension.toLowerCase() + "."))) return true;
        for(MyExp arg : exp.args)
        {
            if(containsDimension(dimension, arg)) return true;
        }
        return false;
    }

    /** Returns the expression without the given member (and without the functions left with no argument). */
    public static MyExp removeMember(MyExp exp, String member)
    {
        MyExp result = removeFrom(exp, member);
        return result == null ? empty() : result;
    }

    private static MyExp removeFrom(MyExp exp, String member)
    {
        if(exp.member) return exp.head.equalsIgnoreCase(member) ? null : exp;
        List<MyExp> kept = new ArrayList<MyExp>();
        for(MyExp arg : exp.args)
        {
            MyExp rest = removeFrom(arg, member);
            if(rest != null) kept.add(rest);
        }
        return exp.args.length > 0 && kept.isEmpty() ? null : new MyExp(exp.head, exp.tail, kept.toArray(new MyExp[0]));
    }

    /** Returns the expression with the new member right after the given one, in the set that holds it. */
    public static MyExp insertMember(MyExp exp, String after, String member)
    {
        if(exp.member) return exp.head.equalsIgnoreCase(after) ? createSet(new MyExp[] { exp, new MyExp(member, true) }) : exp;
        boolean isSet = exp.getType() == TYPE.SET || !exp.isQualified();
        List<MyExp> args = new ArrayList<MyExp>();
        for(MyExp arg : exp.args)
        {
            if(isSet && arg.member)
            {
                args.add(arg);
                if(arg.head.equalsIgnoreCase(after)) args.add(new MyExp(member, true));
            }
            else args.add(insertMember(arg, after, member));
        }
        return new MyExp(exp.head, exp.tail, args.toArray(new MyExp[0]));
    }

    public static MyExp memberOf(MyMember member)
    {
        return new MyExp(member.getUniqueName(), true);
    }

    /** The member and its children: {m, m.Children} */
    public static MyExp inclusiveChildren(MyMember member)
    {
        return createSet(new MyExp[] { memberOf(member), exclusiveChildren(member) });
    }

    /** The member's children: m.Children */
    public static MyExp exclusiveChildren(MyMember member)
    {
        return new MyExp("", ".Children", memberOf(member));
    }

    public static MyExp fromMembers(ArrayList<MyMember> members)
    {
        MyExp[] exps = new MyExp[members.size()];
        for(int i = 0; i < exps.length; i++)
        {
            exps[i] = memberOf(members.get(i));
        }
        return createSet(exps);
    }

    public static MyExp createSet(MyExp[] exps)
    {
        return new MyExp("{", "}", exps);
    }

    public static MyExp union(MyExp first, MyExp second)
    {
        return createSet(new MyExp[] { first, second });
    }

    public static MyExp parseMembers(String[] names, boolean isMember)
    {
        MyExp[] exps = new MyExp[names.length];
        for(int i = 0; i < exps.length; i++)
        {
            exps[i] = new MyExp(names[i], isMember);
        }
        return createSet(exps);
    }

    /**
     * Flattens nested sets into one list without duplicates or empty items; with a schema,
     * members that make up all the children of a parent are replaced by parent.Children.
     * Returns the single item, or a bare list of the items.
     */
    public static MyExp reduce(MyExp exp, MySchema schema)
    {
        List<MyExp> items = new ArrayList<MyExp>();
        flatten(exp, items);
        for(int i = 0; schema != null && i < items.size(); i++)
        {
            MyMember m = items.get(i).member ? schema.getMemberByName(items.get(i).head) : null;
            MyMember parent = m == null ? null : m.getParentMember();
            if(parent == null) continue;
            List<String> names = new ArrayList<String>();
            for(MyExp item : items) names.add(item.toString());
            List<String> children = new ArrayList<String>();
            for(MyMember child : schema.getChildMembers(parent)) children.add(child.getUniqueName());
            if(!names.containsAll(children)) continue;
            items.set(i, exclusiveChildren(parent));
            items.removeIf(item -> children.contains(item.toString()));
        }
        return items.size() == 1 ? items.get(0) : new MyExp("", "", items.toArray(new MyExp[0]));
    }

    private static void flatten(MyExp exp, List<MyExp> items)
    {
        if(exp.getType() == TYPE.SET || (!exp.member && !exp.isQualified()))
        {
            for(MyExp arg : exp.args) flatten(arg, items);
        }
        else if(!exp.isEmpty() && !items.stream().anyMatch(item -> item.toString().equals(exp.toString())))
        {
            items.add(exp);
        }
    }

    /** Moves a list of items one level in, into a set. */
    public static MyExp pushDown(MyExp exp)
    {
        return createSet(exp.isQualified() ? new MyExp[] { exp } : Arrays.copyOf(exp.args, exp.args.length));
    }
}
