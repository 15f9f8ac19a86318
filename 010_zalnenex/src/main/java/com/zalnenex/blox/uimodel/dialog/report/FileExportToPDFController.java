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
import com.zalnenex.server.bloxcontext.HttpServletBloxSession;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.ObjectComparator;

import java.util.Arrays;
import java.util.Locale;

import javax.servlet.http.HttpSession;

public class FileExportToPDFController extends DialogController {
	private ModelEvent event;
	private Printable printJob;
	private String bloxNames;
	private String appName;
	private Session zalnenexSession;
	private Grid grid;	
	protected RadioButton landscapeRadioButton; 
	protected RadioButton portraitRadioButton; 
	protected DropDownList pageSizeList; 
	protected DropDownList themesList;
	protected Static customStatic;
	protected Static themesStatic;
	private ComponentContainer colBreakSubContainer;
	private CheckBox repeatRowHeader;
	private SpinnerButton fitPageButton;
	private ListBox availableColumns;
	private ListBox breakAfterColumns;
	private Button addBreakButton;
	private Button removeBreakButton;
	private String[] fullColumnList;
	private int[] posArray;  
	private ComponentContainer customSizeContainer;
	private RadioButton fitPageChoice;
	private RadioButton setSizeChoice;
	private SpinnerButton chartWidthButton;
	private SpinnerButton chartHeightButton;

	public FileExportToPDFController(Dialog dialog, ModelEvent event, Session ubxSession, Grid ubxGrid, String appName, String bloxNames) 
	throws ReportException, ModelException{
		super(dialog);
		this.event = event;
		this.bloxNames = bloxNames;
		this.appName = appName;
		this.zalnenexSession = ubxSession;
		this.grid = ubxGrid;
		// createPrintJob reads bloxNames through isMultiBlox, so the fields must be assigned
		// before this call, and init must run after it because setup reads printJob.
		printJob = this.createPrintJob(ubxSession, appName, bloxNames);
		init();
	}
	
	public FileExportToPDFController(Dialog dialog, ModelEvent event, BloxSession bloxSession, Grid grid, String appName, String bloxNames) 
	throws ReportException, ModelException{
		this(dialog,event,SessionManager.findSessionByBloxSession(bloxSession),grid,appName,bloxNames);
	}
	
	public FileExportToPDFController(Dialog dialog, ModelEvent event, HttpSession httpSession, Grid grid, String appName, String bloxNames) 
	throws ReportException, ModelException{
		this(dialog,event,new HttpServletBloxSession(httpSession),grid,appName,bloxNames);
	}
 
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
	
	public void initGridTab() throws ReportException, ModelException {
		repeatRowHeader = dialog.getCheckBox("repeatRowHeader");
		fitPageButton = dialog.getSpinnerButton("fitNPageSpinnerButton");
		availableColumns = dialog.getListBox("availableColumns");
		breakAfterColumns = dialog.getListBox("breakAfterColumns");
		addBreakButton = dialog.getButton("addColumnBreak");
		removeBreakButton = dialog.getButton("removeColumnBreak");
		// The column-break sub-container is taken as the grandparent of the available-columns
		// list, so the resource layout must keep that nesting.
		colBreakSubContainer = (availableColumns.getParent().getParent());
		//if a grid exists, disable or enable the colBreakSubContainer
		if (grid == null || !grid.isVisible())
			colBreakSubContainer.setDisabled(true);
		else 
			initAvailableColumns();
	}
	
	public void initChartTab() throws ReportException, ModelException {
		chartWidthButton = dialog.getSpinnerButton("chartWidthSpinnerButton");
		chartHeightButton = dialog.getSpinnerButton("chartHeightSpinnerButton");
		fitPageChoice = dialog.getRadioButton("fitPageChoice");
		setSizeChoice = dialog.getRadioButton("setSizeChoice");
		// The custom size container is the grandparent of the width spinner and starts disabled
		// until the set-size choice is clicked.
		customSizeContainer = (chartWidthButton.getParent().getParent());
		
		//disabled this container first
		customSizeContainer.setDisabled(true);
	}
	
