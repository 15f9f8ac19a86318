/*
 * Adds a percent-of-total analysis to a grid: for a header cell on the lowest dimension of one
 * axis, it adds calculated members for a total and a percent of that total, and below 100 percent
 * also a running percent and an optional Other member. _prompt opens a dialog whose controller
 * loads the current settings into its controls, writes them back on OK and then calls
 * _applyAnalysis. _applyAnalysis resets the data blox and re-reads the result set after each
 * change of selection, sort or calculated members, finding the selected tuple again by its member
 * names each time. When the percent is under 100, getTopSelectionsByPercent splits the other axis
 * into kept tuples and Other tuples, and these decide the scope of the percent member and which
 * tuples stay shown.
 */
package com.zalnenex.blox.uimodel.tags.internal;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.Cell;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.TopLevelContainer;
import com.zalnenex.blox.uimodel.core.event.ClientErrorEvent;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An implementation of the "Percent of Total" analysis, given a set of contributing or
 * less-contributing points to a grid, perhaps cumulatively, adds one or more columns or rows to the
 * grid to perform the analysis.
 * 
 */
public class PercentOfTotal extends TopN {

	/**
	 * Starts at 100 percent, at which _applyAnalysis sorts nothing and adds only the total and
	 * percent members; the Other summary is on by default.
	 */
	public PercentOfTotal() {
		valueN = 100;
		showOtherSummary = true;
	}

	protected void initializeAnalysis() throws Exception {
		super.initializeAnalysis();
	}

	protected String _getAnalysisName() {
		return ZalneNex
				.getLocalizedString(getLocales(), "ANALYSIS_TAG_PCT_OF_TOTAL");
	}

	protected void _prompt(GridBrixModel gridBrixModel,
			GridBrixCellModel gridBrixCellModel) throws Exception {

		// A new dialog and controller are built on each prompt; the header name passed is null, so
		// the title is left as the resource sets it.
		Dialog dialog = Dialog.createFromResource("percentOfTotalDialog",
				gridBrixModel.getDispatcher().getLocales());
		dialog.setController(new PercentOfTotalDialogController(dialog,
				gridBrixCellModel, null));
		gridBrixModel.getDispatcher().showDialog(dialog);
	}
	
	/**
	 * Copies the shared analysis fields into the dialog's controls on construction and back on OK,
	 * and keeps the header cell the analysis will run on.
	 */
	protected class PercentOfTotalDialogController extends DialogController {
		private GridBrixCellModel cell;

		public PercentOfTotalDialogController(Dialog dialog,
				GridBrixCellModel cell, String headerUniqueName)
				throws ModelException {
			super(dialog);
			this.cell = cell;

			// Only the values 2 and 0 map to a button here; any other value leaves the hide group
			// as the resource sets it.
			if (hideOthers == 2)
				dialog.getRadioButton("hideAll").setChecked(true);
			else if (hideOthers == 0)
				dialog.getRadioButton("hideNone").setChecked(true);
			
			if (headerUniqueName != null)
				dialog.setTitle(headerUniqueName);
			
			dialog.getCheckBox("preserveGrouping").setChecked(preserveGrouping);
			// -1 shows as "leaf"; every other value shows as "displayed".
			dialog.getRadioButton(
					membersToAnalyze == -1 ? "leaf"
							: "displayed").setChecked(true);
			
			// The cast drops any fraction of valueN.
			dialog.getSpinnerButton("numberValue").setValue((int)valueN);
			
		}

