/*
 * Renders a SplitterContainer as a relatively positioned div holding two absolutely positioned
 * pane divs and, when both panes are shown, a splitter bar plus a hidden drag bar. The splitter
 * location is a percentage: it sizes the first pane and offsets both the second pane and the bar.
 * A VerticalLayout stacks the panes top to bottom; any other layout places them side by side.
 * generateView returns the two pane divs as its element array. setSplitterEvents and addScriptCode
 * wire the bar to client functions, with _initSplitterSize queued for page load.
 */
package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.SplitterContainer;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.util.JSEventUtils;
import com.zalnenex.util.MutableString;

import org.w3c.dom.Element;

public class SplitterContainerView extends ComponentContainerView 
{
	/**
	 * Bar thickness in pixels; it is also written to the container's _splittersize attribute.
	 */
	public static final int SPLITTER_WIDTH = 8;
	public static final int SPLITTER_HEIGHT= 8;

	/**
	 * Create a new SplitterContainerView
	 */
	public SplitterContainerView() {
		super();
	}

	/**
	 * Generate the DHTML container
	 *
	 * @param doc A ViewDocument, to create DOM elements
	 * @param parentElement An Element representing the element to which the 
	 * component should be added
	 * @param component A component object
	 * @return An array containing the two pane elements of the splitter
	 */
	public ViewElement[] generateView(ViewDocument doc, ViewElement parentElement, Component component) 
	throws ViewException {
		SplitterContainer scc = (SplitterContainer)component;
		ViewElement[] childArray = new ViewElement[2];

		int splitterLoc = scc.getSplitterLocation();
		boolean verticalSplitter = scc.getLayout() instanceof VerticalLayout;
		boolean showBar = true;

		// With fewer than two children there is no bar and the first pane takes 100%. If the first
		// child is invisible the location becomes 0, and if the second is invisible it becomes
		// 100; either way no bar is shown.
		if(scc.size()<2) {
			showBar = false;
			splitterLoc = 100;
		}
		else {
			if(!scc.get(0).isVisible())  {
				showBar=false;
				splitterLoc=0;
			}
			else if(!scc.get(1).isVisible())
			{
				showBar=false;
				splitterLoc=100;
			}
		}

		ViewElement td = doc.createElement("div");
		setDefaultComponentAttributes(doc, td, scc);
		td.setStyle("position","relative");
		td.setStyle("overflow","hidden");
		parentElement.appendChild(td);

		// The bar is always created and styled, but it is attached to the container only when
		// showBar is true.
		ViewElement splitbar = doc.createElement("div","splitbar_",scc);
		ViewElement div1 = doc.createElement("div","split1_",scc);
		ViewElement div2 = doc.createElement("div","split2_",scc);

		if (showBar) {
			td.appendChild(splitbar);
			splitbar.setAttribute("class",verticalSplitter? "csHrzSpltrBr" : "csVrtSpltrBr");
			Element dragbar = doc.createElement("div","dragbar_",scc);
			dragbar.setAttribute("class",verticalSplitter? "csHrzSpltrDrgBr" : "csVrtSpltrDrgBr");
			dragbar.setAttribute("style","display:none;position:absolute;overflow:hidden;z-index:100;");
			// The drag bar records its orientation and a "0,0" ddx value as attributes.
			dragbar.setAttribute("vertical",String.valueOf(verticalSplitter));
			dragbar.setAttribute("ddx","0,0");
			td.appendChild(dragbar);
			setSplitterEvents(doc,scc,splitbar);
			addScriptCode(doc,splitbar,scc);
		}

		td.appendChild(div1);
		td.appendChild(div2);
		childArray[0] = div1;
		childArray[1] = div2;

		div1.setStyle("position","absolute");
		div2.setStyle("position","absolute");
		splitbar.setStyle("position","absolute");
		splitbar.setStyle("z-index","100");
		// The panes start hidden only when a bar is shown.
		if (showBar) {
			div1.setStyle("visibility","hidden");
			div2.setStyle("visibility","hidden");
		}

		// For example, location 30 in a vertical splitter gives the first pane height 30%, the
		// second pane height 70% at top 30%, and an 8px bar at top 30% that sits above the second
		// pane at z-index 100.
		String pct1 = splitterLoc + "%";
		if (verticalSplitter) {
			div1.setStyle("height", pct1);
			div2.setStyle("height",100-splitterLoc+"%");
			splitbar.setStyle("height",SPLITTER_HEIGHT+"px");
			div2.setStyle("top", pct1);
			splitbar.setStyle("top", pct1);
			td.setAttribute("_splittersize",String.valueOf(SPLITTER_HEIGHT));
			td.setAttribute("_splitterlocation",String.valueOf(splitterLoc));			
			div1.setStyle("width","100%");
			div2.setStyle("width","100%");
			splitbar.setStyle("width","100%");
			div1.setStyle("left","0");
			div2.setStyle("left","0");
			splitbar.setStyle("left","0");
			
		} else {
			div1.setStyle("width", pct1);
			div2.setStyle("width",100-splitterLoc+"%");
			splitbar.setStyle("width",SPLITTER_WIDTH+"px");
			div1.setStyle("left","0");
			div2.setStyle("left", pct1);
			splitbar.setStyle("left", pct1);
			td.setAttribute("_splittersize",String.valueOf(SPLITTER_WIDTH));
			td.setAttribute("_splitterlocation",String.valueOf(splitterLoc));
			div1.setStyle("height","100%");
			div2.setStyle("height","100%");
			splitbar.setStyle("height","100%");
			div1.setStyle("top","0");
			div2.setStyle("top","0");
			splitbar.setStyle("top","0");
		}
		return childArray;
	}

	/**
	 * A double-click either calls _scMoveToSide, when move-to-sides is enabled, or sends the event
	 * built by JSEventUtils for this blox. A mouse-down starts the drag.
	 */
	private void setSplitterEvents(ViewDocument doc,SplitterContainer scc,Element splitbar) {
		String event = null;
		if(scc.isMoveToSidesEnabled()) {
			event = "_scMoveToSide(event);";
		}
		else {
			event = JSEventUtils.makeDoubleClickEvent(doc.getBloxName(scc),scc);
		}
		splitbar.setAttribute("ondblclick",event);
		splitbar.setAttribute("onmousedown","_scDragStart(event);");
	}

	/**
	 * Builds a script such as addOnloadMethod("_initSplitterSize('ID','NAME')"); from the
	 * component's element id and blox name, then hangs it inside the bar.
	 */
	protected void addScriptCode(ViewDocument doc,Element splitbar,SplitterContainer scc) {
		Element script = doc.createElement("script", "script_", scc);

		MutableString s = new MutableString( 300 );
		s.append( "addOnloadMethod(\"_initSplitterSize('" );
		s.append( makeElementID(null, scc) );
		s.append( "','" );
		s.append( doc.getBloxName(scc) );
		s.append( "')\");" );
		
		script.appendChild(doc.createTextNode(s.toString()));

		// hidden placeholder span, appended before the script
		Element span = doc.createElement("span");
		span.setAttribute( "style", "visibility:hidden;display:none;" );
		span.appendChild( doc.createTextNode( "empty" ) );
		splitbar.appendChild(span);
		// The span is appended first, so the script follows it as the bar's last child.
		splitbar.appendChild(script);
	}
}
