/*
 * Drives a dialog for editing the calculated members of a data source reached through a
 * data-producing peer. synchronize fills the controls from the existing calculations and the
 * result-set axes, and wires one small Controller per control to a private handler. Each handler
 * writes one field of currentCalculation, the CalculationExt attached to the selected
 * calculation-list entry, while loadCalculation pushes that entry back into every control. Apply
 * and close both end in saveCalculations, which validates the entries, joins the non-deleted ones
 * into one comma-separated string, sends it to the DataBlox and falls back to oldCalcString on
 * failure. Handlers dereference currentCalculation, so they rely on synchronize having run
 * loadCalculation with an entry selected.
 */
package com.zalnenex.blox.uimodel.dialog.calculation;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.data.MetaData;
import com.zalnenex.blox.data.calculation.CalcError;
import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.IMessageCallback;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ListComponent;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.internal.DataBloxAdapter;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.data.essbase.AbstractEssbaseConnection;

import java.util.Locale;
import java.util.Vector;

public class CalculationEditorController extends DialogController {
	
	/**
	 * All reads and writes of calculations, metadata and result sets go through this adapter over
	 * dataPeer.
	 */
	DataBlox dataBlox;
	IDataProducingPeer dataPeer;
	/**
	 * Points at the user object of the selected list entry, so edits made through it change that
	 * entry in place; it is null when the list is empty or nothing is selected.
	 */
	CalculationExt currentCalculation;
	/**
	 * Starting number for the next default name in actionAddButton; it rises by one per add, even
	 * when numbers had to be skipped to avoid duplicates.
	 */
	int newCalculationCount;
	/**
	 * Captured once in synchronize and never refreshed afterwards, so a failed save always rolls
	 * back to the state the dialog opened with.
	 */
	String oldCalcString;
	/**
	 * Chosen from the database product name; loadExpressionMemberList passes it as the label mode,
	 * so it decides whether member labels show display names or unique names.
	 */
	boolean essbase;

	
	/**
	 * Every new calculation name starts at number 1; the peer is kept as well as wrapped, because
	 * localized messages need its locales.
	 */
	public CalculationEditorController(Dialog d, IDataProducingPeer dataPeer) {
		super(d);
		newCalculationCount = 1;
		dataBlox = new DataBloxAdapter(dataPeer);
		this.dataPeer = dataPeer;
	}
	
	/**
	 * Returns before any control is filled or wired when the DataBlox is not connected, leaving
	 * the dialog inert.
	 */
	public void synchronize() throws Exception {
		super.synchronize();

		// perhaps throw an exception if no data blox or not connected.

		if (!dataBlox.isConnected()) {
			return;
		}
		
		MetaData md = dataBlox.getMetaData();
		essbase = AbstractEssbaseConnection.isEssbaseDatabaseProduct( md.getDatabaseProductName() );
		ListBox calculationList = (ListBox)getDialog().getListBox("CalculationList");
		
		// kept so the last calc settings can be restored if applying new ones fails.
		oldCalcString = dataBlox.getCalculatedMembers();
		
		// restore all calcs into name list.
		Calculation[] calcs = dataBlox.getCalculations();
		
		// Only calculations whose dimension is non-empty and resolves in the metadata are listed;
		// skipped ones take no part in the string saveCalculations later sends.
		for (int i = 0; i < calcs.length; i++) {
			CalculationExt calc = new CalculationExt( calcs[i] );
			if (calc.getDimension() != null && !calc.getDimension().equals("")) {
				try {					
					// A failed cast or resolve lands in the empty catch below, so that calculation
					// is skipped rather than aborting the whole load.
					if ( ((MDBMetaData)md).resolveDimension( calc.getDimension() ) != null ) {
						calculationList.add( calcs[i].getName(), calc);
					}
				}
				catch (Exception e) {
					// dimension prefix prevents it from being found.
				}
			}
		}
		
		// set controls.
		Edit calculationName = (Edit)getDialog().getEdit("CalculationName");
		DropDownList dimensionList = getDialog().getDropDownList("Dimension");
		DropDownList positionList = getDialog().getDropDownList("Position");
		RadioButton generationTypeNone = getDialog().getRadioButton("GenerationTypeNone");
		RadioButton generationTypeAbsolute = getDialog().getRadioButton("GenerationTypeAbsolute");
		RadioButton generationTypeRelative = getDialog().getRadioButton("GenerationTypeRelative");
		DropDownList generationList = getDialog().getDropDownList("Generation");
		DropDownList scopeDimensionList = getDialog().getDropDownList("ScopeDimension");
		CheckBox missingIsZero = (CheckBox)getDialog().getCheckBox("IsMissingIsZero");
		Edit expression = (Edit)getDialog().getEdit("Expression");
		DropDownList arithmaticFunctions = (DropDownList)getDialog().getDropDownList("ArithmeticFunctions");
		DropDownList specialFunctions = (DropDownList)getDialog().getDropDownList("SpecialFunctions");
		DropDownList expressionMembers = (DropDownList)getDialog().getDropDownList("ExpressionMembers");
		DropDownList scopeDimension = (DropDownList)getDialog().getDropDownList("ScopeDimension");
		ListBox scopeMembers = (ListBox)getDialog().getListBox("ScopeMembers");
		
		// Set a fixed text direction on the expression fields for the dimension and member names
		expression.setDirection(1);
		arithmaticFunctions.setDirection(1);
		specialFunctions.setDirection(1);
		expressionMembers.setDirection(1);

		// get the row and column axes of the current result set.
		MDBResultSet rs = this.getMDBResultSet();
		// Either axis may be null, and each is checked before its dimensions are read.
		Axis rowAxis = rs.getAxis("rows");
		Axis columnAxis = rs.getAxis("columns");

		// Set up the dimension candidate selections.

		// add dims to list

		if (rowAxis != null) {
			// Row dimensions come first, then column dimensions; each list shows the display name
			// and keeps the unique name as its user object, which the handlers later read back.
			for (int i = 0; i < rowAxis.getDimensionCount(); i++) {
				dimensionList.add( rowAxis.getDimension(i).getDisplayName(), rowAxis.getDimension(i).getUniqueName() );
				scopeDimensionList.add( rowAxis.getDimension(i).getDisplayName(), rowAxis.getDimension(i).getUniqueName() );
			}
		}
		if (columnAxis != null) {
			for (int i = 0; i < columnAxis.getDimensionCount(); i++) {
				dimensionList.add( columnAxis.getDimension(i).getDisplayName(), columnAxis.getDimension(i).getUniqueName() );
				scopeDimensionList.add( columnAxis.getDimension(i).getDisplayName(), columnAxis.getDimension(i).getUniqueName() );
			}
		}

		// set controller for calc/meas list.
		Controller c = new Controller() {
			// Each anonymous handler returns true to mark the event handled; the variable c is
			// reused, but every control gets its own Controller instance.
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				calculationListHandler();
				return true;
			}
		};
		calculationList.setController(c);

