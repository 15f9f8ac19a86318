/*
 * Renders a paging tree as a scrollable grid of node rows. generateView flattens the tree's
 * visible nodes through the inner TreeInfo and stores that TreeInfo as the tree's view context. It
 * clamps the starting row, lays out a 3x3 table of section cells and scrollbars, and fills only
 * the data section with one row per visible node in the fetch window. It also emits an onload
 * script that creates a client Grid with the row count, window size and origin. fetchGridTables
 * later reuses the stored TreeInfo (or builds one), moves its origin and window, and returns one
 * serialized table per requested section letter.
 */
package com.zalnenex.render.view.dhtml.core.tree;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.tree.PagingTree;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.render.view.DHTMLViewDriver;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ClientGridFetch;
import com.zalnenex.render.view.dhtml.GridBrixView;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ComponentView;
import com.zalnenex.util.MutableString;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * This class renders a Tree component.
 *
 * See com.zalnenex.blox.uimodel.core.tree.Tree
 */
public class PagingTreeView extends TreeNodeView implements ClientGridFetch
{
    /**
     * Supplies the section cells, scrollbars and grid alignment attributes used by generateView
     * and buildFrameLayout.
     */
    private GridBrixView gridBrixView = new GridBrixView();

    /**
     * Generate a "slice" of the view for this component.
     * Add the generated view to the root element.
     *
     * @param rootElement The document that the element will eventually be a part of.
     * @param doc       the element to attach the view to.
     * @param component This is the component that the slice should be generated for.
     * @return If null is returned, then the element that is returned from renderView was added directly
     *         to the root view. You only need to return the value of the element that was returned from renderView.
     *         Only return an element if you need to set positional information on this elelment on derrived classes.
     * @exception ViewException This is thrown if an error occurs during rendering.
     */
    public ViewElement[] generateView(ViewDocument rootElement, ViewElement doc, Component component) throws ViewException
    {
        // The cast throws ClassCastException for any component that is not a PagingTree.
        PagingTree tree = (PagingTree) component;
        ViewElement mainDiv = rootElement.createElement("div");
        setDefaultComponentAttributes(rootElement, mainDiv, tree);
        applyTreeAttributes(rootElement, tree, mainDiv);

        gridBrixView.setGridAlignAttribute(tree, mainDiv);
        gridBrixView.setGridVAlignAttribute(tree, mainDiv);

        // The 100% defaults apply only when the component's own attributes left that dimension
        // unset.
        if(!mainDiv.hasStyle("height"))
            mainDiv.setStyle("height", "100%");
        if(!mainDiv.hasStyle("width"))
            mainDiv.setStyle("width", "100%");

        mainDiv.setStyle("position","relative");

        TreeInfo info;
        // the TreeInfo class synchronizes the tree into a scrollable row list
        info = new TreeInfo(tree, tree.getNodesPerPage());
        // Storing the TreeInfo on the tree lets fetchGridTables reuse the same row list and window
        // on later client requests.
        tree.setViewContext(info);

        // Captured before clamping, so vscrollrow reports the tree's own scroll position even when
        // the origin row is lowered below.
        int visRow = info.getOriginRow();
        int visCol = 0;
        int initialTopRow = info.getOriginRow();

        // set the topRow to 0 if the filterWindowRows is greater than the row count
        // if the topRow + filterWindowRows is greater than rowCount then set top = rowCount - filterWindowRows
        if(info.getRowCount() <= info.getFetchWindowRows())
        {
            initialTopRow = 0;
        }
        else
        if(initialTopRow + info.getFetchWindowRows() >= info.getRowCount())
        {
            // Example: 120 rows, a 50-row window and origin 100 give 100 + 50 >= 120, so the top
            // becomes 70, the last full window. With 40 rows and the same window, the first branch
            // sets it to 0.
            initialTopRow = info.getRowCount() - info.getFetchWindowRows();
        }
        info.setOriginRow(initialTopRow);

        mainDiv.setAttribute("vscrollrow", Integer.toString(visRow));
        mainDiv.setAttribute("hscrollcol", Integer.toString(visCol));
        mainDiv.setAttribute("fixedbars", "true");

        mainDiv.setStyle("overflow", "hidden");

        int leftColumnIndex = 0;
        int topRowIndex = 0;
        int rightColumnIndex = 1;
        int bottomRowIndex = 1;

        // Indices 0 and 1 put the four section cells in the top-left 2x2 block; row 2 and column 2
        // of the array hold the scrollbars.
        Element[][] frameElements = buildFrameLayout(rootElement, tree, component,
                        leftColumnIndex, topRowIndex, rightColumnIndex, bottomRowIndex);

        Element table = rootElement.createElement("table", "frame_", component);

        table.setAttribute("border", "0");
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");
        table.setAttribute("height", "100%");
        table.setAttribute("width", "100%");
        table.setAttribute("style", "overflow:hidden;");

        int topFrameSize = 3;

        // Reads every slot of the 3x3 array, which buildFrameLayout fills completely, including
        // the empty corner cell.
        for(int r = 0; r < topFrameSize; r++)
        {
            Element tr = rootElement.createElement("tr");
            if(r == 1)
            {
                // the 2nd row takes up the remaining height of the table
                tr.setAttribute("height", "100%");
            }

            for(int c = 0; c < topFrameSize; c++)
            {
                tr.appendChild(frameElements[r][c]);
            }

            table.appendChild(tr);
        }

        Element filterDiv = rootElement.createElement("div", "disabledFilter_", component);
        filterDiv.setAttribute("class", "csDsbldGrdMsk");

        mainDiv.appendChild(table);
        mainDiv.appendChild(filterDiv);
        // The script reads mainDiv's id attribute, so it must run after
        // setDefaultComponentAttributes has been applied to mainDiv.
        addGridScriptCode(rootElement, mainDiv, info);

        doc.appendChild(mainDiv);

        // now add the sub tables to the grid frameElements array
        Element rowHeaderDiv = (Element) frameElements[topRowIndex][leftColumnIndex].getFirstChild().getFirstChild();
        Element columnHeaderDiv = (Element) frameElements[topRowIndex][rightColumnIndex].getFirstChild().getFirstChild();
        Element dataCellsDiv = (Element) frameElements[bottomRowIndex][leftColumnIndex].getFirstChild().getFirstChild();
        // cornerCellDiv is taken from the bottom-right slot, the dataCells_ section, which is the
        // only section that receives node rows.
        Element cornerCellDiv = (Element) frameElements[bottomRowIndex][rightColumnIndex].getFirstChild().getFirstChild();

        rowHeaderDiv.appendChild(createEmptyTable(rootElement));
        columnHeaderDiv.appendChild(createEmptyTable(rootElement));
        dataCellsDiv.appendChild(createEmptyTable(rootElement));
        // The other three sections get bare tables, matching fetchGridTables, where only 'D'
        // produces rows.
        cornerCellDiv.appendChild(createDataCellsTable(rootElement, info));

        String hiddenSelectedSections;
        // Lists selected nodes the tree reports that TreeInfo did not collect. These are nodes
        // under a collapsed ancestor, or the root when it is hidden. It returns null when there
        // are none, so the attribute is omitted.
        hiddenSelectedSections = createHiddenSelectionsArray(rootElement, info, tree);
        if(hiddenSelectedSections != null)
        {
            mainDiv.setAttribute("hiddenlist", hiddenSelectedSections);
        }

        mainDiv.setAttribute("selectedcells", "");
        // make sure to set the NumEncBx attribute or reevaluate handling of number encoding.
        mainDiv.setAttribute("nenb", "0");

        // Returns null because mainDiv is appended directly to doc.
        return null;
    }

