package com.zalnenex.admin.tools.essbase;

import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.admin.tools.WizardSummaryPage;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.resource.Messages;

/**
 * This class is the summary page of the Change Essbase wizard.
 * It is a simple extension of the standard Summary Page with 
 * extra logic for determining the caption of the page.
 */
public class ChangeEssbaseSummaryPage extends WizardSummaryPage {
	
	/**
	 * Constructor
	 * @param pageName - the simple name of this page.  Used for uniquely identifying pages within the wizard.
	 * @param parent - the wizard that this page belongs to.
	 */
	public ChangeEssbaseSummaryPage(String pageName, ChangeEssbaseWizard parent) {
		super(pageName, parent, "Setup Summary");
	}	

	/** 
	 * Invoked when this page is set as the current page
	 * Used to handle any initialization logic for the page.
	 * Some pages need to have action invoked differently than the default pattern
	 * depending on how complex their actions are.
	 * @throws AdminToolException
	 */
	public void actionPageLoaded() throws AdminToolException {
		// The superclass sets up caption and events; it must run first.
		super.actionPageLoaded();
		
		if (caption == null)
			return;		// if the super class couldn't find the component
		
		boolean success = true;						
		
		// Determine the correct caption depending on whether all events succeeded
		for (Object obj: events.values()) {
			// Each event value is either the string "Success" or the Exception caught for that
			// step; any exception marks the run failed.
			if (obj instanceof Exception)
				success = false;
		}				
		// Caption depends on whether any of the execute events failed or not
		if (success) {
			caption.setTitle(Messages.getDefaultMessage(21609));		
		} else {
			// A fresh red style is used only on failure, so a success leaves the caption's
			// existing style untouched.
			Style style = new Style();
			style.setForegroundColor("red");						
			caption.setStyle(style);
			caption.setTitle(Messages.getDefaultMessage(21610));
		}	
	}
}
