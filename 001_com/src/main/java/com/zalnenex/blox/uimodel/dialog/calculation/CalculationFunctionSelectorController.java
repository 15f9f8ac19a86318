/*
 * Drives a dialog where the user picks a calculation function and fills in its arguments, then
 * writes the finished call text, such as "Sum(a, b)", back into an Edit field. synchronize fills
 * the function drop-down and attaches handlers to the argument rows, the function list, the
 * dimension list and the generation spinner. If an existing function was passed in, synchronize
 * also selects it and restores its parameters. functionListHandler switches between numbered
 * argument rows and a multidimensional panel, and actionAddArgument clones further rows. actionOk
 * assembles the text from whichever view is active and either inserts it at the caret or replaces
 * a given range.
 */
package com.zalnenex.blox.uimodel.dialog.calculation;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.data.calculation.CalcFunction;
import com.zalnenex.blox.data.calculation.CalcFunctionMultiDim;
import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Level;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ListComponent;
import com.zalnenex.blox.uimodel.core.SpinnerButton;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.internal.DataBloxAdapter;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.calculator.ArithmeticExpression;
import com.zalnenex.util.calculator.Function;
import com.zalnenex.util.calculator.FunctionMultiDim;

import java.util.Iterator;
import java.util.Locale;

public class CalculationFunctionSelectorController extends DialogController {
	/**
	 * Reference to the Edit field that we are inserting new text into.
	 */
	private Edit	editField	= null;
	/**
	 * Number of argument rows currently shown; rows are suffixed 1..arguments (edit1, member1,
	 * ...), and the first row comes from the layout, so the count starts at 1.
	 */
	private int arguments = 1;
	private IDataProducingPeer	dataPeer;
	private	String	dimension;
	private ResultSet rs;
	/**
	 * Offered after the plain functions only when allowMultiDim holds; Percentoftotal is further
	 * limited to MDB result sets.
	 */
	private static String	multiDimFunctions[]	= { "Percentoftotal", "Rank", "Runningtotal" };

	private static String	functions[]	= { "Abs", "Average", "Count", "If", "Max", "Median", "Min", "Power",
				"Product", "Round", "Sqrt", "Stdev", "Sum", "Var" };

	private static String lookupFunctions[] = { "Lookupcount" };

	/**
	 * Label of row 0 of the list as loaded from the resource; populateFunctionList re-adds it as
	 * the first entry, so row 0 is a placeholder rather than a function name.
	 */
	private String	selectFunction;

	/**
	 * A negative startInsert means actionOk inserts at the caret; otherwise the text from
	 * startInsert up to endInsert in editField is replaced.
	 */
	private int	startInsert;
	private int	endInsert;

	/**
	 * Set by functionListHandler from the selected label; actionOk and actionAddArgument read it,
	 * so a function must have been selected before they run.
	 */
	private Function currentFunction;
	private boolean allowMultiDim;
	private DataBlox dataBlox;
	private CalcFunction function;
	private Calculation currentCalc;
	private boolean isMdb;

	/**
	 * Copies the calculation's dimension for member and dimension lists; the DataBloxAdapter
	 * supplies the MDB metadata used by generationHandler and clickMemberFindButton.
	 */
	public CalculationFunctionSelectorController(Dialog dialog, IDataProducingPeer dataPeer, Edit editField, Calculation currentCalc,
		int	startInsert, int	endInsert, boolean allowMultiDim, ResultSet rs, CalcFunction function) throws Exception {
		super(dialog);
		this.editField = editField;
		this.dataPeer = dataPeer;
		this.dimension = currentCalc.getDimension();
		this.allowMultiDim = allowMultiDim;
		this.rs = rs;
		this.function = function;
		this.currentCalc = currentCalc;
		this.startInsert = startInsert;
		this.endInsert = endInsert;
		dataBlox = new DataBloxAdapter(dataPeer);
		isMdb = rs instanceof MDBResultSet;
	}