		/**
		 * Settings are stored in the shared fields before the analysis runs, so the next prompt
		 * opens with them even if the analysis fails.
		 */
		public void actionOk() {
			try {
				super.actionOk();

				String checkedName = dialog.getCheckedRadioButton("hide")
						.getName();
				// If neither of these two buttons is checked, hideOthers keeps its previous value.
				if ("hideAll".equalsIgnoreCase(checkedName)) {
					hideOthers = 2;
				}
				else if ("hideNone".equalsIgnoreCase(checkedName)) {
					hideOthers = 0;
				}

				preserveGrouping = dialog.getCheckBox("preserveGrouping").isChecked();
				
				// -1 makes _applyAnalysis select the leaf members of the other axis; -2 keeps the
				// members already displayed.
				membersToAnalyze = "leaf".equals(dialog.getCheckedRadioButton(
						"members").getName()) ? -1
						: -2;
				

				valueN = dialog.getSpinnerButton("numberValue").getValue();

				// valueN goes in as the percent; showOtherSummary and showRank are passed through,
				// since this dialog does not set them.
				_applyAnalysis(cell, valueN, membersToAnalyze, preserveGrouping,
						showOtherSummary, hideOthers, showRank);

			} catch (Exception e) {
				(new Message(Message.DEBUG, "AbstractAlanysis", e)).send();
				TopLevelContainer tlc = (TopLevelContainer)cell.getTopLevelContainer();
				try {
					tlc.dispatchEvent(new ClientErrorEvent(tlc, null, e));
				}
				catch (Exception ex) { 
					// do nothing
				}
			}
		}
	}
	
