/*
 * Renders a tree model as nested DHTML elements. generateView walks a TreeNode and its children
 * recursively, giving each node a container div with a node line and, for non-leaf nodes, a
 * children div. Each node line is a one-row table made of a plus/minus cell, a folder image cell
 * and a cell where the label container's own view renders. The root container also gets the
 * tree-wide attributes and event handlers, and, when scroll tracking is on, an onload script that
 * passes the scroll-to node and the selected node IDs to the client. TreeViewInfo flattens the
 * expanded nodes into row order so that scroll rows and nodes can be mapped both ways.
 */
package com.zalnenex.render.view.dhtml.core.tree;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DragSource;
import com.zalnenex.blox.uimodel.core.DropTarget;
import com.zalnenex.blox.uimodel.core.tree.PagingTree;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.view.DHTMLViewDriver;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ComponentContainerView;
import com.zalnenex.util.MutableString;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;

public class TreeNodeView extends ComponentContainerView implements ViewConstants {

  public TreeNodeView() {
      super();
  }

  /**
   * Returns null; all output is appended under parent. The tree's changed state is shared with the
   * model: the root pass resets it to NOTCHANGED, and a node-level render adds an update script
   * only while it is NODECHANGED.
   */
  public ViewElement[] generateView(ViewDocument doc,
                                    ViewElement parent,
                                    Component component)
                                    throws ViewException {
    TreeNode treeNode = (TreeNode) component;
    Tree tree = treeNode.getTree();
    ViewElement contDiv = createTreeNodeContainer(doc, treeNode, tree, "div", "_tnt");
    parent.appendChild(contDiv);

    // Only the Tree itself, which is the root node, carries the tree-wide attributes and handlers.
    if (treeNode instanceof Tree) {
      applyTreeAttributes(doc, tree, contDiv);
    }
    // A hidden root gets no node line of its own, only the container that holds its children.
    if (tree.isRootVisible() || !treeNode.isRootNode()) {
      ViewElement nodeLine = renderNodeLine(doc, tree, treeNode);
      contDiv.appendChild(nodeLine);
    }

    // Non-leaf nodes get a children container; it is hidden unless the node
    // has children and is expanded.
    if (!treeNode.isLeafNode()) {
      ViewElement nodeDiv = doc.createElement("div", "children_", component);
      if (treeNode.hasChildren() && treeNode.isExpanded()) {
        // the children are shown
      } else {
        // nothing to show, so hide the children container
        nodeDiv.setAttribute("style", "display:none;");
      }
      if (treeNode.hasChildren()) {
        // Each child is rendered recursively into the children div, so the nesting of divs follows
        // the depth of the tree.
        Iterator iterator = treeNode.nodes();
        while (iterator.hasNext()) {
          TreeNode node = (TreeNode)iterator.next();
          if (treeNode.isLeafNode()) {
            ViewElement childNodeLine = renderNodeLine(doc, tree, node);
            nodeDiv.appendChild(childNodeLine);
          } else {
            generateView(doc, nodeDiv, node);
          }
        }
      }
      contDiv.appendChild(nodeDiv);
    }
    // if we are at the root node, then we have to add
    // the script code that properly renders the nodes
    if (treeNode.isRootNode()) {
      String nodeImageURL = tree.getCollapseImageURL();
      String expandedNodeImage = tree.getExpandImageURL();
      if (tree.isThemeBasedImage()) {
        nodeImageURL = getThemeImageURL(doc, tree, nodeImageURL);      // Get image from theme, only if it's a theme based image.
        expandedNodeImage = getThemeImageURL(doc, tree, expandedNodeImage);      // Get image from theme, only if it's a theme based image.
      }

      // The root pass adds the update script here and then resets the changed state, so the
      // node-level check below does not add a second script.
      if (tree.isScrollTracking()) {
        addTreeScriptCode(doc, contDiv, tree);
      }
      tree.setChangedState(Tree.NOTCHANGED);
    }

    // Covers a node rendered after a node change. Because the state is reset here, only the first
    // node that reaches this check in a pass gets a script.
    if (tree.getChangedState() == Tree.NODECHANGED && tree.isScrollTracking()) {
      addTreeScriptCode(doc, contDiv, treeNode);
      tree.setChangedState(Tree.NOTCHANGED);
    }

    return null;
  }

