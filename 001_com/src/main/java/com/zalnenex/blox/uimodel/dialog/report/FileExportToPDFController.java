/*
 * Drives the PDF export dialog. On construction it finds the print job for one blox or, when the
 * names contain a comma, the session-wide job. It then looks up the dialog's controls, fills the
 * grid column list and loads orientation, page size, themes and extra input fields from that job.
 * Event handlers keep the page-size, chart-size and column-break controls consistent while the
 * dialog is open, sharing posArray and fullColumnList, which hold one entry per non-header grid
 * column. On OK it copies every tab's settings back into the print job and sends the client a
 * pdfWindow command before closing.
 */
package com.zalnenex.blox.uimodel.dialog.report;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.ServerBloxRuntimeException;
import com.zalnenex.blox.pdfreport.PDFDialogInput;
import com.zalnenex.blox.pdfreport.Printable;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.SpinnerButton;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.internal.ExportToPDF;
import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.render.RenderManager;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.pdfreport.PDFSession;
import com.zalnenex.render.view.pdfreport.ReportException;
import com.zalnenex.server.Server;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.bloxcontext.HttpServletBloxSession;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.util.Message;
import com.zalnenex.util.ObjectComparator;

import java.util.Arrays;
import java.util.Locale;

import javax.servlet.http.HttpSession;

public class FileExportToPDFController extends DialogController {
	/**
	 * The event that opened the dialog; its component supplies the dispatcher used for the client
	 * command and for reaching the top-level blox model.
	 */
	private ModelEvent event;
	/**
	 * One blox name, or several separated by commas, which switches createPrintJob to the
	 * session-wide job.
	 */
	private String bloxNames;
	private Session zalnenexSession;
	private Printable printJob;
	private String appName;
	
	//General Tab
	protected RadioButton landscapeRadioButton;
	protected RadioButton portraitRadioButton;
	protected DropDownList pageSizeList;	
	protected DropDownList themesList;		
	protected Static customStatic;	
	protected Static themesStatic;	
	
	
	// Grid Tab	
	private ComponentContainer colBreakSubContainer;
	private CheckBox repeatRowHeader;
	private SpinnerButton fitPageButton;	
	private ListBox availableColumns;
	private ListBox breakAfterColumns;	
	private Button addBreakButton;
	private Button removeBreakButton;
			
	private Grid grid;
	/**
	 * Header label of each non-row-header grid column, indexed like posArray.
	 */
	private String[] fullColumnList;
	/**
	 * Per column, 1 keeps it in availableColumns and 0 lists it in breakAfterColumns as a page
	 * break. Both arrays stay null when the grid is absent or hidden.
	 */
	private int[]  posArray;

	// Chart Tab
	private ComponentContainer customSizeContainer;
	private RadioButton fitPageChoice;
	private RadioButton setSizeChoice;	
	private SpinnerButton chartWidthButton;
	private SpinnerButton chartHeightButton;
					
 	/**
 	 * Fields are assigned before createPrintJob because isMultiBlox reads bloxNames. printJob and
 	 * grid must also be set before init, since setup and the grid tab read them.
 	 */
 	public FileExportToPDFController(Dialog dialog, ModelEvent event, Session abSession, 
							 Grid grid, String appName, String bloxNames) throws ReportException, ModelException  {
		super(dialog);
		this.event = event;
		this.bloxNames = bloxNames;
		this.appName = appName;
		this.zalnenexSession = abSession;		
		this.grid = grid;
		this.printJob = createPrintJob(abSession, appName, bloxNames);
		init();		
	}
 	
	public FileExportToPDFController(Dialog dialog, ModelEvent event, BloxSession session, 
			 Grid grid, String appName, String bloxNames) throws ReportException, ModelException  {
		// The blox context must be a BloxContextImpl for this cast to succeed.
		this(dialog, event, ((BloxContextImpl)session.getBloxContext()).getSession(), grid, appName, bloxNames);
	}
	
	public FileExportToPDFController(Dialog dialog, ModelEvent event, HttpSession session, 
			 Grid grid, String appName, String bloxNames) throws ReportException, ModelException  {
		this(dialog, event, new HttpServletBloxSession(session), grid, appName, bloxNames);
	}
		
	/**
	 * The tab initialisers look up controls, and the grid tab also fills the column list. setup
	 * runs last because it writes into the controls they found.
	 */
	public void init() throws ReportException, ModelException {
		initGeneralTab();
		initGridTab();		
		initChartTab();
		setup();
	}
	