	public void synchronize() throws Exception {
		int i;
		int	fCount;
		DropDownList list = getDialog().getDropDownList("functionList");
		DropDownList multiList = getDialog().getDropDownList("multiDimList");
		SpinnerButton spinner = getDialog().getSpinnerButton("Generation");
	    // Must be read before populateFunctionList clears the list, which re-adds this label as
	    // its first row.
	    selectFunction = list.getLabel(0);		
		// Multidimensional functions need an MDB result with at least two axes and a non-empty
		// axis 0; otherwise they are withheld even if the caller allowed them.
		if (rs instanceof MDBResultSet && (((MDBResultSet) rs).getAxisCount() < 2	|| ((MDBResultSet) rs).getAxis(0) == null
			|| ((MDBResultSet) rs).getAxis(0).getDimensionCount() == 0))
			allowMultiDim = false;
		// Example: 14 plain and 3 multidimensional functions give 17 entries, or 16 for a non-MDB
		// result once Percentoftotal is dropped.
		fCount	= functions.length + multiDimFunctions.length;
		if (allowMultiDim) {
			// Percentoftotal is only offered for multidimensional result sets
			if (!isMdb)
				fCount--;
			String	funcs[]	= new String[fCount];

			for (i = 0; i < functions.length; i++)
				funcs[i]	= functions[i];
			int	o = functions.length;
			for (i = 0; i < multiDimFunctions.length; i++)
				if (isMdb || !multiDimFunctions[i].equals("Percentoftotal"))
					funcs[o++]	= multiDimFunctions[i];
			populateFunctionList(funcs);
		} else {
			populateFunctionList(functions);
		}
		
		// Member finding and the generation, grouping and dimension controls rely on MDB metadata,
		// so they are hidden or disabled for other result sets.
		if(!isMdb) {
		    getDialog().getComponentContainer("memberFindButton").setVisible(false);
		    getDialog().getComponentContainer("multidimGeneration").setDisabled(true);
		    getDialog().getComponentContainer("multidimGrouping").setDisabled(true);
		    getDialog().getComponentContainer("multidimDimension").setDisabled(true);
		}
		// Row buttons carry the row number after a fixed prefix: "member" is 6 characters,
		// "function" 8 and "findMember" 10, so "findMember3" gives row 3.
		getDialog().getComponentContainer("ArgList").setController(new Controller() {
			public boolean handleClickEvent(ClickEvent e) throws Exception {
				String name = e.getComponent().getName();
				if (name.startsWith("member")) {
					clickMemberButton(Integer.parseInt(name.substring(6)));
					return true;
				}
				else if (name.startsWith("function")) {
					clickFunctionButton(Integer.parseInt(name.substring(8)));
					return true;
				}
				else if (name.startsWith("findMember")) {
					clickMemberFindButton(Integer.parseInt(name.substring(10)));
					return true;
				}

				return false;
			}
		});

		list.setController(new Controller() {
			public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception {
				functionListHandler();
				return true;
			}
		});

        multiList.setController(new Controller() {
            public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception {
                multiDimListHandler();
                return true;
            }
        });

		spinner.setController(new Controller() {
			public boolean handleContentsChangedEvent(ContentsChangedEvent event) throws Exception {
				generationHandler();
				return true;
			}
		});
		
		// Restores an existing function by matching its name to a list label; the break stops
		// after the first match.
		if (function != null) {
			String	fname = function.getFunctionName();
			i = list.getTotalRows();
			for (int j = 0; j < i; j++) {
				if (fname.equals(list.getLabel(j))) {
					list.setSelected(j);
					functionListHandler();
					if (currentFunction instanceof FunctionMultiDim) {
					    String params[] = ((CalcFunctionMultiDim) function).getParams();
					    selectListItem(getDialog().getDropDownList("multiMemberList"), getMultiDimParam(((FunctionMultiDim) currentFunction).getMemberParameterIndex(), params));
					    selectListItem(multiList, getMultiDimParam(((FunctionMultiDim) currentFunction).getDimensionParameterIndex(), params));
					    // The dimension must be selected and its opposite member list reloaded
					    // before the opposite member can be selected in that list.
					    multiDimListHandler();
                        selectListItem(getDialog().getDropDownList("multiDimOppositeList"), getMultiDimParam(((FunctionMultiDim) currentFunction).getOppositeMemberParameterIndex(), params));
					    String generation = getMultiDimParam(((FunctionMultiDim) currentFunction).getGenerationParameterIndex(), params);
					    if (generation != null) {
					        int value = Integer.parseInt(generation);
					        getDialog().getSpinnerButton("Generation").setValue(value);
					        generationHandler();
					    }
					    String group = getMultiDimParam(((FunctionMultiDim) currentFunction).getGroupingParameterIndex(), params);
					    if (group != null) {
					        getDialog().getRadioButton("Ungrouped").setChecked(group.equalsIgnoreCase("NOGROUP"));
					    }
                        String order = getMultiDimParam(((FunctionMultiDim) currentFunction).getOrderParameterIndex(), params);
                        if (order != null) {
                            getDialog().getRadioButton("Descending").setChecked(order.equalsIgnoreCase("DESC"));
                        }
					} else {
						// Each operand fills edit k+1, then actionAddArgument adds the next row,
						// so a free-count function ends with a trailing empty row, which actionOk
						// leaves out.
						CalcOperand operands[] = function.getOperands();
						for (int k = 0; k < operands.length; k++) {
							getDialog().getEdit("edit" + (k + 1)).setValue(operands[k].toString());
							actionAddArgument();
						}
					}
					break;
				}
			}
		}

	}

