/*
 * Builds two lookup tables, filled once when the class is initialized. They turn the ordinal of a
 * PivotTable.DT or AxisModelIf.MS constant into a fixed number from 1 to 4, and any constant not
 * listed stays 0.
 */
package com.solvirix.pivot.view;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.model.AxisModelIf;

class EnumSwitchMaps
{

	static final int[] dataTypeMap;
	
	static
	{
		dataTypeMap=new int[PivotTable.DT.values().length];
		// Each entry has its own try, so a constant missing at run time (NoSuchFieldError) leaves
		// only its slot at 0.
		try {dataTypeMap[PivotTable.DT.MEMBER.ordinal()]=1;} catch(NoSuchFieldError ex) {}
		try {dataTypeMap[PivotTable.DT.POSITION.ordinal()]=2;} catch(NoSuchFieldError ex) {}
		try {dataTypeMap[PivotTable.DT.REPLACE.ordinal()]=3;} catch(NoSuchFieldError ex) {}
		try {dataTypeMap[PivotTable.DT.TOGGLE.ordinal()]=4;} catch(NoSuchFieldError ex) {}
	}
	
	static final int[] axisStateMap;
	
	static
	{
		axisStateMap=new int[AxisModelIf.MS.values().length];
		try {axisStateMap[AxisModelIf.MS.OPENED.ordinal()]=1;} catch(NoSuchFieldError ex) {}
		try {axisStateMap[AxisModelIf.MS.CLOSED.ordinal()]=2;} catch(NoSuchFieldError ex) {}
		try {axisStateMap[AxisModelIf.MS.LEAF.ordinal()]=3;} catch(NoSuchFieldError ex) {}
		try {axisStateMap[AxisModelIf.MS.UNKOWN.ordinal()]=4;} catch(NoSuchFieldError ex) {}
	}
	
}
