/*
 * Holds the two EAR directory properties of the Zalnenex feature wizard as a model nested inside
 * the wizard's main data model. getModel finds or creates that instance under a fixed key. A new
 * instance is seeded from the plug-in's saved preferences. Both properties are validated by
 * PreferenceControlGroup.checkDirectory.
 */
package com.ibm.zalnenex.plugins.wizard;

import com.ibm.zalnenex.plugins.ZalnenexPlugin;
import com.ibm.zalnenex.preferences.PreferenceControlGroup;
import com.ibm.wtp.common.operation.WTPOperation;
import com.ibm.wtp.common.operation.WTPOperationDataModel;
import com.ibm.wtp.common.operation.WTPOperationDataModelEvent;
import com.ibm.wtp.common.operation.WTPOperationDataModelListener;

import org.eclipse.core.runtime.IStatus;

public class ZalnenexFeatureModel extends WTPOperationDataModel {

	public static final String ABX_FEATURE_MODEL_KEY = "com.ibm.zalnenex.ZalnenexFeatureModel"; //$NON-NLS-1$

	private WTPOperationDataModel mDataModel;

	public static final String PROPERTY_PREFIX = "com.ibm.zalnenex."; //$NON-NLS-1$
	/**
	 * These keys match the preference keys ZalnenexPlugin and the predefined EAR classes read, so
	 * one name serves both stores.
	 */
	public static final String PLATFORM_EAR_DIR = PROPERTY_PREFIX + "ZalnenexPlatform.ear"; //$NON-NLS-1$
	public static final String APP_STUDIO_EAR_DIR = PROPERTY_PREFIX + "ApplicationStudio.ear";  //$NON-NLS-1$

	/**
	 * Any exception from the lookup, such as a failed cast, counts as no model. The new model is
	 * then registered under the key, so later calls return that same instance.
	 */
	public static ZalnenexFeatureModel getModel(WTPOperationDataModel aDataModel) {
		ZalnenexFeatureModel model = null;
		try {
			// a missing nested model is treated the same as a null result
			model = (ZalnenexFeatureModel) aDataModel
					.getNestedModel(ABX_FEATURE_MODEL_KEY);
		} catch (Exception e) {
			model = null;
		}
		if (model == null) {
			model = new ZalnenexFeatureModel(aDataModel);
			aDataModel.addNestedModel(ABX_FEATURE_MODEL_KEY, model);
		}

		return model;
	}

	/**
	 * Constructor for ZalnenexFeatureModel.
	 */
	private ZalnenexFeatureModel(WTPOperationDataModel aDataModel) {
		super();
		// Initial values come from the saved preferences, not from this model's defaults.
		this.setProperty(PLATFORM_EAR_DIR, ZalnenexPlugin.getPlatformEarDirectory() );
		this.setProperty(APP_STUDIO_EAR_DIR,  ZalnenexPlugin.getAppStudioEarDirectory());
		mDataModel = aDataModel;
		// The registered listener's propertyChanged is empty, so it reacts to no change in the
		// outer model.
		mDataModel.addListener(new Listener());
	}

	public WTPOperation getDefaultOperation() {
		// This model has no operation of its own; EnableZalnenexContent creates
		// EnableZalnenexOperation instead.
		return null;
	}

	/**
	 * Adds the two EAR keys to the inherited set of base properties.
	 */
	protected void initValidBaseProperties() {
		super.initValidBaseProperties();
		addValidBaseProperty(PLATFORM_EAR_DIR);
		addValidBaseProperty(APP_STUDIO_EAR_DIR);
	}

	protected Object getDefaultProperty(String propertyName) {
		return super.getDefaultProperty(propertyName);
	}

	/**
	 * Both EAR keys get the same directory check. Any other property falls back to the inherited
	 * validation.
	 */
	protected IStatus doValidateProperty(String propertyName) {
		if (PLATFORM_EAR_DIR.equals(propertyName)) {
			return checkDirectoryProp(propertyName);
		}
		if (APP_STUDIO_EAR_DIR.equals(propertyName)) {
			return checkDirectoryProp(propertyName);
		}
		return super.doValidateProperty(propertyName);
	}

	private IStatus checkDirectoryProp(String propertyName) {
		// The value is read from the outer model held in mDataModel, not from this model's own
		// properties.
		String dir = mDataModel.getStringProperty(propertyName);
		return PreferenceControlGroup.checkDirectory(dir);
	}

	protected Object[] doGetValidPropertyValues(String propertyName) {
		return super.doGetValidPropertyValues(propertyName);
	}

	private class Listener implements WTPOperationDataModelListener {
		public void propertyChanged(WTPOperationDataModelEvent aEvent) {

		}
	}

}
