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
 * <code>MemberSelectFormBlox</code> is a form element that allows the user to select
 * one or more members of a dimension.  The element can be configured to filter
 * members by their generation in the hierarchy.
 */
public class MemberSelectFormBlox extends MDBFormBlox {

  private SelectComponent select;
  private Member[] rootMembers = new Member[0];
  /**
   * Holds the pending selection to apply on the next update; null means keep whatever select
   * already holds.
   */
  private Member[] defaultMembers;
  /**
   * Kept parallel to the items in select, so a selected index from select maps straight to a
   * member here.
   */
  private ArrayList allMembers = new ArrayList();
  /**
   * With -1 and GREATERTHAN, the default filter accepts every member whose generation is 0 or
   * higher.
   */
  private int filterGeneration = -1;
  private int filterType = GREATERTHAN;
  private Member[] members;

  /**
   * Used to indicate generation filter operator.
   */
  public final static int EQUALS = 0;
  public static final int GREATERTHAN = 1;
  public static final int LESSTHAN = -1;
  
  /**
   * Creates a new <code>MemberSelectFormBlox</code> instance.
   */
  public MemberSelectFormBlox() {
    setRenderHook(new MemberRenderHook());
  }

  /**
   * Initializes and populates the form's model.
   */
  protected void initializeBloxModel() throws Exception {
    super.initializeBloxModel();
    BloxModel model = getBloxModel();
    model.clear();
    select = new SelectComponent();
    model.add(select);
    model.changed();
    addFormBloxEventHandler(select);
  }

  /**
   * Get method for form values.
   */
  public String[] getFormValues() {
    return getSelectedUniqueNames();
  }

  /**
   * Set method for form values.
   * @param values the form values
   */
  public void setFormValues(String[] values) {
    // An empty or null array leaves the current selection unchanged instead of clearing it.
    if (values == null || values.length == 0) {
    }
    else {
      setSelectedUniqueNames(values);
    }
  }

  /**
   * Handles events propagated from the FormBlox.  The selected members are
   * updated before the event is passed on.
   */
  protected void handleEvent(Event event) {
    // The selection is read from the component before the event goes on, so handlers see the
    // user's current choice.
    members = _getSelectedMembers();
    super.handleEvent(event);
  }
  
