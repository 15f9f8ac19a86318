/*
 * Drives a multi-page admin wizard: init collects the pages and summary page from subclass hooks,
 * loads the frame layout from a resource, looks up the title, error, content and navigation
 * components by name and shows the first page. The controller set in init forwards Next and
 * Previous clicks to nextPage and previousPage, which call the leaving page's hook, swap one page
 * in the content area and keep currentPage and the button states in step. On the last page Next is
 * retitled and leads to executeTool, which calls the subclass's actionExecute and then shows the
 * summary page with only Finish enabled. init must run before any navigation, since the other
 * methods use the components it looks up.
 */
package com.zalnenex.admin.tools;

import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.resource.Messages;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;

import java.util.Locale;

/**
 * The main container of the admin wizard.  
 * 
 */
public abstract class WizardContainer extends ComponentContainer {

	/**
	 * The layout must contain components with the names below; the buttons are looked up inside
	 * the navigation container, the rest inside the loaded layout.
	 */
	protected static final String RESOURCE_FILE = "com.zalnenex.admin.tools.wizardContainer";

	protected static final String ERROR_PANEL         = "errorPanel";
	protected static final String TITLE_PANEL         = "titlePanel";
	protected static final String WIZARD_CONTENT      = "wizardContent";
	protected static final String NAV_PANEL           = "navigationContainer";
	protected static final String CANCEL_BUTTON       = "cancelButton";
	protected static final String PREV_BUTTON         = "previousButton";
	protected static final String NEXT_BUTTON         = "nextButton";
	protected static final String FINISH_BUTTON       = "finishButton";

	private Static errorPanel;
	private Static titlePanel;
	private ComponentContainer wizardContent;
	private ComponentContainer navPanel;
	private Button prevButton;
	private Button nextButton;
	private Button finishButton;
	private Button cancelButton;
	/**
	 * Next button's label as loaded from the layout, saved so previousPage can restore it after
	 * the last page replaced it with the execute title.
	 */
	private String originalNextButtonTitle;

	private WizardPage []       	pageList;
	private WizardSummaryPage		summaryPage;

	/**
	 * Index into pageList of the page shown in wizardContent; hasNext and hasPrevious stop
	 * navigation at 0 and pageList.length - 1.
	 */
	private int currentPage;

	public WizardContainer(String name) {
		super(name);
	}

	/**
	 * Must run once before navigation; when getPages returns null it returns early and every
	 * component field stays null.
	 */
	public void init() {
		pageList = getPages();
		summaryPage = getSummaryPage();

		currentPage = 0;
		if (pageList == null) {
			return;
		}
		try {
			for (int i = 0; i < pageList.length; i++) {
				// Each page builds its own content first; an AdminToolException from any page
				// stops init and is handled by the catch below.
				pageList[i].init();
				pageList[i].setAlignment(2);
			}

			if (summaryPage != null) {
				summaryPage.init();
			}

			// The frame is loaded only after all pages succeed; if loading fails, errorPanel is
			// still null and the catch logs the error instead of showing it.
			ComponentContainer xmlWizard = (ComponentContainer)ModelResource.loadResource(RESOURCE_FILE);
			add(xmlWizard);

			errorPanel = (Static)xmlWizard.searchForComponent(ERROR_PANEL);
			errorPanel.setStyle(getErrorStyle());
			titlePanel = (Static)xmlWizard.searchForComponent(TITLE_PANEL);
			navPanel = (ComponentContainer)xmlWizard.searchForComponent(NAV_PANEL);
			wizardContent = (ComponentContainer)xmlWizard.searchForComponent(WIZARD_CONTENT);

			prevButton = (Button)navPanel.searchForComponent(PREV_BUTTON);
			nextButton = (Button)navPanel.searchForComponent(NEXT_BUTTON);
			finishButton = (Button)navPanel.searchForComponent(FINISH_BUTTON);
			cancelButton = (Button)navPanel.searchForComponent(CANCEL_BUTTON);

			// Only the first page goes into the content area; navigation later adds the new page
			// before removing the old one.
			wizardContent.add(pageList[currentPage]);
			pageList[currentPage].actionPageLoaded();
			titlePanel.setTitle(pageList[currentPage].getPageTitle());
			titlePanel.setStyle(getTitleStyle());
			errorPanel.setVisible(false);
			prevButton.setDisabled(true);
			finishButton.setDisabled(true);
			nextButton.setDisabled(false);
			// Captured before the possible retitle below, so even a one-page wizard keeps the
			// original label.
			originalNextButtonTitle = nextButton.getTitle();
			// With a single page, Next becomes the execute button right away.
			if (! hasNext()) {
				nextButton.setTitle(getExecuteTitle());
			}

			try {
				// The controller receives the button events that lead to nextPage, previousPage
				// and closing the window.
				setController(getWizardController());
			} catch (Exception e) {
				throw new ModelException(e);
			}
			changed();
		} catch (LocalizedException e) {
			// If we couldn't initialize everything, then make sure the panel
			// was initialized, and display the error message.
			if (errorPanel != null) {
				showFatalErrorOnPanel(e);
			} else {
				(new Message(Message.ERROR, getPrimaryName(), 21000,
							 null, e)).send();
			}
		}
	}

