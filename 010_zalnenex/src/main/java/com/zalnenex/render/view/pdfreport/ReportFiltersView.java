/*
 * Renders filter containers into a report as one span of label:value pairs separated by commas.
 * For chartFiltersContainer the pairs come from grid cells that hold both a chartFilterLabel
 * static and a chartFilter drop-down. For pageFilterBrix, pageFilterLabel statics are paired with
 * pageFilterList drop-downs by position. Each value is the drop-down's selected entry. renderList
 * writes the pairs through the component view and reverses their order, swapping label and value,
 * when the top-level container's direction is 2.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;

import java.util.ArrayList;

public class ReportFiltersView extends AbstractReportView {

	 public ReportFiltersView(ReportViewDriver reportviewdriver)
	    {
	        super(reportviewdriver);
	    } 
	
	 public void render(ViewElement viewelement, RenderContext rendercontext, Component component, int i)
     throws ReportException
		{
		 ComponentContainer componentcontainer = (ComponentContainer)component;
		  // The two names are tested independently; a container matching neither produces no
		  // output.
		  if(componentcontainer.getName().equals("chartFiltersContainer"))
	        {
			  renderChartFilter(viewelement, rendercontext, component, i);
	        }
		  
		  if(componentcontainer.getName().equals("pageFilterBrix"))
	        {
			  renderPageFilter(viewelement, rendercontext, component, i);
	        }
		}
     
		//This renders the page filters, pairing each pageFilterLabel component
		//with the pageFilterList component at the same position
		public void renderPageFilter(ViewElement viewelement, RenderContext rendercontext, Component component, int i) throws ReportException {
			int j;
			ArrayList arraylist;
			Static static1;
			DropDownList dropdownlist;
			ComponentContainer componentcontainer = (ComponentContainer)component;
			ArrayList arraylist4 = new ArrayList();
			arraylist = componentcontainer.searchForAllComponents("pageFilterList");
			ArrayList<Static> staticLabellist = componentcontainer.searchForAllComponents("pageFilterLabel");
			// The loop runs over the labels: label j pairs with list j, extra lists are ignored,
			// and fewer lists than labels makes arraylist.get throw IndexOutOfBoundsException.
			for(j = 0; j < staticLabellist.size(); j++)
			{
				static1 = staticLabellist.get(j);
				dropdownlist = (DropDownList)arraylist.get(j);
				String as4[] = new String[2];
				as4[0] = static1.getTitle();
				as4[1] = dropdownlist.get(dropdownlist.getSelected());
				arraylist4.add(as4);
			}
			renderList(viewelement, rendercontext,(String [][])arraylist4.toArray(new String[arraylist4.size()][2]), component.getTopLevelContainer());
			
		}
		
		//This renders the chart filters 
		public void renderChartFilter(ViewElement viewelement, RenderContext rendercontext , Component component, int i) throws ReportException
		{
			ComponentContainer componentcontainer = (ComponentContainer)component;
			GridCell gridcell;
			Static static1;
			DropDownList dropdownlist;
			int j;
			ArrayList arraylist1 = componentcontainer.searchForAllComponents(GridCell.class);
			ArrayList arraylist4 = new ArrayList();
			 for(j = 0; j < arraylist1.size(); j++)
		        {
		            gridcell = (GridCell)arraylist1.get(j);
		            static1 = gridcell.getStatic("chartFilterLabel");
		            dropdownlist = gridcell.getDropDownList("chartFilter");
		            // Cells that lack either the label or the drop-down are skipped, so there can
		            // be fewer pairs than cells.
		            if(static1 != null && dropdownlist != null)
		            {
		                String as3[] = new String[2];
		                as3[0] = static1.getTitle();
		                as3[1] = dropdownlist.get(dropdownlist.getSelected());
		                arraylist4.add(as3);
		            }
		        }
			 renderList(viewelement, rendercontext,(String [][])arraylist4.toArray(new String[arraylist4.size()][2]), component.getTopLevelContainer());
		}
		
		
		private void renderList(ViewElement viewelement, RenderContext rendercontext, final String strList[][], ComponentContainer componentcontainer ) throws ReportException {
			ViewElement filterElement = appendElement(viewelement, "span");
			
			// The span is appended even when there are no pairs, which leaves an empty element
			// with this class.
			filterElement.setAttribute("class", "csPgFltrLbl");
			
			boolean flag = false;
			// A null container gives direction 0; only direction 2 selects the reversed layout,
			// and any other value renders left-to-right.
			int j = componentcontainer != null ? componentcontainer.getDirection() : 0;
			if(j != 0)
            {
                flag = j == 2 ? true : false;
            }
			// Example with pairs {Region, East} and {Year, Q1}: the left-to-right branch writes
			// Region:East,Year:Q1, while the reversed branch writes Q1:Year,East:Region.
			if(flag)
			{
				//render in RTL mode
				for(int i=strList.length-1;i>=0;i--)
				{
					Static static1 = new Static(strList[i][1]);
					driver.getComponentView().render(filterElement, rendercontext, static1, 0);
					appendTextElement(filterElement, ":");
					Static static2 = new Static(strList[i][0]);
					driver.getComponentView().render(filterElement, rendercontext, static2, 0);
					// A comma follows every pair except the last one written, which in this
					// reversed loop is index 0.
					if(i>0)
						appendTextElement(filterElement, ",");
				}
			}
			else
			{
				for(int i=0;i<strList.length;i++)
				{
					Static static1 = new Static(strList[i][0]);
					driver.getComponentView().render(filterElement, rendercontext, static1, 0);
					appendTextElement(filterElement, ":");
					Static static2 = new Static(strList[i][1]);
					driver.getComponentView().render(filterElement, rendercontext, static2, 0);
					if(i<strList.length-1)
						appendTextElement(filterElement, ",");
				}
				
			}
			
		}
}
