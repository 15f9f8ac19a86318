/*
 * Models the data tuning panel of the cube administration dialog as a tree node, moving settings
 * in both directions between the controller's CubeDefinition and the panel components. Selecting
 * the node runs synchPanel, which writes each definition value into a component and calls
 * changed() on it, then shows the panel. applyPanelSettings reads the same components back into
 * the definition, validating the connection and cache size fields through parseAndCheckValue.
 * Clicks on the cache radio buttons and checkboxes go to doHandleClickEvent, which enables or
 * disables the dependent groups to match.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.SpinnerButton;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;

/**
 * Class that models the Data tuning section of the Cube Administration dialog
 */
public class TuningTreeNode extends AbstractCubingTreeNode implements ICubingTreeNode {

	/**
	 * Construct a TuningTreeNode
	 * 
	 */
	public TuningTreeNode(String text, String imgName, boolean hasChildren) {
		super(text, imgName, hasChildren);
		setNodeImageURL("tuning.gif");
		setPanelName("tuningPanel");
		setHelpID("tuningPanel");
		setDeleteButtonEnabled(false); // cannot delete the tuning node.
	}

	/**
	 * Synchronizes the panel with the cube definition and shows it.
	 */
	public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception
	{
		// refresh the panel from the cube definition
		synchPanel(controller);
		// Panel values are synchronized before the panel is shown, so it opens with the current
		// definition's values; the method always returns true.
		showPanel(controller);
		return true;
	}

	/**
	 * Copies the tuning settings of the cube definition into the panel components.
	 */
	public void synchPanel(CubeAdminController controller) throws ModelException
	{
		CubeDefinition cubeDef = controller.getCubeDefinition();

		// Now synchronize various pieces of data

		// synch max connections

		CheckBox tuningMaxConnectionsCheckbox = controller.getTuningMaxConnectionsCheckbox();
		// Each component is set and then marked with changed(), and every component below follows
		// the same set-then-changed pattern.
		tuningMaxConnectionsCheckbox.setChecked(cubeDef.getMaxConnectionsEnabled());
		tuningMaxConnectionsCheckbox.changed();

		Edit tuningMaxConnectionsEdit = controller.getTuningMaxConnectionsEdit();
		tuningMaxConnectionsEdit.setValue(String.valueOf(cubeDef.getMaxConnections()));
		tuningMaxConnectionsEdit.changed();

		// synch max ds connections

		CheckBox tuningMaxDSConnectionsCheckbox = controller.getTuningMaxDSConnectionsCheckbox();
		tuningMaxDSConnectionsCheckbox.setChecked(cubeDef.getMaxDSConnectionsEnabled());
		tuningMaxDSConnectionsCheckbox.changed();

		Edit tuningMaxDSConnectionsEdit = controller.getTuningMaxDSConnectionsEdit();
		tuningMaxDSConnectionsEdit.setValue(String.valueOf(cubeDef.getMaxDSConnections()));
		tuningMaxDSConnectionsEdit.changed();

		// synch data cache

		CheckBox tuningDataCacheCheckBox = controller.getTuningDataCacheCheckBox();
		boolean cacheDisabled = ! cubeDef.getMaxCacheSizeEnabled() ;
		// The data cache checkbox has inverted meaning: it is checked when the definition's max
		// cache size is not enabled, and the same flag disables the cache settings container. For
		// example, getMaxCacheSizeEnabled() false gives a checked box and a disabled container.
		tuningDataCacheCheckBox.setChecked(cacheDisabled);
		tuningDataCacheCheckBox.changed();

		ComponentContainer tuningDataCacheContainer = controller.getTuningDataCacheContainer();
		tuningDataCacheContainer.setDisabled(cacheDisabled);
		tuningDataCacheContainer.changed();

		SpinnerButton tuningDataCacheSizeSpinner = controller.getTuningDataCacheSizeSpinner();
		// The spinner never shows less than 1, so a stored size of 0, which applyPanelSettings
		// writes when the cache is turned off, appears as 1.
		tuningDataCacheSizeSpinner.setValue(Math.max(cubeDef.getMaxCacheSize(), 1));
		tuningDataCacheSizeSpinner.changed();

		// synch custom MDX query

		Edit tuningMDXQueryEdit = controller.getTuningMDXQueryEdit();
		// A null query leaves the edit untouched, and changed() is raised only when the text
		// actually differs.
		if (cubeDef.getMDXQuery() != null && ! tuningMDXQueryEdit.getValue().equals(cubeDef.getMDXQuery()))
		{
			tuningMDXQueryEdit.setValue(cubeDef.getMDXQuery());
			tuningMDXQueryEdit.changed();
		}

		// synch enabled state of the custom MDX query

		CheckBox tuningMDXQueryCheckBox = controller.getTuningMDXQueryCheckBox();
		// The checkbox is set and marked changed only when its state differs from the definition.
		if (tuningMDXQueryCheckBox.isChecked() != cubeDef.getMDXQueryEnabled())
		{
			tuningMDXQueryCheckBox.setChecked(cubeDef.getMDXQueryEnabled());
			tuningMDXQueryCheckBox.changed();
		}

		// synch max member cache

		RadioButton staticCacheRadioButton  = controller.getStaticCacheRadioButton();
		RadioButton dynamicCacheRadioButton = controller.getDynamicCacheRadioButton();
		CheckBox unlimitedCacheCheckbox     = controller.getUnlimitedCacheCheckbox();
		SpinnerButton maxMemberCacheSizeSpinner = controller.getMaxMemberCacheSizeSpinner();

		GroupBox        tuningDynamicMemberCacheGroupBox = controller.getTuningDynamicMemberCacheGroupBox();
		ComponentContainer componentContainer = controller.getDialog().getComponentContainer("maxCacheSizeSettings");
		
		// An enabled member cache size means dynamic caching; the static radio button gets the
		// opposite state, and the dynamic group box is disabled when static caching is selected.
		boolean isDynamicCache = cubeDef.getMaxMembersCacheSizeEnabled();
		int cacheSize = cubeDef.getMaxMembersCacheSize();

		staticCacheRadioButton.setChecked(! isDynamicCache);
		dynamicCacheRadioButton.setChecked(isDynamicCache);
		// Unlimited means dynamic with size 0, and it disables the maxCacheSizeSettings container,
		// while the spinner still shows at least 1.
		unlimitedCacheCheckbox.setChecked(isUnlimitedCacheSize(cubeDef));
		maxMemberCacheSizeSpinner.setValue(Math.max(cacheSize, 1));
		componentContainer.setDisabled(isUnlimitedCacheSize(cubeDef));
		tuningDynamicMemberCacheGroupBox.setDisabled(!isDynamicCache);

		staticCacheRadioButton.changed();
		dynamicCacheRadioButton.changed();
		unlimitedCacheCheckbox.changed();
		maxMemberCacheSizeSpinner.changed();
		tuningDynamicMemberCacheGroupBox.changed();
		componentContainer.changed();
	}

