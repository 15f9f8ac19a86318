/*
 * Builds a dialog from the "colorChooserDialog" resource and fills its "colorChooserContainer"
 * with a color chooser panel. It keeps the GenericColorChooserController that ModelUtils returns
 * for that panel, and the getters read the selection back through it, either as a Color or as the
 * color string it holds. The one-argument constructors use only the default locale.
 */
package com.zalnenex.blox.uimodel.dialog.common;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.internal.ModelUtils;

import java.awt.Color;
import java.util.Locale;

public class ColorChooserDialog extends Dialog {

	private GenericColorChooserController colorController;

	/* ------------------------------------------------------------------------
	 * Public Constructors
     * ------------------------------------------------------------------------ */
    public ColorChooserDialog(String color) {
        this(color, new Locale[] { Locale.getDefault() });
    }

    public ColorChooserDialog(Color color) {
        this(color, new Locale[] { Locale.getDefault() });
    }

    /**
     * A failed resource load is only printed, so the panel setup below still runs against whatever
     * the dialog holds at that point.
     */
    public ColorChooserDialog(String color, Locale[] locales) {
        try {
			ModelResource.loadResourceInto("colorChooserDialog", locales, this);
		} catch (ModelException e) {
			e.printStackTrace();
		}
        colorController = ModelUtils.setupColorChooserPanel(getComponentContainer("colorChooserContainer"), color, locales);
    }

    public ColorChooserDialog(Color color, Locale[] locales) {
        try {
			ModelResource.loadResourceInto("colorChooserDialog", locales, this);
		} catch (ModelException e) {
			e.printStackTrace();
		}
        colorController = ModelUtils.setupColorChooserPanel(getComponentContainer("colorChooserContainer"), color, locales);
    }

    /**
     * Gets dialog's color selection as a Color object.
     */
    public Color getColor() {
        // The controller falls back to its original Color when no color string is current or when
        // the string can't be decoded.
        return colorController.getCurrentColor();
    }

    /**
     * Gets dialog's color selection as a color string.
     */
    public String getColorAsString() {
        return colorController.getCurrentColorAsString();
    }

    public GenericColorChooserController getColorController() {
    	return colorController;
    }
}
