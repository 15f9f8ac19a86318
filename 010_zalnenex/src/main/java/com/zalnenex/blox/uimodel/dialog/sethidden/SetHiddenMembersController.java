/*
 * Drives the dialog for hiding or showing the members of one dimension in a grid header.
 * synchronize reads the hidden-member info for the dimension under the clicked header cell, clones
 * the panel's template check box once per member, and checks the boxes of members already hidden.
 * addMembers then refills and resizes the panel according to the display-option radio buttons. The
 * filter and select/clear actions only change check boxes and refill the panel, while actionApply
 * compares each box with the member's stored hidden flag and sends the differences to the data
 * peer. members and hideMember are parallel by index, and synchronize must run before any other
 * method uses them.
 */
package com.zalnenex.blox.uimodel.dialog.sethidden;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.HiddenMemberInfo;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Controller for the Set Hidden dialog in the Data Brix.
 * 
 */
public class SetHiddenMembersController extends DialogController {

	/**
	 * Source of the raw result set; actionApply casts it to DataPeer to send the hide and show
	 * requests.
	 */
	protected IDataProducingPeer dataPeer;
    /**
     * Header cell the dialog was opened from; its kind and native position pick the axis and
     * dimension.
     */
    protected GridBrixCellModel cell;
	protected int axisIndex;
	protected int dimensionIndex;
    /**
     * One check box per member, parallel to members by index; a checked box means the member
     * should be hidden.
     */
    protected CheckBox[] hideMember;
    protected IExtendedResultSet resultSet;
    /**
     * Hidden state of each member as last applied; actionApply compares the boxes against it and
     * then overwrites it.
     */
    protected HiddenMemberInfo[] members;
    /**
     * Unique name of the dimension, used as the prefix of every string sent to the peer.
     */
    private String dimension;

	public SetHiddenMembersController(SetHiddenMembersDialog dialog, IDataProducingPeer dataPeer, GridBrixCellModel cell) {
		super(dialog);
        this.dataPeer = dataPeer;
        this.cell = cell;
	}

	public void synchronize() throws Exception {

        resultSet = dataPeer.getRawResultSet();
        boolean isColumnAxis = cell.isColumnHeader();
        // A column header lies on axis 0, where its native row picks the dimension; a row header
        // lies on axis 1, where its native column does.
        axisIndex = ( isColumnAxis ? 0 : 1 );
        dimensionIndex = ( isColumnAxis ? cell.getNativeRow() : cell.getNativeColumn() );
        if (resultSet != null) {
            members = resultSet.getHiddenMemberInfo(axisIndex, dimensionIndex);
            hideMember = new CheckBox[members.length];
        }

        dimension = resultSet.getSchema().getAxisDescription(axisIndex).getDimensions()[dimensionIndex].getUniqueName();

        ((RadioButton)dialog.searchForComponent("allMembers")).setChecked(true);

        // This local shadows the members field, which is why the loop below reads this.members.
        ComponentContainer members = (ComponentContainer)dialog.searchForComponent("membersPanel");
        CheckBox member = (CheckBox)members.findInContainer("member");
        // The template box is detached and hidden so it is never listed itself; only its clones
        // are added to the panel.
        member.setParent(null);
        member.setVisible(false);

        members.setScrollingEnabled(true);
		for (int i=0; i<this.members.length; i++) {
            try {
                // Each clone copies the template; its title is the member's display name and its
                // check state is the member's current hidden flag.
                hideMember[i] = (CheckBox)member.clone();
                hideMember[i].setTitle(this.members[i].getDisplayName());
                hideMember[i].setVisible(true);
                hideMember[i].setChecked(this.members[i].isHidden());
            } catch (CloneNotSupportedException ignore) {
            }
		}
        addMembers();


	}

    /**
     * Counts boxes whose checked state equals wantHidden, so passing false counts the unchecked,
     * visible members; used to size a filtered view.
     */
    private int countHiddenMembers(boolean wantHidden) {
        int hiddenMembers = 0;

        for (int i=0; i<hideMember.length; i++) {
            if (hideMember[i].isChecked() == wantHidden) {
                hiddenMembers++;
            }
        }

        return hiddenMembers;

    }

