/*
 * Builds the font-selection dialog's controller, which edits a caller-supplied Style through one
 * embedded font chooser and two embedded color choosers (background and foreground) and keeps a
 * live sample in step with them. The constructor seeds each chooser from the style and then
 * renders the sample once. Every later refresh goes through updateSample, which reads the current
 * chooser values into the sample container's style. actionOk writes the same values back into the
 * original Style object before the dialog closes.
 */
package com.zalnenex.blox.uimodel.dialog.fontselect;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.dialog.common.GenericColorChooserController;
import com.zalnenex.blox.uimodel.dialog.common.GenericFontChooserController;

import java.util.Locale;

/**
 * Holds the caller's Style in masterStyle and changes it only in actionOk, so cancelling leaves it
 * untouched.
 */
public class FontSelectController extends DialogController {
  private Style masterStyle;
  private GenericFontChooserController fontController;
  private GenericColorChooserController backgroundController;
  private GenericColorChooserController foregroundController;
  private ComponentContainer sample;
  private Static sampleText;

  /**
   * Requires the loaded dialog to contain components named "sample", "sampleText", "fontTab",
   * "backgroundTab" and "foregroundTab", because each is looked up and used without a null check.
   */
  public FontSelectController(FontSelectDialog dialog, Style style, Locale[] locales) throws Exception {
    super(dialog);

    masterStyle = style;

    sample = (ComponentContainer) dialog.searchForComponent("sample");
    sampleText = dialog.getStatic("sampleText");

    // Both sample styles are written field by field in updateSample, so an empty Style is created
    // here when none is present.
    if(sample.getStyle() == null)
      sample.setStyle(new Style());

    if(sampleText.getStyle() == null)
      sampleText.setStyle(new Style());

    //
    //  Load the font chooser into the font tab
    //
    ComponentContainer fontChooserContainer = (ComponentContainer) ModelResource.loadResource("genericFontChooserContainer", locales);
    dialog.getComponentContainer("fontTab").add(fontChooserContainer);

    //
    //  Compute the initial font style (1 = bold, 2 = italic, -1 = none)
    //
    int style2 = 0;
    // Packs the flags as bits, so bold alone gives 1, italic alone gives 2 and both give 3; with
    // neither set the value becomes -1 instead of 0.
    if(masterStyle.isItalic())
      style2 |= 2;
    if(masterStyle.isBold())
      style2 |= 1;
    if(style2 == 0)
      style2 = -1;

    //
    //  Create the controller for the font face
    //
    fontController = new GenericFontChooserController(fontChooserContainer, style.getMainFont(), style2, style.getFontSize(), locales);
    // The chooser container gets its own controller, so font events are handled there and reach
    // this class only as rebuild notifications.
    fontChooserContainer.setController(fontController);

    //
    //  Add the color choosers to the appropriate tabs
    //
    backgroundController = addColorChooser(dialog, "backgroundTab", style.getBackgroundColor(), locales);
    foregroundController = addColorChooser(dialog, "foregroundTab", style.getForegroundColor(), locales);

    updateSample();
  }

  /**
   * Loads a color chooser resource into the named tab, hides its current and original color
   * previews, titles its group box after the tab, and returns the controller that owns the chosen
   * color.
   */
  private GenericColorChooserController addColorChooser(FontSelectDialog dialog, String targetContainerName, String colorString, Locale[] locales) throws Exception {
    ComponentContainer targetContainer = dialog.getComponentContainer(targetContainerName);

    ComponentContainer colorChooserContainer = (ComponentContainer) ModelResource.loadResource("genericColorChooserContainer", locales);
    targetContainer.add(colorChooserContainer);

    //
    // Hide the "current color" portion of the chooser and just let them choose it
    //
    colorChooserContainer.searchForComponent("selectedColorTitle").setVisible(false);
    colorChooserContainer.searchForComponent("selectedColor").setVisible(false);
    colorChooserContainer.searchForComponent("originalColorTitle").setVisible(false);
    colorChooserContainer.searchForComponent("originalColor").setVisible(false);
    colorChooserContainer.searchForComponent("originalColorSeparator").setVisible(false);

    // The group box is optional in the resource, so its title is set only when it exists.
    Component colorGroupBox = colorChooserContainer.searchForComponent("colorGroupBox");
    if (colorGroupBox != null) {
      colorGroupBox.setTitle(targetContainer.getTitle());
    }

    GenericColorChooserController controller = new GenericColorChooserController(colorChooserContainer, colorString);
    colorChooserContainer.setController(controller);

    return controller;
  }

  /**
   * Refreshes the preview: the container style takes every setting, including background, while
   * the text style copies only font, size, bold, italic and foreground.
   */
  private void updateSample() throws Exception {
    Style sampleControllerStyle = sample.getStyle();
    Style sampleTextStyle = sampleText.getStyle();

    loadStyleFromSettings(sampleControllerStyle);

    sampleTextStyle.setFont(sampleControllerStyle.getFont());
    sampleTextStyle.setFontSize(sampleControllerStyle.getFontSize());
    sampleTextStyle.setItalic(sampleControllerStyle.isItalic());
    sampleTextStyle.setBold(sampleControllerStyle.isBold());
    sampleTextStyle.setForegroundColor(sampleControllerStyle.getForegroundColor());

    // Hides the sample text when nothing is chosen, that is no foreground, no font, size 0 or
    // below, and neither bold nor italic; after actionReset this is the case.
    sampleText.setVisible(sampleControllerStyle.getForegroundColor() != null ||
                          sampleControllerStyle.getFont() != null ||
                          sampleControllerStyle.getFontSize() > 0 ||
                          sampleControllerStyle.isBold() ||
                          sampleControllerStyle.isItalic());

    sample.changed();
  }

  /**
   * Copies the chooser values into the given style; used both for the preview and, from actionOk,
   * for the caller's style.
   */
  private void loadStyleFromSettings(Style sampleControllerStyle) {
    sampleControllerStyle.setForegroundColor(foregroundController.getCurrentColorAsString());
    sampleControllerStyle.setBackgroundColor(backgroundController.getCurrentColorAsString());
    sampleControllerStyle.setFont(fontController.getFontFace());
    sampleControllerStyle.setFontSize(fontController.getFontSize());

    int style = fontController.getFontStyle();

    // The -1 "none" value from the constructor and actionReset becomes 0, which clears both flags;
    // for example 3 sets bold (3 & 1) and italic (3 & 2).
    if(style < 0)
      style = 0;

    sampleControllerStyle.setBold((style & 1) != 0);
    sampleControllerStyle.setItalic((style & 2) != 0);
  }

  /**
   * Clears every setting to its "none" value: null colors, null face, size -1 and style -1.
   */
  public void actionReset() throws Exception {
    foregroundController.setCurrentColor(null);
    backgroundController.setCurrentColor(null);
    fontController.setFontFace(null);
    fontController.setFontSize(-1);
    fontController.setFontStyle(-1);

    // The setters only change controller state, so each chooser is synchronized before the sample
    // is redrawn.
    foregroundController.synchronize();
    backgroundController.synchronize();
    fontController.synchronize();

    updateSample();
  }

  /**
   * Copies the settings into the caller's style before the base class finishes the OK action.
   */
  public void actionOk() {
    loadStyleFromSettings(masterStyle);
    super.actionOk();
  }

  /**
   * Any rebuild notification refreshes the sample, whichever chooser sent it.
   */
  public boolean handleComponentRebuiltNotify(ComponentRebuiltNotify notify) throws Exception {
    updateSample();

    return true;
  }
}
