package com.zalnenex.admin.tools.migration.tomcat;

import com.zalnenex.admin.tools.AdminToolBean;
import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.admin.tools.WizardContainer;
import com.zalnenex.admin.tools.WizardController;
import com.zalnenex.admin.tools.WizardPage;
import com.zalnenex.admin.tools.WizardSummaryPage;

/**
 * This class provides the container for the application migration
 * Wizard. It conforms to the interface defined in the
 * WizardContainer abstract class, allowing pages and wizard-specific
 * event handlers to be defined for controlling the migration process.
 *
 * The application migration wizard will migrate the selected applications
 * listed in a particular directory. Additionally it will
 * 
 * 	o Update deployment descriptors
 *	o Update the web.abx file with the correct TLD locations
 *
 * The wizard's startup page is runMigrationTool.jsp.
 *
 * @see    WizardContainer
 * @see    TomcatAppMigrationTool
 * @see    TomcatAppMigrationController
 * @see    TomcatAppLocationPage
 * @see    TomcatAppSelectionPage
 * @see    TomcatAppConfirmationPage
 * @see    TomcatAppSummaryPage
 */

public class TomcatAppMigrationWizard extends WizardContainer {
    public static final String START_PAGE = "runMigrationTool.jsp";
    
    private static final String WIZARD_NAME = "TomcatAppMigrationWizard";
    private static final String STEP1_NAME = "GetAppLocation";
    private static final String STEP2_NAME = "GetAppSelection";
    private static final String STEP3_NAME = "ShowConfirmation";
    private static final String SUMMARY_NAME = "ShowSummary";

    /**
     * NUM_PAGES counts only the step pages. The summary page is built separately.
     */
    private static final int NUM_PAGES = 3;

    /**
     * This is the index of the selection page in steps. It must match the order used in
     * getPages().
     */
    private static final int APP_SELECTION_STEP = 1;

    private TomcatAppMigrationTool migrationBean;
    private WizardPage[]           steps;
    private WizardSummaryPage      summary;
    private WizardController       controller;
    
    public TomcatAppMigrationWizard()
	{
	    super(WIZARD_NAME);
	    migrationBean = new TomcatAppMigrationTool();
	    steps = null;
	    summary = null;
	    controller = null;
	}

	/**
	 * The pages are created once and then reused, so the state each page holds survives moving
	 * back and forth.
	 */
	protected WizardPage[] getPages()
	{
	    if (steps != null)
	    {
	        return steps;
	    }

	    steps = new WizardPage[NUM_PAGES];

        steps[0] = new TomcatAppLocationPage(STEP1_NAME, this);
        steps[1] = new TomcatAppSelectionPage(STEP2_NAME, this);
        steps[2] = new TomcatAppConfirmationPage(STEP3_NAME, this);
		return steps;
	}
	
    protected WizardSummaryPage getSummaryPage()
	{
	    if (summary == null)
	    {
	        summary = new TomcatAppSummaryPage(SUMMARY_NAME, this);
	    }
	    return summary;
	}

    protected WizardController getWizardController()
	{
	    if (controller == null)
	    {
	        controller = new TomcatAppMigrationController(this);
	    }
	    return controller;
	}

    protected String getExecuteTitle()
    {
        return "Migrate";
    }

    public AdminToolBean getAdminBean()
	{
	    return migrationBean;
	}

    protected String getPrimaryName()
	{
	    return "Application Migration Utility";
	}
	
    protected void actionExecute() throws AdminToolException
	{
        /*
         * Start the actual migration process.
         */
        migrationBean.execute();
	}

    /**
     * These delegates rely on getPages() having already run. Before that, steps is null.
     */
    public void addAppToList()
    {
        ((TomcatAppSelectionPage)steps[APP_SELECTION_STEP]).addAppToList();
    }


    public void addAllAppsToList()
    {
        ((TomcatAppSelectionPage)steps[APP_SELECTION_STEP]).addAllAppsToList();
    }


    public void removeAppFromList()
    {
        ((TomcatAppSelectionPage)steps[APP_SELECTION_STEP]).removeAppFromList();
    }

    public void removeAllAppsFromList()
    {
        ((TomcatAppSelectionPage)steps[APP_SELECTION_STEP]).removeAllAppsFromList();
    }
}