    /**
     * A negative index means the function has no such parameter; null tells callers to leave that
     * control unchanged.
     */
    private String getMultiDimParam(int i, String params[]) {
        if (i < 0)
            return null;
        return params[i];
    }

    /**
     * Matches case-insensitively against either the stored unique name or the shown label and
     * selects the first hit; a null or unmatched item leaves the selection as it was.
     */
    private void selectListItem(DropDownList list, String item) {
        if (item == null)
            return;
        for (int i = 0; i < list.getTotalRows(); i++) {
            if (item.equalsIgnoreCase((String) list.getUserObject(i)) ||
                    item.equalsIgnoreCase(list.getLabel(i))) {
                list.setSelected(i);
                break;
            }
        }
    }

    /**
     * Adds a row only when the function takes any number of parameters (negative count) or has
     * fewer rows than it requires. The "args" template row is cloned and renumbered, e.g. with
     * arguments going from 2 to 3 it gets arg3, edit3, member3, function3 and findMember3.
     */
    public void actionAddArgument() throws Exception {
		if (currentFunction.getRequiredParameters() < 0	|| arguments < currentFunction.getRequiredParameters()) {
			ComponentContainer argsList = getDialog().getComponentContainer("ArgList");
			ComponentContainer line = (ComponentContainer) getDialog().getComponentContainer("args").clone();
			// The row is named with the count before the increment, so line2 holds edit3;
			// functionListHandler relies on this when it removes rows from "line" + required
			// upward.
			line.setName("line" + arguments);
			arguments++;

			Component c = line.findInContainer("arg1");
			c.setName("arg" + arguments);
			// Replaces the final character of the template's title with the new row number.
			c.setTitle(c.getTitle().substring(0, c.getTitle().length() - 1) + arguments);
			c = line.findInContainer("edit1");
			c.setName("edit" + arguments);
			((Edit) c).setValue("");

			line.searchForComponent("member1").setName("member" + arguments);
			line.searchForComponent("function1").setName("function" + arguments);
			line.searchForComponent("findMember1").setName("findMember" + arguments);

			argsList.insert(arguments+1, line);
			argsList.changed();
		}
	}

    /**
     * Reloads the opposite member list for the dimension now selected in the dimension list.
     */
    private void multiDimListHandler() throws Exception {
        DropDownList dimList = getDialog().getDropDownList("multiDimList");
        CalculationEditorController.loadMemberList(getDialog().getDropDownList("multiDimOppositeList"), getSelectedListItem(dimList), true, rs);
    }

