/*
 * Decides whether a member, given as a string, is accepted.
 */
package com.solvirix.pivot.query;

public interface MemberFilter
{
    public boolean accept(String member);
}