    /**
     * Returns cells by row: headers, then data, then horizontal scrollbars, with column 2 holding
     * the vertical scrollbars. Index arguments other than 0 or 1 would overwrite scrollbar slots.
     */
    private Element[][] buildFrameLayout(ViewDocument rootElement, ComponentContainer tree, Component component,
                                        int leftColumnIndex, int topRowIndex, int rightColumnIndex, int bottomRowIndex)
    {

        ViewElement topLeftDiv = gridBrixView.createSectionCell(rootElement, "dimensionHeaders_", component, null, true, true, true);
        ViewElement topRightDiv= gridBrixView.createSectionCell(rootElement, "columnHeaders_", component, null, true, true, true);
        ViewElement bottomLeftDiv = gridBrixView.createSectionCell(rootElement, "rowHeaders_", component, null, true, true ,true);
        // Only the data cells section is passed "100%", unlike the three header sections.
        ViewElement bottomRightCellDiv = gridBrixView.createSectionCell(rootElement, "dataCells_", component, "100%", true, true, true);

        Element v_HeaderScroll = gridBrixView.createVerticalScrollbar(rootElement, tree, "vColumnHeaderScrollbar", "handleColumnHeaderScrolling", false);
        Element v_DataScroll = gridBrixView.createVerticalScrollbar(rootElement, tree, "vScrollbar", "handleVerticalScrolling", true);
        Element h_HeaderScroll = gridBrixView.createHorizontalScrollbar(rootElement, tree, "hRowHeaderScrollbar", "handleRowHeaderScrolling", false);
        Element h_DataScroll = gridBrixView.createHorizontalScrollbar(rootElement, tree, "hScrollbar", "handleHorizontalScrolling", true);

        Element[][] outerTableCellArray = new Element[3][3];

        // setup the 3 layers of cells, top three
        outerTableCellArray[topRowIndex][leftColumnIndex] = topLeftDiv;
        outerTableCellArray[topRowIndex][rightColumnIndex ] = topRightDiv;
        outerTableCellArray[topRowIndex][2] = v_HeaderScroll;

        //middle second
        outerTableCellArray[bottomRowIndex][leftColumnIndex] = bottomLeftDiv;
        outerTableCellArray[bottomRowIndex][rightColumnIndex] = bottomRightCellDiv;
        outerTableCellArray[bottomRowIndex][2] = v_DataScroll;


        outerTableCellArray[2][leftColumnIndex] = h_HeaderScroll ;
        outerTableCellArray[2][rightColumnIndex] = h_DataScroll;
        // Plain empty cell filling the corner where the two scrollbar rows meet.
        outerTableCellArray[2][2] = rootElement.createElement("td");

        return outerTableCellArray;
    }

