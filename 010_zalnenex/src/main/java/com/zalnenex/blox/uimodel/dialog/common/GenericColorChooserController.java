/*
 * Runs a color chooser panel inside a parent container whose buttons are found by name:
 * "originalColor", "customColor", "selectedColor", "showColorChooser", and preset buttons whose
 * names are themselves color strings. A click on a preset, the original or the custom button
 * changes currentColor, moves the depressed theme class to that button and repaints
 * "selectedColor". A click on "showColorChooser" opens a CustomColorChooserDialog, and a confirmed
 * close loads the dialog's color into the custom button. The constructors set the colors before
 * calling init, which needs the named buttons to exist.
 */
package com.zalnenex.blox.uimodel.dialog.common;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.ToolbarButton;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.DialogClosedNotify;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.internal.ColorUtils;

import java.awt.Color;

/**
 * Controller for a color chooser panel: tracks the original, custom and
 * currently selected color buttons and opens the custom color dialog.
 */
public class GenericColorChooserController extends Controller
{

	private static String TRANSPARENT = "transparent";
	/**
	 * The trailing space separates this class from the theme class it is prefixed to.
	 */
	private static String CS_DEPRESS_OVERRIDE = "csDprsOvrd ";

	private ComponentContainer parentContainer;

	private Component selectedComponent;

	private Color originalColorObject;
	private String originalColor;
	private String currentColor;
	/**
	 * Only the Color constructor sets this; an alpha of 0 there means no starting color string.
	 */
	private int alpha;

	public GenericColorChooserController(ComponentContainer parentContainer, String originalColor)
	{
		// do not to setup any default color for color play if none specified
		this.parentContainer = parentContainer;
		// A null or unrecognized string leaves originalColor and currentColor null, so the buttons
		// paint transparent and getCurrentColor returns the still-null originalColorObject.
		if (originalColor != null && (ColorUtils.isSupportedNamedColor(originalColor) ||
				ColorUtils.isValidColorString(originalColor)))
		{
			this.originalColor = originalColor;
			this.currentColor = originalColor;
		}

		init();
	}

	public GenericColorChooserController(ComponentContainer parentContainer, Color originalColorObject)
	{
		// use default color scheme if none specified
		this.parentContainer = parentContainer;
		if (originalColorObject == null)
			originalColorObject = new Color(192, 192, 192, 0);

		this.originalColorObject = originalColorObject;
		this.alpha = this.originalColorObject.getAlpha();

		// With the default (192, 192, 192, 0) the alpha is 0, so the strings stay null while
		// getCurrentColor still has the gray Color to fall back on.
		if (this.alpha > 0)
		{
			originalColor = ColorUtils.convertColorToHex(originalColorObject);
			currentColor = ColorUtils.convertColorToHex(originalColorObject);
		}
		init();
	}

	public GenericColorChooserController(ComponentContainer container)
	{
		this(container, new Color(192, 192, 192, 0));		
	}

	public void init()
	{
		// add the override class to the original color button so it stays pressed
		selectedComponent = parentContainer.searchForComponent("originalColor");
		selectedComponent.setThemeClass(CS_DEPRESS_OVERRIDE +
				selectedComponent.getThemeClass());
		setBackgroundColor((ToolbarButton) selectedComponent, currentColor);
		setBackgroundColor((ToolbarButton) parentContainer.searchForComponent("customColor"), currentColor);
	}

	public void synchronize()
	{
		// make changes to the "currently selected" component
		setBackgroundColor((ToolbarButton) parentContainer.searchForComponent("selectedColor"), currentColor );
	}

