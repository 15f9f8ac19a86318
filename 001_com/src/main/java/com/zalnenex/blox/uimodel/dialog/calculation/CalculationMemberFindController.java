/*
 * Drives a dialog that builds a member-search expression such as Child(...), Gen(...) or
 * Find(...), optionally wrapped in Not(...), and writes it into a calculation edit field. The
 * constructor parses the incoming expression into a search object and its inner argument.
 * synchronize then fills the lists, preselects the function radio, member or generation from that
 * parse, and installs listeners on the dimension list and the generation spinner. Each radio
 * action goes through functionHandler, which records the function name, rebuilds
 * currentSearchFunction and shows the matching panel. actionOk reads currentFunction,
 * currentSearchFunction and the panel controls to assemble the text, then splices it into the
 * field at the stored range or at the caret.
 */
package com.zalnenex.blox.uimodel.dialog.calculation;

import com.zalnenex.blox.data.MetaData;
import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Level;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ListComponent;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.SpinnerButton;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.search.Child;
import com.zalnenex.util.search.ChildSearch;
import com.zalnenex.util.search.Descendants;
import com.zalnenex.util.search.Find;
import com.zalnenex.util.search.Gen;
import com.zalnenex.util.search.Leaf;
import com.zalnenex.util.search.MemberSearch;
import com.zalnenex.util.search.Not;

import java.util.Locale;

public class CalculationMemberFindController extends DialogController{

    /**
     * Field that receives the built expression in actionOk.
     */
    private Edit editField;
    private IDataProducingPeer dataPeer;
    private String dimension;
    /**
     * Start of the range in editField that actionOk replaces, with endInsert as its exclusive end
     * as used with substring; a negative value means the text is inserted at the caret instead.
     */
    private int startInsert;
    private int endInsert;
    private ResultSet rs;
    /**
     * Search object for the chosen function; actionOk tests its type to decide which controls
     * supply the argument.
     */
    private MemberSearch currentSearchFunction;
    /**
     * Name of the chosen function, written verbatim before the opening parenthesis of the result;
     * it stays null until a function is selected.
     */
    private String currentFunction;
    /**
     * Text between the first '(' and the last ')' of the incoming expression, or null when there
     * is no such pair.
     */
    private String args;
    /**
     * Set in synchronize, and generationTypeHandler reads it, so synchronize must run before the
     * spinner's listener can fire.
     */
    private SpinnerButton generationSpinner;
    private MetaData metaData;
    private boolean enableFind;


