/*
 * Drives the dialog for hiding or showing whole tuples, the combinations of members along one axis
 * of the result set. synchronize reads the hidden-tuple info and dimension names for the axis,
 * clones the panel's template check box once per tuple with a comma-joined label, and checks the
 * boxes of tuples already hidden. addTuples refills and resizes the panel according to the
 * display-option radio buttons. The filter and select/clear actions only change boxes and refill
 * the panel, while actionApply sends the differences from the stored hidden flags to the data peer
 * as quoted tuple lists. tuples and hideTuple are parallel by index, and synchronize must run
 * first.
 */
package com.zalnenex.blox.uimodel.dialog.sethidden;

import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.HiddenTupleInfo;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IDimension;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Controller for the Set Hidden dialog in the Data Brix.
 * 
 */
public class SetHiddenTuplesController extends DialogController {

	/**
	 * Axis index passed to the result set for both the tuple info and the schema's dimension list.
	 */
	protected int axis;
	protected IDataProducingPeer dataPeer;
    /**
     * One box per tuple, parallel to tuples by index; a checked box means the tuple should be
     * hidden.
     */
    protected CheckBox[] hideTuple;
    /**
     * Unique names of the axis dimensions in schema order; joined with commas, they form the
     * prefix of each request.
     */
    private String[] dimNames;
    protected IExtendedResultSet resultSet;
    /**
     * Hidden state of each tuple as last applied; actionApply compares the boxes against it and
     * then overwrites it.
     */
    protected HiddenTupleInfo[] tuples;

	public SetHiddenTuplesController(SetHiddenTupleDialog dialog, int axis, String axisStr, IDataProducingPeer dataPeer) {
		super(dialog);
        this.axis = axis;
        this.dataPeer = dataPeer;
        // The caller's axis text becomes the dialog title as soon as the controller is built.
        dialog.setTitle(axisStr);
	}

	public void synchronize() throws Exception {

        resultSet = dataPeer.getRawResultSet();
        if (resultSet != null) {
            tuples = resultSet.getHiddenTupleInfo(axis);
            hideTuple = new CheckBox[tuples.length];
            IDimension[] dims = resultSet.getSchema().getAxisDescription(axis).getDimensions();
            dimNames = new String[dims.length];
            for (int i=0; i<dims.length; i++) {
                dimNames[i] = dims[i].getUniqueName();
            }   
        }

        ((RadioButton)dialog.searchForComponent("allTuples")).setChecked(true);

        ComponentContainer hiddenTuples = (ComponentContainer)dialog.searchForComponent("tuplesPanel");
        CheckBox tuple = (CheckBox)hiddenTuples.findInContainer("tuple");
        // The template box is detached and hidden, so only its clones appear in the panel.
        tuple.setParent(null);
        tuple.setVisible(false);

        hiddenTuples.setScrollingEnabled(true);
        
		for (int i=0; i<this.tuples.length; i++) {
            try {
                hideTuple[i] = (CheckBox)tuple.clone();
                // The display parts are joined with ", ", so parts P and Q give the label "P, Q".
                String[] tupleDisplay = tuples[i].getDisplayTuple();
                StringBuffer buffer = new StringBuffer();
                for (int j=0; j<tupleDisplay.length; j++) {
                    if (j>0) {
                        buffer.append(", ");
                    }
                    buffer.append(tupleDisplay[j]);
                }
                hideTuple[i].setTitle(buffer.toString());
                hideTuple[i].setVisible(true);
                hideTuple[i].setChecked(tuples[i].isHidden());
            } catch (CloneNotSupportedException ignore) {
            }
		}
        addTuples();

	}

    /**
     * Counts boxes whose state equals wantHidden; passing false counts the unchecked, visible
     * tuples.
     */
    private int countHiddenTuples(boolean wantHidden) {
        int hiddenMembers = 0;

        for (int i=0; i<hideTuple.length; i++) {
            if (hideTuple[i].isChecked() == wantHidden) {
                hiddenMembers++;
            }
        }

        return hiddenMembers;
    }