	public void initGeneralTab() throws ReportException, ModelException {
		landscapeRadioButton = dialog.getRadioButton("radioLandscape");
		portraitRadioButton = dialog.getRadioButton("radioPortrait");
		pageSizeList = dialog.getDropDownList("pageSize");
		themesList = dialog.getDropDownList("themes");
		customStatic = dialog.getStatic("customPageSize");
		themesStatic = dialog.getStatic("ThemesStatic");
	}
	
	public void initGridTab() throws ReportException, ModelException{
		repeatRowHeader = dialog.getCheckBox("repeatRowHeader");		
		fitPageButton = dialog.getSpinnerButton("fitNPageSpinnerButton");	
		availableColumns = dialog.getListBox("availableColumns");
		breakAfterColumns = dialog.getListBox("breakAfterColumns");
		addBreakButton = dialog.getButton("addColumnBreak");
		removeBreakButton = dialog.getButton("removeColumnBreak");
		// The grandparent of the column list is the block that is disabled as a whole when no
		// visible grid exists.
		colBreakSubContainer = availableColumns.getParent().getParent();

		if (grid != null && grid.isVisible()) {			
			initAvailableColumns();
		}
		else {
			colBreakSubContainer.setDisabled(true);	
		}
	}
	
	public void initChartTab() throws ReportException, ModelException {
		
		chartWidthButton = dialog.getSpinnerButton("chartWidthSpinnerButton");
		chartHeightButton = dialog.getSpinnerButton("chartHeightSpinnerButton");
		fitPageChoice = dialog.getRadioButton("fitPageChoice");
		setSizeChoice = dialog.getRadioButton("setSizeChoice");		
		// Custom width and height start disabled and are enabled only by actionSetSizeChoice.
		customSizeContainer = chartWidthButton.getParent().getParent();
		customSizeContainer.setDisabled(true);
	}
	
	/**
	 * Each label joins the column-header cell values from top to bottom with commas, e.g. header
	 * rows holding East and Sales give "East, Sales". With 6 columns and 2 row-header columns the
	 * arrays have 4 entries, for grid columns 2 to 5. All entries start at 1, so no break is set.
	 */
	private void initAvailableColumns() {
		int nColumns = grid.getColumnCount();
		int rhCols = grid.numberOfRowHeaderColumns();
		int chRows = grid.numberOfColumnHeaderRows();
		fullColumnList = new String[nColumns - rhCols];
		posArray = new int[nColumns - rhCols];
		for (int i = rhCols; i < nColumns; i++) {
			GridColumn gCol = grid.getColumn(i);
			StringBuffer colLabel = new StringBuffer();
			for (int j = 0; j < chRows; j++) {
				GridCell cell = (GridCell)gCol.get(j);
				if (j > 0) colLabel.append(", ");
				colLabel.append(cell.getValue());
			}
			availableColumns.add(colLabel.toString());
			fullColumnList[i - rhCols] = colLabel.toString();
			posArray[i - rhCols] = 1;
		}


	}
	
