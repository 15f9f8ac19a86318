package com.zalnenex.admin.tools.migration.tomcat;

import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.admin.tools.WizardPage;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.Static;

import java.io.File;

/**
* This class provides the implementation of a page that appears in the
* Application Migration Wizard. It asks the user for the path to a parent
* directory containing one or more applications.
* 
* @see         TomcatAppMigrationWizard
* @see         com.zalnenex.admin.tools.WizardPage
*/
public class TomcatAppLocationPage extends WizardPage 
{
    private static final String RESOURCE_FILE =
        "com.zalnenex.admin.tools.migration.tomcat.tomcatAppLocation";
    
    protected static final String EDIT_BOX = "appLocationEdit";
    private static final String CAPTION_TEXT = "appLabel";

	private TomcatAppMigrationWizard wizard;
	private TomcatAppMigrationTool migrationBean;

	private Edit editBox;
    private Static caption;

    /**
     * Page one of the wizard: it collects the parent directory whose subdirectories are the
     * candidate applications.
     */
    public TomcatAppLocationPage(String name, TomcatAppMigrationWizard wiz) 
	{
		super(name, wiz);
		wizard = wiz;
		migrationBean = (TomcatAppMigrationTool) wiz.getAdminBean();
	}

    public void init() throws AdminToolException
	{
	    ComponentContainer pageComponents = loadResource(RESOURCE_FILE);

        editBox = (Edit) pageComponents.searchForComponent(EDIT_BOX);
		if (editBox == null)
		{
		    throw getMissingResourceException(EDIT_BOX, null);
		}
		caption = (Static) pageComponents.searchForComponent(CAPTION_TEXT);
		if (caption == null)
		{
		    throw getMissingResourceException(CAPTION_TEXT, null);
		}

        caption.setStyle(wizard.getCaptionStyle());

		addContentToPage(pageComponents);
	}
	
    public String getPageTitle()
	{
	    return wizard.getPrimaryName() + ", Step 1 - Select Applications Directory";
	}
    
    public void actionPreviousPage()
    {
    }

    /**
     * A thrown AdminToolException keeps the wizard on this page, so the bean is only updated once
     * the path has passed both checks.
     */
    public void actionNextPage() throws AdminToolException
	{
        /*
         * After the user clicks Next, validate that the directory
         * exists.
         */
        /*
         * If the contents of the EditBox are blank, show the user the
         * message that there are no applications to migrate and stay on
         * this panel until they set a valid location.
         */
        String dirName = editBox.getValue();
        // An empty entry reports with an empty argument, because there is no path to show in the
        // message.
        if ((dirName == null) || (dirName.length() == 0))
        {
            throw new AdminToolException(21504,
                                         new String[] { "" } );
        }
        File appBase = new File(dirName);
        /*
         * If the directory entered in the EditBox does not exist or is
         * not a directory (for example a file), show the user the
         * message that there are no applications to migrate and stay on
         * this panel until they set a valid directory.
         */
        if (! appBase.exists() || ! appBase.isDirectory())
        {
            throw new AdminToolException(21504,
                                         new String[] { appBase.getAbsolutePath() } );
        }
        // If the desired path is valid, proceed.
        migrationBean.setApplicationsBase(dirName);
	}

    public void actionPageLoaded()
	{
	}
}