    private void addTuples() throws ModelException {
         // Rows to size for: all tuples, or only those the selected filter lists.
         int container_height = tuples.length;
        boolean addChecked = true;
        boolean addUnchecked = true;

        RadioButton hidden = (RadioButton)dialog.searchForComponent("hiddenTuples");
        RadioButton visible = (RadioButton)dialog.searchForComponent("visibleTuples");

        // The hidden filter lists only checked boxes and the visible filter only unchecked ones;
        // with neither selected, every box is listed.
        if (hidden.isChecked()) {
            container_height = countHiddenTuples(true);
            addUnchecked = false;
        } else if (visible.isChecked()) {
            container_height = countHiddenTuples(false);
            addChecked = false;
        }

        ComponentContainer tuplesPanel = (ComponentContainer)dialog.searchForComponent("tuplesPanel");
        // Clearing first makes each call rebuild the list, so no box is added twice.
        tuplesPanel.clear();


        for (int i=0 ; i<tuples.length; i++) {
            if (addChecked && hideTuple[i].isChecked() ) {
                tuplesPanel.add(hideTuple[i]);
            } else if (addUnchecked && !hideTuple[i].isChecked() ) {
                tuplesPanel.add(hideTuple[i]);
            }
        }

        tuplesPanel.setScrollingEnabled(true);

        // calculate a height of our dialog based on the number of tuples we need to show
        int desired_height = 80 + (container_height * 32);
        // limit the dialog height to 500 pixels
        desired_height = (desired_height > 500 ? 500 : desired_height);

        // Example: 4 rows give 80 + 128 = 208, above 200, so the dialog becomes 208 high with a
        // 108 panel; 2 rows give 144, leaving the dialog height alone with a 44 panel; 20 rows
        // give 720, capped to 500, and a 400 panel.
        if (desired_height > 200) {
            dialog.setHeight(desired_height);
        }

        // set our scroll pane size to the dialog - 100 pixels
        int scroll_height = desired_height - 100;
        // limit the scroll pane height to 400 pixels
        scroll_height = (scroll_height > 400 ? 400 : scroll_height);

        tuplesPanel.setHeight(scroll_height);


        tuplesPanel.changed();

    }
    /**
     * The three filter actions only re-run addTuples, which reads the radio buttons itself.
     */
    public void actionAllTuples(ModelEvent event) throws ModelException {
        addTuples();
    }
    public void actionHiddenTuples(ModelEvent event) throws ModelException {
        addTuples();
    }
    public void actionVisibleTuples(ModelEvent event) throws ModelException {
        addTuples();
    }
    /**
     * Checks every box and refills the panel for the active filter.
     */
    public void actionSelectAll(ModelEvent event) throws ModelException {
        for (int i=0; i<hideTuple.length; i++) {
            hideTuple[i].setChecked(true);
        }
        addTuples();
    }
    
    /**
     * Unchecks every box and refills the panel for the active filter.
     */
    public void actionClearAll(ModelEvent event) throws ModelException {
        for (int i=0; i<hideTuple.length; i++) {
            hideTuple[i].setChecked(false);
        }
        addTuples();
    }

	/**
	 * Sends only the changes since the stored hidden flags; unchanged tuples produce no request,
	 * and with no changes nothing is sent.
	 */
	public void actionApply() {
        Vector hide = new Vector();
        Vector show = new Vector();

        for (int i=0; i<tuples.length; i++) {
            // If the tuple is not currently hidden, and the check box is NOW checked,
            // we should hide the tuple.  Its index goes into the show vector, which is passed to hideTuples.
            if (!tuples[i].isHidden() &&
                hideTuple[i].isChecked()) {
                show.addElement(new Integer(i));
            } else
            // If the tuple is currently hidden, and the check box is NOW NOT checked,
            // we should show the tuple.  Its index goes into the hide vector, which is passed to showTuples.
            if (tuples[i].isHidden() &&
                !hideTuple[i].isChecked()) {
                hide.addElement(new Integer(i));
            }
        }

        // Needs at least one dimension name; the names are joined with commas, so A and B give
        // "A,B".
        StringBuffer dims = new StringBuffer(dimNames[0]);
        for (int i=1; i<dimNames.length; i++) {
            dims.append(',');
            dims.append(dimNames[i]);
        }
		try {
            if (hide.size() > 0 ) {
                // The request is the dimension names, a colon, then tuples separated by ';', each
                // with quoted parts separated by ','; tuples (x,y) and (z,w) on dimensions A and B
                // give A,B:"x","y";"z","w".
                StringBuffer buffer = new StringBuffer(dims.toString());
                buffer.append(':');
                Enumeration elements = hide.elements();
                boolean first = true;
                while (elements.hasMoreElements()) {
                    int which = ((Integer)elements.nextElement()).intValue();
                    if (!first) {
                        buffer.append(';');
                    } else {
                        first = false;
                    }
                    String[] tuple = tuples[which].getTuple();
                    for (int j=0; j<tuple.length; j++) {
                        if (j>0) {
                            buffer.append(',');
                        }
                        buffer.append('"');
                        buffer.append(tuple[j]);
                        buffer.append('"');
                    }
                }
                ((DataPeer)dataPeer).showTuples(buffer.toString());
            }
            if (show.size() > 0 ) {
                StringBuffer buffer = new StringBuffer(dims.toString());
                buffer.append(':');
                Enumeration elements = show.elements();
                boolean first = true;
                while (elements.hasMoreElements()) {
                    int which = ((Integer)elements.nextElement()).intValue();
                    if (!first) {
                        buffer.append(';');
                    } else {
                        first = false;
                    }
                    String[] tuple = tuples[which].getTuple();
                    for (int j=0; j<tuple.length; j++) {
                        if (j>0) {
                            buffer.append(',');
                        }
                        buffer.append('"');
                        buffer.append(tuple[j]);
                        buffer.append('"');
                    }
                }
                ((DataPeer)dataPeer).hideTuples(buffer.toString());
            }
        } catch (Exception e) {
            // On failure the stored flags stay unchanged, so the next Apply compares against the
            // old state again.
            e.printStackTrace();
            return;
        }
        // Records the applied state, so repeating Apply without new changes sends nothing.
        for (int i=0; i<tuples.length; i++) {
            tuples[i].setHidden(hideTuple[i].isChecked());
        }

	}

}
