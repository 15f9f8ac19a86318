package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.DataLayoutBrixModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.render.view.DHTMLViewDriver;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewContext;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.core.ComponentContainerView;
import com.zalnenex.render.view.dhtml.core.chart.ChartView;
import com.zalnenex.util.MutableString;

import org.w3c.dom.Element;

/**
 * Renders a BloxModel as an outer div that holds its layout table, helper divs and the script that
 * registers the blox on the client.
 */
public class BloxView extends ComponentContainerView implements ViewConstants {

	public static final String BLOX_NAME_ATTRIBUTE = "bloxname";

	/**
	 * Renders the given blox. A visible blox is rendered with its
	 * children; an invisible one only gets its base view.
	 * @param document the document into which the view is to be written.
	 * @param parentTag the parent tag (to which the method is expected
	 *        to append its new tags).
	 * @param component the Component being rendered. This should be 
	 *        a BloxModel.
	 */
	public void render(ViewDocument document, ViewElement parentTag, Component component) throws ViewException {
		// An invisible blox skips child rendering but still gets its div and registration script,
		// so the client can find it if it is shown later.
		if (component.isVisible()) {
			super.render(document, parentTag, component);
		} else {
			generateView(document, parentTag, component);
		}
	}
	
	/**
	 * Creates the outer div for the given BloxModel and appends it to
	 * the parent tag, along with the layout table of a visible blox and
	 * the blox registration script.
	 * @param document the document into which the view is to be written.
	 * @param parentTag the parent tag (to which the method is expected
	 *        to append its new tags).
	 * @param component the Component being rendered. This should be 
	 *        a BloxModel.
	 * @return the cells of the layout table, or null if the blox is
	 *         not visible.
	 */
	public ViewElement[] generateView(ViewDocument document, ViewElement parentTag, Component component) throws ViewException {
		// The cast throws ClassCastException if the component is not a BloxModel.
		BloxModel blox = (BloxModel)component;
			
		// Append the div for the blox
		ViewElement outerDiv = document.createElement("div");

		// Anchors are added before the div joins the parent, so they come first among the div's
		// children.
		addAccessibilityLinks(blox, document, outerDiv);

		parentTag.appendChild(outerDiv);

		setDefaultComponentAttributes(document, outerDiv, blox);
		// Disabled state is carried in "isdisabled" rather than the standard "disabled" attribute,
		// which the default attributes may have set.
		if (component.isDisabled()) {
			outerDiv.setAttribute("isdisabled", "true");
			outerDiv.removeAttribute("disabled");
		}
		outerDiv.setAttribute("disablemask", getDisableMaskMethod(document));

		outerDiv.setAttribute(BLOX_NAME_ATTRIBUTE, document.getBloxName(component));
		ViewElement[] cells = null;
		// Render the outer <div> tag for the blox itself.
		setDivStyleAttribute(document, outerDiv, blox);

		// Only a visible blox gets the layout table, menu div, drag-drop markup and mask, so cells
		// stays null for an invisible one.
		if (component.isVisible()) {

			cells = createTableFromLayout(document, blox, outerDiv, false, true, null, false, false);

			addRightClickMenuDiv(document, outerDiv, blox);
			addDragDropSupport(document, outerDiv, component);
			addDisableMaskDiv(document, outerDiv, component);
		} else {
			// Add a 'display:none' style for an invisible blox to keep it from "blinking" on screen
			outerDiv.setAttribute("style","display:none;");
		}
		// The script is appended after the table and helper divs, so it is the div's last child
		// and runs once they exist.
		addRegisterBloxScript(document, outerDiv, blox);

		// Afterwards, write the menumeasurediv
		if (document.isInitialPageLoad()) {
			// Goes into parentTag, not the blox div, and only on the first page load, so the
			// measuring div is written a single time.
			addMenuMeasureDiv(document, parentTag, blox);
		}
		
		return cells;
	}

	/**
	 * Each visible grid, chart or data layout adds an in-page link to its named anchor, so these
	 * links come before the blox content.
	 */
	private void addAccessibilityLinks(BloxModel blox, ViewDocument document, ViewElement parent) {
		GridBrixModel gridModel = blox.getGrid();
		ChartBrixModel chartModel = blox.getChart();
		DataLayoutBrixModel dataLayoutModel = blox.getDataLayout();
		
		if (gridModel != null && gridModel.isVisible()) {
			this.addAccessibilityLink(gridModel.getClientLink(), document, parent);
		}
		if (chartModel != null && chartModel.isVisible()) {
			this.addAccessibilityLink(chartModel.getClientLink(), document, parent);
		}
		if (dataLayoutModel != null && dataLayoutModel.isVisible()) {
			this.addAccessibilityLink(dataLayoutModel.getClientLink(), document, parent);
		}
	}

