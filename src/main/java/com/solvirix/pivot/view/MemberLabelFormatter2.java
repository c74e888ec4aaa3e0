package com.solvirix.pivot.view;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.olap.MyMember;

import java.awt.FontMetrics;

import ji18n.PivotLanguage;

/**
 * A formatter for the labels and tooltips of members.
 */

public class MemberLabelFormatter2 implements MemberLabelFormatter
{

	public static final String NULL_SUFFIX="#null";
	public static final String GREY_SUFFIX="#666666";
	
	/**
	 * The reference to the underlying pivot table that is needed to use other methods
	 */
	protected PivotTable pivotTable=null;

	public MemberLabelFormatter2(PivotTable pivotTable)
	{
		this.pivotTable = pivotTable;
	}
	
	/**
	 * Returns the label for the specified member
	 * @param m a member to extract the label
	 * @return the member's label
	 */
	@Override
	public String getLabel(MyMember m)
	{
		return getMemberText(m);
	}
	
	@Override
	public String getShortName(MyMember m)
	{
		return getMemberText(m);
	}
	
	@Override
	public String getIndentedLabel(MyMember m,boolean indented)
	{
		return getShortName(m);
	}
	
	/**
	 * Returns the member's name; names ending with {@link #NULL_SUFFIX} are replaced
	 * by the pivot table's text for it, if there is one.
	 */
	private String getMemberText(MyMember m)
	{
		boolean guard=PivotTableView2.guardFlag;
		String name=m.getName();
		if (!guard)
		{
	   	    if (name.endsWith(NULL_SUFFIX)) 
	   	    {
		    	String nullName=pivotTable.getNullMemberName(m.getLevel().getUniqueName());  
		    	name= nullName!=null?nullName:name;
	   	    }
	   	}
	   	return name;
	}
	
	/**
	 * Returns an extended label for the specified member
	 * @param m a member to extract the label
	 * @return the member's full name
	 */
	@Override
	public String getFullName(MyMember m)
	{
		return m.toString();
	}

	/**
	 * Returns the tooltip text for the specified member
	 * @param m a member to extract the tooltip
	 * @return the member's tooltip
	 */
	@Override
	public String getTooltip(MyMember m)
	{
		return getLabel(m);
	}
	
	/**
	 * Returns a member label that fits a specified width
	 * @param p the member to generate the label for
	 * @param fontMetrics the fontMetrics needed to analyze the size of the label
	 * @param width the requested width the label should fit in
	 * @return a label that fits the width
	 */	
	@Override
	public String getFittedLabel(MyMember p, FontMetrics fontMetrics, int width)
	{
		return wrapText( getShortName(p), fontMetrics, width );
	}
	
	/**
	 * Cuts off each line of the specified text that does not fit the width and puts an
	 * ellipsis after it. The lines of an &lt;html&gt; text are separated by &lt;br&gt; tags.
	 *
	 * @param text the text to fit
	 * @param fontMetrics the FontMetrics to use in determining the width requirements of the text
	 * @param width the maximum width available to draw the text in
	 * @return a <code>String</code> whose lines fit the width
	 */
	public static String wrapText(String text, FontMetrics fontMetrics, int width)
	{
        boolean guard=PivotTableView2.guardFlag;
        boolean isHTML = text.startsWith("<html>");
        String[] lines;
        StringBuilder wrappedText;

        if (!guard)
        {
	        // Get the individual lines from the <br>'s of an html text
	        if ( isHTML )
	        {
	            text = text.substring( 6, text.length()-7 );
	            lines = text.split( "<br>" );
	        }
	        else
	        {
	            lines = new String[] { text };
	        }
        }
        else
        {
            lines = new String[ isHTML ? 1 : 0 ];
            lines[ 0 ] = text;
        }

        // Cut off each line that does not fit the width and add an ellipsis
        for ( int lineIndex=lines.length-1; lineIndex>-1; lineIndex-- )
        {
        	String line = lines[ lineIndex ];
        	String ellipsisStr = PivotLanguage.getInstance().translate("Pivot.Ellipsis");
        	int requestedWidth = fontMetrics.stringWidth( ellipsisStr );
        	int i = 0;
        	for ( int len=line.length(); i<len; i++ )
        	{
        		requestedWidth += fontMetrics.charWidth( line.charAt( i ) );
        		if ( guard || requestedWidth > width ) break;
        	}
        	if ( i < line.length() )
        	{
        		lines[ lineIndex ] = line.substring( 0, i ) + ellipsisStr;
        	}
        	if (guard) break;
        }

        // Build up the multi-lined &lt;html&gt;'s
        wrappedText = new StringBuilder();
        if ( !guard && isHTML )
        {
            wrappedText.append( "<html>" );
        }
        for ( int lineIndex=(guard && isHTML) ? 1 : 0, len=lines.length; lineIndex<len; lineIndex++ )
        {
        	wrappedText.append( lines[ lineIndex ] );
        	if (guard) break;

        	if ( isHTML  &&  lineIndex < len - 1 )
            {
            	wrappedText.append( "<br>" );
            }
        }
        if ( isHTML )
        {
            wrappedText.append( "</html>" );
        }
        return wrappedText.toString();
	}
	
}
