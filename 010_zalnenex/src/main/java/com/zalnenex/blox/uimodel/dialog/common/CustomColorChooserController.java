/*
 * Drives an RGB dialog that has three spinners named "r", "g" and "b" and a "sample" container.
 * Each spinner change rebuilds the color and its hex string, repaints the sample and compares the
 * color with the starting color. A latch records whether the color ever differed from the start,
 * and OK reports a confirmed close only when it did. init must run before the starting color is
 * applied, since it sets the transparent defaults and the 0 to 255 spinner ranges.
 */
package com.zalnenex.blox.uimodel.dialog.common;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.internal.ColorUtils;

import java.awt.Color;

public class CustomColorChooserController extends DialogController
{
	private Color color;
	private Color originalColor;
	private String colorString;
	private boolean dialogClosedTypeOK;
	/**
	 * This flag is only ever set to true, so moving the spinners back to the starting color still
	 * counts as a change.
	 */
	private boolean dialogChanged;

	public CustomColorChooserController(Dialog dialog, String colorString)
	{
		super(dialog);
		init();
		if(colorString != null)
		{
			this.colorString = colorString;
			color = ColorUtils.convertColorStringToColor(this.colorString);
			originalColor = ColorUtils.convertColorStringToColor(this.colorString);
			synchronize();
		}
	}

	public CustomColorChooserController(Dialog dialog, java.awt.Color color)
	{
		super(dialog);
		init();
		if(color != null)
		{
			this.color = color;
			originalColor = color;
			colorString = ColorUtils.convertColorToHex(color);
			synchronize();
		}
	}

	private void init()
	{
		color = new Color(0,0,0,0);
		originalColor = new Color(0,0,0,0);
		colorString = "transparent";
		dialogChanged = false;
		try
		{
			dialog.getSpinnerButton("r").setRange(0,255);
			dialog.getSpinnerButton("g").setRange(0,255);
			dialog.getSpinnerButton("b").setRange(0,255);
		}
		catch(ModelException ex)
		{
			ex.printStackTrace();
		}
	}

	public void synchronize()
	{
		try
		{
			// Transparent black, the default set by init, leaves the spinners at their current
			// values.
			if(! (color == null || color.equals(new Color(0,0,0,0))))
			{
				dialog.getSpinnerButton("r").setValue(color.getRed());
				dialog.getSpinnerButton("g").setValue(color.getGreen());
				dialog.getSpinnerButton("b").setValue(color.getBlue());
				updateSampleColor();
			}
		}
		catch(ModelException ex)
		{
			ex.printStackTrace();
		}
	}

	private void synchColorFromSpinners()
	{
		// The three-argument Color is opaque. Starting from the transparent default, even spinners
		// at 0, 0, 0 give a color unequal to the start, which marks the dialog changed.
		color = new Color(dialog.getSpinnerButton("r").getValue(),
						  dialog.getSpinnerButton("g").getValue(),
						  dialog.getSpinnerButton("b").getValue());
		colorString = ColorUtils.convertColorToHex(color);
	}

	// Handle content changed on spinners and update sample color square.
	public boolean handleContentsChangedEvent(ContentsChangedEvent cce) throws Exception
	{
		synchColorFromSpinners();
		updateSampleColor();
		return true;
	}

	public void actionOk()
	{
		// OK without any change is reported the same way as cancel.
		if(dialogChanged)
			dialogClosedTypeOK = true;
		else
			dialogClosedTypeOK = false;
		super.actionOk();
	}

	public void actionCancel()
	{
		dialogClosedTypeOK = false;
		super.actionCancel();
	}

	public boolean isDialogClosedTypeOK()
	{
		return dialogClosedTypeOK;
	}

	public String getColorString()
	{
		return colorString;
	}

	public Color getColor()
	{
		return color;
	}

	private void updateSampleColor()
	{
		dialog.getComponentContainer("sample").getStyle().setBackgroundColor(colorString);
		try
		{
			dialog.getComponentContainer("sample").changed();
		}
		catch(ModelException ex)
		{
			ex.printStackTrace();
		}
		updateDialogChanged();
	}

	private void updateDialogChanged()
	{
		if(!color.equals(originalColor))
			dialogChanged = true;
	}

}