	private void addAccessibilityLink(ClientLink clientLink, ViewDocument document, ViewElement parent) {
		if (clientLink != null) {
			String name = clientLink.getName();
			// A client link that already has a target is left alone; only named anchors with no
			// link get a jump link.
			if (name != null && clientLink.getLink() == null) {
				String text = clientLink.getText();
				if (text == null)
					text = name;
				StringBuffer buffer = new StringBuffer(16);
				// For example the name "grid1" gives the href "#grid1", and the text falls back to
				// the name when none is set.
				buffer.append('#');
				buffer.append(name);
				String link = buffer.toString();
				ClientLink newClientLink = new ClientLink(link, null, null, null, text);
				ViewElement child = createAnchorElement(document, newClientLink);
				parent.appendChild(child);
			}
		}
	}

	/**
	 * Tells the client how to mask a disabled blox; subclasses override this, for example with
	 * "filter" outside Gecko.
	 */
	protected String getDisableMaskMethod(ViewDocument document) {
		return "div";
	}

	private void addDisableMaskDiv(ViewDocument document, Element outerDiv, Component component) {
		// Create the blox's disable mask div, which is shown during the
		// blox's processing. It starts hidden with zero width/height.
		Element div = document.createElement("div", "disabledBloxMask_", component);
		div.setAttribute("class", "csDsbldBlxMsk");
		div.setAttribute("style", "display:none;height:0;width:0;");
		outerDiv.appendChild(div);
	}

	/**
	 * Adds drag-drop handlers and hidden helper divs only when the component is enabled and its
	 * top-level container is clickable; otherwise nothing changes.
	 */
	public static void addDragDropSupport(ViewDocument document, Element div, Component component) {
		// This component supports drag drop if it is not disabled and if its top-level parent
		// is clickable
		boolean hasDragDropSupport = !component.isDisabled() 
				&& document.getTopLevelContainer(component).isClickable();

		if (hasDragDropSupport) {
			// Set the dragdrop event methods (and the keystrokes)
			div.setAttribute("ondragstart", "__engine.bloxondragstart(event, this);");
			div.setAttribute("onmousemove", "__engine.bloxonmousemove(event, this);");
			div.setAttribute("onmouseout", "__engine.bloxonmouseout(event, this);");
			div.setAttribute("onmousedown", "__engine.bloxonmousedown(event, this);");
			div.setAttribute("onkeydown", "__engine.bloxonkeydown(event, this);");

			// now set the dragDropStyle and the attributes
			Element dropZoneDiv = document.createElement("div", "dropZoneDiv_", component);
			dropZoneDiv.setAttribute("class", "csDrpZn");
			// The drop zone uses border-box sizing under Gecko so its borders stay inside the size
			// the client sets.
			dropZoneDiv.setAttribute("style", "display:none;" + "-moz-box-sizing:border-box"+";");
			dropZoneDiv.setAttribute("name", "dropZone");

			// Three hidden children go under the drop zone: one line div and two tail divs that
			// share a class.
			Element dropZoneDiv0 = document.createElement("div");
			dropZoneDiv0.setAttribute("class", "csDrpZnLn");
			dropZoneDiv0.setAttribute("style", "display:none;");

			dropZoneDiv.appendChild(dropZoneDiv0);

			dropZoneDiv0 = document.createElement("div");
			dropZoneDiv0.setAttribute("class", "csDrpZnTl");
			dropZoneDiv0.setAttribute("style", "display:none;");

			dropZoneDiv.appendChild(dropZoneDiv0);

			dropZoneDiv0 = document.createElement("div");
			dropZoneDiv0.setAttribute("class", "csDrpZnTl");
			dropZoneDiv0.setAttribute("style", "display:none;");

			dropZoneDiv.appendChild(dropZoneDiv0);

			Element dragSourceDiv = document.createElement("div", "dragSourceTag_", component);
			dragSourceDiv.setAttribute("class", "csDrgSrcTg");
			dragSourceDiv.setAttribute("style", "display:none;");

			Element dropTargetDiv = document.createElement("div", "dropTargetTag_", component);
			dropTargetDiv.setAttribute("class", "csDrpTrgtTg");
			dropTargetDiv.setAttribute("style", "display:none;");

			div.appendChild(dropZoneDiv);
			div.appendChild(dragSourceDiv);
			div.appendChild(dropTargetDiv);
		} // if (hasDragDropSupport)
	}

