/*
 * Keeps a list of label/data pairs and a selection stored as item indexes, and builds an inner
 * list widget from them. Setters change this state and mark the model dirty. changed() or the
 * first render then rebuilds the widget: a ListBox when size is above 1, otherwise a DropDownList.
 * setParent installs a controller whose handler copies user selection changes back into the index
 * array and calls the onSelectionChanged hook. Several setters keep at least one index selected
 * for a single-row select with items, and a select that is not multiple is cut back to its first
 * index.
 */
package com.zalnenex.blox.form;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ListComponent;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.NoChangeRegistryException;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;

import java.util.Iterator;
import java.util.Vector;

public class SelectComponent extends ComponentContainer
{
	/**
	 * Replaced on every rebuild; the selection handler only reacts to events from the current
	 * instance.
	 */
	private ListComponent listComponent;

	/**
	 * Each element is an Object[2] of {label String, data}, and every getter casts by these two
	 * positions.
	 */
	private Vector items = new Vector();
	private int[] selectedIndexes = new int[0];
	private boolean isMultipleSelect = false;
	private String formElementName;
	private int size = 1;
	/**
	 * Starts true so the first changed() or initial render builds the inner widget.
	 */
	private boolean modelDirty = true;
	private boolean caseSensitive = false;
	/**
	 * Applied when multiple select is switched on while size is still 1, which makes isListBox
	 * true.
	 */
	private static int DEFAULT_LISTBOX_SIZE = 4;
	private String themeClass;
	private int width;

	/**
	 * The controller and the render handler are only created here, so the parent must already have
	 * a top-level container with a controller; any exception is swallowed and leaves the component
	 * without these handlers.
	 */
	public void setParent(ComponentContainer cont) {
		super.setParent(cont);
		try {
			setController(new SelectController());
			cont.getTopLevelContainer().getController().addEventHandler(new SelectEventHandler());
		}
		catch(Exception e) {}
	}

	/**
	 * Rebuilds only after a setter has marked the model dirty, then propagates the change.
	 */
	public void changed() throws ModelException {
		if(modelDirty) {
			createInnerComponents();
		}
		super.changed();
	}

	public String getFormElementName() {
		return formElementName;
	}

