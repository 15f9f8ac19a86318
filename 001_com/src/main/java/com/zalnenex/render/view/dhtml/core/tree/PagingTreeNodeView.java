package com.zalnenex.render.view.dhtml.core.tree;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ComponentView;
import com.zalnenex.util.MutableString;

import org.w3c.dom.Element;

public class PagingTreeNodeView extends ComponentView 
{
	/**
	 * @see com.zalnenex.render.view.dhtml.core.ComponentView#generateView(ViewDocument, ViewElement, Component)
	 */
	public ViewElement[] generateView(ViewDocument document, ViewElement targetElement, Component component) throws ViewException
	{
		TreeNode treeNode = (TreeNode)component;
		Tree treeTrunk = treeNode.getTree();
		PagingTreeView.TreeInfo treeInfo = (PagingTreeView.TreeInfo)treeTrunk.getViewContext();
		// Without a TreeInfo set by PagingTreeView there is no flattened row list to render from,
		// so nothing is added.
		if (treeInfo == null) return null;
		
		Element row = treeInfo.createRow(document, treeNode);
		targetElement.appendChild(row);
		
		//Add javascript to initiate scrolling to correct display position
		if ((treeTrunk.getChangedState() == Tree.NODECHANGED) && treeTrunk.isScrollTracking())
		{
			// The script is added only for a single node change with scroll tracking on, and the
			// state is reset right after so later nodes rendered in the same pass do not add it
			// again.
			addTreeScriptCode(document, targetElement, treeTrunk);
			treeTrunk.setChangedState(Tree.NOTCHANGED);
		}
			
		return null;
	}
	
	/**
	 * This method does server-side scroll-tracking work. It notifies client Javascript code of the tree's
	 * scroll position and selections so that the client tree can be updated.
	 * @param document view document
	 * @param newElement element whose first div receives the script
	 * @param treeNode tree node (model)
	 * @return Element script
	 */
	protected Element addTreeScriptCode(ViewDocument document, Element newElement, TreeNode treeNode)
	{
		MutableString sb = new MutableString();
		Tree treeTrunk = treeNode.getTree();
		ComponentContainer outerContainer = (ComponentContainer) treeTrunk.getOuterContainer();
		ComponentContainer topLevel = (ComponentContainer) outerContainer.getTopLevelContainer();
		sb.append("addOnloadMethod( '");
		// Inside a Dialog the top level is looked up through bloxAPI by name; otherwise its name
		// is used directly as the script object.
		if(outerContainer instanceof Dialog)
		    sb.append("bloxAPI.getBlox(\"").append(topLevel.getName()).append("\")");
		else 
		    sb.append(topLevel.getName());
		sb.append(".updateClientTree(\"");
		sb.append(outerContainer.getUID());
		sb.append("\",\"").append(treeTrunk.getUID()).append("\",\"");
		// When no node to scroll to is set, the position argument is left as an empty string in
		// the client call.
		if (treeTrunk.getNodeScrollTo() != null)
			sb.append(treeTrunk.getVerticalScrollPosition());
		//keep track of selections on the treenode
		sb.append("\",\"");
		sb.append(TreeNodeView.getAllSelectedArray(treeTrunk));
		sb.append("\");' );");
		
		Element script = document.createElement("script", "script_", treeNode);
		script.appendChild(document.createTextNode(sb.toString()));
		
		// The script goes into the first div under the element and is only attached when the
		// element has a child; otherwise it is built and returned but not placed.
		if(newElement.getFirstChild() != null)
			newElement.getElementsByTagName("div").item(0).appendChild(script);
		
		return (Element) script;
	}
}
