package com.zalnenex.blox.form;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.DataChangedEvent;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.Event;
import com.zalnenex.util.Message;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @simpleBloxDoc
 * The MemberSelectFormBlox is an HTML select element that contains dimension member information.
 */
public class MemberSelectFormBlox extends MDBFormBlox {
    
	private SelectComponent select;
	private Member[] rootMembers = new Member[0];
	
	/**
	 * This is a list of the fully resolved members used in the list.  
	 */
	private ArrayList allMembers = new ArrayList();
	
	/**
	 * With the default GREATERTHAN type and generation -1, every member passes the generation
	 * test.
	 */
	private int filterGeneration = -1;
	private int filterType = GREATERTHAN;
	private Member members[];
	private Member defaultMembers[];
    
    public final static int EQUALS = 0;
    public final static int GREATERTHAN = 1;
    public final static int LESSTHAN = -1;
	
	/**
	 * Create a new MemberSelectFormBlox.
	 */
	public MemberSelectFormBlox(){
        setRenderHook(new MemberRenderHook());
	}
	
	protected void initializeBloxModel() throws Exception {
		super.initializeBloxModel();
		BloxModel model = getBloxModel();
 
		model.clear();
	   
		// create element
		select = new SelectComponent();
		model.add(select);

		model.changed();
        
        // Add event handlers to Blox for each Control contained here
        addFormBloxEventHandler(select);
	}

    /**
     * Retrieve the form namevalues pair for this MemberSelectFormBlox.  The form name portion of the pair
     * is the formElementName for this this MemberSelectFormBlox.  The value portion of the pair is an array of unique names
     * for all items currently set in this this MemberSelectFormBlox. 
     */
    public String[] getFormValues() {
        return getSelectedUniqueNames();
    }

    /**
     * Set the form values array defining which items identified by unique name are currently set in this MemberSelectFormBlox
     * Components based on the values in the input array.
     * @param formValues String[] array of unique names identifying members to be set in this Component
     */
    public void setFormValues( String[] formValues) {
        if (formValues==null || formValues.length==0) {
            return;
        }
        setSelectedUniqueNames( formValues);
    }
    	
	// This just recaptures the current list of selected members.
	// We capture the current set of members even if only one is selected,
	// because we want a state of length zero to represent no selection.
	protected void handleEvent(Event event) {
		// Captured before the base class handles the event, so listeners reading
		// getSelectedMembers see the new selection.
		members = _getSelectedMembers();
		super.handleEvent(event);
	}
	
	/**
	 * Retrieve the dimension that the populated member list is based on.  This method infers the dimension
	 * based upon the root members.
	 * @return Dimension The dimension that the populated member list is based on.
	 */
	public Dimension getDimension(){
		if (rootMembers.length > 0){
			return rootMembers[0].getDimension();
		}
		else
			return null;
	}
	
