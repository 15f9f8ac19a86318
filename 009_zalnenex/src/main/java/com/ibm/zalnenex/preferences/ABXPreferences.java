/*
 * Workbench preference page that edits the plugin's platform and AppStudio EAR directory settings.
 * Both current values are read from the plugin when the page object is created. The page builds a
 * PreferenceControlGroup with itself as the IDirectoryChecker, so each edit in a field runs
 * checkDirectoryName and then setStatus to show feedback at the top of the page. performOk writes
 * both fields back to the plugin, and performDefaults puts back the values captured at creation.
 */
package com.ibm.zalnenex.preferences;

import com.ibm.zalnenex.plugins.ZalnenexPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ABXPreferences extends PreferencePage implements IWorkbenchPreferencePage, IDirectoryChecker {

	/**
	 * Read once when the page object is built, so performDefaults restores the settings in effect
	 * when the page opened, not fixed factory values.
	 */
	final String mOriginalPlatformEarDir = ZalnenexPlugin.getPlatformEarDirectory();
	final String mOriginalAppStudioEarDir = ZalnenexPlugin.getAppStudioEarDirectory();
	private PreferenceControlGroup mPreferenceGroup;

    protected Control createContents(Composite parent) {
        mPreferenceGroup = new PreferenceControlGroup(parent, this);
        return mPreferenceGroup;
    }    

    /**
     * mPreferenceGroup is assigned only in createContents, so this and performDefaults rely on the
     * page contents having been created first.
     */
    public boolean performOk() {
    	ZalnenexPlugin.setAppStudioEarDirectory(mPreferenceGroup.getAppStudioEar());
    	ZalnenexPlugin.setPlatformEarDirectory(mPreferenceGroup.getPlatformEar());
    	
        return super.performOk();
    }
    
    protected void performDefaults() 
    {
		mPreferenceGroup.getPlatformEarText().setText(mOriginalPlatformEarDir);
		mPreferenceGroup.getAppStudioEarText().setText(mOriginalAppStudioEarDir);
    	super.performDefaults();
    }

    public void init(IWorkbench workbench) {
        // do nothing
    }

    /**
     * Called when the user changes the contents of the editor control,
     * so that feedback can be given on invalid input.
     */
	public IStatus checkDirectoryName(String dirName) 
	{
		return PreferenceControlGroup.checkDirectory(dirName);
	}

	public void setStatus(IStatus status) 
	{
		int messageType = decodeSeverity(status);
		String message = status.getMessage();
		// Only a non-OK status shows a message; an OK status clears any earlier message, so fixing
		// the input removes the warning.
		if (!status.isOK()) {
			setMessage(message, messageType);
		}
		else {
			setMessage(null, IMessageProvider.NONE);
		}
	}
	
	/**
	 * Maps status severity to message types; any severity other than OK, INFO or WARNING, such as
	 * IStatus.ERROR or IStatus.CANCEL, is shown as an error.
	 */
	private static int decodeSeverity(IStatus status) {
		switch (status.getSeverity()) {
		case IStatus.OK:
			return IMessageProvider.NONE;
		case IStatus.INFO:
			return IMessageProvider.INFORMATION;
		case IStatus.WARNING:
			return IMessageProvider.WARNING;
		default:
			// treat all other types as errors
			return IMessageProvider.ERROR;
		}
	}
}
