/*
 * A wizard page whose contents are a PreferenceControlGroup for the two EAR directories. It is
 * tied to the feature model through the inherited synchHelper and validates both directory
 * properties.
 */
package com.ibm.zalnenex.plugins.wizard;

import com.ibm.zalnenex.plugins.resources.Messages;
import com.ibm.zalnenex.preferences.PreferenceControlGroup;
import com.ibm.wtp.common.operation.WTPOperation;
import com.ibm.wtp.common.ui.wizard.extensions.ExtendedWizardPage;

import org.eclipse.swt.widgets.Composite;

public class ZalnenexFeaturePage extends ExtendedWizardPage {

	

	public ZalnenexFeaturePage(ZalnenexFeatureModel aDataModel, String pageName) {
		super( aDataModel, pageName );
		
		setTitle(Messages.getString("AIR.Feature_Page_Title")); //$NON-NLS-1$
		setDescription(Messages.getString("AIR.Feature_Page_Description")); //$NON-NLS-1$
	}

	protected String[] getValidationPropertyNames() {
		return new String[] {
				ZalnenexFeatureModel.PLATFORM_EAR_DIR,
				ZalnenexFeatureModel.APP_STUDIO_EAR_DIR};
	}

	/**
	 * Hands the inherited synchHelper to the control group that builds the page's contents.
	 */
	protected Composite createTopLevelComposite(Composite aParent) {
		return new PreferenceControlGroup( aParent, synchHelper );
	}

	/**
	 * Returns no operation; EnableZalnenexContent creates the feature's operation.
	 */
	public WTPOperation createOperation() {
		return null;
	}

	/**
	 * Finishing follows the page's completeness state.
	 */
	public boolean canPageFinish() {
		return isPageComplete();
	}

	
}
