/*
 * Keeps a data options dialog in step with a DataPeer's properties. synchronize copies the peer's
 * resolved properties into check boxes and radio buttons, then disables controls the raw result
 * set cannot support. actionApply reads the controls back, writes only values that differ from the
 * resolved ones, and asks the peer for one result set refresh if anything was written.
 */
package com.zalnenex.blox.uimodel.dialog.data;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;

import java.util.ArrayList;

public class DataOptionsController extends DialogController {

	/**
	 * Read for resolved properties and written by every setter; fixed at construction.
	 */
	private DataPeer peer;

	public DataOptionsController(Dialog dialog, DataPeer peer) {
		super(dialog);
		this.peer = peer;
	}

	/**
	 * State is set before disabling, so a control for an unsupported feature still shows the
	 * current value.
	 */
	public void synchronize() throws ModelException {

		DataPropertySet props = (DataPropertySet) peer.getResolvedProperties();
		dialog.getCheckBox("keepSelected").setChecked(props.getDrillKeepSelected());

		dialog.getCheckBox("removeUnselected").setChecked(props.getDrillRemoveUnselected());

		dialog.getCheckBox("performInNested").setChecked(props.getPerformInAllGroups());

		dialog.getCheckBox("useAliases").setChecked(props.getUseAliases());

		dialog.getCheckBox("suppressMissingRows").setChecked(props.getSuppressMissingRows());

		dialog.getCheckBox("suppressMissingColumns").setChecked(props.getSuppressMissingColumns());

		dialog.getCheckBox("suppressZero").setChecked(props.getSuppressZeros());

		dialog.getCheckBox("suppressDuplicates").setChecked(props.getSuppressDuplicates());

		// Check boolean values for enable hide/show and enable keep/remove
		dialog.getCheckBox("enableHideShow").setChecked(props.getEnableShowHide());

		dialog.getCheckBox("enableKeepRemove").setChecked(props.getEnableKeepRemove());

		// A null parentFirst means no explicit choice and checks parentDefault.
		Boolean parentFirst = props.getParentFirst();
		if (parentFirst == null)
			dialog.getRadioButton("parentDefault").setChecked(true);
		else if (parentFirst.booleanValue())
			dialog.getRadioButton("parentBefore").setChecked(true);
		else
			dialog.getRadioButton("parentAfter").setChecked(true);

		// Values 2 to 5 each have their own button; any other value, such as 1, checks
		// ddNextGeneration, which actionApply writes back as 1.
		int drillOption = props.getDrillDownOption();

		if (drillOption == 5)
			dialog.getRadioButton("ddSameGeneration").setChecked(true);
		else if (drillOption == 2)
			dialog.getRadioButton("ddDescendants").setChecked(true);
		else if (drillOption == 3)
			dialog.getRadioButton("ddLeaf").setChecked(true);
		else if (drillOption == 4)
			dialog.getRadioButton("ddSiblings").setChecked(true);
		else
			dialog.getRadioButton("ddNextGeneration").setChecked(true);

		//
		// Set up disabled controls based on Result Set capabilities
		//

		IExtendedResultSet rs = peer.getRawResultSetNonBlocking();
		// If no result set is available yet, every control stays enabled.
		if (rs != null) {
			// Each unsupported function disables a whole group; for example, when the check for 2
			// fails, all five drill buttons and the three drill check boxes are disabled.
			if (!rs.isFunctionSupported(15)) {
				dialog.getRadioButton("parentDefault").setDisabled(true);
				dialog.getRadioButton("parentBefore").setDisabled(true);
				dialog.getRadioButton("parentAfter").setDisabled(true);
			}
			if (!rs.isFunctionSupported(11)) {
				dialog.getCheckBox("suppressMissingRows").setDisabled(true);
				dialog.getCheckBox("suppressMissingColumns").setDisabled(true);
			}
			if (!rs.isFunctionSupported(2)) {
				dialog.getRadioButton("ddSameGeneration").setDisabled(true);
				dialog.getRadioButton("ddDescendants").setDisabled(true);
				dialog.getRadioButton("ddLeaf").setDisabled(true);
				dialog.getRadioButton("ddSiblings").setDisabled(true);
				dialog.getRadioButton("ddNextGeneration").setDisabled(true);
				dialog.getCheckBox("keepSelected").setDisabled(true);
				dialog.getCheckBox("removeUnselected").setDisabled(true);
				dialog.getCheckBox("performInNested").setDisabled(true);
			}
			if (!rs.isFunctionSupported(12)) {
				dialog.getCheckBox("useAliases").setDisabled(true);
			}
			if (!rs.isFunctionSupported(10)) {
				dialog.getCheckBox("suppressZero").setDisabled(true);
			}
		}

	}

