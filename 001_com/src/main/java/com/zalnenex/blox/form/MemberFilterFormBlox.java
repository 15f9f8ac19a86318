package com.zalnenex.blox.form;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.DataChangedEvent;
import com.zalnenex.blox.data.DataChangedEventListener;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.dialog.memberfilter.MemberFilterDialog;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.Message;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <code>MemberFilterFormBlox</code> is a form element which allows the user
 * to filter the members of a dimension.  The form can be tied to a DataBlox
 * instance, in which case it provides a simple way to filter a dimension that
 * is on a data grid axis.
 */
public class MemberFilterFormBlox extends FormBlox implements IFormBlox {

  /**
   * Stays null until setDataBlox is called; setUniqueNames, setMembers and updateMemberList all
   * return early while it is null.
   */
  private DataBlox dataBlox;
  private MemberList memberList = new MemberList();
  /**
   * The list shows at most this many names, then one extra "..." entry, so up to maxMembersInList
   * + 1 rows appear.
   */
  private int maxMembersInList = 20;
  private Button button;
  private Dimension dimension;
  /**
   * Holds the members last read from the result set; clearMemberList resets it to an empty array,
   * so readers get empty rather than null after a reset.
   */
  private Member[] members;
  private DataChangedListener listener;
  private Style memberStyle;
  /**
   * While true the next updateMemberList rebuilds the list; it starts true so the first render
   * fills the list.
   */
  private boolean modelDirty = true;

  /**
   * Creates a new <code>MemberFilterFormBlox</code> instance.
   */
  public MemberFilterFormBlox() {
    listener = new DataChangedListener(this);
    memberStyle = new Style();
    memberStyle.setFontSize(8);
    memberStyle.setBold(true);
  }

  /**
   * Initializes the <code>MemberFilterFormBlox</code>'s model.
   */
  protected void initializeBloxModel() throws Exception {
    BloxModel model = getBloxModel();
    model.clear();
    
    ComponentContainer container = model.getTopLevelContainer();
    container.setAlignment(2);
    
    Style style = new Style();
    style.setBorder(true);
    style.setBorderWidth(1);
    container.setStyle(style);

    model.add(memberList);
    Spacer spacer = new Spacer(5, 0);
    model.add(spacer);
    
    button = new Button("button", ZalneNex.getLocalizedString(model.getLocales(), "MEMBER_FILTER_BUTTON_LABEL"));
    button.setController(new FilterButtonController());
    model.add(button);
    
    // fill the member list when the model is first rendered
    model.addEventHandler(new IEventHandler() {
      // Any failure while filling the list is dropped here, so a missing axis leaves the list
      // empty instead of stopping the render.
      public boolean handleInitialRenderEvent(InitialRenderEvent event) {
	    try {
	      updateMemberList();
	    } catch (Exception e) {
	    }
		return false;
	  }
    });
	  
    model.changed();
    super.initializeBloxModel();
  }

  /**
   * Sets the model to be dirty.
   */
  public void setModelDirty() {
    // Emptying the list now means stale members are never shown while the data blox or dimension
    // is changing.
    modelDirty = true;
    clearMemberList();
  }

  /**
   * Updates the <code>MemberFilterFormBlox</code>'s model.
   */
  public void changed() throws ModelException {
    // Rebuilds only when the model is dirty, because updateMemberList returns at once when it is
    // clean.
    try {
      updateMemberList();
    } catch (Exception e) {
    }
  }

  /**
   * Get method for form values.
   */
  public String[] getFormValues() {
    return getUniqueNames();
  }
  
  /**
   * Set method for form values.
   * @param values the form values
   */
  public void setFormValues(String[] values) {
    try {
      setUniqueNames(values);
    } catch (ServerBloxException e) {
      new Message(Message.ERROR, "MemberFilterFormBlox", e);
    }
  }

