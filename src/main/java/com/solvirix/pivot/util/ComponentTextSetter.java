/*
 * Callback contract for writing a given text onto any Swing component.
 */
package com.solvirix.pivot.util;

import javax.swing.JComponent;

public interface ComponentTextSetter
{
   void setComponentText(JComponent component, String text);
}