    private String createHiddenSelectionsArray(ViewDocument rootElement, TreeInfo info, PagingTree tree)
    {
        MutableString hiddenSelectedSections = new MutableString(300);

        // The argument order matters: the result keeps the tree's selected nodes that are absent
        // from TreeInfo's list, not the reverse.
        TreeNode[] nodes = getListDifference(info.getAllSelected(), tree.getAllSelected());

	if (nodes.length == 0 ){
	    return null;
	}
	    

        // Two nodes give the first node's element id, a comma, then the second's, with no trailing
        // comma.
        for( int i=0; i < nodes.length; i++ ){
    	    if( i > 0 ){
		hiddenSelectedSections.append(",");
	    }
	    hiddenSelectedSections.append(makeElementID(null, nodes[i]));
	}

        return hiddenSelectedSections.toString();
    }

    /**
     * Returns each trunkList entry that does not appear in presentationList, in trunkList order.
     * Duplicates in trunkList are kept each time. The cost is the product of the two lengths.
     */
    private TreeNode[] getListDifference(TreeNode[] presentationList, TreeNode[] trunkList)
    {
        ArrayList retList = new ArrayList();

        for(int i = 0; i < trunkList.length; i++)
        {
            TreeNode trunkListObj = trunkList[i];
            boolean found = false;

            for(int j = 0; j < presentationList.length; j++)
            {
                // Compares references, not equals, so only the same node object counts as present.
                if( trunkListObj == (Object)presentationList[j] )
                {
                    found = true;
                }
            }

            if(!found)
            {
                retList.add(trunkListObj);
            }
        }

        return (TreeNode[])retList.toArray(new TreeNode[retList.size()]);
    }

    private Element createEmptyTable(ViewDocument rootElement)
    {
        return rootElement.createElement("table");
    }

    private Element createDataCellsTable(ViewDocument rootElement, TreeInfo info) throws ViewException
    {
        Element table = rootElement.createElement("table");
        table.setAttribute("border", "0");
        table.setAttribute("style", "position:absolute;border-collapse:collapse;");

        // rows in the current grid section
        int numRows = Math.min(info.getFetchWindowRows(), info.getRowCount() - info.getOriginRow());
        for(int i = 0; i < numRows; i++)
        {
            Element rowElement = rootElement.createElement("tr");
            // The row attribute is the index within the window; the absolute row is i plus the
            // origin.
            rowElement.setAttribute("row", Integer.toString(i));

            // getRow returns null past the end of the list, leaving that tr empty.
            Element tdElement = info.getRow(rootElement, i + info.getOriginRow());
            if(tdElement != null)
                rowElement.appendChild(tdElement);

            table.appendChild(rowElement);
        }

        return table;
    }


