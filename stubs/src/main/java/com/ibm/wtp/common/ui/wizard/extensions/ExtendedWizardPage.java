// Stand-in for the maker's wizard tooling: a wizard page bound to a data model, which validates the page's properties on every change and shows the worst result.
package com.ibm.wtp.common.ui.wizard.extensions;

import com.ibm.wtp.common.operation.WTPOperationDataModel;
import com.ibm.wtp.common.operation.WTPOperationDataModelEvent;
import com.ibm.wtp.common.operation.WTPOperationDataModelListener;
import com.ibm.wtp.common.ui.wizard.WTPDataModelSynchHelper;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public abstract class ExtendedWizardPage extends WizardPage implements IExtendedWizardPage, WTPOperationDataModelListener {

	protected WTPOperationDataModel model;
	protected WTPDataModelSynchHelper synchHelper;

	protected ExtendedWizardPage(WTPOperationDataModel model, String pageName) {
		super(pageName);
		this.model = model;
		synchHelper = new WTPDataModelSynchHelper(model);
		model.addListener(this);
	}

	protected abstract String[] getValidationPropertyNames();

	protected abstract Composite createTopLevelComposite(Composite parent);

	public void createControl(Composite parent) {
		setControl(createTopLevelComposite(parent));
		validatePage();
	}

	public void propertyChanged(WTPOperationDataModelEvent event) {
		validatePage();
	}

	protected void validatePage() {
		IStatus worst = null;
		String[] names = getValidationPropertyNames();
		for (int i = 0; i < names.length; i++) {
			IStatus status = model.validateProperty(names[i]);
			if (worst == null || status.getSeverity() > worst.getSeverity())
				worst = status;
		}
		if (worst == null || worst.isOK()) {
			setErrorMessage(null);
			setMessage(null);
			setPageComplete(true);
		} else if (worst.getSeverity() == IStatus.ERROR) {
			setErrorMessage(worst.getMessage());
			setPageComplete(false);
		} else {
			setErrorMessage(null);
			setMessage(worst.getMessage(), worst.getSeverity() == IStatus.WARNING
					? IMessageProvider.WARNING : IMessageProvider.INFORMATION);
			setPageComplete(true);
		}
	}
}
