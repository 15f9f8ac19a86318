/*
 * Binds a chart options dialog to a chart peer. The constructor caches the peer's "chart" override
 * set and a locale-aware number formatter. synchronize copies the resolved chart properties and
 * overrides into the dialog widgets, and actionApply writes the widget state back to the peer.
 * Click handling keeps dependent widgets in step: the legend placement panel follows the
 * legendNone checkbox, and the custom angle spinner follows the xRotate_custom radio button.
 * Legend visibility, legend position and the custom X-axis angle live in the shared override set,
 * which apply mutates and then serializes into formatProperties, but only after dialogUnchanged
 * reports that some widget differs from the resolved properties.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.util.OverrideMap;
import com.zalnenex.internal.util.OverrideSet;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.Message;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;

/**
 * Controller that reads chart settings into the dialog and writes them back; it depends on the
 * dialog resource defining every widget name used below.
 */
public class ChartOptionsController extends DialogController {


	/**
	 * Chart peer that supplies the resolved properties, the locale and the model notifications,
	 * and that receives every write in actionApply.
	 */
	private ChartPeer 			peer = null;
	/**
	 * Override map taken from the resolved property set once, at construction; actionApply stores
	 * it back as the formatProperties string.
	 */
	private OverrideMap 		overrides = null;
	/**
	 * The "chart" entry of the override map, holding legendHidden, legendPosition and
	 * X1AxisCustomRotation; it is read by synchronize and dialogUnchanged and changed in place by
	 * actionApply.
	 */
	private OverrideSet 		chartOverrideSet = null;
	/**
	 * Formats and parses the small-value percentage with the peer locale's symbols and at least
	 * one fraction digit, so 5 is shown as 5.0 or 5,0 depending on the decimal separator.
	 */
	private DecimalFormat 		formatter = null;


	
	/**
	 * The override map and set are captured here once and reused by every later call, so this
	 * controller must be built after the peer's properties are resolved.
	 */
	public ChartOptionsController (Dialog dialog, ChartPeer chartPeer) {
		super (dialog);
		this.peer = chartPeer;
		overrides = ((ChartPropertySet)peer.getResolvedProperties ()).getOverrides ();
		chartOverrideSet = overrides.get ("chart");
		// The empty pattern plus a minimum of one fraction digit means whole numbers still display
		// a decimal part.
		formatter = new DecimalFormat ("", new DecimalFormatSymbols (peer.getLocale()));
		formatter.setMinimumFractionDigits (1);
		try {
			// Steps of 1 degree within 0..360, the same bounds that actionApply checks before
			// saving the angle; a failure is only reported, so construction still completes.
			dialog.getSpinnerButton ("xCustomAngle").setIncrement (1);
			dialog.getSpinnerButton ("xCustomAngle").setRange (0, 360);
		} catch (ModelException modelException) {
			new Message (Message.ERROR, "ChartOptionsController", modelException).send ();
		}
	}



