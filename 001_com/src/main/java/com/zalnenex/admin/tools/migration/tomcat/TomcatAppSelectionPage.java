package com.zalnenex.admin.tools.migration.tomcat;

import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.admin.tools.WizardPage;
import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;

/**
* This class provides the implementation of a page that appears in the
* Application Migration Wizard. It displays list boxes for choosing the
* applications to be copied.
* 
* @see         TomcatAppMigrationWizard
* @see         com.zalnenex.admin.tools.WizardPage
*/
public class TomcatAppSelectionPage extends WizardPage 
{
    private static final String RESOURCE_FILE =
        "com.zalnenex.admin.tools.migration.tomcat.tomcatAppSelection";
    private static final String CAPTION_TEXT = "appSelectionLabel";
    
    protected static final String APP_SELECT_BOX = "availableApps";
    protected static final String APPS_TO_IMPORT_BOX = "appsToImport";
    
    protected static final String ADD_ALL_BUTTON = "addAllButton";
    protected static final String REMOVE_ALL_BUTTON = "removeAllButton";
    protected static final String ADD_BUTTON = "addAppButton";
    protected static final String REMOVE_BUTTON = "removeAppButton";

	private TomcatAppMigrationWizard wizard;
	private TomcatAppMigrationTool migrationBean;
	
	private Static caption;
	private ListBox appSelectBox;
	private ListBox toImportBox;
    private Button  addButton;
	private Button  addAllButton;
	private Button  removeButton;
    private Button  removeAllButton;
	
	private String appsBase;

    public TomcatAppSelectionPage(String name, TomcatAppMigrationWizard wiz)
	{
		super(name, wiz);
		wizard = wiz;
		migrationBean = (TomcatAppMigrationTool) wiz.getAdminBean();
	}

    /**
     * Clearing appsBase makes the next actionPageLoaded() repopulate both list boxes.
     */
    public void init() throws AdminToolException
	{
	    ComponentContainer pageComponents = loadResource(RESOURCE_FILE);

		appSelectBox = (ListBox) pageComponents.searchForComponent(APP_SELECT_BOX);
		if (appSelectBox == null)
		{
		    throw getMissingResourceException(APP_SELECT_BOX, null);
		}
		toImportBox = (ListBox) pageComponents.searchForComponent(APPS_TO_IMPORT_BOX);
		if (toImportBox == null)
		{
		    throw getMissingResourceException(APPS_TO_IMPORT_BOX, null);
		}
		
		addAllButton = (Button) pageComponents.searchForComponent(ADD_ALL_BUTTON);
		if (addAllButton == null)
		{
		    throw getMissingResourceException(ADD_ALL_BUTTON, null);
		}
		removeAllButton = (Button) pageComponents.searchForComponent(REMOVE_ALL_BUTTON);
		if (removeAllButton == null)
		{
		    throw getMissingResourceException(REMOVE_ALL_BUTTON, null);
		}
        addButton = (Button) pageComponents.searchForComponent(ADD_BUTTON);
		if (addButton == null)
		{
		    throw getMissingResourceException(ADD_BUTTON, null);
		}
		removeButton = (Button) pageComponents.searchForComponent(REMOVE_BUTTON);
		if (removeButton == null)
		{
		    throw getMissingResourceException(REMOVE_BUTTON, null);
		}

		
		caption = (Static) pageComponents.searchForComponent(CAPTION_TEXT);
		if (caption == null)
		{
		    throw getMissingResourceException(CAPTION_TEXT, null);
		}

		caption.setStyle(wizard.getCaptionStyle());
		
		appsBase = null;

		addContentToPage(pageComponents);
	}
	
    public String getPageTitle()
	{
	    return wizard.getPrimaryName() + ", Step 2 - Select Applications To Migrate";
	}
	
    public void actionPreviousPage()
    {
    }

    public void actionNextPage() throws AdminToolException
	{
        /*
         * Create the list of selected apps to copy and hand it to the
         * bean.
         */
	    int toImportCount = toImportBox.size();
	    if (toImportCount == 0)
	    {
            /*
             * The user attempted to click Next without selecting any
             * applications. Throw an AdminToolException so the wizard
             * stays on the current panel.
             */
            throw new AdminToolException(21505);
	    }

        String[] selectedApps = new String[toImportCount];
	    for (int i=0; i<toImportCount; i++)
        {
            selectedApps[i] = toImportBox.get(i);
        }
	    migrationBean.setAppsToImport(selectedApps);
	}

