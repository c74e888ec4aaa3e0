/*
 * Keeps per-result caches that map Mondrian objects to their wrappers, so each distinct Member,
 * Dimension, Hierarchy, Axis or Cell key is wrapped once and later lookups return the same wrapper
 * instance. Wrappers call back into the context while they are being built: a member wraps its
 * dimension, a dimension wraps its hierarchy, and an axis passes the context on to its positions.
 * The context also keeps the raw Mondrian result, which members use to reach the schema reader,
 * and lets the package attach the adapted result and query. As a MemberFilter it accepts a name
 * only if it matches a member already wrapped here.
 */
package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.olap.MyAxis;
import com.solvirix.pivot.olap.MyCell;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyHierarchy;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;
import com.solvirix.pivot.query.MemberFilter;

import java.util.HashMap;

import mondrian.olap.Axis;
import mondrian.olap.Cell;
import mondrian.olap.Dimension;
import mondrian.olap.Hierarchy;
import mondrian.olap.Member;
import mondrian.olap.Result;

public class OlapContext implements MemberFilter {
  private HashMap<Member,MyMember> memberCache=null;
  private HashMap<Dimension,MyDimension> dimensionCache=null;
  private HashMap<Hierarchy,MyHierarchy> hierarchyCache=null;
  private HashMap<Axis,MyAxis> axisCache=null;
  private HashMap<Cell,MyCell> cellCache=null;
  private Result result = null;
  private MyResult olapResult = null;
  private MyQuery query = null;

  public OlapContext(Result result) {
    this.memberCache = new HashMap<Member,MyMember>();
    this.dimensionCache = new HashMap<Dimension,MyDimension>();
    this.hierarchyCache = new HashMap<Hierarchy,MyHierarchy>();
    this.axisCache = new HashMap<Axis,MyAxis>();
    this.cellCache = new HashMap<Cell,MyCell>();
    this.result = result;
  }

  /**
   * Null maps straight to null, which lets getParentMember return null when Mondrian reports no
   * parent.
   */
  public MyMember wrapMember(Member member) {
    MyMember wr=null;
    if(member == null) return null;
    wr = memberCache.get(member);
    if(wr == null) {
      // Building the wrapper wraps the member's dimension through this same context before the
      // member itself is cached.
      wr = new OlapMember(member, this);
      memberCache.put(member, wr);
    }
    return wr;
  }
  public MyDimension wrapDimension(Dimension dimension) {
    MyDimension wr=null;
    wr = dimensionCache.get(dimension);
    if(wr == null) {
      // Constructing the dimension wrapper calls wrapHierarchy, so the hierarchy cache fills as a
      // side effect.
      wr = new OlapDimension(dimension, this);
      dimensionCache.put(dimension, wr);
    }
    return wr;
  }
  public MyHierarchy wrapHierarchy(Hierarchy hierarchy) {
    MyHierarchy wr=null;
    wr = hierarchyCache.get(hierarchy);
    if(wr == null) {
      wr = new OlapHierarchy(hierarchy);
      hierarchyCache.put(hierarchy, wr);
    }
    return wr;
  }
  public MyAxis wrapAxis(Axis axis) {
    MyAxis wr=null;
    wr = axisCache.get(axis);
    if(wr == null) {
      // OlapAxis wraps every position of the axis in its constructor, so the first call for a
      // large axis does most of the work.
      wr = new OlapAxis(axis, this);
      axisCache.put(axis, wr);
    }
    return wr;
  }
  public MyCell wrapCell(Cell cell) {
    MyCell wr=null;
    wr = cellCache.get(cell);
    if(wr == null) {
      // Cell wrappers take no context because OlapCell only forwards to the Mondrian cell.
      wr = new OlapCell(cell);
      cellCache.put(cell, wr);
    }
    return wr;
  }

  /**
   * Members read this to reach the query's schema reader in hasChildren.
   */
  protected Result getResult() {
    return result;
  }

  public MyResult getOlapResult() {
    return olapResult;
  }

  protected void setOlapResult(MyResult olapResult) {
    this.olapResult = olapResult;
  }

  // from the MemberFilter interface
  @Override
  public boolean accept(String memberName) {
    // Linear scan comparing each wrapped member's toString exactly, so the answer depends on which
    // members have been wrapped so far; for example, with only "[Store].[USA]" wrapped,
    // "[Store].[USA]" is accepted and "[Store].[Canada]" is rejected.
    for(MyMember member : memberCache.values()) {
      if(member.toString().equals(memberName)) {
        return true;
      }
    }
    return false;
  }
    protected MyQuery getQuery() {
        return query;
    }

    protected void setQuery(MyQuery query) {
        this.query = query;
    }
}