  /**
   * Sets the member list using an array of Strings consisting of unique
   * member names.
   */
  public void setUniqueNames(String[] uniqueNames) throws ServerBloxException {
    // Without a linked data blox and a dimension there is nothing to resolve names against, so the
    // call does nothing.
    if (dataBlox == null || dimension == null) {
      return;
    }
    
    ArrayList memberList = new ArrayList();
    MDBMetaData metaData = (MDBMetaData)dataBlox.getMetaData();
    for (int i=0; i<uniqueNames.length; i++) {
      // Names that do not resolve are dropped, so the array passed on may be shorter than the
      // input, or empty.
      Member member = metaData.resolveMember(uniqueNames[i]);
      if (member != null) {
        memberList.add(member);
      }
    }
    Member[] members = (Member[])memberList.toArray(new Member[memberList.size()]);
    setMembers(members);
  }

  /**
   * Sets the member list using an array of Member objects.
   */
  public void setMembers(Member[] members) throws ServerBloxException {
    if (dataBlox == null || dimension == null) {
      return;
    }
    
    // The selection is applied to the data blox rather than to this form; the list refreshes later
    // through the data-changed listener.
    dataBlox.setSelectedMembers(members);
  }

  /**
   * Returns the <code>DataBlox</code> instance linked to this form.
   */
  public DataBlox getDataBlox() {
    return dataBlox;
  }

  /**
   * Links this form with a <code>DataBlox</code> instance.
   * @param dataBlox the DataBlox instance
   */
  public void setDataBlox(DataBlox dataBlox) {
    // Detaching from the previous data blox first means events from an old source can no longer
    // dirty this form.
    if (this.dataBlox != null) {
      this.dataBlox.removeDataChangedEventListener(listener);
    }
    this.dataBlox = dataBlox;
    setModelDirty();
    // A null argument throws here, after the field has already been set to null.
    dataBlox.addDataChangedEventListener(listener);
  }

  /**
   * Returns the button label.
   */
  public String getButtonLabel() {
    return button.getTitle();
  }

  /**
   * Sets the button label.
   * @param label the button label
   */
  public void setButtonLabel(String label) {
    button.setTitle(label);
  }

  /**
   * Returns the dimension associated with this form.
   */
  public Dimension getDimension() {
    return dimension;
  }

  /**
   * Sets the dimension using a <code>Dimension</code> instance.
   * @param dimension the dimension
   */
  public void setDimension(Dimension dimension) {
    this.dimension = dimension;
    setModelDirty();
  }