	/**
	 * Private method for checking if the cube definition has unlimited cache 
	 * size.
	 */
	private boolean isUnlimitedCacheSize(CubeDefinition cubeDef)
	{
		// True only for a dynamic member cache with size 0; a static cache with size 0 is not
		// reported as unlimited.
		return cubeDef.getMaxMembersCacheSizeEnabled() && cubeDef.getMaxMembersCacheSize()==0;
	}

	/**
	 * @see com.zalnenex.blox.uimodel.dialog.cube.tree.ICubingTreeNode#applyPanelSettings(CubeAdminController)
 	 */
	public boolean applyPanelSettings(CubeAdminController controller) throws Exception
	{
		CubeDefinition cubeDef = controller.getCubeDefinition();

		// Workout the checkboxes

		CheckBox tuningMaxConnectionsCheckbox = controller.getTuningMaxConnectionsCheckbox();
		// Each definition setter here is called only when the panel value differs from the current
		// one.
		if (cubeDef.getMaxConnectionsEnabled() != tuningMaxConnectionsCheckbox.isChecked())
		{
			cubeDef.setMaxConnectionsEnabled(tuningMaxConnectionsCheckbox.isChecked());
		}

		// parseAndCheckValue throws InvalidInputException for text that is not an integer of at
		// least 1; settings written before that point stay in the definition.
		int newValue = parseAndCheckValue(controller.getTuningMaxConnectionsEdit().getValue());
		if (cubeDef.getMaxConnections() != newValue)
		{
			cubeDef.setMaxConnections(newValue);
		}

		CheckBox tuningMaxDSConnectionsCheckbox = controller.getTuningMaxDSConnectionsCheckbox();
		if (cubeDef.getMaxDSConnectionsEnabled() != tuningMaxDSConnectionsCheckbox.isChecked())
		{
			cubeDef.setMaxDSConnectionsEnabled(tuningMaxDSConnectionsCheckbox.isChecked());
		}

		newValue = parseAndCheckValue(controller.getTuningMaxDSConnectionsEdit().getValue());
		if (cubeDef.getMaxDSConnections() != newValue)
		{
			cubeDef.setMaxDSConnections(newValue);
		}

		// Get the uncheck data cache check box
		CheckBox tuningDataCacheCheckBox = controller.getTuningDataCacheCheckBox();

		// A checked data cache box means the cache is off: maxzero true disables the max cache
		// size and forces the size to 0.
		boolean maxzero = tuningDataCacheCheckBox.isChecked();
		// Because the checkbox is the inverse of the enabled flag, equal values mean the
		// definition is out of step and must be flipped; for example, enabled true with the box
		// checked sets enabled to false.
		if (cubeDef.getMaxCacheSizeEnabled() == tuningDataCacheCheckBox.isChecked()) {
		    	cubeDef.setMaxCacheSizeEnabled(!maxzero);
		}

		// set the maxcachesize

		newValue = parseAndCheckValue(String.valueOf(controller.getTuningDataCacheSizeSpinner().getValue()));
		// The spinner value is validated even when the cache is off, so a value below 1 throws
		// before the size is forced to 0; with the box checked the stored size is 0 whatever the
		// spinner shows.
		if (cubeDef.getMaxCacheSize() != newValue && !maxzero)
		{
			cubeDef.setMaxCacheSize(newValue);
		} else if (maxzero) { 
			cubeDef.setMaxCacheSize(0);
		}

		// Set the custom MDX query

		Edit tuningMDXQueryEdit = controller.getTuningMDXQueryEdit();
		// A null stored query is always replaced by the edit's text.
		if (cubeDef.getMDXQuery() == null || ! cubeDef.getMDXQuery().equals(tuningMDXQueryEdit.getValue())) {
			cubeDef.setMDXQuery(tuningMDXQueryEdit.getValue());
		}

		cubeDef.setMDXQueryEnabled(controller.getTuningMDXQueryCheckBox().isChecked());

		// Now MaxMember Cache
		RadioButton dynamicCacheRadioButton = controller.getDynamicCacheRadioButton();
		CheckBox unlimitedCacheCheckbox     = controller.getUnlimitedCacheCheckbox();
		SpinnerButton maxMemberCacheSizeSpinner = controller.getMaxMemberCacheSizeSpinner();

		// Unlimited is stored as size 0 whether or not the dynamic radio button is checked;
		// synchPanel treats it as unlimited only when dynamic caching is enabled.
		int maxMemberCacheSize = unlimitedCacheCheckbox.isChecked() ? 0 : maxMemberCacheSizeSpinner.getValue();

		cubeDef.setMaxMembersCacheSizeEnabled(dynamicCacheRadioButton.isChecked());
		cubeDef.setMaxMembersCacheSize(maxMemberCacheSize);

		return true;
	}

