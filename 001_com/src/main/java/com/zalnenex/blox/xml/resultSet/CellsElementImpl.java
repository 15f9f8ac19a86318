/*
 * Root of the cells tree of a cube result; it gives cells by position across up to five nested
 * levels, or by member unique names. buildCache must run before any lookup by position: it walks
 * the DOM children once, stores each level's children in an array and gives each column its single
 * cell. A name lookup turns each name into a tuple index on a cube axis, then calls the positional
 * getter with the same number of arguments. That getter descends by type through chapter, section,
 * page, row or column elements and returns null when a level has the wrong type or index.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASCubeXMLDocument;
import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AxisCells;
import com.zalnenex.blox.xml.AxisElement;
import com.zalnenex.blox.xml.CellElement;
import com.zalnenex.blox.xml.CellsElement;
import com.zalnenex.blox.xml.ChapterElement;
import com.zalnenex.blox.xml.ColumnElement;
import com.zalnenex.blox.xml.CubeElement;
import com.zalnenex.blox.xml.PageElement;
import com.zalnenex.blox.xml.RowElement;
import com.zalnenex.blox.xml.SectionElement;
import com.zalnenex.blox.xml.TupleElement;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CellsElementImpl extends AxisCellsImpl implements CellsElement {

    /**
     * Keyed by strings chosen by the callers of addToCache; nothing in this class reads it back.
     */
    private Hashtable coordinatesToCellHash = new Hashtable();
    /**
     * Guards buildCache so the tree is walked only once. DOM changes made after that are not
     * picked up.
     */
    private boolean cacheWasBuild = false;

    public CellsElementImpl(AASDocumentImpl ownerDoc, String tagName) {
        super(ownerDoc, tagName);
    }

    // The child index cache is built the first time it is requested,
    // not at init time.
    public void buildCache() {
        if (!cacheWasBuild) {
            buildCache(this);
            cacheWasBuild = true;
        }
    }

    /**
     * Takes the first child tagged cell; returns null if there is none or if it is not a
     * CellElement.
     */
    public CellElement getCell() {
        Element ele = getChildElement("cell", 0);
        if (!(ele instanceof CellElement)) {
            return null;
        }
        return ((CellElement)ele);
    }

    /**
     * One-axis layout: child x must be a column, and its stored cell is returned.
     */
    public CellElement getCell(int x) {
        AxisCells returnObj = getChildElement(x);
        if (!(returnObj instanceof ColumnElement)) {
            return null;
        }
        ColumnElement colElement = (ColumnElement)returnObj;
        return colElement.getCell();
    }

    /**
     * Two-axis layout: a row at x is asked for its cell y. When child x is a column, the lookup
     * instead takes child y of this element and returns that column's cell.
     */
    public CellElement getCell(int x, int y) {
        AxisCells returnObj = getChildElement(x);
        if (returnObj instanceof ColumnElement) {
            returnObj = getChildElement(y);
            if (!(returnObj instanceof ColumnElement)) {
                return null;
            }
            ColumnElement colElement = (ColumnElement)returnObj;
            return colElement.getCell();
        } else if (!(returnObj instanceof RowElement)) {
            return null;
        }
        RowElement rowElement = (RowElement)returnObj;
        return rowElement.getCell(y);
    }

    /**
     * Child x must be a page, which resolves y and z. For example, getCell(1,2,3) asks page 1 for
     * cell (2,3).
     */
    public CellElement getCell(int x, int y, int z) {
        AxisCells returnObj = getChildElement(x);
        if (!(returnObj instanceof PageElement)) {
            return null;
        }
        PageElement page = (PageElement)returnObj;
        return page.getCell(y,z);
    }

    /**
     * Four levels: child x must be a section, which resolves the other three indexes.
     */
    public CellElement getCell(int x, int y, int z, int j) {
        AxisCells returnObj = getChildElement(x);
        if (!(returnObj instanceof SectionElement)) {
            return null;
        }
        SectionElement section = (SectionElement)returnObj;
        return section.getCell(y,z,j);
    }

    /**
     * Five levels: child x must be a chapter, which resolves the other four indexes.
     */
    public CellElement getCell(int x, int y, int z, int j, int k) {
        AxisCells returnObj = getChildElement(x);
        if (!(returnObj instanceof ChapterElement)) {
            return null;
        }
        ChapterElement chapter = (ChapterElement)returnObj;
        return chapter.getCell(y,z,j,k);
    }

    /**
     * The single name is looked up on axis 0.
     */
    public CellElement getCell(String chapter) {
        if (chapter == null) {
            return null;
        }
        CubeElement cube = ((AASCubeXMLDocument)getOwnerDocument()).getCube();
        int c = getTupleIndex(cube, 0, chapter);
        if (c < 0) {
            return null;
        }
        return getCell(c);
    }

    /**
     * The first name maps to axis 1 and the second to axis 0, so names run from the highest axis
     * down. The two indexes then go to getCell(x, y).
     */
    public CellElement getCell(String chapter, String section) {
        if (chapter == null || section == null) {
            return null;
        }
        CubeElement cube = ((AASCubeXMLDocument)getOwnerDocument()).getCube();
        int x = getTupleIndex(cube, 1, chapter);
        if (x < 0) {
            return null;
        }
        int y = getTupleIndex(cube, 0, section);
        if (y < 0) {
            return null;
        }
        return getCell(x, y);
    }

    /**
     * Names map to axes 2, 1 and 0 in argument order. A name missing from its axis gives null
     * before any cell is looked up.
     */
    public CellElement getCell(String chapter, String section, String page) {
        if (chapter == null || section == null || page == null) {
            return null;
        }
        CubeElement cube = ((AASCubeXMLDocument)getOwnerDocument()).getCube();
        int x = getTupleIndex(cube, 2, chapter);
        if (x < 0) {
            return null;
        }
        int y = getTupleIndex(cube, 1, section);
        if (y < 0) {
            return null;
        }
        int z = getTupleIndex(cube, 0, page);
        if (z < 0) {
            return null;
        }
        return getCell(x, y, z);
    }

    /**
     * Names map to axes 3, 2, 1 and 0 in argument order, then go to the four-index lookup.
     */
    public CellElement getCell(String chapter, String section, String page, String pages) {
        if (chapter == null || section == null || page == null || pages == null) {
            return null;
        }
        CubeElement cube = ((AASCubeXMLDocument)getOwnerDocument()).getCube();
        int x = getTupleIndex(cube, 3, chapter);
        if (x < 0) {
            return null;
        }
        int y = getTupleIndex(cube, 2, section);
        if (y < 0) {
            return null;
        }
        int z = getTupleIndex(cube, 1, page);
        if (z < 0) {
            return null;
        }
        int q = getTupleIndex(cube, 0, pages);
        if (q < 0) {
            return null;
        }
        return getCell(x, y, z, q);
    }

    /**
     * Names map to axes 4 down to 0 in argument order, then go to the five-index lookup.
     */
    public CellElement getCell(String chapter, String section, String page, String pages, String chapters) {
        if (chapter == null || section == null || page == null || pages == null || chapters == null) {
            return null;
        }
        CubeElement cube = ((AASCubeXMLDocument)getOwnerDocument()).getCube();
        int x = getTupleIndex(cube, 4, chapter);
        if (x < 0) {
            return null;
        }
        int y = getTupleIndex(cube, 3, section);
        if (y < 0) {
            return null;
        }
        int z = getTupleIndex(cube, 2, page);
        if (z < 0) {
            return null;
        }
        int q = getTupleIndex(cube, 1, pages);
        if (q < 0) {
            return null;
        }
        int c = getTupleIndex(cube, 0, chapters);
        if (c < 0) {
            return null;
        }
        return getCell(x, y, z, q, c);
    }

    protected void addToCache(String key, CellElement cell) {
        coordinatesToCellHash.put(key, cell);
    }

    /**
     * Requires every child node to be an AxisCells; a text node between elements makes the cast
     * throw ClassCastException. The recursion stops at cells and columns, and any other child is
     * cast to AxisCellsImpl and walked in turn.
     */
    private void buildCache(AxisCellsImpl thisElement) {
        NodeList nl = thisElement.getChildNodes();
        int cSize = nl.getLength();
        AxisCells cell;
        AxisCellsImpl cellImpl;

        // Sized to the DOM child count, so array slot n matches DOM child n.
        thisElement.setChildrenElements(new AxisCells[cSize]);

        for (int n = 0; n < cSize; n++) {
            cell = (AxisCells)nl.item(n);
            thisElement.setChildElement(cell, n);
            if (cell instanceof CellElement) {
                continue;
            }
            if (!(cell instanceof ColumnElement)) {
                cellImpl = (AxisCellsImpl)cell;
                buildCache(cellImpl);
            } else {
                // A column holds a single cell as its first child.
                ColumnElementImpl column = (ColumnElementImpl)cell;
                CellElement cl = (CellElement)column.getFirstChild();
                // A column's first child must be its cell. The column stores it, so getCell needs
                // no DOM access.
                column.setCell((CellElement)column.getFirstChild());
            }
        }
    }

    /**
     * Returns the index attribute of the tuple on axis number dim whose member names match the
     * token string. Returns -1 if the axis or the tuple is missing.
     */
    private int getTupleIndex(CubeElement cube, int dim, String uniqueName) {
        TupleElement tuple;
        AxisElement chapter = cube.getAxis(dim);
        if (chapter == null) {
            return -1;
        }
        tuple = chapter.getTuple(uniqueName);
        if (tuple == null) {
            return -1;
        }
        return tuple.getIndex();
    }
}