  /**
   * Sets the dimension from which members can be selected.  This method calls
   * <code>setRootMembers</code> using the root members of the dimension.
   * @param dimension the dimension
   */
  public void setDimension(Dimension dimension) {
    try {
      // Passing null clears the root members and the metadata.
      setRootMembers(dimension != null ? dimension.getRootMembers() : null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns the dimension associated with this <code>MemberSelectFormBlox</code> instance.
   * This method returns the dimension associated with the first root member.
   * If no root members have been defined, <code>null</code> is returned.
   * @return the dimension
   */
  public Dimension getDimension() {
    if (rootMembers.length > 0)
      return rootMembers[0].getDimension();
    return null;
  }
  
  /**
   * Sets the dimension from which members can be selected.  This method calls
   * <code>setRootMembers</code> using the root members of the dimension.
   * @param dimensionName the dimension name
   */
  public void setDimensionName(String dimensionName) {
    MDBMetaData metaData = getMetaData();
    if (metaData != null) {
      try {
        Dimension dim = metaData.resolveDimension(dimensionName);
        setDimension(dim);
      } catch (Exception e) {
      }
    }
  }
  
  /**
   * Returns the members from a dimension of this instance that will populate the 
   * list.
   * @return the members
   */
  public Member[] getRootMembers() {
    return rootMembers;
  }

  /**
   * Sets the members from a dimension of this instance that will populate the 
   * list.
   * @param members the members
   */
  public void setRootMembers(Member[] members) {
    if (members == null) {
      members = new Member[0];
    }
    rootMembers = members;
    // Metadata comes from the first root's cube, so every root is expected to belong to that same
    // cube.
    if (rootMembers.length > 0)
      setMetaData(rootMembers[0].getDimension().getCube().getMetaData());
    else
      setMetaData(null);
  }

  /**
   * Sets the members from a dimension of this instance that will populate the 
   * list, using an array of unique names.
   * @param uniqueNames an array of member unique names
   */
  public void setRootUniqueNames(String[] uniqueNames) {
    Member[] members = toMembers(uniqueNames, true);
    setRootMembers(members);
  }

  /**
   * Returns an integer indicating the hierarchy level at which filtering will
   * take place.
   * @return the filter generation.
   */
  public int getFilterGeneration() {
    return filterGeneration;
  }

  /**
   * Sets the hierarchy level at which filtering will take place.  Members are
   * compared against this generation using the filter type.
   * @param  filterGeneration the filter generation
   */
  public void setFilterGeneration(int filterGeneration) {
    this.filterGeneration = filterGeneration;
    // Changing the generation drops any pending selection, since the earlier picks may no longer
    // be listed.
    defaultMembers = new Member[0];
    setModelDirty();
  }

  /**
   * Returns a filter operator for generation filtering.
   * @return the filter operator
   */
  public int getFilterType() {
    return filterType;
  }

  /**
   * Sets the filter operator for generation filtering.
   * <p>
   * <code>MemberSelectFormBlox.EQUALS</code> indicates that only the members at the
   * generation level indicated by <code>filterGeneration</code> value will be
   * selectable.
   * <p>
   * <code>MemberSelectFormBlox.GREATERTHAN</code> indicates that members below the
   * generation level indicated by <code>filterGeneration</code> value will be
   * selectable.
   * <p>
   * <code>MemberSelectFormBlox.LESSTHAN</code> indicates that members above the
   * generation level indicated by <code>filterGeneration</code> value will be
   * selectable.
   * 
   * @param filterType one of the above values
   */
  public void setFilterType(int filterType) {
    this.filterType = filterType;
  }

  /**
   * Sets the filter operator for generation filtering.
   * <p>
   * "==" indicates that only the members at the 
   * generation level indicated by <code>filterGeneration</code> value will be
   * selectable.
   * <p>
   * ">" indicates that members below the
   * generation level indicated by <code>filterGeneration</code> value will be
   * selectable.
   * <p>
   * "<" indicates that members above the
   * generation level indicated by <code>filterGeneration</code> value will be
   * selectable.
   * @param operator one of the above values
   */
  public void setFilterOperator(String operator) {
    // Throws on a null operator, and on any text other than "==", "<" or ">".
    if (operator.equals("=="))
      setFilterType(EQUALS);
    else if (operator.equals("<"))
      setFilterType(LESSTHAN);
    else if (operator.equals(">"))
      setFilterType(GREATERTHAN);
    else
      throw new InvalidArgumentException(-14104,
          new String[]{operator});
  }
  
  /**
   * Sets the selected members.
   * @param members the members to set
   */
  public void setSelectedMembers(Member[] members) {
    defaultMembers = members;
    setModelDirty();
  }

  /**
   * Returns the selected members.
   */
  public Member[] getSelectedMembers() {
    // Null until the first update or clear assigns it; callers that index this array must allow
    // for that.
    return members;
  }

  /**
   * Returns an array of unique names of selected members.
   */
  public String[] getSelectedUniqueNames() {
    return members != null ? toUniqueNames(members) : new String[0];
  }

  /**
   * Returns the first selected unique name, if any is available, or 
   * <code>null</code> otherwise.
   */
  public String getSelectedUniqueName() {
    String[] members = getSelectedUniqueNames();
    if (members.length > 0)
      return members[0];
    return null;
  }
  
  /**
   * Sets the member with the corresponding unique name to be selected in the list.
   * @param uniqueName the unique name of a member in the list of members available
   */
  public void setSelectedUniqueName(String uniqueName) {
    setSelectedUniqueNames(new String[] {uniqueName});
  }
  
  /**
   * Selects the members with the given unique names.  If no metadata is
   * available, the form is cleared.
   * @param uniqueNames the unique names of members that are resolvable
   * using this dimension
   */
  public void setSelectedUniqueNames(String[] uniqueNames) {
    MDBMetaData metaData = getMetaData();
    if (metaData == null) {
      clear();
      return;
    }
    
    Member[] members = toMembers(uniqueNames, true);
    setSelectedMembers(members);
  }

  /**
   * Sets the member with the corresponding display name to be selected in the list.
   * @param displayName the display name of a member in the list of members available
   */
  public void setSelectedDisplayName(String displayName) {
    setSelectedDisplayNames(new String[] {displayName});
  }

  /**
   * Selects the members with the given display names.  If no metadata is
   * available, the form is cleared.
   * @param displayNames the display names of members that are resolvable
   * using this dimension
   */
  public void setSelectedDisplayNames(String[] displayNames) {
    MDBMetaData metaData = getMetaData();
    if (metaData == null) {
      clear();
      return;
    }
    
    Member[] members = toMembers(displayNames, false);
    setSelectedMembers(members);
  }

  /**
   * Returns the first selected member's display name, or null if no 
   * name selected.
   */
  public String getSelectedDisplayName() {
    Member[] members = getSelectedMembers();
    if (members != null && members.length > 0)
      return members[0].getDisplayName();
    return null;
  }
  
  /**
   * Returns the selected members' display names, or null if there are
   * no selected members.
   */
  public String[] getSelectedDisplayNames() {
    Member[] selectedMembers = getSelectedMembers();
    if (selectedMembers != null) {
      String[] displayNames = new String[selectedMembers.length];
      for (int i=0; i<displayNames.length; i++) {
        displayNames[i] = selectedMembers[i].getDisplayName();
      }
      return displayNames;
    }
    return null;
  }
  
  /**
   * Returns the number of items displayed before scrolling begins.
   */
  public int getSize() {
    return select.getSize();
  }

  /**
   * Sets the number of items displayed before scrolling begins.
   */
  public void setSize(int size) {
    select.setSize(size);
    setModelDirty();
  }

  /**
   * Returns true if multiple select is on.
   */
  public boolean isMultipleSelect() {
    return select.isMultipleSelect();
  }

  /**
   * Sets multiple flag, logging an obsolete attribute warning.
   */
  public void setMultiple(boolean multiple) {
    try {
      Message msg = new Message(Message.INFO, "FormBlox",
          -14207,
          new Object[] {"MemberSelect", getBloxModel().getName()});
      msg.send();
    } catch (ServerBloxException e) { }
    select.setMultipleSelect(multiple);
  }
  
  /**
   * Sets multiple flag.
   */
  public void setMultipleSelect(boolean multiple) {
    select.setMultipleSelect(multiple);
  }
  
  private String[] toUniqueNames(Member[] members) {
    String[] uniqueNames = new String[members.length];
    for (int i=0; i<members.length; i++) {
      uniqueNames[i] = members[i].getUniqueName();
    }
    return uniqueNames;
  }
  
  private Member[] toMembers(String[] values, boolean isUnique) {
    MDBMetaData metaData = getMetaData();
    if (metaData == null)
      return new Member[0];

    ArrayList members = new ArrayList();
    for (int i=0; i<values.length; i++) {
      try {
        // The second argument is true when the values are display names, so display-name lookups
        // pass true.
        Member member = metaData.resolveMember(values[i], !isUnique);
        if (member != null)
          members.add(member);
      } catch (Exception e) {
      }
    }
    return (Member[])members.toArray(new Member[members.size()]);
  }
  
  protected void clear() {
    rootMembers = new Member[0];
    defaultMembers = null;
    members = new Member[0];
    allMembers.clear();
    setModelDirty();
  }
  
  protected void update(boolean firstTime) {
    if (!modelDirty)
      return;
    if (select == null)
      return;
    // Items are cleared every time, but they are rebuilt only when firstTime is true; a later call
    // with false leaves the list empty and any selection resolves against the old allMembers.
    select.clearItems();
    select.setFormElementName(formElementName);
    try {
      select.changed();
    } catch (ModelException e) {}
    if (rootMembers.length == 0)
      return;

    if (firstTime)
      addMembers();

    if (defaultMembers != null)
      select.setSelectedData(toUniqueNames(defaultMembers));
    try {
      select.changed();
    } catch (ModelException e) {}
    
    modelDirty = false;
    // The resolved selection becomes the new default, so a later rebuild restores what is actually
    // selected.
    Member[] newMembers = _getSelectedMembers();
    defaultMembers = newMembers;
    // Listeners are notified only when the selection differs element by element from the last
    // known one.
    if (!Arrays.equals(newMembers, members)) {
      members = newMembers;
      notifyValueChanged(new FormEvent(this));
    }
  }

  private Member[] _getSelectedMembers() {
    int[] indexes = select.getSelectedIndexes();
    Member[] members = new Member[indexes.length];
    for (int i=0; i<indexes.length; i++) {
      members[i] = (Member)allMembers.get(indexes[i]);
    }
    return members;
  }
  
  private void addMembers() {
    try {
      allMembers.clear();
      addMembers(rootMembers, 0, new StringBuffer());
    } catch (ServerBloxException e) {
      clear();
    }
  }
  
  private void addMembers(Member[] childMembers, int level, StringBuffer b) throws ServerBloxException {
    for (int i=0; i<childMembers.length; i++) {
      int nextLevel = level;
      Member member = childMembers[i];
      if (testGeneration(member)) {
        // The buffer is reused and reset for every member, and indentation follows the count of
        // accepted ancestors rather than raw depth. For example, level 2 yields four no-break
        // spaces before the name.
        b.setLength(0);
        for (int j=0; j<level; j++)
          b.append('\u00a0').append('\u00a0');
        b.append(member.getDisplayName());
        select.addItem(b.toString(), member.getUniqueName());
        allMembers.add(member);
        // Depth grows only below an accepted member, so children of a filtered-out member keep the
        // parent's indentation.
        nextLevel = level + 1;
      }

      // For EQUALS and LESSTHAN, nothing below the filter generation can match, so recursion stops
      // there. GREATERTHAN always descends.
      if (filterType == LESSTHAN || filterType == EQUALS)
        if (member.getGenerationLevel() >= filterGeneration)
          continue;
      addMembers(member.getChildren(), nextLevel, b);
    }
  }
  
  private boolean testGeneration(Member member) {
    switch (filterType) {
      case LESSTHAN:
        return member.getGenerationLevel() < filterGeneration;
      case EQUALS:
        return member.getGenerationLevel() == filterGeneration;
      case GREATERTHAN:
        return member.getGenerationLevel() > filterGeneration;
    }
    // Reached when filterType is not one of the three constants; setFilterType accepts any int, so
    // this is where the check happens.
    throw new InvalidBloxStateException(-14105);
  }
  
  protected void handleDataChangedEvent(DataChangedEvent e) {
    switch (e.getType()) {
      // Only event types 5 and 6 reset the form; all other types are ignored.
      case 5:
      case 6:
        setMetaData(null);
        clear();
        setModelDirty();
        update(false);
        break;
    }
  }
  
  public void setThemeClass(String theme) {
	select.setThemeClass(theme);
	super.setThemeClass(theme);
  }
  
  /**
   * Sets the minimum width of the form blox.
   * @param minimumWidth The minimum width, in pixels.
   */
  public void setMinimumWidth(String minimumWidth) {
    // Throws NumberFormatException when the text is not a plain integer.
    int minWidth = Integer.parseInt(minimumWidth);
    select.setWidth(minWidth);
  }

  /**
   * Gets the minimum width of the form blox.
   * @return the minimum width of the form blox
   */
  public String getMinimumWidth() {
    return ""+select.getWidth();
  }

  protected class MemberRenderHook extends DefaultRenderHook {
    
    protected String[] getRenderValues() {
      Member[] selectedMembers = getSelectedMembers();
      if (selectedMembers == null)
        return new String[0];
      String[] renderValues = new String[selectedMembers.length];
      for (int i=0; i<renderValues.length; i++) {
        renderValues[i] = selectedMembers[i].getDisplayName();
      }
      return renderValues;
    }
  }

}
