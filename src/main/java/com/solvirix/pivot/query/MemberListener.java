/*
 * Callbacks that are told when a member is added or removed.
 */
package com.solvirix.pivot.query;

import com.solvirix.pivot.olap.MyMember;

public interface MemberListener
{
    public void onMemberAdded(MyMember member);

    public void onMemberRemoved(MyMember member);
}
