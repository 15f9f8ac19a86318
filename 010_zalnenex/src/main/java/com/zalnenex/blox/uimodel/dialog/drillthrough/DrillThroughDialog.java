/*
 * Loads the drillThroughDialog layout in the given locales, notifies the given component, and
 * passes all drill-through arguments to a new DrillThroughController.
 */
package com.zalnenex.blox.uimodel.dialog.drillthrough;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;

import java.util.Locale;

public class DrillThroughDialog extends Dialog {
	/**
	 * Names the controller looks up in the layout; REPORT_OPTION also prefixes each report radio
	 * button's name and names their group.
	 */
	protected static final String REPORT_OPTION = "reportOption";

	protected static final String NO_REPORTS = "noReports";

	protected static final String CHECK_BOX = "closeCheckBox";

	protected static final String SELECT = "apply";

	public DrillThroughDialog(String[] reportNames, String bloxRef, String rowIndex, String colIndex, String abSessionId,
			String appName, String drillThroughWindowProperties, Component component, Locale[] locales) throws Exception {
		loadFromResource("drillThroughDialog", locales);

		setNotifySink(component);

		setController(new DrillThroughController(this, reportNames, bloxRef, rowIndex, colIndex, abSessionId, appName,
				drillThroughWindowProperties));
	}

}