	/**
	 * Looks up the selected label as a function; if findFunction throws CouldNotCreateException,
	 * the argument rows stay disabled and nothing else changes.
	 */
	private void functionListHandler() throws Exception {
		DropDownList dropDown = getDialog().getDropDownList("functionList");
		String functionName  = dropDown.getLabel(dropDown.getSelected());
		Static functionInstructions = getDialog().getStatic("functionInstructions");
		
		try {
			currentFunction = Function.findFunction(functionName); 
		} catch (CouldNotCreateException cce) {
		    disableChildren(getDialog().getComponentContainer("ArgList"), true);
		    getDialog().getComponentContainer("ArgList").changed();
		    return;
		}
		
		ComponentContainer argsList = getDialog().getComponentContainer("ArgList");
		ComponentContainer multiPanel = getDialog().getComponentContainer("multidimPanel");
		// Example: "Sum" gives "CALC_INSTRUCTIONS_SUM"; Locale.ENGLISH keeps upper-casing
		// independent of the default locale.
		String key = "CALC_INSTRUCTIONS_" + functionName.toUpperCase(Locale.ENGLISH);
		functionInstructions.setTitle(ZalneNex.getLocalizedString(dataPeer.getLocales(), key));
    	functionInstructions.changed();

    	// if it's a multi-dimensional function, hide the argument list and show the multidim panel
        if (currentFunction instanceof FunctionMultiDim) {
            argsList.setVisible(false);
            // The order group and opposite member row appear only when the function defines those
            // parameter indexes (zero or above).
            getDialog().getGroupBox("multidimOrder").setVisible(((FunctionMultiDim) currentFunction).getOrderParameterIndex() >= 0);
            getDialog().getComponentContainer("multidimOpposite").setVisible(((FunctionMultiDim) currentFunction).getOppositeMemberParameterIndex() >= 0);
            CalculationEditorController.loadMemberList(getDialog().getDropDownList("multiMemberList"), dimension, true, rs);
            loadDimensionList(getDialog().getDropDownList("multiDimList"));
            if (isMdb) {
                DropDownList dimList = getDialog().getDropDownList("multiDimList");
                CalculationEditorController.loadMemberList(getDialog().getDropDownList("multiDimOppositeList"), getSelectedListItem(dimList), true, rs);
            }
            multiPanel.setVisible(true);
            multiPanel.changed();
            multiPanel.getParent().changed();
        } else { // function is a normal one
            int required = currentFunction.getRequiredParameters();
            // When switching to a function with a fixed, smaller parameter count, the surplus rows
            // are removed; e.g. required 2 with 4 rows removes line2 and line3 (edit3 and edit4).
            if (required > 0 && arguments > required) {
                for (int i = required; i < arguments; i++) {
                    ComponentContainer line = getDialog().getComponentContainer("line" + i);
                    if (line != null)
                        argsList.remove(line);
                }
                arguments = required;
            }
            multiPanel.setVisible(false);
            argsList.setVisible(true);
            disableChildren(argsList, false);
            argsList.changed();
            argsList.getParent().changed();
        }
	}

	/**
	 * Shows the level name for the spinner's generation in the selected MDB dimension: a value g
	 * from 1 to levels.length - 1 shows levels[g-1], so g = 2 shows levels[1]; any other value
	 * leaves the label blank.
	 */
	private void generationHandler() throws Exception {
	    if (!isMdb)
	        return;
	    SpinnerButton generation = getDialog().getSpinnerButton("Generation");
	    Static levelName = getDialog().getStatic("levelName");
	    levelName.setTitle("");
	    int g = generation.getValue();
	    DropDownList dimList = getDialog().getDropDownList("multiDimList");
	    Dimension d = ((MDBMetaData) dataBlox.getMetaData()).resolveDimension((String) dimList.getUserObject(dimList.getSelected()));
	    if (d != null) {
	        Level levels[] = d.getLevels();
	        if (g > 0 && g < levels.length)
	            levelName.setTitle(levels[g-1].getName());
	    }
	    levelName.changed();
	}

