/*
 * Loads the "fontSelectDialog" resource before creating its controller, which looks up that
 * layout's components by name.
 */
package com.zalnenex.blox.uimodel.dialog.fontselect;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.Style;

import java.util.Locale;

public class FontSelectDialog extends Dialog {

  public FontSelectDialog(Style style, Locale[] locales) throws Exception {
    loadFromResource("fontSelectDialog", locales);

    setController(new FontSelectController(this, style, locales));
  }
}
