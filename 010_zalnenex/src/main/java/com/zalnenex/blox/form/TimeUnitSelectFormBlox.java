package com.zalnenex.blox.form;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.logic.timeschema.PeriodType;
import com.zalnenex.blox.logic.timeschema.TimeSchemaBlox;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;
import com.zalnenex.util.Message;

import java.util.Arrays;

/**
 * The TimeUnitSelectFormBlox is similar to the TimePeriodSelectFormBlox except it
 *	allows the user to select a time unit, such as "month", or "quarter". The 
 * 	list of available values is based on the TimeSchema set on this blox.
 */
public class TimeUnitSelectFormBlox extends FormBlox {

	private SelectComponent select;

	private boolean modelDirty = true;

	private TimeSchemaBlox timeSchema;

	private PeriodType[] defaultTypes = new PeriodType[0];

	/**
	 * Sets the list of period types that are rendered with the checked 
	 * attribute.
	 * @param defaultTypes the PeriodTypes that should be "checked", or displayed
	 * as selected.
	 */
	public void setSelectedPeriodTypes(PeriodType[] defaultTypes) {
		// Applied to the list at once, and kept in defaultTypes so setPeriodTypeItems can reapply
		// them after it clears and refills the list.
		select.setSelectedData(defaultTypes);
		this.defaultTypes = defaultTypes;
		modelDirty = true;
	}

	/**
	 * Returns the selected period types.
	 * @return an array of period types that were selected on the client,
	 * or the default types if none are selected
	 */
	public PeriodType[] getSelectedPeriodTypes() {
		Object[] selectedData = select.getSelectedData();
		if (selectedData.length == 0) {
			// With no client selection the stored defaults are returned; a real selection replaces
			// them, so it survives the next rebuild.
			return defaultTypes;
		}
		defaultTypes = new PeriodType[selectedData.length];
		System.arraycopy(selectedData, 0, defaultTypes, 0, selectedData.length);
		return defaultTypes;
	}

	/**
	 * Sets the size of the SelectBlox (the number of items showing at the same
	 * time on the client).
	 * @param size the number of items that should show in the list.
	 */
	public void setSize(int size) {
		select.setSize(size);
	}

	/**
	 * Returns the size of the list.
	 *@return the size of the list.
	 */
	public int getSize() {
		return select.getSize();
	}

	/**
	 * Returns whether the select allows multiple items to be selected or just one.
	 * For true, the Select Blox allows multiple items to be selected.
	 * For false, the Select Blox allows only one item to be selected.
	 * @return true if the select allows multiple time units to be selected,
	 * 	false if the select allows only one time unit to be selected.
	 */
	public boolean isMultipleSelect() {
		return select.isMultipleSelect();
	}

	/**
	 * Sets the theme class.
	 * @param themeName the theme class.
	 */
	public void setThemeClass(String themeName) {
		select.setThemeClass(themeName);
		super.setThemeClass(themeName);
	}

	/**
	 * Sets whether or not a user can select multiple values from the list at
	 * the same time.
	 *@param value for true, the TimeUnitSelectForm Blox allows multiple items
	 * 	to be selected.
	 * for false, the TimeUnitSelect Blox allows only one item to be selected.
	 */
	public void setMultiple(boolean value) {
			//sends an admin message that the multiple property was used
		try {
			// Sending the admin message is best effort; a failure is ignored so the multiple
			// setting below is still applied.
			new Message(
			    Message.INFO,
			    "FormBlox",
			    -14207,
			    new Object[] {"TimeUnitSelect", getBloxModel().getName()}
			).send();
		} catch (ServerBloxException sbe)  {}
		select.setMultipleSelect(value);

	}

	/**
	 * Sets whether or not a user can select multiple values from the list at
	 * the same time.
	 *@param value for true, the TimeUnitSelectForm Blox allows multiple items
	 * 	to be selected.
	 * for false, the TimeUnitSelect Blox allows only one item to be selected.
	 */
	public void setMultipleSelect(boolean value) {
		select.setMultipleSelect(value);
	}

	/**
	 * Returns a reference to the TimeSchemaBlox used by this blox.
	 * @return a reference to the time schema, or null if none is set
	 */
	public TimeSchemaBlox getTimeSchema() {
		return timeSchema;
	}

	private TimeSchemaBlox.TimeSchemaEventListener listener = new TimeSchemaListener();

	public void setTimeSchema(TimeSchemaBlox schema) {
		if (timeSchema != null) {
			timeSchema.removeTimeSchemaEventListener(listener);
		}
		timeSchema = schema;
		if (timeSchema != null) {
			timeSchema.addTimeSchemaEventListener(listener);
		}
		// Selections from the old schema are dropped because its period types may not exist in the
		// new one.
		defaultTypes = new PeriodType[0];
		modelDirty = true;
	}