	/**
	 * Rebuilds the grid's analysis around the given header cell; a percent below 100 limits the
	 * other axis to the tuples that reach that share of the total.
	 */
	protected void _applyAnalysis(GridBrixCellModel cell, double percent,
			int membersToAnalyze, boolean preserveGrouping,
			boolean showOtherSummary, int hideOthers, boolean showRank) throws Exception {


		try {
			// Logging is off while the blox changes below run, so the whole analysis sits under
			// the single entry added next; the finally block turns it back on even when a step
			// throws.
			enableUndoLogging(false);
			addUndoEntry(getAnalysisName());
		
			int axisIndex = -1;
			int idxDim = -1;
			int idxTuple = -1;
			String pctHeaderLabel = ZalneNex.getLocalizedString(
					getLocales(), "ANALYSIS_TAG_PCT_OF_TOTAL_HEADER");
			String cumPctHeaderLabel = ZalneNex.getLocalizedString(
					getLocales(), "ANALYSIS_TAG_PCT_OF_TOTAL_CUM_HEADER");
			String totalHeaderLabel = ZalneNex.getLocalizedString(
					getLocales(), "ANALYSIS_TAG_TOTAL_HEADER");
			
			DataBlox dataBlox = getDataBlox();
			MDBResultSet rs = (MDBResultSet) dataBlox.getResultSet();
			MDBMetaData md = (MDBMetaData) dataBlox.getMetaData();
			// figure out which tuple the cell is on, and figure out the axis position
			// of the lowest dimension index
			Axis axis;
			// A row header picks a tuple on axis 1, with its column as the dimension position; a
			// column header picks one on axis 0, with its row as the position.
			if (cell.isRowHeader()) {
				axisIndex = 1;
				idxTuple = cell.getNativeRow();
				idxDim = cell.getNativeColumn();
			} else if (cell.isColumnHeader()) {
				axisIndex = 0;
				idxTuple = cell.getNativeColumn();
				idxDim = cell.getNativeRow();
			}
			axis = rs.getAxis(axisIndex);
			Axis axisOther = rs.getAxis(axisIndex == 0 ? 1
					: 0);
			// Both axes need a dimension, since the total is built on the other axis and the
			// percent divides by it.
			if ((axis.getDimensionCount() == 0)
					|| (axisOther.getDimensionCount() == 0)) {
				throw new ModelException(-13352);
			}

			// the selected header must be on the axis's lowest dimension
			if (idxDim < axis.getDimensionCount() - 1) {
				throw new ModelException(
						-13352,
						new Object[] {axis.getDimension(axis.getDimensionCount()-1).getDisplayName()});
			}
			
			// get the tuple members for the tuple we'll be limiting our analysis to
			String[] tupleNames = getTupleMemberNames(axis.getTuple(idxTuple));
	
			// reset the data blox and get a fresh resultset
			resetDataBloxProperties(dataBlox);
			rs = (MDBResultSet) dataBlox.getResultSet();
			axis = rs.getAxis(axisIndex);
			axisOther = rs.getAxis(axisIndex == 0 ? 1 : 0);
			// unless the entire axis is analyzed, select the leaf members of the
			//	lowest dimension on the other axis and get a new resultset
			if (membersToAnalyze != -2) {
				// The lowest dimension of the other axis is narrowed to its leaf members, then the
				// result set is fetched again.
				AxisDimension adim = axisOther.getDimension(axisOther.getDimensionCount()-1);
				dataBlox.setSelectedMembers(getLeafMembers(md.resolveDimension(adim.getUniqueName())));
				rs = (MDBResultSet) dataBlox.getResultSet();
				axis = rs.getAxis(axisIndex);
				axisOther = rs.getAxis(axisIndex == 0
						? 1 : 0);
				
			}
			// find the tuple of the selected header in the new resultset
			Tuple tuple = axis.getTuple(tupleNames);
			// The header may not exist in the new result set, for example after the leaf
			// selection.
			if (tuple == null) {
				throw new ModelException(-13407);
			}
			
			ArrayList justShowithem = new ArrayList();
			ArrayList hideitem = new ArrayList();
			ArrayList otheritem = new ArrayList();
			if (percent < 100) {
				// sort by the selected tuple
				if (axis.getIndex() == 0) {
					dataBlox.setColumnSort(tuple, null, false, false, null,
							new TupleMember[] {});
				} else {
					dataBlox.setRowSort(tuple, null, false, false, null,
							new TupleMember[] {});
				}
				rs = (MDBResultSet) dataBlox.getResultSet();
				axis = rs.getAxis(axisIndex);
				axisOther = rs.getAxis(axisIndex == 0
						? 1 : 0);
				tuple = axis.getTuple(tupleNames);
				// The dimension just above the lowest one on the other axis serves for grouping;
				// with only one dimension this is -1 and grouping is skipped. Tuples past the
				// percent are collected into otheritem.
				justShowithem = getTopSelectionsByPercent(
						axisOther, preserveGrouping, axisOther
								.getDimensionCount() - 2, axisIndex,
						rs, tuple, percent, otheritem);
			}
			
			// The lowest member of the selected header, whose values the percent divides.
			TupleMember totalMbr = tuple.getMember(axis.getDimensionCount()-1);
			StringBuffer addCalcMembers = new StringBuffer(500);
			AxisDimension dim = axisOther.getDimension(axisOther.getDimensionCount()-1);
			
			String otherheader = Integer.toString(otheritem.size());
			String otherLabel = ZalneNex.getLocalizedString(
					getLocales(), "ANALYSIS_TAG_PCT_OF_TOTAL_OTHER_HEADER", new Object[]{otherheader});
			int level = 0;
			// The Other member is placed at the generation level of the first Other tuple's lowest
			// member; with no Other tuples level stays 0 and the member is not built.
			if (otheritem.size() > 0) {
				Tuple tmpt = (Tuple)otheritem.get(0);
				TupleMember mbr = tmpt.getMember(tmpt.getMemberCount()-1);
				level = mbr.getGenerationLevel();
			}
			
			// create the calculated member for the sum representing the contributing members
			addCalcMembers.append(dim.getUniqueName());
			addCalcMembers
					.append(":" + totalHeaderLabel + "=Sum()");

			// Appends text like D:Other{:2}=("a" + "b") for two Other tuples whose lowest members
			// are a and b at level 2.
			if (percent < 100 && showOtherSummary && otheritem.size() > 0) {
				addCalcMembers.append(", ");
				addCalcMembers.append(dim.getUniqueName());
				addCalcMembers
						.append(":" + otherLabel + "{:" + level );
				addCalcMembers
						.append("}=");
			
				
				addCalcMembers.append("(" + getOtherCalc(otheritem) + ")");
			}

			// create the calculated member for the percentages
			addCalcMembers.append(", ");
			addCalcMembers.append(totalMbr.getDimension().getUniqueName());
			addCalcMembers
					.append(":" + pctHeaderLabel + "");
			addLocationToCalculatedMember(addCalcMembers, tuple
					.getMember(tuple.getMemberCount() - 1));
						
			
			// With header member M:x this yields =100*"M:x"/"D:Total;M:x", the cell divided by the
			// total at the same header member.
			addCalcMembers.append("=100*\"");
			addCalcMembers.append(totalMbr.getDimension().getUniqueName());
			addCalcMembers.append(":");
			addCalcMembers.append(totalMbr.getUniqueName());
			addCalcMembers.append("\"/\"");

			addCalcMembers.append(dim.getUniqueName());
			addCalcMembers
					.append(":" + totalHeaderLabel + ";");
			addCalcMembers.append(totalMbr.getDimension().getUniqueName());
			addCalcMembers.append(":");
			addCalcMembers.append(totalMbr.getUniqueName());
			addCalcMembers.append("\"");

			// With kept tuples the percent member is scoped to them and the Other label; otherwise
			// it is scoped to the whole axis.
			if (percent < 100 && justShowithem.size() > 0) {
				addVisibleScopeToCalculatedMember(addCalcMembers, tuple, tuple
						.getMemberCount() - 1, (Tuple [])justShowithem.toArray(new Tuple[justShowithem.size()]), otherLabel);
			} else {
				addScopeToCalculatedMember(addCalcMembers, tuple, tuple
						.getMemberCount() - 1);
			}
			
			// create calculated member for running total of the percent column, but only
			//	if the percent is below 100
			if (percent < 100) {
				addCalcMembers.append(", ");
				addCalcMembers.append(totalMbr.getDimension()
						.getUniqueName());
				addCalcMembers
						.append(":" + cumPctHeaderLabel + "");
				addCalcMembers
						.append("{"	+ pctHeaderLabel
								+ "}");
				addCalcMembers.append("=");
				// For percent label Pct and other-axis dimension D this gives
				// RunningTotal(Pct,D,0), scoped like the percent member.
				String runningTotalEqn = getRunningTotalEqn(tuple, axisOther, pctHeaderLabel);

				addCalcMembers.append(runningTotalEqn);
				addScopeToCalculatedMember(addCalcMembers, tuple, tuple
						.getMemberCount() - 1);
			}
			// Taken before the calculated members are set, so the diff below finds the tuples they
			// add.
			HashMap justShowithemHM = getTupleMap(axisOther);
			
			dataBlox.setCalculatedMembers(addCalcMembers.toString());
			
			rs = (MDBResultSet)dataBlox.getResultSet();
			axis = rs.getAxis(axisIndex);
			axisOther = rs.getAxis(axisIndex == 0 ? 1
					: 0);
			tuple = axis.getTuple(tupleNames);
			HashMap hm = getTupleMap(axisOther);
						
			// The running percent is only formatted when it exists, i.e. below 100.
			addPercentCellFormat(totalMbr, pctHeaderLabel);
			if (percent < 100) {
				addPercentCellFormat(totalMbr, cumPctHeaderLabel);
			}

			// save out info
			if (hideOthers != 0) {
				hideitem.add(tuple);
				tupleNames[tuple.getMemberCount()-1] = pctHeaderLabel;
				Tuple celltup = axis.getTuple(tupleNames);
				hideitem.add(celltup);

				tupleNames[tuple.getMemberCount()-1] = cumPctHeaderLabel;
				celltup = axis.getTuple(tupleNames);
				hideitem.add(celltup);
			}
			// Of the tuples added by the calculated members, the ones whose key contains the Other
			// label are kept shown along with the top tuples.
			if (percent < 100 && showOtherSummary && otheritem.size() > 0) {
				Tuple [] justshow = getTupleDiff(hm, justShowithemHM);
				for(int x = 0; x < justshow.length; ++x)	{
					String s = getTupleKey(justshow[x]);
					if (s.indexOf(otherLabel) >= 0) {
						justShowithem.add(justshow[x]);
					}
				}
			}
			
			// With nothing kept, as at 100 percent, the shown tuples are left as they are.
			if (justShowithem.size() > 0) {
				dataBlox.showOnlyTuples((Tuple[])justShowithem.toArray(new Tuple[justShowithem.size()]));
			}
			
			axisOther.getDimension(axisOther.getDimensionCount()-1);
			// tmp is null when no tuple on the other axis has the Other label as its lowest
			// member.
			TupleMember tmp = findTuple(axisOther, otherLabel);
			// sort by other member.
			if (percent < 100) {
				if (axis.getIndex() == 0) {
					dataBlox.setColumnSort(tuple, null, false, false, null,
							new TupleMember[] {tmp});
				} else {
					dataBlox.setRowSort(tuple, null, false, false, null,
							new TupleMember[] {tmp});
				}
			}

		} finally {
			enableUndoLogging(true);
		}

	}