	/**
	 * @see com.zalnenex.blox.uimodel.dialog.cube.tree.AbstractCubingTreeNode#doHandleClickEvent(CubeAdminController, Component)
 	 */
	public boolean doHandleClickEvent(CubeAdminController controller, Component actualSource) throws Exception {
		GroupBox        tuningDynamicMemberCacheGroupBox = controller.getTuningDynamicMemberCacheGroupBox();
		ComponentContainer component = null;
		// The source is compared with equals against the controller's component instances; only
		// these four sources change any state, and other clicks fall through.
		if (actualSource.equals(controller.getStaticCacheRadioButton())) {
			tuningDynamicMemberCacheGroupBox.setDisabled(controller.getStaticCacheRadioButton().isChecked());
			tuningDynamicMemberCacheGroupBox.changed();
		} else if (actualSource.equals(controller.getDynamicCacheRadioButton())) { 
			tuningDynamicMemberCacheGroupBox.setDisabled(!controller.getDynamicCacheRadioButton().isChecked());
			tuningDynamicMemberCacheGroupBox.changed();
		} else if (actualSource.equals(controller.getUnlimitedCacheCheckbox())) { 
			component = controller.getDialog().getComponentContainer("maxCacheSizeSettings");
			component.setDisabled(controller.getUnlimitedCacheCheckbox().isChecked());
			component.changed();
		} else if (actualSource.equals(controller.getTuningDataCacheCheckBox())) {
			component = controller.getTuningDataCacheContainer();
			component.setDisabled(controller.getTuningDataCacheCheckBox().isChecked());
			component.changed();
		}

		// Always returns false, whichever branch ran.
		return false;
	}

	// Some utility methods

	public int parseAndCheckValue(String stringValue) throws InvalidInputException
	{
		int value = 0;
		try
		{
			// For example, "25" returns 25, "0" throws the positive number message, and "abc", an
			// empty string or null makes parseInt throw NumberFormatException, which is reported
			// as "must be a number".
			value = Integer.parseInt(stringValue);
			if (value < 1)
			{
				// This exception is not a NumberFormatException, so it passes the catch below
				// unchanged.
				throw new InvalidInputException("Input Value '" + stringValue + "' must be a positive number");
			}
		}
		catch (NumberFormatException nfe)
		{
			throw new InvalidInputException("Input Value '" + stringValue + "' must be a number");
		}

		return value;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing TuningTreeNode.
	 */
	public class InvalidInputException extends Exception
	{
		public InvalidInputException(String message)
		{
			super(message);
		}
	}
}
