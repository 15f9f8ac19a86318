/*
 * Base class for printer views, which write a component's printable HTML into a ViewElement tree.
 * Subclasses implement render and build their output with appendElement and appendTextElement, so
 * every new node belongs to the parent's owner document. generateThemeStyle and generateStyle move
 * a component's theme class, inherited grid-cell classes and styles, and CSS onto the element
 * being written. getTheme and setElementDir read the theme and text direction from the component
 * and its top-level container.
 */
package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.grid.GridCellView;
import com.zalnenex.render.view.dhtml.util.CSSStyleMaker;

/**
 * AbstractPrinterView is class that can output the rendered representation
 * of some visual UI component. It will generate the representation by writing
 * out HTML into the specified ViewElement.
 */
public abstract class AbstractPrinterView
{
    /**
     * Tag and attribute names shared with the subclasses; the public ones are also visible outside
     * the package.
     */
    final static String THEAD_TAG = "thead";
    final static String HEAD_TAG = "head";
    final static String LINKS_TAG = "link";
    public final static String BODY_TAG = "body";
    public final static String TABLE_TAG = "table";
    public final static String BR_TAG = "br";
    public final static String STYLE_TAG = "style";
    final static String TR_TAG = "tr";
    final static String TD_TAG = "td";
    public final static String SPAN_TAG = "span";
    public final static String IMAGE_TAG = "img";
    final static String COLSPAN_ATTR = "colspan";
    final static String ROWSPAN_ATTR = "rowspan";
    public final static String SRC_ATTR = "src";
    final static String BORDER_ATTR = "border";
    public final static String CLASS_ATTR = "class";
    public final static String ALT_ATTR = "alt";
    public final static String ID_ATTR = "id";
    /**
     * Used as both the attribute name and its value, giving nowrap="nowrap".
     */
    private final static String NO_WRAP_ATTR = "nowrap";
	
	/**
	 * Creates the child in the parent's owner document, appends it last, and returns it so callers
	 * can set attributes or nest further elements.
	 */
	ViewElement appendElement( ViewElement parent, String type ) {
		ViewElement child = new ViewElement( parent.getOwnerDocument(), type );
		parent.appendChild( child );
		return child;
	}

	/**
	 * Adds a text node as the parent's last child.
	 */
	void appendTextElement( ViewElement parent, String theText ) {
		parent.appendChild( parent.getOwnerDocument().createTextNode( theText ) );
    }
    

    /**
     * Writes the component's HTML under parent; dispatching views pass linkUpdateIndex on
     * unchanged.
     */
    public abstract void render(ViewElement parent, RenderContext rc, Component component, int linkUpdateIndex) throws PrinterException;

    /**
     *  Sets the theme based style classes on the element
     */
    protected void generateThemeStyle(ViewElement parent, Component element) {
    	// A null component leaves the element untouched. Inherited cell classes for a parented
    	// GridCell are applied before the component's own theme class is set on "class".
    	if (element != null) {
    		if (element instanceof GridCell && ((GridCell)element).getParent() != null)
    			GridCellView.inheritCellThemeClasses(parent, (GridCell)element);
    		if (element.getThemeClass() != null) {
    			parent.setAttribute("class", element.getThemeClass());
    		}
    	}
    }

    /**
	 * Sets the style attribute and applies basic styles as well as ones specific to the element.
	 */
	protected void generateStyle(ViewElement parent, Component element, RenderContext rc, boolean useNoWrap) {
		// Inherited cell styles come first, then the optional nowrap attribute, then the
		// component's own CSS from CSSStyleMaker.
		if( element == null )
			return;
		
		if (element instanceof GridCell && ((GridCell)element).getParent() != null)
			GridCellView.inheritCellStyles(parent, (GridCell)element);

		if (useNoWrap)
			parent.setAttribute(NO_WRAP_ATTR, NO_WRAP_ATTR);
		CSSStyleMaker.applyStyle(parent, element);
	}

	private boolean isIndented(Component element) {
		if (element instanceof GridCell)
			return ((GridCell)element).getIndent() > 0;
		else
			return false;
	}

	private boolean isRowHeader(Component element) {
		if (element instanceof GridCell)
			return ((GridCell)element).isRowHeader();
		else
			return false;
	}

	/**
	 * Peer name from the render context; PrinterChartView builds image ids from it, e.g. "myBlox"
	 * gives "myBlox_chart".
	 */
	String getBloxName(RenderContext rc) {
		return rc.getPeer().getName();
	}
	
	/**
	 * Reaches the application's primary name through the peer's director.
	 */
	String getAppName(RenderContext rc) {
		return rc.getPeer().getDirector().getApplication().getPrimaryName();
	}

	public Theme getTheme(Component component) {
		// A component without a top-level container yields a null theme.
		BloxModel bloxModel = (BloxModel) component.getTopLevelContainer();
		if (bloxModel == null)
			return null;
		return bloxModel.getAppliedTheme();
	}

	protected void setElementDir(Component component, ViewElement parent) {
		// Direction 0 leaves the element alone; 2 sets the "dir" style to "rtl", and any other
		// nonzero value (e.g. 1) sets "ltr".
		int dir = component.getDirection();
		if (dir != 0)
			parent.setStyle("dir", dir == 2 ? "rtl" : "ltr");
	}
}