	/**
	 * Returns the period types displayed in the list.
	 * @return the labels for the list items in the order in which they appear in the list.
	 */
	public String[] getItems() {
		return select.getItems();
	}

	/**
	 * Clear any items in the list
	 */
	public void clearItems() {
		select.clearItems();
		defaultTypes = new PeriodType[0];
		modelDirty = true;
	}

	/**
	 * The select is created before super.initializeBloxModel, so any inherited setup already finds
	 * the component.
	 */
	protected void initializeBloxModel() throws Exception {
		BloxModel model = getBloxModel();
		select = new SelectComponent();
		model.clear();
		model.add(select);
		addFormBloxEventHandler(select);
		
		model.addEventHandler(new IEventHandler() {

			/**
			 * @see com.zalnenex.blox.uimodel.core.event.IEventHandler#handleInitialRenderEvent(InitialRenderEvent)
			 */
			public boolean handleInitialRenderEvent(InitialRenderEvent e) {
				try {
					// Skips the rebuild when clean, so the current items and client selection are
					// kept.
					if (modelDirty)
						setPeriodTypeItems();
				} catch (ModelException me) {}
				return false;
			}
		});
		super.initializeBloxModel();
	}

	/**
	 * Returns the selected values of the list, one string per
	 * selected period type.
	 * @return an array of selected items.
	 */
	public String[] getFormValues() {
		PeriodType[] selectedTypes = getSelectedPeriodTypes();
		String[] msimValues = new String[selectedTypes.length];
		for (int i = 0; i < msimValues.length; i++) {
			msimValues[i] = selectedTypes[i].toString();
		}
		return msimValues;
	}

	/**
	 * Sets the values for this TimeUnitSelectForm Blox to display as selected
	 * when the client is rendered.
	 * @param formValues An array of values to be selected in the list.
	 */
	public void setFormValues(String[] formValues) {
		if (formValues == null || formValues.length == 0) {
			return;
		}
		PeriodType[] periods = new PeriodType[formValues.length];
		for (int i = 0; i < formValues.length; i++)
			periods[i] = PeriodType.parseString(formValues[i]);
		setSelectedPeriodTypes(periods);
		modelDirty = true;
	}

    /**
     * Update this TimeUnitSelectForm Blox with any changes that were made to its underlying
     *	SelectComponent during the render phase.
     * @throws ModelException
     */
	public void changed() throws ModelException {
		if (modelDirty) setPeriodTypeItems();
		select.changed();
        
        // Listeners are notified only when the values differ from the previous form values,
        // compared element by element.
        if (!Arrays.equals(getPreviousFormValues(), getFormValues())) {
            notifyValueChanged(new FormEvent(this));
        }
    }

	private void setPeriodTypeItems() throws ModelException {
		// delete all items.
		select.clearItems();
		// formElementName is not declared in this class and must come from FormBlox.
		select.setFormElementName(formElementName);

		if (timeSchema != null && timeSchema.isTimeSchemaAvailable()) {
				// add the PeriodTypes of the time schema to the select component.
			PeriodType[] periods = timeSchema.getPeriods();
			for (int i = 0; i < periods.length; i++) {
				select.addItem(periods[i].getLabel(), periods[i]);
			}
		} 
		
		// Defaults are reapplied after the refill because clearItems dropped the old selection;
		// types missing from the schema simply match no item.
		select.setSelectedData(defaultTypes);
		select.changed();
		// Cleared only when the rebuild completes; if it throws, the flag stays set and the next
		// pass retries.
		modelDirty = false;
	}

    /**
     * Sets the minimum width in pixels of the inner select component.
     *
     * @param width The minimum width.
     */
    public void setMinimumWidth(String width) {
        int value = Integer.parseInt(width);
        select.setWidth(value);
    }
    
    /**
     * Returns the minimum width in pixels of this SelectBlox.
     * @return The width as a string.
     */
    public String getMinimumWidth() {
        return "" + select.getWidth();
    }    



	private class TimeSchemaListener implements TimeSchemaBlox.TimeSchemaEventListener {

		/**
		 * @see TimeSchemaBlox.TimeSchemaEventListener#timeSchemaChanged
		 */
		public void timeSchemaChanged(TimeSchemaBlox.TimeSchemaEvent event) {
			// Forces changed to rebuild from the new schema periods rather than keep the old
			// items.
			modelDirty = true;
			try {
				changed();
			} catch (ModelException me) {}
		}
	}

}
