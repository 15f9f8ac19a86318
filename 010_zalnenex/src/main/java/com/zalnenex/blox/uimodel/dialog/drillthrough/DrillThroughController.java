package com.zalnenex.blox.uimodel.dialog.drillthrough;

import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.internal.grid.DrillThroughWindowEvaluator;

/**
 * Lets the user choose one drill-through report and opens it in a browser window built from the
 * stored cell and session parameters.
 */
public class DrillThroughController extends DialogController {
	private RadioButton[] reportChoices;

	private String[] reportNames;

	private String bloxRef; // The blox ref for the Drill-through window properties

	String rowIndex;

	String colIndex;

	String abSessionId;

	String appName;

	String drillThroughWindowProperties;

	public DrillThroughController(Dialog dialog) {
		super(dialog);
	}

	public DrillThroughController(DrillThroughDialog dialog, String[] reportNames, String bloxRef, String rowIndex,
			String colIndex, String abSessionId, String appName, String drillThroughWindowProperties) {
		super(dialog);
		this.reportNames = reportNames;
		this.bloxRef = bloxRef;
		this.rowIndex = rowIndex;
		this.colIndex = colIndex;
		this.abSessionId = abSessionId;
		this.appName = appName;
		this.drillThroughWindowProperties = drillThroughWindowProperties;
	}

	public void synchronize() throws Exception {

		// get the report options container.
		ComponentContainer optionsCont = (ComponentContainer) dialog.searchForComponent(DrillThroughDialog.REPORT_OPTION);

		// See if there are reports to display
		if ((reportNames != null) && (reportNames.length > 0)) {

			// Create and add the report options
			reportChoices = new RadioButton[reportNames.length];

			// Radio buttons get names REPORT_OPTION plus the index, e.g. "reportOption0", all in
			// the REPORT_OPTION group, with the report name as title.
			for (int i = 0; i < reportNames.length; i++) {
				// set the field
				reportChoices[i] = new RadioButton(DrillThroughDialog.REPORT_OPTION + i, reportNames[i],
						DrillThroughDialog.REPORT_OPTION);

				// add the radio button to the component container.
				optionsCont.add(reportChoices[i]);

			}

			// set the first choice on by default
			if (reportChoices[0] != null) {
				reportChoices[0].setChecked(true);
			}

			// hide the no selection label
			dialog.searchForComponent(DrillThroughDialog.NO_REPORTS).setVisible(false);
			// set the apply button as default
			dialog.setDefaultButton(DrillThroughDialog.SELECT);

			// set the components visible
			optionsCont.setVisible(true);
		}
		else {
			// With no reports, only the message and cancel stay visible, and cancel becomes the
			// default button.
			dialog.searchForComponent(DrillThroughDialog.NO_REPORTS).setVisible(true);
			// hide the close check box since there are no reports to select from
			dialog.searchForComponent(DrillThroughDialog.CHECK_BOX).setVisible(false);
			// set the cancel button to be default
			dialog.setDefaultButton("cancel");

			// hide the apply (select) button
			dialog.searchForComponent(DrillThroughDialog.SELECT).setVisible(false);

			// set to invisible as well since none of the Drill-Through
			// options are available
			optionsCont.setVisible(false);

		}
	}

	public void actionApply() {
		// check to make sure that there is no strange referencing
		if (reportChoices != null) {
			String reportId = null;
			// loop through the report choices and find
			// out what was selected
			for (int i = 0; i < reportChoices.length; i++) {
				if (reportChoices[i].isChecked()) {
					// The title holds the report name, which is passed on as the report id.
					reportId = reportChoices[i].getTitle();
					break;
				}
			}

			// make sure that there is a reportId.
			// If there is none, do nothing.
			if (reportId != null) {
				// The current time in milliseconds gives a per-call id such as
				// "report1700000000000"; two calls in the same millisecond get the same id.
				String randomId = new StringBuffer().append("report").append(System.currentTimeMillis()).toString();

				String[] drillThroughInfo = DrillThroughWindowEvaluator.generateDrillThroughWindowParameters(bloxRef,
						rowIndex, colIndex, abSessionId, appName, randomId, reportId, drillThroughWindowProperties);

				// The window parameters array is read by position, so it needs at least three
				// entries.
				ClientLink clientLink = new ClientLink(drillThroughInfo[0], drillThroughInfo[1], drillThroughInfo[2]);
				try {
					getDialog().getNotifySink().getDispatcher().showBrowserWindow(clientLink);
					// close the window.
					CheckBox closeCheck = (CheckBox) dialog.searchForComponent(DrillThroughDialog.CHECK_BOX);
					// The dialog closes only after the browser window was requested, and only if
					// the user ticked the close box.
					if (closeCheck != null && closeCheck.isChecked()) {
						dialog.close();
					}
				}
				catch (ModelException ce) {
					System.out.println("Catch me if you can");
				}

			}
		}
	}

}