	private void initAvailableColumns(){
		int colNum = grid.getColumnCount();
		int headerNum = grid.numberOfRowHeaderColumns();
		int headerRowNum = grid.numberOfColumnHeaderRows();
		// Each array holds one slot per non-header column; with 10 columns and 2 row-header
		// columns there are 8 slots.
		fullColumnList = new String[colNum-headerNum];
		posArray = new int[colNum-headerNum];
		for (int i=headerNum; i<colNum; i++){
			GridColumn gridColumn = grid.getColumn(i);
			StringBuffer buffer = new StringBuffer();
			for (int r=0; r<headerRowNum; r++){
				GridCell cell = (GridCell)gridColumn.get(r);
				if (r>0) buffer.append(", ");
				// The caption joins the column header rows with ", ", for example "2004, Q1" for
				// two header rows.
				buffer.append(cell.getValue());
			}
			availableColumns.add(buffer.toString());
			fullColumnList[i-headerNum]=buffer.toString();
			// A 1 means the column is still available, and a 0 means a break follows it.
			posArray[i-headerNum]=1;
		}
	}
	
	public Printable getPrintable() throws PrintProcessorException {
		return printJob;
	}
	/**
	 * Creates a print job.
	 * @throws ReportException 
	 */
	protected Printable createPrintJob(Session zalnenexSession, String appName, String bloxNames) throws ReportException, ModelException {
		PDFSession renderSession = zalnenexSession.getPdfSession();
        Printable mainPrintJob;
        // With several blox the shared session print job is used; otherwise the print job of the
        // single named blox in this application's context is used.
        if(this.isMultiBlox()){
        	mainPrintJob = renderSession.getSessionPrintJob();        	
        }else{
            BloxContext context = zalnenexSession.getBloxContextByApplicationName(appName);
            if(context == null){
               // Without a context for the application, a ReportException is thrown with the
               // application name as its argument.
               throw new ReportException(-15034,new String[] {appName});
            }
            AbstractBlox ubxBlox = (AbstractBlox)context.getBlox(bloxNames);            
            mainPrintJob = renderSession.findPrintJob(ubxBlox);
        }        
        return mainPrintJob;
	}
	
	/**
	 * Sets up the dialog.
	 */
	protected void setup() throws ReportException, ModelException {		
		String pageSize = printJob.getPageType();		
		
		if (printJob.isLandscape())
			landscapeRadioButton.setChecked(true);
		else
			portraitRadioButton.setChecked(true);
				
		// Set up the Theme list
		setupThemes();
		
		// Add the custom page size entry when the print job uses one.
		if( "Custom".equalsIgnoreCase(pageSize) ){
			// "Custom" is added only when the print job already uses it, and the orientation is
			// locked because the custom width and height are fixed.
			pageSizeList.add("Custom");		
			customStatic.setTitle(getCustomPageSize());
			landscapeRadioButton.setDisabled(true);
			portraitRadioButton.setDisabled(true);
		}

		// When the page size is not in the list, a message is sent instead and nothing is
		// selected.
		selectDropDownListItem(pageSizeList,pageSize);
		addInputFields();
        
	}
	
	/**
	 * Fills the theme list and selects the current theme.
	 * @throws ReportException 
	 */
	protected void setupThemes() throws ReportException, ModelException {
		if( !printJob.isThemeListEnabled() ){
			themesList.setVisible(false);
			themesStatic.setVisible(false);
			dialog.changed();
			return;
		}
		
 	// Get theme names
      String[] themeNames = RenderManager.getRenderManager().getThemeNames();
 	// Sort theme names
      Locale locale = this.getLocale();
      
      // A locale-aware comparator is used when a locale is known; otherwise the names are sorted
      // in natural String order.
      if(locale != null){
    	  Arrays.sort(themeNames,ObjectComparator.getStringComparator(locale));
      }else{
          Arrays.sort(themeNames);
      }
 	// Put in the Theme list.
      for (int i = 0; i < themeNames.length; i++) {
      	RenderManager.getRenderManager().getTheme(themeNames[i]);
      	themesList.add(themeNames[i]);
      }
      String theTheme = this.getTheme();
      selectDropDownListItem(themesList,theTheme);
	}