		// set controller for calculation name field.		
		c = new Controller() {
			public boolean handleContentsChangedEvent(ContentsChangedEvent e) throws Exception {
				calculationNameHandler();
				return true;
			}
		};
		calculationName.setController(c);

		// set controller for dim list.
		
		c = new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				dimensionListHandler();
				return true;
			}
		};
		dimensionList.setController(c);

		// set controller for position list.
		
		c = new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				positionListHandler();
				return true;
			}
		};
		positionList.setController(c);

		// set controller for generation type.

		c = new Controller() {
			public boolean handleClickEvent(ClickEvent e) throws Exception {
				generationTypeHandler();
				return true;
			}
		};
		// All three radio buttons route to the same handler, which inspects every button rather
		// than the one clicked.
		generationTypeNone.setController(c);
		
		c = new Controller() {
			public boolean handleClickEvent(ClickEvent e) throws Exception {
				generationTypeHandler();
				return true;
			}
		};
		generationTypeAbsolute.setController(c);
		
		c = new Controller() {
			public boolean handleClickEvent(ClickEvent e) throws Exception {
				generationTypeHandler();
				return true;
			}
		};
		generationTypeRelative.setController(c);
		
		// set controller for generation list.
		
		c = new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				generationListHandler();
				return true;
			}
		};
		generationList.setController(c);

		// set controller for missing is Zero button.

		c = new Controller() {
			public boolean handleClickEvent(ClickEvent e) throws Exception {
				isMissingIsZeroHandler();
				return true;
			}
		};
		missingIsZero.setController(c);

		// set controller for expression edit field.
		
		c = new Controller() {
			// Every content change copies the whole expression text into the current calculation.
			public boolean handleContentsChangedEvent(ContentsChangedEvent e) throws Exception {
				expressionHandler();
				return true;
			}		
		};
		expression.setController(c);
		
		// set controller for arithmatic function list.
		
		c = new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				arithmeticFunctionListHandler();
				return true;
			}
		};
		arithmaticFunctions.setController(c);

		// set controller for special function list.
		
		c = new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				specialFunctionListHandler();
				return true;
			}
		};
		specialFunctions.setController(c);

		// set controller for expression member list.
		
		c = new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				expressionMemberListHandler();
				return true;
			}
		};
		expressionMembers.setController(c);

		// set controller for scope dimension list.
		
		c = new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				scopeDimListHandler();
				return true;
			}
		};
		scopeDimension.setController(c);

		// set controller for scope members list.
		
		c = new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
				scopeMembersListHandler();
				return true;
			}
		};
		scopeMembers.setController(c);
		
		// select first calculation in list.
		if (calculationList.size() > 0) {
			// Selecting the first entry lets loadCalculation fill and enable the controls; with an
			// empty list it instead clears and disables them.
			calculationList.setSelected(0);
		}
		
		loadCalculation();
	}

	/**
	 * Re-reads the newly selected entry into every control.
	 */
	public void calculationListHandler() throws Exception {
		loadCalculation();
	}
	
	/**
	 * Renames the current calculation and relabels its list entry, removing and reinserting at the
	 * same index with the same user object, then reselecting it.
	 */
	private void calculationNameHandler() throws Exception {
		Edit calculationName = (Edit)getDialog().getEdit("CalculationName");
		ListBox calculationList = (ListBox)getDialog().getListBox("CalculationList");
			
		currentCalculation.setName(calculationName.getValue());
		
		int selected = calculationList.getSelected();
		calculationList.remove(selected);
		calculationList.insert(selected, currentCalculation.getName(), currentCalculation);
		calculationList.setSelected(selected);
		calculationList.changed();
	}
	
	private void dimensionListHandler() throws Exception {
		DropDownList dimensionList = (DropDownList)getDialog().getDropDownList("Dimension");

		// Stores the unique name kept as the user object, not the shown label.
		currentCalculation.setDimension( (String)dimensionList.getUserObject(dimensionList.getSelected() ) );

		// Both lists depend on the dimension, so they are rebuilt right after it changes.
		loadPositionList();
		loadExpressionMemberList();
	}

	private void positionListHandler() throws Exception {
		DropDownList positionList = (DropDownList)getDialog().getDropDownList("Position");

		String name = (String)positionList.getUserObject(positionList.getSelected() );
		// The first fixed entry carries "-1" and the second carries "", and both end up stored as
		// an empty relative member name.
		if (name.equals("-1")) {	// this means use a blank string.
			name = "";
		}
		// Names containing a colon are wrapped in double quotes, so a:b is stored as "a:b".
		if (name.indexOf(':') >= 0) {

			// add quotes if required.
			name = "\"" + name + "\"";
		}
		currentCalculation.setRelativeMemberName( name );
	}
	
	private void generationTypeHandler() throws Exception {
		RadioButton generationTypeNone = getDialog().getRadioButton("GenerationTypeNone");
		RadioButton generationTypeAbsolute = getDialog().getRadioButton("GenerationTypeAbsolute");
		RadioButton generationTypeRelative = getDialog().getRadioButton("GenerationTypeRelative");

		// If no button is checked, the stored type is left unchanged but the generation list is
		// still rebuilt.
		if (generationTypeNone.isChecked()) {
			currentCalculation.setGenerationType("none");
		}
		else if (generationTypeAbsolute.isChecked()) {
			currentCalculation.setGenerationType("absolute");
		}
		else if (generationTypeRelative.isChecked()) {
			currentCalculation.setGenerationType("relative");
		}
		
		// load generation list.

		loadGenerationList();		
	}

	private void generationListHandler() throws Exception {
		DropDownList generationList = (DropDownList)getDialog().getDropDownList("Generation");

		// The stored value is the entry's user object, e.g. "3" for absolute or "+2" and "-5" for
		// relative.
		currentCalculation.setGeneration( (String)generationList.getUserObject(generationList.getSelected()) );		
	}

	private void isMissingIsZeroHandler() throws Exception {
		CheckBox missingIsZeroCheck = (CheckBox)getDialog().getCheckBox("IsMissingIsZero");
		
		currentCalculation.setMissingIsZero(missingIsZeroCheck.isChecked());		
	}
	
	private void expressionHandler() throws Exception {
		Edit expression = (Edit)getDialog().getEdit("Expression");

		currentCalculation.setExpression( expression.getValue() );
	}

	/**
	 * Appends the chosen function text, then puts the list back on index 0 so it is ready for the
	 * next pick.
	 */
	private void arithmeticFunctionListHandler() throws Exception {
		DropDownList arithmeticFunctionList = (DropDownList)getDialog().getDropDownList("ArithmeticFunctions");
		addToExpression( (String)arithmeticFunctionList.getUserObject(arithmeticFunctionList.getSelected() ) );
		arithmeticFunctionList.setSelected(0);
		arithmeticFunctionList.changed();
	}

	private void specialFunctionListHandler() throws Exception {
		DropDownList specialFunctionList = (DropDownList)getDialog().getDropDownList("SpecialFunctions");

		addToExpression( (String)specialFunctionList.getUserObject(specialFunctionList.getSelected() ) );
		specialFunctionList.setSelected(0);
		specialFunctionList.changed();
	}

	private void expressionMemberListHandler() throws Exception {
		DropDownList expressionMemberList = (DropDownList)getDialog().getDropDownList("ExpressionMembers");

		// Quoting rule: a name starting with a digit or with a character that cannot start a Java
		// identifier is quoted, e.g. 2010 becomes "2010".
		String memberName = (String)expressionMemberList.getUserObject(expressionMemberList.getSelected() );
		boolean surroundQuotes = false;
		if (Character.isDigit(memberName.charAt(0)) || !Character.isJavaIdentifierStart(memberName.charAt(0))) {
			surroundQuotes = true;
		}

		//	another test for Essbase OK and non-Essbase not-ok characters.

		if (surroundQuotes == false) {
			// Names that passed the first test are still quoted when they contain an operator,
			// bracket or separator, e.g. Sales-East becomes "Sales-East" while Sales stays bare.
			if (memberName.indexOf('/') >= 0 || memberName.indexOf('*') > 0 || memberName.indexOf('+') >= 0 || memberName.indexOf('-') >= 0 || 
				memberName.indexOf('(') >= 0 || memberName.indexOf(')') >= 0 || memberName.indexOf(':') >= 0 || memberName.indexOf(';') >= 0 || 
				memberName.indexOf(',') >= 0 || memberName.indexOf('{') >= 0 || memberName.indexOf('}') >= 0) {
				surroundQuotes = true;
			}
		}
		
		if (surroundQuotes) {
			memberName = "\"" + memberName + "\"";
		}
		addToExpression( memberName );
		expressionMemberList.setSelected(0);
		expressionMemberList.changed();
	}

	/**
	 * Changing the scope dimension only rebuilds the member list; nothing is stored until members
	 * are picked.
	 */
	private void scopeDimListHandler() throws Exception {
		loadScopeMemberList();
	}

	/**
	 * Makes the scope item for the chosen dimension mirror the current multi-selection: it finds
	 * or creates the item, clears it, then adds the unique name of each selected entry.
	 */
	private void scopeMembersListHandler() throws Exception {
		DropDownList scopeDimensionList = (DropDownList)getDialog().getDropDownList("ScopeDimension");
		ListBox scopeMembers = (ListBox)getDialog().getListBox("ScopeMembers");
		
		// Index 0 of the scope dimension list counts as no dimension, so no scope item is touched.
		if (scopeDimensionList.getSelected() == 0) {
			return;
		}
		String scopeDimension = (String)scopeDimensionList.getUserObject(scopeDimensionList.getSelected());

		// see if there is already a scope item for selected scope dimension.
		
		CalcScopeItemExt scopeItem = currentCalculation.getCalcScopeItem(scopeDimension);
		
		if (scopeItem == null) {
			scopeItem = new CalcScopeItemExt(scopeDimension);
			currentCalculation.addCalcScopeItem(scopeItem);
		}

		scopeItem.clearMembers();
	
		// the scope item exists at this point in time.
		// now add currently selected members.
		
		int[] selectedItems = scopeMembers.getAllSelected();
		
		for (int i = 0; i < selectedItems.length; i++) {
			scopeItem.addMember( (String)scopeMembers.getUserObject(selectedItems[i]) );
		}
	}

	/**
	 * Copies the selected entry into every control and enables them, or clears and disables them
	 * all when there is nothing to edit.
	 */
	private void loadCalculation() throws Exception {
		Edit calculationName = (Edit)getDialog().getEdit("CalculationName");
		ListBox calculationList = (ListBox)getDialog().getListBox("CalculationList");
		Button delete = (Button)getDialog().getButton("DeleteButton");
		Button copy = (Button)getDialog().getButton("CopyButton");
		Button apply = (Button)getDialog().getButton("Apply");
		DropDownList dimensionList = getDialog().getDropDownList("Dimension");
		RadioButton generationTypeNone = getDialog().getRadioButton("GenerationTypeNone");
		RadioButton generationTypeAbsolute = getDialog().getRadioButton("GenerationTypeAbsolute");
		RadioButton generationTypeRelative = getDialog().getRadioButton("GenerationTypeRelative");
		DropDownList positionList = getDialog().getDropDownList("Position");
		DropDownList generationList = getDialog().getDropDownList("Generation");
		CheckBox missingIsZero = (CheckBox)getDialog().getCheckBox("IsMissingIsZero");
		Edit expression = (Edit)getDialog().getEdit("Expression");
		Button symbolPlus = (Button)getDialog().getButton("SymbolPlusButton");
		Button symbolMinus = (Button)getDialog().getButton("SymbolMinusButton");
		Button symbolMult = (Button)getDialog().getButton("SymbolMultiplyButton");
		Button symbolDivide = (Button)getDialog().getButton("SymbolDivideButton");
		Button symbolLeftParen = (Button)getDialog().getButton("SymbolLeftParenButton");
		Button symbolRightParen = (Button)getDialog().getButton("SymbolRightParenButton");
		DropDownList arithmeticFunctions = (DropDownList)getDialog().getDropDownList("ArithmeticFunctions");
		DropDownList specialFunctions = (DropDownList)getDialog().getDropDownList("SpecialFunctions");
		DropDownList expressionMemberList = (DropDownList)getDialog().getDropDownList("ExpressionMembers");
		DropDownList scopeDimensionList = (DropDownList)getDialog().getDropDownList("ScopeDimension");
		ListBox scopeMemberList = (ListBox)getDialog().getListBox("ScopeMembers");
			
		// Covers both an empty list and a list with no selection; currentCalculation becomes null,
		// so the handlers must not fire until an entry is selected again.
		if (calculationList.size() == 0 || calculationList.getSelected() == -1) {
			// no more calculations.

			currentCalculation = null;
			dimensionList.setSelected(0);
			generationTypeNone.setChecked(true);
			positionList.clear();
			generationList.clear();
			// Cleared state shows missing-is-zero checked.
			missingIsZero.setChecked(true);
			expression.setValue("");
			expressionMemberList.clear();
			scopeDimensionList.setSelected(0);
			scopeMemberList.clear();

			// disable calculationList, delete, copy, apply, name and dim list.
			calculationList.setDisabled(true);
			delete.setDisabled(true);
			copy.setDisabled(true);
			apply.setDisabled(true);
			calculationName.setDisabled(true);
			dimensionList.setDisabled(true);
			generationTypeNone.setDisabled(true);
			generationTypeAbsolute.setDisabled(true);
			generationTypeRelative.setDisabled(true);
			positionList.setDisabled(true);
			generationList.setDisabled(true);
			missingIsZero.setDisabled(true);
			expression.setDisabled(true);
			symbolPlus.setDisabled(true);
			symbolMinus.setDisabled(true);
			symbolMult.setDisabled(true);
			symbolDivide.setDisabled(true);
			symbolLeftParen.setDisabled(true);
			symbolRightParen.setDisabled(true);
			arithmeticFunctions.setDisabled(true);
			specialFunctions.setDisabled(true);
			expressionMemberList.setDisabled(true);
			scopeDimensionList.setDisabled(true);
			scopeMemberList.setDisabled(true);
			
			dialog.changed();

			// exit routine.
			
			return;
		}

		// there is a current calculation.

		CalculationExt calc = (CalculationExt)calculationList.getUserObject(calculationList.getSelected());
		// Must be set before loadPositionList and loadGenerationList, which read
		// currentCalculation rather than the controls.
		currentCalculation = calc;
		
		// enabled calculationList, delete, copy, apply, name and dim list.
		calculationList.setDisabled(false);
		delete.setDisabled(false);
		copy.setDisabled(false);
		apply.setDisabled(false);
		calculationName.setDisabled(false);
		dimensionList.setDisabled(false);
		generationTypeNone.setDisabled(false);
		generationTypeAbsolute.setDisabled(false);
		generationTypeRelative.setDisabled(false);
		positionList.setDisabled(false);
		generationList.setDisabled(false);
		missingIsZero.setDisabled(false);
		expression.setDisabled(false);
		symbolPlus.setDisabled(false);
		symbolMinus.setDisabled(false);
		symbolMult.setDisabled(false);
		symbolDivide.setDisabled(false);
		symbolLeftParen.setDisabled(false);
		symbolRightParen.setDisabled(false);
		arithmeticFunctions.setDisabled(false);
		specialFunctions.setDisabled(false);
		expressionMemberList.setDisabled(false);
		scopeDimensionList.setDisabled(false);
		scopeMemberList.setDisabled(false);
		
		calculationName.setValue( calc.getName() );
		// Starts at index 0 and moves to the entry whose unique name matches; with several matches
		// the last wins, and with none index 0 stays.
		dimensionList.setSelected(0);
		// getDimension() is compared with equals here, so a listed calculation is expected to have
		// a non-null dimension.
		if (!calc.getDimension().equals("")) {
			for (int i = 0; i < dimensionList.size(); i++) {
				if (calc.getDimension().equals( dimensionList.getUserObject(i))) {
					dimensionList.setSelected(i);
				}
			}
		}

		// load position list.

		loadPositionList();
		
		// Any type other than none or absolute is shown as relative.
		if (calc.getGenerationType().equals("none")) {
			generationTypeNone.setChecked(true);
		}
		else if (calc.getGenerationType().equals("absolute")) {
			generationTypeAbsolute.setChecked(true);
		}
		else {
			generationTypeRelative.setChecked(true);
		}
		
		// load generation list.

		loadGenerationList();
		
		missingIsZero.setChecked(calc.isMissingIsZero());
		expression.setValue(calc.getExpression());
		
		// load expression member list.

		loadExpressionMemberList();
		
		// clear stuff, all calcs start off life with scope everywhere.

		scopeDimensionList.setSelected(0);
		scopeMemberList.clear();

		dialog.changed();
	}

	/**
	 * Rebuilds the position list as two fixed entries followed by the members of the calculation's
	 * dimension in the result set, then selects the entry matching the stored relative member.
	 */
	private void loadPositionList() throws Exception {
		Calculation[] calcs = dataBlox.getCalculations();
		MDBMetaData md = (MDBMetaData)dataBlox.getMetaData();
		DropDownList positionList = getDialog().getDropDownList("Position");

		positionList.clear();
		// With no dimension the list is left empty and disabled.
		if (currentCalculation.getDimension().equals("")) {
			positionList.setDisabled(true);
		}
		else {
			positionList.setDisabled(false);
			
			positionList.add( Messages.getLocalizedMessage( dataPeer.getLocales(), -13403 ), "-1");
			positionList.add( Messages.getLocalizedMessage( dataPeer.getLocales(), -13404 ), "");

			loadMemberList(positionList, currentCalculation.getDimension(), true);
			// If the name resolves in the metadata, the entry with that member's unique name is
			// selected; if not, and it matches another calculation's name ignoring case, the entry
			// whose user object equals it exactly is selected.
			if (currentCalculation.getRelativeMemberName() != null && !currentCalculation.getRelativeMemberName().equals("")) {
				for (int i = 0; i < positionList.size(); i++) {
					Member member = md.resolveMember(currentCalculation.getRelativeMemberName());
					if (member == null) {
						for (int c = 0; c < calcs.length; c++) {
							if (calcs[c].getName().equalsIgnoreCase(currentCalculation.getRelativeMemberName())) {
								if (currentCalculation.getRelativeMemberName().equals(positionList.getUserObject(i))) {
									positionList.setSelected(i);
								}
							}
						}
					}
					if (member != null && member.getUniqueName().equals( positionList.getUserObject(i) ) ) {
						positionList.setSelected(i);
					}
				}
			}
		}
		// When nothing matches, no entry is explicitly selected after the clear.
		positionList.changed();
	}
	
	/**
	 * Fills the generation list for the stored type and selects the stored generation, storing a
	 * replacement when the stored one is not offered.
	 */
	private void loadGenerationList() throws Exception {
		DropDownList generationList = getDialog().getDropDownList("Generation");
		
		generationList.clear();
		// Type none leaves the list empty, so the block below is skipped and the stored generation
		// stays as it was.
		if (currentCalculation.getGenerationType().equals("none")) {
			generationList.setDisabled(true);
		}
		else if (currentCalculation.getGenerationType().equals("absolute")) {
			generationList.setDisabled(false);
			// Absolute offers ten entries with values "1" to "10".
			for (int i = 1; i < 11; i++) {
				String genString = Integer.toString(i);
				generationList.add( Messages.getLocalizedMessage( dataPeer.getLocales(), -13405, new Object[] { genString } ), genString );
			}
		}
		else {
			generationList.setDisabled(false);
			// Relative offers ten entries, -5 to -1 and +1 to +5, skipping 0; positive values get
			// an explicit sign, so i = 3 gives "+3".
			for (int i = -5; i < 6; i++) {
				if (i != 0) {
					String genString;
					if (i < 0) {
						genString = Integer.toString(i);
					}
					else {
						genString = "+" + i;
					}
					generationList.add( Messages.getLocalizedMessage( dataPeer.getLocales(), -13406, new Object[] { genString } ), genString );
				}
			}
		}
		
		if (generationList.size() > 0) {
			boolean found = false;
			for (int i = 0; i < generationList.size(); i++) {
				if (currentCalculation.getGeneration().equals(generationList.getUserObject(i))) {
					generationList.setSelected(i);
					found = true;
					break;
				}
			}
			// A stored value not offered for the new type, such as "7" under relative, is replaced
			// by whatever entry the list reports as selected.
			if (!found) {
				generationListHandler();
			}
		}
		generationList.changed();
	}
	
	/**
	 * Reads the dimension from the dimension list, not from currentCalculation, so it follows the
	 * control.
	 */
	private void loadExpressionMemberList() throws Exception {
		DropDownList dimensionList = getDialog().getDropDownList("Dimension");
		DropDownList expressionMemberList = getDialog().getDropDownList("ExpressionMembers");

		String dimension = (String)dimensionList.getUserObject(dimensionList.getSelected());

		expressionMemberList.clear();
		// The first entry is a localized prompt whose value is an empty string; it is always
		// present, even when the list stays disabled.
		expressionMemberList.add( Messages.getLocalizedMessage( dataPeer.getLocales(), -13402 ), "");
		if (dimension == null || dimension.equals("")) {
			expressionMemberList.setDisabled(true);
		}
		else {
			// Values are unique names either way; with essbase true the labels show display names,
			// otherwise they show unique names.
			loadMemberList(expressionMemberList, dimension, essbase);
			expressionMemberList.setDisabled(false);
		}
		expressionMemberList.changed();
	}
	
	/**
	 * Lists the members of the chosen scope dimension and preselects those already stored in that
	 * dimension's scope item.
	 */
	private void loadScopeMemberList() throws Exception {
		MDBMetaData md = (MDBMetaData)dataBlox.getMetaData();
		DropDownList scopeDimensionList = getDialog().getDropDownList("ScopeDimension");
		ListBox scopeMembers = getDialog().getListBox("ScopeMembers");

		scopeMembers.clear();
		if (scopeDimensionList.getSelected() == 0) {	// firstItem.
			scopeMembers.setDisabled(true);
		}
		else {
			// behavior of member selection in client fits Essbase model, so return unique names.
			scopeMembers.setDisabled(false);
			String scopeDimension = (String)scopeDimensionList.getUserObject( scopeDimensionList.getSelected() );
			loadMemberList(scopeMembers, scopeDimension, true);
			// Stored member names are resolved through the metadata and matched on unique name;
			// every matching index is gathered, then passed to setSelected as one int array.
			CalcScopeItemExt scopeDim = currentCalculation.getCalcScopeItem(scopeDimension);
			Vector selections = new Vector();
			if (scopeDim != null) {
				for (int i = 0; i < scopeDim.getMemberCount(); i++) {
					Member member = md.resolveMember(scopeDim.getMember(i));
					for (int s = 0; s < scopeMembers.size(); s++) {
						if (member.getUniqueName().equals( scopeMembers.getUserObject(s) ) ) {
							selections.add( new Integer(s) );
						}
					}
				}
				if (selections.size() > 0) {
					int[] sels = new int[selections.size()];
					for (int i = 0; i < selections.size(); i++) {
						sels[i] = ((Integer)selections.elementAt(i)).intValue();
					}
					scopeMembers.setSelected(sels);
				}
			}
		}
		scopeMembers.changed();
	}
	
	
	//
	// Returns the raw result set when the DataBlox has merged headers,
	// otherwise the regular result set.
	//

	private MDBResultSet getMDBResultSet() throws Exception {
		MDBResultSet mdbResultSet = null;
		if (dataBlox.getMergedHeaders() != null && dataBlox.getMergedHeaders().length() > 0) {
			mdbResultSet = (MDBResultSet)dataBlox.getRawResultSet();
		}
		else {
			mdbResultSet = (MDBResultSet)dataBlox.getResultSet();
		}
		return mdbResultSet;
	}
	
	/**
	 * Lists each distinct member of the dimension in first-seen order across the tuples of its
	 * axis; a dimension absent from the result set leaves the list untouched.
	 */
	private void loadMemberList(ListComponent list, String dimension, boolean returnUniqueNames) throws Exception {
		AxisDimension displayDimension = (AxisDimension)getMDBResultSet().resolveAxisDimension(dimension);
		if (displayDimension == null) {
			return;
		}
		Axis axis = displayDimension.getAxis();
		int displayDimensionIndex = -1;
		Vector memberList = new Vector();
		
		// The dimension's position within its axis is found by identity, since each tuple holds
		// one member per axis dimension.
		for (int i = 0; i < axis.getDimensionCount(); i++) {
			if (displayDimension == axis.getDimension(i)) {
				displayDimensionIndex = i;
			}
		}
		
		// Deduplicates by unique name, e.g. tuples (East,Q1), (East,Q2), (West,Q1) at index 0 add
		// East then West.
		for (int t = 0; t < axis.getTupleCount(); t++) {
			String uniqueName = axis.getTuple(t).getMember( displayDimensionIndex ).getUniqueName();
			if (!memberList.contains(uniqueName)) {
				memberList.add( uniqueName );
				if (returnUniqueNames) {
					list.add( axis.getTuple(t).getMember( displayDimensionIndex ).getDisplayName(), axis.getTuple(t).getMember( displayDimensionIndex ).getUniqueName() );
				}
				else {
					list.add( axis.getTuple(t).getMember( displayDimensionIndex ).getUniqueName(), axis.getTuple(t).getMember( displayDimensionIndex ).getUniqueName() );
				}
				list.changed();
			}
		}
	}
	
	//
	// Name Vector in ListBox holds Calculation objects. (from Calculation list).
	//
	
	private boolean saveCalculations() throws Exception {
		ListBox calculationList = (ListBox)getDialog().getListBox("CalculationList");
		
		// validation check on client, currently checking names (and empty check)
		
		for (int i = 0; i < calculationList.size(); i++) {
			CalculationExt calc = (CalculationExt)calculationList.getUserObject(i);

			// The first non-deleted entry that is not fully formed aborts the save before anything
			// reaches the DataBlox.
			if (!calc.isDeleted() && !calc.isCalculationFullyFormed()) {
				reportErrorToClient(-13401, new Object[] {calc.getName()});
				return false;
			}
		}
		
		String calcString = "";
		for (int i = 0; i < calculationList.size(); i++) {
			CalculationExt calc = (CalculationExt)calculationList.getUserObject(i);
			if (!calc.isDeleted()) {
				// Joins calculation strings with ", " and no leading separator, so entries a and b
				// give "a, b"; deleted entries are left out.
				calcString = calcString + (!calcString.equals("") ? ", " : "") + calc.getCalculationString();
			}
		}
		
		try {
			// Replaces the complete set of calculated members in one call, so leaving an entry out
			// of the string drops it.
			dataBlox.setCalculatedMembers(calcString);

			// remove all dirty flags.
			
			for (int i = 0; i < calculationList.size(); i++) {
				CalculationExt calc = (CalculationExt)calculationList.getUserObject(i);
				// Dirty flags are cleared for every entry, deleted ones included, and only after
				// the set succeeds.
				calc.setDirty(false);
			}
		}
		
		catch (Exception e) {
			reportErrorToClient(-13398, null);
			try {
				// Any failure during rollback is swallowed, and false is still returned.
				dataBlox.setCalculatedMembers(oldCalcString);
			}
			catch (Exception e2) {
				// error in restoring a known working state.
			}
			return false;
		}

		Calculation[] calcCheck = dataBlox.getCalculations();
		for (int i = 0; i < calcCheck.length; i++) {
			// The set can succeed while a calculation fails; the first operand holding a CalcError
			// is reported and false is returned, though the new string stays applied.
			if (calcCheck[i].getOperand() instanceof CalcError) {
				reportErrorToClient(-13400, new Object[] {calcCheck[i].getName(), calcCheck[i].getOperand()});
				return false;
			}
		}
		
		// repaint as name vector may hold stale delete data.
		
		for (int i = 0; i < calculationList.size(); i++) {
			boolean changed = false;
			if ( ( (CalculationExt)calculationList.getUserObject(i) ).isDeleted() ) {
				// Stepping i back after a removal keeps the next entry from being skipped; each
				// removal reselects the first entry and reloads the controls.
				calculationList.remove(i);
				i--;
				changed = true;
			}
			if (changed) {
				if (calculationList.size() > 0) {
					calculationList.setSelected(0);
				}
				loadCalculation();
				calculationList.changed();
			}
		}
		return true;
	}
	
	/**
	 * Appends text to the expression with a single space separator unless the expression is empty,
	 * e.g. "Sales" plus "+" gives "Sales +".
	 */
	private void addToExpression(String text) throws Exception {
		Edit expression = (Edit)getDialog().getEdit("Expression");
		
		String expressionString = expression.getValue();
		expression.setValue(expressionString + (expressionString.equals("") ? "" : " ") + text);
		expression.changed();

		// Copies the new text into the current calculation directly after changing the control.
		expressionHandler();
	}

	/**
	 * Adds a calculation with a localized base name plus a number, raising the number until the
	 * label is unique, then selects and loads it.
	 */
	public void actionAddButton(ModelEvent e) throws Exception {
		ListBox calculationList = (ListBox)getDialog().getListBox("CalculationList");

		int calculationNameNumber = newCalculationCount;

		String newCalculationName = Messages.getLocalizedMessage( dataPeer.getLocales(), -13396 );
		String newName = newCalculationName + " " + calculationNameNumber;
		// Compares against the shown labels, so with the counter at 1 and "X 1" already listed the
		// new name is "X 2".
		while (isDuplicateName(calculationList, newName)) {
			++calculationNameNumber;
			newName = newCalculationName + " " + calculationNameNumber;
		}
		CalculationExt newCalculation = new CalculationExt( newName );
		newCalculationCount++;
		calculationList.add(newCalculation.getName(), newCalculation);
		calculationList.setSelected( calculationList.size() - 1);

		calculationList.changed();
		loadCalculation();
	}
	
	private boolean isDuplicateName(ListBox calculationList, String name) {
		// see if name already exists in list.
		for (int i = 0; i < calculationList.size(); i++) {
			if (calculationList.get(i).equals(name)) return true;
		}
		return false;
	}
	

	/**
	 * Toggles the deleted flag rather than removing the entry; a deleted entry is relabelled with
	 * a localized prefix, and a second press restores the plain name.
	 */
	public void actionDeleteButton(ModelEvent e) throws Exception {
		ListBox calculationList = (ListBox)getDialog().getListBox("CalculationList");
		
		currentCalculation.setDeleted( !currentCalculation.isDeleted() );
		
		int selected = calculationList.getSelected();
		calculationList.remove(selected);
		String calculationName = currentCalculation.getName();
		if (currentCalculation.isDeleted()) {
			calculationName = Messages.getLocalizedMessage( dataPeer.getLocales(), -13394 ) + " " + calculationName;
		}
		// The real removal happens only after a successful saveCalculations.
		calculationList.insert( selected, calculationName , currentCalculation);
		calculationList.setSelected( selected );
		calculationList.changed();
	}

	/**
	 * Adds a copy of the current calculation at the end of the list and loads it.
	 */
	public void actionCopyButton(ModelEvent e) throws Exception {
		ListBox calculationList = (ListBox)getDialog().getListBox("CalculationList");
		
		CalculationExt newCalculation = new CalculationExt("");
		currentCalculation.clone(newCalculation);
		// The name returned after clone is used as the argument of a localized name format, and
		// the result becomes the copy's name.
		newCalculation.setName( Messages.getLocalizedMessage( dataPeer.getLocales(), -13397, new Object[] {newCalculation.getName()} ) );
		calculationList.add(newCalculation.getName(), newCalculation);
		calculationList.setSelected( calculationList.size() - 1);

		calculationList.changed();
		loadCalculation();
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

	public void actionSymbolLeftParenButton(ModelEvent e) throws Exception {
		addToExpression("(");
	}

	public void actionSymbolRightParenButton(ModelEvent e) throws Exception {
		addToExpression(")");
	}
		
	/**
	 * The boolean from saveCalculations is ignored here; an exception is reported with the same
	 * message used when setting the members fails.
	 */
	public void actionApply() {
		try {
			saveCalculations();
		}
		catch (Exception e) {
			reportErrorToClient(-13398, null);
		}
	}

	/**
	 * Handles the answer to the unsaved-changes prompt raised by actionClose.
	 */
	private class CallBack implements IMessageCallback {
		Dialog dialog;
		
		CallBack(Dialog d) {
			dialog = d;
		}
		
		public synchronized boolean action(MessageBox m, String response) {
			try {
				// "no" closes without saving; any other answer saves first and closes only when
				// saveCalculations returns true.
				if (response.equalsIgnoreCase("no")) {
					dialog.close();
				}
				else {
					// do NOT close if problem with calculations.
					
					if (saveCalculations()) {
						dialog.close();
					}
				}
			}
			catch (Exception e) {
				// let it slide, it's an unknown exception
				System.out.println(e);
			}
			// Always returns false, whichever branch ran.
			return false;
		}
	}
	
	/**
	 * Closes at once when no entry is dirty; otherwise it lists the dirty names joined by ", " in
	 * a localized prompt and leaves the outcome to CallBack.
	 */
	public void actionClose() {
		ListBox calculationList = (ListBox)getDialog().getListBox("CalculationList");
		
		String dirtyNames = "";
		for (int i = 0; i < calculationList.size(); i++) {
			CalculationExt calc = (CalculationExt)calculationList.getUserObject(i);
			if (calc.isDirty()) {
				dirtyNames = dirtyNames + ( dirtyNames == "" ? "" : ", " ) + calc.getName();
			}
		}
		if (!dirtyNames.equals("")) {
			CallBack callBack = new CallBack(getDialog());
			Locale[] locales = dataPeer.getLocales();
			String str = Messages.getLocalizedMessage(locales, -13399, new Object[]{dirtyNames});
			String dialog = Messages.getLocalizedMessage(locales, -13395);
			MessageBox.message( getDialog(), dialog, str, 2, callBack);
		}
		else {
			getDialog().close();
		}
	}
}
