/*
 * Puts a single SelectComponent into the blox model and forwards item, selection, size and
 * appearance calls to it. getFormValues turns the selected data into strings, using the label
 * where the data is null. changed() compares these strings with the previous form values and fires
 * a FormEvent only when they differ. initializeBloxModel creates select, so the delegating methods
 * need it to have run first.
 */
package com.zalnenex.blox.form;

import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.util.Message;

import java.util.Arrays;

public class SelectFormBlox extends FormBlox
{
	SelectComponent select;
	
	/**
	 * Clearing the model leaves select as its only component before it is registered for form
	 * events and the superclass initializes.
	 */
	protected void initializeBloxModel() throws Exception {
		BloxModel model = getBloxModel();
		select = new SelectComponent();
		model.clear();
		model.add(select);
		addFormBloxEventHandler(select);
		super.initializeBloxModel();
	}

	/**
	 * Both arrays follow the same selection, and getSelectedData runs first so its possible {0}
	 * default also shapes the labels. With "Red"->"r" and "Blue"->null both selected, the result
	 * is {"r","Blue"}.
	 */
	public String[] getFormValues() {
		Object[] datas = getSelectedData();
		String[] labels = getSelectedItems();
		String[] formValues = new String[datas.length];
		for(int i=0; i < formValues.length; ++i) {
			formValues[i] = datas[i] != null ? datas[i].toString() : labels[i];
		}
		return formValues;
	}
	
	public Object[] getSelectedObjects() {
		return getSelectedData();
	}
	
	/**
	 * Returns the first selected data object, or null when nothing is selected.
	 */
	public Object getSelectedObject() {
		Object[] result_data = getSelectedData();
		if (result_data == null || result_data.length == 0)
			return null;
		return getSelectedData()[0];
	}
	
	/**
	 * The select is rebuilt before the values are read, and Arrays.equals compares the two arrays
	 * element by element.
	 */
	public void changed() throws ModelException {
		select.changed();
		if(!Arrays.equals(getFormValues(), getPreviousFormValues()))
			notifyValueChanged(new FormEvent(this));
	}

	/**
	 * A null or empty array leaves the selection unchanged. Strings are matched against item data
	 * with equals, so they only hit items whose data is that string, for example items added
	 * through addItem(String) or setItems(String[]).
	 */
	public void setFormValues(String[] values) {
		if(values == null || values.length == 0)
			return;
		setSelectedData(values);
	}

	public String getFormElementName() {
		return select.getFormElementName();
	}

	public void setFormElementName(String formElementName) {
		select.setFormElementName(formElementName);
	}

	public void clearItems() {
		select.clearItems();
	}

	public void addItem(String item) {
		select.addItem(item, item);
	}

	public void addItem(String item, Object data) {
		select.addItem(item, data);
	}

	public String[] getItems() {
		return select.getItems();
	}
	
	/**
	 * Each label is stored as its own data, unlike SelectComponent.setItems, which stores null
	 * data.
	 */
	public void setItems(String[] items) {
		String[] datas = new String[items.length];
		System.arraycopy(items, 0, datas, 0, items.length);
		select.clearItems();
		for(int i=0; i<items.length; ++i) {
			select.addItem(items[i], datas[i]);
		}
	}

	/**
	 * With null data this falls back to label-as-data; otherwise a length mismatch throws
	 * InvalidBloxStateException before any item is added.
	 */
	public void setItems(String[] items, Object[] data) {
		select.clearItems();
		if(data==null) {
			setItems(items);
		} else {
			if(items.length != data.length)
				throw new InvalidBloxStateException(-14107);

			for(int i=0; i<items.length; ++i) {
				addItem(items[i], data[i]);
			}
		}
	}

	public void setSelectedIndexes(int[] selectedIndexes) {
		select.setSelectedIndexes(selectedIndexes);
	}

	public int[] getSelectedIndexes() {
		return select.getSelectedIndexes();
	}

	public void setSelectedItems(String[] selectedItems) {
		select.setSelectedItems(selectedItems);
	}

	public String getSelectedItem() {
		return select.getSelectedItem();
	}

	public void setSelectedItem(String selectedItem) {
		select.setSelectedItem(selectedItem);
	}

	public String[] getSelectedItems() {
		return select.getSelectedItems();
	}

	public Object[] getSelectedData() {
		return select.getSelectedData();
	}

	public void setSelectedData(Object[] selectedData) {
		select.setSelectedData(selectedData);
	}

	public int getSize() {
		return select.getSize();
	}

	public void setSize(int size) {
		select.setSize(size);
	}

	public boolean isMultipleSelect() {
		return select.isMultipleSelect();
	}

	/**
	 * Sends an informational message carrying this blox's model name before applying the flag; a
	 * ServerBloxException from sending is ignored.
	 */
	public void setMultiple(boolean multipleSelect) {
		try {
			new Message(Message.INFO, "FormBlox",
						-14207,
						new Object[] { "Select", getBloxModel().getName()}).send();
		}
		catch(ServerBloxException e2) {
		}
		select.setMultipleSelect(multipleSelect);
	}

	public void setMultipleSelect(boolean multipleSelect) {
		select.setMultipleSelect(multipleSelect);
	}
	
	public void setThemeClass(String themeClass) {
		select.setThemeClass(themeClass);
		super.setThemeClass(themeClass);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for text that is not an integer;
	 * getMinimumWidth returns the stored int as decimal text.
	 */
	public void setMinimumWidth(String minimumWidth) {
		int width = Integer.parseInt(minimumWidth);
		select.setWidth(width);
	}

	public String getMinimumWidth() {
		return select.getWidth() + "";
	}

}
