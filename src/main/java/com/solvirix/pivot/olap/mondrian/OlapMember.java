/*
 * Adapts a Mondrian member to MyMember, mostly by forwarding calls to the wrapped member. Its
 * dimension wrapper is fetched from the shared context at construction, while the parent is
 * wrapped on each request through the same context, so the cached instance is reused. The ordinal
 * is local mutable state that starts at zero and changes only through setOrdinal. Drillability
 * goes through the context's raw result to the query's schema reader.
 */
package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyLevel;
import com.solvirix.pivot.olap.MyMember;

import mondrian.olap.Member;

public class OlapMember implements MyMember {
  private Member member=null;
  private MyDimension dimension=null;
  private OlapContext context=null;
  private int ordinal=0;

  /**
   * The constructor is protected, so code outside the package and subclasses obtains instances
   * from OlapContext.wrapMember.
   */
  protected OlapMember(Member member, OlapContext context) {
    this.member = member;
    this.context = context;
    dimension = context.wrapDimension(member.getDimension());
  }

  protected Member getMember() {
    return member;
  }
  @Override
  public String getDisplayName() {
    // Uses the caption when it is non-empty, else the name.
    String caption = member.getCaption();
    if(caption != null && caption.length() > 0) {
      return caption;
    } else {
      return member.getName();
    }
  }
  @Override
  public String getCaption() {
    return member.getCaption();
  }
  @Override
  public String getDescription() {
    return member.getDescription();
  }
  @Override
  public MyLevel getLevel() {
    // Derives the level from the Mondrian level's name and unique name on each call.
    return MyLevel.of(member.getLevel().getName(), member.getLevel().getUniqueName());
  }
  @Override
  public String getUniqueName() {
    return member.getUniqueName();
  }
  @Override
  public String getName() {
    return member.getName();
  }
  @Override
  public int getDepth() {
    return member.getDepth();
  }
  @Override
  public MyDimension getDimension() {
    return dimension;
  }
  @Override
  public MyMember getParentMember() {
    return context.wrapMember(member.getParentMember());
  }
  @Override
  public boolean isAll() {
    return member.isAll();
  }
  @Override
  public boolean isCalculated() {
    return member.isCalculated();
  }
  @Override
  public boolean isMeasure() {
    return member.isMeasure();
  }
  @Override
  public String toString() {
    return member.toString();
  }
  @Override
  public int getOrdinal() {
    return ordinal;
  }
  @Override
  public void setOrdinal(int ordinal) {
    this.ordinal = ordinal;
  }

  @Override
  public boolean hasChildren() {
    // Asks the query's schema reader, with its flag set to true, whether the member can be
    // drilled; this needs the context to hold a non-null result.
    return context.getResult().getQuery().getSchemaReader(true).isDrillable(member);
  }

  @Override
  public boolean isVisible() {
    // A missing $visible property counts as visible; otherwise the value's text is parsed, so
    // anything other than "true" (in any case) means not visible.
    Object object = this.member.getPropertyValue("$visible");
    return object==null || Boolean.parseBoolean(object.toString());
  }
  @Override
  public boolean isNull() {
    return member.isNull();
  }

  @Override
  public boolean isHidden() {
    return member.isHidden();
  }

  @Override
  public boolean isExpanded() {
    return member.isMeasure();
  }

  @Override
  public boolean isPlaceholder() {
    return member.isHidden();
  }
}