	/**
	 * Builds a scope such as {A:a1;D:m1,m2,Other}: the leading members of the header tuple, then
	 * the lowest dimension of the kept tuples' axis listing each kept member and the Other label.
	 */
	private void addVisibleScopeToCalculatedMember(StringBuffer addCalcMembers,
			Tuple tuple, int memberCount, Tuple [] tuples, String otherLabel) {

		StringBuffer str = new StringBuffer(200);
		str.append("{");
		// With memberCount 0 the scope holds only the other axis's list.
		if (memberCount > 0) {
			for (int jj = 0; jj < memberCount; ++jj) {
				if (jj > 0)
					str.append(";");
				TupleMember tm = tuple.getMember(jj);
				str.append(tm.getDimension().getUniqueName());
				str.append(":");
				str.append(tm.getUniqueName());
			}
			str.append(";");
		}
		// tuples must not be empty. The caller uses the plain scope when no tuple is kept.
		Axis axis = tuples[0].getAxis();
		
		int len = axis.getDimensionCount();
		str.append(axis.getDimension(len - 1).getUniqueName());
		str.append(":");
		for (int ii = 0; ii < tuples.length; ++ii) {
			Tuple t = tuples[ii];
			str.append( (ii > 0 ? "," : "") + t.getMember(len - 1).getUniqueName());
					
		}
		str.append("," + otherLabel);
		str.append("}");
		addCalcMembers.append(str.toString()); 
	}