    /**
     * For id g, 120 rows, window 50 and origin 70, this produces: addOnloadMethod( 'new
     * Grid("g",120,1,50,1,50,50,70,0,0,0,true);' );
     */
    public void addGridScriptCode(ViewDocument rootElement, Element grid, TreeInfo info)
    {
        String id = grid.getAttribute("id");
        MutableString codeString = new MutableString(100);
        codeString.append("addOnloadMethod( 'new Grid(\"");
        codeString.append(id);
        codeString.append("\",");

        codeString.append(info.getRowCount());
        codeString.append(",1");
        codeString.append(",");
        codeString.append(info.getFetchWindowRows());

        codeString.append(",1"); // column count
        codeString.append(",50");//default fetch width
        codeString.append(",50");//default fetch height

        codeString.append(",");
        codeString.append(info.getOriginRow());

        codeString.append(",0"); //columnOrigin
        codeString.append(",0"); //rowsInHeader
        codeString.append(",0"); //colsInHeader

        codeString.append(",");
        codeString.append("true" );//fixedbars

        codeString.append(");' );");


        final Element script = rootElement.createElement("script");
        // The script element gets the grid's id plus "_script" and is nested inside the grid
        // element itself.
        script.setAttribute("id", id + "_script");
        script.appendChild(rootElement.createTextNode(codeString.toString()));
        grid.appendChild(script);
    }

    /**
     * Returns one string per character of sectionsStr, so "DR" yields the data rows table, then an
     * empty table. An unknown letter throws, discarding any sections already built.
     */
    public String[] fetchGridTables(String sectionsStr, int top, int left, int filterRowWindow, int filterColWindow, ComponentContainer tree) throws Exception
    {
        TreeInfo info;

        Tree trunk = (Tree)tree;

        // An existing context only has its window updated; its row list and selections are not
        // rebuilt and reflect the tree as it was when that TreeInfo was constructed.
        info = (TreeInfo)trunk.getViewContext();
        if(info == null)
        {
            info = new TreeInfo(trunk, filterRowWindow);
            trunk.setViewContext(info);
        }
        else
        {
            info.setFetchWindowRows(filterRowWindow);
        }

        // Unlike generateView, top is not clamped here; createDataCellsTable's min keeps an origin
        // past the end from producing rows.
        info.setOriginRow(top);

        Element table;
        // One document is reused for every section and cleared after each one, so each string
        // holds only that section's table.
        ViewDocument rootElement = new ViewDocument(ComponentView.getActiveViewContext(tree));
        String[] retList= new String[sectionsStr.length()];

        for(int i = 0; i < sectionsStr.length(); i++)
        {
            char sectionType = sectionsStr.charAt(i);
            table = null;
            switch(sectionType)
            {
                case 'C':
                    table = createEmptyTable(rootElement);
                    break;
                case 'D':
                    table = createDataCellsTable(rootElement, info);
                    break;
                case 'H':
                    table = createEmptyTable(rootElement);
                    break;
                case 'R':
                    table = createEmptyTable(rootElement);
                    break;
                default:
                    throw new Exception("Can not process request for unknown table type");
            }

            if(table != null)
            {
                rootElement.appendChild(table);
                retList[i] = rootElement.toString();
            }
            rootElement.clear();
        }

        return retList;
    }

    /**
     * Holds the visible nodes in depth-first pre-order, the window origin and size, and the
     * selected nodes among those rows. It is an inner class so createRow can call the enclosing
     * view's methods.
     */
    public class TreeInfo
    {
        private int originRow;
        private Tree trunk;
        private ArrayList rowList;
        private int fetchWindowRows;
        private ArrayList selectedNodes;

        public TreeInfo(Tree trunk, int rowWindow)
        {
            this.trunk = trunk;
            // The origin starts from the tree's vertical scroll position; generateView may clamp
            // it afterwards.
            originRow = trunk.getVerticalScrollPosition();
            rowList = new ArrayList();
            fetchWindowRows = rowWindow;
            selectedNodes = new ArrayList();

            // The constructor is the only caller of synchronize, so rows and selections are
            // captured once per TreeInfo.
            synchronize(trunk);
        }

        private boolean isRootVisible()
        {
            return trunk.isRootVisible();
        }

        private void synchronize(Tree trunk)
        {
            // clear the existing row list
            rowList.clear();

            // The root becomes row 0 only when visible; otherwise the first child, if any, is row
            // 0.
            if (isRootVisible())
            {
                rowList.add(trunk);
                if (trunk.isSelected())
                    selectedNodes.add(trunk);
            }

            // Children are listed only when the tree is non-empty and expanded.
            if (trunk.isEmpty())
                return;

            if (trunk.isExpanded())
            {
                TreeNode[] ch = trunk.getNodes();
                for(int i = 0 ; i < ch.length ; i++)
                    synchNode(ch[i]);
            }
        }

        /**
         * Adds the node before its descendants; a collapsed node contributes only itself. Example:
         * hidden root with expanded child A (children A1, A2) and collapsed child B gives rows A,
         * A1, A2, B.
         */
        private void synchNode(TreeNode node)
        {
            rowList.add(node);

            if (node.isSelected())
                selectedNodes.add(node);

            if (node.isEmpty())
                return;

            if (node.isExpanded())
            {
                TreeNode[] ch = node.getNodes();
                for(int i = 0 ; i < ch.length ; i++)
                    synchNode(ch[i]);
            }
        }

