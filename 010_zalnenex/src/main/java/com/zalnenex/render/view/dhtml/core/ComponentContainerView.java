package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.GridLayout;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.render.view.DHTMLViewDriver;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * ComponentContainerView is the view class for the ComponentContainer model class.
 * Use this component as the base class for all components that need to render themselves by creating views of its children.
 */
public class ComponentContainerView extends ComponentView {

    public ComponentContainerView() {
        super();
    }
    
    /**
     * Renders the component by calling preprocess(), generateView(), and postprocess().
     * If it is not visible, renders a hidden div instead.
     */
    public void render(ViewDocument document, ViewElement parent, Component _component) throws ViewException 
    {
	// A hidden container still emits a display:none div created for the component, and none of its
	// children are rendered.
	if (!_component.isVisible()) 
	{
		Element noDiv = document.createElement("div", null, _component);
		noDiv.setAttribute("style", "display:none;");
		parent.appendChild (noDiv);
	    return;
	}
	preprocess(document, _component);
	    
	// generateView returns one parent element per child, in iteration order. The index i advances
	// even for null children, so the elements stay aligned with the children.
	ViewElement[] viewElements = generateView(document, parent, _component);
        if (viewElements != null) 
        {
    	    int i = 0;
    	    for (Iterator it = ((ComponentContainer)_component).iterator(); it.hasNext(); )
    	    {
    	         Component component = (Component)it.next();
	         if (component == null) 
	         {
	    	    i++;
		    continue;
    	        }
    		    
    	        try 
    	        {
    	            DHTMLViewDriver.getView(component).render(document, viewElements[i], component);
   		    i++;
		}
		catch (Exception ex)
		{
		    // A ViewException that has a cause is rethrown unchanged. Anything else is wrapped as
		    // error -12001 naming the child's class.
		    if (ex instanceof ViewException && ex.getCause() != null) 
		    {
			throw (ViewException)ex;
    	    	    }
		    else 
		    {
			throw new ViewException(-12001, new Object [] {component.getClass().getName()}, ex);
	    	    }
		}
    	    }    
    	}
	postprocess(document, _component);
    }
	
    
    /**
     * Generates the view for the view document, adding it to the parent node.
     * Creates a div, sets the container attributes on the div, and then creates
     * the view of the child objects of the container by calling createTableFromLayout().
     * Returns any child nodes created.
     */
    public ViewElement[] generateView(ViewDocument document, ViewElement parent, Component _component) throws ViewException {
        ComponentContainer container = ((ComponentContainer)_component);
	ViewElement div = document.createElement("div");
	setDefaultComponentAttributes(document, div, container);
	setContainerStyleAttributes(div, container);
        ViewElement[] viewElements = createTableFromLayout(document, container, div, false, false, null, false, true);
        parent.appendChild(div);
        return viewElements;
    }
    
    /**
     * Create the view for the container.
     * Calls the createTableFromLayout method-- see comments below.
     *
     */	
	public ViewElement[] createTableFromLayout(ViewDocument document, ComponentContainer container, ViewElement parent) {
		return createTableFromLayout(document, container, parent, false, false, null, false, false);
	}
     