	/**
	 * Returns the name of the current theme.
	 */
	protected String getTheme() throws ModelException{
		Theme theme = ((BloxModel)event.getComponent().getDispatcher().getTopLevelContainer()).getAppliedTheme();
		if( theme == null ){
			// When no theme is applied to the model, the print job's own theme is used.
			theme = RenderManager.getRenderManager().getTheme(printJob.getTheme());
		}
		return theme.getName();
	}

	/**
	 * Add all the input fields into the GroupBox.
	 */
	protected void addInputFields() throws ModelException {
		GroupBox inputFieldsGroupBox = dialog.getGroupBox("inputFieldsGroup");
		PDFDialogInput[] inputs = printJob.getPDFDialogInputs();
		int numberOfInputs = (inputs == null) ? 0 : inputs.length;
		// A missing group box is reported by a message, and the dialog is shown without input
		// fields.
		if (inputFieldsGroupBox == null){
			new Message(Message.WARNING, "FileExportToPDFController", 15008).send();
			return;
		}else if (numberOfInputs == 0){
			inputFieldsGroupBox.setVisible(false);
			dialog.changed();
			return;
		}
		Edit inputField;
		ComponentContainer inputContainer; 
		Static caption;
		int index = 0;		
		//add the name and edit field as a pair
		for (int i=0; i<inputs.length; i++){
			PDFDialogInput input = inputs[i];
			
			inputField = new Edit(input.getDisplayName(),input.getValue());			
			inputContainer = new ComponentContainer("inputContainer"+i);
			caption = new Static(input.getDisplayName()+":");
			caption.setWidth(125);
			caption.setAlignment(3);
			inputField.setWidth(215);
			inputField.setDisabled(false);
			inputContainer.setLayout(new HorizontalLayout());
			inputContainer.add(caption);
			inputContainer.add(new Spacer(0,5));
			inputContainer.add(inputField);
			// Each input takes two slots, a spacer followed by its row, inserted from the top in
			// order.
			inputFieldsGroupBox.insert(index++,new Spacer(5,0));
			inputFieldsGroupBox.insert(index++,inputContainer);			
		}
		//enlarge the dialog accordingly
		int height = dialog.getHeight();
		if (inputs.length > 2){
			// Two inputs fit the default height; each further input adds 28, plus a fixed 35. For
			// 4 inputs this is 35 + 2*28 = 91.
			dialog.setHeight(height + (35+(inputs.length-2)*28));
			inputFieldsGroupBox.changed();
			inputFieldsGroupBox.getParent().changed();
			dialog.changed();
		}
	}
	
	/**
	 * If the custom size is used for the current printJob, this getCustomPageSize displays the 
	 * page-size in the format of "width x height".
	 */
	private String getCustomPageSize(){
		String height = this.printJob.getHeightValue();
		String width = this.printJob.getWidthValue();
		return width + " x " + height;
	}
	
	/**
	 * Selects the value in a DropDownList.
	 * @param ddList The DropDownList component.
	 * @param value The value from ddList to select.
	 * @throws ReportException 
	 */
	private void selectDropDownListItem(DropDownList ddList, String value) throws ReportException{
		for (int i = 0; i < ddList.size(); i++) {
			String val = ddList.get(i);
			// The match ignores case, and the first matching entry is selected.
			if (val.equalsIgnoreCase(value)) {
				ddList.setSelected(i);
				return;
			}
		}
		Message msg = new Message(Message.WARNING, "FileExportToPDFController", -15019, new Object[]{value});
		msg.send();
	}
	
