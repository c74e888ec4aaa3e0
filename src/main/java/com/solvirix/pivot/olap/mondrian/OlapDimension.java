/*
 * Adapts a Mondrian dimension, wrapping its hierarchy through the context at construction and
 * forwarding name and measures queries to the underlying dimension.
 */
package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyHierarchy;

import mondrian.olap.Dimension;

public class OlapDimension implements MyDimension {
  private Dimension dimension=null;
  private MyHierarchy hierarchy=null;

  public OlapDimension(Dimension dimension, OlapContext context) {
    this.dimension = dimension;
    hierarchy = context.wrapHierarchy(dimension.getHierarchy());
  }
  @Override
  public String getDisplayName() {
    // Falls back to the name when the caption is null or empty; for example, caption "" with name
    // "Store" gives "Store".
    String caption = dimension.getCaption();
    if(caption != null && caption.length() > 0) {
      return caption;
    } else {
      return dimension.getName();
    }
  }
  @Override
  public MyHierarchy getHierarchy() {
    return hierarchy;
  }

  @Override
  public String toString() {
    return dimension.toString();
  }

  @Override
  public String getUniqueName() {
    return dimension.getUniqueName();
  }

  @Override
  public boolean isMeasures() {
    return dimension.isMeasures();
  }
}
