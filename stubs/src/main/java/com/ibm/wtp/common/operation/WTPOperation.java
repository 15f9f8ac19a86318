// Stand-in for the maker's wizard tooling: an operation that works on the workspace, set up from a data model.
package com.ibm.wtp.common.operation;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class WTPOperation {

	private WTPOperationDataModel operationDataModel;

	public WTPOperation() {
	}

	public void setOperationDataModel(WTPOperationDataModel operationDataModel) {
		this.operationDataModel = operationDataModel;
	}

	public WTPOperationDataModel getOperationDataModel() {
		return operationDataModel;
	}

	protected IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Runs the operation as the wizard that created it does on Finish; a CoreException comes out as
	 * the cause of an InvocationTargetException.
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			execute(monitor);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
	}

	protected abstract void execute(IProgressMonitor monitor)
			throws CoreException, InvocationTargetException, InterruptedException;
}
