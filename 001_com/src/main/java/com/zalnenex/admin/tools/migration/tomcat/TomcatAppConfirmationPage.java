package com.zalnenex.admin.tools.migration.tomcat;

import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.admin.tools.WizardPage;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;

/**
* This class provides the implementation of a page that appears in the
* Application Migration Wizard. It displays the list of applications to
* be converted and allows the user to return to the previous selection.
* Clicking Next is the final approval to migrate the chosen applications.
* 
* @see         TomcatAppMigrationWizard
* @see         com.zalnenex.admin.tools.WizardPage
*/
public class TomcatAppConfirmationPage extends WizardPage 
{
    private static final String RESOURCE_FILE =
        "com.zalnenex.admin.tools.migration.tomcat.tomcatAppConfirmation";
    private static final String CAPTION_TEXT = "confirmText";
    
    protected static final String TEXT_PANEL = "confirmAction";
	
	private static final String WARNING_TEXT = "timeWarn";
	
	private TomcatAppMigrationWizard wizard;
	private TomcatAppMigrationTool migrationBean;

	private Static caption;
	private Static textPanel;
	private Static warning;

    /**
     * Page three of the wizard: it lists the applications chosen on the selection page. It holds
     * no state of its own beyond the components it looks up in init().
     */
    public TomcatAppConfirmationPage(String name, TomcatAppMigrationWizard wiz)
	{
		super(name, wiz);
		wizard = wiz;
		migrationBean = (TomcatAppMigrationTool) wiz.getAdminBean();
	}

    public void init() throws AdminToolException
	{
	    // Each named component must exist in the resource, or init() fails with a missing-resource
	    // exception before anything is added to the page.
	    ComponentContainer pageComponents = loadResource(RESOURCE_FILE);

        textPanel = (Static) pageComponents.searchForComponent(TEXT_PANEL);
        if (textPanel == null)
		{
		    throw getMissingResourceException(TEXT_PANEL, null);
		}
		
		caption = (Static) pageComponents.searchForComponent(CAPTION_TEXT);
		if (caption == null)
		{
		    throw getMissingResourceException(CAPTION_TEXT, null);
		}

		warning = (Static) pageComponents.searchForComponent(WARNING_TEXT);
		if (warning == null)
		{
		    throw getMissingResourceException(WARNING_TEXT, null);
		}
		
		caption.setStyle(wizard.getCaptionStyle());
		
		// Start from the caption Style but use a smaller red font
		Style warningStyle = wizard.getCaptionStyle();
		warningStyle.setFontSize(9);
		warningStyle.setForegroundColor("red");
		warning.setStyle(warningStyle);
		
		addContentToPage(pageComponents);
	}
	
    public String getPageTitle()
	{
	    return wizard.getPrimaryName() + ", Step 3 - Confirm List of Applications";
	}
    
    public void actionPreviousPage()
    {
    }

    public void actionNextPage()
    {
    }

    /**
     * This runs on every visit to the page, so the list is rebuilt from the bean each time. That
     * keeps it in step after the user goes back and changes the selection.
     */
    public void actionPageLoaded() throws AdminToolException
	{
        /*
         * Display the selected applications in the text panel.
         */
        String panelText = "";
	    String[] applications = migrationBean.getAppsToImport();
        // A null list means the selection page never stored one. An empty array is not an error
        // and simply leaves the panel blank.
        if (applications == null)
        {
            throw new AdminToolException(21004,
                                         new String[] { wizard.getName() } );
        }
	    for (int i=0; i<applications.length; i++)
        {
            // Each name ends with a newline, so two apps give "a\nb\n" with one name per line.
            panelText = panelText + applications[i] + "\n";
        }
        textPanel.setTitle(panelText);

        /*
         * Change the font in the text panel to a bold monospace font
         * since this is a list of applications.
         */
        Style style = new Style();
	    style.setBold(true);
	    style.setFontSize(9);
	    style.setFont("Courier");
	    textPanel.setStyle(style);
	}
}
