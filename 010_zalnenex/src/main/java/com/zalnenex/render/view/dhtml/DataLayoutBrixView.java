/*
 * Renders a data layout brix through ComponentContainerView and adds screen-reader and
 * Gecko-specific extras. In screen-reader mode, generateView first gives every static of a tree
 * layout a javascript link that opens the tree's context menu. It then builds the base view and
 * places an accessibility anchor at the front of the parent tag. The createTableFromLayout
 * override marks the first layout cell and appends an onload script so that cell's height can be
 * corrected on the client.
 */
package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.DataLayoutBrixModel;
import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.core.ComponentContainerView;
import com.zalnenex.util.MutableString;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class DataLayoutBrixView extends ComponentContainerView 
{
	private BrixView brixView = new BrixView();
    
	public ViewElement[] generateView(ViewDocument document, ViewElement parentTag, Component component) throws ViewException {

		// This runs before super.generateView, so the links are already in place for any rendering
		// that follows.
		if (isScreenReaderMode(component, document)) {
			setupAccessibleLink(document, component);
		}

		ViewElement[] cells = super.generateView(document, parentTag, component);

		// The anchor goes into parentTag, not the brix's own div, ahead of parentTag's existing
		// first child.
		addAccessibilityAnchor(component, document, parentTag);
		
		return cells;
	}

	private void setupAccessibleLink(ViewDocument document, Component component) {
		DataLayoutBrixModel layoutBrix = (DataLayoutBrixModel)component;
		// Non-tree layouts get no links, while in a tree layout each static's existing client link
		// is replaced.
		if (layoutBrix.isTreeLayout()) {
			// Each static gets a link that opens the tree's context menu on its node
			ArrayList allStatics = layoutBrix.searchForAllComponents(Static.class);
			if (!allStatics.isEmpty()) {
				for (int i = 0; i < allStatics.size(); i++) {
					Static staticComp = (Static) allStatics.get(i);
					// For a component with UID 7 the name is "_act7()", and the buffer becomes
					// "javascript:function _act7(){...};void(_act7());". The link therefore
					// declares the function and then calls it inside void, so the link yields no
					// value.
					String name = "_act" + component.getUID() + "()";
					StringBuffer buffer = new StringBuffer(64);
					buffer.append("javascript:");
					buffer.append("function ").append(name).append("{");
					// The node element is the static's grandparent, and the event object fakes a
					// contextmenu event at that node's offset position.
					buffer.append("var node=document.getElementById('").append(makeElementID(null, (staticComp.getParent()).getParent())).append("');");
					buffer.append("var tree=document.getElementById('").append(makeElementID(null, layoutBrix.getTree("dataLayoutTree"))).append("');");
					buffer.append("var evnt={");
					buffer.append("type:'contextmenu'").append(",");
					buffer.append("srcElement:node").append(",");
					buffer.append("clientX:node.offsetLeft").append(",");
					buffer.append("clientY:node.offsetTop");
					buffer.append("};");
					buffer.append("_tree_oncontextmenu(evnt,tree);");
					buffer.append("return false;");
					buffer.append("};");
					buffer.append("void(").append(name).append(");");
					String action = buffer.toString();
					staticComp.setClientLink(new ClientLink(action, "_self", null, "", staticComp.getTitle()));
				}
			}
		}
	}

	public ViewElement[] createTableFromLayout(ViewDocument document, ComponentContainer container, ViewElement parentTag,
			boolean addTableOnTop, boolean addSuppressMask, String tableStyle, boolean percent,
			boolean nonEmpty) {
		ViewElement[] cells = super.createTableFromLayout(document, container, parentTag, addTableOnTop, addSuppressMask, tableStyle, percent, nonEmpty);

		// On Gecko, start the first cell with height 1 and let _layoutSizeFix()
		// size it to its content once the page has loaded.
		if (document.isGecko() && cells.length > 0 && cells[0] != null) {
			cells[0].setStyle("height", "1");
			setElementID(cells[0], "dlfix_", container);
			// The script is appended after the layout table as addOnloadMethod(
			// '_layoutSizeFix("ID");' ), using the container's element ID, so _layoutSizeFix runs
			// after the page loads.
			parentTag.appendChild(this.addSizeFixOnloadCode(document, container));
		}

		return cells;
	}

	private Element addSizeFixOnloadCode(ViewDocument document, Component component) {
		MutableString script = new MutableString();
		script.append("addOnloadMethod( '_layoutSizeFix(\"");
		script.append(makeElementID(null, component));
		script.append("\");' );");
		Element scriptTag = document.createElement("script","script_", component);
		scriptTag.appendChild(document.createTextNode(script.toString()));
		return scriptTag;
	}

	
	protected void addAccessibilityAnchor(Component component, ViewDocument document, ViewElement parent) {
		brixView.addAccessibilityAnchor(component, document, parent);
	}

	protected boolean isScreenReaderMode(Component component, ViewDocument document) {
		return brixView.isScreenReaderMode(component, document);
	}

}
