/*
 * Exposes fixed version and build-time strings through static getters; running main prints both on
 * one line to standard output.
 */
package com.solvirix.pivot;

public class PivotVersion {

    private static final String BUILD_TIME = "Nov 25, 2014 05:09:30 AM";
    private static final String VERSION = "1.10.17";

    public static String getBuildTime() {
        return BUILD_TIME;
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        System.out.println("Pivot version = " + VERSION + "; build time = " + BUILD_TIME);
    }
}
