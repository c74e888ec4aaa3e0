/*
 * Wraps one Mondrian Position as a MyPosition by converting each of its members through the shared
 * OlapContext, once, at construction.
 */
package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MyPosition;

import mondrian.olap.Position;

public class OlapPosition implements MyPosition {
  private MyMember[] members=null;

  /**
   * The array keeps the position's member order and size, and getMembers returns it directly.
   */
  public OlapPosition(Position posi, OlapContext context) {
    members = new MyMember[posi.size()];
    for (int i = 0; i < members.length; i++) {
      // wrap each member of the position
      members[i] = context.wrapMember(posi.get(i));
    }
  }

  @Override
  public MyMember[] getMembers() {
    return members;
  }
}