	protected boolean shouldGenerateDefaultClickEvents() {
		// The blox div sets up its own event handlers.
		return false;
	}

	/**
	 * Screen reader mode only adds the "accessible" attribute; the div is always present and
	 * always hidden.
	 */
	protected void addRightClickMenuDiv(ViewDocument document, Element parent, BloxModel blox) {
		// The menu code reads this div's position and size, so it is
		// always added, whether or not we are in screen reader mode.

		// Write our rightclickmenudiv
		Element div = document.createElement("div", "rightClickMenu_", blox);
		div.setAttribute("style", "position:absolute;" + "display:none;" + "visibility:hidden;");
		if (document.isScreenReaderMode(blox)) {
			div.setAttribute("accessible", "true");
		}
		parent.appendChild(div);
	}

	protected void addMenuMeasureDiv(ViewDocument document, Element parent, BloxModel blox) {
		Element div = document.createElement("div", "menuMeasureDiv_", blox);
		// The div sits off screen at -300px and stays hidden, so the client can measure menus
		// without them showing.
		div.setAttribute("style", "position:absolute;"
				+ "visibility:hidden;" + "left:-300px;" + "top:-300px;" + "z-index:1000;");
		parent.appendChild(div);
	}

	protected void setDivStyleAttribute(ViewDocument document, ViewElement div, BloxModel blox) {
		// Relative position with z-index 0 makes this div the base for the absolutely positioned
		// menu and mask divs inside it.
		div.setStyle("position", "relative");
		div.setStyle("z-index", "0");
	}

	protected void addRegisterBloxScript(ViewDocument document, Element outerDiv, BloxModel blox) {
		// Adds the script that registers the blox on the client.
		Element script = document.createElement("script", "script_", blox);

		Component tempLogo = blox.searchForComponent("logo");
		
		// "0" is sent in place of an element ID when the blox has no "logo" component.
		String logoID = (tempLogo== null)? "0" : makeElementID(null, tempLogo);
		ViewContext ctx= document.getViewContext(blox);
		// A missing view context gives an empty context path rather than a null in the script.
		String contextPath = ctx==null ?"" :ctx.getContextPath();
		MutableString mstrWriteBloxInitStrings = new MutableString(200);
		// Produces bloxAPI.registerBlox("path","name","elementId","logoId"); the values are
		// inserted without escaping, so a quote in any of them would break the script.
		mstrWriteBloxInitStrings.append("bloxAPI.registerBlox(");
		mstrWriteBloxInitStrings.append("\"").append(contextPath);
		mstrWriteBloxInitStrings.append("\",\"");
		mstrWriteBloxInitStrings.append(blox.getName()).append("\"");
		mstrWriteBloxInitStrings.append(",\"");
		mstrWriteBloxInitStrings.append(makeElementID(null, blox));
		mstrWriteBloxInitStrings.append("\",\"");
		mstrWriteBloxInitStrings.append(logoID);
		mstrWriteBloxInitStrings.append("\");");
		document.createTextNode(mstrWriteBloxInitStrings.toString());
		script.appendChild(document.createTextNode(mstrWriteBloxInitStrings.toString()));

		outerDiv.appendChild(script);
				
	}

	//////////////////RENDERING//////////////////////////    
	public String renderToSize(int newWidth, int newHeight, boolean transparent, boolean antiAliasing, int cpID, Component component) throws Exception{

		// Finds the chart by numeric ID anywhere under the top-level container; returns "" when it
		// is missing or not a Chart.
		Component chart = component.getTopLevelContainer().searchForComponent(cpID);
		if (chart!=null && chart instanceof Chart) {
			ChartView chartView = (ChartView)DHTMLViewDriver.getView(chart);
			return chartView.renderToSize(newWidth, newHeight, transparent, antiAliasing, chart);
		}
		return "";
	}

	/**
	 * Same as the ID version, but finds the chart by path.
	 */
	public String renderToSize(int newWidth, int newHeight, boolean transparent, boolean antiAliasing, String path, Component component) throws Exception{
		Component chart = component.getTopLevelContainer().searchForComponent(path);
		if (chart!=null && chart instanceof Chart) {
			ChartView chartView = (ChartView)DHTMLViewDriver.getView(chart);
			return chartView.renderToSize(newWidth, newHeight, transparent, antiAliasing, chart);
		}
		return "";
	}

	/********************************** REPAINT **********************************/
	public void repaint(Component component) throws Exception {
		// Only marks the component changed; the new markup appears on a later render.
		component.changed();
	}
}