  /**
   * Builds one script element whose text has the shape addOnloadMethod(
   * 'ref.updateClientTree("containerUID","treeUID","scrollNodeUID","selectedIDs");' ), appends it
   * to p and returns it. The call sits inside single quotes, so the strings appended within it use
   * double quotes.
   */
  protected Element addTreeScriptCode(ViewDocument doc, Element p, TreeNode treeNode) {
    MutableString scriptString = new MutableString();
    Tree tree = treeNode.getTree();
    // Built fresh on each call from the tree's current expansion state, so its rows match what is
    // expanded at this moment.
    TreeViewInfo info = new TreeViewInfo(tree);

    ComponentContainer container = tree.getOuterContainer();
    ComponentContainer topLevel = container.getTopLevelContainer();      // this is for Dialog

    scriptString.append("addOnloadMethod( '");
    // Inside a Dialog the top-level object is looked up by name through bloxAPI.getBlox; otherwise
    // the name itself is used as the script reference.
    if (container instanceof Dialog) {
      scriptString.append("bloxAPI.getBlox(\"");
      scriptString.append(topLevel.getName());
      scriptString.append("\")");
    } else {
      scriptString.append(topLevel.getName());
    }

    scriptString.append(".updateClientTree(\"");
    scriptString.append(container.getUID());
    scriptString.append("\",\"");
    scriptString.append(tree.getUID());
    scriptString.append("\",\"");

    // handle the case for node to scroll to
    TreeNode node = tree.getNodeScrollTo();
    // With no explicit scroll target, the node is derived from the stored scroll row. With a
    // target, the stored row is updated to that node's row instead. A null node leaves the scroll
    // UID empty in the script.
    if (node == null) {
      node = info.mapModelToViewRow(tree.getVerticalScrollPosition());
    } else {
      tree.setVerticalScrollPosition(info.mapModelToViewRow(node));
    }
    if (node != null)
      scriptString.append(String.valueOf(node.getUID()));
    scriptString.append("\",\"");

    // handle the case for all selected array
    scriptString.append(getAllSelectedArray(tree));
    scriptString.append("\");");
    scriptString.append("' );");

    // now add script code to DHTML page.
    Element scriptElement = doc.createElement("script", "script_", treeNode);
    scriptElement.appendChild(doc.createTextNode(scriptString.toString()));
    p.appendChild(scriptElement);
    return scriptElement;
  }

  /**
   * Sets the attributes and handlers that the client tree script reads from the root container.
   * onselectstart returning false stops text selection while clicking nodes, and xselect and
   * setbusy are encoded as 1 or 0.
   */
  protected void applyTreeAttributes(ViewDocument doc, Tree f, ViewElement contDiv) {
    String selectedNodeArray = getAllSelectedArray(f);
    if (selectedNodeArray != null)
      contDiv.setAttribute("selectednodes", selectedNodeArray);
    contDiv.setAttribute("multiselect", String.valueOf(f.isMultipleSelect()));
    contDiv.setAttribute("onselectstart", "return false;");
    contDiv.setAttribute("xselect", f.isExpandCollapseSelect() ? "1" : "0");

    // With scroll tracking, scrolls are reported through _tree_onscroll, except for a PagingTree.
    // Otherwise non-Gecko browsers get a blur and a refocus on each scroll.
    if (f.isScrollTracking() && !(f instanceof PagingTree)) {
      contDiv.setAttribute("onscroll", "_tree_onscroll(event,this);");
    } else {
      if (!doc.isGecko()) {
        contDiv.setAttribute("onscroll", "this.blur();this.focus();");    
      }
    }

    if (!f.isDisabled()) {
      contDiv.setAttribute("setbusy", f.isSetBusyAfterEvent() ? "1" : "0");
    }

    // Click handlers are attached only to an enabled tree. The context menu and keyboard handlers
    // also need the top-level container to be clickable.
    if (!f.isDisabled()) {
      contDiv.setAttribute("onclick", "_tree_onclick(event,this);");
      contDiv.setAttribute("ondblclick", "_tree_ondblclick(event,this);");

      if (!f.isDisabled() && doc.getTopLevelContainer(f).isClickable()) {
        contDiv.setAttribute("oncontextmenu", "_tree_oncontextmenu(event,this); return false;");
        contDiv.setAttribute("onkeydown", "_tree_onkeydown(event, this);");
      }
    }

    setBatchEvents(doc, f, contDiv);
  }

