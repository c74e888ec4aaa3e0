/*
 * Holds the rendering attributes for one cell: colors, font, text, icons, border and shadow
 * colors, tooltip, label, and enabled and focusable flags. Each attribute is stored and returned
 * exactly as given, with no checks, and null means the attribute has not been set. reset() puts
 * every field back to its initial value, so a reset instance matches a newly constructed one.
 */
package com.solvirix.pivot.view;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;

public class CellStyle
{
	//----- fields -----
	private Color foreground=null;
	private Color background=null;

	private Font font=null;
	private String text=null;

	private ImageIcon icon=null;
	private ImageIcon disabledIcon=null;

	private Color borderColor=null;
	private Color shadowColor=null;
	
	/**
	 * Both flags start false, so a new or reset style is disabled and not focusable until someone
	 * sets them.
	 */
	private boolean enabled=false;
	private String tooltip=null;
	private String label=null;
	private boolean focusable=false;

	//----- methods -----

	/**
	 * Resets the cell style and restores its default
	 */	
	public void reset()
	{
		// Each value here matches its field's initializer; a field added to the class must also be
		// cleared here, or its value would survive a reset.
		foreground=null;
		background=null;

		font=null;
		text=null;

		icon=null;
		disabledIcon=null;

		borderColor=null;
		shadowColor=null;

		enabled=false;
		tooltip=null;
		label=null;
		focusable=false;
	}

	/**
	 * Returns the foreground color to apply on the cell
	 */	
	public Color getForeground()
	{
		// Null means no foreground was set since construction or the last reset.
		return foreground;
	}

	public void setForeground(Color foreground)
	{
		this.foreground = foreground;
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public Color getBackground()
	{
		return background;
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public ImageIcon getIcon()
	{
		return icon;
	}
	
	public void setIcon(ImageIcon icon)
	{
		// Only the reference is kept, so the caller and this style share the same ImageIcon
		// object.
		this.icon = icon;
	}
	
	public ImageIcon getDisabledIcon()
	{
		return disabledIcon;
	}

	public void setDisabledIcon(ImageIcon disabledIcon)
	{
		this.disabledIcon = disabledIcon;
	}

	public Color getBorderColor()
	{
		return borderColor;
	}

	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
	}

	public Color getShadowColor()
	{
		return shadowColor;
	}

	public void setShadowColor(Color shadowColor)
	{
		this.shadowColor = shadowColor;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled=enabled;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public void setTooltip(String tooltip)
	{
		this.tooltip=tooltip;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label=label;
	}

	public boolean isFocusable()
	{
		return focusable;
	}

	public void setFocusable(boolean focusable)
	{
		this.focusable=focusable;
	}

}
