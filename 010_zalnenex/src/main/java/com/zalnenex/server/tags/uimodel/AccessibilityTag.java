package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.ContainerBlox;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.server.tags.framework.IBloxTag;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

/**
 * The <code>accessibility</code> tag is nested within a container blox tag (e.g., the <code>pageBlox</code> tag)
 * to enable support for disabled users.
 * 
 *
 */
public class AccessibilityTag extends ModelTagSupport {

  // Attributes
  private String windowMenuEnabled;
  private String screenReaderMode;

  /**
   * Returns the "windowMenuEnabled" (Should the keyboard short-cut to the window menu be enabled?) attribute.
   * Valid values are "true" or "false". 
   * @return The window menu enablement.
   * @throws Exception
   */
  public String getWindowMenuEnabled() throws Exception {
    return windowMenuEnabled;
  }

  /**
   * Sets the "windowMenuEnabled" (Should the keyboard short-cut to the window menu be enabled?) attribute.
   * Valid values are "true" or "false".
   * @param windowMenuEnabled The window menu enablement.
   * @throws Exception
   */
  public void setWindowMenuEnabled(String windowMenuEnabled) throws Exception {
    this.windowMenuEnabled = windowMenuEnabled;
  }

  /**
   * Returns the "screenReaderMode" (Is the user visually impaired?) attribute.
   * Valid values are "true" or "false".
   * @return The screen reader mode.
   * @throws Exception
   */
  public String getScreenReaderMode() throws Exception {
    return screenReaderMode;
  }

  /**
   * Sets the "screenReaderMode" (Is the user visually impaired?) attribute.
   * Valid values are "true" or "false".
   * @param screenReaderMode The screen reader mode.
   * @throws Exception
   */
  public void setScreenReaderMode(String screenReaderMode) throws Exception {
    this.screenReaderMode = screenReaderMode;
  }

  /**
   * Writes both accessibility settings into the enclosing container Blox's user model. Returns -1
   * when no container model is found, 0 otherwise; nothing is thrown in the -1 case.
   */
  public int doEndTagInternal() throws Exception {
    // Look up the model of the enclosing container blox, if there is one.
    BloxModel bloxModel = null;
    IBloxTag parentTag = getParentBloxTag();
    // Only a SimpleBloxTagSupport parent that holds a ContainerBlox yields a model. Any other
    // parent leaves bloxModel null.
    if (parentTag instanceof SimpleBloxTagSupport) {
      SimpleBloxTagSupport bloxTag = (SimpleBloxTagSupport)parentTag;
      AbstractBlox blox = bloxTag.getBlox();
      if (blox instanceof ContainerBlox) {
        ContainerBlox container = (ContainerBlox)blox;
        bloxModel = (container).getBloxModel();
      }
    }
    if (bloxModel != null) {
      // Both attributes are passed through as given, so an attribute left unset is stored as null.
      bloxModel.setUserModelProperty("accessibility.screenReader", getScreenReaderMode(), true);
      bloxModel.setUserModelProperty("accessibility.windowMenu",getWindowMenuEnabled(),true);
    } else {
      return -1;
    }
    return 0;
  }

  /**
   * Tag instances may be reused, so both attributes are cleared here before the next use.
   */
  protected void resetAttributes() {
    super.resetAttributes();
    windowMenuEnabled = null;
    screenReaderMode = null;
  }

}
