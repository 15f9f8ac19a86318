/*
 * Keeps the category labels of an axis, placed by default at the bottom with result location "X",
 * together with an optional native group index for each label, and tracks which label is selected.
 * The labels and group index lists stay the same length and aligned by position: each add method
 * appends to both, and setLabels refills the group indexes with nulls. The selection comes from
 * model events, and clone copies both lists but clears it.
 */
package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;

import java.util.ArrayList;
import java.util.Arrays;

public class OrdinalAxis extends Axis
{
    private ArrayList labels;
    private ArrayList nativeGroupIndexes;
    private int selectedIndex = -1;
    
    public OrdinalAxis()
    {
        super();
        labels = new ArrayList();
        nativeGroupIndexes = new ArrayList();
        this.setAxisResultLocation("X");
        this.setAxisLocation(Axis.BOTTOM);
    }

    public void addLabel(Label label) {
    	// A null group index is stored so the two lists stay aligned.
    	addLabel(label, null);    	
    }
    
    public void addLabel(Label label, Integer nativeGroupIndex) {
        this.labels.add(label);
        this.nativeGroupIndexes.add(nativeGroupIndex);
    }
    
    public Label[] getLabels()
    {
        // A new array is built on each call, so changing it leaves the axis's labels as they were.
        Label[] labels = new Label[this.labels.size()];
        this.labels.toArray(labels);
        return labels;
    }
    
    public void setLabels(Label[] labels)
    {
    	// Replaces all labels; for three labels the group indexes become [null, null, null].
    	this.labels.clear();
        this.labels.addAll(Arrays.asList(labels));
        this.nativeGroupIndexes.clear();
        for (int i=0 ; i<this.labels.size() ; ++i)
        	this.nativeGroupIndexes.add(null);
    }

    public int getSelectedIndex()
    {
        return this.selectedIndex;
    }
    
    public void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
    }
    
    public Integer getNativeGroupIndex(int index) {
    	// Returns null for labels added without a group index; an index outside the list throws
    	// IndexOutOfBoundsException.
    	return (Integer) this.nativeGroupIndexes.get(index);
    }
    
    public boolean handleEvent(ModelEvent event) throws Exception
    {
        String selectedItems = (String)event.getAttribute("selection");
        if(selectedItems != null)
        {
            // A "selection" of "2" selects index 2; a non-numeric value throws
            // NumberFormatException before super.handleEvent runs.
            int index = Integer.parseInt(selectedItems);
            this.selectedIndex = index;
        }
        return super.handleEvent(event);
    }
    
    /**
     * Handles a SelectionChangedEvent
     * @param event
     * @return true if processing should continue.
     */
    public boolean handleSelectionChangedEvent(SelectionChangedEvent event)
    {
        if (event.getSelection() != null && event.getSelection().length > 0)
        {
            // Only the first entry is kept, so {4, 7} selects 4; a null or empty selection leaves
            // the index unchanged.
            int index = event.getSelection()[0];
            this.selectedIndex = index;
        }
        return false;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        OrdinalAxis cloneAxis = (OrdinalAxis) super.clone();
        cloneAxis.selectedIndex = -1; // Reset selection state

        if(this.labels != null)
        {
            // The clone gets its own labels and group index lists, so addLabel or setLabels on the
            // clone leaves the source's lists as they were.
            cloneAxis.labels = new ArrayList();
            for(int i=0; i<this.labels.size(); i++)
            {
                cloneAxis.labels.add(this.labels.get(i));
            }
        }
        cloneAxis.nativeGroupIndexes = new ArrayList(this.nativeGroupIndexes);
        return cloneAxis;
    }
}