  /**
   * Joins the element IDs of all selected nodes with commas, for example "idA,idB" for two nodes.
   * It returns an empty string, never null, when nothing is selected.
   */
  public static String getAllSelectedArray(Tree f) {
    TreeNode[] selectedArray = f.getAllSelected();
    if ((selectedArray != null) && (selectedArray.length > 0)) {
      StringBuffer sb = new StringBuffer(100);
      for (int i = 0; i < selectedArray.length; i++) {
        if (sb.length() > 0)
          sb.append(",");
        sb.append(makeElementID(null, selectedArray[i]));
      }
      return sb.toString();
    }
    return "";
  }

  /**
   * Always false for tree nodes; clicks on the tree are wired through the _tree_* handlers that
   * applyTreeAttributes sets on the root container.
   */
  protected boolean shouldGenerateDefaultClickEvents() {
      return false;
  }

  /**
   * Creates one node's container with the default component attributes and styles. It then adds
   * the per-node attributes nlbl, ntyp, nenb and nevt, plus drag-and-drop attributes when the tree
   * enables drag and drop.
   */
  protected ViewElement createTreeNodeContainer(ViewDocument doc, TreeNode treeNode, Tree tree, String tagName, String prefixStr) {
    // create a container to hold this node -- this tag name can be overridden
    ViewElement contDiv = doc.createElement(tagName);
    setDefaultComponentAttributes(doc, contDiv, treeNode);
    setContainerStyleAttributes(contDiv, treeNode);
    // The default oncontextmenu is dropped on each node; right clicks on the tree go through the
    // _tree_oncontextmenu that applyTreeAttributes may set on the root container.
    contDiv.removeAttribute("oncontextmenu");

    // noDD is true when the node already has its own drag source or drop target, and in that case
    // no tree-generated ones are created here.
    boolean noDD = (treeNode.getDragSource() != null) || (treeNode.getDropTarget() != null);
    if (tree.isEnableDragDrop() && (!noDD)) {
      if (tree.isRootVisible() || !treeNode.isRootNode()) {
        // internal nodes become drop targets, draggable nodes become drag sources
        DropTarget db = null;
        DragSource ds = null;
        // Only enabled non-leaf nodes accept drops. The drop target kind is 1 when node
        // positioning is enabled and 0 otherwise.
        if (!treeNode.isLeafNode()) {
          // if this is an internal node and if it's not disabled, then it can be a drop target
          if (!treeNode.isDisabled()) {
            if (tree.isNodePositioningEnabled()) {
              db = new DropTarget(1, treeNode.getTitle());
            } else {
              db = new DropTarget(0, treeNode.getTitle());
            }
          }
        }
        // This node is marked as being draggable, so set up the DragSource
        if (treeNode.isDraggableNode()) {
          ds = new DragSource(0, treeNode.getTitle());
        }
        setDragDropAttributes(doc, contDiv, treeNode, db, ds, null);
      }
    }

    // let's add the label container attributes
    contDiv.setAttribute("nlbl", makeElementID(null, treeNode.getLabelContainer()));

    // mark the node type: leaf or non-leaf
    contDiv.setAttribute("ntyp", (treeNode.isLeafNode() ? "L" : "N"));

    // let's add in that this is node is disabled or not
    String temp = (!treeNode.isDisabled() && ((treeNode != (TreeNode) tree) || (tree.isRootVisible()))) ? "1" : "0";
    // nenb is 1 for an enabled node that is not the tree itself, or for an enabled tree whose root
    // is visible; a hidden root always gets 0.
    contDiv.setAttribute("nenb", temp);

    // if the node is enabled, set up its label event
    if (!treeNode.isDisabled()) {
      // if this node has an action listened to it, set the label event
      if (treeNode.isClickable()) {
        // nevt is A for a clickable node and R for a node that has only a right-click menu. It is
        // left unset for disabled nodes and for nodes with neither.
        contDiv.setAttribute("nevt", "A");
      } else {
        // no action listener but a context menu is defined...
        if (treeNode.getRightClickMenu() != null) {
          contDiv.setAttribute("nevt", "R");
        }
      }
    }

    return contDiv;
  }