    public void actionPageLoaded() throws AdminToolException
	{
        /*
         * if this is a new page or applicationsBase has changed
         * since the last time we were on this page, repopulate the list
         * box on the left.
		 */
        if ((appsBase == null) ||
            (! appsBase.equals(migrationBean.getApplicationsBase())))
        {
            appsBase = migrationBean.getApplicationsBase();
            if (appsBase == null)
            {
                throw new AdminToolException(21004,
                                             new String[] { wizard.getName() } );
            }
            
            appSelectBox.clear();
            // Both boxes are cleared. Any earlier picks came from a different directory and may no
            // longer apply.
            toImportBox.clear();

            String[] codeBases = migrationBean.getUndeployedApps();
            if (codeBases != null)
            {
                for (int i=0; i< codeBases.length; i++)
                {
                    appSelectBox.insert(i, codeBases[i]);
                }
            }
            if (appSelectBox.size() == 0)
            {
				addButton.setDisabled(true);
				addAllButton.setDisabled(true);
            } else {
				addButton.setDisabled(false);
				addAllButton.setDisabled(false);
            }
    	    // The import box starts empty, so the remove buttons start disabled.
    	    removeButton.setDisabled(true);
			removeAllButton.setDisabled(true);
	    }
	}

    
    public void addAppToList()
    {
        //first check if there's an app selected
        int[] allSelected = appSelectBox.getAllSelected();
        if (allSelected == null || allSelected.length == 0) {
            return;
        }
               
        //must go backwards for the selected indices to work
        for (int index = allSelected.length - 1; index >= 0; index--) {
            //add the item at allSelected[index];
            toImportBox.add(appSelectBox.get(allSelected[index]));
            appSelectBox.remove(allSelected[index]);
        }
        
        //now turn on the remove buttons
        removeButton.setDisabled(false);
        removeAllButton.setDisabled(false);
 
        if (appSelectBox.size() == 0)
        {
            addButton.setDisabled(true);
            addAllButton.setDisabled(true);
        }
        
        //let the js know we've changed something
        try {
            // A ModelException from changed() is ignored. The lists have already been updated
            // either way.
            changed();
        } catch (ModelException me) {
        	}
        
    }


    public void addAllAppsToList()
    {
        // Items are copied first and the source is cleared afterwards, so the size used in the
        // loop does not shrink while iterating.
        for (int index = 0; index < appSelectBox.size(); index++) {
            toImportBox.add(appSelectBox.get(index));
        }
        
        //now that the whole list has been done...
        appSelectBox.clear();
        removeButton.setDisabled(false);
        removeAllButton.setDisabled(false);
        addButton.setDisabled(true);
        addAllButton.setDisabled(true);
        
        //let the js know we've changed something
        try {
            changed();
        } catch (ModelException me) {
        	}
        
    }


    public void removeAppFromList()
    {
        //first check if there's an app selected
        int[] allSelected = toImportBox.getAllSelected();
        if (allSelected == null || allSelected.length == 0) {
            return;
        }
        
        //must go backwards for the selected indices to work
        for (int index = allSelected.length - 1; index >= 0; index--) {
            //add the item at allSelected[index];
            appSelectBox.add(toImportBox.get(allSelected[index]));
            toImportBox.remove(allSelected[index]);
        }
        
        //now turn on the add buttons
        addButton.setDisabled(false);
        addAllButton.setDisabled(false);

        
        if (toImportBox.size() == 0)
        {
            removeButton.setDisabled(true);
            removeAllButton.setDisabled(true);
        }
        
        //let the js know we've changed something
        try {
            changed();
        } catch (ModelException me) {
        	}
        
    }

    public void removeAllAppsFromList()
    {
        for (int index = 0; index < toImportBox.size(); index++) {
            appSelectBox.add(toImportBox.get(index));
        }
        
        //now that the whole list has been done...
        toImportBox.clear();
        addButton.setDisabled(false);
        addAllButton.setDisabled(false);
        removeButton.setDisabled(true);
        removeAllButton.setDisabled(true);
        
        //let the js know we've changed something
        try {
            changed();
        } catch (ModelException me) {
        	}
        
    }
}