	/**
	 * Returns the first lowest member whose unique name equals the label, ignoring case, or null.
	 */
	private TupleMember findTuple(Axis tail, String otherLabel)	{
		for(int x = 0; x < tail.getTuples().length; ++x)	{
			Tuple t = tail.getTuples()[x];
			TupleMember tm = t.getMember(t.getMemberCount()-1);
			if (tm.getUniqueName().equalsIgnoreCase(otherLabel)) {
				return tm;
			}
		}
		return null;
	}
	
	/**
	 * Joins the quoted unique names of each tuple's lowest member with " + ", e.g. "a" + "b"; an
	 * empty list gives an empty string.
	 */
	private String getOtherCalc(ArrayList otheritems) {
		String s = "";
		for(int x = 0; x < otheritems.size(); ++x) {
			Tuple tmpt = (Tuple)otheritems.get(x);
		
			TupleMember mbr = tmpt.getMember(tmpt.getMemberCount()-1);
			s += (x > 0 ? " + " : "") + "\"" + mbr.getUniqueName() + "\"";
			
			
		}
		return s;
	}
	
	/**
	 * Builds RunningTotal(<label>,<lowest dimension of tail>,0).
	 */
	private String getRunningTotalEqn(Tuple tuple, Axis tail, String pctSouurce) {
		String eqn = "RunningTotal(";
		eqn += pctSouurce;
		eqn += ",";
		eqn += tail.getDimension(tail.getDimensionCount()-1).getUniqueName();
		eqn += ",";
		eqn += "0";
		eqn += ")";
		
		return eqn;
	}
	
