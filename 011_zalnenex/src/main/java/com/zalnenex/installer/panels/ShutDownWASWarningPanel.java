/*
 * Shows a reminder with no input controls before the installer goes on, picking a Windows or UNIX
 * message for its prompt. Continuing is never blocked; it only logs the step.
 */
package com.zalnenex.installer.panels;

import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;

public class ShutDownWASWarningPanel extends GridBagCustomCodePanel {

	public String getPromptText() {
		// isWindows picks which shutdown message resource is shown; the title is the same on every
		// platform.
		if (isWindows())
			return customCodePanelProxy.substitute(getResource("ChooseWAS.ShutdownReminder.Message"));
		else
			return customCodePanelProxy.substitute(getResource("ChooseWAS.UNIXShutdownReminder.Message"));
	}
  
  protected void CreateGUI() {
    // do nothing
  }

	protected void LayoutGUI() {
    // do nothing
	}

  public void panelDisplayed() {
    // do nothing
  }

  protected void AddListeners() {
    // do nothing
  }

  public boolean okToContinue() {
    getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));

    return true;
  }

	public String getTitle() {
		return customCodePanelProxy.substitute(getResource("ChooseWAS.ShutdownReminder.Title"));
  }
}
