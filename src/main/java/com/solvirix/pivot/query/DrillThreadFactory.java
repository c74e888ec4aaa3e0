/*
 * Supplies daemon threads for drilling tasks, named after the owner's pivot table.
 */
package com.solvirix.pivot.query;

import java.util.concurrent.ThreadFactory;

class DrillThreadFactory implements ThreadFactory
{
    final QueryRunner owner;

    DrillThreadFactory(QueryRunner owner)
    {
        this.owner = owner;
    }

    @Override
    public Thread newThread(Runnable runnable)
    {
        final Thread thread = new Thread(runnable, "PT-Drilling@" + Integer.toHexString(QueryRunner.getPivotTable(owner).hashCode()));
        // Daemon status lets the JVM exit while these threads are still running.
        thread.setDaemon(true);
        return thread;
    }
}