    public CalculationMemberFindController(Dialog dialog, IDataProducingPeer peer, Edit editField, String dimension, int startInsert, int endInsert, ResultSet rs, MetaData metaData, String args, boolean enableFind) throws Exception {
        super(dialog);
        this.editField = editField;
        this.dataPeer = peer;
        this.dimension = dimension;
        this.rs = rs;
        this.metaData = metaData;
        this.startInsert = startInsert;
        this.endInsert = endInsert;
        this.enableFind = enableFind;
        // Example: "Child(Market)" gives brace1 5 and brace2 12, so args becomes "Market". brace1
        // must be above zero, so text that starts with '(' leaves args null.
        currentSearchFunction = MemberSearch.findMemberSearch(args, 0);
        if(args != null) {
            int brace1 = args.indexOf('(');
            int brace2 = args.lastIndexOf(')');
            if(brace1 > 0 && brace2 > brace1) {
                this.args = args.substring(brace1+1, brace2);
            }
        }
    }
    public void synchronize() throws Exception{
        DropDownList dimList = getDialog().getDropDownList("findDimList");
        generationSpinner = getDialog().getSpinnerButton("searchGenerationSpinner");

        // When Find is disabled, its radio button is removed from its parent so it cannot be
        // chosen.
        if (!enableFind) {
        	RadioButton findRadioButton = getDialog().getRadioButton("Find");
        	findRadioButton.getParent().remove(findRadioButton);
        }

        // The lists are filled before the preselection below, because selectMember searches the
        // rows of SearchMemberList.
        populateSearchLists();

        if(currentSearchFunction != null) {
            // For a negated expression such as "Not(Child(Market))", args holds "Child(Market)" at
            // this point. The search is re-resolved from that text and args is stripped once more
            // to "Market", so the branches below see the inner function.
            if(currentSearchFunction instanceof Not){
                getDialog().getCheckBox("not").setChecked(true);
                currentSearchFunction = MemberSearch.findMemberSearch(args, 0);
    
                if(args != null) {
                    int brace1 = args.indexOf('(');
                    int brace2 = args.lastIndexOf(')');
                    if(brace1 > 0 && brace2 > brace1) {
                        args = args.substring(brace1+1, brace2);
                    }
                }
            }
    
            if(currentSearchFunction instanceof Child) {
                selectFunction("Child");
                selectMember(args);
            }
            else if(currentSearchFunction instanceof Descendants) {
                selectFunction("Descendants");
                selectMember(args);
            }
            else if(currentSearchFunction instanceof Find) {
                selectFunction("Find");
            }
            else if(currentSearchFunction instanceof Gen) {
                selectFunction("Gen");
                // A missing or non-numeric argument makes parseInt throw NumberFormatException, as
                // parseInt(null) also does, and the spinner keeps its current value.
                try {
                    int gen = Integer.parseInt(args);
                    getDialog().getSpinnerButton("searchGenerationSpinner").setValue(gen);
                }
                catch(NumberFormatException e) {}
            }
            else if(currentSearchFunction instanceof Leaf) {
                selectFunction("Leaf");
                selectMember(args);
            }
        }
		// Changing the dimension reloads findMemberList; changing the spinner updates the level
		// label.
		dimList.setController(new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception {
				searchDimListHandler();
				return true;
            }
		});

