package com.zalnenex.admin.tools.essbase;

import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.admin.tools.WizardPage;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.Static;

/**
 * This class is the first page of the Change Essbase wizard.
 */
public class ChangeEssbaseVersionPage extends WizardPage {
	private static final String RESOURCE_FILE = "com.zalnenex.admin.tools.essbase.changeEssbaseVersion";
	
	// Component names
	private static final String RADIO_CONTAINER = "VersionRadios";		// a group box
	private static final String CAPTION_TEXT = "versionSelectionLabel";	// a caption panel
	
	private ChangeEssbaseWizard wizard;
	private ChangeEssbaseTool tool;	
	private RadioButton[] versionRadios;
	private Static caption;
	
	/**
	 * Constructor
	 * @param pageName - the simple name of this page.  Used for uniquely identifying pages within the wizard.
	 * @param parent - the wizard that this page belongs to.
	 */
	public ChangeEssbaseVersionPage(String pageName, ChangeEssbaseWizard parent) {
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
		// Load XML file
		ComponentContainer resource = loadResource(RESOURCE_FILE);							

		// Load the radio buttons from supported essbase versions
		ComponentContainer radioContainer = resource.getComponentContainer(RADIO_CONTAINER);
		if (radioContainer == null) 
			throw getMissingResourceException(RADIO_CONTAINER, null);	
		
		ChangeEssbaseTool.EssbaseVersion[] versions = ChangeEssbaseTool.getSupportedEssbaseVersions();
		// One radio per supported version, all in the group "essbaseVersion" so only one can be
		// checked.
		versionRadios = new RadioButton[versions.length];
		for (int i=0; i<versions.length; i++) {
			int versionNum = versions[i].getVersionNum();
			versionRadios[i] = new RadioButton("ess" + versionNum, versions[i].getDisplayName(), "essbaseVersion");
			// The access key is the first digit of the version number, so 71 gives '7' and 90
			// gives '9'; two versions with the same leading digit would share a key.
			versionRadios[i].setAccesskey(String.valueOf(versionNum).charAt(0));
			// The Integer stored here is read back in actionNextPage to pick the version.
			versionRadios[i].setUserObject(new Integer(versionNum));
			try {
				radioContainer.add(versionRadios[i]);				
			} 
			catch (ModelException me ) {
				throw getMissingResourceException(versionRadios[i].getName(), null);
			}
		}		
		// Preselects the first supported version, 9.0, overriding the tool's 7.1 default once Next
		// is pressed.
		versionRadios[0].setChecked(true);
		
		// Capture the components that we will modify within the action() method
		caption = resource.getStatic(CAPTION_TEXT);
		if (caption == null) 
			throw getMissingResourceException(CAPTION_TEXT, null);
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
		return "Step 1 - Select Hyperion Essbase version";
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
	 * @throws AdminToolException
	 */
	public void actionNextPage() throws AdminToolException {
		// If no radio is checked, the tool keeps its current version.
		for (int i=0; i<versionRadios.length; i++) {
			if (versionRadios[i].isChecked()) {
				int version = ((Integer) versionRadios[i].getUserObject()).intValue();
				// Throws if the stored number is not a supported version.
				tool.setEssVersion(version);
				break;
			}
		}
	}
		
	/** 
	 * Invoked when this page is set as the current page. This occurs before calling getPageTitle()
	 * This should be used to update any UI components on the page with live/updated data
	 * from the AdminBean or other sources.
	 */
	public void actionPageLoaded() {
		// Currently, do not need to do anything here
	}	
}
