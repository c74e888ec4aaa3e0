package com.solvirix.pivot.query;

public enum QueryPool$QT
{
    INTERRUPT_THE_OTHERS,
    QUEUEABLE,
    RUN_IF_POSSIBLE
}