	/**
	 * Keys each tuple by getTupleKey; a later tuple with the same key replaces an earlier one.
	 */
	private HashMap getTupleMap(Axis tail)	{
		HashMap hm = new HashMap();
		for(int x = 0; x < tail.getTupleCount(); ++x)	{
			hm.put(getTupleKey(tail.getTuple(x)), tail.getTuple(x));
		}
		return hm;
	}
	
	/**
	 * Concatenates the unique names of all members in order, with no separator.
	 */
	private String getTupleKey(Tuple t)	{
		String key = "";
		for(int x = 0; x < t.getMemberCount(); ++x)	{
			key += t.getMember(x).getUniqueName();
		}
		return key;
	}
	
	/**
	 * Returns the tuples of hm1 whose keys are missing from hm2, in HashMap iteration order rather
	 * than axis order.
	 */
	private Tuple [] getTupleDiff(HashMap hm1, HashMap hm2)	{
		ArrayList al = new ArrayList();
		
		for(Iterator itr = hm1.keySet().iterator(); itr.hasNext(); ) {
			String key = (String)itr.next();
			if (!hm2.containsKey(key)) {
				Tuple t = (Tuple)hm1.get(key);
				al.add(t);
			}
		}
		return (Tuple[])al.toArray(new Tuple[al.size()]);
	}
	
	/**
	 * Gives cells under the label a two-decimal percent format on the grid, found directly or
	 * inside a PresentBlox; with no grid nothing is done.
	 */
	private void addPercentCellFormat(TupleMember mbr, String pctHeaderLabel) throws ServerBloxException {
		GridBlox gb = null;
		if (this.getBlox() instanceof GridBlox) {
			gb = (GridBlox)this.getBlox();
		}
		else if (this.getBlox() instanceof PresentBlox) {
			gb = ((PresentBlox)this.getBlox()).getGridBlox();
		}
		if (gb == null) {
			return;
		}
		
		int[] fmts = gb.listCellFormatIds();
		int newid = getUnused(fmts);
		// -1 means all sixteen ids are taken, so no format is added.
		if (newid == -1) return;
		
		// An existing format whose scope already names this header is reused, so repeated runs do
		// not pile up formats. Otherwise newid moves past the highest id seen, so the gap returned
		// by getUnused is not always the id used, unless moving past would leave 1..16.
		for(int x = 0; x < fmts.length; ++x) {
			String scope = gb.getCellFormat(fmts[x]);
			if (scope != null && scope.indexOf(pctHeaderLabel) != -1) {
				newid = fmts[x];
				break;
			}
			if (fmts[x] > newid)
				newid = fmts[x] +1;
		}
		// For example, ids {1,16}: getUnused gives 2, the loop moves past 16 to 17, so 2 is used
		// again; ids {1,2,5} give 3, then 6.
		if (newid > 16) newid = getUnused(fmts);
		// The scope names the header dimension and the label, which is what the reuse check above
		// looks for on later runs.
		gb.setCellFormat(newid, "format=\"#.00\'%\'\" scope=\"{" +  mbr.getDimension().getUniqueName() + ":"+ pctHeaderLabel + "}\"");
	}
	
	/**
	 * Returns the lowest id from 1 to 16 not in ids, or -1 if all are used.
	 */
	private int getUnused(int [] ids)	{
		boolean [] list = new boolean[16];
		
		for(int x = 0; x < ids.length; ++x)	{
			// Every id must lie in 1..16; any other value throws ArrayIndexOutOfBoundsException.
			list[ids[x]-1] = true;
		}
		
		for(int x = 0; x < list.length; ++x)	{
			if (list[x] == false)
				return x+1;
		}
		return -1;
	}
	
