/*
 * Shows, after execution, the events the admin bean recorded: init loads the summary layout and
 * finds its caption and text panel, and actionPageLoaded, called by the container once the tool
 * has run, writes one line per event into the text panel.
 */
package com.zalnenex.admin.tools;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;

import java.util.Iterator;
import java.util.Map;

/**
 * The page used to display the results of the migration process.
 * 
 */
public class WizardSummaryPage extends WizardPage {
	protected static final String RESOURCE_FILE = "com.zalnenex.admin.tools.wizardStandardSummary";

	public static final String CAPTION_TEXT = "toolSummary";
	public static final String TEXT_PANEL = "eventsList";

	private WizardContainer wizard;
	private String pageTitle = "Execution Summary";

	protected AdminToolBean migrationBean;
	protected Static caption;
	private Static textPanel;
	protected Map events;

	public WizardSummaryPage(String name, WizardContainer wizard, String pageTitle) {
		super(name, wizard);
		this.wizard = wizard;
		// The bean is fetched here, so the container must be able to return it when it creates the
		// summary page during init.
		this.migrationBean = wizard.getAdminBean();
		// A null or empty title keeps the default.
		if ((pageTitle != null) && (pageTitle.length() > 0)) {
			this.pageTitle = pageTitle;
		}
	}

	public WizardSummaryPage(String name, WizardContainer wizard) {
		this(name, wizard, null);
	}

	public void init()
	throws AdminToolException {
		ComponentContainer xmlComponents = loadResource(RESOURCE_FILE);

		textPanel = (Static)xmlComponents.searchForComponent(TEXT_PANEL);
		// A layout lacking either named component fails with the missing-resource error naming
		// that component rather than the file.
		if (textPanel == null) {
			throw getMissingResourceException(TEXT_PANEL, null);
		}
		caption = (Static)xmlComponents.searchForComponent(CAPTION_TEXT);
		if (caption == null) {
			throw getMissingResourceException(CAPTION_TEXT, null);
		}
		caption.setStyle(wizard.getCaptionStyle());
		caption.setTitle(wizard.getPrimaryName() + " Summary:");

		addContentToPage(xmlComponents);
	}

	public String getPageTitle() {
		return pageTitle;
	}

	/**
	 * Both navigation hooks do nothing, since the container disables Next and Previous on this
	 * page.
	 */
	public void actionPreviousPage() {
	}

	public void actionNextPage() {
	}

	public void actionPageLoaded()
	throws AdminToolException {
		events = migrationBean.getExecuteEvents();
		if (events == null) {
			// A null event map fails the step, which the container shows as a fatal error.
			throw new AdminToolException(21004);
		}
		textPanel.setStyle(getSummaryStyle());

		// Now, cycle through the events and display the summary.
		Iterator keys = events.keySet().iterator();
		// Each line is the key, dots, then the value: key "copy" with value "done" gives "copy
		// .... done"; an exception gives its class name and message, and any other value type
		// leaves just the key and dots. Lines follow the map's key order.
		StringBuffer result = new StringBuffer();
		result.append("\n");
		while (keys.hasNext()) {
			String key = (String)keys.next();
			Object value = events.get(key);
			result.append(key);
			result.append(" .... ");
			if (value instanceof String) {
				result.append((String)value);
			} else if (value instanceof Exception) {
				// If there was an exception, then show the value and the type.
				Exception e = (Exception)value;
				result.append("Exception ").append(e.getClass().getName()).append(":  ");
				result.append(e.getMessage());
			}
			result.append("\n");
		}
		textPanel.setTitle(result.toString());
	}

	protected Style getSummaryStyle() {
		Style style = new Style();
		style.setBold(true);
		style.setFontSize(9);
		style.setFont("Courier");
		return style;
	}

	protected Style getSummaryErrorStyle() {
		Style style = getSummaryStyle();
		style.setForegroundColor("red");
		return style;
	}
}