        generationSpinner.setController(new Controller() {
            public boolean handleContentsChangedEvent(ContentsChangedEvent event) throws Exception {
                generationTypeHandler();
                return true;
            }
        });
    }
    /**
     * Checks the radio button named after the function and applies the same panel switch that the
     * user's action methods apply.
     */
    private void selectFunction(String function) throws Exception {
        getDialog().getRadioButton(function).setChecked(true);
        functionHandler(function);
    }
    /**
     * Selects the first row whose user object equals member; if no row matches, the selection is
     * left unchanged.
     */
    private void selectMember(String member) throws Exception {
        DropDownList memberList = getDialog().getDropDownList("SearchMemberList");
        for(int i = 0; i < memberList.getTotalRows(); i++){
            if(member.equals((String)memberList.getUserObject(i))){
                memberList.setSelected(i);
                break;
            }
        }
    }

    public void actionChild() throws Exception{
        functionHandler("Child");
    }
    public void actionDescendants() throws Exception{
        functionHandler("Descendants");    
    }
    public void actionFind() throws Exception{
        functionHandler("Find");
    }
    public void actionGen() throws Exception{
        functionHandler("Gen");
    }
    public void actionLeaf() throws Exception{
        functionHandler("Leaf");
    }

    /**
     * Shared by the five action methods and selectFunction. It records type, builds a search from
     * type plus "()" only to test its kind, and shows the panel for that kind while hiding the
     * others.
     */
    private void functionHandler(String type) throws Exception{
        currentFunction = type;
        ComponentContainer memberFindPanel = getDialog().getComponentContainer("memberFindPanel");
        Static funcInstructions = getDialog().getStatic("functionInstructions");
        ComponentContainer child = getDialog().getComponentContainer("childTypePanel");
        ComponentContainer gen = getDialog().getComponentContainer("searchGeneration");
        ComponentContainer find = getDialog().getComponentContainer("searchFindPanel");
        currentSearchFunction = MemberSearch.findMemberSearch(currentFunction +"()", 0);
        if (currentSearchFunction instanceof ChildSearch){
            gen.setVisible(false);
            find.setVisible(false);
            child.setVisible(true);
        }
        else if(currentSearchFunction instanceof Gen){
            child.setVisible(false);
            gen.setVisible(true);
            find.setVisible(false);
        }
        else if(currentSearchFunction instanceof Find){
            child.setVisible(false);
            gen.setVisible(false);
            // Each time the Find panel is shown, its member list is reloaded for the dimension
            // currently selected in findDimList.
            CalculationEditorController.loadMemberList(getDialog().getDropDownList("findMemberList"),
                                                       getSelectedListItem(getDialog().getDropDownList("findDimList")),
                                                       true, rs);
            find.setVisible(true);
        }
		// Upper-casing with Locale.ENGLISH keeps the key independent of the default locale; "Gen"
		// gives CALC_INSTRUCTIONS_GEN.
		String key = "CALC_INSTRUCTIONS_" + type.toUpperCase(Locale.ENGLISH);
        funcInstructions.setTitle(ZalneNex.getLocalizedString(dataPeer.getLocales(), key));
        funcInstructions.changed();
        memberFindPanel.changed();
        memberFindPanel.getParent().changed();
    }

    /**
     * Refills findMemberList with the members of the dimension now selected in findDimList; when
     * nothing is selected, "" is passed.
     */
    private void searchDimListHandler() throws Exception{
        CalculationEditorController.loadMemberList(getDialog().getDropDownList("findMemberList"),
                                                   getSelectedListItem(getDialog().getDropDownList("findDimList")),
                                                   true, rs);
    }

    /**
     * Prepopulate the dropDownList components in the dialog
     */
    private void populateSearchLists() {
        // A failure while loading the member list is swallowed, so the dimension and comparator
        // lists are still filled.
        try{
            CalculationEditorController.loadMemberList(getDialog().getDropDownList("SearchMemberList"), dimension, true, rs);
        }
        catch (Exception e) {}
        loadDimensionList(getDialog().getDropDownList("findDimList"));
        DropDownList dropDownList = getDialog().getDropDownList("comparatorList");
        // Each comparison string serves as both display text and user object, so actionOk appends
        // the string itself.
        for (int i = 0; i < Find.comparisons.length; i++){
            dropDownList.add(Find.comparisons[i],Find.comparisons[i]);
        }
    }

    /**
     * Load the list of available dimensions into the passed dropDownList
     * @param list
     */
    private void loadDimensionList(ListComponent list) {
        list.clear();
        // rs must be an MDBResultSet here; either axis may be null.
        Axis rows = ((MDBResultSet) rs).getAxis("rows");
        Axis columns = ((MDBResultSet) rs).getAxis("columns");

        AxisDimension principalDim = findDimension(dimension, rows);
        if (principalDim == null) {
            principalDim = findDimension(dimension, columns);
        }
        if (principalDim == null) {
            // principal dimension is not on any axis of this resultSet
            // therefore I dont know what dimensions can be used for filtering
            return;
        }

        // Only dimensions from the axis opposite the principal dimension are offered. A principal
        // dimension on rows lists the column dimensions, and one on columns lists the row
        // dimensions.
        if(rows != null){
            if (principalDim.getAxis() == columns) {
                for(int i=0; i < rows.getDimensionCount(); i++){
                    list.add(rows.getDimension(i).getDisplayName(), rows.getDimension(i).getUniqueName());
                }
            }
        }
        if(columns != null){
            if(principalDim.getAxis() == rows){
                for(int i=0; i < columns.getDimensionCount(); i++){
                    list.add(columns.getDimension(i).getDisplayName(), columns.getDimension(i).getUniqueName());
                }
            }
        }
    }

    /**
     * find in the passed axis a dimension whose name equals pName
     * @param pName
     * @param a
     */
    private AxisDimension findDimension(String pName, Axis a) {
        // A null axis holds no dimensions, so it gives no match.
        if (a == null) {
            return null;
        }
        for (int i = 0; i < a.getDimensionCount(); i++) {
            AxisDimension dim = a.getDimension(i);
            if (dim.isEqualDimension(pName)) {
                return dim;
            }
        }
        return null;
    }

    /**
     * Returns "" when nothing is selected, so callers can append the result without a null check;
     * otherwise it returns the row's user object, which must be a String.
     */
    public String getSelectedListItem(ListComponent list) {
        if(list.getSelected() < 0)
            return "";
        return (String)list.getUserObject(list.getSelected());
    }

    /**
     * The label is cleared first so an out-of-range value leaves no stale name. Spinner value n
     * shows levels[n-1] only when 0 < n < levels.length; e.g. with four levels, 3 shows levels[2]
     * while 4 leaves the label empty.
     */
    private void generationTypeHandler() throws Exception {
        String hier = "";

        Static levelLabel = getDialog().getStatic("levelName");
        levelLabel.setTitle("");

        int level = generationSpinner.getValue();
        // Resolves the field this.dimension; the local variable of the same name shadows it.
        Dimension dimension = ((MDBMetaData) metaData).resolveDimension(this.dimension);
        if(dimension != null){
            Level[] levels = dimension.getLevels();
            if ((levels != null) && (level > 0) && (level < levels.length)) {
                hier = levels[level-1].getName();
                levelLabel.setTitle(hier);
            }
        }
        levelLabel.changed();
    }

    /**
     * Example: Gen with spinner value 2 and Not checked gives "Not(Gen(2))".
     */
    public void actionOk(){
        StringBuffer member = new StringBuffer();

        if(getDialog().getCheckBox("not").isChecked()){
            member.append("Not(");
        }

        member.append(currentFunction);
        member.append('(');
        if (currentSearchFunction instanceof ChildSearch){
            member.append(getSelectedListItem(getDialog().getDropDownList("SearchMemberList")));
        }
        else if(currentSearchFunction instanceof Gen){
            member.append(getDialog().getSpinnerButton("searchGenerationSpinner").getValue());
        }
        else if(currentSearchFunction instanceof Find){
            // Find's argument is dimension:member followed directly by the comparator and the
            // typed value, with no separator between those last three.
            member.append(getSelectedListItem(getDialog().getDropDownList("findDimList")));
            member.append(':');
            member.append(getSelectedListItem(getDialog().getDropDownList("findMemberList")));
            member.append(getSelectedListItem(getDialog().getDropDownList("comparatorList")));
            member.append(getDialog().getEdit("findValue").getValue());
        }
        member.append(')');

        if(getDialog().getCheckBox("not").isChecked()){
            member.append(')');
        }

        try {
			int afterAdd = 0;
	    	
		    boolean trackCaret = editField.isTrackCaretPosition();
		    if(trackCaret) {
			    // The caret is clamped to the range 0 through the length of the current text
			    // before use.
			    int pos = editField.getCaretPosition();
			    if(pos < 0) {
				    pos = 0;
			    }
			    if(pos > editField.getValue().length()) {
				    pos = editField.getValue().length();
			    }
			    // Example of the replace branch: "a+X+b" with range 2..3 and "Gen(2)" gives
			    // "a+Gen(2)+b", with the caret at 8, right after the inserted text.
			    if(startInsert < 0) {
				    editField.insertText(pos, member.toString());
				    afterAdd = pos+member.toString().length();
			    }
			    else {
				    String oldExpr = editField.getValue();
				    StringBuffer newExpr = new StringBuffer();
				    newExpr.append(oldExpr.substring(0, startInsert));

				    newExpr.append(member.toString());
				    afterAdd = newExpr.length();

				    newExpr.append(oldExpr.substring(endInsert));
				    editField.setValue(newExpr.toString());
			    }
			    editField.setCaretPosition(afterAdd);
		    } else {
				// Without caret tracking, the whole field is replaced by the expression.
				editField.setValue(member.toString());
		    }

	        editField.changed();
        }
        catch(Exception e) {}

		// Any exception while editing the field is swallowed, so the base class's OK action still
		// runs.
		super.actionOk();
    }

}