    /**
     * Create the table to hold the child components of the view as defined
     * by the associated container.
     */
    public ViewElement[] createTableFromLayout(ViewDocument document, ComponentContainer container, ViewElement parent, boolean noWrap, boolean forceTable, String className, boolean inheritParentStyle, boolean relativeWidthHeight) {
	int size = container.size();
        ViewElement[] viewElements = new ViewElement[size];
        // Shortcut: with no children, or one child (without noWrap) that sets neither alignment,
        // no table is built. A single child then renders straight into the parent, and the
        // returned array has length 0 or 1.
        if (!forceTable && (size == 0 || ((size == 1 && (noWrap == false))))){
		Component thisComponent = (size == 0) ? null : container.get(0);
		if ((thisComponent == null) || ((thisComponent.getValignment() == 0) && (thisComponent.getAlignment() == 0))) {
        	    if (container.size() == 1)
            		viewElements[0] = parent;
        	    return viewElements;
        	}
        }
		
        ViewElement table = document.createElement("table");
	setTableAttributes(table, container, className, inheritParentStyle ? parent : null, relativeWidthHeight);
	
        // Non-grid layouts use one column, so each child gets its own row.
        int columns = 1;
        if (container.getLayout() instanceof GridLayout) 
        {
        	columns = ((GridLayout)container.getLayout()).getColumns();
        }
	
    // 		Alignment options (1 = left, 2 = center, 3 = right)
	int alignmentOption = 0;
	int[] alignmentArray = null;
	// Alignment grouping applies only to horizontal layouts with at least two children.
	if ((container.getLayout() instanceof HorizontalLayout) && (container.size() > 1)) 
	{
	    // Count the alignments so we can figure out what pattern Left/Center/Right is in.
	    alignmentArray = getContainerAlignments(container);
	    
	    if (alignmentArray != null) 
	    {
		// If every child is left-aligned, the left group stretches (1); if every child is
		// right-aligned, the right group stretches (3); otherwise the center group does (2).
		if (alignmentArray[1] > 0 && alignmentArray[2] == 0 && alignmentArray[3] == 0) 
		{
		    alignmentOption = 1;
		}
		else if (alignmentArray[1] == 0 && alignmentArray[2] == 0 && alignmentArray[3] > 0) 
		{
		    alignmentOption = 3;
		}
		else 
		{
			alignmentOption = 2;
		}
	    }
	}

        if (alignmentArray != null) 
	{
	    ViewElement tr = document.createElement("tr");
	    int componentIndex = 0;
	    int tableMinHeight = 0;
	    for (int i = 1; i <= 3; i++) 
	    {
		if (alignmentArray[i] == 0)
		    continue;
			
		ViewElement td = document.createElement("td");
		
		// Negative widths are percentages. The stretching group starts at -100 so it fills the
		// row, and widths below -100 are capped at 100%. For example, a child width of -150 gives
		// 100%, and -30 in a non-stretching group gives 30%.
		int minWidth = 0;
		if (i == alignmentOption)
		    minWidth = -100;

		// A group with one child uses this cell directly; a larger group gets a nested table with
		// one cell per child.
		if (alignmentArray[i] == 1) 
		{
		    Component component = container.get(componentIndex);
		    if (component != null) 
		    {
			setVAlignAttribute(component, td);
			setAlignAttribute(component, td);
		    	if (component.getWidth() < minWidth)
		    	    minWidth = component.getWidth();
			    
			if (component.getHeight() < tableMinHeight)
			    tableMinHeight = component.getHeight();
		    }
		    if (noWrap)
			td.setAttribute("nowrap", "true");
			
		    viewElements[componentIndex++] = td;
		}
		else 
		{
		    td.setAttribute("align", convertAlignment(i));
    		
		    td.setStyle("height", "100%");
		    ViewElement table2 = document.createElement("table");
		    setTableAttributes(table2, container, className, inheritParentStyle ? parent : null, relativeWidthHeight);
		    table2.setStyle("height", "100%");
		    table2.removeStyle("width");
		    
		    ViewElement tr2 = document.createElement("tr");
		    if (document.isGecko())
			tr2.setAttribute("style", "overflow:hidden");
		
		    table2.appendChild(tr2);
		    for (int k = 0; k < alignmentArray[i]; k++) 
		    {
		        ViewElement td2 = document.createElement("td");
    			
		        Component component = container.get(componentIndex);
		        if (component != null) 
		        {
			    setVAlignAttribute(component, td2);
		    	    if (component.getWidth() < minWidth)
		    		minWidth = component.getWidth();
			    
		    	    if (component.getHeight() < tableMinHeight)
		    		tableMinHeight = component.getHeight();
		        }
		        if (noWrap)
		    	    td2.setAttribute("nowrap", "true");
			    
		        viewElements[componentIndex++] = td2;
			tr2.appendChild(td2);
		    }
		    td.appendChild(table2);
		}
		if (minWidth < 0)
		    td.setStyle("width", Math.abs(Math.max(-100, minWidth)) + "%");
		    
		tr.appendChild(td);
	    }

	    // Negative heights are percentages, and the most negative child height sets the row
	    // height. For example, -40 gives 40%.
	    if (tableMinHeight < 0)
		tr.setStyle("height", (-tableMinHeight) + "%");
		
	    table.appendChild(tr);
	}
	else 
		// 		Grid layout options - and all the others from the horizontal layout
	{
	    int componentIndex = 0;
	    int tableRow = 0;
	    // tableRow counts children, not rows; each pass fills up to "columns" cells. For example,
	    // 5 children in 3 columns give rows of 3 and 2 cells.
	    while (tableRow < size) 
	    {
    		ViewElement tr = document.createElement("tr");
    		int currentColumn = 0;
    		
		int tableMinHeight = 0;
		for (; tableRow < size && currentColumn < columns; currentColumn++, tableRow++) 
		{
			ViewElement td = document.createElement("td");
			
			Component component = container.get(tableRow);
			if (component != null) 
			{				
				setVAlignAttribute(component, td);
    				setAlignAttribute(component, td);
			    	if (component.getHeight() < tableMinHeight)
			    		tableMinHeight = component.getHeight();
			    	
				if (component.getWidth() < 0)
					td.setStyle("width", (-component.getWidth()) + "%");
			}
			if (noWrap)
			    td.setAttribute("nowrap", "true");
				
			tr.appendChild(td);
			viewElements[tableRow] = td;
		}
		
		// componentIndex counts the rows already built, so the first row is never padded. Later
		// short rows get empty cells up to the column count.
		if (componentIndex > 0 && currentColumn < columns) 
		{
			for (; currentColumn < columns; currentColumn++) 
			{
		    	ViewElement td = document.createElement("td");
		    	tr.appendChild(td);
			}
		}
		if (tableMinHeight < 0)
			tr.setStyle("height", (-tableMinHeight) + "%");
		table.appendChild(tr);
		componentIndex++;
	    }
	}
        parent.appendChild(table);
	
        return viewElements;
     }
     
