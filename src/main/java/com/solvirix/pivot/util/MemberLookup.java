/*
 * Holds the row, column and slicer members, a cell and a caption for one position in a pivot
 * result, and searches the three member lists. The setters store the given lists themselves, so
 * later changes to those lists show up in the searches. Both searches skip null lists, return the
 * first match, and return null when nothing matches, but they visit the lists in different orders.
 */
package com.solvirix.pivot.util;

import com.solvirix.pivot.olap.MyCell;
import com.solvirix.pivot.olap.MyMember;

import java.util.Iterator;
import java.util.List;

public class MemberLookup {

    /**
     * Stays null until setRowMembers is called; until then both searches skip it.
     */
    private List<MyMember> rowMembers = null;
    /**
     * @return the columnMembers
     */
    public List<MyMember> getColumnMembers() {
        return columnMembers;
    }
    /**
     * @param columnMembers the columnMembers to set
     */
    public void setColumnMembers(List<MyMember> columnMembers) {
        this.columnMembers = columnMembers;
    }
    /**
     * @return  the slicerMembers
     */
    public List<MyMember> getSlicerMembers() {
        return slicerMembers;
    }
    /**
     * @param slicerMembers  the slicerMembers to set
     */
    public void setSlicerMembers(List<MyMember> slicerMembers) {
        this.slicerMembers = slicerMembers;
    }
    /**
     * @return the rowMembers
     */
    public List<MyMember> getRowMembers() {
        return rowMembers;
    }
    /**
     * @param rowMembers the rowMembers to set
     */
    public void setRowMembers(List<MyMember> rowMembers) {
        this.rowMembers = rowMembers;
    }
    private List<MyMember> columnMembers = null;
    private List<MyMember> slicerMembers = null;
    private String caption = null;

    public MemberLookup() {
    }

    /**
     * @return the cell
     */
    public MyCell getCell() {
        return cell;
    }
    /**
     * @param cell the cell to set
     */
    public void setCell(MyCell cell) {
        this.cell = cell;
    }
    /**
     * @return the caption
     */
    public String getCaption() {
        return caption;
    }
    /**
     * @param caption the caption to set
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    private MyCell cell = null;
    /**
     * The order is slicer, column, then row members, so when the same name appears in both the
     * slicer and row lists, the slicer member is returned.
     */
    public MyMember findMemberByName(String name) {
        if (slicerMembers != null) {
            for (MyMember m : slicerMembers) {
                if (m.getName().equals(name)) {
                    return m;
                }
            }
        }
        if (columnMembers != null) {
            for (MyMember m : columnMembers) {
                if (m.getName().equals(name)) {
                    return m;
                }
            }
        }
        if (rowMembers != null) {
            for (MyMember m : rowMembers) {
                if (m.getName().equals(name)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Unlike findMemberByName, this checks column members first, then slicer, then row members;
     * the first member whose isVisible is true is returned.
     */
    public MyMember findVisibleMember() {
        if (columnMembers != null) {
            for (MyMember m : columnMembers) {
                if (m.isVisible()) {
                    return m;
                }
            }
        }
        if (slicerMembers != null) {
            for (MyMember m : slicerMembers) {
                if (m.isVisible()) {
                    return m;
                }
            }
        }
        if (rowMembers != null) {
            for (MyMember m : rowMembers) {
                if (m.isVisible()) {
                    return m;
                }
            }
        }
        return null;
    }
    public static boolean flag;
}