    private void addMembers() throws ModelException {
        // Rows to size for: all members, unless a filter radio button narrows the list.
        int container_height = members.length;
        boolean addChecked = true;
        boolean addUnchecked = true;

        RadioButton hidden = (RadioButton)dialog.searchForComponent("hiddenMembers");
        RadioButton visible = (RadioButton)dialog.searchForComponent("visibleMembers");

        // The hidden filter lists only checked boxes and the visible filter only unchecked ones;
        // with neither selected, both flags stay true and every box is listed.
        if (hidden.isChecked()) {
            container_height = countHiddenMembers(true);
            addUnchecked = false;
        } else if (visible.isChecked()) {
            container_height = countHiddenMembers(false);
            addChecked = false;
        }

        ComponentContainer membersPanel = (ComponentContainer)dialog.searchForComponent("membersPanel");
        // Clearing first makes each call rebuild the list, so repeated filter changes never add a
        // box twice.
        membersPanel.clear();

        for (int i=0 ; i<members.length; i++) {
            if (addChecked && hideMember[i].isChecked() ) {
                membersPanel.add(hideMember[i]);
            } else if (addUnchecked && !hideMember[i].isChecked() ) {
                membersPanel.add(hideMember[i]);
            }
        }

        membersPanel.setScrollingEnabled(true);

        // calculate a height of our dialog based on the number of members we need to show
        int desired_height = 80 + (container_height * 32);
        // limit the dialog height to 500 pixels
        desired_height = (desired_height > 500 ? 500 : desired_height);

        // Example: 3 rows give 80 + 96 = 176, not above 200, so the dialog keeps its height and
        // the panel gets 76; 10 rows give 400 and a 300 panel; 20 rows give 720, capped to 500,
        // and a 400 panel.
        if (desired_height > 200) {
            dialog.setHeight(desired_height);
        }

        // set our scroll pane size to the dialog - 100 pixels
        int scroll_height = desired_height - 100;
        // limit the scroll pane height to 400 pixels
        scroll_height = (scroll_height > 400 ? 400 : scroll_height);

        membersPanel.setHeight(scroll_height);
        membersPanel.changed();
    }
    /**
     * The three filter actions only re-run addMembers, which reads the radio buttons itself to
     * choose what to list.
     */
    public void actionAllMembers(ModelEvent event) throws ModelException {
        addMembers();
    }
    public void actionHiddenMembers(ModelEvent event) throws ModelException {
        addMembers();
    }
    public void actionVisibleMembers(ModelEvent event) throws ModelException {
        addMembers();
    }

    /**
     * Checks every box and refills the panel, since the active filter may now list all members or
     * none.
     */
    public void actionSelectAll(ModelEvent event) throws ModelException {
        for (int i=0; i<hideMember.length; i++) {
            hideMember[i].setChecked(true);
        }
        addMembers();
    }
    /**
     * Unchecks every box and, as with select all, refills the panel for the active filter.
     */
    public void actionClearAll(ModelEvent event) throws ModelException {
        for (int i=0; i<hideMember.length; i++) {
            hideMember[i].setChecked(false);
        }
        addMembers();
    }

	/**
	 * Sends only the changes since the stored hidden flags: newly checked members are hidden and
	 * newly unchecked members are shown, while unchanged members send nothing.
	 */
	public void actionApply() {
        Vector hide = new Vector();
        Vector show = new Vector();

        for (int i=0; i<members.length; i++) {
            // The show vector collects members to hide, because it is passed to hideMembers below;
            // the hide vector likewise collects members to show.
            if (!members[i].isHidden() &&
                hideMember[i].isChecked()) {
                show.addElement(new Integer(i));
            } else if (members[i].isHidden() &&
                       !hideMember[i].isChecked()) {
                hide.addElement(new Integer(i));
            }
        }

		try {
            if (hide.size() > 0 ) {
                // The request is the dimension's unique name, a colon, then comma-separated member
                // names; dimension U with members m1 and m2 gives "U:m1,m2".
                StringBuffer buffer = new StringBuffer(dimension);
                buffer.append(':');
                Enumeration elements = hide.elements();
                boolean first = true;
                while (elements.hasMoreElements()) {
                    int which = ((Integer)elements.nextElement()).intValue();
                    if (!first) {
                        buffer.append(',');
                    } else {
                        first = false;
                    }
                    buffer.append(members[which].getMember());
                }
                ((DataPeer)dataPeer).showMembers(buffer.toString());
            }
            if (show.size() > 0 ) {
                StringBuffer buffer = new StringBuffer(dimension);
                buffer.append(':');
                Enumeration elements = show.elements();
                boolean first = true;
                while (elements.hasMoreElements()) {
                    int which = ((Integer)elements.nextElement()).intValue();
                    if (!first) {
                        buffer.append(',');
                    } else {
                        first = false;
                    }
                    buffer.append(members[which].getMember());
                }
                ((DataPeer)dataPeer).hideMembers(buffer.toString());
            }
        } catch (Exception e) {
            // On any failure the stored flags keep their earlier values, so the next Apply
            // compares against the old state again.
            e.printStackTrace();
            return;
        }
        // Records the applied state, so a second Apply without new changes sends nothing.
        for (int i=0; i<members.length; i++) {
            members[i].setHidden(hideMember[i].isChecked());
        }

	}

}