  /**
   * Builds the table for one node line, appending the row, the plus/minus cell, the folder cell
   * and the label cell in that order.
   */
  protected Element renderNodeLine(ViewDocument doc, Tree tree, TreeNode node) throws ViewException {
    MutableString scriptString = new MutableString(500);
    ComponentContainer labelContainer = node.getLabelContainer();
    int nodelevel = node.getNodeLevel();

    // With a hidden root, every other node moves up one level, so the root's children get no
    // indent. Example: level 2 with the root hidden and a node indent of 16 gives a 16-pixel
    // spacer.
    if (!tree.isRootVisible() && !node.isRootNode())
      nodelevel--;

    // Format:  <table><plusminus><folder><text>
    Element rowElement;

    // It's this way here so that derivatives can create the necessary DHTML Elements.
    ViewElement divContainer = doc.createElement("table");

    divContainer.setAttribute("class", "csTrNdWrpr");

    rowElement = createNodeLineSection(doc, divContainer, scriptString, node, labelContainer, tree);

    // render the plus minus section
    rowElement.appendChild(createPlusMinusSection(doc, node, tree, (nodelevel * tree.getNodeIndent()), scriptString));

    // render the folder section
    rowElement.appendChild(createFolderSection(doc, node));

    // render the textLabel
    ViewElement textTd = doc.createElement("td");
    textTd.setAttribute("valign", "top");
    rowElement.appendChild(textTd);
    // A selected node's label renders with its theme class plus Slctd. The finally block restores
    // the saved class, so the label container is left unchanged even when rendering fails.
    String saveTheme = labelContainer.getThemeClass();
    try {
      if (saveTheme != null && node.isSelected()) {
        labelContainer.setThemeClass(saveTheme + "Slctd");
      }
      DHTMLViewDriver.getView(labelContainer).render(doc, textTd, labelContainer);
    }
    catch (Exception e) {
      // Any failure in the label's view is wrapped as ViewException -12001, naming the label
      // container's class.
      throw new ViewException(-12001, new Object[] {labelContainer.getClass().getName()}, e);
    }
    finally {
        labelContainer.setThemeClass(saveTheme);
    }

    return divContainer;
  }

  /**
   * Hook that creates the single tr inside the node table and returns it as the row that the cells
   * are appended to.
   */
  protected Element createNodeLineSection(ViewDocument doc,
                                          Element containerTbl,
                                          MutableString scriptString,
                                          TreeNode node,
                                          ComponentContainer labelContainer,
                                          Tree treeview)
  {
      ViewElement rowElement;
      rowElement = doc.createElement("tr");
      containerTbl.appendChild(rowElement);
      return rowElement;
  }

  /**
   * Returns an empty td when the node has no node image URL. Leaf nodes show that image, and
   * non-leaf nodes show the expanded or the collapsed image according to their state.
   */
  protected Element createFolderSection(ViewDocument doc, TreeNode node) {
    Element imgElement, td = doc.createElement("td");
    
    if (node.getNodeImageURL() != null) {
      td.setAttribute("valign", "top");

      String foldername;
      if (node.isLeafNode()) {
        foldername = node.getNodeImageURL();
      } else {
        if (node.isExpanded()) {
          foldername = node.getExpandedNodeImageURL();
        } else {
          foldername = node.getCollapsedNodeImageURL();
        }
      }
      if (node.isThemeBasedImage()) {
        foldername = getThemeImageURL(doc, node, foldername);
      }
      imgElement = doc.createElement("img", "f_", node);
      // The root's folder image gets its id set from the f_rt_ prefix.
      if (node.isRootNode()) {
          imgElement.setAttribute("id", makeElementID("f_rt_", node));
      }
      imgElement.setAttribute("src", foldername);
      td.appendChild(imgElement);
    }
    return td;
  }

