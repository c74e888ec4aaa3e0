/*
 * Supplies a color for a given name and integer level.
 */
package com.solvirix.pivot.view;

import java.awt.Color;

public interface ColorProvider {
    public Color getColor(String name, int level);
}
