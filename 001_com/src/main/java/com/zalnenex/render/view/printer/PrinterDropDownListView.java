package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

/**
 * PrinterDropDownListView is a class that can output the rendered representation
 * of some visual UI component. It will generate the representation by writing
 * out HTML into the specified ViewElement.
 */
public class PrinterDropDownListView extends AbstractPrinterView {

	/**
	 * Constructor
	 */
	public PrinterDropDownListView() {
	}
	
	/**
	 * Renders the view.
	 */
	public void render(ViewElement parent, RenderContext renderContext, Component component, int linkUpdateIndex) throws PrinterException {
		try {
			renderDropDownList(parent, renderContext, (DropDownList) component, linkUpdateIndex);
		}
		catch (PrinterException e) {
			new Message(Message.DEBUG, "Printer DropDownList View", e).send();
			throw e;
		}
	}

	private void renderDropDownList(ViewElement parent, RenderContext renderContext, DropDownList dropdownlist, int linkUpdateIndex) throws PrinterException {
		int selected = dropdownlist.getSelected();
		// Only the selected entry is printed, as a Static that copies the list's style and theme
		// class. What happens for an out-of-range selected index depends on DropDownList.get.
		Static comp = new Static(dropdownlist.get(selected));
		comp.setStyle(dropdownlist.getStyle());
		comp.setThemeClass(dropdownlist.getThemeClass());
		
		// The Static goes back through the component dispatcher to pick its view.
		AbstractPrinterView view = PrinterViewDriver.getComponentView();
		view.render(parent, renderContext, comp, linkUpdateIndex);
	}
}
