// Stand-in for the maker's wizard tooling: named properties of a wizard, with nested models, defaults, validation and change listeners.
package com.ibm.wtp.common.operation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class WTPOperationDataModel {

	/** Name of the workspace project that the operation works on. */
	public static final String PROJECT_NAME = "WTPOperationDataModel.PROJECT_NAME"; //$NON-NLS-1$

	private final Set validBaseProperties = new HashSet();
	private final Map properties = new LinkedHashMap();
	private final Map nestedModels = new LinkedHashMap();
	private final List listeners = new ArrayList();

	public WTPOperationDataModel() {
		initValidBaseProperties();
	}

	public abstract WTPOperation getDefaultOperation();

	protected void initValidBaseProperties() {
		addValidBaseProperty(PROJECT_NAME);
	}

	protected void addValidBaseProperty(String propertyName) {
		validBaseProperties.add(propertyName);
	}

	/** A property that is not this model's own is looked up in the nested models. */
	private WTPOperationDataModel owner(String propertyName) {
		if (validBaseProperties.contains(propertyName))
			return this;
		for (Iterator it = nestedModels.values().iterator(); it.hasNext();) {
			WTPOperationDataModel owner = ((WTPOperationDataModel) it.next()).owner(propertyName);
			if (owner != null)
				return owner;
		}
		return null;
	}

	private WTPOperationDataModel ownerOrFail(String propertyName) {
		WTPOperationDataModel owner = owner(propertyName);
		if (owner == null)
			throw new IllegalArgumentException("Not a property of this model: " + propertyName); //$NON-NLS-1$
		return owner;
	}

	public void setProperty(String propertyName, Object value) {
		WTPOperationDataModel owner = ownerOrFail(propertyName);
		owner.properties.put(propertyName, value);
		WTPOperationDataModelEvent event = new WTPOperationDataModelEvent(owner, propertyName);
		for (Iterator it = new ArrayList(owner.listeners).iterator(); it.hasNext();)
			((WTPOperationDataModelListener) it.next()).propertyChanged(event);
	}

	public Object getProperty(String propertyName) {
		WTPOperationDataModel owner = ownerOrFail(propertyName);
		if (owner.properties.containsKey(propertyName))
			return owner.properties.get(propertyName);
		return owner.getDefaultProperty(propertyName);
	}

	public String getStringProperty(String propertyName) {
		Object value = getProperty(propertyName);
		return value == null ? "" : value.toString(); //$NON-NLS-1$
	}

	protected Object getDefaultProperty(String propertyName) {
		return null;
	}

	public IStatus validateProperty(String propertyName) {
		return ownerOrFail(propertyName).doValidateProperty(propertyName);
	}

	protected IStatus doValidateProperty(String propertyName) {
		return Status.OK_STATUS;
	}

	protected Object[] doGetValidPropertyValues(String propertyName) {
		return null;
	}

	public void addListener(WTPOperationDataModelListener listener) {
		listeners.add(listener);
	}

	public void addNestedModel(String modelName, WTPOperationDataModel dataModel) {
		nestedModels.put(modelName, dataModel);
	}

	public WTPOperationDataModel getNestedModel(String modelName) {
		return (WTPOperationDataModel) nestedModels.get(modelName);
	}

	public IProject getTargetProject() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getStringProperty(PROJECT_NAME));
	}
}