	/**
	 * Called for the Next button. On the last page it runs the tool instead; otherwise the current
	 * page's actionNextPage can veto the move by throwing, which shows its message and leaves
	 * currentPage unchanged.
	 */
	protected void nextPage() {
		if (! hasNext()) {
			executeTool();
			return;
		}
		try {
			pageList[currentPage].actionNextPage();
		} catch (AdminToolException e) {
			showErrorOnPanelAndLog(e);
			return;
		}

		// Incremented before the UI changes, and the catch steps it back; e.g. leaving index 1 of
		// three pages, currentPage becomes 2, and if page 2 fails to load it returns to 1.
		currentPage++;
		try {
			wizardContent.add(pageList[currentPage]);
			pageList[currentPage].actionPageLoaded();			
			titlePanel.setTitle(pageList[currentPage].getPageTitle());
			// The old page is removed only after the new one has loaded and given its title.
			wizardContent.remove(pageList[currentPage - 1]);

			prevButton.setDisabled(false);
			// Reaching the last index turns Next into the execute button; with three pages this
			// happens when moving from index 1 to 2.
			if (! hasNext()) {
				nextButton.setTitle(getExecuteTitle());
			}
			hideErrorPanel();
			changed();
		} catch (LocalizedException e) {
			currentPage--;
			showFatalErrorOnPanel(e);
		}
	}
	/**
	 * Mirror of nextPage for the Previous button: the page being left can veto through
	 * actionPreviousPage, and on a failed load currentPage is stepped forward again.
	 */
	protected void previousPage() {
		if (! hasPrevious()) {
			return;
		}
		try {
			pageList[currentPage].actionPreviousPage();
		} catch (AdminToolException e) {
			showErrorOnPanelAndLog(e);
			return;
		}

		currentPage--;
		try {
			wizardContent.add(pageList[currentPage]);
			pageList[currentPage].actionPageLoaded();
			titlePanel.setTitle(pageList[currentPage].getPageTitle());
			wizardContent.remove(pageList[currentPage + 1]);

			// Any earlier page has a following page, so the execute title set on the last page is
			// undone here.
			nextButton.setTitle(originalNextButtonTitle);
			if (hasPrevious()) {
				prevButton.setDisabled(false);
			} else {
				prevButton.setDisabled(true);
			}
			hideErrorPanel();
			changed();
		} catch (LocalizedException e) {
			currentPage++;
			showFatalErrorOnPanel(e);
		}
	}
	/**
	 * Runs only on the last page. Its actionNextPage acts as a final check before actionExecute;
	 * either throwing shows the message and keeps the user on that page.
	 */
	protected void executeTool() {
		if (hasNext()) {
			return;
		}
		try {
			pageList[currentPage].actionNextPage();
			actionExecute();
		} catch (AdminToolException e) {
			showErrorOnPanelAndLog(e);
			return;
		}

		try {
			// Switch to the summary page only when one is provided.
			if (summaryPage != null) {
				wizardContent.add(summaryPage);
				summaryPage.actionPageLoaded();
				titlePanel.setTitle(summaryPage.getPageTitle());
				wizardContent.remove(pageList[currentPage]);

				// After execution the wizard cannot go back or cancel; Finish, which the
				// controller turns into a client close command, is the only action left.
				nextButton.setDisabled(true);
				prevButton.setDisabled(true);
				cancelButton.setDisabled(true);
				finishButton.setDisabled(false);
				hideErrorPanel();
				changed();
			}
		} catch (LocalizedException e) {
			showFatalErrorOnPanel(e);
		}
	}

	/**
	 * False for a missing or empty page list and on the last index, so in a one-page wizard Next
	 * runs the tool directly.
	 */
	protected boolean hasNext() {
		if ((pageList == null) || (pageList.length == 0)) {
			return false;
		}
		if (currentPage == pageList.length - 1) {
			return false;
		}
		return true;
	}