	/**
	 * Reads the resolved properties fresh on each call, so the widgets reflect the peer's current
	 * state; legend settings prefer the override set when it holds a key.
	 */
	public void synchronize () throws ModelException {

		// Obtain the property set from the peer
		ChartPropertySet chartPropertySet = (ChartPropertySet)peer.getResolvedProperties ();

		// Copy chart properties to the dialog
		dialog.getEdit ("title").setValue (chartPropertySet.getTitle ());
		dialog.getEdit ("footnote").setValue (chartPropertySet.getFootnote ());
		dialog.getCheckBox ("dwellLabelsEnabled").setChecked (chartPropertySet.getDwellLabelsEnabled ());
		dialog.getCheckBox ("mustIncludeZero").setChecked (chartPropertySet.getMustIncludeZero ());

		// Determine the legend visibility, preferring the override setting
		dialog.getCheckBox ("legendNone").setChecked ((chartOverrideSet.containsKey ("legendHidden"))? chartOverrideSet.getBooleanProperty ("legendHidden") : (chartPropertySet.getLegendPositionAsInt () == ChartPropertySet.LEGEND_NONE));

		// Disable placement panel as needed
		dialog.searchForComponent ("legendPlacementPanel").setDisabled (dialog.getCheckBox ("legendNone").isChecked ());

		// Select LEGEND POSITION radio button
		dialog.getRadioButton ("legendBottom").setChecked (((chartOverrideSet.containsKey ("legendPosition"))? chartOverrideSet.getIntegerProperty ("legendPosition").intValue () : chartPropertySet.getLegendPositionAsInt ()) == ChartPropertySet.LEGEND_BOTTOM);
		// legendRight is also checked whenever the legend is hidden, so one position button is
		// always selected: with no overrides and position LEGEND_NONE, none of the four matches,
		// legendRight gets checked, and a later apply writes LEGEND_RIGHT as the position.
		dialog.getRadioButton ("legendRight").setChecked (((chartOverrideSet.containsKey ("legendPosition"))? chartOverrideSet.getIntegerProperty ("legendPosition").intValue () : chartPropertySet.getLegendPositionAsInt ()) == ChartPropertySet.LEGEND_RIGHT || dialog.getCheckBox ("legendNone").isChecked ());
		dialog.getRadioButton ("legendTop").setChecked (((chartOverrideSet.containsKey ("legendPosition"))? chartOverrideSet.getIntegerProperty ("legendPosition").intValue () : chartPropertySet.getLegendPositionAsInt ()) == ChartPropertySet.LEGEND_TOP);
		dialog.getRadioButton ("legendLeft").setChecked (((chartOverrideSet.containsKey ("legendPosition"))? chartOverrideSet.getIntegerProperty ("legendPosition").intValue () : chartPropertySet.getLegendPositionAsInt ()) == ChartPropertySet.LEGEND_LEFT);


		// Select TOTALS FILTER radio button
		dialog.getRadioButton ("totalsFilter_all").setChecked (chartPropertySet.getTotalsFilter () == ChartPropertySet.TOTALS_FILTER_ALL);
		dialog.getRadioButton ("totalsFilter_last").setChecked (chartPropertySet.getTotalsFilter () == ChartPropertySet.TOTALS_FILTER_LAST);
		dialog.getRadioButton ("totalsFilter_specified").setChecked (chartPropertySet.getTotalsFilter () == ChartPropertySet.TOTALS_FILTER_SPECIFIED);

		// Select X-AXIS LABEL ROTATION radio button
		dialog.getRadioButton ("xRotate_normal").setChecked (chartPropertySet.getXAxisLabelRotation () == ChartPropertySet.XAXIS_LABEL_NORMAL);
		dialog.getRadioButton ("xRotate_90").setChecked (chartPropertySet.getXAxisLabelRotation () == ChartPropertySet.XAXIS_LABEL_ROTATE90);
		dialog.getRadioButton ("xRotate_stagger").setChecked (chartPropertySet.getXAxisLabelRotation () == ChartPropertySet.XAXIS_LABEL_STAGGER);
		dialog.getRadioButton ("xRotate_skip").setChecked (chartPropertySet.getXAxisLabelRotation () == ChartPropertySet.XAXIS_LABEL_SKIP);
		dialog.getRadioButton ("xRotate_custom").setChecked (chartPropertySet.getXAxisLabelRotation () == ChartPropertySet.XAXIS_LABEL_CUSTOM);
		// The spinner is loaded only when an override angle exists; otherwise it keeps whatever
		// value it already had.
		if (chartOverrideSet.containsKey ("X1AxisCustomRotation")) {
			try {
				dialog.getSpinnerButton ("xCustomAngle").setValue (chartOverrideSet.getIntProperty ("X1AxisCustomRotation"));
			} catch (ModelException modelException) {
				new Message (Message.ERROR, "ChartOptionsController", modelException).send ();
			} catch (NullPointerException nullPointerException) {
				// A NullPointerException while reading the override is reported like a model error
				// instead of aborting the rest of the sync.
				new Message (Message.ERROR, "ChartOptionsController", nullPointerException).send ();
			}
		}
		// Rule: Disable custom angle edit according to custom rotation selection status
		synchCustomAngleDisabled (dialog.getRadioButton ("xRotate_custom").isChecked ());

		dialog.getCheckBox ("chartAbsolute").setChecked (chartPropertySet.getChartAbsolute ());
		dialog.getCheckBox ("groupSmallValues").setChecked (chartPropertySet.getGroupSmallValues ());
		// Formatted with the same formatter that actionApply parses with, so the text round-trips
		// in the user's locale.
		dialog.getEdit ("smallValuePercentage").setValue (formatter.format (chartPropertySet.getSmallValuePercentage ()));

		// A brixDirection of 1 maps to checked and any other value to unchecked; actionApply
		// writes back 1 or 0.
		boolean checked = (chartPropertySet.getBrixDirection () == 1);
		dialog.getCheckBox ("displayChartLTR").setChecked(checked);
		
	}
	


