package com.solvirix.pivot.query;

import com.solvirix.pivot.util.SqlFormatter;

import java.util.ArrayList;

public class MdxQuery
{
    private static final String ON_COLUMNS_TOKEN = "on columns";
    private static final String ON_ROWS_TOKEN = "on rows";
    private static final String SELECT_TOKEN = "select";
    private static final String FROM_TOKEN = "from";
    private static final String WHERE_TOKEN = "where";
    public static final String DESC_ORDER = "DESC";
    public static final String ASC_ORDER = "ASC";

    private String header = null;
    private String columns = null;
    private String rows = null;
    private String cubeName = null;
    private String slicer = null;
    private boolean nonEmptyColumns = false;
    private boolean nonEmptyRows = false;

    public static int parseFlag = 0;

    public MdxQuery(String mdx)
    {
        // clean up the new lines and other invalid chars;
        mdx = mdx.replaceAll("\t", " ").replaceAll("\n", " ");
        // search for select keyword to get the header string
        int index = mdx.toLowerCase().indexOf(SELECT_TOKEN);

        // get the header of the query that is everything before 'select'
        // keyword
        setHeader(mdx.substring(0, index));

        String temp = mdx.substring(index + SELECT_TOKEN.length());
        index = -1;
        //search for the first position of the 'ON COLUMNS' keyword
        int c_index = temp.toLowerCase().indexOf(ON_COLUMNS_TOKEN);
        //search for the first position of the 'ON Rows' keyword
        int r_index = temp.toLowerCase().indexOf(ON_ROWS_TOKEN);
        if (c_index < r_index)
        {
            // so, columns is at first, so the query look like this:
            // Select ColumnSet On Columns, RowSet On Rows
            int prevIndex = 0;
            if ((index = temp.toLowerCase().indexOf(ON_COLUMNS_TOKEN)) > -1)
            {
                setColumns(temp.substring(0, index));
                prevIndex = index + ON_COLUMNS_TOKEN.length() + 1;
               
            }
            if ((index = temp.toLowerCase().indexOf(ON_ROWS_TOKEN)) > -1)
            {
                setRows(temp.substring(prevIndex, index));
                
            }
            temp = temp.substring(index + ON_ROWS_TOKEN.length());

        } else
        {
            // columns is second, so the query look like this:
            // Select RowSet On Rows, ColumnSet On Columns
            int prevIndex = 0;
            if ((index = temp.toLowerCase().indexOf(ON_ROWS_TOKEN)) > -1)
            {
                setRows(temp.substring(0, index));
                prevIndex = index + ON_ROWS_TOKEN.length() + 1;
               
            }
            if ((index = temp.toLowerCase().indexOf(ON_COLUMNS_TOKEN)) > -1)
            {
                setColumns(temp.substring(prevIndex, index));
               
            }
            temp = temp.substring(r_index + ON_ROWS_TOKEN.length());
        }

        temp = temp.substring(temp.toLowerCase().indexOf(FROM_TOKEN) + FROM_TOKEN.length());
        if ((index = temp.toLowerCase().indexOf(WHERE_TOKEN)) > -1)
        {
            setCube(temp.substring(0, index).trim());
            slicer = temp.substring(index + WHERE_TOKEN.length()).trim();
        } else
        {
            setCube(temp.trim());
        }
    }

    /**
     * Create a new query using the different parts of the query
     */
    public MdxQuery(String header, String columns, String rows, String cube, String slicer, boolean nonEmptyOnRows, boolean nonEmptyOnColumns)
    {
        setHeader(header);
        setColumns(columns);
        setRows(rows);
        setCube(cube);
        setSlicer(slicer);
        setNonEmptyRows(nonEmptyOnRows);
        setNonEmptyColumns(nonEmptyOnColumns);
    }

    public MdxQuery()
    {
    }
    
    public MyExp getAxis(int index)
    {
        return getAxis(index, null);
    }
    
    public MyExp getAxis(int index, MemberFilter filter)
    {
        // axis 0 is the columns; without rows any other axis falls back to the columns
        if(index == 0 || rows == null) 
        {
            return parseExpression(columns, filter);
        }
        else 
        {
            return parseExpression(rows, filter);
        }
    }
    
    public void setAxis(int index, MyExp exp)
    {
        if(index == 0) 
        {
            columns = exp.toString();
        }
        else if(rows != null) 
        {
            rows = exp.toString();
        } 
        else
        {
            columns = exp.toString();
        }
    }
    
    private MyExp parseExpression(String expression, MemberFilter filter)
    {
        if(expression == null) return MyExp.empty();
        return parseMember(expression, filter);
    }
   
    private MyExp parseMember(String expression, MemberFilter filter)
    {
        StringBuilder builder = new StringBuilder();
        MyExp parent = new MyExp();
        
        for(int i = 0; i < expression.length(); i++)
        {
            char ch = expression.charAt(i);
            builder.append(ch);
            boolean isOpenBracket = SqlFormatter.isOpenBracket(ch);
            
            // a dot that is not followed by '[' starts a function applied to the member
            if(isOpenBracket || (ch == '.' && expression.charAt(i + 1) != '['))
            {
                if(isOpenBracket)
                {
                    parent.setFunction(builder.toString(), expression.substring(SqlFormatter.indexOfClosing(ch, expression)));
                    ArrayList<String> children = SqlFormatter.splitArguments(expression.substring(i + 1, SqlFormatter.indexOfClosing(ch, expression)));
                    parent.setArgumentCount(children.size());
                    for(int j = 0, len = children.size(); j < len; j++)
                    {
                        parent.setArgument(j, this.parseMember(children.get(j), filter));    
                    }
                }
                else
                {
                    parent.setFunction("", expression.substring(i));
                    MyExp member = new MyExp(builder.substring(0, builder.length() - 1), true);
                    if(filter != null) member.setAccepted(filter.accept(member.getHead())); 
                    parent.setArgumentCount(1);
                    parent.setArgument(0, member);
                }
                
                return parent;
            }
        }

        if(parent.getHead().length() == 0 && parent.getTail().length() == 0) 
        {
            parent = new MyExp(builder.toString().trim(), true);
            if(filter != null) parent.setAccepted(filter.accept(parent.getHead()));
        }
        
        return parent;
    }

