/*
 * Callback that receives a result as a member lookup.
 */
package com.solvirix.pivot.query;

import com.solvirix.pivot.util.MemberLookup;

public interface ResultHandler
{
    public void onResult(MemberLookup result);
}
