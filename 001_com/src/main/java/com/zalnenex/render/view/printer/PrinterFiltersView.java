/*
 * Renders filter containers as "label : value" pairs. render picks renderChartFilter or
 * renderPageFilter from the container's name. Each collects String[2] pairs of label title and
 * selected list entry from child components, and both pass them to renderList. renderList writes a
 * single-row right-to-left table when the top-level container's direction is 2, and otherwise a
 * single div of text.
 */
package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;

import java.util.ArrayList;

/**
 * PrinterFiltersView renders the chart filters and page filters
 * as label and selected value pairs.
 */
public class PrinterFiltersView extends AbstractPrinterView {

	
	/**
	 * Default constructor
	 */
	public PrinterFiltersView() {
	}
	
	/**
	 * Renders the view.
	 */
	public void render(ViewElement parent, RenderContext rc, Component component, int linkUpdateIndex) throws PrinterException {
		// Names are compared exactly; a container matching neither name produces no output.
		ComponentContainer compContainer = (ComponentContainer)component;
		
		// If the container is "chartFiltersContainer" then we know that we have to render the chart filters
		if (compContainer.getName().equals("chartFiltersContainer"))
			renderChartFilter(parent, rc, component, linkUpdateIndex);
		
		// If the container is "pageFilterBrix" then we know that we have to render the page filters
		if (compContainer.getName().equals("pageFilterBrix"))
			renderPageFilter(parent, rc, component, linkUpdateIndex);
		
	}

	public void renderPageFilter(ViewElement parent, RenderContext rc, Component component, int linkUpdateIndex) throws PrinterException{
		ComponentContainer comp = (ComponentContainer)component;
		
		// Each entry is a String[2]: index 0 the label title, index 1 the selected value.
		ArrayList labelAndValues = new ArrayList(); // 2d array: [][0]labels, [][1]values
		
		// Search for all page filter lists and labels.
		ArrayList pageFilterLists = comp.searchForAllComponents("pageFilterList");
		ArrayList pageFilterLabels = comp.searchForAllComponents("pageFilterLabel");

		// Labels and lists are paired by position, so the i-th label found goes with the i-th
		// list; both searches must return them in matching order.
		for (int i=0; i<pageFilterLabels.size(); i++){
			Static pageFilterLabel = (Static)pageFilterLabels.get(i);
			DropDownList pageFilterList = (DropDownList)
				pageFilterLists.get(i);
			labelAndValues.add(new String[]{pageFilterLabel.getTitle(), pageFilterList.get(pageFilterList.getSelected()).replace('\u00A0',' ').trim()});
		}
		// toArray into a String[n][2] returns the stored pair arrays as the rows.
		String[][] labelAndValuesArr = (String [][])labelAndValues.toArray(new String[labelAndValues.size()][2]);
		renderList(parent, rc, labelAndValuesArr, component.getTopLevelContainer());
	}
	
	public void renderChartFilter(ViewElement parent, RenderContext rc, Component component, int linkUpdateIndex) throws PrinterException{
		// Content type modifier requests get no chart filter output, matching PrinterChartView.
		if (rc.getRenderType().isContentTypeModifier()) {
			return;
		}
		
		ComponentContainer comp = (ComponentContainer)component;
		
		ArrayList gridCells = comp.searchForAllComponents(GridCell.class);
		
		ArrayList labelAndValues = new ArrayList(); // 2d array: [][0]labels, [][1]values
		
		for (int i=0; i<gridCells.size(); i++) {
			GridCell cell = (GridCell) gridCells.get(i);
			Static chartFilterLabel = cell.getStatic("chartFilterLabel");
			DropDownList chartFilterList = cell.getDropDownList("chartFilter");
			// Cells lacking either the label or the filter list are skipped, so only complete
			// pairs are listed.
			if (chartFilterLabel != null && chartFilterList != null) {
				labelAndValues.add(new String[]{chartFilterLabel.getTitle(), 
					chartFilterList.get(chartFilterList.getSelected())});
			}
		}
		
		String[][] labelAndValuesArr = (String [][])labelAndValues.toArray(new String[labelAndValues.size()][2]);
		renderList(parent, rc, labelAndValuesArr,component.getTopLevelContainer());
	}
	
	private void renderList(ViewElement parent, RenderContext rc, String[][] labelAndValues, ComponentContainer tlc) throws PrinterException {
		// Without a top-level container the direction counts as 0, which gives the div form.
		int dir = (tlc != null) ? tlc.getDirection() : 0;
		
		// direction 2 is right to left: render as a table row
		if (dir == 2) {
			
			ViewElement table = appendElement(parent, TABLE_TAG);
			table.setAttribute("cellspacing","0");
			table.setAttribute("cellpadding","0");
			table.setAttribute("dir","rtl");
			
			ViewElement tr = appendElement(table, TR_TAG);
			
			// Each pair adds a label cell, a colon cell and a value cell, plus a spacer cell
			// between pairs; two pairs give 3 + 1 + 3 = 7 cells.
			for(int i=0; i < labelAndValues.length; i++){
				
				// left aligned label (right to left)
				ViewElement tdLabel = appendElement(tr, TD_TAG);
				Static staticLabel = new Static(labelAndValues[i][0]);
				// Rendered through the component view as a Static; the style it writes is then
				// removed and the class replaced, so the cell takes only the filter class.
				PrinterViewDriver.getComponentView().render(tdLabel, rc, staticLabel, 0);
				
				tdLabel.removeAttribute("style");
				tdLabel.setAttribute("class", "csPgFltrLbl");
				
				// colon
				ViewElement tdColon = appendElement(tr, TD_TAG);
				appendTextElement(tdColon,"\u00a0:\u00a0");
				
				// right aligned value (right to left)
				ViewElement tdList = appendElement(tr, TD_TAG);
				Static staticList = new Static(labelAndValues[i][1]);
				PrinterViewDriver.getComponentView().render(tdList, rc, staticList, 0);
				 
				tdList.removeAttribute("style");
				tdList.setAttribute("class", "csPgFltrLbl");
				
				// No spacer follows the last pair.
				if(i < labelAndValues.length-1){
					ViewElement tdSeparator = appendElement(tr, TD_TAG);
					appendTextElement(tdSeparator,"\u00a0\u00a0\u00a0");
				}
			}
		} else {
			// Create the filters stage (the main div)
			StringBuffer buffer = new StringBuffer(100);
			// For {{"Region","East"},{"Year","Q1"}} this builds "Region : East   Year : Q1", with
			// non-breaking spaces around each colon and between pairs.
			for (int i=0; i<labelAndValues.length; i++) {
				buffer.append(labelAndValues[i][0]);
				buffer.append("\u00a0");
				buffer.append(":");
				buffer.append("\u00a0");
				
				buffer.append(labelAndValues[i][1]);
				if( i<labelAndValues.length-1 ) {
					buffer.append("\u00a0\u00a0\u00a0");
				}
			}
			// The whole joined text goes into one div carrying the filter label class.
			ViewElement divElement = appendElement(parent, "div");
            divElement.setAttribute(CLASS_ATTR, "csPgFltrLbl");
			appendTextElement(divElement, buffer.toString());
			
		}
	}

}
