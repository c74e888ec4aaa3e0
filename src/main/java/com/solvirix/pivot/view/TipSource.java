package com.solvirix.pivot.view;

import java.awt.Point;

public interface TipSource {

	public Object getItemAt(Point point);

	public boolean isSelectable(Object source);

	public String getTipText(Object source);

}
