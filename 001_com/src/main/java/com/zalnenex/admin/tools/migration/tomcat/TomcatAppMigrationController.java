package com.zalnenex.admin.tools.migration.tomcat;

import com.zalnenex.admin.tools.WizardContainer;
import com.zalnenex.admin.tools.WizardController;
import com.zalnenex.blox.uimodel.core.event.DoubleClickEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;

/**
* This class is used to manage the events generated on Application
* Migration Utility beans. The following actions are recognized by the
* class:
*
*
*            Action Name                    Affected Bean
*         -----------------           ------------------------------------
*               actionAddAppButton                        addAppButton
* 
*               actionAddAllButton                        addAllButton
*
*            actionRemoveAppButton                      removeAppButton
*
*            actionRemoveAllButton                      removeAllButton
*
*
* These methods are invoked by the WizardController on receipt
* of the corresponding events.  Please see the WizardController
* class for a full description of the processing invocation mechanism.
*
* @see com.zalnenex.admin.tools.WizardController
*/
public class TomcatAppMigrationController extends WizardController
{
    private TomcatAppMigrationWizard wizard;
    
    /**
     * The container is always the Tomcat wizard, so this cast cannot fail when the wizard builds
     * the controller itself.
     */
    public TomcatAppMigrationController(WizardContainer container)
    {
        super(container);
        wizard = (TomcatAppMigrationWizard) container;
    }

    public void actionAddAppButton(ModelEvent event)
    {
        wizard.addAppToList();
    }

    public void actionAddAllButton(ModelEvent event)
    {
        wizard.addAllAppsToList();
    }

    public void actionRemoveAppButton(ModelEvent event)
    {
        wizard.removeAppFromList();
    }

    public void actionRemoveAllButton(ModelEvent event)
    {
        wizard.removeAllAppsFromList();
    }
    
    /**
     * Double-clicking a name in either list box moves it to the other box, the same as the Add and
     * Remove buttons. It always returns false, whichever box was double-clicked.
     */
    public boolean handleDoubleClickEvent(DoubleClickEvent event)
    {
        String id = event.getComponent().getName();

        if (id.equals(TomcatAppSelectionPage.APP_SELECT_BOX))
        {
            wizard.addAppToList();
        }
        else if (id.equals(TomcatAppSelectionPage.APPS_TO_IMPORT_BOX))
        {
            wizard.removeAppFromList();
        }

        return false;
    }
}