	/**
	 * Enables the custom angle spinner only when rotateCustom is true and disables it otherwise;
	 * it is called after sync and on every xRotate click.
	 */
	protected void synchCustomAngleDisabled (boolean rotateCustom) {
		// Rule: The Custom Angle text field should be active only if the RotateX Custom
		// radio button is checked.
		if (rotateCustom) {
			dialog.getSpinnerButton ("xCustomAngle").setDisabled (false);
		} else {
			dialog.getSpinnerButton ("xCustomAngle").setDisabled (true);
		}
	}




	/**
	 * Both checks run independently, and the event is always passed on to the superclass, whose
	 * result is returned.
	 */
	public boolean handleClickEvent (ClickEvent event) throws Exception {
		if (event.getComponent ().getName ().equalsIgnoreCase ("legendNone")) {
			// Enable and disable placement panel according to legend visibility
			dialog.searchForComponent ("legendPlacementPanel").setDisabled (dialog.getCheckBox ("legendNone").isChecked ());
			// Marks the dialog as changed so the re-enabled or disabled placement panel is picked
			// up.
			dialog.changed ();
		}
		// Any radio button in the xRotate group, with the group name matched case-insensitively,
		// triggers the spinner update.
		if (event.getComponent () instanceof RadioButton && ((RadioButton)(event.getComponent ())).getGroupName ().equalsIgnoreCase ("xRotate")) {
			// Rule: Disable user from keying an angle if not appropriate
			synchCustomAngleDisabled (dialog.getRadioButton ("xRotate_custom").isChecked ());
			// Mark the angle spinner as changed so it is redrawn
			dialog.getSpinnerButton ("xCustomAngle").changed ();
		}
		return super.handleClickEvent (event);
	}
	


