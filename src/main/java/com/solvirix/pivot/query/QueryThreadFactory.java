/*
 * Supplies daemon threads for running queries on behalf of the owning runner.
 */
package com.solvirix.pivot.query;

import java.util.concurrent.ThreadFactory;

class QueryThreadFactory implements ThreadFactory
{
    final QueryRunner owner;

    QueryThreadFactory(QueryRunner owner)
    {
        this.owner = owner;
    }

    @Override
    public Thread newThread(Runnable runnable)
    {
        // The hex hash of the owner's pivot table tells threads of different tables apart.
        final Thread thread = new Thread(runnable, "PT-Query-Runner@" + Integer.toHexString(QueryRunner.getPivotTable(owner).hashCode()));
        thread.setDaemon(true);
        return thread;
    }
}
