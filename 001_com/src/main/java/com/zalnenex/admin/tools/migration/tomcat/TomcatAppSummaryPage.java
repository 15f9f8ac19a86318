package com.zalnenex.admin.tools.migration.tomcat;

import com.zalnenex.admin.tools.WizardSummaryPage;

/**
* This class provides the implementation of the end-game wizard
* page that displays the results of the migration process.
* 
* @see         TomcatAppMigrationWizard
* @see         com.zalnenex.admin.tools.WizardSummaryPage
*/
public class TomcatAppSummaryPage extends WizardSummaryPage
{
	public TomcatAppSummaryPage(String name, TomcatAppMigrationWizard wiz)
	{
		// The title is built once, when the page is created, from the wizard's primary name.
		super(name, wiz, new StringBuffer().append(wiz.getPrimaryName())
                                           .append(" - Migration Summary")
                                           .toString());
	}
}