    public void swapAxes()
    {
        String tmp = rows;
        rows = columns;
        columns = tmp;
    }

    /**
     * Returns the string that represent the columns part.
     */
    public String getColumns()
    {
        return columns;
    }

    /**
     * Sets the columns part of the query. If the query contain any previously
     * defined columns they will be overwritten. If this parameter is null or an
     * empty string, the 'columns' tag will be omitted from the string that
     * represent this query.
     */
    public void setColumns(String query)
    {
        if (query == null)
        {
            this.columns = null;
            return;
        }
        nonEmptyColumns |= query.toUpperCase().contains("NON EMPTY");
        query = query.replaceAll("(?i)NON EMPTY", "").trim();
        if (query.length() == 0)
            this.columns = null;
        else
            this.columns = query;
    }

    /**
     * Returns the cube name used.
     */
    public String getCube()
    {
        return this.cubeName;
    }

    /**
     * Sets the cube name used.
     */
    public void setCube(String cubeName)
    {
        this.cubeName = cubeName;
        if (this.cubeName.startsWith("["))
            this.cubeName = cubeName.substring(1, cubeName.length() - 1);
    }

    /**
     * Returns the query's header. Usually the header contains one or more of
     * the withs part.
     */
    public String getHeader()
    {
        return header;
    }

    /**
     * Sets the query's header. If this parameter is null or an empty string the
     * header will be omitted from this query.
     */
    public void setHeader(String header)
    {
        if (header == null || header.trim().length() == 0)
            this.header = null;
        else
            this.header = header;
    }

    /**
     * Returns the string that represent the rows part of this query.
     */
    public String getRows()
    {
        return rows;
    }

    /**
     * Sets the rows part of this query. If this query contains any previously
     * defined rows, they will be overwritten. If this parameter is set to null
     * or an empty string, the tag ON Rows will be omitted from the string that
     * represent this query.
     */
    public void setRows(String rows)
    {
        if (rows == null)
        {
            this.rows = null;
            return;
        }
        nonEmptyRows |= rows.toUpperCase().contains("NON EMPTY");
        rows = rows.replaceAll("(?i)NON EMPTY", "").trim();
        if (rows.length() == 0)
            this.rows = null;
        else
            this.rows = rows;
    }

    /**
     * returns the string that represent the slicer part of this query.
     */
    public String getSlicer()
    {
        return slicer;
    }

    /**
     * returns a collection of strings that represent the slicer members.
     */
    public ArrayList<String> getSlicerMembers()
    {
        if (slicer == null)
            return null;
        if (slicer.charAt(0) == '(')
            return SqlFormatter.splitArguments(slicer.substring(1, slicer.length() - 1));
        
        return SqlFormatter.splitArguments(slicer);
    }

    /**
     * Set the slicer part of the query. If this query contains any previously
     * defined slicer, it will be overwritten. If the parameter query is null or
     * an empty string the WHERE keyword with it's contents will be omitted from
     * the string that represent it.
     */
    public void setSlicer(String query)
    {
        if (query == null || query.trim().length() == 0)
            this.slicer = null;
        else
            this.slicer = query;
    }

    /**
     * Returns a string that represent this query.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        // copy the header of the query
        if (header != null)
        {
            sb.append(header).append(" \n");
        }

        // append the start of the query
        sb.append("select ");

        if (columns != null)
        {
            if (nonEmptyColumns)
                sb.append(" NON EMPTY ");
            sb.append(this.columns).append(" ON COLUMNS");
            sb.append(rows != null ? ", \n" : " \n");
        }
        if (rows != null)
        {
            if (nonEmptyRows)
                sb.append(" NON EMPTY ");
            sb.append(this.rows).append(" ON ROWS \n");
        }

        // append the cube to where we retrieve results from.
        sb.append("from [").append(this.cubeName).append("]");
        if (slicer != null)
        {
            sb.append("\n where ").append(slicer);
        }
        return sb.toString();
    }

    /**
     * Returns the number of axes used in this query.
     */
    public int countAxes()
    {
        int count = 0;
        if (rows != null)
            count++;
        if (columns != null)
            count++;
        return count;
    }

    /**
     * returns true if the non empty keyword has been applied to the columns of
     * this query.
     */
    public boolean isNonEmptyColumns()
    {
        return nonEmptyColumns;
    }

    public void setNonEmptyColumns(boolean nonEmptyColumns)
    {
        this.nonEmptyColumns = nonEmptyColumns;
    }

    public boolean isNonEmptyRows()
    {
        return nonEmptyRows;
    }

    public void setNonEmptyRows(boolean nonEmptyRows)
    {
        this.nonEmptyRows = nonEmptyRows;
    }

    public void stripNullMembers()
    {
        if(rows == null) return;
        rows = rows.replaceAll("\\.\\[#null\\]", "");
    }
}