    /**
     * Opens the member selector on row i's edit with its current value; any exception is
     * swallowed, so a failure just means no dialog appears.
     */
    private void clickMemberButton(int i) {
        Edit e = getDialog().getEdit("edit" + i);
        String val = e.getValue();
        try {
            CalculationMemberSelectorDialog memberSelectorDialog = new CalculationMemberSelectorDialog(dataPeer, getLocales(), e, currentCalc, -1, -1, true, currentCalc.getDimension(), new String[] { val }, rs);
            getDialog().getDispatcher().showDialog(memberSelectorDialog);
        } catch (Exception ex) {
        }
    }

    /**
     * If row i's text parses to a function call, it is passed as a template so the nested selector
     * restores it; parse errors fall back to an empty selector. Nested selectors never offer
     * multidimensional functions.
     */
    private void clickFunctionButton(int i) {
        Edit e = getDialog().getEdit("edit" + i);
        String val = e.getValue();
        CalcFunction template = null;
        try {
            CalcOperand operand = new ArithmeticExpression(val, currentCalc.isMissingIsZero(), currentCalc.getDimension()).getExpression();
            if (operand instanceof CalcFunction)
                template = (CalcFunction) operand;
        } catch (Exception unimportant) {}
        try {
            CalculationFunctionSelectorDialog functionSelector = new CalculationFunctionSelectorDialog(dataPeer, getLocales(), e, currentCalc, -1, -1, false, rs, template);
            getDialog().getDispatcher().showDialog(functionSelector);
        } catch (Exception ex) {
        }
    }