  private Element createPlusMinusSection(ViewDocument doc, TreeNode root, Tree treeview, int startindent, MutableString scriptString) {
      return _createPlusMinusSection(doc, root, treeview, startindent, scriptString, "_tnt");
  }
  
  /**
   * The indent comes first, as a spacer image startindent pixels wide, and is skipped at zero.
   * Non-leaf nodes then get the toggle image: the expand image with a collapse prompt when
   * expanded, and the collapse image with an expand prompt when collapsed.
   */
  Element _createPlusMinusSection(ViewDocument doc, TreeNode root, Tree treeview, int startindent, MutableString scriptString, String childString) {
    Element imgElement, td = doc.createElement("td");

    if (startindent > 0) {
      imgElement = doc.createElement("img");
      imgElement.setAttribute("width", String.valueOf(startindent));
      imgElement.setAttribute("src", URLFactory.getServerURL("/theme/i/mi.gif"));
      td.appendChild(imgElement);
    }

    if (!root.isLeafNode()) {      // all nodes with children will have a plus minus
      td.setAttribute("valign", "top");
      String collapseImage = (root.isExpanded() ? treeview.getExpandImageURL() : treeview.getCollapseImageURL());
      if (treeview.isThemeBasedImage()) {
        collapseImage = getThemeImageURL(doc, treeview, collapseImage);      // Get image from theme, only if it's a theme based image.
      }
      imgElement = doc.createElement("img", "x_", root);
      if (root.isRootNode()) {
        imgElement.setAttribute("id", makeElementID("x_rt_", root));
      }
      imgElement.setAttribute("src", collapseImage);
      imgElement.setAttribute("style", "margin:2px;");
      imgElement.setAttribute("alt", doc.getLocalizedString(treeview, 
              (root.isExpanded()?"MODEL_CLICKTOCOLLAPSE": 
                  "MODEL_CLICKTOEXPAND")));
      td.appendChild(imgElement);
    }
    return td;
  }


  /**
   * Flattens the tree into the rows the view shows: a pre-order list of each node whose ancestors
   * are all expanded, leaving out the root. The list is filled only in the constructor, so later
   * expansion changes need a new instance.
   */
  public class TreeViewInfo {
    protected Tree tree;
    protected ArrayList list = new ArrayList(128);

    /**
     * Constructor for TreeViewInfo.
     */
    public TreeViewInfo(Tree tree) {
      this.tree = tree;
      list.clear();
      getAllNodes(this.tree);
    }

    /**
     * Adds each child of an expanded node and then recurses into it, so the order follows the
     * display. Collapsed and leaf nodes add nothing beneath them, and starting again from the root
     * clears the list.
     */
    protected void getAllNodes(TreeNode treeNode) {
      if (treeNode.isRootNode())
        list.clear();
      if (!treeNode.isLeafNode()) {
        if (treeNode.isExpanded()) {
          for (int i = 0; i < treeNode.getNodes().length; i++) {
            list.add(treeNode.getNode(i));
            getAllNodes(treeNode.getNode(i));
          }
        }
      }
    }

    /**
     * Returns the node's row, shifted by one when the root is visible. An unknown node gives 0.
     * Example: rows A, A1, A2, B with a visible root put A2 at row 3.
     */
    public int mapModelToViewRow(TreeNode treeNode) {
      int node = list.indexOf(treeNode);
      if (tree.isRootVisible() && (node >= 0))
        node++;
      return (node >= 0 ? node : 0);
    }

    /**
     * Indexes the list directly. A row out of range falls back to the first node, and an empty
     * list gives null.
     */
    public TreeNode mapModelToViewRow(int row) {
      if (list.size() == 0) return null;
      if ((row < 0) || (row >= list.size()))
        row = 0;
      return (TreeNode) list.get(row);
    }
  }
}
