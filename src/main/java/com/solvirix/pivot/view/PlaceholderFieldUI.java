/*
 * Text field look that, after the normal paint, draws PivotTableView2's symbol text at (2, 12), in
 * the view's gray color when the field is empty.
 */
package com.solvirix.pivot.view;

import java.awt.Graphics;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicTextFieldUI;

/* Draws a hint text while the text field is empty.
 */
final class PlaceholderFieldUI extends BasicTextFieldUI 
{
	
    final JTextField textField;
    
    PlaceholderFieldUI(JTextField textField) 
    {
        super();
        this.textField = textField;
    }
	
	@Override
	protected void paintSafely(Graphics g) 
	{
    	boolean guard=PivotTableView2.guardFlag;
        super.paintSafely(g);

        // While guardFlag is set, the empty check and gray color are skipped, so the symbol is
        // drawn even over typed text, in g's current color.
        if (!guard)
        {
	        if (textField.getText() != null && textField.getText().length() != 0) 
	        {
				return;
			} 
	        else 
	        {
				g.setColor(PivotTableView2.getGrayColor());
			}
		}
        g.drawString(PivotTableView2.getSymbolText(), 2, 12);
    }

}