	public Printable getPrintable() throws PrintProcessorException {
		return printJob;
	}
	
//	 Event handler for OK button
	public void actionOk() {
			
		try {
			// If the print server is unavailable, the dialog is cancelled and nothing is copied
			// into the print job. A failure of the check itself is rethrown as a runtime
			// exception.
			if (!ExportToPDF.serverAvailable(Server.getServer().getPrintProcessor(), event)) {
				super.actionCancel();
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new ServerBloxRuntimeException(e);			
		}			
		// All dialog settings are copied into the print job before the client command is built and
		// sent.
		passInputFieldValues();
		passGridTabSetting();
		passChartTabSetting();
		passValuesToPrintJob();		
		String command;
		try {
			Application app = ((ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null))
			                                                               .getApplication(this.appName);
			// The command passes five string arguments: the blox names, the application's primary
			// name, its context path, a literal null and the session id.
			command = "pdfWindow('" + bloxNames + "','" + 
			  		   app.getPrimaryName() + "','" + app.getContextPath() + "','" + 
					   "null','" + zalnenexSession.getId() + "')";			
		}
		catch (Exception e) {
			throw new ServerBloxRuntimeException(e);
		}		
		try {		
			// A failure to send is only printed, and the dialog still closes through
			// super.actionOk.
			event.getComponent().getDispatcher().sendClientCommand(command);			
		} catch (ModelException e) {			
			e.printStackTrace();
		}		
		super.actionOk();
	}
	
	// Disable the custom Width & Height 
	public void actionFitPageChoice() {		
		customSizeContainer.setDisabled(true);
		try {
			// The container is flagged as changed after the state switch, as every control update
			// in this class is. A failure is only printed.
			customSizeContainer.changed();
		} catch (ModelException e) {
			e.printStackTrace();
		}		
	}
	
	// Enable the custom Width & Height	
	public void actionSetSizeChoice() {		
		customSizeContainer.setDisabled(false);
		try {
			customSizeContainer.changed();
		} catch (ModelException e) {
			e.printStackTrace();
		}		
	}
		

	/**
	 * Choosing Custom page size shows the width x height label and disables both orientation
	 * buttons; any other size re-enables them. Selection changes on other components are ignored,
	 * and the method returns false in every case.
	 */
	public boolean handleSelectionChangedEvent(SelectionChangedEvent ev) throws Exception {	
		if (ev.getComponent() == pageSizeList) {	
			if (pageSizeList.getLabel(pageSizeList.getSelected()).equalsIgnoreCase("Custom")) {
				customStatic.setVisible(true);					
				landscapeRadioButton.setDisabled(true);				
				portraitRadioButton.setDisabled(true);
			}
			else {
				landscapeRadioButton.setDisabled(false);
				portraitRadioButton.setDisabled(false);
				customStatic.setVisible(false);					
			}			
			landscapeRadioButton.changed();
			portraitRadioButton.changed();
			customStatic.getParent().changed();
		}	
		return false;
	}
	
	
	/**
	 * The selected index counts only entries still at 1, so the loop walks posArray counting 1s
	 * until it reaches that index. For example, posArray [1,1,0,1] with index 2 selected sets
	 * posArray[3] to 0.
	 */
	public void actionAddColumnBreak() throws Exception {
		int location = availableColumns.getSelected();
		if (location == -1) return;
		int actualLoc = 0;
		for (int i = 0; i < posArray.length; ++i) {
			if (posArray[i] == 1) {
				if (actualLoc != location) {
					actualLoc++;
				}
				else {
					posArray[i] = 0;
					break;
				}
			}
		}
		// The break count is read before the lists are rebuilt, so it excludes the new break, and
		// pages become old breaks plus 2. For example, 1 break before gives 3 pages, one more than
		// the new count of 2 breaks.
		int numPages = breakAfterColumns.size();
		numPages++;
		fitPageButton.setValue(++numPages);
		fitPageButton.changed();
		populateLists();		
		availableColumns.changed();
		breakAfterColumns.changed();
	}
	
	public void actionRemoveColumnBreak() throws Exception {
		// Mirrors actionAddColumnBreak: the selected index counts only 0 entries, and the matching
		// entry is set back to 1.
		int location = breakAfterColumns.getSelected();
		if (location == -1) return;
		int actualLoc = 0;
		for (int i = 0; i < posArray.length; ++i) {
			if (posArray[i] == 0) {				
				if (actualLoc != location) {
					actualLoc++;
				}
				else {
					posArray[i] = 1;
					break;
				}
			}			
		}
		// With the count taken before rebuilding, the +1 and -1 leave pages equal to the old break
		// count. For example, removing one of 2 breaks gives 2 pages, one more than the single
		// break left.
		int numPages = breakAfterColumns.size();
		numPages++;
		fitPageButton.setValue(--numPages);
		fitPageButton.changed();
		populateLists();		
		availableColumns.changed();
		breakAfterColumns.changed();
			
	}
	
	
	public boolean handleContentsChangedEvent(ContentsChangedEvent ev) throws Exception{
		Component comp = ev.getComponent();
		// Changing the page count replaces posArray with ProcessorUtils' default split for that
		// many pages, dropping any breaks chosen by hand. The spinner event counts as handled even
		// when no grid is shown.
		if (comp == fitPageButton) {
			if (grid != null && grid.isVisible()) {
				int nValue = ((SpinnerButton)comp).getValue();
				posArray = ProcessorUtils.calculateDefaultPosArray(fullColumnList.length, nValue);
				populateLists();
				availableColumns.changed();
				breakAfterColumns.changed();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Rebuilds both lists from posArray in column order, so each column appears in exactly one of
	 * them.
	 */
	private void populateLists() {
		availableColumns.clear();		
		breakAfterColumns.clear();
		int plen = posArray.length;
		for (int i = 0; i < plen; i++) {
			if (posArray[i] == 1) {
				availableColumns.add(fullColumnList[i]);						
			}
			else {
				breakAfterColumns.add(fullColumnList[i]);						
			}
		}
	}
	
	protected Printable createPrintJob(Session session, String appName, String bloxNames) 
															throws ReportException, ModelException {

		PDFSession pdfSession = session.getPdfSession();
		Printable thePrintable = null;
		// Multi-blox exports use the PDF session's shared print job. A single blox needs its
		// application's blox context, and a missing context raises a ReportException naming the
		// application.
		if (isMultiBlox()) { 		//multiblox
			thePrintable = pdfSession.getSessionPrintJob();
		}
		else {						//single blox	
			BloxContext bc = session.getBloxContextByApplicationName(appName);
			if ( bc == null ) {
				throw new ReportException(-15034, 
						new String[] {appName});
			}
			thePrintable = pdfSession.findPrintJob((AbstractBlox)bc.getBlox(bloxNames));
		
		}			
		return thePrintable;
	}
	
	/**
	 * Orientation comes from the print job. The Custom entry is added only when the job already
	 * uses a custom size, together with its width x height label, and orientation is then disabled
	 * as in the page-size handler.
	 */
	protected void setup() throws ReportException, ModelException {	
		
		String pageType = printJob.getPageType();
		
		if (printJob.isLandscape()) {
			landscapeRadioButton.setChecked(true);			
		}
		else {
			portraitRadioButton.setChecked(true);
		}
		
		//add all the themes
		setupThemes();
		
		if("Custom".equalsIgnoreCase(pageType)) {		
			pageSizeList.add("Custom");
			customStatic.setTitle(getCustomPageSize());
			landscapeRadioButton.setDisabled(true);
			portraitRadioButton.setDisabled(true);
		}		

		// A page type that matches no entry leaves the selection unchanged and sends a message.
		selectDropDownListItem(pageSizeList, pageType);
		addInputFields();
	}
	
	protected void setupThemes() throws ReportException, ModelException {
		
		// With the theme list turned off, both the list and its label are hidden, and
		// passValuesToPrintJob then skips the theme.
		if (!printJob.isThemeListEnabled()){			
			themesList.setVisible(false);
			themesStatic.setVisible(false);
			dialog.changed();
			return;
		}
		String[] themeNamesList = RenderManager.getRenderManager().getThemeNames();
		Locale locale = getLocale();
		// Names are sorted with the locale's string comparator when a locale is set, otherwise in
		// natural order.
		if (locale != null) 
			Arrays.sort(themeNamesList, ObjectComparator.getStringComparator(locale));
		else
			Arrays.sort(themeNamesList);
		for (int i=0; i<themeNamesList.length; i++){
			RenderManager.getRenderManager().getTheme(themeNamesList[i]); 
			themesList.add(themeNamesList[i]);
		}
		String lastTheme = getTheme();
		selectDropDownListItem(themesList, lastTheme );	
	}
	
	/**
	 * Prefers the print job's theme, then the blox model's applied theme. Returns an empty string
	 * when neither gives a name.
	 */
	protected String getTheme() throws ModelException {
		BloxModel blox = (BloxModel)event.getComponent().getDispatcher().getTopLevelContainer();		
		String lastTheme = printJob.getTheme();
		if ((lastTheme == null || lastTheme.length() == 0)){
			Theme t = blox.getAppliedTheme();
			if (t == null ) 
				t = RenderManager.getRenderManager().getTheme(lastTheme);
			if (t!= null)
				lastTheme = t.getName();
		}
		return (lastTheme != null ? lastTheme: "");
	}
	
	protected void addInputFields() throws ModelException {

		GroupBox g = dialog.getGroupBox("inputFieldsGroup");
		PDFDialogInput[] inputs = printJob.getPDFDialogInputs();
		// A null input array counts as empty, which hides the group.
		int len = (inputs == null) ? 0: inputs.length;		
		if (g == null) {
			new Message(5, "FileExportToPDFController", 15008).send();
			return;
		}
		if (len == 0) {
			g.setVisible(false);
			dialog.changed();
			return;
		}
		int index = 0;
		int startingIndex = 0;		
		for (int i = 0; i < inputs.length;i++) {
			PDFDialogInput currentInput = inputs[i];
			
			// Each edit is named by the input's display name, which passInputFieldValues uses to
			// find it again.
			Edit e = new Edit(currentInput.getDisplayName(), currentInput.getValue());
			ComponentContainer container = new ComponentContainer("inputContainer" + i);
			Static s = new Static(currentInput.getDisplayName()+":");
			s.setWidth(125);
			s.setAlignment(3);
			e.setWidth(215);
			e.setDisabled(false);									
			container.setLayout(new HorizontalLayout());
			container.add(s);
			container.add(new Spacer(0,5));
			container.add(e);
			
			// Insert positions run 0, 1, 2 and so on, so each input adds a spacer and then its
			// row. All rows land before the group's existing children, in input order.
			g.insert(startingIndex + index, new Spacer(5,0));				
			index++;		
			g.insert(startingIndex + index, container);
			index++;			
		}	
		// Only inputs beyond two grow the dialog: 4 inputs add 35 + 2 * 28 = 91 pixels.
		int originalHeight = dialog.getHeight();
		// when len>2, grow the dialog by 35 + 28 * (len-2) pixels
		if (len>2) {			
			dialog.setHeight(originalHeight + (35 + (len-2) * 28));			

			g.changed();			
			g.getParent().changed();
			dialog.changed();
			
		}		
	}
	
	private String getCustomPageSize() {
		String hv = printJob.getHeightValue();	
		String wv = printJob.getWidthValue();	
		// Width comes first, e.g. width 8 and height 11 give "8 x 11".
		return wv + " x " + hv;
	}
		
	 // Selects a dropdown list item
	private void selectDropDownListItem(DropDownList list, String type) throws ReportException{
		// Matches case-insensitively and selects the first match.
		for (int i = 0; i < list.size(); i ++) {
			if (list.get(i).equalsIgnoreCase(type)) {			
				list.setSelected(i);
				return;
			}
		}
		// No item matched
		new Message (5, "FileExportToPDFController", -15019, new Object[] {type}).send();		
	}
	
	protected void passValuesToPrintJob() {		
		String sv = pageSizeList.getLabel(pageSizeList.getSelected());		
		// Size, orientation and theme are written unless both the chosen size and the job's
		// current page type are Custom; in that case the job keeps all its existing values.
		// Failures are only printed.
		if (! sv.equalsIgnoreCase("Custom") || 
				!printJob.getPageType().equalsIgnoreCase("Custom")) {
			try {			
				printJob.setSizeValue(sv);		
				printJob.setLandscape(landscapeRadioButton.isChecked());				
				if (themesList.isVisible())
					printJob.setTheme(themesList.getLabel(themesList.getSelected()));
			}
			catch (Exception e) {
				e.printStackTrace();
			}	
		}	
	}
	
	/**
	 * The page count is always written, but the column positions only when a visible grid produced
	 * them.
	 */
	protected void passGridTabSetting() {  
		// Get the value of the checkbox for if we want to repeat the Row Header			
		if (repeatRowHeader.isChecked()){
			printJob.setRepeatRowHeader(true);
		}else
			printJob.setRepeatRowHeader(false);
		// set the num of pages
		printJob.setNumPages(fitPageButton.getValue());
		// set the pos array
		if (grid != null && grid.isVisible())
			printJob.setPosArray(posArray);
	}
	
	protected void passChartTabSetting() {
		printJob.setChartFitPage(fitPageChoice.isChecked());
		// Width and height are written even when fit-to-page is chosen.
		printJob.setChartWidth(chartWidthButton.getValue());
		printJob.setChartHeight(chartHeightButton.getValue());		
	}
	
	
	protected void passInputFieldValues() {		
		PDFDialogInput[] inputs = printJob.getPDFDialogInputs();
		if (inputs == null || inputs.length == 0) return;		
		// An input whose edit cannot be found keeps its previous value.
		for (int i = 0; i < inputs.length;i++) {
			PDFDialogInput currentInput = inputs[i];
			Edit e = dialog.getEdit(currentInput.getDisplayName());
			if (e != null) {
				currentInput.setValue(e.getValue());		
			}
		}
	}
	
	
	/**
	 * Any comma in the names means multiple blox.
	 */
	protected boolean isMultiBlox() {
    	return (bloxNames.indexOf(",") < 0 ? false : true);		
	}
}