        public Element getRow(ViewDocument rootElement, int row) throws ViewException
        {
            // A negative row is not checked here and would make ArrayList.get throw.
            if(row >= rowList.size())
                return null;

            return createRow(rootElement, (TreeNode) rowList.get(row));
        }

        protected Element createPlusMinusSection(ViewDocument rootElement, TreeNode node, Tree tree, int imageSize, MutableString sb)
        {
            // Uses the "_snt" suffix where the outer view's private wrapper passes "_tnt".
            return _createPlusMinusSection(rootElement, node, tree, imageSize, sb, "_snt");
        }

        /**
         * Wraps the node container table in a td. Its single tr holds the plus/minus or spacer
         * cell, the folder cell and the label cell.
         */
        public Element createRow(ViewDocument rootElement, TreeNode node) throws ViewException
        {
            Element tdElement;
            ComponentContainer comp;
            MutableString sb = new MutableString(500);

            ViewElement div = PagingTreeView.this.createTreeNodeContainer(rootElement, node, trunk, "table", "_snt");
            div.setAttribute("expanded", (new Boolean(node.isExpanded())).toString());
            div.setAttribute("cellpadding", "1");
            div.setAttribute("cellspacing", "0");
            div.setAttribute("border", "0");

            // The tree itself gets the "rt_" id prefix and loses any height and width styles.
            if (node instanceof Tree) {
                div.removeStyle("height");
                div.removeStyle("width");
                ComponentView.setElementID(div, "rt_", node);
            }
            else
                ComponentView.setElementID(div, null, node);

            // Nodes without a parent node record the tree itself as their parent.
            div.setAttribute("parentid", ComponentView.makeElementID(null, node.getParentNode() != null ? node.getParentNode() : trunk));

            comp = node.getLabelContainer();

            Element tr = rootElement.createElement("tr");
            // Calculate the image padding
            int nodeLevel = isRootVisible() ? node.getNodeLevel() : node.getNodeLevel() - 1;
            int imageSize = trunk.getNodeIndent() * nodeLevel;

            // Nodes with no children get no plus/minus cell; a spacer cell keeps their level
            // indent.
            if (!node.isEmpty())
                tr.appendChild(createPlusMinusSection(rootElement, node, getTrunk(), imageSize, sb));
            else
            {
                ViewElement spacer = rootElement.createElement("td");
                spacer.setStyle("padding-left", imageSize + "px");
                tr.appendChild(spacer);
            }
            tr.appendChild(PagingTreeView.this.createFolderSection(rootElement, node));

            ViewElement td = rootElement.createElement("td");
            // The title is set on the cell, and the label component is then rendered into the same
            // cell.
            td.setNodeValue(node.getTitle());
            td.setAttribute("valign", "top");
            tr.appendChild(td);

            // A selected node's label temporarily gets the "Slctd" theme suffix; the finally block
            // restores the original class even if rendering fails.
            String origThemeClass = comp.getThemeClass();
            try
            {
                if (origThemeClass != null && node.isSelected())
                    comp.setThemeClass(origThemeClass + "Slctd");
                DHTMLViewDriver.getView(comp).render(rootElement, td, comp);

            } catch (Exception e)
            {
                // Any failure, including a ViewException, is rewrapped with the label component's
                // class name.
                throw new ViewException(-12001, new Object[] {comp.getClass().getName()}, e);
            }
            finally
            {
                comp.setThemeClass(origThemeClass);
            } //end finally

            tdElement = rootElement.createElement("td");
            tdElement.appendChild(div);
            div.appendChild(tr);

            return tdElement;
        }

        private Tree getTrunk()
        {
            return trunk;
        }

        public int getUID() {return trunk.getUID();}

        /**
         * Counts only flattened visible rows, not every node in the tree.
         */
        public int getRowCount()
        {
            return rowList.size();
        }

        public int getOriginRow()
        {
            return originRow;
        }

        public void setOriginRow(int row)
        {
            originRow = row;
        }

        public int getFetchWindowRows()
        {
            return fetchWindowRows;
        }

        public void setFetchWindowRows(int rowWindow)
        {
            fetchWindowRows = rowWindow;
        }

        public TreeNode[] getAllSelected()
        {
            // Builds a new array on each call, so callers cannot change the stored selection list
            // through it.
            return (TreeNode[]) selectedNodes.toArray( new TreeNode[ selectedNodes.size() ] );
        }

    }

}