	/**
	 * Each setter returns true only when it wrote, and the results are ORed into refresh so one
	 * refresh covers all changes. An exception stops the remaining writes, leaving earlier ones in
	 * place, and is only printed.
	 */
	public void actionApply() {

		try {
			boolean refresh = false;
			// Names of the suppress properties that actually changed, handed to the refresh call.
			ArrayList suppressUpdates = new ArrayList();
			// Drill-down options

			refresh |= setBooleanProperty("drillKeepSelectedMember", dialog.getCheckBox("keepSelected")
					.isChecked());

			refresh |= setBooleanProperty("drillRemoveUnselectedMembers", dialog
					.getCheckBox("removeUnselected").isChecked());

			refresh |= setBooleanProperty("performInAllGroups", dialog.getCheckBox("performInNested")
					.isChecked());

			refresh |= setBooleanProperty("useAliases", dialog.getCheckBox("useAliases").isChecked());

			// Suppress properties keep a separate flag because a change must also be recorded by
			// name in suppressUpdates.
			boolean updated = setBooleanProperty("suppressMissingRows", dialog.getCheckBox(
					"suppressMissingRows").isChecked());
			refresh |= updated;
			if (updated)
				suppressUpdates.add("suppressMissingRows");

			updated = setBooleanProperty("suppressMissingColumns", dialog.getCheckBox(
					"suppressMissingColumns").isChecked());
			refresh |= updated;
			if (updated)
				suppressUpdates.add("suppressMissingColumns");

			updated = setBooleanProperty("suppressZeros", dialog.getCheckBox("suppressZero").isChecked());
			refresh |= updated;
			if (updated)
				suppressUpdates.add("suppressZeros");

			updated = setBooleanProperty("suppressDuplicates", dialog.getCheckBox("suppressDuplicates")
					.isChecked());
			refresh |= updated;
			if (updated)
				suppressUpdates.add("suppressDuplicates");

			refresh |= setBooleanProperty("enableShowHide", dialog.getCheckBox("enableHideShow")
					.isChecked());

			refresh |= setBooleanProperty("enableKeepRemove", dialog.getCheckBox("enableKeepRemove")
					.isChecked());

			// Drill-down option
			RadioButton radioButton = dialog.getCheckedRadioButton("drill");
			// Mirrors the mapping in synchronize: ddLeaf becomes 3, and ddNextGeneration or any
			// unmatched name becomes 1.
			int prop;
			if ("ddSameGeneration".equals(radioButton.getName()))
				prop = 5;
			else if ("ddDescendants".equals(radioButton.getName()))
				prop = 2;
			else if ("ddLeaf".equals(radioButton.getName()))
				prop = 3;
			else if ("ddSiblings".equals(radioButton.getName()))
				prop = 4;
			else
				// ddNextGeneration
				prop = 1;
			refresh |= setIntegerProperty("drillDownOption", prop);

			// Parent option
			radioButton = dialog.getCheckedRadioButton("parent");
			// parentDefault writes null, which counts as a change only if the resolved value is
			// not already null.
			if ("parentAfter".equals(radioButton.getName()))
				refresh |= setBooleanProperty("parentFirst", new Boolean(false));
			else if ("parentBefore".equals(radioButton.getName()))
				refresh |= setBooleanProperty("parentFirst", new Boolean(true));
			else
				// parentDefault
				refresh |= setBooleanProperty("parentFirst", null);

			if (refresh) {
				// The peer receives null rather than an empty list when only non-suppress
				// properties changed.
				if (suppressUpdates.isEmpty())
					peer.refreshResultSetAfterOptions(null);
				else
					peer.refreshResultSetAfterOptions(suppressUpdates);
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set a property that is a boolean value.
	 */
	private boolean setBooleanProperty(String name, boolean val) throws Exception {
		// Boxes the value so both overloads share the null-aware comparison below.
		return setBooleanProperty(name, new Boolean(val));
	}

	/**
	 * Set a property that takes a Boolean value. Setting to null means that an inherited or default value is used
	 * 
	 * @return true if the property was successfully changed
	 */
	private boolean setBooleanProperty(String name, Boolean val) throws Exception {
		Boolean curval = peer.getResolvedProperties().getBooleanProperty(name);
		// Two nulls are equal by reference and skip the write; otherwise a null val against a set
		// value is a change, and a non-null val is compared with equals, so TRUE against FALSE
		// writes and returns true.
		if (val != curval && (val == null || !val.equals(curval))) {
			peer.setProperty(name, val, false);
			return true;
		}
		return false;
	}

	/**
	 * Set an integer property
	 * 
	 * @return true if the property was successfully changed
	 */
	private boolean setIntegerProperty(String name, int val) throws Exception {
		Integer boxedval = new Integer(val);
		// A null resolved value never equals the boxed value, so the property is then written.
		if (boxedval.equals(peer.getResolvedProperties().getIntegerProperty(name)))
			return false;
		peer.setProperty(name, boxedval, false);
		return true;
	}

}
