/*
 * Drives the calculations dialog, where the user keeps a list of calculated members
 * (multidimensional data) or calculated fields (relational data) and edits one at a time. The list
 * and its objects come from a DataBlox adapter over the data peer. The wizard has two pages: page
 * 0 is the list, and page 1 is a tabbed editor with General, expression and scope tabs. The
 * calculations array must stay in the same order as the CalculationList box, because
 * loadCalculation turns the list's selected index into an array index. synchronize must run before
 * any handler or action, since it stores the name edit, the tab container and the scope buttons in
 * fields. Finish on page 0 joins every calculation's string form and passes it to
 * setCalculatedMembers.
 */
package com.zalnenex.blox.uimodel.dialog.calculation;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.data.MetaData;
import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.data.calculation.CalcError;
import com.zalnenex.blox.data.calculation.CalcFunction;
import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.blox.data.calculation.CalcScope;
import com.zalnenex.blox.data.calculation.CalcScopeImpl;
import com.zalnenex.blox.data.calculation.CalcScopeItem;
import com.zalnenex.blox.data.calculation.CalcScopeItemImpl;
import com.zalnenex.blox.data.calculation.CalcVariable;
import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.data.calculation.CalculationImpl;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Level;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.blox.data.rdb.ResultColumn;
import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ListComponent;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.SpinnerButton;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.TabbedContainer;
import com.zalnenex.blox.uimodel.core.event.CaretPositionChangedEvent;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.internal.DataBloxAdapter;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.essbase.AbstractEssbaseConnection;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.calculator.ArithmeticExpression;
import com.zalnenex.util.search.MemberSearch;

import java.util.Vector;

/**
 * Controller for the Calculations dialog. Manages Calculated Member and Calculated Field definitions for the RDB and MDB UI models.
 */
public class CalculationEditorController extends DialogController {
    /**
     * Adapter built in the constructor over the data peer; every read of calculations and
     * metadata, and the final write of the calculated-member string, goes through it.
     */
    DataBlox dataBlox;
    /**
     * The calculation being edited. loadCalculation sets it from the list selection, or to null
     * when nothing is selected, and the handlers change it in place.
     */
    Calculation currentCalculation;
    int newCalculationCount = 1;
    /**
     * Calculated-member string captured at construction; saveCalculations writes it back when
     * setting the new string throws.
     */
    String oldCalcString;
    boolean essbase;
    IDataProducingPeer dataPeer;
    
    /**
     * The two wizard pages, read again from the "wizard" container on each loadCalculation; only
     * the page whose index equals currentPage is visible.
     */
    ComponentContainer[] pages = new ComponentContainer[2];
    /**
     * 0 is the list page, where Finish saves everything; 1 is the editor, where Next, Finish and
     * Close validate the current calculation and return to 0.
     */
    int currentPage = 0;

    /**
     * Kept in the same order as the CalculationList entries; insertIntoCalculationList and
     * removeFromCalculationList are always paired with the matching list box insert or remove.
     */
    Calculation[] calculations;
    boolean isMdb;
    /**
     * Dimension given to a calculation created by Add; when it stays null, Add reports an error
     * and creates nothing.
     */
    String defaultDimension = null;
    /**
     * With startOperand at -1, addToExpression inserts at the caret; otherwise it replaces the
     * characters from startOperand up to endOperand. actionEditItem sets both and resets them to
     * -1 before returning.
     */
    int startOperand = -1;
    int endOperand = -1;
    
    /**
     * Scope being edited, parsed from the Scope edit field or taken from the calculation by
     * loadCalculation.
     */
    CalcScope currentScope;
    /**
     * Members of the scope dimension chosen in scopeDimensions, split by splitScopeItems into
     * plain members and member-search expressions; the two insert-scope actions use them to find
     * where to edit the Scope text.
     */
    String [] scopeMemberItems;
    String [] scopeExpressionItems;
    /**
     * Looked up in synchronize; enabled only while a real dimension is chosen in scopeDimensions.
     */
    Image insertMemberScopeButton;
    Image insertMemberFindScopeButton;
    /**
     * Stored by synchronize; validateCalc and actionNext use it to switch tabs.
     */
    TabbedContainer tab;
    Edit calcName;

	/**
	 * Reads the calculations, the metadata kind and the current calculated-member string, then
	 * picks the dimension that Add will use. Multidimensional data defaults to the first dimension
	 * of the columns axis, otherwise the rows axis, and a header cell passed in overrides both.
	 * Relational data defaults to "Columns".
	 */
	public CalculationEditorController(Dialog dialog, IDataProducingPeer dataPeer, GridCell[] cells) throws Exception {
		super(dialog);
		dataBlox = new DataBloxAdapter(dataPeer);
		this.dataPeer = dataPeer;
		calculations = dataBlox.getCalculations();
		MetaData md = dataBlox.getMetaData();
		isMdb = md instanceof MDBMetaData;
        essbase = AbstractEssbaseConnection.isEssbaseDatabaseProduct(md.getDatabaseProductName());
		oldCalcString = dataBlox.getCalculatedMembers();
		if (calculations.length > 0) {
			currentCalculation = calculations[0];
		}
		if (isMdb) {
			MDBResultSet rs = (MDBResultSet) getResultSet();
			if (rs.getAxis("columns") != null) {
				defaultDimension = rs.getAxis("columns").getDimension(0).getUniqueName();
			}
			else if (rs.getAxis("rows") != null) {
				defaultDimension = rs.getAxis("rows").getDimension(0).getUniqueName();
			}
			// A column header's native row indexes the dimensions stacked on the columns axis, and
			// a row header's native column indexes those of the rows axis. Example: a column
			// header cell at native row 1 selects the second dimension of the columns axis.
			if (cells != null && cells.length > 0 && cells[0] instanceof GridBrixCellModel) {
				GridBrixCellModel cellModel = (GridBrixCellModel) cells[0];
				if (cellModel.isColumnHeader()) {
					defaultDimension = ((MDBResultSet)getResultSet()).getAxis("columns").getDimension(cellModel.getNativeRow()).getUniqueName();
				}
				else if (cells[0].isRowHeader()) {
					defaultDimension = ((MDBResultSet)getResultSet()).getAxis("rows").getDimension(cellModel.getNativeColumn()).getUniqueName();
				}
			}
		}
		else {
			// Generation controls only apply to multidimensional data, so the group is removed
			// from the dialog for relational data; synchronize and generationTypeHandler also skip
			// them in that case.
			GroupBox genGroupBox = getDialog().getGroupBox("genGroupBox");
			genGroupBox.getParent().remove(genGroupBox);
			defaultDimension = "Columns";
		}
	}