	/**
	 * Walks the axis in its current order, keeping tuples until the running sum reaches the
	 * percent of their group's total and adding the rest to hideitem; cells that are missing or
	 * not finite numbers are skipped.
	 */
	private ArrayList getTopSelectionsByPercent(Axis axis,
			boolean preserveGrouping, int dimindex, int axisIndex,
			MDBResultSet rs, Tuple tuple, double percent, ArrayList hideitem) {
		double runningTotal = 0f;
		double groupTotal = 0f;
		if (axis.getTupleCount() > 0) {
			// With grouping, the first group's total is computed here and each later group's when
			// its member changes; without it the whole axis is one group.
			if (preserveGrouping && dimindex >= 0) {
				groupTotal = getGroupSum(axis, axis.getTuple(0).getMember(dimindex).getUniqueName(), axisIndex,dimindex, tuple, rs);
			} else {
				groupTotal = getGroupSum(axis, null, axisIndex, dimindex,tuple, rs);
			} 
		}
		ArrayList topSelections = new ArrayList();
		TupleMember groupDim = null;
		Cell lastCell = null;
		for (int ii = 0; ii < axis.getTupleCount(); ++ii) {
			Tuple t = axis.getTuple(ii);
			if (preserveGrouping && dimindex >= 0) {
				if (groupDim != null) {
					if (!(t.getMember(dimindex)).getUniqueName().equals(
							groupDim.getUniqueName())) {
						groupDim = t.getMember(dimindex);
						groupTotal = getGroupSum(axis, groupDim.getUniqueName(), axisIndex,dimindex, tuple, rs);
						runningTotal = 0f;
						lastCell = null;
					}
				} else {
					groupDim = t.getMember(dimindex);
				}
			}
			Cell cell = (axisIndex == 0 ? rs.getCells().getCell(
					tuple, t) : rs.getCells().getCell(t, tuple));
			if (cell == null || cell.getValue() == null || "#Missing".equals(cell.getValue())) {
				continue;
			}
			double val = getDoubleVal(cell.getValue());
			if (!isOK(val)) {
				continue;
			}
			// A value equal, as text, to the last kept one is kept as well and is not added to the
			// running sum.
			if (lastCell != null && lastCell.getValue().equals(cell.getValue())) {
				topSelections.add(t);
			}
			else {
				// The sum before this tuple is tested, so for values 50, 30, 20 at 70 percent the
				// first two are kept (0 and 50 are below 70) and the third goes to Other (80 is
				// not). A zero total gives NaN, which fails the test.
				if (runningTotal / groupTotal * 100 < percent) {
					topSelections.add(t);
					lastCell = cell;
				}
				else {
					hideitem.add(t);
				}
				// Added for Other tuples too, so once the threshold is reached, every later tuple
				// in the group, apart from ties with the last kept value, goes to Other.
				runningTotal += val;
			}
		}
		return topSelections;
	}

	/**
	 * Sums the finite numeric cell values where each tuple meets the selected tuple, over tuples
	 * whose member at dimindex matches groupDim, or over all tuples when it is null.
	 */
	private double getGroupSum(Axis axis, String groupDim, int axisIndex,
			int dimindex, Tuple tuple, MDBResultSet rs) {
		double groupTotal = 0f;
		for (int ii = 0; ii < axis.getTupleCount(); ++ii) {
			Tuple t = axis.getTuple(ii);
			if (groupDim == null || t.getMember(dimindex).getUniqueName().equals(groupDim)) {
				Cell cell = (axisIndex == 0 ? rs.getCells().getCell(
						tuple, t) : rs.getCells().getCell(t, tuple));
				if (cell == null || cell.getValue() == null || "#Missing".equals(cell.getValue())) {
					continue;
				}
				double val = getDoubleVal(cell.getValue());
				
				if (!isOK(val)) {
					continue;
				}
				groupTotal += val;
			}
		}
		return groupTotal;
	}

	/**
	 * Any parse failure, including a null string, gives NaN.
	 */
	private double getDoubleVal(String val) {
		double dv  = Double.NaN;
		try {
			dv = Double.parseDouble(val);
		}
		catch(Exception e)	{
			
		}
		return dv;
	}
	
	/**
	 * Rejects NaN and both infinities so they never enter the totals.
	 */
	private boolean isOK(double d) {
		if (d == Double.POSITIVE_INFINITY || d == Double.NEGATIVE_INFINITY
						|| Double.isNaN(d)) {
			return false;
		}
		return true;
	}
	
}
