package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

/**
 * PrinterComponentView is a class that can output the rendered representation
 * of some visual UI component. It will generate the representation by writing
 * out HTML into the specified ViewElement.
 */
public class PrinterComponentView extends AbstractPrinterView {

	/**
	 * Constructor
	 */
	public PrinterComponentView() {
	}
	
	/**
	 * Renders the view.
	 * @param parent The view element representing the HTML element into which
	 * printer view fragment is written
	 * @param renderContext The context in which the view is being rendered
	 * @param component The component in question
	 */
	public void render(ViewElement parent, RenderContext renderContext, Component component, int linkUpdateIndex) throws PrinterException {
		try {
			renderComponent(parent, renderContext, component, linkUpdateIndex);
		}
		catch (PrinterException e) {
			// Logs the failure and then rethrows the same exception, so callers still see it.
			new Message(Message.DEBUG, "Printer Component View", e).send();
			throw e;
		}
	}

	/**
	 * Returns the printer view matching the type of the passed component
	 */
	protected AbstractPrinterView getView(Component component){
		// Containers are checked first, so a container that also matches a later type goes to the
		// container view.
		if (component instanceof ComponentContainer) {
			return PrinterViewDriver.getContainerView();
		}
		if (component instanceof Static) {
			return PrinterViewDriver.getStaticView();
		}
		if (component instanceof Edit) {
			return PrinterViewDriver.getEditView();
		}
		if (component instanceof Image) {
			return PrinterViewDriver.getImageView();
		}
		if (component instanceof DropDownList) {
			return PrinterViewDriver.getDropDownListView();
		}
		if (component instanceof Chart) {
			return PrinterViewDriver.getChartView();
		}
		// Types with no match get the no-render view, so unknown components are skipped quietly
		// and raise no error.
		return PrinterViewDriver.getNoRenderView();
	}
	
	private void renderComponent(ViewElement parent, RenderContext renderContext, Component component, int linkUpdateIndex) throws PrinterException {
		// Null and invisible components are dropped here before any view is chosen, so the views
		// never see them.
		if (component == null || !component.isVisible())
			return;
		AbstractPrinterView view = getView(component);
		view.render(parent, renderContext, component, linkUpdateIndex);
	}

}
