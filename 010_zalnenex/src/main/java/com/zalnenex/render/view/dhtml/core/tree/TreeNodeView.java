package com.zalnenex.render.view.dhtml.core.tree;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.DragSource;
import com.zalnenex.blox.uimodel.core.DropTarget;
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

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Renderer for a Tree component.
 *
 * See com.zalnenex.blox.uimodel.core.tree.Tree
 *
 */
public class TreeNodeView extends ComponentContainerView implements ViewConstants
{
    /**
     * Generate a "slice" of the view of the component represented by the 'component' object.
     *
     * @param rootElement The document that the element will eventually be a part of.
     * @param doc       the element to attach the view to.
     * @param component This is the component that the slice should be generated for.
     * @exception ViewException This is thrown if an error occurs during rendering.
     * @return null; the view is appended to doc.
     */
    public ViewElement[] generateView(ViewDocument rootElement, ViewElement doc, Component component)
            throws ViewException
    {
        // Renders one node and, recursively, its children as nested divs. Children of collapsed
        // nodes are still rendered but hidden.
        TreeNode n;
        ViewElement div, expDiv;
        Element nodeLine;

        n = (TreeNode)component;
        Tree t = n.getTree();

        div = createTreeNodeContainer(rootElement, n, t, "div", "_tnt");

        doc.appendChild(div);

        if(n instanceof Tree)
        {
            applyTreeAttributes(rootElement, t, div);
        }

        // A hidden root has no node line, but its children container is still emitted.
        if(t.isRootVisible() || !n.isRootNode())
        {
            nodeLine = renderNodeLine(rootElement, t, n);
            div.appendChild(nodeLine);
        }

        if (!n.isLeafNode())
        {
            expDiv = rootElement.createElement("div", "children_", component);

            // The container is always emitted, even when empty or hidden, so expansion can fill or
            // show it later.
            if(!n.hasChildren() || !n.isExpanded())
            {
                // this child node has no children yet (has to be viewed through an expansion event)
                // or this node is collapsed
                expDiv.setAttribute("style", "display:none;");
            }

            if (n.hasChildren())
            {
                for (Iterator i = n.nodes(); i.hasNext();)
                {
                    TreeNode cn = (TreeNode) i.next();
                    // This tests the parent, which is never a leaf inside this branch, so child
                    // nodes always go through generateView.
                    if (n.isLeafNode())
                    {
                        nodeLine = renderNodeLine(rootElement, t, cn);
                        expDiv.appendChild(nodeLine);
                    }
                    else
                        // need to do recusive view generation
                        generateView(rootElement, expDiv, cn);
                }
            }

            div.appendChild(expDiv);
        }

        if (n.isRootNode())
        {
            String expandImageURL, collapseImageURL;

            collapseImageURL = t.getCollapseImageURL();
            expandImageURL = t.getExpandImageURL();

            if(t.isThemeBasedImage())
            {
                // The results are discarded, so only any side effects of getThemeImageURL matter
                // here.
                getThemeImageURL(rootElement, t, collapseImageURL);
                getThemeImageURL(rootElement, t, expandImageURL);
            }
        }

        return null;
    }

    /**
     * Applies Tree specific attributes to the main treecontainer.
     * @param rootElement the root element of the document
     * @param tree the tree component
     * @param treeDiv  the element that represents the tree in the document object model.
     */
    protected void applyTreeAttributes(ViewDocument rootElement, Tree tree, ViewElement treeDiv )
    {
        StringBuffer sb;
        TreeNode[] val;

        // Selected nodes are sent as a comma-separated list of element ids; nothing is set when no
        // node is selected.
        val = tree.getAllSelected();

        if(val != null && val.length > 0)
        {
            sb = new StringBuffer(100);
            for(int i = 0; i < val.length; i++)
            {
                if(sb.length() > 0)
                    sb.append(",");
                sb.append(makeElementID(null, val[i]));
            }
            treeDiv.setAttribute("selectednodes", sb.toString());
        }

        treeDiv.setAttribute("multiselect", String.valueOf(tree.isMultipleSelect()));
        treeDiv.setAttribute("onselectstart", "return false;");
        treeDiv.setAttribute("xselect", tree.isExpandCollapseSelect() ? "1" : "0");
        // The scroll blur/focus handler is set for every browser except Gecko.
        if(!rootElement.isGecko())
        {
            treeDiv.setAttribute("onscroll", "this.blur();this.focus();");
        }

        if(!tree.isDisabled())
        {
            treeDiv.setAttribute("setbusy", tree.isSetBusyAfterEvent() ? "1" : "0");
            treeDiv.setAttribute("onclick", "_tree_onclick(event,this);");
            treeDiv.setAttribute("ondblclick", "_tree_ondblclick(event,this);");

            // Context-menu and keyboard handlers also require the top-level container to be
            // clickable.
            if(!tree.isDisabled() && rootElement.getTopLevelContainer(tree).isClickable() )
            {
                treeDiv.setAttribute("oncontextmenu", "_tree_oncontextmenu(event,this); return false;");
                treeDiv.setAttribute("onkeydown", "_tree_onkeydown(event, this);");
            }
        }

        setBatchEvents(rootElement, tree, treeDiv);
    }

