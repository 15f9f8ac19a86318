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
* Represents tree functionality including nodes and managing expansion.
* This paging tree view implementation uses scrolling to insulate the client
* from having to do a full page refresh when scrolling nodes off the visible range.
* <p>
* This implementation uses the client Grid to render the tables that
* contain the nodes: one row per visible node in the data cells section.
*/
public class PagingTreeView  extends TreeNodeView
	implements ClientGridFetch
{
	private GridBrixView gridBrixView = new GridBrixView();		

	/**
	* @see com.zalnenex.render.view.dhtml.core.ComponentView#generateView(ViewDocument, ViewElement, Component)
	*/
	public ViewElement[] generateView(ViewDocument document, ViewElement targetElement, Component component) throws ViewException
	{
		PagingTree treeTrunk = (PagingTree)component;

		// set the tree attributes
		ViewElement viewElement = document.createElement("div");
		setDefaultComponentAttributes(document, viewElement, treeTrunk);
		applyTreeAttributes(document, treeTrunk, viewElement);
				
		//Grid alignment
		gridBrixView.setGridAlignAttribute(treeTrunk, viewElement);
		gridBrixView.setGridVAlignAttribute(treeTrunk, viewElement);
		
		// set to default size
		if (!viewElement.hasStyle("height"))
			viewElement.setStyle("height","100%");
		if (!viewElement.hasStyle("width"))
			viewElement.setStyle("width", "100%");
		
		viewElement.setStyle("position", "relative");
		
		//Holds the flattened rows of the tree for this view
		TreeInfo treeInfo = new TreeInfo(treeTrunk, treeTrunk.getNodesPerPage());
		treeTrunk.setViewContext(treeInfo);
		
		//Determine location of top treenode (account for tracking)
		int rowPosition = 0;
		boolean scrollTracking = treeTrunk.isScrollTracking();
		
		if(scrollTracking) {
			// With scroll tracking the initial position follows the node to scroll to, which also
			// updates the tree's stored vertical position.
			rowPosition = treeInfo.getVScrollRow();
		}
		else {
			rowPosition = treeInfo.getOriginRow();
		}
		
		int columnPosition = 0;
		int actualY = rowPosition;
		int nodesPerPage = treeInfo.getFetchWindowRows();
		
		// sanity check 
		if (treeInfo.getRowCount() <= nodesPerPage) {
			actualY = 0;
		}else if (actualY + nodesPerPage >= treeInfo.getRowCount()) {
			actualY = treeInfo.getRowCount() - nodesPerPage;
		}
		treeInfo.setOriginRow(actualY);
		
		//Build attributes for the Grid data container
		viewElement.setAttribute("vscrollrow",Integer.toString(rowPosition));
		viewElement.setAttribute("hscrollcol",Integer.toString(columnPosition));
		viewElement.setAttribute("fixedbars", "true");
		viewElement.setStyle("overflow", "hidden");

		// Build the table that contains the layout and append it to the DOM
		final int HEADER = 0;				// row 0 and col 0
		final int HEADER_COLUMN = 0;	
		final int COLUMN = 1;
		final int ROW = 1;					// row 1 and col 1
		// Builds a 3x3 grid: row and column 0 are headers, 1 is data, and 2 holds the scrollbars
		// and the corner cell.
		Element[][] frames = buildFrameLayout(document, treeTrunk, component, HEADER_COLUMN, HEADER, COLUMN, ROW); 
		Element frameTable = document.createElement("table", "frame_", component);
		frameTable.setAttribute("border", "0");
		frameTable.setAttribute("cellpadding", "0");
		frameTable.setAttribute("cellspacing", "0");
		frameTable.setAttribute("height", "100%");
		frameTable.setAttribute("width", "100%");
		frameTable.setAttribute("style", "overflow:hidden;");

		final int GRID_DIMENSION = 3;
		for( int thisRow = 0; thisRow < GRID_DIMENSION; thisRow++ )
		{
			Element tblRow = document.createElement("tr");
			// Only the data row stretches, so the header and scrollbar rows keep their natural
			// height.
			if( thisRow == ROW )
				tblRow.setAttribute("height", "100%");
			for( int thisCol = 0; thisCol < GRID_DIMENSION; thisCol++ )
			{
				tblRow.appendChild(frames[thisRow][thisCol]);
			}
			frameTable.appendChild( tblRow );
		}
		
		// disabled filter 
		Element disableFilterDiv = document.createElement("div", "disabledFilter_", component);
		disableFilterDiv.setAttribute("class", "csDsbldGrdMsk");

		viewElement.appendChild(frameTable);
		viewElement.appendChild(disableFilterDiv);
		addGridScriptCode(document, viewElement, treeInfo);

		// add the client Grid data container to the main div
		targetElement.appendChild(viewElement);
		
		// Each of the four section cells has an inner element and it is in 
		// this child that the table must be added
		Element dimHdrTbl = (Element)frames[HEADER][0].getFirstChild().getFirstChild();
		Element colHdrTbl = (Element)frames[HEADER][COLUMN].getFirstChild().getFirstChild();
		Element rwHdrTbl = (Element)frames[ROW][0].getFirstChild().getFirstChild();		
		Element dataCellsTbl = (Element)frames[ROW][COLUMN].getFirstChild().getFirstChild();
		
		// create an empty table to go inside each of the 4 data containers
		dimHdrTbl.appendChild(createEmptyTable(document));
		colHdrTbl.appendChild(createEmptyTable(document));
		rwHdrTbl.appendChild(createEmptyTable(document));
		// Only the data cells section gets content; the other three sections get empty tables.
		dataCellsTbl.appendChild(createDataCellsTable(document, treeInfo));
		
		//Selected nodes that are not part of the flattened rows.
		String listOfExcessRows = createHiddenSelectionsArray(document, treeInfo, treeTrunk);
		
		//Add the selection string as an attribute if there is one.
		if(listOfExcessRows != null)
			viewElement.setAttribute("hiddenlist", listOfExcessRows);
		
		//Default selection attributes for the client Grid
		viewElement.setAttribute("selectedcells", "");
		viewElement.setAttribute("nenb", "0");

		// set the tree back to unchanged state.  Only used on scroll tracking
   		if (treeTrunk.getChangedState() == Tree.TREECHANGED && treeTrunk.isScrollTracking())
   			treeTrunk.setChangedState(Tree.NOTCHANGED);
		return null;
	}
	
	private Element[][] buildFrameLayout(ViewDocument document, 
												ComponentContainer container, 
												Component component, 
												int HEADER_COLUMN,int HEADER_ROW,
												int DATA_COLUMN,int DATA_ROW)
	{
		// create the data containers
		ViewElement dimensionHeaders = gridBrixView.createSectionCell(document,
																					"dimensionHeaders_",
																					component,
																					null,
																					true,		// vertical scroll bar padding
																					true,		// add clip style
																					true);		// add scroll property
		ViewElement columnHeaders = gridBrixView.createSectionCell(document,
																					"columnHeaders_",
																					component,
																					null,
																					true,		// vertical scroll bar padding
																					true,		// add clip style
																					true);		// add scroll property
		ViewElement rowHeaders = gridBrixView.createSectionCell(document,
																					"rowHeaders_",
																					component,
																					null,
																					true,		// vertical scroll bar padding
																					true,		// add clip style
																					true);		// add scroll property
		ViewElement dataCells = gridBrixView.createSectionCell(document,
																					"dataCells_",
																					component,
																					"100%",
																					true,			// vertical scroll bar padding
																					true,			// add clip style
																					true);		// add scroll property
		
		// set up the scroll bars
		Element vColHdrScrollBar = gridBrixView.createVerticalScrollbar(document, 
																				container,
																				"vColumnHeaderScrollbar", 
																				"handleColumnHeaderScrolling",
																				false);
		Element vScrollBar = gridBrixView.createVerticalScrollbar(document, 
																				container,
																				"vScrollbar", 
																				"handleVerticalScrolling",
																				true);
		Element hRowHdrScrollBar = gridBrixView.createHorizontalScrollbar(document, 
																				container,
																				"hRowHeaderScrollbar", 
																				"handleRowHeaderScrolling",
																				false);
		Element hScrollBar = gridBrixView.createHorizontalScrollbar(document, 
																				container,
																				"hScrollbar", 
																				"handleHorizontalScrolling",
																				true);
		
		Element[][] frames = new Element[3][3];
		final int VSCROLL_COLUMN = 2;
		final int HSCROLL_ROW = 2;
		frames[HEADER_ROW][HEADER_COLUMN] = dimensionHeaders;
		frames[HEADER_ROW][DATA_COLUMN] = columnHeaders;
		frames[HEADER_ROW][VSCROLL_COLUMN] = vColHdrScrollBar;
		frames[DATA_ROW][HEADER_COLUMN] = rowHeaders;
		frames[DATA_ROW][DATA_COLUMN] = dataCells;
		frames[DATA_ROW][VSCROLL_COLUMN] = vScrollBar;
		frames[HSCROLL_ROW][HEADER_COLUMN] = hRowHdrScrollBar;
		frames[HSCROLL_ROW][DATA_COLUMN] = hScrollBar;
		Element cornerCell = document.createElement("td");
		frames[HSCROLL_ROW][VSCROLL_COLUMN] = cornerCell;
		return frames;
	}
	
	/**
	 * @param document
	 * @param tinfo TreeInfo associated with this tree
	 * Summary of method logic: list the IDs of nodes selected on the tree that are not among the
	 * selected nodes stored in the treeinfo.
	 */
	private String createHiddenSelectionsArray(ViewDocument document, TreeInfo tinfo, PagingTree tree)
	{
		//Don't make the list if not needed.
		MutableString listOfIDs = new MutableString(300);
		
		// Returns nodes selected on the tree but not gathered during flattening; null means there
		// are none, so the attribute is left off.
		TreeNode[] gridSelectedNodesDifference = getListDifference(tinfo.getAllSelected(),tree.getAllSelected());
		
		if(gridSelectedNodesDifference.length == 0) {
			return null;
		}
		
		for(int j = 0; j < gridSelectedNodesDifference.length; ++j) {

			if (j > 0)
				listOfIDs.append(",");
			listOfIDs.append(makeElementID(null, gridSelectedNodesDifference[j]));
		}

		return listOfIDs.toString();
	}
	
	/**
	 * Returns the entries of lst2 that do not occur in lst1, compared by identity, keeping lst2
	 * order; duplicates in lst2 are each kept. This takes time proportional to the two lengths
	 * multiplied.
	 */
	private TreeNode[] getListDifference(TreeNode[] lst1, TreeNode[] lst2)
	{

	   	ArrayList diff = new ArrayList();
	   	TreeNode node;
	   	boolean found;
	   	for (int j=0; j < lst2.length; j++) {
	   		node = lst2[j];
   			found = false;
   			for (int i=0; i < lst1.length; i++) {
   				if (node == lst1[i] ) {
   					found = true;
   				}
   			}
   			if (!found) diff.add(lst2[j]);
	   	}
	   	return (TreeNode[]) diff.toArray(new TreeNode[diff.size()]);
	}

	private Element createEmptyTable(ViewDocument document)
	{
		Element table = document.createElement("table");
		return table;
	}
	
	/**
	 * Create a table with one row per node in the fetch window established in the 
	 * TreeInfo, starting at its origin row.
	 * @param document (the document to create the table for)
	 * @return Element (the table element)
	 */
	private Element createDataCellsTable(ViewDocument document, TreeInfo treeInfo) throws ViewException
	{
		Element table = document.createElement("table");
		table.setAttribute("border", "0");
		table.setAttribute("style", "position:absolute;border-collapse:collapse;");
		// Stops at the end of the rows: with 25 rows, origin 20 and a window of 10, only 5 rows
		// are built.
		int totalToDisplay = Math.min(treeInfo.getFetchWindowRows(), 
														treeInfo.getRowCount() - treeInfo.getOriginRow());
			
		//Create actual rows.
		for(int i = 0; i < totalToDisplay; ++i)
		{
			Element newRowElement = document.createElement("tr");
			// The row attribute is relative to the window, while indexForDisplay is the absolute
			// row in the flattened list.
			newRowElement.setAttribute("row", Integer.toString(i));
			int indexForDisplay = i + treeInfo.getOriginRow();
			
			//Get row contents.
			Element innerRow = treeInfo.getRow(document, indexForDisplay);
			if(innerRow != null)
				newRowElement.appendChild(innerRow);
			table.appendChild(newRowElement);
		}

		return table;			
	}
	
	
	/**
	 * Creates and appends the client script that instantiates an instance of the Grid class
	 * for the container element.
	 * @param document (the document to create the script on)
	 * @param parentElement (the element to add the script to as child)
	 * @param treeInfo (the TreeInfo associated with this branch of the tree)
	 */
	public void addGridScriptCode(ViewDocument document, Element parentElement, TreeInfo treeInfo)
	{
		String id = parentElement.getAttribute("id");
		MutableString key = new MutableString(100);
		// 	function Grid(gridId, tRows, tCols,numberOfVisibleRows, numberOfVisibleColumns, 
		//									initialRowHeaderWidth, initialColumnHeaderHeight,initialVerticalPos,
		//									initialHorizontalPos,initialVRowHeaderScrollPosition,initialHRowHeaderScrollPosition,selectable)

		key.append("addOnloadMethod( 'new Grid(\"").append(id).append("\",");
		key.append(treeInfo.getRowCount());
		// The arguments follow the client Grid constructor order listed above, so they must not be
		// reordered.
		key.append(",1");   //tCols...always one
		key.append(",").append(treeInfo.getFetchWindowRows());
		key.append(",1");
		key.append(",50");  //initialRowHeaderWidth
		key.append(",50");   //initialColumnHeaderHeight
		key.append(",").append(treeInfo.getOriginRow());//initialVerticalPos
		key.append(",").append("0");//initialHorizontalPos
		key.append(",").append("0");//initialVRowHeaderScrollPosition
		key.append(",").append("0");	//initialHRowHeaderScrollPosition
		key.append(",").append("true");  //selectable always true here.
		key.append(");' );");
		
		Element script = document.createElement("script");
		script.setAttribute("id", id + "_script");
		script.appendChild(document.createTextNode(key.toString()));
		parentElement.appendChild(script);
	}

	/**
	 * This method fetches the specified tables in the request parameter.  It accepts the tables
	 * as a string of letters for the table types, and the dimensions of the tables.  Only the
	 * data cells table has content; the other tables are empty.
	 *
	 * @param fetchString the string detailing the tables to fetch
	 * @param originRow the row to start from
	 * @param rowCount unused
	 * @param nodesPerPage the number of rows to retrieve
	 * @param hPos unused
	 * @param componentContainer the ComponentContainer associated with this click.
	 * @return String[] the markup of each requested table
	 */
	public String[] fetchGridTables(String fetchString, int originRow, int rowCount, int nodesPerPage, int hPos, ComponentContainer componentContainer) throws Exception {
		// The container must be a Tree. If it has no TreeInfo, one is flattened from the model;
		// otherwise the existing one is reused with the new window size, and it is not
		// re-synchronized.
		Tree tree = (Tree) componentContainer;
		TreeInfo info = (TreeInfo) tree.getViewContext();
		if (info == null){
			info = new TreeInfo(tree, nodesPerPage);
			tree.setViewContext(info);	
		}else	
			info.setFetchWindowRows(nodesPerPage);
		
		// update position
		info.setOriginRow(originRow);
		
		ViewDocument doc = new ViewDocument(ComponentView.getActiveViewContext(componentContainer));
		
		// Each letter yields one entry in the same position. An unknown letter throws and discards
		// the whole response.
		String[] tables = new String[fetchString.length()];
		for(int i = 0; i < fetchString.length(); i++)
		{
			char response = fetchString.charAt(i);
			Element e = null;
			switch(response)
			{
				case 'D':
				{
					e = createDataCellsTable(doc, info);
					break;
				}
				case 'H':
				{
					e = createEmptyTable(doc);
					break;
				}
				case 'R':
				{
					e = createEmptyTable(doc);
					break;
				}
				case 'C':
				{
					e = createEmptyTable(doc);
					break;
				}
				default:
				{
					throw new Exception("Can not process request for unknown table type");
				}
			}
			if(e != null)
			{
				doc.appendChild(e);
				tables[i] = doc.toString();
			}
			// The document is cleared after each table so its markup does not build up in the next
			// entry.
			doc.clear();
		}

		return tables;			
	}

	
	/**
	 * Represents each page of scrolled nodes.  The tree hierarchy is flattened from the
	 * hierarchical structure to the linear representation used for Grid rendering.
	 */
	public class TreeInfo
	{
		private int originRow;
		private Tree trunk;
		private ArrayList rowList;
		private int fetchWindowRows;
		private ArrayList selectedNodes;
	
	
	  	/**
	  	* @param trunk tree trunk
	  	* @param fetchWindowRows number of rows in a fetch window
	  	*/
	  	public TreeInfo(Tree trunk, int fetchWindowRows) {
	  		this.trunk = trunk;
	  		// The starting origin is the tree's stored vertical scroll position, before any
	  		// clamping by the caller.
	  		this.originRow = trunk.getVerticalScrollPosition();
			this.rowList = new ArrayList();
			this.fetchWindowRows = fetchWindowRows;
			selectedNodes = new ArrayList();
			synchronize(trunk);
	  	}
	  				  	
		/**
		* @return int the vertical scroll row, moved to the node to scroll to if one is set.
		*/
		public int getVScrollRow()
		{
	  		//determine if nodeScrollTo is set
	  		TreeNode selectedNode = trunk.getNodeScrollTo();
	  		
	  		//node set when scrolling occurs
	  		if(selectedNode != null) {

				//Set the verticalscrollposition.
  				trunk.setVerticalScrollPosition(mapModelToViewRow(selectedNode));
  			}
  			int vPos = trunk.getVerticalScrollPosition();
			return vPos;
		}
		
			/**
			 * Given a model node, map it to the view (the row in the scrolling linear display)
			 */
			public int mapModelToViewRow(TreeNode node)
			{
				if(node == null) return 0;				
				int retVal = this.rowList.indexOf(node);
				// Nodes that are absent, such as ones inside collapsed branches, map to row 0.
				return (retVal < 0) ? 0 : retVal;
			}
			
				/**
				* Determine whether this row is in the viewable range on the server-side linearized 
				* representation of the tree and underlying model
				* @param int row
				* @return true if it is not, false if it is.
				*/
				public boolean outOfPage(int row)
				{
					if(row < this.getOriginRow()) {
						return true;
					}
					else if(row > (this.getOriginRow() + this.getFetchWindowRows() -1))  {
						return true;
					}
					else {
						return false;
					}
				}
				
				/**
				* @return boolean true if root is... visible.
				*/
				private boolean isRootVisible() {
		    		return trunk.isRootVisible();
		    	}    	
		
				/**
				* This method synchronizes the tree hierarchy with the linear representation, and so therefore 
				* needs to be called every time any changes are made to the hierarchy/model.
				* 
				* For example, if the expansion state of a node is changed, that change is not reflected in the
				* TreeInfo's linear representation until this method is called.
				* 
				*/	
				private void synchronize(Tree tree) 
		    	{
		    			// clear out older model tree node info
		    			rowList.clear();
		    			// The rows follow depth-first display order; the root takes row 0 only
		    			// when it is visible.
		    			if (isRootVisible()) {
		    				rowList.add(tree);
		    				if(tree.isSelected())
		    					selectedNodes.add(tree);
		    			}
		    			// an empty tree has no children to add
		    			if(tree.isEmpty()) return;
		
		    			if (tree.isExpanded()) {
		    				TreeNode[] children = tree.getNodes();
		    				for (int i=0; i < children.length; i++) {
		    					synchNode(children[i]);
		    				}
		    			}
		    	}
		    	
		    	/**
		    	* Each node is added to the row list in order, followed by its children if it is expanded.
		    	* @param TreeNode	currentNode	The node to add.
		    	*/
		    	private void synchNode(TreeNode currentNode) 
		    	{
		    		// Nodes with no children still get a row and are collected as selected
		    		// before returning.
		    		this.rowList.add(currentNode);
		    		
		    		// if this node is selected, add it to the selected list
		    		if(currentNode.isSelected()) {
		    			selectedNodes.add(currentNode);
		    		}
					// an empty node has no children
		    		if(currentNode.isEmpty()) return;
		    			    		
		    		if (currentNode.isExpanded()) {
		    			TreeNode[] nodes = currentNode.getNodes();
		    			for (int i=0; i < nodes.length; i++) {
		    				synchNode(nodes[i]);
		    			}
		    		}
		    	}
		    	
		    	/**
		    		* Gets a row of information for this tree based on the row requested, transforming
		    		* a particular row in the server-side linearized representation into its
		    		* display table html representation.
		    	*/
		    	public Element getRow(ViewDocument document, int row) throws ViewException
		    	{
		    		//row knowledge is based on Model knowledge
		    		if(row >= rowList.size()) return null; // prevents index out of bounds exception
		    		return createRow(document, (TreeNode)rowList.get(row));
		    	}
		
				protected Element createPlusMinusSection(ViewDocument document, TreeNode currentNode, Tree rootTree, 
																		int depth, MutableString key)
				{
					return _createPlusMinusSection(document, currentNode, rootTree, depth, key, "_snt");
				}


				/**
					* Create HTML that represents this row.
					* 
					* @param currentNode TreeNode representing this row
					* @return Element representation of this row
		    		* @throws ViewException (if the label container can't be rendered)
		    		*/
				public Element createRow(ViewDocument document, TreeNode currentNode) throws ViewException
		    	{
		    		MutableString key = new MutableString(500);

					// We need to respect the node's alignment.  We do this by wrapping a table around the node.  
					ViewElement tableElement = createTreeNodeContainer(document, currentNode, trunk, "table", "_snt");
					tableElement.setAttribute("expanded", new Boolean(currentNode.isExpanded()).toString());
					tableElement.setAttribute("cellpadding", "1");
					tableElement.setAttribute("cellspacing", "0");
					tableElement.setAttribute("border", "0");
					if (currentNode instanceof Tree)
					{
						tableElement.removeStyle("height");
						tableElement.removeStyle("width");
						ComponentView.setElementID(tableElement, "rt_", currentNode);
					}
					else
						ComponentView.setElementID(tableElement, null, currentNode);
	   				Component node = currentNode.getParentNode(); 
	   				tableElement.setAttribute("parentid",makeElementID(null, (node != null) ? node : trunk));
		    		ComponentContainer container = currentNode.getLabelContainer();

		    		// Each row is a TR inside the outer TD.
		   			Element tr = document.createElement("tr");
					int depth = 0;
					// With the root hidden, depth is shifted down one so top-level nodes start
					// with no indent: an indent of 16 at level 2 gives an offset of 16.
					if (isRootVisible())
						depth = currentNode.getNodeLevel();
					else
						depth = currentNode.getNodeLevel()-1;

		    		// alignment for scrolling tree is enforced by adding offset pixels based on Tree nodeIndent
		    		int offset = trunk.getNodeIndent() * depth;
		    		// Only nodes with children get an expand/collapse control.
		    		if (!currentNode.isEmpty()) 
						tr.appendChild(createPlusMinusSection(document, currentNode, getTrunk(), offset, key));
		
					tr.appendChild(createFolderSection(document, currentNode));
		    			    	
		    		// set up the td that the label container renders into
		    		ViewElement td = document.createElement("td");
		   			td.setNodeValue(currentNode.getTitle());
		   			td.setAttribute("valign", "top");
		   			tr.appendChild(td);
		   			// if the currentNode is selected, its labelContainer takes on "Slctd" styling
		   			String nodetheme = container.getThemeClass();
					// The selected theme is applied only during rendering; finally restores it
					// even if rendering fails, so the shared label container does not stay
					// highlighted.
					try{ 
						if(nodetheme != null && currentNode.isSelected()) {
							container.setThemeClass(nodetheme + "Slctd");
						}
						DHTMLViewDriver.getView(container).render(document, td, container);
					}
		    		catch(Exception e){ throw new ViewException(-12001,new Object[] { container.getClass().getName() },e ); }
					finally {
						// return to tree selectable style for other selections in the tree
						container.setThemeClass(nodetheme);
					}
																				
					Element outerRow = (Element)document.createElement("td");
					outerRow.appendChild(tableElement);
					tableElement.appendChild(tr);
					return outerRow;
		    	}
		    	
		    	private Tree getTrunk() {
		    		return trunk;
		    	}					
		
				public int getUID()
				{
					return trunk.getUID();
				}
		
		//***
		//The following getters are accessible to the script and are used in the display
		
			/**
			* @return int the number of rows in this flattened hierarchy.
			*/
		    public int getRowCount()
		    {
	   	 		return rowList.size();
		    }
	
		    /**
		    * @return int the origin row for this tree.  Set during PagingTreeView's generateView. 
		    */
		    public int getOriginRow()
		    {
		    	return originRow;
		    }
		    
		    public void setOriginRow(int originRow){
		    	this.originRow = originRow;
		    }
		
		    /**
		    * @return int the rows to be fetched in a fetch window.
		    */
		    public int getFetchWindowRows()
		    {
		    	return fetchWindowRows;
		    }		
		    public void setFetchWindowRows(int fetchWindowRows)
		    {
		    	this.fetchWindowRows = fetchWindowRows;
		    }						
		 
		    /**
		     * @return All the selected nodes on the tree
		     */
		    public TreeNode[] getAllSelected() {
		    	return (TreeNode[]) selectedNodes.toArray(new TreeNode[selectedNodes.size()]);
		    }
	}
}
