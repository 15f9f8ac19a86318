/*
 * Chooses the printer view for a container and hands rendering to it, logging any PrinterException
 * at debug level before rethrowing. Selection checks the container's name first, then its type:
 * the two named filter containers go to the filters view, trees, menus, toolbars, group boxes,
 * control bars and data layouts produce no output, grids go to the grid view, and everything else
 * uses the layout view.
 */
package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.DataLayoutBrixModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ControlbarContainer;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.Menubar;
import com.zalnenex.blox.uimodel.core.Toolbar;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

/**
 * PrinterContainerView is class that can output the rendered representation
 * of some visual UI container. It will generate the representation by writing
 * out HTML into the specified ViewElement.
 */
public class PrinterContainerView extends AbstractPrinterView {

	/**
	 * Constructor
	 */
	public PrinterContainerView() {
	}
	
	/**
	 * Renders the view.
	 */
	public void render(ViewElement parent, RenderContext renderContext, Component component, int linkUpdateIndex) throws PrinterException {
		try {
			// The cast requires a ComponentContainer; any other component throws
			// ClassCastException here.
			renderContainer(parent, renderContext, (ComponentContainer)component, linkUpdateIndex);
		}
		catch (PrinterException e) {
			// Logged and then rethrown so the caller still sees the failure.
			new Message(Message.DEBUG, "Printer Container View", e).send();
			throw e;
		}
	}

	/**
	 * Returns the printer view matching the name and type of the passed container
	 */
	protected AbstractPrinterView getView(ComponentContainer component){
		// Names are tested before types, so a container with one of these names renders as filters
		// whatever its class; a null name skips both name tests.
		if (component.getName() != null && component.getName().equals("chartFiltersContainer")) {
			return PrinterViewDriver.getFiltersView();
		}
		else if (component.getName() != null && component.getName().equals("pageFilterBrix")) {
			return PrinterViewDriver.getFiltersView();
		}
		else if (component instanceof Tree || component instanceof TreeNode || component instanceof GroupBox
            || component instanceof Menubar || component instanceof DataLayoutBrixModel || component instanceof Toolbar) {
			return PrinterViewDriver.getNoRenderView();
		}
        else if (component instanceof ControlbarContainer) {
            return PrinterViewDriver.getNoRenderView();
        }
        else if (component instanceof Grid) {
			return PrinterViewDriver.getGridView();
		}
		// Fallback for any container not matched above.
		return PrinterViewDriver.getLayoutView();
	}
	
	private void renderContainer(ViewElement parent, RenderContext renderContext, ComponentContainer component, int linkUpdateIndex) throws PrinterException {
		AbstractPrinterView view = getView(component);
		view.render(parent, renderContext, component, linkUpdateIndex);
	}

}
