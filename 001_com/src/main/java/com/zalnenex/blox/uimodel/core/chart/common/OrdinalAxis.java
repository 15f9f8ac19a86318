package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The OrdinalAxis component represents and contains the properties of an 
 * axis that contains an ordinal data type, for example a list of quarters or 
 * product families.  A unique category name or label is used to designate 
 * each data point in the component.
 * <p>
 * This component can display an ordered set of labels, such as in Column 
 * Charts, Bar Charts, or Line Charts. Each label refers to a unique category 
 * name or label used to designate each data point. 
 * </p>
 */

public class OrdinalAxis extends Axis
{
	/**
	 * Labels and nativeGroupIndexes are parallel lists; every add and remove touches both so index
	 * i in one always matches index i in the other.
	 */
	private ArrayList labels = new ArrayList();
	/**
	 * -1 means no label is selected.
	 */
	private int selectedIndex = -1; 
	private ArrayList nativeGroupIndexes = new ArrayList();
	
	/**
	 * An ordinal axis defaults to the X result location, drawn along the bottom.
	 */
	public OrdinalAxis() {
		setAxisResultLocation("X");
		setAxisLocation(Axis.BOTTOM);
	}
	
	/**
	 * Adds a label with no native group index, keeping the two lists the same length.
	 */
	public void addLabel(Label label) {
		addLabel(label, null);
	}
	
	/**
	 * Removes from both parallel lists; throws IndexOutOfBoundsException when index is outside
	 * 0..size-1.
	 */
	public void remove(int index) {
		labels.remove(index);
		nativeGroupIndexes.remove(index);
	}
	
	public void addLabel(Label label, Integer nativeGroupIndex) {
		labels.add(label);
		nativeGroupIndexes.add(nativeGroupIndex);
	}
	
	public Label[] getLabels() {
		Label[] labelArray = new Label[labels.size()];
		labels.toArray(labelArray);
		return labelArray;
	}

	/**
	 * Replaces all labels; every native group index is reset to null because the new labels carry
	 * none.
	 */
	public void setLabels(Label[] labels) {
		this.labels.clear();
		this.labels.addAll(Arrays.asList(labels));
		
		this.nativeGroupIndexes.clear();
		for (int i = 0; i < this.labels.size(); i++) {
			this.nativeGroupIndexes.add(null);
		}  
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	/**
	 * @return Returns the native group index of the label at the given position.
	 */
	public Integer getNativeGroupIndex(int index) {
		// Returns null for labels added without a native group index.
		return (Integer)nativeGroupIndexes.get(index);
	}
	
	/**
	 * A "selection" attribute, when present, must be a decimal string; anything else makes
	 * parseInt throw NumberFormatException.
	 */
	public boolean handleEvent(ModelEvent event) throws Exception {
		String selectedIndex = (String) event.getAttribute("selection");
		if (selectedIndex != null) {
			this.selectedIndex = Integer.parseInt(selectedIndex);
			
		}
		return super.handleEvent(event);
	}
    
	/**
	 * Only the first selected position is kept; a null or empty selection leaves the current index
	 * unchanged.
	 */
	public boolean handleSelectionChangedEvent(SelectionChangedEvent event) {
        int[] selection = event.getSelection();
        if (selection != null && selection.length > 0) {
            selectedIndex = selection[0];
        }
        return false;
    }
    
    public Object clone()
        throws CloneNotSupportedException
    {
        OrdinalAxis clone = (OrdinalAxis) super.clone();
        // A clone starts with no selection.
        clone.selectedIndex = -1;
        
        // New lists keep the clone's label changes from affecting this axis, although the Label
        // objects themselves are shared.
        if (labels != null)
        {
            clone.labels = new ArrayList();
            for (int i = 0; i < labels.size(); i++)
                clone.labels.add(labels.get(i));
        }
        
        if (nativeGroupIndexes != null)
        {
            clone.nativeGroupIndexes = new ArrayList(nativeGroupIndexes);
        }
        
        return clone;
    }
}