    /**
     * Tree does not generate the default onclick event handlers.
     */
    protected boolean shouldGenerateDefaultClickEvents()
    {
        return false;
    }

    /**
     * Creates the main container used to hold tree information
     * @param rootElement the root element of the document
     * @param n the tree node component
     * @param tree the tree component
     * @param tagName tag name used to create the main container
     * @param suffix id suffix; not applied here
     */
    protected ViewElement createTreeNodeContainer(ViewDocument rootElement, TreeNode n, Tree tree, String tagName, String suffix)
    {
        ViewElement div;

        div = rootElement.createElement(tagName);
        setDefaultComponentAttributes(rootElement, div, n);
        setContainerStyleAttributes(div, n);

        // Removes the generic context-menu handler set by the default attributes; the tree
        // container handles right clicks itself.
        div.removeAttribute("oncontextmenu");

        // Drag/drop attributes are generated only when the node has no drag source or drop target
        // of its own. A hidden root gets none.
        if(tree.isEnableDragDrop() && n.getDragSource() == null && n.getDropTarget() == null)
        {
            boolean root;

            root = tree.isRootVisible() || !n.isRootNode();
            if(root)
            {
                DropTarget dt;
                DragSource ds;

                dt = null;
                ds = null;

                // Only enabled non-leaf nodes accept drops. Mode 1 is used when node positioning
                // is enabled, otherwise mode 0.
                if (!n.isLeafNode() && !n.isDisabled()) {
                  if (tree.isNodePositioningEnabled()) {
                    dt = new DropTarget(1, n.getTitle());
                  } else {
                    dt = new DropTarget(0, n.getTitle());
                  }
                }
                if (n.isDraggableNode()) {
                  ds = new DragSource(0, n.getTitle());
                }

                this.setDragDropAttributes(rootElement, div, n, dt, ds, null);
            }
        }

        div.setAttribute("nlbl", makeElementID(null, n.getLabelContainer()));// label container
        div.setAttribute("ntyp", n.isLeafNode() ? "L" : "N");// get node type (leaf or non-leaf)
        // A hidden root is always reported as disabled so the client cannot act on it.
        div.setAttribute("nenb", n.isDisabled() || (n == tree && !tree.isRootVisible()) ? "0" : "1");// get enabled state
        if(!n.isDisabled())
        {
            // A clickable node takes precedence; a right-click menu is reported only when the node
            // is not clickable.
            if (n.isClickable())
                div.setAttribute("nevt", "A");// action
            else if (n.getRightClickMenu() != null)
                div.setAttribute("nevt", "R");// right click menu
        }

        return div;
    }

    /**
     * Used to render the entire tree contents such as folder, plus/minus image and label.
     * @param rootElement the root element of the document
     * @param tree the tree component
     * @param cn the child node component
     * @return the table holding the node line
     */
    protected Element renderNodeLine( ViewDocument rootElement, Tree tree, TreeNode cn )
            throws ViewException
    {
        ViewElement td;
        Element tr;
        ComponentContainer comp;
        int nodeLevel;
        MutableString sb = new MutableString(500);

        comp = cn.getLabelContainer();
        nodeLevel = cn.getNodeLevel();
        // With a hidden root, every other node's indent is reduced by one level.
        if( !tree.isRootVisible() && !cn.isRootNode() ){
            nodeLevel--;
        }


        ViewElement table = rootElement.createElement("table");
        table.setAttribute("class", "csTrNdWrpr");

        tr = createNodeLineSection(rootElement, table, sb, cn, comp, tree);

 	// Calculate the image padding
        tr.appendChild(createPlusMinusSection(rootElement, cn, tree, nodeLevel * tree.getNodeIndent(), sb));

        tr.appendChild(createFolderSection(rootElement, cn));

        td = rootElement.createElement("td");
        td.setAttribute("valign", "top");
        tr.appendChild(td);

        // Same temporary selected-style swap as in PagingTreeView's createRow; the original theme
        // class is always restored.
        String origThemeClass = comp.getThemeClass();
        try {

            if (origThemeClass != null && cn.isSelected()) {
                comp.setThemeClass(origThemeClass + "Slctd");
            }

    	    DHTMLViewDriver.getView(comp).render(rootElement, td, comp);

        } catch (Exception e)
        {
            throw new ViewException(-12001, new Object[] {comp.getClass().getName()}, e);
        } finally {
            comp.setThemeClass(origThemeClass);
        } //end finally


        return table;
    }

