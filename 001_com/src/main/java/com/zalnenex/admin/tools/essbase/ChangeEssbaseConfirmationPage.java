package com.zalnenex.admin.tools.essbase;

import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.admin.tools.WizardPage;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;

import java.io.File;
import java.text.MessageFormat;

/**
 * This class is the final page of the Change Essbase wizard.  It 
 * informs the user to confirm their planned setup changes.
 */
public class ChangeEssbaseConfirmationPage extends WizardPage {
	private static final String RESOURCE_FILE = "com.zalnenex.admin.tools.essbase.changeEssbaseConfirmation";
	
	// Component names
	private static final String CAPTION_TEXT = "confirmText";	// a caption panel
	protected static final String TEXT_PANEL = "confirmAction";	// a caption panel
	
	private ChangeEssbaseWizard wizard;
	private ChangeEssbaseTool tool;	
	private Static caption;
	private Static textPanel;
	private String titlePattern;
	/**
	 * Constructor
	 * @param pageName - the simple name of this page.  Used for uniquely identifying pages within the wizard.
	 * @param parent - the wizard that this page belongs to.
	 */
	public ChangeEssbaseConfirmationPage(String pageName, ChangeEssbaseWizard parent) {
		super(pageName, parent);		
		wizard = parent;
		tool = (ChangeEssbaseTool) parent.getAdminBean();
	}	

	/**
	 * Called by the parent wizard once all the pages of the wizard have been constructed.  
	 * Any initialization logic required by the page should be placed in here.
	 * @throws AdminToolException
	 */
	public void init() throws AdminToolException {		
		// load XML file
		ComponentContainer resource = loadResource(RESOURCE_FILE);	
				
		// Capture the components that we will modify within the action() method
		textPanel = (Static) resource.searchForComponent(TEXT_PANEL);
		if (textPanel == null) 
			throw getMissingResourceException(TEXT_PANEL, null);
		// The resource title is kept as a MessageFormat pattern; actionPageLoaded fills {0} old
		// version, {1} new version and {2} client path into it each time the page is shown.
		titlePattern = textPanel.getTitle();
		
		caption = (Static) resource.searchForComponent(CAPTION_TEXT);
		if (caption == null) 
			throw getMissingResourceException(CAPTION_TEXT, null);
		// The caption shares the wizard's caption style object, so changes made to that style
		// elsewhere also show here.
		caption.setStyle(wizard.getCaptionStyle());
		
		// add the components to the page.  Note that this method will actually add the 
		// children of the top-level container of the resource.  This avoids adding
		// a group box as the root component of the page.
		addContentToPage(resource);				
	}

	/**
	 * Returns the title for this page. This is used to update the subheader defined in the 
	 * top-level frameset as the user moves from page to page.
	 * @return
	 */
	public String getPageTitle() {
		// TODO move this string to resource file
		return "Step 3 - Confirm Setup Changes";
	}
	
	/**
	 * Invoked when the user clicks the Previous button from this page.
	 * Used to save any state for the page in case the user returns to the page.
	 */
	public void actionPreviousPage() {
		// Nothing to do
	}
	
	
	/** 
	 * Invoked when the user clicks the Next button from this page.
	 * Used to validate any user input from this page.
	 */
	public void actionNextPage(){
       		// Nothing to do
	
	}

	/** 
	 * Invoked when this page is set as the current page. This occurs before calling getPageTitle()
	 * This should be used to update any UI components on the page with live/updated data
	 * from the AdminBean or other sources.
	 */
	public void actionPageLoaded() {
		// Computed once per class load and cached, so it reports the version loaded at startup,
		// not the one chosen in this wizard.
		String oldVersion = ChangeEssbaseTool.getOldEssbaseVersion();
		String newVersion = tool.getEssVersionString();
		// Set by the location page's actionNextPage, which must run before this page loads or
		// getClientPath returns null.
		File dir = tool.getClientPath();
		String path;
		if (dir.isAbsolute())
			path = dir.getAbsolutePath();
		else 
			path = dir.getPath();
		Object[] args = {
			oldVersion, 
			newVersion,
			path
		};				
		// Formatting from the saved pattern rather than the current title keeps repeated visits
		// from losing the placeholders.
		textPanel.setTitle(MessageFormat.format(titlePattern, args));
		
		// A new Style object replaces the panel's style wholesale rather than editing the shared
		// caption style.
		Style style = new Style();
		style.setBold(true);
		style.setFontSize(9);
		style.setFont("Courier");
		textPanel.setStyle(style);
	}
	
}