    private void clickMemberFindButton(int i) {
        Edit e = getDialog().getEdit("edit" + i);
        String val = e.getValue();
        // Drops the first and last characters when the value starts with a quote, e.g. 'Sales'
        // becomes Sales, before it is used as the search text.
        if (val.length() >= 2 && (val.charAt(0) == '"' || val.charAt(0) == '\''))
            val = val.substring(1, val.length()-1);
        try {
            CalculationMemberFindDialog memberFindDialog = new CalculationMemberFindDialog(dataPeer, getLocales(), e, dimension, -1, -1, rs, (MDBMetaData) dataBlox.getMetaData(), val, true);
            getDialog().getDispatcher().showDialog(memberFindDialog);
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds the list with the placeholder first and disables the argument rows until a real
     * function is chosen.
     */
    private void populateFunctionList(String[] funcs) throws Exception {
		int	i;
		DropDownList list = getDialog().getDropDownList("functionList");
		list.clear();
		list.add(selectFunction);
		for (i = 0; i < funcs.length; i++) {
			list.add(funcs[i]);
		}

		list.changed();
	disableChildren(getDialog().getComponentContainer("ArgList"), true);
	getDialog().getComponentContainer("ArgList").changed();
	}


	/**
	 * For multidimensional functions, the parameter order is member, dimension, optional opposite
	 * member, generation, optional ASC/DESC, then GROUPDIM or NOGROUP; member and dimension
	 * entries use the stored unique names.
	 */
	public void actionOk() {
		DropDownList list = getDialog().getDropDownList("functionList");
		StringBuffer text = new StringBuffer(list.getLabel(list.getSelected()));
		text.append('(');
        if (currentFunction instanceof FunctionMultiDim) {
            DropDownList memberList = getDialog().getDropDownList("multiMemberList");
            DropDownList oppositeList = getDialog().getDropDownList("multiDimOppositeList");
            DropDownList dimList = getDialog().getDropDownList("multiDimList");
            text.append(memberList.getUserObject(memberList.getSelected()));
            text.append(", ");
            text.append(dimList.getUserObject(dimList.getSelected()));
            text.append(", ");
            if (((FunctionMultiDim) currentFunction).getOppositeMemberParameterIndex() >= 0) {
                text.append(oppositeList.getUserObject(oppositeList.getSelected()));
                text.append(", ");
            }
            text.append(getDialog().getSpinnerButton("Generation").getValue());
            text.append(", ");
            if (((FunctionMultiDim) currentFunction).getOrderParameterIndex() >= 0) {
                text.append(getDialog().getRadioButton("Ascending").isChecked() ? "ASC" : "DESC");
                text.append(", ");
            }
            text.append(getDialog().getRadioButton("Grouped").isChecked() ? "GROUPDIM" : "NOGROUP");
        } else {
            for (int i = 0; i < arguments; i++) {
                String val = getDialog().getEdit("edit" + (i + 1)).getValue();
                // Every value except the last is written even if empty, and the last only if
                // non-empty; e.g. rows "a", "b", "" produce "(a, b)".
                if (i < arguments - 1 || val.length() > 0) {
                    if (i > 0)
                        text.append(", ");
                    text.append(val);
                }
            }
        }
		text.append(')');
		try {
			// Without caret tracking, the whole field is replaced; otherwise the caret is clamped
			// to the text length before insertion.
			if (!editField.isTrackCaretPosition()) {
				editField.setValue(text.toString());
			} else {
				int	cp	= editField.getCaretPosition();

				if (cp < 0)
					cp	= 0;
				if (cp > editField.getValue().length())
					cp	= editField.getValue().length();

				int	newCaretPosition;
				if (startInsert < 0) {
					editField.insertText(cp, text.toString());
					newCaretPosition = cp + text.toString().length();
				} else {
					String	cx	= editField.getValue();
					StringBuffer	sb	= new StringBuffer();
					sb.append(cx.substring(0, startInsert));
					sb.append(text.toString());
					newCaretPosition = sb.length();
					sb.append(cx.substring(endInsert));
					editField.setValue(sb.toString());
				}
				editField.setCaretPosition(newCaretPosition);
			}

			editField.changed();
		} catch (Exception e) {
		}

		// Runs even if updating the field failed, because that exception is swallowed above.
		super.actionOk();
	}

    public String getSelectedListItem(ListComponent list) {
        return (String) list.getUserObject(list.getSelected());
    }

    /**
     * For MDB results, finds which of rows or columns holds the calculation's dimension and lists
     * the dimensions of the other axis, with display name as label and unique name as user object;
     * nothing is listed if neither axis holds it. Other result sets get one opposite entry:
     * "Record #" for "Columns", otherwise "Columns".
     */
    private void loadDimensionList(ListComponent list) {
        list.clear();
        if (isMdb) {
            Axis rows = ((MDBResultSet) rs).getAxis("rows");
            Axis cols = ((MDBResultSet) rs).getAxis("columns");
            AxisDimension ad = findDimension(dimension, rows);
            if (ad == null)
                ad = findDimension(dimension, cols);
            if (ad == null)
                return;
            if (rows != null && ad.getAxis() == cols) {
                for (int i = 0; i < rows.getDimensionCount(); i++)
                    list.add(rows.getDimension(i).getDisplayName(), rows.getDimension(i).getUniqueName());
            }
            if (cols != null && ad.getAxis() == rows) {
                for (int i = 0; i < cols.getDimensionCount(); i++)
                    list.add(cols.getDimension(i).getDisplayName(), cols.getDimension(i).getUniqueName());
            }
        } else {
            if (dimension.equals("Columns"))
                list.add("Record #", "Record #");
            else
                list.add("Columns", "Columns");
        }
    }

    /**
     * Returns the first dimension whose display or unique name equals dName, or null.
     */
    private AxisDimension findDimension(String dName, Axis axis) {
        for (int i = 0; i < axis.getDimensionCount(); i++) {
            AxisDimension ad = axis.getDimension(i);
            if (ad.getDisplayName().equals(dName) ||
                    ad.getUniqueName().equals(dName))
                return ad;
        }
        return null;            
    }

    /**
     * Applies the disabled flag to the component and, through recursion, to every nested child.
     */
    private void disableChildren(Component component, boolean flag) {
        component.setDisabled(flag);
        if(component instanceof ComponentContainer){
            for (Iterator iterator = ((ComponentContainer)component).iterator(); iterator.hasNext();) {
                Component child = (Component) iterator.next();
                disableChildren(child,flag);
            }
        }
    }
}
