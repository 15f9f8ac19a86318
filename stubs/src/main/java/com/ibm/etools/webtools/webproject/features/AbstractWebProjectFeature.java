// Stand-in for the maker's web project tooling: a feature that the web project wizard offers, with its pages and the operation that installs it.
package com.ibm.etools.webtools.webproject.features;

import com.ibm.wtp.common.operation.WTPOperation;
import com.ibm.wtp.common.operation.WTPOperationDataModel;
import com.ibm.wtp.common.ui.wizard.extensions.IExtendedWizardPage;

public abstract class AbstractWebProjectFeature {

	public abstract String getDescription();

	public abstract String getLabel();

	public abstract WTPOperation createOperation(WTPOperationDataModel dataModel);

	public abstract int getPageCount();

	public abstract String[] getWizardPageIDs();

	public abstract IExtendedWizardPage[] getWizardPages(WTPOperationDataModel dataModel, String rootPageId);
}