	/*
	 * User has clicked on the show color button or default colors
	 */
	public boolean handleClickEvent(ClickEvent clickEvent) throws Exception
	{
		if (clickEvent.getComponent().getName().equalsIgnoreCase("showColorChooser"))
		{
			// Each click installs a new controller on this button, and the button is passed to the
			// dialog as its notify sink.
			clickEvent.getComponent().setController(new Controller(){});
			clickEvent.getComponent().getController().addEventHandler(new IEventHandler(){
				public boolean handleDialogClosedNotify(DialogClosedNotify dce) throws Exception
				{
					if (dce.getDialog() instanceof CustomColorChooserDialog &&
							((CustomColorChooserDialog)dce.getDialog()).isDialogClosedTypeOK())
					{
						setBackgroundColor((ToolbarButton) parentContainer.searchForComponent("customColor"), ((CustomColorChooserDialog)dce.getDialog()).getColorString());
						setSelectedComponent(parentContainer.searchForComponent("customColor"));
						// Reading the color back from the button style gives the hex form that
						// setBackgroundColor stored, not the dialog's raw string.
						currentColor = parentContainer.searchForComponent("customColor").getStyle().getBackgroundColor();
						// Sync up with current color; synchronize paints the selected color button with it.
						synchronize();
						parentContainer.searchForComponent("selectedColor").changed();
						parentContainer.searchForComponent("customColor").changed();
						parentContainer.getDispatcher().dispatchEvent(new ComponentRebuiltNotify(parentContainer));
					}
					return true;
				}
			});
			IModelDispatcher dispatcher = parentContainer.getDispatcher();
			dispatcher.showDialog(new CustomColorChooserDialog(currentColor, clickEvent.getComponent(), dispatcher.getLocales()));
		}
		else
		{
			// Check for the "name" of the component which in this case will also double
			// as the color to use
			if (clickEvent.getComponent().getName().equalsIgnoreCase("originalColor"))
				currentColor = originalColor;
			else if (clickEvent.getComponent().getName().equalsIgnoreCase("customColor"))
				currentColor = (clickEvent.getComponent().getStyle().getBackgroundColor() != null &&
								!clickEvent.getComponent().getStyle().getBackgroundColor().equalsIgnoreCase("") &&
								!clickEvent.getComponent().getStyle().getBackgroundColor().equalsIgnoreCase(TRANSPARENT)) ?
								clickEvent.getComponent().getStyle().getBackgroundColor() : originalColor;
			else if (!clickEvent.getComponent().getName().equalsIgnoreCase("originalColor") &&
					 !clickEvent.getComponent().getName().equalsIgnoreCase("selectedColor"))
				currentColor = clickEvent.getComponent().getName();

			// The branch above sets currentColor by button. "originalColor" restores the original,
			// and "customColor" uses its background unless that is null, empty or "transparent".
			// Any other button except "selectedColor" supplies its own name, so a button named
			// "#FF0000" selects red. The clicked button, "selectedColor" included, then takes the
			// depressed class.
			setSelectedComponent(clickEvent.getComponent());
			synchronize();
			parentContainer.getDispatcher().dispatchEvent(new ComponentRebuiltNotify(parentContainer));
		}
		return true;
	}

	public Color getCurrentColor()
	{
		// An unset currentColor returns the original Color, which is null when the string
		// constructor built this controller.
		Color color = originalColorObject;
		if (currentColor == null)
			return color;
		try
		{
			// A named color is replaced in currentColor by its hex code, so
			// getCurrentColorAsString returns the hex form after this call.
			if (ColorUtils.isSupportedNamedColor(currentColor))
				currentColor = ColorUtils.convertColorStringToHexCode(currentColor);
			// Color.decode accepts forms such as "#FF0000", which gives an opaque (255, 0, 0);
			// anything it rejects falls back to the original Color.
			color = Color.decode(currentColor);
		}
		catch (NumberFormatException nfe) {}
		return color;
	}

	public String getCurrentColorAsString()
	{
		return currentColor;
	}

	public void setCurrentColor(String color)
	{
		// Sets both strings but repaints no button; synchronize must follow for "selectedColor" to
		// show the new color.
		this.originalColor = color;
		this.currentColor = color;
	}

	public String getGroupBoxTitle()
	{
		return parentContainer.searchForComponent("colorGroupBox").getTitle();
	}

	public void setGroupBoxTitle(String title)
	{
		parentContainer.searchForComponent("colorGroupBox").setTitle(title);
	}

	private void setBackgroundColor(ToolbarButton tbb, String color )
	{
		try
		{
			Style style = tbb.getStyle();
			// A null color paints "transparent", and any other color goes through
			// convertColorStringToHexCode. A button without a style gets a new one built from a
			// background-color declaration.
			if (style != null)
				style.setBackgroundColor(color != null ? ColorUtils.convertColorStringToHexCode(color) : TRANSPARENT);
			else
				tbb.setStyle(new Style("background-color:" + (color != null ? ColorUtils.convertColorStringToHexCode(color) : TRANSPARENT) +
					";"));
			tbb.changed();
		}
		catch( Exception exc )
		{
			exc.printStackTrace();
		}
	}

	/*
	 * Set the component passed in as selected and unselect the previously selected one,
	 * moving the "csDprsOvrd " class that keeps the toolbar button depressed.
	 */
	private void setSelectedComponent(Component component) throws ModelException
	{
		selectedComponent.setSelected(false);
		// Keeps the text after the first override prefix, so "csDprsOvrd tbBtn" becomes "tbBtn"; a
		// theme class without the prefix stays as it is.
		String themeClass = (selectedComponent.getThemeClass().indexOf(CS_DEPRESS_OVERRIDE) != -1 ?
					  selectedComponent.getThemeClass().substring(selectedComponent.getThemeClass().indexOf(
					  CS_DEPRESS_OVERRIDE)+CS_DEPRESS_OVERRIDE.length()) :
					  selectedComponent.getThemeClass());
		selectedComponent.setThemeClass(themeClass);
		selectedComponent.changed();
		
		component.setSelected(true);
		component.setThemeClass(CS_DEPRESS_OVERRIDE + component.getThemeClass());
		component.changed();
		selectedComponent = component;
	}
}