    /**
     * Calculate the alignment options for the horizontal layout components inside the table.
     * Returns counts indexed by alignment (1 = left, 2 = center, 3 = right), or null if
     * no component sets an alignment.
     */
    private int[] getContainerAlignments(ComponentContainer _container) {
        // Children fall through left, then center, then right groups. Once a child moves past a
        // group, every later child lands in a later group, and anything after the center group
        // counts as right. A null child or alignment 0 counts as left. For example, left, center,
        // left gives totals {0,1,1,1}.
        int alignmentIndex = 1;
        int[] alignmentTotals = new int[4];
        boolean useAlignments = false;

	for (int componentIndex = 0; componentIndex < _container.size(); componentIndex++) 
	{
	    Component component = _container.get(componentIndex);
	    int alignment = (component != null) ? component.getAlignment() : 1;
	    if (alignment == 0)
		alignment = 1;
	    else
		useAlignments = true;
	    switch (alignmentIndex) 
	    {
	    	case 1:
	    	    if (alignment == 1)
	    	    {
	    		alignmentTotals[1]++;
	    		break;
	    	    }
	    	    alignmentIndex = 2;
	    		
	    	case 2:
	            if (alignment == 2)
	            {
	            	alignmentTotals[2]++;
	            	break;
	            }
	            alignmentIndex = 3;
	    		
	        case 3:
	            alignmentTotals[3]++;
	            break;
	    }
	}
	// Returns null when no child sets an alignment, which makes the caller use the grid path.
	return useAlignments ? alignmentTotals : null;
    }
   

	/**
	 * This sets the table attributes for the inner table that is dynamically created in the
	 * createTableFromLayout() method for the ComponentContainerView.
	 * This method mainly sets the style attributes for the table, but it also inherits the style attributes
	 * from the parent view and sets the class name
	 */
	public void setTableAttributes(ViewElement table, ComponentContainer component, String className, ViewElement parent, boolean setCompleteWidthHeight) {
		table.setAttribute("border", "0");
		table.setAttribute("cellspacing", "0");
		table.setAttribute("cellpadding", "0");
		// A positive size is used as given unless setCompleteWidthHeight is set. A negative size,
		// or the forced case, becomes 100%, and zero leaves the style unset.
		if (component.getHeight() != 0) {
			if (!setCompleteWidthHeight && (component.getHeight() > 0))
				table.setStyle("height", getComponentHeight(component));
			else 
				table.setStyle("height", "100%");
		}
		    
		if (component.getWidth() != 0) {
			if (!setCompleteWidthHeight && (component.getWidth() > 0))
				table.setStyle("width", getComponentWidth(component));
			else
				table.setStyle("width", "100%");
		}
		    
		if (className != null)
			table.setAttribute("class", className);
		
		// The parent's style entries are copied last, so they override the height and width set
		// above.
		if (parent != null) {
			for (Iterator it = parent.iterateStyleEntrySet(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry)it.next();
				table.setStyle((String)entry.getKey(), (String)entry.getValue());
			}
		}
    }
       
	protected void setContainerStyleAttributes(ViewElement div, ComponentContainer component) {
   		  if (component.isScrollingEnabled()) 
   			  div.setStyle("overflow", "auto");
	}

}
