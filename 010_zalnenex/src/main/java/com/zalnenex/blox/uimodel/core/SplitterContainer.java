/*
 * Container that holds at most two children with a splitter between them, whose location stays
 * between 0 and 100. Add and insert refuse a third child, and selection events from this component
 * move the splitter.
 */
package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;

/**
 * Form component for a container that has a variable splitter between its 2 children.
 * <P>
 * 
 */

public class SplitterContainer extends ComponentContainer {
    protected int splitterLocation = 50;
    protected boolean moveToSidesEnabled = true;
    
    public SplitterContainer() {
    }
    public SplitterContainer(String name) {
        super(name);
    }
    public void setSplitterLocation(int n) {
        // Out-of-range values are ignored without an exception, so 120 leaves the old location in
        // place.
        if (n < 0 || n > 100)
            return;
        splitterLocation = n;
    }
    
    public int getSplitterLocation() {
        return splitterLocation;
    }
    
    // SplitterContainer can only ever have 2 children
    // Any attempt to insert or add more need to be handled.
    public void insert(int i, Component c) throws ModelException {
        // The size check runs before super.insert, so with two children the call throws and the
        // container stays unchanged.
        if (size() >= 2)
            throw new ModelException(-13324);
        super.insert(i, c);
    }

    public void add(Component c) throws ModelException {
        if (size() >= 2)
            throw new ModelException(-13324);
        super.add(c);
    }
    
    public boolean isMoveToSidesEnabled() {
      return moveToSidesEnabled;
    }
    public void setMoveToSidesEnabled(boolean moveToSidesEnabled) {
      this.moveToSidesEnabled = moveToSidesEnabled;
    }
  
    public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws ModelException {
    	if (event.getComponent() == this) {
    		Integer[]sel = event.getSelection();
    		// Only a one-element selection that differs from the current location is applied, so
    		// [30] moves a splitter at 50 to 30.
    		if (sel.length == 1 && sel[0] != null && sel[0].intValue() != splitterLocation) {
    			setSplitterLocation(sel[0].intValue());
    		}
    	}
    	return false;
    }
}
