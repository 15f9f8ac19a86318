/*
 * Wraps the "customColorChooserDialog" resource with a CustomColorChooserController seeded from a
 * color string or a Color, and records the given component as notify sink. Any exception from
 * loading or setup is printed, and the dialog then stays without that controller.
 */
package com.zalnenex.blox.uimodel.dialog.common;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.ModelResource;

import java.awt.Color;
import java.util.Locale;

public class CustomColorChooserDialog extends Dialog
{

	public CustomColorChooserDialog(String colorString, Component notifySink, Locale[] locales) {
        // The notify sink is set before loading, so it is in place even when loading fails.
        setNotifySink(notifySink);
        try
        {
	        ModelResource.loadResourceInto("customColorChooserDialog", locales, this);
	        setController(new CustomColorChooserController(this, colorString));
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }

	public CustomColorChooserDialog(Color color, Component notifySink, Locale[] locales) {
        setNotifySink(notifySink);
        try
        {
	        ModelResource.loadResourceInto("customColorChooserDialog", locales, this);
	        setController(new CustomColorChooserController(this, color));
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }

	public String getColorString()
	{
		// Both getters cast the controller, so they need the constructor to have installed a
		// CustomColorChooserController.
		return ((CustomColorChooserController)getController()).getColorString();
	}

	public boolean isDialogClosedTypeOK()
	{
		return ((CustomColorChooserController)getController()).isDialogClosedTypeOK();
	}

}
