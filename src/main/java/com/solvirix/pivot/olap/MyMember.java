package com.solvirix.pivot.olap;

public interface MyMember {
  public String getUniqueName();
  public String getName();
  public String getCaption();
  public String getDisplayName();
  public String getDescription();
  public int getDepth();
  public MyLevel getLevel();
  public MyDimension getDimension();
  public MyMember getParentMember();
  public boolean isAll();
  public boolean isCalculated();
  public boolean isMeasure();
  public boolean isVisible();
  public boolean isHidden();
  public boolean isNull();
  public boolean hasChildren();
  /** True for a measure: the member that names a data cell's value. */
  public boolean isExpanded();
  public boolean isPlaceholder();
  public int getOrdinal();
  public void setOrdinal(int ordinal);

  /** The key under which the member is remembered: its unique name. */
  default String getKey() {
    return getUniqueName();
  }
  /** True for a calculated member. */
  default boolean isFlagged() {
    return isCalculated();
  }
  /** True if the header highlights this member when its data column is hovered: any member but a measure. */
  default boolean isHovered() {
    return !isMeasure();
  }
  /** True for a member at the top of its hierarchy. */
  default boolean isRoot() {
    return getParentMember() == null;
  }
}