  /**
   * Sets the dimension by name.
   * @param dimensionName the dimension name
   */
  public void setDimensionName(String dimensionName) {
    // The old dimension is cleared first, so a failed lookup or a missing data blox leaves no
    // dimension instead of a stale one.
    dimension = null;
    setModelDirty();
    if (dataBlox != null) {
      try {
        MDBMetaData metaData = (MDBMetaData)(dataBlox.getMetaData());
        Dimension dimension = metaData.resolveDimension(dimensionName);
        setDimension(dimension);
      } catch (ServerBloxException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Returns the members in a dimension that currently appear on an axis
   * in the DataBlox instance associated with this instance.
   */
  public Member[] getMembers() {
    return members;
  }
  
  /**
   * Returns the unique names of members in a dimension that currently appear
   * on an axis in the DataBlox instance associated with this instance.
   */
  public String[] getUniqueNames() {
    // Empty before the first update or after a reset, never null, because clearMemberList always
    // assigns an array.
    Member[] members = getMembers();
    String[] uniqueNames = new String[members.length];
    for (int i=0; i<members.length; i++) {
      uniqueNames[i] = members[i].getUniqueName();
    }
    return uniqueNames;
  }
  
  /**
   * Returns the display names of members in a dimension that currently appear
   * on an axis in the DataBlox instance associated with this instance.
   */
  public String[] getDisplayNames() {
    Member[] members = getMembers();
    String[] displayNames = new String[members.length];
    for (int i=0; i<members.length; i++) {
      displayNames[i] = members[i].getDisplayName();
    }
    return displayNames;
  }

  /**
   * Returns the height of the scrolling area in pixels.
   */
  public int getListHeight() {
    return memberList.getHeight();
  }

  /**
   * Sets the height of the scrolling area in pixels.
   * @param height the height
   */
  public void setListHeight(int height) {
    memberList.setHeight(height);
  }

  /**
   * Returns the maximum number of items shown in the filtered member list.  If
   * there are more members than this threshold, the remaining members are
   * replaced by a single '...' item.
   */
  public int getMaxMembersInList() {
    return maxMembersInList;
  }

  /**
   * Sets the maximum number of items shown in the filtered member list.  If
   * there are more members than this threshold, the remaining members are
   * replaced by a single '...' item.
   * @param maxMembersInList the maximum number of items shown
   */
  public void setMaxMembersInList(int maxMembersInList) {
    this.maxMembersInList = maxMembersInList;
  }

  /**
   * Returns the style of the member text.
   */
  public Style getMemberStyle() {
    return memberStyle;
  }

  /**
   * Sets the style of the member text.
   * @param style the style
   */
  public void setMemberStyle(Style style) {
    memberStyle = style;
  }

  /**
   * Work is done only when the model is dirty, and the flag is cleared only after a full rebuild;
   * an early return or an exception leaves it set so the next call tries again.
   */
  private void updateMemberList() throws ModelException, ServerBloxException {
    if (!this.modelDirty)
      return;
    // The list is emptied before the null checks, so a form without a data blox or dimension shows
    // an empty list.
    clearMemberList();

    if (dataBlox == null) {
      return;
    }
    
    if (dimension == null) {
      return;
    }
    
    members = getFilteredMembers();
    String[] memberArray = getDisplayNames();
    for (int i = 0; i < memberArray.length; i++)
      memberList.addMember(memberArray[i]);
    memberList.changed();

    // Reached only after every name has been added, so an exception above leaves the model dirty.
    this.modelDirty = false;
  }

  private void clearMemberList() {
    memberList.clear();
    members = new Member[0];
  }

  /**
   * This gets members based on dataBlox grid results, not metadata.
   */
  private Member[] getFilteredMembers() throws ServerBloxException {
    // Members come from the tuples on the grid axis, so only members actually present in the
    // current result are listed, in axis order.
    MDBResultSet rs = (MDBResultSet)dataBlox.getResultSet();
    MDBMetaData metaData = (MDBMetaData)dataBlox.getMetaData();
    Axis axis = getAxis(rs, dimension);
    if (axis == null) {
      // Thrown when the dimension is not on any axis; callers in this class catch it and leave the
      // list empty.
      throw new InvalidBloxStateException(-14103,
          new String[]{dimension.getUniqueName()});
    }
    int dimIndex = getDimensionIndex(axis, dimension);
    Tuple[] tuples = axis.getTuples();
    Member[] members = new Member[tuples.length];
    for (int i=0; i<tuples.length; i++) {
      // Every tuple gives one member, so a dimension that repeats across tuples on a
      // multi-dimension axis appears once per tuple.
      members[i] = metaData.resolveMember(tuples[i].getMember(dimIndex).getUniqueName());
    }
    return members;
  }

  /**
   * Returns the first axis that carries the dimension, matched by unique name, or null when no
   * axis has it.
   */
  private Axis getAxis(MDBResultSet rs, Dimension dimension) {
    String dimName = dimension.getUniqueName();
    Axis[] axes = rs.getAxes();
    for (int i=0; i<axes.length; i++) {
      Axis axis = axes[i];
      AxisDimension[] dims = axis.getDimensions();
      for (int j=0; j<dims.length; j++) {
        if (dims[j].getUniqueName().equals(dimName)) {
          return axis;
        }
      }
    }
    return null;
  }

  private int getDimensionIndex(Axis axis, Dimension dimension) {
    String dimName = dimension.getUniqueName();
    AxisDimension[] dims = axis.getDimensions();
    for (int j=0; j<dims.length; j++) {
      if (dims[j].getUniqueName().equals(dimName)) {
        return j;
      }
    }
    // Gives -1 when the axis lacks the dimension; callers only pass an axis found by getAxis,
    // which does contain it.
    return -1;
  }

  /**
   * Displays an instance of <code>MemberFilterDialog</code>.
   */
  private void displayMemberFilterDialog() throws Exception {
    MDBResultSet rs = (MDBResultSet)dataBlox.getResultSet();
    Axis axis = getAxis(rs, dimension);
    if (axis == null) {
      throw new InvalidBloxStateException(-14103,
          new String[]{dimension.getUniqueName()});
    }
    // May be -1 when the axis is neither 0, 1 nor the slicer; that value is passed on to the
    // dialog unchanged.
    int axisId = getDataPeerAxisId(axis, rs);
    int dimensionIndex = getDimensionIndex(axis, dimension);
    DataPeer peer = (DataPeer)zalnenexSession.findPeerByName(dataBlox.getApplicationName(),
        dataBlox.getBloxName(),
        false,
        DataPeer.class.getName());
    MemberFilterDialog dialog = new MemberFilterDialog(peer, axisId, dimensionIndex);
    memberList.getDispatcher().showDialog(dialog);
  }

  // map the result set axis index to the data peer's axis id
  private int getDataPeerAxisId(Axis axis, MDBResultSet rs) {
    // Axes 0 and 1 keep their index. On the slicer axis a selectable dimension maps to 2 and any
    // other dimension maps to 3.
    switch (axis.getIndex()) {
      case 0:
        return 0;
      case 1:
        return 1;
      default:
        if (axis.getIndex() == rs.getSlicerAxisIndex()) {
          if (isSelectableSlicerDimension(dimension)) {
            return 2;
          }
          else {
            return 3;
          }
        }
    }
    
    return -1;
  }

  private boolean isSelectableSlicerDimension(Dimension dimension) {
    try {
      Dimension[] dimensions = dataBlox.getSelectableSlicerDimensions();
      for (int i=0; i<dimensions.length; i++) {
        // Matching is by object identity, so an equal dimension held in a separate instance is not
        // treated as selectable.
        if (dimensions[i] == dimension) {
          return true;
        }
      }
      return false;
    } catch (Exception e) {
      // A failed lookup counts as not selectable, which makes the slicer id 3.
      return false;
    }
  }
  
  private class DataChangedListener implements DataChangedEventListener {

    IFormBlox formBlox;

    public DataChangedListener(IFormBlox formBlox) {
      this.formBlox = formBlox;
    }

    public void dataChanged(DataChangedEvent e) {
      // The old array is captured before setModelDirty, because setModelDirty replaces the members
      // field with a new empty array.
      Member[] oldMembers = getMembers();
      setModelDirty();
      try {
        updateMemberList();
      } catch (Exception ex) {
      }

      // if the member list has changed, notify listeners
      if (!Arrays.equals(oldMembers, getMembers())) {
        notifyValueChanged(new FormEvent(formBlox));
      }
    }
  }

  private class MemberList extends ComponentContainer {

    private ComponentContainer subContainer;

    public MemberList() {
      setScrollingEnabled(true);
      setHeight(100);
      subContainer = new ComponentContainer();
      try {
        add(subContainer);
      } catch (ModelException e) {
      }
    }

    public void addMember(String memberName) throws ModelException {
      // Once the cap plus the "..." row are present, later names are dropped. For example, with a
      // cap of 20, rows 0 to 19 hold names, row 20 shows "..." and the rest are ignored.
      if (subContainer.size() > maxMembersInList) {
        return;
      }
      Static s = new Static(memberName);
      // Every row shares one Style instance, so a later change to that style affects all rows.
      s.setStyle(memberStyle);
      if (subContainer.size() == maxMembersInList)
        s.setTitle("...");
      subContainer.add(s);
    }

    public void clear() {
      subContainer.clear();
    }
  }

  private class FilterButtonController extends Controller {

    public void actionButton(ModelEvent event) throws Exception {
      displayMemberFilterDialog();
    }

  }
}
