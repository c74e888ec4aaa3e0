package com.solvirix.pivot.view;

import com.solvirix.pivot.olap.MyMember;

import java.awt.FontMetrics;

public interface MemberLabelFormatter {

	String getLabel(MyMember member);

	String getTooltip(MyMember member);

	String getShortName(MyMember member);

	String getIndentedLabel(MyMember member, boolean indentEnabled);

	String getFittedLabel(MyMember member, FontMetrics fontMetrics, int width);

	String getFullName(MyMember member);

}
