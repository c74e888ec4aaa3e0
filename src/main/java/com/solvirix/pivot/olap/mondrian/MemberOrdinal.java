/*
 * Immutable pair binding a member to an integer ordinal; both are fixed at construction and only
 * read back through getters.
 */
package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.olap.MyMember;

public class MemberOrdinal {
  private final MyMember member;
  private final int ordinal;

  public MemberOrdinal(MyMember member, int ordinal) {
    this.member = member;
    this.ordinal = ordinal;
  }

  public MyMember getMember() {
    return member;
  }

  public int getOrdinal() {
    return ordinal;
  }
}
