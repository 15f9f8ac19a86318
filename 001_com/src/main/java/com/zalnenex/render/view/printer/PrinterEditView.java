package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.server.Server;

import java.io.UnsupportedEncodingException;

/**
 * PrinterEditView is class that can output the rendered representation
 * of an edit component. It will generate the representation by writing
 * out HTML into the specified ViewElement.
 */
public class PrinterEditView extends AbstractPrinterView {

	/**
	 * Constructor
	 */
	public PrinterEditView() {
	}
	
	/**
	 * Renders the view.
	 */
	public void render(ViewElement parent, RenderContext renderContext, Component component, int linkUpdateIndex) throws PrinterException {
		renderEdit(parent, (Edit) component, renderContext);
	}

	/**
	 * Renders the edit component
	 */
	private void renderEdit(ViewElement parent, Edit edit, RenderContext rc) {
		// Styling is added only when the edit has a style or a theme class.
		String encoding = Server.getServer().getServerCharacterEncoding();
		if (edit.getStyle() != null || edit.getThemeClass() != null) {
			generateThemeStyle(parent, edit);
			generateStyle(parent, edit, rc, false);
		}
		String value = edit.getValue();
		try {
			// Round-trips the value through the server encoding. Characters that encoding cannot
			// map come back as its replacement character.
			if (value != null)
				value = new String(value.getBytes(encoding), encoding);
		} catch (UnsupportedEncodingException e) {
			// If the encoding name is not supported, the original value is used unchanged.
			value = edit.getValue();
		}
		// A null value appends no text node at all.
		if (value != null)
			appendTextElement(parent, value);
	}

}
