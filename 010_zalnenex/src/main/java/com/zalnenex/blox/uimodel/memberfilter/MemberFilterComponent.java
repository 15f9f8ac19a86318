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
 * MemberFilterComponent is a component which lets the user navigate to a selection of members from a dimension(s). The user may traverse the dimension and
 * click on member and move then to the selected list. The user can then use the result list to add dynamic variations such as children,
 * level,leaves,descendants,etc.
 * 
 * <br>
 * By default, design name is: memberFilterComponent
 * <p>
 * <b>MemberExpression:</b> When making a member extension - '[store].[all store].[canada].CHILDREN' will result.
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
        // The resource must load before the controller is created, since the controller works with
        // components defined there.
        ModelResource.loadResourceInto("memberFilterComponent", locales, this);
        setController(new MemberFilterComponentController(this, cb));
    }

    /*
     * Override clone() method.
     */

    public Object clone() throws CloneNotSupportedException {

        // Clone the model. (shallow copy)
        MemberFilterComponent cloneModel = (MemberFilterComponent) super.clone();

        // Create a new controller for the clone model.

        try {
            // The clone gets its own controller with no callback, so it does not notify the
            // original's listener. If creation fails, the trace is printed and the clone is
            // returned anyway.
            cloneModel.setController(new MemberFilterComponentController(cloneModel, null));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneModel;
    }

    public void setDimension(DataBlox db, String cubeName, String dimension, ArrayList results) throws Exception {
        getMemberFilterController().setDimension(db, cubeName, dimension, results);
    }

    /*
     * The main purpose of this api is to pass in a dimension which was obtained from an object like, data model, using getDimension() method from cube
     */
    public void setDimension(Dimension dim, ArrayList results) throws Exception {
        getMemberFilterController().setDimension(dim, results);
    }

    /**
     * setDimensionRoots is used if members are to be restricted to a specified subset.
     * <p>
     * 
     * This will allow a user to pick to choose members from the specified subset.
     * <p>
     * 
     * The format of the array is Member[] which is retrievable using dimension.getRootMembers()
     */
    public void setDimensionRoots(Member[] members) throws Exception {
        getMemberFilterController().setDimensionRoots(members);
    }

    /**
     * getDimensionRoots will return the virtual roots set on the dimension using setDimensionRoots
     */
    public Member[] getDimensionRoots() throws Exception {

        return getMemberFilterController().getDimensionRoots();
    }

    /**
     * getResults gets all the expressions and pass thru members in the result list
     * <p>
     * Objects are of type MemberExpression or com.zalnenex.blox.data.mdb.Member
     */
    public ArrayList getResults() {

        // Results may mix MemberExpression and Member objects, so callers must check the type of
        // each entry.
        return getMemberFilterController().getResults();
    }

    /**
     * setResults takes an ArrayList of MemberExpression and set the contents to be displayed as expressions in the results list...
     */

    public void setResults(ArrayList origmembers) throws Exception {

        getMemberFilterController().setMemberExpressionList(origmembers);

    }

    /**
     * getDimension will return the current output dimension
     * 
     */
    public Dimension getDimension() {
        return getMemberFilterController().getDimension();
    }

    public MemberFilterChanged getCallBack() {
        return getMemberFilterController().getCallBack();
    }

    public void setMemberNameRemovePrefix(String prefix) {
        getMemberFilterController().setMemberNameRemovePrefix(prefix);
    }

    public String getMemberNameRemovePrefix() {
        return getMemberFilterController().getMemberNameRemovePrefix();
    }

    public void setMemberNameRemoveSuffix(String suffix) {
        getMemberFilterController().setMemberNameRemoveSuffix(suffix);
    }

    public String getMemberNameRemoveSuffix() {
        return getMemberFilterController().getMemberNameRemoveSuffix();
    }

    public void setSingleSelect(boolean singleSelect) {
        getMemberFilterController().setSingleSelect(singleSelect);
    }

    public boolean isSingleSelect() {
        return getMemberFilterController().isSingleSelect();
    }

    public void setCallBack(MemberFilterChanged callBack) {
        getMemberFilterController().setCallBack(callBack);
    }

    public boolean isExpandMemberListSelections() {
        return getMemberFilterController().isExpandMemberListSelections();
    }

    public void setExpandMemberListSelections(boolean expand) {
        getMemberFilterController().setExpandMemberListSelections(expand);
    }

    private MemberFilterComponentController getMemberFilterController() {
        return (MemberFilterComponentController) getController();
    }

    public void clear() {
        Tree tree = (Tree) searchForComponent("memberOutline");
        // Both components are looked up by design name; if either name is missing from the loaded
        // resource, this throws NullPointerException.
        tree.clear();

        ListBox list = getSelectedMembersListBox();
        list.clear();
    }

    /**
     * calls the warning about multi-select in pages
     */
    public void popMultiSelectWarning() {
        getMemberFilterController().popMultiSelectWarning();
    }

    /**
     * calls the warning about pages when the dimension is in the page filter
     */
    public void popPageFilterWarning() {
        getMemberFilterController().popPageFilterWarning();
    }

    /**
     * selects the working member in the result box that matches the name passed in
     */
    public void setSelectedResultMember(String memberName) {
        ListBox selectedList = getSelectedMembersListBox();

        for (int i = 0; i < selectedList.size(); i++) {
            // Assumes every list entry is a MemberExpression, or the cast fails. Only plain NONE
            // entries can match, and the first match is selected.
            MemberExpression memberInList = (MemberExpression) selectedList.getUserObject(i);

            if (memberInList.getType() == MemberExpression.NONE) {
                if (memberInList.getMember().getUniqueName().equals(memberName)) {
                    int[] indexArray = { i };
                    selectedList.setSelected(indexArray);
                    break;
                }
            }
        }
    }

    /**
     * returns the member expressions currently selected in the Selected Members list
     */
    public MemberExpression[] getSelectedResultMembers() {
        ListBox selectedList = getSelectedMembersListBox();

        int[] listInd = selectedList.getAllSelected();

        MemberExpression[] exps = new MemberExpression[listInd.length];

        for (int i = 0; i < exps.length; i++) {
            // Entries follow the list's selection order, and the same cast assumption applies.
            exps[i] = (MemberExpression) selectedList.getUserObject(listInd[i]);
        }

        return exps;
    }

    /**
     * returns the Selected Members ListBox from the UIModel
     */
    public ListBox getSelectedMembersListBox() {
        return (ListBox) searchForComponent("selectedMembers");
    }
}
