package com.zalnenex.blox.form;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.DataChangedEvent;
import com.zalnenex.blox.data.mdb.Cube;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.Event;
import com.zalnenex.util.Message;
import com.zalnenex.util.ObjectComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DimensionSelectFormBlox extends MDBFormBlox implements IFormBlox {

	private SelectComponent select;
	private Cube cube;
	private Dimension[] defaultDimensions;
	private Dimension[] dimensions = new Dimension[0];
	private ArrayList allDimensions = new ArrayList();
	private Comparator comparator;

    public DimensionSelectFormBlox() {
        setRenderHook(new DimensionRenderHook());
    }

    /**
     * Overridden init method to prepare the ObjectComparator
     * use for dimension sorting.
     * 
     * @see com.zalnenex.blox.AbstractServerBlox#init(com.zalnenex.blox.BloxContext, java.lang.String)
     */
    public boolean init(BloxContext ctx, String bloxName) 
    throws ServerBloxException {

    	this.comparator = new ObjectComparator(ctx.getLocale()) {
			public String toString(Object o) {
                return  ((Dimension)o).getDisplayName();
			}
        }; 

        return super.init(ctx, bloxName);    
    }

    protected void initializeBloxModel() throws Exception {
    	super.initializeBloxModel();
		BloxModel bm = getBloxModel();

        bm.clear();
        select = new SelectComponent();
        bm.add(select);
        addFormBloxEventHandler(select);
	}

    public String[] getFormValues() {
        return getSelectedUniqueNames();
    }

    public void setFormValues(String[] values) {
        if(values == null || values.length == 0) {
        	return;
        }
        setSelectedUniqueNames(values);
    }

    /**
     * Override the handleEvent method to receive all events.
     * 
     * @see com.zalnenex.blox.form.MDBFormBlox#handleEvent(com.zalnenex.blox.uimodel.core.event.Event)
     */
    protected void handleEvent(Event ev) {
		// The selection is captured from the component before the superclass processes the event,
		// so getSelectedDimensions reflects what the user just chose.
		dimensions = _getSelectedDimensions();
	    super.handleEvent(ev);
    }

    /**
     * Get the cube that this DimensionSelectFormBlox is using.
     * 
     * @return The current {@link Cube} value
     */
    public Cube getCube() {
    	MDBMetaData metaData = getMetaData();
    	// The first cube is chosen lazily, and only for Essbase metadata. If the connection fails,
    	// the cube stays null.
    	if (this.cube == null && metaData != null) {
	    	// Default to first cube if this is Essbase
			if (isEssbase(metaData)) {
				try {
					this.cube = metaData.getCube(0);
				}
				catch (DataBloxBadConnectionException ex) {
					// do nothing
				}
			}
    	}
		return this.cube;
	}

	/**
	 * Set the cube to get members from.  The metadata
	 * is switched to that of the given cube.
     * 
     * @param cube The {@link Cube} value to set
     */
	public void setCube(Cube cube) {
		// State is cleared only when a different cube is set. Setting the same instance keeps the
		// current selection.
		if(this.cube != cube) {
			clear();
		}
		this.cube = cube;
		setMetaData(cube != null ? cube.getMetaData() : null);		
		setModelDirty();
	}
	
	/**
	 * Set the cube to get members from by name.  Does nothing
	 * if no metadata is available or no cube matches.
     * 
     * @param cubeName The name of the cube to set
     */
	public void setCubeName(String cubeName) { 
		MDBMetaData metaData = getMetaData();
		if(metaData == null) {
			return;
		}
        try {
			Cube[] cubes = metaData.getCubes();
			for(int n=0; n < cubes.length; ++n) {
				if(cubes[n].getName().equals(cubeName)) {
					setCube(cubes[n]);
					return;
				}
			}
        }
        catch(Exception e) {	
        	// do nothing
        }
	}

    /**
     * Explicitly set one or more dimensions to be selected.
     * 
     * @param dimensions the {@link Dimension} values to set
     */
	public void setSelectedDimensions(Dimension[] dimensions) {
		defaultDimensions = dimensions; 
		setModelDirty();
	}

    /**
     * Get the list of selected dimensions. You must call this
     * method every time it is rendered since the user can change selection.
     * 
     * @return An array of {@link Dimension} value

     */
    public Dimension[] getSelectedDimensions() {
        return dimensions;
    }

    /**
     * Get the first selected dimension. This is the only/default dimension
     * if multipleSelect is set to false. You must consider all dimensions if
     * multipleSelect is set to true. 
     * 
     * @return {@link Dimension} return the dimension
     */
    public Dimension getSelectedDimension() {
        return dimensions.length > 0 ? dimensions[0] : null;
    }

	/**
	 * Get list of selected dimensions as their unique names.  You must call this
	 * method every time it is rendered since the user can change selection.
	 */
    public String[] getSelectedUniqueNames() {
    	return toUniqueNames(dimensions);
    }
    
    private String[] toUniqueNames(Dimension[] dimensions) {
    	String[] uniqueNames = new String[dimensions.length];
    	for(int n=0; n < dimensions.length; ++n) {
    		uniqueNames[n] =  dimensions[n].getUniqueName();
    	}
    	return uniqueNames;
    }

    /**
     * Set this to the dimension to be selected.
     * 
     * @param uniqueName the new value of the selected dimension
     */
	public void setSelectedUniqueName(String uniqueName) {
		setSelectedUniqueNames(new String[] {uniqueName});
	}

    /**
     * Set these dimensions to be selected. If you are setting more than one value
     * be sure to set multipleSelect to true. If no metadata is available yet,
     * only the model is marked dirty.
     * 
     * @param uniqueNames the array of new values of the selected dimension names
     */
	public void setSelectedUniqueNames(String[] uniqueNames) {
		MDBMetaData metaData = getMetaData();
		// Without metadata, names cannot be resolved, so only the model is marked dirty.
		if(metaData == null) {
			setModelDirty();
			return;
		}
		
		setSelectedDimensions(toDimensions(uniqueNames));
	}

    /**
     * 
     * @return the size of the select component
     */
	public int getSize() {
		return select.getSize();
	}

    /**
     * sets the size of the select component
     * 
     * @param size
     */
	public void setSize(int size) {
		select.setSize(size);
	}

    /**
     * Gets whether multiple select is allowed
     * 
     * @return if multiple select is allowed
     */
    public boolean isMultipleSelect() {
        return select.isMultipleSelect();
    }
    
    /**
     * 
     * @deprecated use setMultipleSelect instead
     * @param multiselect the new multiselect property
     */
    public void setMultiple(boolean multiselect) {
    	// print deprecated warning
    	try{
            // A failure to send the deprecation message is ignored. The multiple-select setting is
            // applied either way.
            Message msg = new Message(Message.INFO, "FormBlox", -14207, new Object[]{"DimensionSelect", getBloxModel().getName()});
            msg.send();
    	}catch (ServerBloxException e) {}
    	
        select.setMultipleSelect(multiselect);
    }
    
    /**
     * sets whether multiple select is allowed
     * 
     * @param multipleSelect the new multipleSelect property
     */
    public void setMultipleSelect(boolean multipleSelect) {
        select.setMultipleSelect(multipleSelect);
    }
    
    /**
     * Sets the theme class.
     * @param themeClass the theme class
     */
    public void setThemeClass(String themeClass) {
    	select.setThemeClass(themeClass);
        super.setThemeClass(themeClass);
    }

    private Dimension[] toDimensions(String[] uniqueNames) {
    	MDBMetaData metaData = getMetaData();
		if(metaData == null) {
			return new Dimension[0];
		}
		
    	ArrayList list = new ArrayList();
    	for(int n=0; n < uniqueNames.length; ++n) {
    	    try {
    	    	// Names that fail to resolve or resolve to null are dropped, so the result can be
    	    	// shorter than the input.
    	    	Dimension dimension = metaData.resolveDimension(uniqueNames[n]);
    	        if(dimension != null) {
    	            list.add(dimension);
    	        }
    	    }
    	    catch(Exception e) {
    	    	// ignore
    	    }
    	}
    	return (Dimension[])list.toArray(new Dimension[list.size()]);
    }

    protected void clear() {
    	cube = null;
    	defaultDimensions = null;
    	dimensions = new Dimension[0];
    	allDimensions.clear();
		setModelDirty();
	}

    protected void update(boolean getSelectedItems) {
		if(!modelDirty) {
			return;
		}
		if(select == null) {
	        return;
		}
        select.clearItems();
        select.setFormElementName(formElementName);

        // Dimensions are added only when all sources are present. Otherwise the select is left
        // empty but is still marked clean.
        if(getSelectedItems && getDataBlox() != null && getCube() != null && getMetaData() != null) {
			// This check is redundant here, because the method already returned earlier when the
			// model was not dirty.
			if(!modelDirty) {
				return;
			}
			
	        addDimensions();
	        if(defaultDimensions != null) {
	            select.setSelectedData(toUniqueNames(defaultDimensions));
	        }
		}
        try {
        select.changed();
        }
        catch(ModelException e) {}
		modelDirty = false;
		Dimension[] currentDimensions = _getSelectedDimensions();
		// The current selection becomes the new default, so the next rebuild keeps what the user
		// picked.
		this.defaultDimensions = currentDimensions;
		// Listeners are notified only when the selected dimensions actually change, compared
		// element by element.
		if(!Arrays.equals(currentDimensions, this.dimensions)) {
			this.dimensions = currentDimensions;
			notifyValueChanged(new FormEvent(this));
		}
	}

    private Dimension[] _getSelectedDimensions() {
        int[] selectedArray = select.getSelectedIndexes();
        Dimension[] selectedDimensions = new Dimension[selectedArray.length];

        for(int n=0; n < selectedArray.length; n++) {
            // Indexes line up with allDimensions because items are added to the select and to
            // allDimensions in the same order, with type 7 dimensions skipped in both.
            Dimension dimension = (Dimension)this.allDimensions.get(selectedArray[n]);
            selectedDimensions[n] = dimension;
        }

		return selectedDimensions;
	}

	private void addDimensions() {
		try {
			allDimensions.clear();

			Dimension[] dimensions = cube.getDimensions();         	

			// Sort dimensions by display name
            Arrays.sort(dimensions, comparator);
            
			for(int i=0; i < dimensions.length; ++i) {
				Dimension dimension = dimensions[i];
				// skip calculated attribute dimensions
				if(dimension.getType() == Dimension.CALC_ATTR_DIMENSION) {
                    continue;
				}
		        select.addItem(dimension.getDisplayName(), dimension.getUniqueName());
				allDimensions.add(dimension);
			}
		} catch (ServerBloxException e) {
			// On failure, all state is reset so no partial list remains.
			clear();
		}			
	}
	
    /**
     * Resets the dimension list when the data or data source changes.
     * 
     * @see com.zalnenex.blox.form.MDBFormBlox#handleDataChangedEvent(com.zalnenex.blox.data.DataChangedEvent)
     */
	protected void handleDataChangedEvent(DataChangedEvent ev) 
	{
		
		switch (ev.getType()) 
		{			
			case 1:
				{
					try {
						// A type 1 event is ignored when the data blox still has the same
						// metadata, so the selection is kept.
						if ((getDataBlox() != null) && (this.getMetaData() == this.getDataBlox().getMetaData())){
							return;
						}
						}
					catch (ServerBloxException e) {}						
					//Clear everything else if we got here
					this.setMetaData(null);
					clear();						
					// clear() has nulled the cube, so getCube() falls back to the first cube when
					// the metadata is Essbase.
					setCube(this.getCube());
					update(true);	
					break;
				}
			case 5:
			// Types 5 and 6 reset everything and rebuild without items.
			case 6: {
				
				this.setMetaData(null);
				clear();
				setCube(null);
				update(false);
				
				break;
			}
		}
	}
	
    /**
     * Set the minimum width of the underlying select.
     */
    public void setMinimumWidth(String minimumWidth) {
        int width = Integer.parseInt(minimumWidth);
        select.setWidth(width);
    }
    
	/**
	 * Get the minimum width of the underlying select.
	 */
    public String getMinimumWidth() {
        return "" + select.getWidth();
    }
    
    
	//**************************************************************
	// overriding getRenderValues in DefaultRenderHook to render
	// the selected items of the select component
	//**************************************************************
    
    protected class DimensionRenderHook extends DefaultRenderHook {
        protected DimensionRenderHook() {
        	super();
        }
        protected String[] getRenderValues() {
        	return select.getSelectedItems();
        }
    }

}