	public void setFormElementName(String formElementName) {
		this.formElementName = formElementName;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Going to one row forces one selected index when there are items: {2,5} becomes {2}, and an
	 * empty selection over 3 items becomes {0}.
	 */
	public void setSize(int size) {
		this.size = size;
		if(size == 1) {
			if(items.size() > 0 && selectedIndexes.length == 0) {
				selectedIndexes = new int[] {0};
			}
			if(selectedIndexes.length > 1) {
				selectedIndexes = new int[] {selectedIndexes[0]};
			}
		}
		setModelDirty();
	}

	public void addItem(String label) {
		addItem(label, label);
	}

	/**
	 * The first item added to a single-row select becomes selected; later additions leave the
	 * selection alone.
	 */
	public void addItem(String label, Object data) {
		items.add(new Object[] {label, data});
		if(items.size() == 1 && size == 1)
			setSelectedIndexes(new int[] {0});
		setModelDirty();
	}

	/**
	 * Labels get null data here, so getSelectedData returns null for them, unlike addItem(String),
	 * which uses the label as data.
	 */
	public void setItems(String[] items) {
		clearItems();
		for(int i=0; i < items.length; ++i) {
			addItem(items[i], null);
		}
	}

	public String[] getItems() {
		String[] labels = new String[items.size()];
		for(int i=0; i < labels.length; ++i) {
			labels[i] = (String)((Object []) items.elementAt(i))[0];
		}
		return labels;
	}

	/**
	 * The selection is reset as well, so no old index points past the now empty list.
	 */
	public void clearItems() {
		items.clear();
		selectedIndexes = new int[0];
		setModelDirty();
	}

	public void setSelectedIndex(int selectedIndex) {
		setSelectedIndexes(new int[] {selectedIndex});
	}

	/**
	 * Checks run in order: with size 1, 3 items and {} the result is {0}; with size 4, not
	 * multiple, {1,3} becomes {1}; anything else is kept as the same array reference without range
	 * checks, so a bad index fails later in the getters.
	 */
	public void setSelectedIndexes(int[] selectedIndexes) {
		if(size == 1 && items.size() > 0 && selectedIndexes.length == 0) {
			this.selectedIndexes = new int[] {0};
		}
		else if(!isMultipleSelect() && selectedIndexes.length > 1) {
			this.selectedIndexes = new int[] {selectedIndexes[0]};
		}
		else {
			this.selectedIndexes = selectedIndexes;
		}
		setModelDirty();
	}

	/**
	 * Returns the internal array, not a copy.
	 */
	public int[] getSelectedIndexes() {
		return selectedIndexes;
	}

	public String[] getSelectedItems() {
		String[] labels = new String[selectedIndexes.length];
		for(int i=0; i < labels.length; ++i) {
			labels[i] = (String)((Object []) items.elementAt(selectedIndexes[i]))[0];
		}
		return labels;
	}

	/**
	 * Matching goes through getItemIndex and so follows caseSensitive. Labels with no match are
	 * dropped: items {"A","B"} and input {"b","x"} without case sensitivity give {1}.
	 */
	public void setSelectedItems(String[] selectedItems) {
		if(selectedItems == null || selectedItems.length == 0) {
			setSelectedIndexes(new int[0]);
			setModelDirty();
		}
		else {
			int[] temp = new int[selectedItems.length];
			int count = 0;
			for(int i=0; i<selectedItems.length; ++i) {
				int index = getItemIndex(selectedItems[i]);
				if(index >= 0)
					temp[count++] = index;
			}
			// Trims the temporary array to the number of matches found.
			int[] newSelected = new int[count];
			System.arraycopy(temp, 0, newSelected, 0, count);
			setSelectedIndexes(newSelected);
			setModelDirty();
		}
	}

	/**
	 * Like setSelectedItems, but each value is matched against item data with equals.
	 */
	public void setSelectedData(Object[] selectedData) {
		if(selectedData == null || selectedData.length == 0) {
			setSelectedIndexes(new int[0]);
			setModelDirty();
		}
		else {
			int[] temp = new int[selectedData.length];
			int count = 0;
			for(int i=0; i<selectedData.length; ++i) {
				int index = getDataIndex(selectedData[i]);
				if(index >= 0)
					temp[count++] = index;
			}
			int[] newSelected = new int[count];
			System.arraycopy(temp, 0, newSelected, 0, count);
			setSelectedIndexes(newSelected);
			setModelDirty();
		}
	}

	/**
	 * Returns the first matching index or -1; equals is called on the argument, so a null element
	 * throws NullPointerException.
	 */
	private int getDataIndex(Object data) {
		for(int i=0; i<items.size(); ++i) {
			if(data.equals(((Object []) items.elementAt(i))[1]))
				return i;
		}
		return -1;
	}

	/**
	 * Linear search returning the first label match, or -1 if none matches.
	 */
	private int getItemIndex(String item) {
		for(int j=0; j<items.size(); ++j) {
			Object[] itemDataPair = (Object []) items.elementAt(j);
			if(caseSensitive) {
				if(item.equals(itemDataPair[0]))
					return j;
			}
			else {
				if(item.equalsIgnoreCase((String)itemDataPair[0]))
					return j;
			}
		}
		return -1;
	}

	/**
	 * For a select that is not multiple, with items but no selection, this getter first stores {0}
	 * as the selection, so the first item's data comes back.
	 */
	public Object[] getSelectedData() {
		if(selectedIndexes.length == 0 && items.size() != 0 && isMultipleSelect == false)
			selectedIndexes = new int[] { 0 };
		Object[] datas = new Object[selectedIndexes.length];
		for(int i=0; i < datas.length; ++i) {
			datas[i] = ((Object []) items.elementAt(selectedIndexes[i]))[1];
		}
		return datas;
	}

	public void setSelectedItem(String selectedItem) {
		if(selectedItem == null)
			setSelectedItems(null);
		else
			setSelectedItems(new String[] {selectedItem});
	}

	protected void setModelDirty() {
		modelDirty = true;
	}

	public String getSelectedItem() {
		if(selectedIndexes.length < 1)
			return null;
		return (String)((Object []) items.elementAt(selectedIndexes[0]))[0];
	}

	public Object getSelectedItemData() {
		if(selectedIndexes.length < 1)
			return null;
		return ((Object []) items.elementAt(selectedIndexes[0]))[1];
	}

	public Object[] getAllItemData() {
		Object[] datas = new Object[items.size()];
		for(int i=0; i < items.size(); ++i) {
			datas[i] = ((Object []) items.elementAt(i))[1];
		}
		return datas;
	}

	/**
	 * elementAt throws ArrayIndexOutOfBoundsException for an index outside the list.
	 */
	public Object getItemData(int index) {
		Object[] dataPair = (Object[]) items.elementAt(index);
		if(dataPair != null)
			return dataPair[1];
		return null;
	}

	public boolean isMultipleSelect() {
		return isMultipleSelect;
	}

	/**
	 * Turning multiple select off keeps the current size and selection.
	 */
	public void setMultipleSelect(boolean isMultipleSelect) {
		this.isMultipleSelect = isMultipleSelect;
		if(isMultipleSelect && size == 1)
			size = DEFAULT_LISTBOX_SIZE;
		setModelDirty();
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * Not marked dirty, since only the lookups in setSelectedItems read this flag.
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public String getThemeClass() {
		return themeClass;
	}
	
	public void setThemeClass(String themeClass) {
		this.themeClass = themeClass;
		setModelDirty();
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
		setModelDirty();
	}

	/**
	 * Called after a user selection has been copied into selectedIndexes; empty here so subclasses
	 * can override it.
	 */
	protected void onSelectionChanged() {
	}

	/**
	 * Removes the old children, builds and configures the widget, adds the items, applies the
	 * selection, then adds the widget and calls changed on it and on this container.
	 * NoChangeRegistryException still clears the dirty flag. Any other exception is printed and
	 * leaves the flag true, so the next changed() rebuilds again.
	 */
	protected void createInnerComponents() {
		try {
			clear();
			if(isListBox()) {
				listComponent = new ListBox();
				((ListBox) listComponent).setMultipleSelect(isMultipleSelect());
				((ListBox) listComponent).setDisplayedSelections(getSize());
			}
			else {
				listComponent = new DropDownList();
			}
			
			if(getThemeClass() != null) {
				listComponent.setThemeClass(getThemeClass());
			}

			// Only a named widget generates a form field.
			if(formElementName != null) {
				listComponent.setName(formElementName);
				listComponent.setGenerateFormField(true);
			}
			for(Iterator i=items.iterator(); i.hasNext();) {
				Object[] itemDataPair = (Object[]) i.next();
				listComponent.add((String) itemDataPair[0], itemDataPair[1]);
			}

			// The selection is applied after the items are added, so the indexes refer to entries
			// that already exist.
			if(isListBox())
				((ListBox) listComponent).setSelected(selectedIndexes);
			else
				setSelectedOnDropDown((DropDownList) listComponent);

			listComponent.setSetBusyAfterEvent(true);
			listComponent.setWidth(width);
			add(listComponent);
			listComponent.setWidth(getWidth());
			try {
				listComponent.changed();
				super.changed();
			}
			catch(NoChangeRegistryException e2) {
				//Do nothing
			}
			modelDirty = false;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isListBox() {
		return (size > 1);
	}

	/**
	 * A drop-down shows one entry: the first selected index, or 0 when nothing is selected. With
	 * no items nothing is set.
	 */
	private void setSelectedOnDropDown(DropDownList ddl) {
		if(items.size() > 0) {
			ddl.setSelected((selectedIndexes.length == 0) ? 0 : selectedIndexes[0]);
		}
	}

	/**
	 * Converts the Integer array from a SelectionChangedEvent into selectedIndexes without marking
	 * the model dirty, because the widget already shows that state.
	 */
	class SelectController extends Controller
	{
		SelectController() {
			addEventHandler(new IEventHandler() {
				public boolean handleSelectionChangedEvent(SelectionChangedEvent event) {
					if(event.getComponent() == listComponent) {
						Integer[] selectedIntegers = event.getSelection();
						selectedIndexes = new int[selectedIntegers.length];
						for(int i=0; i < selectedIntegers.length; ++i) {
							selectedIndexes[i] = selectedIntegers[i].intValue();
						}
						onSelectionChanged();
					}
					return false;
				}
			});
		}
	}

	/**
	 * Registered on the top-level controller so a dirty model is rebuilt before its first render.
	 */
	class SelectEventHandler implements IEventHandler {
		public boolean handleInitialRenderEvent(InitialRenderEvent event) {
			if(modelDirty)
				createInnerComponents();
			return false;
		}
	}

}