	/**
	 * Fills the calculation list and the dimension list, stores component references in fields,
	 * attaches a controller to each editable component, selects the first calculation and renders
	 * it through loadCalculation.
	 */
	public void synchronize() throws Exception {
		super.synchronize();
		ListBox calculationList = getDialog().getListBox("CalculationList");
		calculationList.clear();
		for (int i = 0; i < calculations.length; i++) {
			calculationList.add(calculations[i].getName(), calculations[i]);
		}
		calcName = getDialog().getEdit("CalculationName");
		DropDownList dimensionList = getDialog().getDropDownList("Dimension");
		DropDownList positionList = getDialog().getDropDownList("Position");
		RadioButton absButton = getDialog().getRadioButton("GenerationTypeAbsolute");
		RadioButton relButton = getDialog().getRadioButton("GenerationTypeRelative");
		SpinnerButton genSpinner = getDialog().getSpinnerButton("Generation");
		CheckBox missZero = getDialog().getCheckBox("IsMissingIsZero");
		Edit expression = getDialog().getEdit("Expression");
		DropDownList scopeDimensions = getDialog().getDropDownList("scopeDimensions");
		insertMemberScopeButton = getDialog().getImage("InsertMemberScope");
		insertMemberFindScopeButton = getDialog().getImage("InsertMemberFindScope");
		tab = (TabbedContainer) getDialog().getComponentContainer("tabs");
		expression.setDirection(1);
		ResultSet rs = getResultSet();
		dimensionList.clear();
		// Each dimension list entry uses the display name as its label and the unique name as its
		// user object; dimensionListHandler and loadCalculation compare against the unique name.
		// Rows dimensions come before columns dimensions.
		if (isMdb) {
			getDialog().getComponentContainer("DimensionPanel").setVisible(true);
			getDialog().getGroupBox("RDBAxisPanel").setVisible(false);
			Axis rows = ((MDBResultSet)rs).getAxis("rows");
			Axis columns = ((MDBResultSet)rs).getAxis("columns");
			if (rows != null) {
				for (int i = 0; i < rows.getDimensionCount(); i++) {
					dimensionList.add(rows.getDimension(i).getDisplayName(), rows.getDimension(i).getUniqueName());
				}
			}
			if (columns != null) {
				for (int i = 0; i < columns.getDimensionCount(); i++) {
					dimensionList.add(columns.getDimension(i).getDisplayName(), columns.getDimension(i).getUniqueName());
				}
			}
		}
		else {
			// Relational data picks row or column through the RDB axis radio buttons instead of a
			// dimension, and gets no scope tab.
			getDialog().getComponentContainer("DimensionPanel").setVisible(false);
			getDialog().getGroupBox("RDBAxisPanel").setVisible(true);
			getDialog().getComponentContainer("scopeTab").setVisible(false);
		}
		
		calculationList.setController(new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				calculationListHandler();
				return true;
			}
		});
		calcName.setController(new Controller() {
			public boolean handleContentsChangedEvent(ContentsChangedEvent e) throws Exception {
				calculationNameHandler();
				return true;
			}
		});
		dimensionList.setController(new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				dimensionListHandler();
				return true;
			}
		});
		positionList.setController(new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				positionListHandler();
				return true;
			}
		});
		// Wired only for multidimensional data, matching the constructor, which removes the
		// generation group for relational data.
		if (isMdb) {
			absButton.setController(new Controller() {
				public boolean handleClickEvent(ClickEvent e) throws Exception {
					generationTypeHandler();
					return true;
				}
			});
			relButton.setController(new Controller() {
				public boolean handleClickEvent(ClickEvent e) throws Exception {
					generationTypeHandler();
					return true;
				}
			});
			genSpinner.setController(new Controller() {
				public boolean handleContentsChangedEvent(ContentsChangedEvent e) throws Exception {
					generationTypeHandler();
					return true;
				}
			});
		}
		missZero.setController(new Controller() {
			public boolean handleClickEvent(ClickEvent e) throws Exception {
				isMissingIsZeroHandler();
				return true;
			}
		});
		expression.setController(new Controller() {
			public boolean handleContentsChangedEvent(ContentsChangedEvent e) throws Exception {
				expressionHandler();
				return true;
			}
			public boolean handleCaretPositionChangedEvent(CaretPositionChangedEvent e) throws Exception {
				return false;
			}
		});
		scopeDimensions.setController(new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				scopeDimensionListHandler();
				return true;
			}
		});
		// With an empty list nothing is selected, so loadCalculation takes its branch that
		// disables every editing control.
		if (calculationList.size() > 0) {
			calculationList.setSelected(0);
		}
		loadCalculation();
	}
	
	public void calculationListHandler() throws Exception {
		loadCalculation();
	}
	
	/**
	 * Runs on every change of the name edit. The list entry at the selected index is replaced by
	 * one carrying the new name and then selected again, so the index that links the list to the
	 * calculations array is unchanged.
	 */
	private void calculationNameHandler() throws Exception {
		Edit calcName = getDialog().getEdit("CalculationName");
		ListBox calculationList = getDialog().getListBox("CalculationList");
		currentCalculation.setName(calcName.getValue());
		int index = calculationList.getSelected();
		calculationList.remove(index);
		calculationList.insert(index, currentCalculation.getName(), currentCalculation);
		calculationList.setSelected(index);
		calculationList.changed();
	}
	
	/**
	 * Acts only when the chosen unique name differs from the calculation's dimension. A relative
	 * member belongs to the old dimension, so the position is reset to "at end" and cleared before
	 * the position list and the scope tab are rebuilt for the new dimension. loadCalculation also
	 * calls it; an unchanged dimension then does nothing.
	 */
	private void dimensionListHandler() throws Exception {
		DropDownList dimensionList = getDialog().getDropDownList("Dimension");
		String dimName = (String) dimensionList.getUserObject(dimensionList.getSelected());
		if (!dimName.equals(currentCalculation.getDimension())) {
			currentCalculation.setDimension(dimName);
			
			getDialog().getRadioButton("PositionAtEnd").setChecked(true);
			currentCalculation.setRelativeMemberName("");
			loadPositionList();
			populateScopeTab();
		}
	}
	
	private void scopeDimensionListHandler() throws Exception {
		Edit scopeEditField = getDialog().getEdit("Scope");
		// Reparses the Scope field into currentScope first, so text typed for the previous
		// dimension is kept when the user switches.
		saveLastScope(scopeEditField);
		DropDownList scopeDimensions = getDialog().getDropDownList("scopeDimensions");
		AxisDimension curAxisDimension = (AxisDimension) scopeDimensions.getUserObject(scopeDimensions.getSelected());
		// A null user object, as on the header entry that populateScopeTab adds without one, keeps
		// both insert buttons disabled.
		insertMemberScopeButton.setDisabled(curAxisDimension == null);
		insertMemberScopeButton.changed();
		insertMemberFindScopeButton.setDisabled(curAxisDimension == null);
		insertMemberFindScopeButton.changed();
		getDialog().changed();
		boolean handled = false;

		// An existing scope item matches by display name ignoring case or by exact unique name;
		// its members are split for the insert-scope actions.
		if (currentScope != null && curAxisDimension != null) {
			CalcScopeItem [] scopeItems = currentScope.getScopeItems();
			for (int i = 0; i < scopeItems.length; i++) {
				CalcScopeItem scopeItem = scopeItems[i];
				if (scopeItem == null) continue;
				if (scopeItem.getDimension().equalsIgnoreCase(curAxisDimension.getDisplayName())
					|| scopeItem.getDimension().equals(curAxisDimension.getUniqueName())) {
					splitScopeItems(scopeItem.getMembers());
					handled = true;
					break;
				}
			}
		}
		// With no item for this dimension, the split arrays are emptied and "uniqueName:" is
		// appended to the Scope text after a ';' separator, with the caret placed at the end.
		// Example: "[Time]:Q1" becomes "[Time]:Q1;[Product]:".
		if (!handled && curAxisDimension != null) {
			splitScopeItems(new String[0]);
			String scopeText = scopeEditField.getValue();
			if (scopeText.length() > 0) {
				scopeText += ';';
			}
			scopeText += curAxisDimension.getUniqueName();
			scopeText += ":";
			scopeEditField.setValue(scopeText);
			scopeEditField.setCaretPosition(scopeText.length());
			scopeEditField.changed();
	    }
	
		getDialog().changed();
	}
	
	/**
	 * Parses the Scope field as items separated by ';', each "dimension:member,member". An item
	 * with no ':', a leading ':' or a trailing ':' leaves a null slot in the array, which every
	 * reader of scope items skips. Example: "[Time]:Q1,Q2;[Product]:" gives a [Time] item with two
	 * members and a null slot. When the split yields no items, the scope is null.
	 */
	private CalcScope parseScopeField() {
		CalcScope scope;
		Edit scopeEdit = getDialog().getEdit("Scope");
		String [] scopeItems = BloxUtils.stringToArray(scopeEdit.getValue(), ';');
		
		if (scopeItems.length == 0) {
        	scope = null;
        }
        else {
        	CalcScopeItem [] items = new CalcScopeItem[scopeItems.length];
        	for (int i = 0; i < scopeItems.length; i++) {
        		int pos = scopeItems[i].indexOf(':');
        		if (pos > 0 && pos < scopeItems[i].length() - 1) {
	        		String dim = scopeItems[i].substring(0, pos);
	        		String [] members = BloxUtils.commaSeparatedStringToArray(scopeItems[i].substring(pos + 1));
	        		items[i] = new CalcScopeItemImpl(dim, members, null);
        		}
        	}
	        scope = new CalcScopeImpl(items);
        }
		return scope;
	}
	
	/**
	 * A member for which MemberSearch.findMemberSearch returns an object counts as a search
	 * expression; every other member counts as a plain member. Both arrays keep the input order.
	 */
	private void splitScopeItems(String [] members) {
		Vector scopeItemsV = new Vector();
		Vector scopeExpressionsV = new Vector();
		
		for (int i = 0; i < members.length; i++) {
			if (MemberSearch.findMemberSearch(members[i], 0) == null) {
				scopeItemsV.add(members[i]);
			}
			else {
				scopeExpressionsV.add(members[i]);
			}
		}
		scopeMemberItems = new String[scopeItemsV.size()];
		scopeItemsV.copyInto(scopeMemberItems);
		scopeExpressionItems = new String[scopeExpressionsV.size()];
		scopeExpressionsV.copyInto(scopeExpressionItems);
	}

	/**
	 * Reparses the whole Scope field into currentScope.
	 */
	private void saveLastScope(Edit scopeEditField) {
		currentScope = parseScopeField();
	}

	private void positionListHandler() throws Exception {
		DropDownList positionList = getDialog().getDropDownList("Position");
		String posName = (String) positionList.getUserObject(positionList.getSelected());
		// A "-1" user object is stored as an empty relative member name, which is the same value
		// used for positioning at the end.
		if (posName.equals("-1")) {
			posName = "";
		}
		currentCalculation.setRelativeMemberName(posName);
	}
	
	/**
	 * Copies the spinner into the calculation. Absolute mode stores the value, raised to 0 if
	 * negative, as the generation and sets the relative generation to 0. Relative mode stores 0 as
	 * the generation and the value as the relative generation. loadGenerationList then sets the
	 * spinner's range and value again from the calculation.
	 */
	private void generationTypeHandler() throws Exception {
		if (!isMdb) {
			return;
		}
		RadioButton absButton = getDialog().getRadioButton("GenerationTypeAbsolute");
		RadioButton relButton = getDialog().getRadioButton("GenerationTypeRelative");
		SpinnerButton genSpinner = getDialog().getSpinnerButton("Generation");
		Static levelName = getDialog().getStatic("levelName");
		levelName.setTitle("");
		int value = genSpinner.getValue();

		if (absButton.isChecked()) {
			if (value < 0) {
				value = 0;
			}
			currentCalculation.setGeneration(value);
			currentCalculation.setRelativeGeneration(0);
			try {
				Dimension dim = ((MDBMetaData) dataBlox.getMetaData()).resolveDimension(currentCalculation.getDimension());
				if (dim != null) {
					Level [] levels = dim.getLevels();
					// The level label shows levels[value - 1] only for a value above 0 and below
					// the level count. Example: value 2 with four levels shows the name of
					// levels[1]. A metadata exception is swallowed and leaves the label empty.
					if (levels != null && value > 0 && value < levels.length) {
						levelName.setTitle(levels[value - 1].getName());
					}
				}
			}
			catch (Exception e) {
			}
		} 
		else if (relButton.isChecked()) {
			currentCalculation.setGeneration(0);
			currentCalculation.setRelativeGeneration(value);
		}
		levelName.changed();
		loadGenerationList();
	}

	private void isMissingIsZeroHandler() throws Exception {
		CheckBox missZero = getDialog().getCheckBox("IsMissingIsZero");
		currentCalculation.setMissingIsZero(missZero.isChecked());
	}

	/**
	 * The expression text reaches the calculation only in actionNext, actionFinish and
	 * actionClose.
	 */
	private void expressionHandler() throws Exception {
		Edit expression = getDialog().getEdit("Expression");
	}

	/**
	 * Renders both wizard pages from the list selection. With no selection, currentCalculation
	 * becomes null and every editing control is disabled. Otherwise currentCalculation is read
	 * from the calculations array at the selected list index, and each control is filled from it.
	 */
	private void loadCalculation() throws Exception {
		ComponentContainer wizard = getDialog().getComponentContainer("wizard");
		
		// show only the current wizard page
		for (int i = 0; i < pages.length; i++) {
			pages[i] = (ComponentContainer) wizard.get(i);
			pages[i].setVisible(i == currentPage);
		}
		
		// field declarations
		Edit calcName = getDialog().getEdit("CalculationName");
		Static calcString = getDialog().getStatic("CalculationString");
		ListBox calculationList = getDialog().getListBox("CalculationList");
		Button deleteButton = getDialog().getButton("DeleteButton");
		Button editButton = getDialog().getButton("EditButton");
		Button copyButton = getDialog().getButton("CopyButton");
		Button upButton = getDialog().getButton("UpButton");
		Button downButton = getDialog().getButton("DownButton");
		Button previousButton = getDialog().getButton("Previous");
		Button nextButton = getDialog().getButton("Next");
		DropDownList dimensionList = getDialog().getDropDownList("Dimension");
		RadioButton absButton = getDialog().getRadioButton("GenerationTypeAbsolute");
		RadioButton relButton = getDialog().getRadioButton("GenerationTypeRelative");
		RadioButton recButton = getDialog().getRadioButton("RDBRow");
		RadioButton colButton = getDialog().getRadioButton("RDBColumn");
		RadioButton positionBefore = getDialog().getRadioButton("PositionBefore");
		RadioButton positionAtEnd = getDialog().getRadioButton("PositionAtEnd");
		DropDownList positionList = getDialog().getDropDownList("Position");
		SpinnerButton genSpinner = getDialog().getSpinnerButton("Generation");
		CheckBox missZero = getDialog().getCheckBox("IsMissingIsZero");
		Edit expression = getDialog().getEdit("Expression");
		Image plusButton = getDialog().getImage("SymbolPlusButton");
		Image minusButton = getDialog().getImage("SymbolMinusButton");
		Image multiplyButton = getDialog().getImage("SymbolMultiplyButton");
		Image divideButton = getDialog().getImage("SymbolDivideButton");
		Image parenButton = getDialog().getImage("SymbolParenButton");
		DropDownList scopeDimensions = getDialog().getDropDownList("scopeDimensions");

		if (calculationList.size() == 0 || calculationList.getSelected() == -1) {
			currentCalculation = null;
			dimensionList.setSelected(0);
			if (isMdb) {
				absButton.setDisabled(true);
				relButton.setDisabled(true);
				genSpinner.setDisabled(true);
			}
			positionList.clear();
			missZero.setChecked(true);
			expression.setValue("");
			calcString.setTitle("");
			calculationList.setDisabled(true);
			deleteButton.setDisabled(true);
			copyButton.setDisabled(true);
			editButton.setDisabled(true);
			upButton.setDisabled(true);
			downButton.setDisabled(true);
			calcName.setDisabled(true);
			dimensionList.setDisabled(true);
			positionList.setDisabled(true);
			missZero.setDisabled(true);
			expression.setDisabled(true);
			plusButton.setDisabled(true);
			minusButton.setDisabled(true);
			multiplyButton.setDisabled(true);
			divideButton.setDisabled(true);
			parenButton.setDisabled(true);
			scopeDimensions.setDisabled(true);
			insertMemberScopeButton.setDisabled(true);
			insertMemberFindScopeButton.setDisabled(true);
			currentScope = null;
		}
		else {
			currentCalculation = calculations[calculationList.getSelected()];
			calcString.setTitle(currentCalculation.toString());
			calcName.setValue(currentCalculation.getName());
			// On the editor page the name field gets focus.
			if (currentPage == 1) {
				calcName.setSelected(true);
			}
			calculationList.setDisabled(false);
			deleteButton.setDisabled(false);
			editButton.setDisabled(false);
			copyButton.setDisabled(false);
			// Up is disabled on the first entry and Down on the last.
			upButton.setDisabled(calculationList.getSelected() == 0);
			downButton.setDisabled(calculationList.getSelected() == calculations.length - 1);
			calcName.setDisabled(false);
			dimensionList.setDisabled(false);
			if (isMdb) {
				absButton.setDisabled(false);
				relButton.setDisabled(false);
				genSpinner.setDisabled(false);
			}
			positionList.setDisabled(false);
			missZero.setDisabled(false);
			expression.setDisabled(false);
			plusButton.setDisabled(false);
			minusButton.setDisabled(false);
			multiplyButton.setDisabled(false);
			divideButton.setDisabled(false);
			parenButton.setDisabled(false);
			calcName.setValue(currentCalculation.getName());
			// Index 0 is the fallback. When the calculation's dimension is empty or is not in the
			// list, the dimensionListHandler call that follows stores the first entry's unique
			// name as its dimension and resets its position.
			if (isMdb) {
				dimensionList.setSelected(0);
				if (!currentCalculation.getDimension().equals("")) {
					for (int i = 0; i < dimensionList.size(); i++) {
						if (currentCalculation.getDimension().equals(dimensionList.getUserObject(i))) {
							dimensionList.setSelected(i);
						}
					}
				}
				dimensionListHandler();
			} 
			else {
				// For relational data, the dimension "Record #" means row calculations; any other
				// value checks the column radio button.
				if (currentCalculation.getDimension().equals("Record #")) {
					recButton.setChecked(true);
				} 
				else {
					colButton.setChecked(true);
				}
			}
			// A null or empty relative member name means the calculation is placed at the end.
			boolean positionEnd = (currentCalculation.getRelativeMemberName() == null) || currentCalculation.getRelativeMemberName().equals("");
			positionBefore.setChecked(!positionEnd);
			positionAtEnd.setChecked(positionEnd);
			loadPositionList();
			// The radio button is set before loadGenerationList reads it to pick the spinner
			// range; generationTypeHandler then writes the spinner value back into the
			// calculation.
			if (isMdb) {
				if (currentCalculation.getRelativeGeneration() == 0) {
					absButton.setChecked(true);
				} 
				else {
					relButton.setChecked(true);
				}
				loadGenerationList();
				generationTypeHandler();
			}
			missZero.setChecked(currentCalculation.isMissingIsZero());
			expression.setValue(currentCalculation.getExpression());
			// The calculation's stored scope replaces any unsaved text in the Scope field.
			currentScope = currentCalculation.getScope();
			populateScopeTab();
			scopeDimensions.setDisabled(false);
		}
		// update the buttons
		previousButton.setVisible(currentPage > 0);
		// Next is shown only on the editor page with a selected calculation; the list page reaches
		// the editor through the Edit, Add and Next actions.
		nextButton.setVisible((currentPage > 0) 
			&& calculationList.size() > 0 && calculationList.getSelected() != -1);
		dialog.changed();
	}
	
	/**
	 * Rebuilds the scope dimension list, keeping its first label as the header entry, and fills
	 * the Scope field from currentScope with the outer braces of its string form removed. Only
	 * axes with an index below the slicer axis index are offered. The calculation's own dimension
	 * is never listed, and its item is removed from the Scope text. Both insert buttons stay
	 * disabled until a dimension is chosen.
	 */
	private void populateScopeTab() throws Exception {
		DropDownList scopeDimensions = getDialog().getDropDownList("scopeDimensions");		
		String header = scopeDimensions.getLabel(0);
		scopeDimensions.clear();
		scopeDimensions.add(header);
		String scopeString = (currentScope == null)? "" : currentScope.toString();
		if (scopeString.startsWith("{")) {
			scopeString = scopeString.substring(1, scopeString.length() - 1);
		}
		getDialog().getEdit("Scope").setValue(scopeString);
		if (isMdb) {
			MDBResultSet mdb = (MDBResultSet) getResultSet();
			Axis [] axes = mdb.getAxes();
			int numStdAxis = mdb.getSlicerAxisIndex();
			CalcScopeItem [] scopeItems;
			// The items come from the calculation's stored scope, not from currentScope.
			if (currentCalculation.getScope() == null) {
				scopeItems = new CalcScopeItem[0];
			}
			else {
				scopeItems = currentCalculation.getScope().getScopeItems();
			}
			for (int i = 0; i < numStdAxis; i++) {
				for (int j = 0; j < axes[i].getDimensionCount(); j++) {
					AxisDimension dim = axes[i].getDimension(j);
					if (currentCalculation.isEqualDimension(dim)) {
						for (int k = 0; k < scopeItems.length; k++) {
							if (scopeItems[k] == null) continue;
							if (dim.isEqualDimension(scopeItems[k].getDimension())) {
								// drop the scope item of the calculation's own dimension
								StringBuffer scope = new StringBuffer();
								// Example: items "[Time]:Q1" and "[Measures]:Sales" for a
								// calculation on [Measures] leave the Scope field as "[Time]:Q1".
								for (int m = 0; m < scopeItems.length; m++) {
									if (m != k && scopeItems[m] != null) {
										if (scope.length() > 0) {
											scope.append(';');
										}
										scope.append(scopeItems[m].toString());
									}
								}
								getDialog().getEdit("Scope").setValue(scope.toString());
								break;
							}
						}
					}
					else {
						scopeDimensions.add(dim.getDisplayName(), dim);
					}
				}
			}
		}
		insertMemberScopeButton.setDisabled(true);
		insertMemberScopeButton.changed();
		insertMemberFindScopeButton.setDisabled(true);
		insertMemberFindScopeButton.changed();
		getDialog().changed();
	}

	/**
	 * Rebuilds the Position list for the current calculation's dimension and selects its relative
	 * member. The list is disabled whenever "at end" is checked, and checking it clears the stored
	 * relative member.
	 */
	private void loadPositionList() throws Exception {
		Calculation [] calcs = dataBlox.getCalculations();
		MetaData metaData = dataBlox.getMetaData();
		DropDownList positionList = getDialog().getDropDownList("Position");
		positionList.clear();
		positionList.setDisabled(getDialog().getRadioButton("PositionAtEnd").isChecked());

		if (currentCalculation == null || currentCalculation.getDimension().equals("")) {
			positionList.setDisabled(true);
		}
		else {
			if (getDialog().getRadioButton("PositionAtEnd").isChecked()) {
				currentCalculation.setRelativeMemberName("");
			}
			// Relational row calculations ("Record #") cannot be positioned, so "at end" is forced
			// and the whole position panel is disabled.
			if (!isMdb && !currentCalculation.getDimension().equals("Columns")) {
				positionList.setDisabled(true);
				getDialog().getRadioButton("PositionAtEnd").setChecked(true);
				getDialog().getGroupBox("positionPanel").setDisabled(true);
			}
			else {
				getDialog().getGroupBox("positionPanel").setDisabled(false);
				loadMemberList(positionList, currentCalculation.getDimension(), false, getResultSet());
				String currentPosition = currentCalculation.getRelativeMemberName();
				if (currentPosition != null && !currentPosition.equals("")) {
					for (int i = 0; i < positionList.size(); i++) {		
						if (isMdb) {
							// The name is resolved with the one-argument call first, then with the
							// false flag. An unresolved name is matched against other calculations
							// by name, ignoring case, and then selected by exact string equality
							// with the entry's user object.
							Member posMember = ((MDBMetaData) metaData).resolveMember(currentPosition);
							if (posMember == null) {
								posMember = ((MDBMetaData) metaData).resolveMember(currentPosition, false);
							}
							if (posMember == null) {
								for (int j = 0; j < calcs.length; j++) {
									if (calcs[j].getName().equalsIgnoreCase(currentPosition)) {
										if (currentPosition.equals(positionList.getUserObject(i))) {
											positionList.setSelected(i);
										}
									}
								}
							}
							if (posMember != null) {
								if (posMember.getUniqueName().equals(positionList.getUserObject(i))) {
	    							positionList.setSelected(i);
	    						}
							}
						}
						else if (currentPosition.equals(positionList.getUserObject(i))) {	
							positionList.setSelected(i);
						}
					}
				}
			}
		}
		positionList.changed();
		getDialog().getGroupBox("positionPanel").changed();
	}

	/**
	 * Absolute generations start at 1, so a stored generation of 0 shows as 1; relative
	 * generations may go down to -32.
	 */
	private void loadGenerationList() throws Exception {
		RadioButton absButton = getDialog().getRadioButton("GenerationTypeAbsolute");
		SpinnerButton genSpinner = getDialog().getSpinnerButton("Generation");

		if (absButton.isChecked()) {
			genSpinner.setDisabled(false);
			genSpinner.setLowValue(new Integer(1));
			genSpinner.setValue(currentCalculation.getGeneration() < 1 ? 1 : currentCalculation.getGeneration());
		} else {
			genSpinner.setDisabled(false);
			genSpinner.setLowValue(new Integer(-32));
			genSpinner.setValue(currentCalculation.getRelativeGeneration());
		}
		genSpinner.changed();
	}

	private ResultSet getResultSet() throws Exception {
		ResultSet rs = null;
		// get the raw result set only if a merged header is present
		if (dataBlox.getMergedHeaders() == null || dataBlox.getMergedHeaders().length() <= 0) {
			rs = dataBlox.getResultSet();
		}
		else {
			rs = dataBlox.getRawResultSet();
		}
		return rs;
	}
	
	/**
	 * Fills a list with the members of a dimension, using the display name as the label and the
	 * unique name as the user object. For multidimensional data, the dimension is resolved on the
	 * result set, and each tuple of its axis contributes its member for that dimension once, in
	 * first-seen order. Example: tuples (Q1,East), (Q1,West), (Q2,East) give Q1 and Q2 for the
	 * first dimension. An unresolved dimension returns without touching the list.
	 */
	public static void loadMemberList(ListComponent memberList, String dimName, boolean allowNumericOnly, ResultSet rs) throws Exception {
		if (rs instanceof MDBResultSet) {
			AxisDimension dim = ((MDBResultSet) rs).resolveAxisDimension(dimName);
			if (dim == null) {
				return;
			}
			Axis parent = dim.getAxis();
			int dimIndex = -1;
			
			// Comparison is by object identity; the last matching index is kept.
			for (int i = 0; i < parent.getDimensionCount(); i++) {
				if (dim == parent.getDimension(i)) {
					dimIndex = i;
				}
			}
			
			Vector seenUniqueNames = new Vector();
			memberList.clear();
			for (int i = 0; i < parent.getTupleCount(); i++) {
				String memberUniqueName = parent.getTuple(i).getMember(dimIndex).getUniqueName();
				if (!seenUniqueNames.contains(memberUniqueName)) {
					seenUniqueNames.add(memberUniqueName);
					memberList.add(parent.getTuple(i).getMember(dimIndex).getDisplayName(),
							parent.getTuple(i).getMember(dimIndex).getUniqueName());
					memberList.changed();
				}
			}
		}
		else if (dimName.equals("Columns")) {
			ResultColumn [] columns = ((RDBResultSet) rs).getColumns();
			for (int i = 0; i < columns.length; i++) {
				if (!allowNumericOnly || isNumeric(columns[i].getType())) {
					memberList.add(columns[i].getName(), columns[i].getName());
				}
			}
		}
	}
	
	/**
	 * Maps java.sql.Types codes to numeric or not; BIT counts as numeric, and every code not
	 * listed returns false.
	 */
	private static boolean isNumeric(int type) {
		switch (type) {
			case java.sql.Types.BIT :
			case java.sql.Types.DECIMAL :
			case java.sql.Types.NUMERIC :
			case java.sql.Types.REAL: 
			case java.sql.Types.FLOAT :
			case java.sql.Types.DOUBLE :
			case java.sql.Types.SMALLINT :
			case java.sql.Types.INTEGER :
			case java.sql.Types.TINYINT :
			case java.sql.Types.BIGINT :
				return true;
		    case java.sql.Types.CHAR :
		    case java.sql.Types.VARCHAR :
			case java.sql.Types.BINARY :
			case java.sql.Types.VARBINARY :
			case java.sql.Types.DATE :
			case java.sql.Types.TIME :
			case java.sql.Types.TIMESTAMP :
			case java.sql.Types.LONGVARCHAR :
			case java.sql.Types.LONGVARBINARY :
				return false;
			default :
				return false;
		}
	}
	
	/**
	 * Checks the current calculation in order: a non-empty name, a name unique among the others
	 * ignoring case, and a non-empty expression. The first failure is reported, its tab is shown
	 * and false is returned. It relies on synchronize having set tab and calcName.
	 */
	private boolean validateCalc() throws Exception {
		// make sure it has a name
		if (currentCalculation.getName().equals("")) {
			reportErrorToClient(-13394, new Object[0]);
			tab.selectTab("GeneralTab");
			calcName.setSelected(true);
			getDialog().changed();
			return false;
		}
		
		// make sure its name is unique
		for (int i = 0; i < calculations.length; i++) {
			// Identity comparison skips the calculation itself, so keeping the same name on an
			// edit passes.
			if (calculations[i] != currentCalculation && calculations[i].getName().equalsIgnoreCase(currentCalculation.getName())) {
				reportErrorToClient(-13396, new Object[]{calculations[i].getName()});
				tab.selectTab("GeneralTab");
				calcName.setSelected(true);
				getDialog().changed();
				return false;
			}
		}

		// make sure it has an expression
		if (currentCalculation.getExpression().equals("")) {
			reportErrorToClient(-13401, new Object[]{currentCalculation.getName()});
			tab.selectTab("expressionTab");
			getDialog().changed();
			return false;
		}

		return true;
	}

	/**
	 * Saves every calculation in list order. An entry with an empty name stops the save before
	 * anything is written. The string forms are joined with ", ", for example "A-form, B-form" for
	 * two entries, and passed to setCalculatedMembers.
	 */
	private boolean saveCalculations() throws Exception {
		ListBox calculationList = getDialog().getListBox("CalculationList");

		for (int i = 0; i < calculationList.size(); i++) {
			if (((Calculation) calculationList.getUserObject(i)).getName().equals("")) {
				reportErrorToClient(-13394, new Object[0]);
				return false;
			}
		}

		String newCalcString = "";
		for (int i = 0; i < calculationList.size(); i++) {
			Calculation calc = ((Calculation) calculationList.getUserObject(i));
			newCalcString += (newCalcString.equals("") ? "" : ", ") + calc.toString();
		}
        try {
            dataBlox.setCalculatedMembers(newCalcString);
        } catch (Exception e) {
        	reportErrorToClient(-13398, null);
        	try {
				dataBlox.setCalculatedMembers(oldCalcString);
			} catch (Exception e1) {
			}
        	return false;
        }
        // The calculations are read back, and the first one whose operand is a CalcError is
        // reported by name. The calculations field keeps its own objects; this array is used only
        // for that check.
        Calculation [] cs = dataBlox.getCalculations();
        for (int i = 0; i < cs.length; i++) {
        	if (cs[i].getOperand() instanceof CalcError) {
        		reportErrorToClient(-13400, 
        			new Object[]{cs[i].getName(), cs[i].getOperand()});
        		return false;
        	}
        }
        
		loadCalculation();
		
		return true;
	}

	/**
	 * Puts text into the Expression edit in one of two modes. When startOperand is set, the range
	 * from startOperand to endOperand is replaced and the caret goes after the new text. Otherwise
	 * the caret is clamped to the text bounds, the text is inserted there, and the caret goes
	 * after it, or one character back when the text ends in ")". Example: "()" inserted at caret 3
	 * of "a+b" gives "a+b()" with the caret at 4, between the parentheses.
	 */
	private void addToExpression(String text) throws Exception {
		Edit expression = getDialog().getEdit("Expression");
		String expr = expression.getValue();
		int caretPos = expression.getCaretPosition();
		int pos;
		if (startOperand >= 0) {
			String expString = expression.getValue();
			StringBuffer buff = new StringBuffer();
			buff.append(expString.substring(0, startOperand));
			buff.append(text);
			pos = buff.length();
			buff.append(expString.substring(endOperand));
			expression.setValue(buff.toString());
		}
		else {
			if (caretPos > expr.length()) {
				caretPos = expr.length();
			}
			if (caretPos < 0) {
				caretPos = 0;
			}
			expression.insertText(caretPos, text);
			pos = caretPos + text.length();
			if (text.endsWith(")")) {
				pos--;
			}
		}
		expression.setCaretPosition(pos);
		expression.changed();
		expressionHandler();
	}

	/**
	 * Creates a calculation with an empty name on the default dimension, appends it to both the
	 * array and the list, selects it, and opens the editor page on the General tab.
	 */
	public void actionAddButton(ModelEvent e) throws Exception {
		ListBox calculationList = getDialog().getListBox("CalculationList");
		if (defaultDimension == null) {
			reportErrorToClient(-13452, null);
			return;
		}
		Calculation newCalculation = new CalculationImpl(defaultDimension, "", "", null, false, null, -1, 0, null);
		insertIntoCalculationList(newCalculation, calculations.length);
		currentCalculation = newCalculation;
		newCalculationCount++;

		calculationList.add(currentCalculation.getName(), currentCalculation);
		calculationList.setSelected(calculationList.size() - 1);
		calculationList.changed();
		((TabbedContainer) getDialog().getComponentContainer("tabs")).selectTab("GeneralTab");
		currentPage++;

		loadCalculation();
	}
	
	/**
	 * Returns by replacing the field with a new array one element longer; index may range from 0
	 * to the current length. Example: [A,B,C] with X at 1 becomes [A,X,B,C].
	 */
	private void insertIntoCalculationList(Calculation calc, int index) {
		Calculation [] newCalculations = new Calculation[calculations.length + 1];
		for (int i = 0; i < index; i++) {
			newCalculations[i] = calculations[i];
		}
		newCalculations[index] = calc;
		for (int i = index; i < calculations.length; i++) {
			newCalculations[i + 1] = calculations[i];
		}
		calculations = newCalculations;
	}

	/**
	 * Builds a new array one element shorter without the entry at index. Example: [A,B,C] without
	 * index 1 becomes [A,C].
	 */
	private void removeFromCalculationList(int index) {
		Calculation [] newCalculations = new Calculation[calculations.length - 1];
		for (int i = 0; i < index; i++) {
			newCalculations[i] = calculations[i];
		}
		for (int i = index; i < newCalculations.length; i++) {
			newCalculations[i] = calculations[i + 1];
		}
		calculations = newCalculations;
	}

	/**
	 * Opens the editor page on the General tab for the selected calculation.
	 */
	public void actionEditButton(ModelEvent e) throws Exception {
		currentPage = 1;
		ListBox calculationList = getDialog().getListBox("CalculationList");
		currentCalculation = (Calculation) calculationList.getUserObject(calculationList.getSelected());
		((TabbedContainer) getDialog().getComponentContainer("tabs")).selectTab("GeneralTab");
		loadCalculation();
	}
	
	/**
	 * Moves the selected calculation one place up in both the list and the array, keeping them
	 * aligned, then selects it at its new index. currentCalculation is the object at the selected
	 * index because loadCalculation set it from there. Example: moving index 2 of [A,B,C] gives
	 * [A,C,B] with index 1 selected.
	 */
	public void actionUpButton(ModelEvent e) throws Exception {
		ListBox calculationList = getDialog().getListBox("CalculationList");
		int index = calculationList.getSelected();
		if (index > 0) {
			Calculation calc = currentCalculation;
			calculationList.remove(index);
			removeFromCalculationList(index);
			index--;
			insertIntoCalculationList(calc, index);
			calculationList.insert(index, calc.getName(), calc);
			calculationList.setSelected(index);
			calculationList.changed();
			loadCalculation();
		}
	}

	/**
	 * Mirror of actionUpButton; the guard keeps the last entry from moving down.
	 */
	public void actionDownButton(ModelEvent e) throws Exception {
		ListBox calculationList = getDialog().getListBox("CalculationList");
		int index = calculationList.getSelected();
		if (index < calculations.length - 1) {
			Calculation calc = currentCalculation;
			calculationList.remove(index);
			removeFromCalculationList(index);
			index++;
			insertIntoCalculationList(calc, index);
			calculationList.insert(index, calc.getName(), calc);
			calculationList.setSelected(index);
			calculationList.changed();
			loadCalculation();
		}
	}

	/**
	 * Removes the selected entry from the list and the array together, then selects an entry and
	 * reloads. Example: deleting index 0 of [A,B,C] leaves [B,C] with index 1 selected. Deleting
	 * the only entry selects -1, so loadCalculation disables editing.
	 */
	public void actionDeleteButton(ModelEvent e) throws Exception {
		ListBox calculationList = getDialog().getListBox("CalculationList");
		int index = calculationList.getSelected();
		calculationList.remove(index);
		removeFromCalculationList(index);
		if (index <= calculations.length)
			index = calculations.length - 1;
		calculationList.setSelected(index);
		calculationList.changed();
		loadCalculation();
	}

	/**
	 * Clones the current calculation, clears the name, appends the copy and selects it without
	 * leaving the current page. Saving fails while its name stays empty.
	 */
	public void actionCopyButton(ModelEvent e) throws Exception {
		ListBox calculationList = getDialog().getListBox("CalculationList");
		
		String defaultDimension = (isMdb) ? "" : "Columns";
		
		Calculation newCalc = (Calculation) currentCalculation.clone();
		newCalc.setName("");
		insertIntoCalculationList(newCalc, calculations.length);
		calculationList.add(newCalc.getName(), newCalc);
		calculationList.setSelected(calculationList.size() - 1);
		calculationList.changed();
		loadCalculation();
	}

	public void actionPositionAtEnd(ModelEvent e) throws Exception {
		loadPositionList();
	}

	/**
	 * Besides rebuilding the list, the entry selected in Position is stored at once as the
	 * relative member.
	 */
	public void actionPositionBefore(ModelEvent e) throws Exception {
		loadPositionList();
		positionListHandler();
	}

	public void actionSymbolPlusButton(ModelEvent e) throws Exception {
		addToExpression("+");
	}

	public void actionSymbolMinusButton(ModelEvent e) throws Exception {
		addToExpression("-");
	}

	public void actionSymbolMultiplyButton(ModelEvent e) throws Exception {
		addToExpression("*");
	}

	public void actionSymbolDivideButton(ModelEvent e) throws Exception {
		addToExpression("/");
	}

	public void actionSymbolParenButton(ModelEvent e) throws Exception {
		// The caret ends up between the two parentheses, as addToExpression steps back over a
		// trailing ")".
		addToExpression("()");
	}
	
	/**
	 * Opens the member selector over the Expression edit for the calculation's dimension, with no
	 * preselected members.
	 */
	public void actionInsertMember() throws Exception {
		Dialog calcMemberDialog = new CalculationMemberSelectorDialog(dataPeer, getLocales(),
			getDialog().getEdit("Expression"), this.currentCalculation, -1, -1, false, 
			currentCalculation.getDimension(),  null, getResultSet());
		getDialog().getDispatcher().showDialog(calcMemberDialog);
	}

	public void actionInsertFunction() throws Exception {
		Dialog calcFunctionDialog = new CalculationFunctionSelectorDialog(dataPeer, getLocales(),
			getDialog().getEdit("Expression"), this.currentCalculation, -1, -1, true, getResultSet(), null);
		getDialog().getDispatcher().showDialog(calcFunctionDialog);
	}

	/**
	 * "Columns" enables positioning for relational calculations, while "Record #" in actionRDBRow
	 * makes loadPositionList force "at end".
	 */
	public void actionRDBColumn() throws Exception {
		currentCalculation.setDimension("Columns");
		loadPositionList();
	}

	public void actionRDBRow() throws Exception {
		currentCalculation.setDimension("Record #");
		loadPositionList();
	}
	
	/**
	 * Finds the operand under the caret and opens the matching selector with startOperand and
	 * endOperand marking its text, so a choice can replace it. A function spans from its name to
	 * the text after it returned by BloxUtils.findCloseParen. A member spans its name, widened by
	 * one character on each side when a quote precedes it. Example: caret inside Sales in
	 * "Sales"+1 gives 1 to 6, widened to 0 to 7. Parse failures are swallowed and open nothing.
	 */
	public void actionEditItem() throws Exception {
		Edit exp = getDialog().getEdit("Expression");
		int pos = exp.getCaretPosition();
		try {
			ArithmeticExpression ex = new ArithmeticExpression(exp.getValue(),
	                currentCalculation.isMissingIsZero(), currentCalculation.getDimension());
			CalcOperand op = ex.getOperandAt(exp.getValue(), pos);
			if (op instanceof CalcFunction) {
				startOperand = findOperandStart(exp.getValue(), pos, ((CalcFunction) op).getFunctionName());
				String tmpString = BloxUtils.findCloseParen(exp.getValue(), startOperand);
				endOperand = startOperand + tmpString.length() + 2;
				Dialog calcFunctionDialog = new CalculationFunctionSelectorDialog(dataPeer, getLocales(),
					exp, this.currentCalculation, startOperand, endOperand, true, getResultSet(), (CalcFunction) op);
				getDialog().getDispatcher().showDialog(calcFunctionDialog);
			}
			else if (op instanceof CalcVariable) {
				String memName = ((CalcVariable) op).getName();
				startOperand = findOperandStart(exp.getValue(), pos, memName);
				endOperand = startOperand + memName.length();
				if (startOperand > 0 && exp.getValue().charAt(startOperand - 1) == '\"') {
					startOperand--;
					endOperand++;
				}
				Dialog calcMemberDialog = new CalculationMemberSelectorDialog(dataPeer, getLocales(), exp, this.currentCalculation, 
					startOperand, endOperand, false, currentCalculation.getDimension(), new String[]{memName}, getResultSet());
				getDialog().getDispatcher().showDialog(calcMemberDialog);
			}
		}
		catch (Exception e) {
		}
		// Resets both bounds so later insertions go back to the caret.
		endOperand = -1;
		startOperand = -1;
	}
	
	/**
	 * Opens the member selector over the Scope edit for the chosen dimension, preselecting its
	 * plain members. The range to replace starts just after "dimension:" and ends before the first
	 * search expression, else at the next ';', else at the end of the text. Example:
	 * "[Time]:Q1,Q2;[Product]:P1" for [Time] gives 7 to 12, covering "Q1,Q2".
	 */
	public void actionInsertMemberScope() throws Exception {
		Edit scopeEdit = getDialog().getEdit("Scope");
        DropDownList scopeDimensions = getDialog().getDropDownList("scopeDimensions");
		AxisDimension curAxisDimension = (AxisDimension) scopeDimensions.getUserObject(scopeDimensions.getSelected());
		String scopeDimString = curAxisDimension.getUniqueName();
		String scopeText = scopeEdit.getValue();
		int scopeItemStart = scopeText.indexOf(scopeDimString + ':');
		if (scopeItemStart >= 0) {
			scopeItemStart += scopeDimString.length() + 1;
		}
		int scopeItemEnd = scopeItemStart;
		
		if (scopeItemEnd > 0 && scopeExpressionItems != null && scopeExpressionItems.length > 0) {
			scopeItemEnd = scopeText.indexOf(", " + scopeExpressionItems[0], scopeItemStart) - 1;
		}
		if (scopeItemEnd <= scopeItemStart) {
			scopeItemEnd = scopeText.indexOf(";", scopeItemStart);
		}
		if (scopeItemEnd <= scopeItemStart) {
			// hack to make sure we don't add a member to the end of the string 
			// if the controller doesn't understand some structures in the dimension list
			scopeItemEnd = scopeText.length();
		}
		Dialog calcMemberDialog = new CalculationMemberSelectorDialog(dataPeer, getLocales(), scopeEdit, this.currentCalculation, 
			scopeItemStart, scopeItemEnd, true, scopeDimString, scopeMemberItems, getResultSet());
		getDialog().getDispatcher().showDialog(calcMemberDialog);
	}
	
	/**
	 * Opens the member-search dialog over the Scope edit with the dimension's first search
	 * expression as its initial text. The start moves to that expression when one exists.
	 * Otherwise ", " is inserted after the last plain member, which is searched for in the whole
	 * text, and the range starts after it. The range ends at the next ';' or at the end of the
	 * text. Example: "[Time]:Q1" becomes "[Time]:Q1, " with start and end both 11.
	 */
	public void actionInsertMemberFindScope() throws Exception {
		Edit scopeEdit = getDialog().getEdit("Scope");
        DropDownList scopeDimensions = getDialog().getDropDownList("scopeDimensions");
		AxisDimension curAxisDimension = (AxisDimension) scopeDimensions.getUserObject(scopeDimensions.getSelected());
		String scopeDimString = curAxisDimension.getUniqueName();
		String scopeText = scopeEdit.getValue();
		int scopeItemStart = scopeText.indexOf(scopeDimString + ':');
		if (scopeItemStart >= 0) {
			scopeItemStart += scopeDimString.length() + 1;
		}
		int scopeItemEnd = scopeItemStart;
		if (scopeItemEnd > 0) {
            if (scopeExpressionItems != null && scopeExpressionItems.length > 0) {
                scopeItemStart = scopeText.indexOf(scopeExpressionItems[0], scopeItemStart);
            } else if (scopeExpressionItems != null && scopeMemberItems.length > 0) {
                scopeItemStart = scopeText.indexOf(scopeMemberItems[scopeMemberItems.length - 1]);
                if (scopeItemStart > 0) {
                	scopeItemStart += scopeMemberItems[scopeMemberItems.length - 1].length();
                }
                scopeEdit.insertText(scopeItemStart, ", ");
                scopeText = scopeEdit.getValue();
                scopeItemStart += 2;
            }
            scopeItemEnd = scopeText.indexOf(";", scopeItemStart);
            if (scopeItemEnd < 0) {
            	scopeItemEnd = scopeText.length();
            }
		}

		Dialog calcMemberFindDialog = new CalculationMemberFindDialog(dataPeer, getLocales(), 
			scopeEdit, scopeDimString, scopeItemStart, 
			scopeItemEnd, getResultSet(), dataBlox.getMetaData(), 
            (scopeExpressionItems == null || scopeExpressionItems.length == 0)? "" : scopeExpressionItems[0], false);
		getDialog().getDispatcher().showDialog(calcMemberFindDialog);
	}
	
	// returns the start of the last occurrence of the operand that starts before pos, or -1
	private int findOperandStart(String expressionString, int pos, String operand) {
		// Both strings are lower-cased, so the match ignores case.
		String tmpExp = expressionString.toLowerCase();
		String tmpOp = operand.toLowerCase();
		int i = -1;
		int searchStart;
		do {
			searchStart = i + 1;
			i = tmpExp.indexOf(tmpOp, searchStart);
		} while (i >= 0 && i < pos);
		// The loop stops at the first match at or after pos, or at none; the search start then lies
		// one past the previous match. Example: searching "b" in "a+b+b" with pos 4 finds index 2,
		// then index 4, which is not before pos, and returns 2.
		return searchStart - 1;
	}
	
	/**
	 * Validates the expression on a clone, so the current calculation keeps its old expression
	 * either way. The result is reported through reportErrorToClient on success and on failure.
	 */
	public void actionValidate() throws Exception {
		Edit exp = getDialog().getEdit("Expression");
		try {
			Calculation newCalc = (Calculation) currentCalculation.clone();
			newCalc.setExpression(exp.getValue()); // will throw CouldNotCreateException in case of failure
			reportErrorToClient(-13451, null);
		}
		catch (CouldNotCreateException e) {
			reportErrorToClient(e);
		}
	}

	/**
	 * Routes a chosen function through addToExpression, so replace mode applies while startOperand
	 * is set; exceptions are swallowed.
	 */
	public void setSelectedFunction(String selectedFunction) {
		try {
			addToExpression(selectedFunction);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Each member is a separate insertion, with ", " between them. Example: ["A","B"] at the caret
	 * inserts "A, B".
	 */
	public void setSelectedMembers(String [] selectedMembers) {
		try {
			for (int i = 0; i < selectedMembers.length; i++) {
				if (i > 0) {
					addToExpression(", ");
				}
				addToExpression(selectedMembers[i]);
			}
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * On the list page, saves all calculations and closes the dialog only when the save succeeds.
	 * On the editor page, copies generation, expression and scope into the current calculation,
	 * validates it and returns to the list, going back to page 1 if rendering the list throws. An
	 * expression that cannot be parsed raises CouldNotCreateException, which is reported with its
	 * own message; any other exception gets a generic report.
	 */
	public void actionFinish() {
		try {
			if (currentPage == 0) {	
				if (saveCalculations()) {
		        	dialog.close();
				}
			}
			else {
				generationTypeHandler();
				Edit expression = getDialog().getEdit("Expression");
				currentCalculation.setExpression(expression.getValue());
				currentScope = parseScopeField();
				currentCalculation.setScope(currentScope);
				if (!validateCalc()) {
					return;
				}

				currentPage = 0;
				try {
					loadCalculation();
				}
				catch (Exception e) {
					currentPage = 1;
				}
			}
		}
		catch (CouldNotCreateException e1) {
			reportErrorToClient(e1);
		}
		catch (Exception e2) {
			reportErrorToClient(-13398, null);
		}
	}
	
	/**
	 * On the General tab, returns to the list page; on the expression or scope tab, steps back one
	 * tab.
	 */
	public void actionPrevious() throws Exception {
		if (currentPage > 0) {
			TabbedContainer tabs = (TabbedContainer) getDialog().getComponentContainer("tabs");
			if (tabs.getSelectedTab() == tabs.findInContainer("GeneralTab")) {
				currentPage = 0;
				loadCalculation();
			}
			else {
				if (tabs.getSelectedTab() == tabs.findInContainer("expressionTab")) {
					tabs.selectTab("GeneralTab");
				}
				else if (tabs.getSelectedTab() == tabs.findInContainer("scopeTab")) {
					tabs.selectTab("expressionTab");
				}
			}
			tabs.changed();
		}
	}
	
	/**
	 * On the list page, opens the editor on the General tab. In the editor, steps forward one tab
	 * and stores what the tab left behind: generation from General, the expression from the
	 * expression tab. Relational calculations have no scope tab, so they are validated after the
	 * expression tab. From the scope tab the expression and scope are stored and validated, and
	 * currentPage returns to 0.
	 */
	public void actionNext() throws Exception {
		if (currentPage == 0) {
			currentPage = 1;
			loadCalculation();
			tab.selectTab("GeneralTab");
		}
		else if (currentPage == 1) {
			if (tab.getSelectedTab() == tab.findInContainer("GeneralTab")) {
				generationTypeHandler();
				tab.selectTab("expressionTab");
			}
			else if (tab.getSelectedTab() == tab.findInContainer("expressionTab")) {
				Edit expression = getDialog().getEdit("Expression");
				try {
					currentCalculation.setExpression(expression.getValue());
				}
				catch (CouldNotCreateException e1) {
					reportErrorToClient(e1);
					return;
				}
				if (isMdb) {
					tab.selectTab("scopeTab");
				}
				else {
					if (!validateCalc()) {
						return;
					}
					currentPage = 0;
				}
			}
			else if (tab.getSelectedTab() == tab.findInContainer("scopeTab")) {
		        Edit expression = getDialog().getEdit("Expression");
				try {
					currentCalculation.setExpression(expression.getValue());
				}
				catch (CouldNotCreateException e1) {
					reportErrorToClient(e1);
					return;
				}
				currentScope = parseScopeField();
				currentCalculation.setScope(currentScope);
				if (!validateCalc()) {
					return;
				}
				currentPage = 0;
			}
			tab.changed();
		}
	}
	
	/**
	 * Copies the current calculation's string form as "Text".
	 */
	public void actionCopyToClipboard() throws Exception {
		getDialog().getDispatcher().copyToClipboard("Text", currentCalculation.toString());
	}
	
	/**
	 * Stores and validates the current calculation, then runs actionFinish on the list page, which
	 * saves every calculation and closes the dialog when the save succeeds.
	 */
	public void actionClose() throws Exception {
		Edit expression = getDialog().getEdit("Expression");
		currentCalculation.setExpression(expression.getValue());
		currentScope = parseScopeField();
		currentCalculation.setScope(currentScope);
		if (!validateCalc()) {
			return;
		}
		currentPage = 0;
		actionFinish();
	}
}