	/**
	 * False without pages or at index 0, which keeps Previous disabled on the first page.
	 */
	protected boolean hasPrevious() {
		if ((pageList == null) || (pageList.length == 0)) {
			return false;
		}
		if (currentPage == 0) {
			return false;
		}
		return true;
	}
	// The protected methods are used to encapsulate the construction of the wizard.
	protected String getExecuteTitle() {
		// Label given to Next on the last page; subclasses may override it.
		return "Run";
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	//                    COMMON WIZARD MESSAGING METHODS
	//
	//////////////////////////////////////////////////////////////////////////////
	private void showFatalErrorOnPanel(LocalizedException e) {
		// For failures in setting up the UI: content and Previous, Next and Finish are disabled,
		// Cancel is left as is, and the message is shown and logged. Requires errorPanel, which
		// init checks before calling.
		errorPanel.setVisible(true);
		if (wizardContent != null) {
			wizardContent.setDisabled(true);
		}
		if (prevButton != null) {
			prevButton.setDisabled(true);
		}
		if (nextButton != null) {
			nextButton.setDisabled(true);
		}
		if (finishButton != null) {
			finishButton.setDisabled(true);
		}
		// The panel text is message 21000 looked up for English, followed by the exception text in
		// parentheses.
		String prefix = Messages.getLocalizedMessage(new Locale[] {Locale.ENGLISH}, 21000);
		prefix += " (" + e.getMessage() + ")";

		errorPanel.setTitle(prefix);		
		(new Message(Message.ERROR, getPrimaryName(), 21000,
					 null, e)).send();
	}

	private void showErrorOnPanelAndLog(Exception e) {
		// For recoverable errors from page hooks: the message is shown, navigation stays enabled,
		// and the exception is logged under getPrimaryName.
		showMessageOnPanel(e.getMessage());
		(new Message(Message.ERROR, getPrimaryName(), e)).send();
	}
	private void showMessageOnPanel(String message) {
		errorPanel.setVisible(true);
		errorPanel.setTitle(message);
		// A refresh failure is ignored so it does not replace the error being reported.
		try {
			changed();
		} catch (ModelException me) {				
		}
	}

	private void hideErrorPanel() {
		errorPanel.setVisible(false);
		// As above, a refresh failure is ignored so a successful step is not turned into an error.
		try {
			changed();
		} catch (ModelException me) {
		}
	}

	protected String getPrimaryName() {
		// Used as the log source, as the summary caption prefix and as a parameter of page error
		// messages.
		return "Admin Tool Wizard";
	}

	public Style getTitleStyle() {
		Style style = new Style();
		style.setBold(true);
		style.setFontSize(12);
		style.setFont("Helvetica");
		return style;
	}

	/**
	 * Bold red text with a red border of width 1 on all four sides, applied to the error panel in
	 * init.
	 */
	public Style getErrorStyle() {
		Style style = new Style();
		style.setBold(true);
		style.setFontSize(10);
		style.setFont("Helvetica");
		style.setForegroundColor("red");

		style.setBorderStyle(0);
		style.setBorderColor("red");
		style.setBorderWidth(1);
		style.setTopBorderEnabled(true);
		style.setBottomBorderEnabled(true);
		style.setLeftBorderEnabled(true);
		style.setRightBorderEnabled(true);

		return style;
	}

	public Style getCaptionStyle() {
		// Used by WizardSummaryPage for its caption.
		Style style = new Style();
		style.setBold(true);
		style.setFontSize(10);
		style.setFont("Arial");
		return style;
	}

	/**
	 * Creates the default summary page on the first call; if an override returns null instead,
	 * executeTool runs the tool but leaves the last page shown.
	 */
	protected WizardSummaryPage getSummaryPage() {
		if (summaryPage == null) {
			summaryPage = new WizardSummaryPage("Execution Summary",this);
		}
		return summaryPage;
	}

	/**
	 * Fetched by the summary page's constructor, so it must be available when init calls
	 * getSummaryPage.
	 */
	public abstract AdminToolBean getAdminBean();
	/**
	 * Called once by init; each returned page is initialised in order and the first one is shown.
	 */
	protected abstract WizardPage[] getPages();

	protected abstract WizardController getWizardController();

	/**
	 * Called after the last page's actionNextPage succeeds; throwing keeps the wizard on the last
	 * page with the message shown.
	 */
	protected abstract void actionExecute()
		throws AdminToolException;
}