	/**
	 * Writes dialog state to the peer as one batch: notifications are switched off for the writes,
	 * and the finally block turns them back on and calls updateModel even when a step throws.
	 */
	public void actionApply () {

		// Returning here, before the try, also skips the notification toggle and updateModel, so
		// an unchanged dialog causes no model update.
		if (dialogUnchanged ()) {
			return;
		}

		try {

			peer.enableModelPropertyNotifications (false);

			// Copy properties to ChartPropertySet
			peer.setPropertyWithCheck ("title", dialog.getEdit ("title").getValue ());
			peer.setPropertyWithCheck ("footnote", dialog.getEdit ("footnote").getValue ());
			peer.setPropertyWithCheck ("dwellLabelsEnabled", new Boolean (dialog.getCheckBox ("dwellLabelsEnabled").isChecked ()));
			peer.setPropertyWithCheck ("mustIncludeZero", new Boolean (dialog.getCheckBox ("mustIncludeZero").isChecked ()));
		
			// Set legend position and displayed or not
			int legendPosition = ((ChartPropertySet)peer.getResolvedProperties ()).getLegendPositionAsInt ();
			// Visibility is stored apart from position, so hiding the legend keeps the chosen
			// position for when it is shown again.
			chartOverrideSet.setBooleanProperty ("legendHidden", dialog.getCheckBox ("legendNone").isChecked ());
			if (dialog.getRadioButton ("legendBottom").isChecked ()) {
				legendPosition = ChartPropertySet.LEGEND_BOTTOM;
			} else if (dialog.getRadioButton ("legendRight").isChecked ()) {
				legendPosition = ChartPropertySet.LEGEND_RIGHT;
			} else if (dialog.getRadioButton ("legendTop").isChecked ()) {
				legendPosition = ChartPropertySet.LEGEND_TOP;
			} else if (dialog.getRadioButton ("legendLeft").isChecked ()) {
				legendPosition = ChartPropertySet.LEGEND_LEFT;
			}
			// The position goes both into the override set and directly onto the peer.
			chartOverrideSet.setIntegerProperty ("legendPosition", new Integer (legendPosition));
			peer.setPropertyWithCheck ("legendPosition", new Integer (legendPosition));

			// Only two buttons are tested, so any state where neither is checked falls through to
			// the specified filter.
			int totalsFilter;
			if (dialog.getRadioButton ("totalsFilter_all").isChecked ()) {
				totalsFilter = ChartPropertySet.TOTALS_FILTER_ALL;
			} else if (dialog.getRadioButton ("totalsFilter_last").isChecked ()) {
				totalsFilter = ChartPropertySet.TOTALS_FILTER_LAST;
			} else {
				// Any state other than all or last is treated as specified.
				totalsFilter = ChartPropertySet.TOTALS_FILTER_SPECIFIED;
			}
			peer.setPropertyWithCheck ("totalsFilter", new Integer (totalsFilter));

			// Rule: A custom rotation angle may be specified, which takes precedence
			if (dialog.getRadioButton ("xRotate_custom").isChecked ()) {
				// Perform range checking (0-360) on user text field input - notify invalid input
				int xLabelRotation = ChartPropertySet.XAXIS_LABEL_CUSTOM;
				// The spinner value is read even though its range is set to 0..360, and it is then
				// checked against the same bounds.
				int customValue = dialog.getSpinnerButton ("xCustomAngle").getValue ();
				if (customValue >= 0 && customValue <= 360) {
					// Acceptable input - use for display
					chartOverrideSet.setIntProperty ("X1AxisCustomRotation", customValue);
					// The peer receives only the XAXIS_LABEL_CUSTOM mode; the angle itself travels
					// in the override set.
					peer.setPropertyWithCheck ("XAxisTextRotation", new Integer (xLabelRotation));
				} else {
					// Send a warning message and keep the previous rotation setting
					String chartCustomString = ZalneNex.getLocalizedString (dialog.getDispatcher ().getLocales (), "MODEL_CHART_CUSTOM");
					// Out of range, error -261 is reported with the localized custom label and the
					// " (0-360)" text; neither the override nor XAxisTextRotation is written, so
					// the peer keeps its previous rotation.
					reportErrorToClient (-261, new Object[] {
						chartCustomString,
						new String (" (0-360)")
					});
					// Retrieve
					xLabelRotation = ((ChartPropertySet)peer.getResolvedProperties ()).getXAxisLabelRotation ();
					// Do not save
				}
			} else {
				// Rule: Do not use or look for a custom rotation angle
				int xLabelRotation = ChartPropertySet.XAXIS_LABEL_NORMAL;
				// Checked in order, so normal is kept only when 90, stagger and skip are all
				// unchecked.
				if (dialog.getRadioButton ("xRotate_90").isChecked ()) {
					xLabelRotation = ChartPropertySet.XAXIS_LABEL_ROTATE90;
				} else if (dialog.getRadioButton ("xRotate_stagger").isChecked ()) {
					xLabelRotation = ChartPropertySet.XAXIS_LABEL_STAGGER;
				} else if (dialog.getRadioButton ("xRotate_skip").isChecked ()) {
					xLabelRotation = ChartPropertySet.XAXIS_LABEL_SKIP;
				}
				// Only one may be set at any time
				if (chartOverrideSet.get ("X1AxisCustomRotation") != null) {
					chartOverrideSet.remove ("X1AxisCustomRotation");
				}
				// Save
				peer.setPropertyWithCheck ("XAxisTextRotation", new Integer (xLabelRotation));
			}

			peer.setPropertyWithCheck ("chartAbsolute", new Boolean (dialog.getCheckBox ("chartAbsolute").isChecked ()));
			peer.setPropertyWithCheck ("groupSmallValues", new Boolean (dialog.getCheckBox ("groupSmallValues").isChecked ()));
			// The text is parsed with the locale formatter; unparseable text throws here, stopping
			// the remaining writes, while the writes already made stay applied.
			peer.setPropertyWithCheck ("smallValuePercentage", new Double (formatter.parse (dialog.getEdit ("smallValuePercentage").getValue ()).doubleValue ()));

			// Must follow every change to chartOverrideSet, because the whole map is serialized
			// here via toString into formatProperties.
			overrides.put ("chart", chartOverrideSet);
			peer.setPropertyWithCheck ("formatProperties", overrides.toString ());

			// Written with setProperty rather than setPropertyWithCheck, mapping checked to 1 and
			// unchecked to 0.
			peer.setProperty ("brixDirection", new Integer (dialog.getCheckBox ("displayChartLTR").isChecked () == true  ? 1 : 0)); 

		} catch (Exception exception) {
			// Any exception ends the batch at that point and is reported through Message rather
			// than rethrown.
			new Message (Message.ERROR, "ChartOptionsController", exception).send ();

		} finally {
			peer.enableModelPropertyNotifications (true);
			peer.updateModel ();
		}

	}
	
	
	/**
	 * Returns false at the first widget that differs from the resolved properties and true only if
	 * every check passes.
	 */
	private boolean dialogUnchanged () {
	
	/*
		Rule: For the case where a dialog is opened or values are changed
		and have been restored to their original values again, this routine
		compares the values against the properties to see if anything
		has been changed, at which time it returns false.  If the user opens 
		and then cancels a dialog, or opens and applies with nothing 
		really changed, then it returns true.
	*/
	

		// Obtain the property set from the peer
		ChartPropertySet chartPropertySet = (ChartPropertySet)peer.getResolvedProperties ();

		// Compare dialog values with the chart properties
		if (!dialog.getEdit ("title").getValue ().equalsIgnoreCase (chartPropertySet.getTitle ())) {
			// Title and footnote are compared case-insensitively, so an edit that changes only
			// letter case counts as unchanged.
			return false;
		}
		if (!dialog.getEdit ("footnote").getValue ().equalsIgnoreCase (chartPropertySet.getFootnote ())) {
			return false;
		}
		// Each checkbox is tested in both directions, which together amount to an inequality test
		// between widget and property.
		if (dialog.getCheckBox ("dwellLabelsEnabled").isChecked () && !chartPropertySet.getDwellLabelsEnabled ()) {
			return false;
		}
		if (!dialog.getCheckBox ("dwellLabelsEnabled").isChecked () && chartPropertySet.getDwellLabelsEnabled ()) {
			return false;
		}
		if (dialog.getCheckBox ("mustIncludeZero").isChecked () && !chartPropertySet.getMustIncludeZero ()) {
			return false;
		}
		if (!dialog.getCheckBox ("mustIncludeZero").isChecked () && chartPropertySet.getMustIncludeZero ()) {
			return false;
		}

		// Compare legend position
		if (dialog.getRadioButton ("legendBottom").isChecked () && chartPropertySet.getLegendPositionAsInt () != ChartPropertySet.LEGEND_BOTTOM) {
			return false;
		}
		if (!dialog.getRadioButton ("legendBottom").isChecked () && chartPropertySet.getLegendPositionAsInt () == ChartPropertySet.LEGEND_BOTTOM) {
			return false;
		}
		if (dialog.getRadioButton ("legendRight").isChecked () && chartPropertySet.getLegendPositionAsInt () != ChartPropertySet.LEGEND_RIGHT) {
			return false;
		}
		if (!dialog.getRadioButton ("legendRight").isChecked () && chartPropertySet.getLegendPositionAsInt () == ChartPropertySet.LEGEND_RIGHT) {
			return false;
		}
		if (dialog.getRadioButton ("legendTop").isChecked () && chartPropertySet.getLegendPositionAsInt () != ChartPropertySet.LEGEND_TOP) {
			return false;
		}
		if (!dialog.getRadioButton ("legendTop").isChecked () && chartPropertySet.getLegendPositionAsInt () == ChartPropertySet.LEGEND_TOP) {
			return false;
		}
		if (dialog.getRadioButton ("legendLeft").isChecked () && chartPropertySet.getLegendPositionAsInt () != ChartPropertySet.LEGEND_LEFT) {
			return false;
		}
		if (!dialog.getRadioButton ("legendLeft").isChecked () && chartPropertySet.getLegendPositionAsInt () == ChartPropertySet.LEGEND_LEFT) {
			return false;
		}

		// Compare legend visibility, preferring the override setting
		if (dialog.getCheckBox ("legendNone").isChecked () && (chartOverrideSet.containsKey ("legendHidden") ? !chartOverrideSet.getBooleanProperty ("legendHidden") : !(chartPropertySet.getLegendPositionAsInt () == ChartPropertySet.LEGEND_NONE))) {
			return false;
		}
		if (!dialog.getCheckBox ("legendNone").isChecked () && (chartOverrideSet.containsKey ("legendHidden") ? chartOverrideSet.getBooleanProperty ("legendHidden") : (chartPropertySet.getLegendPositionAsInt () == ChartPropertySet.LEGEND_NONE))) {
			return false;
		}

		if (dialog.getRadioButton ("totalsFilter_all").isChecked () && chartPropertySet.getTotalsFilter () != ChartPropertySet.TOTALS_FILTER_ALL) {
			return false;
		}
		if (!dialog.getRadioButton ("totalsFilter_all").isChecked () && chartPropertySet.getTotalsFilter () == ChartPropertySet.TOTALS_FILTER_ALL) {
			return false;
		}
		if (dialog.getRadioButton ("totalsFilter_last").isChecked () && chartPropertySet.getTotalsFilter () != ChartPropertySet.TOTALS_FILTER_LAST) {
			return false;
		}
		if (!dialog.getRadioButton ("totalsFilter_last").isChecked () && chartPropertySet.getTotalsFilter () == ChartPropertySet.TOTALS_FILTER_LAST) {
			return false;
		}
		if (dialog.getRadioButton ("totalsFilter_specified").isChecked () && chartPropertySet.getTotalsFilter () != ChartPropertySet.TOTALS_FILTER_SPECIFIED) {
			return false;
		}
		if (!dialog.getRadioButton ("totalsFilter_specified").isChecked () && chartPropertySet.getTotalsFilter () == ChartPropertySet.TOTALS_FILTER_SPECIFIED) {
			return false;
		}

		if (dialog.getRadioButton ("xRotate_normal").isChecked () && chartPropertySet.getXAxisLabelRotation () != ChartPropertySet.XAXIS_LABEL_NORMAL) {
			return false;
		}
		if (!dialog.getRadioButton ("xRotate_normal").isChecked () && chartPropertySet.getXAxisLabelRotation () == ChartPropertySet.XAXIS_LABEL_NORMAL) {
			return false;
		}
		if (dialog.getRadioButton ("xRotate_90").isChecked () && chartPropertySet.getXAxisLabelRotation () != ChartPropertySet.XAXIS_LABEL_ROTATE90) {
			return false;
		}
		if (!dialog.getRadioButton ("xRotate_90").isChecked () && chartPropertySet.getXAxisLabelRotation () == ChartPropertySet.XAXIS_LABEL_ROTATE90) {
			return false;
		}
		if (dialog.getRadioButton ("xRotate_stagger").isChecked () && chartPropertySet.getXAxisLabelRotation () != ChartPropertySet.XAXIS_LABEL_STAGGER) {
			return false;
		}
		if (!dialog.getRadioButton ("xRotate_stagger").isChecked () && chartPropertySet.getXAxisLabelRotation () == ChartPropertySet.XAXIS_LABEL_STAGGER) {
			return false;
		}
		if (dialog.getRadioButton ("xRotate_skip").isChecked () && chartPropertySet.getXAxisLabelRotation () != ChartPropertySet.XAXIS_LABEL_SKIP) {
			return false;
		}
		if (!dialog.getRadioButton ("xRotate_skip").isChecked () && chartPropertySet.getXAxisLabelRotation () == ChartPropertySet.XAXIS_LABEL_SKIP) {
			return false;
		}
		try {
			// With no stored angle, reading the override throws NullPointerException, which is
			// caught so that this comparison is skipped.
			if (dialog.getSpinnerButton ("xCustomAngle").getValue () != chartOverrideSet.getIntProperty ("X1AxisCustomRotation")) {
				return false;
			}
		} catch (NullPointerException nullPointerException) {
			// Not specified.  Use default value.
		}

		if (dialog.getCheckBox ("chartAbsolute").isChecked () && !chartPropertySet.getChartAbsolute ()) {
			return false;
		}
		if (!dialog.getCheckBox ("chartAbsolute").isChecked () && chartPropertySet.getChartAbsolute ()) {
			return false;
		}
		if (dialog.getCheckBox ("groupSmallValues").isChecked () && !chartPropertySet.getGroupSmallValues ()) {
			return false;
		}
		if (!dialog.getCheckBox ("groupSmallValues").isChecked () && chartPropertySet.getGroupSmallValues ()) {
			return false;
		}

		if (!dialog.getEdit ("smallValuePercentage").getValue ().equalsIgnoreCase (String.valueOf (chartPropertySet.getSmallValuePercentage ()))) {
			return false;
		}

		// Mirrors the mapping used in synchronize and actionApply, where only a value of 1 counts
		// as checked.
		if (dialog.getCheckBox ("displayChartLTR").isChecked () && chartPropertySet.getBrixDirection () != 1) {
			return false;
		}
		if (!dialog.getCheckBox ("displayChartLTR").isChecked () && chartPropertySet.getBrixDirection () == 1) {
			return false;
		}

		return true;
	}
}
