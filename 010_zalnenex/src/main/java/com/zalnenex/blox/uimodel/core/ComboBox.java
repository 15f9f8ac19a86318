package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.util.ServerRuntimeException;

/**
 * This class represents a combinations of text field and drop-down suggestion list.
 * There are two functions:
 * 1) It is a ListComponent that is always a single select list.
 * 2) It has a value which is the value of the displayed text field.
 * 
 * The value of the text field does not necessarily have to match a selection
 * since the user can type in anything.
 */
public class ComboBox extends ListComponent
{
	/** The underlying value of the field. */
	protected String value = "";

	/** Number of characters to display before scrolling. */
	protected int charactersPerLine = 20;

	/** Whether the value is matched against the list labels ignoring case. */
	protected boolean caseInsensitiveMatch = true;

	protected boolean addValueToList = true;

	/**
     * Creates a combo box without id and with an empty value.
     */
    public ComboBox()
    {
        this(null, null);
    }

    /**
     * Creates a combo box with the given id and an empty value.
     */
    public ComboBox(String uid)
    {
        this(uid, null);
    }

    /**
     * The combo box constructor specifies the id and default combo box value.
     */
    public ComboBox(String uid, String style)
    {
        // The second argument is used as the initial value, not a style; null becomes the empty
        // string.
        super( uid );
        setValue(style);
        setTabStop(true);
        // A combo box always shows a single selection line.
        setDisplayedSelections(1);
    }
    /**
     * Set the value of the text field.
     * This method needs to dynamically check the list for a matching entry and if
     * one exists, set the combobox selection as well.
     */
    public void setValue(String v)
    {
        // The value is never null, so trim in the matching step cannot fail on it.
        value = v == null ? "" : v;
        synchSelectedIndexToValue();
    }
    protected void synchSelectedIndexToValue() {
        if(value != null) {
            String input = value.trim();
            // The first label that matches the trimmed value wins; an input that matches no label
            // leaves the selection unchanged.
            for(int i = 0; i < items.size(); i++) {
                String match = getLabel(i);
                match = match.trim();
                // && binds tighter than ||, so this means either a case-insensitive match when
                // that flag is on, or an exact match when it is off.
                if(caseInsensitiveMatch && 
                   match.equalsIgnoreCase(input) ||
                   !caseInsensitiveMatch && match.equals(input)) {
                    setSelected(i);
                    break;
                }
            }
        }
    }
    /**
     * Select an item in the list. Setting the selection on this
     * sets the combo box value.
     * @param i int Index of the item to select (zero based).
     */
    public void setSelected(int i) {
        super.setSelected(i);
        // A selection of -1 means nothing is selected, and then the typed value is kept.
        if(getSelected() > -1) {
            if(get(getSelected()) != null)
                value = get(getSelected());
        }
    }
    /**
     * Get the value of the text field.
     */
    public String getValue()
    {
        return value;
    }

    public void add(String i) {
        super.add(i);
        // Adding an item may make the current value match, so the selection is re-synced after
        // each add.
        synchSelectedIndexToValue();
    }

    public void add(String i, Object userData) {
        super.add(i, userData);
        synchSelectedIndexToValue();
    }

    /**
     * The number of characters to display: default is 20
     */
    public int getCharactersPerLine()
    {
        return charactersPerLine;
    }	

	/**
	 * Setter for charactersPerLine
	 */
	public void setCharactersPerLine(int charactersPerLine) {
		this.charactersPerLine = charactersPerLine;
	}

    /**
     * Number of items to be visible at one time
     * In the Combobox case, this must always be one.
     */
    public int getDisplayedSelections() {
        return super.getDisplayedSelections();
    }

    public void setDisplayedSelections(int displayedSelections) {
        super.setDisplayedSelections(displayedSelections);
    }
	/**
	 *	Return the css classnames as a String for the component.
	 */
	public String getDialogThemeClass() {
		return new String("csCmbCtrl");
	}

	public boolean handleContentsChangedEvent(ContentsChangedEvent ce) throws Exception
	{
		// Typed text replaces the value without re-selecting a list entry, so value and selection
		// can differ.
		this.value = ce.getContents();
		return false;
	}

	public boolean handleSelectionChangedEvent(SelectionChangedEvent sce) throws Exception
	{
		Integer[] newSelection = sce.getSelection();
		if(newSelection != null) {
			// More than one selected index is rejected, because a combo box is always
			// single-select.
			if ( newSelection != null && newSelection.length>1 ) {
				throw new ServerRuntimeException(-13441,new Object[]{"handleSelectionChangedEvent(SelectionChangedEvent event)"+"; newSelection.length > 1","ComboBox"});
			}
			int[] tmpSelection = new int[1];
			tmpSelection[0] = newSelection[0].intValue();
			setSelected(tmpSelection);
		}

		// After a selection event, the value follows the selected item's text.
		if(getSelected() > -1) {
			if(get(getSelected()) != null)
				value = get(getSelected());
		}
		return false;
	}

	protected boolean isMultipleSelect() throws RuntimeException {
		// Multiple selection is not supported, so both accessors always throw.
		throw new ServerRuntimeException(-13441,new Object[]{"isMultipleSelect()","ComboBox"});
	}

	protected void setMultipleSelect(boolean multipleSelect) throws RuntimeException {
		throw new ServerRuntimeException(-13441,new Object[]{"setMultipleSelect( boolean multipleSelect )","ComboBox"});
	}

	protected void setSelected(int[] newSelection) throws RuntimeException {
		if ( newSelection.length>1 ) {
			// Any array with more than one entry throws; an empty array is passed on to the
			// superclass.
			int[] tmpNewSelection = { newSelection[0] };
			throw new ServerRuntimeException(-13441,new Object[]{"setSelected( int[] newSelection )"+"; newSelection.length > 1","ComboBox"});
		}
		super.setSelected(newSelection);
	}

}
