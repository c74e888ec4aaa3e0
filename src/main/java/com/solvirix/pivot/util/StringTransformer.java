/*
 * Declares a single operation that maps one string value to another.
 */
package com.solvirix.pivot.util;

public interface StringTransformer {
    public String transform(String value);
}
