package com.zalnenex.admin.tools.essbase;

import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.admin.tools.WizardPage;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.resource.Messages;

import java.io.File;

/**
 * This class is the second page of the Change Essbase wizard.
 * It handles gathering the location of the Essbase client
 * library from the user.
 */
public class ChangeEssbaseLocationPage extends WizardPage {
	private static final String RESOURCE_FILE = "com.zalnenex.admin.tools.essbase.changeEssbaseLocation";
	
	// Component names
	protected static final String EDIT_BOX = "clientLocationEdit"; 		// an Edit Box
	private static final String CAPTION_TEXT = "pathLabel";
	
	private ChangeEssbaseWizard wizard;
	private ChangeEssbaseTool tool;	
	private Edit editBox;
	private Static caption;
	private CheckBox clusterBox;	// null if !isCluster
	
	/**
	 * Constructor
	 * @param pageName - the simple name of this page.  Used for uniquely identifying pages within the wizard.
	 * @param parent - the wizard that this page belongs to.
	 */
	public ChangeEssbaseLocationPage(String pageName, ChangeEssbaseWizard parent) {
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
		editBox = (Edit) resource.searchForComponent(EDIT_BOX);
		if (editBox == null)
			throw getMissingResourceException(EDIT_BOX, null);
		
		caption = (Static) resource.searchForComponent(CAPTION_TEXT);
		if (caption == null) 
			throw getMissingResourceException(CAPTION_TEXT, null);
		
		// Set the current client path
		String clientPath = tool.getOldClientPath();
		// Prefills the box with the ARBORPATH read from the setup script, or an empty string if
		// none was found.
		editBox.setValue(clientPath);
		
		// Set the caption style
		caption.setStyle(wizard.getCaptionStyle());

		// if we are clustered, add an extra warning
		if (wizard.isCluster())
			addClusterWarnings(resource);
		
		// add the components to the page.  Note that this method will actually add the 
		// children of the top-level container of the resource.  This avoids adding
		// a group box as the root component of the page.
		addContentToPage(resource);				
	}

	/**
	 * Adds extra content to this page if we are clustered.
	 * @param resource
	 */
	private void addClusterWarnings(ComponentContainer resource)
		throws AdminToolException {					
		// The warning and checkbox are appended after the resource's own components, framed by
		// spacers, before addContentToPage copies them.
		try {
			Spacer spacer = new Spacer(10, 1);
			resource.add(spacer);
			Static clusterWarning = new Static(
				"clusterWarning", 
				Messages.getDefaultMessage(21616)
			);
			// This changes the wizard's shared caption style, so every page using getCaptionStyle
			// turns red in clustered mode.
			this.wizard.getCaptionStyle().setForegroundColor("red");
			resource.add(clusterWarning);
			clusterBox = new CheckBox(
				"clusterQuestion", 
				Messages.getDefaultMessage(21617)
			);
			// Propagation is on by default, matching the wizard's propogateCluster default of
			// true.
			clusterBox.setChecked(true);
			resource.add(clusterBox);
			spacer = new Spacer(10, 1);
			resource.add(spacer);		
		} 
		catch (ModelException e) {				
			// Any model error while building the cluster controls is reported as a missing
			// "clusterWarning" resource.
			throw getMissingResourceException("clusterWarning", e);
		}			
	}

	/**
	 * Returns the title for this page. This is used to update the subheader defined in the 
	 * top-level frameset as the user moves from page to page.
	 * @return
	 */
	public String getPageTitle() {
		// TODO move this string to resource file
		return "Step 2 - Enter Essbase Client Library path";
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
		// Save and validate client path
		String newPath = editBox.getValue();
		// Empty input is rejected with an empty path argument in the message.
		if ((newPath == null) || (newPath.length() == 0))
			throw new AdminToolException(21615,
															new String[] {""});
		
		// Verify the directory
		File client = new File(newPath);
		// The path must name an existing directory; a file or missing path stays on this page with
		// error 21603.
		if (!client.exists() || !client.isDirectory())  {
			String path;
			if (client.isAbsolute())
				path = client.getAbsolutePath();
			else 
				path = client.getPath();

			throw new AdminToolException(21603, new String[] {path});
		}
		// The File is stored as typed, possibly relative; the script line later resolves it with
		// getAbsolutePath.
		tool.setClientPath(client);
		// clusterBox exists only when addClusterWarnings ran, so non-clustered setups keep the
		// wizard default.
		if (clusterBox != null)
			wizard.setPropogateCluster(clusterBox.isChecked());
	}


	/** 
	 * Invoked when this page is set as the current page. This occurs before calling getPageTitle()
	 * This should be used to update any UI components on the page with live/updated data
	 * from the AdminBean or other sources.
	 */
	public void actionPageLoaded() {
		// Nothing to do
	}
	
}
