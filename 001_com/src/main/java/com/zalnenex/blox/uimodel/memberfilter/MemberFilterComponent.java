package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.tree.Tree;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Contains the member tree used to display {@link Member} objects and a
 * {@link ListBox} used to maintain the selected member expressions.
 */
public class MemberFilterComponent extends ComponentContainer {
	
	public MemberFilterComponent() throws Exception {
		this(new Locale[] { Locale.getDefault() });
	}

	public MemberFilterComponent(MemberFilterChanged cb) throws Exception {
	    this(cb, new Locale[] { Locale.getDefault() });
	}
	
	public MemberFilterComponent(Locale[] locales) throws Exception {
        this(null, locales);
    }
	
	public MemberFilterComponent(MemberFilterChanged cb, Locale[] locales) throws Exception {
		// The resource must be loaded first, because getListBox below finds "selectedMembers" only
		// after it has been created from the resource.
		ModelResource.loadResourceInto("memberFilterComponent", locales, this);

		ListBox selectedMembers = getListBox("selectedMembers");
		selectedMembers.setTrackScrolling(true);

		// Every delegating method below casts getController() to this controller type, so it must
		// be set before any of them is called.
		setController(new MemberFilterComponentController(this, cb));
	}

    /**
     * The clone gets its own controller with no callback, so change events are not sent to the
     * original's handler. If creating the controller fails, the error is only printed and the
     * clone keeps whatever controller super.clone() left.
     */
    public Object clone() throws CloneNotSupportedException {
        MemberFilterComponent clone = (MemberFilterComponent) super.clone();
        
        try {
            clone.setController(new MemberFilterComponentController(clone, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return clone;
    }

    /**
	 * Initializes this tree component's dimension.
	 * 
	 * @param dataBlox the DataBlox object providing the connection to the OLAP database
	 * @param sourceName the name of the source
	 * @param dimName the name of the dimension
	 * @param membersList the list of member expressions for this dimension
	 * @throws Exception if there is a problem setting the dimension or 
	 * fetching the dimension information from the database
	 */
	public void setDimension(DataBlox dataBlox, String sourceName, String dimName, ArrayList membersList)
			throws Exception {
	    getMemberFilterController().setDimension(dataBlox, sourceName, dimName, membersList);
	}

	/**
	 * Initializes this tree component's dimension.
	 * 
	 * @param dim the dimension that the members are to be chosen from.
	 * @param membersList the list of member expressions for this dimension
	 * @throws Exception if there is a problem setting the dimension
	 */
	public void setDimension(Dimension dim, ArrayList membersList)
			throws Exception {
	    getMemberFilterController().setDimension(dim, membersList);
	}
	
	/**
	 * Sets the roots of the dimension to be displayed in the tree.
	 * 
	 * @param dimNodes roots of the hierarchies of the dimension that need
	 * to be displayed.
	 */
    public void setDimensionRoots(Member[] dimNodes) throws Exception {
        getMemberFilterController().setDimensionRoots(dimNodes);
    }

	/**
	 * Returns the roots of the dimension displayed in the tree.
	 * 
	 * @return the root members of the dimension
	 * @throws Exception 
	 */
    public Member[] getDimensionRoots() throws Exception {
        return getMemberFilterController().getDimensionRoots();
    }
    
	/**
	 * Returns a list of selected members.
	 * 
	 * @return an ArrayList of MemberExpression objects.
	 */
	public ArrayList getResults() {
		return getMemberFilterController().getResults();
	}

	/**
	 * Sets a list of expressions of selected members.
	 * 
	 * @param memberExressions  an ArrayList of MemberExpression objects.
	 * @throws Exception 
	 */
	public void setResults(ArrayList memberExressions) throws Exception {
		getMemberFilterController().setMemberExpressionList(memberExressions);
	}
	
	/**
	 * Returns the MDB dimension used by this component.
	 * 
	 * @return the current Dimension object being used
	 */
	public Dimension getDimension() {
		return getMemberFilterController().getDimension();
	}

	/**
	 * Returns the MemberFilterChanged event handler that is invoked when
	 * the member expression list is modified by the MemberFilterComponent
	 * 
	 * @see MemberFilterChanged
	 */
	public MemberFilterChanged getCallBack() {
	    return getMemberFilterController().getCallBack();
	}

	/**
	 * Normally we show the whole display name of a member. However if you need to only show the portion 
	 * of a display name after some part of a prefix, set the "part of the prefix" using 
	 * this property. If this has a value, when showing member names, we do:<br>
	 * 		int idx = memberName.indexOf(memberNameRemovePrefix);<br>
	 * 		if (idx != -1) memberName = memberName.substring(idx+memberNameRemovePrefix.length);
	 * If this is null nothing changes.
	 */
	public String getMemberNameRemovePrefix() {
        return getMemberFilterController().getMemberNameRemovePrefix();
    }

	/**
	 * If you need to only show the portion of a display name after some part of a prefix, set the 
	 * "part of the prefix" using this property. If this has a value, when showing member names, 
	 * we do:<br>
	 * 		int idx = memberName.indexOf(memberNameRemovePrefix);<br>
	 * 		if (idx != -1) memberName = memberName.substring(idx+memberNameRemovePrefix.length);
	 * If this is null nothing changes.
	 * 
	 * @param memberNameRemovePrefix
	 */
    public void setMemberNameRemovePrefix(String memberNameRemovePrefix) {
        getMemberFilterController().setMemberNameRemovePrefix(memberNameRemovePrefix);
    }

    /**
     * Normally we show the whole display name of a member. However if you need to only show the portion 
     * of a display name before some part of a suffix, set the "part of the suffix" using 
     * this property. If this has a value, when showing member names, we do:<br>
     *      int idx = memberName.lastIndexOf(memberNameRemoveSuffix);<br>
     *      if (idx != -1) memberName = memberName.substring(0,idx);
     * If this is null nothing changes.
     */
	public String getMemberNameRemoveSuffix() {
        return getMemberFilterController().getMemberNameRemoveSuffix();
    }

    /**
     * Normally we show the whole display name of a member. However if you need to only show the portion 
     * of a display name before some part of a suffix, set the "part of the suffix" using 
     * this property. If this has a value, when showing member names, we do:<br>
     *      int idx = memberName.lastIndexOf(memberNameRemoveSuffix);<br>
     *      if (idx != -1) memberName = memberName.substring(0,idx);
     * If this is null nothing changes.
     * 
     * @param memberNameRemoveSuffix
     */
    public void setMemberNameRemoveSuffix(String memberNameRemoveSuffix) {
        getMemberFilterController().setMemberNameRemoveSuffix(memberNameRemoveSuffix);
    }

    /**
     * Indicates whether or not a single selection in the member filter can be made
     * 
     * @param singleSelect a boolean value indicating whether or not a single selection can be made
     */
    public void setSingleSelect(boolean singleSelect) {
        getMemberFilterController().setSingleSelect(singleSelect);
    }

    /**
     * Indicates whether or not a single selection in the member filter can be made
     * 
     * @return whether or not a single selection can be made
     */
    public boolean isSingleSelect() {
        return getMemberFilterController().isSingleSelect();
    }

    /**
     * Sets the MemberFilterChanged event handler that is invoked when
     * the member expression list is modified by the MemberFilterComponent
     * 
     * @param cb the event handler
     */
    public void setCallBack(MemberFilterChanged cb) {
        getMemberFilterController().setCallBack(cb);
    }

    /**
     * Shows the multi-selection warning.
     */
    public void popMultiSelectWarning() {
        getMemberFilterController().popMultiSelectWarning();
    }

    /**
     * Both components are looked up by name and are expected to exist, or a NullPointerException
     * follows.
     */
    public void clear() {
        // Clear the member tree
        Tree memberOutline = (Tree)searchForComponent("memberOutline");
        memberOutline.clear();
        // Clear the results filter list
        ListBox selectedMembers = getSelectedMembersListBox();
        selectedMembers.clear();  
    }

    /**
     * Shows the page filter warning.
     */
    public void popPageFilterWarning() {
        getMemberFilterController().popPageFilterWarning();
    }

    /**
     * If sent a uniqueName, we search the selectedMembers for a MemberExpression that 
     * has the same UniqueName - if found we make that the selected item.
     * @param uniqueName a member's uniqueName
     */
    public void setSelectedResultMember(String uniqueName) {
        // Only expressions of type 1 are matched against the unique name. The first match becomes
        // the sole selection. If nothing matches, the current selection is left as it is.
        ListBox selectedMembers = getSelectedMembersListBox();
        for (int i=0 ; i<selectedMembers.size() ; i++) {
            MemberExpression me = (MemberExpression) selectedMembers.getUserObject(i);
            if (me.getType() == 1) {
                if ( me.getMember().getUniqueName().equals(uniqueName) ) {
                    selectedMembers.setSelected(new int[] {i});
                    break;
                }
            }
        }
    }
    
    /**
     * @return an array of the selected MemberExpressions
     */
    public MemberExpression[] getSelectedResultMembers() {
        // Results follow the order of the selected indices returned by getAllSelected(). Each user
        // object is expected to be a MemberExpression.
        ListBox selectedMembers = getSelectedMembersListBox();
        int[] selections = selectedMembers.getAllSelected();
        MemberExpression[] ret = new MemberExpression[selections.length];
        for (int i=0 ; i<ret.length ; i++) {
            ret[i] = (MemberExpression) selectedMembers.getUserObject(selections[i]);
        }
        return ret;
    }
    
    public ListBox getSelectedMembersListBox() {
        return (ListBox) searchForComponent("selectedMembers");
    }
    
    public boolean isExpandMemberListSelections() {
        return getMemberFilterController().isExpandMemberListSelections();
    }
    public void setExpandMemberListSelections(boolean expandMemberListSelections) {
        getMemberFilterController().setExpandMemberListSelections(expandMemberListSelections);
    }

    /**
     * Valid only after a constructor has installed a MemberFilterComponentController.
     */
    private MemberFilterComponentController getMemberFilterController() {
        return (MemberFilterComponentController) getController();
    }
}
