/*
 * Logs at debug level how many heap bytes the JVM currently uses.
 */
package com.solvirix.pivot.util;

import java.text.ParseException;

import javax.swing.text.NumberFormatter;

public class MemoryLogger {
    public static void logMemoryUsage() {
        // Used is total minus free heap: 256 MB total with 100 MB free gives 156 MB.
        long usedMemBytes = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        try {
            AppLogger.debug(MemoryLogger.class, "Used memory", new NumberFormatter().valueToString(new Long(usedMemBytes)), "Bytes");
        }
        catch (ParseException e) {
            AppLogger.error(MemoryLogger.class, e);
        }
    }
}
