/*
 * Declares a web project feature for Zalnenex content. It supplies a localized label and
 * description, contributes a single wizard page backed by the ZalnenexFeatureModel nested in the
 * wizard's data model, and creates an EnableZalnenexOperation to carry the feature out.
 */
package com.ibm.zalnenex.plugins.wizard;

import com.ibm.zalnenex.plugins.resources.Messages;
import com.ibm.etools.webtools.webproject.features.AbstractWebProjectFeature;
import com.ibm.wtp.common.operation.WTPOperation;
import com.ibm.wtp.common.operation.WTPOperationDataModel;
import com.ibm.wtp.common.ui.wizard.extensions.IExtendedWizardPage;

/**
 * Defines the "feature" for Zalnenex content. - Generates a  page in which to select installation location.
 * 
 */
public class EnableZalnenexContent extends AbstractWebProjectFeature {
	public static final String PAGE_NAME = "ZalnenexFeaturePage"; //$NON-NLS-1$

	public String getDescription() {
		return Messages.getString("AIR.WizardFeatureDescription");//$NON-NLS-1$
	}

	public String getLabel(){
		return Messages.getString("AIR.WizardFeatureLabel");  //$NON-NLS-1$
	}

	public WTPOperation createOperation(WTPOperationDataModel wtpOperationDataModel) {
		return new EnableZalnenexOperation( wtpOperationDataModel );
	}

	/**
	 * Must match the one ID from getWizardPageIDs and the one page from getWizardPages.
	 */
	public int getPageCount() {
		return 1;
	}

	public String[] getWizardPageIDs() {
		return new String[] { PAGE_NAME };
	}

	/**
	 * getModel reuses the nested model if one exists, so repeated calls share one set of EAR
	 * directory properties.
	 */
	public IExtendedWizardPage[] getWizardPages(WTPOperationDataModel dataModel, String rootPageId) {
		return new IExtendedWizardPage[] {
				new ZalnenexFeaturePage( ZalnenexFeatureModel.getModel( dataModel ) , PAGE_NAME ) };
	}

}