	/**
	 * Pass values from the dialog to the Printable object.
	 */
	protected void passValuesToPrintJob() {
		String pageSize = pageSizeList.getLabel(pageSizeList.getSelected());
		// A custom size that was already set is kept. The size, orientation and theme are
		// rewritten only when the selection is not "Custom" or the job was not custom.
		if( !pageSize.equalsIgnoreCase("Custom") || !printJob.getPageType().equalsIgnoreCase("Custom")  ){ //we're resetting our printed page size
			try {
				printJob.setSizeValue(pageSize);
				// now for the orientation
				printJob.setLandscape(landscapeRadioButton.isChecked());
				if( themesList.isVisible() )
					printJob.setTheme(themesList.getLabel(themesList.getSelected()));
			}
			catch( Exception ex ){
				// A failure here is printed and ignored, so actionOk still goes on.
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Pass values from the grid tab of the modal dialog to the Printable object.
	 */
	protected void passGridTabSetting(){
		if (repeatRowHeader.isChecked()){
			printJob.setRepeatRowHeader(true);
		}else{
			printJob.setRepeatRowHeader(false);
		}
		
		printJob.setNumPages(fitPageButton.getValue());
		if (grid != null && grid.isVisible())
			printJob.setPosArray(posArray);
	}
	
	/**
	 * Pass values from the chart tab of the modal dialog to the Printable object.
	 */
	protected void passChartTabSetting(){
		printJob.setChartFitPage(fitPageChoice.isChecked());
		printJob.setChartWidth(chartWidthButton.getValue());
		printJob.setChartHeight(chartHeightButton.getValue());
	}
	
	/**
	 * Pass values from the input field propert edit box to the Printable object.
	 */
	protected void passInputFieldValues() {
		PDFDialogInput[] inputs = printJob.getPDFDialogInputs();
		if (inputs == null || inputs.length == 0) return;
		for (int i=0; i<inputs.length; i++){
			PDFDialogInput input = inputs[i];
			// The Edit is found by display name, because addInputFields named each field that way;
			// two inputs with the same name would map to one field.
			Edit edit = dialog.getEdit(input.getDisplayName());
			if (edit == null) continue;
			input.setValue(edit.getValue());
		}
	}
	
	/**
	 * Handles the Ok button.
	 */
	public void actionOk() {
		boolean _serverAvail = false;
		try {
			// When the print processor is not available, the dialog is cancelled and nothing is
			// passed to the job.
			_serverAvail = ExportToPDF.serverAvailable( Server.getServer().getPrintProcessor(), event);
		}
		catch( Exception ex ){
			ex.printStackTrace();
			throw new ServerBloxRuntimeException(ex);
		}
		if (!_serverAvail) { //server's down
			super.actionCancel();
			return;
		}
		//pass the modified values from the dialog to the Print Job object
		passInputFieldValues();
		passGridTabSetting();
		passChartTabSetting();
		// The input values and tab settings are passed before the command is sent, so the opened
		// PDF window reflects them.
		passValuesToPrintJob();
		
		//Send the JavaScript to the client to open the PDF...
		String command = null;
		ApplicationManager appManager = null;
		try {
			appManager = (ApplicationManager) ServiceManager.getService(
					ServiceManager.SVC_APPMGR, null );
			Application app = appManager.getApplication(appName);
			// The names are put between single quotes in the JavaScript call as they are, so a
			// quote in them would end the string early.
			command = "pdfWindow('" + bloxNames + "','" + app.getPrimaryName() + "','" + app.getContextPath() + "')";
		}
		catch (Exception ex) {
			throw new ServerBloxRuntimeException( ex );
		}
        try {
            event.getComponent().getDispatcher().sendClientCommand(command);
        } catch (ModelException e) {
            e.printStackTrace();
        }
		//close the dialog
		super.actionOk();
	}
	
	/**
	 * Handles the user-click on the rad-button "fit to the client's window".
	 */
	public void actionFitPageChoice() {
		//disabled the customSizeContainer such that user cannot tinker with the spinner buttons
		customSizeContainer.setDisabled(true);
		try {
			customSizeContainer.changed();
		} catch (ModelException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the user-click on the rad-button "fit to set size".
	 */
	public void actionSetSizeChoice() {
		//enable the customSizeContainer such that user can set the spinner buttons
		customSizeContainer.setDisabled(false);
		try {
			customSizeContainer.changed();
		} catch (ModelException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates the landscape/portrait buttons and the custom size label
	 * when the page-size selection changes.
	 * @throws Exception 
	 */
	public boolean handleSelectionChangedEvent(SelectionChangedEvent selectionEvent) throws Exception {
		if (selectionEvent.getComponent() == pageSizeList) {
			String selectedPageSize = pageSizeList.getLabel(pageSizeList.getSelected());
			if( selectedPageSize.equalsIgnoreCase("Custom") ){
				customStatic.setVisible(true);
				landscapeRadioButton.setDisabled(true);
				portraitRadioButton.setDisabled(true);
			}
			else{
				landscapeRadioButton.setDisabled(false);
				portraitRadioButton.setDisabled(false);
				customStatic.setVisible(false);
			}		
			
			landscapeRadioButton.changed();
			portraitRadioButton.changed();
			customStatic.getParent().changed();
			return false;
		}
		return false;
	}
	
	/**
	 * Updates the value of column-break.
	 * Triggers the spinner-value change.
	 */
	public void actionAddColumnBreak() throws Exception {
		int selectedIndex = availableColumns.getSelected();
		if (selectedIndex == -1) return;
		//find the right position of this selected index
		int count=0;
		for (int i=0; i<posArray.length; i++){
			if (posArray[i]==1){
				// selectedIndex counts only the entries still available, so the loop maps it to
				// the slot of the matching 1.
				if (count==selectedIndex){
					posArray[i]=0;
					break;
				}
				count++;
			}
		}
		
		//trigger the spinner by incrementing on its current number
		int spinnerNumber = breakAfterColumns.size()+1;
		// The new value is the break count plus 2, which equals the page count after this break is
		// added.
		fitPageButton.setValue(++spinnerNumber);
		fitPageButton.changed();
		this.populateLists();
		availableColumns.changed();
		breakAfterColumns.changed();
	}
	
	/**
	 * Updates the removal of column-break.
	 * Triggers the spinner-value change.
	 */
	public void actionRemoveColumnBreak() throws Exception {
		int selectedIndex = breakAfterColumns.getSelected();
		if (selectedIndex == -1) return;
		//find the right position of this selected index
		int count=0;
		for (int i=0; i<posArray.length; i++){
			if (posArray[i]==0){
				if (count==selectedIndex){
					posArray[i]=1;
					break;
				}
				count++;
			}
		}
		
		//trigger the spinner by decrementing on its current number
		int spinnerNumber = breakAfterColumns.size()+1;
		// The new value equals the current break count, which is the page count after this break
		// is removed.
		fitPageButton.setValue(--spinnerNumber);
		fitPageButton.changed();
		this.populateLists();
		availableColumns.changed();
		breakAfterColumns.changed();
	}
	
	/**
	 * Handles the changes specifically in the spinner-button.
	 */
	public boolean handleContentsChangedEvent(ContentsChangedEvent event) throws Exception {
		Component sourceOfEvent = event.getComponent();
		if (sourceOfEvent == this.fitPageButton){
			if (grid != null && grid.isVisible()){			
				int numOfPage = ((SpinnerButton)sourceOfEvent).getValue();
				// A new spinner value replaces every manual break with the default layout spread
				// over numOfPage pages.
				posArray = ProcessorUtils.calculateDefaultPosArray(fullColumnList.length, numOfPage);
				this.populateLists();
				availableColumns.changed();
				breakAfterColumns.changed();
			}
			return true;
		}
		return false;
	}
	
	private void populateLists(){
		availableColumns.clear();
		breakAfterColumns.clear();
		int length = posArray.length;
		// Both lists are rebuilt from posArray in column order, so list indexes match the order of
		// the ones or zeros.
		for (int i=0; i<length; i++){
			if (posArray[i]==1)
				availableColumns.add(fullColumnList[i]);
			else
				breakAfterColumns.add(fullColumnList[i]);
		}
	}
	
	//this method checks if multiple Blox(es) is selected for export to PDF
	protected boolean isMultiBlox(){
		// Any comma in the names marks a multi-blox export.
		return (this.bloxNames.indexOf(",") >= 0);
	}
}
