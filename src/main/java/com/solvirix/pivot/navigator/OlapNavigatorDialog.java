/*
 * Keeps one navigator dialog for the whole program and reuses it across calls to show. Each show
 * builds a new DimensionNavigator for the model, makes it the content pane, optionally pre-selects
 * dimensions whose toString matches a given name, then packs and displays the dialog. The JDialog
 * is created lazily, and its title and location are fixed at that moment. Nothing happens if the
 * model or its result is null.
 */
package com.solvirix.pivot.navigator;

import com.solvirix.pivot.model.PivotModel;
import com.solvirix.pivot.olap.MyDimension;

import java.util.Arrays;

import javax.swing.JDialog;

public class OlapNavigatorDialog {

	
	/**
	 * Created on first request; getInstance is synchronized so concurrent callers share one
	 * instance.
	 */
	private static OlapNavigatorDialog instance = null;
	private static String title = "OLAP Navigator";

	public static synchronized OlapNavigatorDialog getInstance()	{

		if(instance == null) {
			instance = new OlapNavigatorDialog();
		}
		
		return(instance);
	}

			
	/**
	 * Built on the first getDialog call, so its title and position come from the model passed at
	 * that time.
	 */
	private JDialog dialog = null;
	
	private OlapNavigatorDialog() {
	}

	/*
	 * Shows the navigator for the model, pre-selecting the named dimensions
	 */
	public void show(PivotModel model,String[] selectedDimensionNames) {
		if(model == null)	{
			return;
		}

		if(model.getResult() != null)	{

			DimensionNavigator navigator = new DimensionNavigator(model);
			this.getDialog(model).setContentPane(navigator);
			
			// Pre-selected dimensions 
			if(selectedDimensionNames != null) {
				// Sized for the worst case where every name matches; count tracks the matches.
				// Results follow schema order, not name order, and unknown names are dropped. For
				// example, names {"Time","Foo"} with only Time in the schema give count 1, and
				// copyOf trims the array to length 1.
				MyDimension selectedDimensions[] = new MyDimension[selectedDimensionNames.length];
				int count = 0;
				for(MyDimension dimension: model.getResult().getSchema().getDimensions()) {
					for(String dimensionName: selectedDimensionNames) {
						if(dimensionName.equals(dimension.toString()))	{
							selectedDimensions[count++] = dimension;
							break;
						}
					}
				}
				navigator.setSelectedDimensions(Arrays.copyOf(selectedDimensions, count));
			}
			
			this.getDialog(model).pack();
			this.getDialog(model).setVisible(true);
		}
		else	{
			return;
		}
	}
	
	public JDialog getDialog(PivotModel model) {
		if(dialog == null)	{
			dialog = new JDialog();
			dialog.setTitle(title);
			dialog.setLocationRelativeTo(model.getPivotTable());
		}
		// Setting and then clearing always-on-top raises the dialog above other windows without
		// leaving it pinned there.
		dialog.setAlwaysOnTop(true);
		dialog.setAlwaysOnTop(false);

		return(dialog);
	}	
	
	/**
	 * Only a dialog not yet created picks this up, because the title is applied only when
	 * getDialog first builds it.
	 */
	public static void setTitle(String title)	{
		OlapNavigatorDialog.title = title;
	}
}
