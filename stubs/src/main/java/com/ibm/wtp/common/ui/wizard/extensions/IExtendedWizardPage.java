// Stand-in for the maker's wizard tooling: a page that a feature adds to the web project wizard.
package com.ibm.wtp.common.ui.wizard.extensions;

import org.eclipse.jface.wizard.IWizardPage;

public interface IExtendedWizardPage extends IWizardPage {
}