	/**
	 * Set the dimension that the populated member list is based on.
	 * @param dim The dimension that the populated member list is based on.
	 */
	public void setDimension(Dimension dim){
		try{
			// A null dimension becomes an empty root list; exceptions from getRootMembers are
			// printed and the current roots are kept.
			setRootMembers(dim != null ? dim.getRootMembers() : null);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Set the dimension that the populated member list is based on.
	 * @param dimName The name of the dimension that the populated member list is based on.
	 */
	public void setDimensionName(String dimName){
        MDBMetaData metaData = getMetaData();
	    if (metaData != null) {
            try {
			    setDimension(metaData.resolveDimension(dimName));
            } catch (Exception e) {
                //ignore
            }
        }
	}


	/**
	 * Retrieve the members that are the root of the member tree in this MemberSelectBlox.
	 */
	public Member[] getRootMembers(){
		return rootMembers;
	}
	
	/**
	 * Set the root members that should be displayed in the list box.  If null or no members
     * are supplied as the parameter, the empty list will be shown.
	 */
	public void setRootMembers(Member[] rootMembers){
		if (rootMembers == null) {
			rootMembers = new Member[0];
		}
		this.rootMembers = rootMembers;
        if (rootMembers.length>0) { 
            // Metadata is taken from the first root's cube, so all roots are expected to come from
            // the same cube.
            setMetaData(rootMembers[0].getDimension().getCube().getMetaData());
        } else {
            setMetaData(null);
        }
	}
	/**
	 * Specify the root members that should be displayed in the list box.  If null or no members
     * are supplied as the parameter, the empty list will be shown.
     * @param rootMembers An array of uniquenames specifying what members to put in the list.
	 */
	public void setRootUniqueNames(String[] rootMembers){
		setRootMembers(toMembers(rootMembers, true));
	}
	/**
	 * Retrieve the filter generation set on this Blox.
	 * @return int The filter generation.
	 */
	public int getFilterGeneration(){
		return filterGeneration;
	}
	
	/**
	 * Set the filter generation on this Blox.
	 * @param filterGeneration The filter generation.
	 */
	public void setFilterGeneration(int filterGeneration){
		this.filterGeneration = filterGeneration;
		// Since the filter was changed, invalidate the list of 
		// previously selected items.
		defaultMembers = new Member[0];
		setModelDirty();
	}
	
	/**
	 * Return the type of filter used, which can be one of MemberSelectFormBlox.EQUALS,
	 * MemberSelectFormBlox.GREATERTHAN, or MemberSelectFormBlox.LESSTHAN.  The default
     * is .GREATERTHAN
	 */
	public int getFilterType(){
		return filterType;
	}
	
	/**
	 * Set the type of filter used.
     * @param filterType one of MemberSelectFormBlox.EQUALS, MemberSelectFormBlox.GREATERTHAN, or MemberSelectFormBlox.LESSTHAN.
	 */
	public void setFilterType(int filterType){
		this.filterType = filterType;
	}
    
    /**
     * Set the filter operator to be used.
     * @param filterOperator one of "==", "<", or ">"
     */
    public void setFilterOperator(String filterOperator){
        if (filterOperator.equals("==")) {
            setFilterType(EQUALS);
        }
        else if (filterOperator.equals("<")) {
            setFilterType(LESSTHAN);
        }
        else if (filterOperator.equals(">")) {
            setFilterType(GREATERTHAN);
        }
        else 
        {
            // Any operator other than "==", "<" or ">" is rejected; a null operator throws
            // NullPointerException.
            throw new InvalidArgumentException(-14104,
                                                   new String[] { filterOperator });
        }
    }
	
	/**
	 * Set the default selected members of this Blox.
	 * @param defaultMembers A Member[] containing the default members.
	 */
	public void setSelectedMembers(Member[] defaultMembers){
		this.defaultMembers = defaultMembers;
        setModelDirty();
	}
	
	/**
	 * Get an array of all selected members in this Blox.
	 * @return A Member[] containing the selected members.
	 */
	public Member[] getSelectedMembers(){
		return members;
	}
	
	/**
	 * Get an array of unique names for all selected members in this Blox.
	 * @return A String[] containing the unique names for all selected members.
	 */
	public String[] getSelectedUniqueNames(){
		return toUniqueNames(members != null ? members : new Member[0]);
	}
	
    /**
     * get a string for the uniquename of the first selected member.
     * @return String The unique name.
     */
    public String getSelectedUniqueName(){
        // Throws ArrayIndexOutOfBoundsException when nothing is selected, since the array is then
        // empty.
        return toUniqueNames(members)[0];
    }	
	public void setSelectedUniqueName(String member){
		setSelectedUniqueNames(new String[]{member});
	}
	
	/**
	 * Set the list of default selected members by their unique names.
	 * @param uniqueNames A String indicating all current selected members.
	 */
	public void setSelectedUniqueNames(String[] uniqueNames){
		// With no metadata, names cannot be resolved, so the whole list is cleared instead.
		if (getMetaData() == null) { // no data to get members from, so we can safely clear the list. 
			clear();
			return;
		}
		setSelectedMembers(toMembers(uniqueNames, true));
	}

	public void setSelectedDisplayName(String displayNames){
		setSelectedDisplayNames(new String[] {displayNames});
	}

	/**
	 * Set the list of default selected members by their members name.
	 * @param displayNames A String indicating all current selected members.
	 */
	public void setSelectedDisplayNames(String[] displayNames){
		if (getMetaData() == null) { // no data to get members from, so we can safely clear the list. 
			clear();
			return;
		}
		setSelectedMembers(toMembers(displayNames, false));
	}
	
	/**
	 * Retrieve the number of rows (size) for this SelectComponent.
	 * @return int the number of rows (size) for this SelectComponent.
	 */
	public int getSize() {
		return select.getSize();
	}

	/**
	 * Set the number of rows (size) for this SelectComponent.
	 * @param size number of rows.
	 */
	public void setSize(int size) {
		select.setSize(size);
        setModelDirty();
	}
	
	/**
	 * Retrieve whether or not this MemberSelectBlox allows for multiple selection.
	 * @return boolean true if this HTML selector allows for multiple selection.
	 */
	public boolean isMultipleSelect() {
		return select.isMultipleSelect(); 
	}

	/*
		setMultiple is an alias for setMultipleSelect that sends a deprecation warning.
	 */
	public void setMultiple(boolean bool) {
        try {
            (new Message(3, "FormBlox", -14207, new Object[]{"MemberSelect", getBloxModel().getName()} )).send();
        } catch (ServerBloxException e) {
            //ignore this exception for now.
        }
		select.setMultipleSelect(bool);
	}
	
	/**
	 * Set whether or not this HTML selector allows for multiple selection.
	 * @param bool true if this HTML selector allows for multiple selection.
	 */
	public void setMultipleSelect(boolean bool) {
		select.setMultipleSelect(bool);
	}
	
    private String[] toUniqueNames(Member[] members){
        String[] uniqueNames = new String[members.length];
        for (int i = 0; i < members.length; i++) {
            uniqueNames[i] = members[i].getUniqueName();
        }
        return uniqueNames;
    }	
	
	/**
	 * Names that cannot be resolved, or that resolve to null, are skipped silently, so the result
	 * may be shorter than the input. The second resolveMember argument is the inverse of
	 * byUniqueName.
	 */
	private Member[] toMembers(String[] uniqueNames, boolean byUniqueName){
		MDBMetaData metaData = getMetaData();
		if (metaData == null) {
			return new Member[0];
		}
		ArrayList resolved = new ArrayList();
		for (int i = 0; i < uniqueNames.length; i++) {
			try{
				Member member = metaData.resolveMember(uniqueNames[i], !byUniqueName);
				if (member != null)
					resolved.add(member);
			}
			catch (Exception e){
				
			}
		}
		return (Member[])(resolved.toArray(new Member[resolved.size()]));
	}
	
    protected void clear() {
		rootMembers = new Member[0];
		// Null rather than empty means there is no default selection to apply in update.
		defaultMembers = null;
		members = new Member[0];
		allMembers.clear();
        setModelDirty();
    }
	
    /**
     * The argument chooses whether members are re-added; update(false) only empties the list and
     * resets the selection bookkeeping.
     */
    protected void update(boolean update) {
        if (!modelDirty) {
            return;
        }

        if (select == null) { // not initialized yet
            return;
        }
        // first off, clear current list from model
		select.clearItems();
        select.setFormElementName(formElementName);
        try {
            select.changed();
        }
        catch (ModelException e){
            // Ignore this exception
        }

		// check to see if we clear the list, and if done, stop here.
		if (rootMembers.length == 0)
			return;
		
        if (update) {
			addMembers();
        }

        if (defaultMembers != null) {
            select.setSelectedData(toUniqueNames(defaultMembers));
        }

        // update our rendered mockup AGAIN: this will also refresh
		// the selected indices.
        try {
            select.changed();
        }
        catch (ModelException e){
            // Ignore this exception
        }
		// Cleared only after a full rebuild; the early return for empty roots leaves the model
		// dirty.
		modelDirty = false;
        // After updating the model, remember the list of selected
		Member[] newMembers = _getSelectedMembers();
        // 	 items.  If that list is different from the last time it was 
        //	 getting, then fire an event.
		defaultMembers = newMembers;
		// A change event fires only when the selection actually differs from the last one
		// recorded.
		if (!Arrays.equals(newMembers, members)) {
			members = newMembers;
			notifyValueChanged(new FormEvent(this));
		}
    }
	
	private Member[] _getSelectedMembers(){
		int[] selectedIndexes = select.getSelectedIndexes();
		Member[] members = new Member[selectedIndexes.length];
		for (int i = 0; i < selectedIndexes.length; i++) {		
			// Indexes line up with allMembers because each item is added to select and to
			// allMembers together.
			members[i] = (Member)allMembers.get(selectedIndexes[i]);
		}
		return members;
	}
	
    private void addMembers() {
        try {
            allMembers.clear();
            addMembers(rootMembers, 0, new StringBuffer());
        }
        catch ( ServerBloxException e) {
            // A failure while walking the member tree empties the whole Blox instead of showing a
            // partial list.
            clear();
        }
    }

    private void addMembers(Member[] mbrs, int indentLvl, StringBuffer sb) throws ServerBloxException {
        // add each member with indent
        for (int i = 0; i < mbrs.length; i++) {
			// Only members that are shown increase the indent for their children, so hidden
			// ancestors add no indentation.
			int newIndentLvl = indentLvl;
			Member currentMember = mbrs[i];
            if (testGeneration(currentMember)) {
                // clear StringBuffer
                sb.setLength(0);
                // append indent
                for (int j = 0; j < indentLvl; j++) {
                    // Two non-breaking spaces per level, so HTML keeps the indent; for example,
                    // level 2 gives four.
                    sb.append("\u00A0\u00A0");
                }
                sb.append(currentMember.getDisplayName());
                select.addItem( sb.toString(), currentMember.getUniqueName());
				allMembers.add(currentMember);
				newIndentLvl++;
            }
			// For EQUALS and LESSTHAN, descendants of a member at or beyond the filter generation
			// cannot match, so recursion stops there. GREATERTHAN always descends.
			switch(filterType){
				case EQUALS:
				case LESSTHAN:
					if (currentMember.getGenerationLevel() >= filterGeneration)
						continue;
			}
            addMembers(currentMember.getChildren(), newIndentLvl, sb);
        }
    }
    
    private boolean testGeneration(Member mbr) {
		switch(filterType){
			case EQUALS:
				return mbr.getGenerationLevel() == filterGeneration;
			case LESSTHAN:
				return mbr.getGenerationLevel() < filterGeneration;
			case GREATERTHAN:
				return mbr.getGenerationLevel() > filterGeneration;
		}
		// Reached only when filterType is not one of the three constants; setFilterType does not
		// check the value.
		throw new InvalidBloxStateException(-14105);
    }
    
    
    // We will clear our contents in case of a disconnect or metadatachange.
    protected void handleDataChangedEvent(DataChangedEvent event) {
    	switch(event.getType()){
    		// Types 5 and 6 drop the metadata and list; any other type is ignored.
    		case 5:
    		case 6:
    			setMetaData(null);
				clear();		//clear member list
				setModelDirty();	
				// Clearing already left roots empty, so this only empties the rendered select and
				// resets the selection state.
				update(false);	//update removes list of cached selected members
    		default:
    	}
		
	}
	
	public void setThemeClass(String themeClass) {
		select.setThemeClass(themeClass);
		super.setThemeClass(themeClass);
	}
	
	public void setMinimumWidth(String width)
	{
		// Throws NumberFormatException when the width is not an integer.
		int w = Integer.parseInt(width);
		select.setWidth(w);
	}
	
	public String getMinimumWidth()
	{
		return "" + select.getWidth();
	}
	
    protected class MemberRenderHook extends DefaultRenderHook {
        protected String[] getRenderValues(){
            Member[] members = getSelectedMembers();
            String[] values = new String[members == null ? 0 : members.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = members[i].getDisplayName();
            }
            return values;
        }
        
    }	
}