    /**
     * Creates an element that is used declare an entire row
     * <br>
     * Should always declare tr or div tags and should not do anything else.
     * @param rootElement the root element of the document
     * @param treeDiv the tree container
     * @param sb a work buffer
     * @param cn the child node component
     * @param comp the label component
     * @param tree the tree component
     * @return returns the tr element. Use the tr element to append the other elements.
     */
    protected Element createNodeLineSection(ViewDocument rootElement, Element treeDiv, MutableString sb, TreeNode cn, ComponentContainer comp, Tree tree){
        Element tr;

        tr = rootElement.createElement("tr");
        treeDiv.appendChild(tr);

        return tr;
    }

    /**
     * Generate imaged folder icon (an image).
     * @param rootElement the root element of the document
     * @param cn the child node component
     * @return returns a td tag with image applied.
     */
    protected Element createFolderSection(ViewDocument rootElement, TreeNode cn){
        Element td,img;
        String nodeImageURL;

        td = rootElement.createElement("td");

        // Without a node image the cell is still returned, but empty, so columns stay aligned.
        if (cn.getNodeImageURL() != null)
        {
            td.setAttribute("valign", "top");
            // Generate folder icon
            if(cn.isLeafNode())
                nodeImageURL = cn.getNodeImageURL();
            else
            if(cn.isExpanded())
                nodeImageURL = cn.getExpandedNodeImageURL();
            else
                nodeImageURL = cn.getCollapsedNodeImageURL();

            if(cn.isThemeBasedImage())
                nodeImageURL = getThemeImageURL( rootElement, cn, nodeImageURL );

            // The root overwrites the id with the f_rt_ prefix so client code can tell it apart
            // from other nodes.
            img = rootElement.createElement("img", "f_", cn);
            if (cn.isRootNode()) {
                img.setAttribute("id", makeElementID("f_rt_", cn)); // root folder uses the "f_rt_" prefix
            }
            img.setAttribute("src", nodeImageURL);

            td.appendChild(img);
        }

        return td;
    }

    private Element createPlusMinusSection(ViewDocument rootElement, TreeNode cn, Tree tree, int imageSize, MutableString sb){
        return _createPlusMinusSection(rootElement, cn, tree, imageSize, sb, "_tnt");
    }

    /**
     * Package-private so PagingTreeView can pass its own suffix. The suffix parameter is not read
     * here.
     */
    Element _createPlusMinusSection(ViewDocument rootElement, TreeNode cn, Tree tree, int imageSize, MutableString sb, String image_suffix_id){
        Element td,img;
        String nodeImageURL;

        td = rootElement.createElement("td");
        // The indent is a spacer image stretched to imageSize pixels; level 0 gets no spacer.
        if (imageSize > 0)
        {
            img = rootElement.createElement("img");
            img.setAttribute("width", String.valueOf(imageSize));
            nodeImageURL = URLFactory.toExternalForm("/ZalnenexServer/theme/i/mi.gif");
            img.setAttribute("src", nodeImageURL);
            td.appendChild(img);
        }

        if(!cn.isLeafNode())
        {
            td.setAttribute("valign", "top");
            // Plus minus signs
            if(cn.isExpanded())
                nodeImageURL = tree.getExpandImageURL();
            else
                nodeImageURL = tree.getCollapseImageURL();

            if(tree.isThemeBasedImage())
                nodeImageURL = getThemeImageURL(rootElement, tree, nodeImageURL);

            img = rootElement.createElement("img", "x_", cn);

            if (cn.isRootNode()) {
                img.setAttribute("id", makeElementID("x_rt_", cn)); // root node uses the "x_rt_" prefix
            }

            img.setAttribute("src", nodeImageURL);
            img.setAttribute("style", "margin:2px;");
            img.setAttribute("alt", rootElement.getLocalizedString(tree, cn.isExpanded() ? "MODEL_CLICKTOCOLLAPSE" : "MODEL_CLICKTOEXPAND" ));
            td.appendChild(img);
        }

        return td;
    }
}
