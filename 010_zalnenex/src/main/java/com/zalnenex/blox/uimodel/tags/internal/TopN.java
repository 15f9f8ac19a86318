package com.zalnenex.blox.uimodel.tags.internal;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.Cell;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixController;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.TopLevelContainer;
import com.zalnenex.blox.uimodel.core.event.ClientErrorEvent;
import com.zalnenex.blox.uimodel.core.event.GridDataActionEvent;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.tags.analysis.AbstractAnalysis;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.Message;

import java.util.ArrayList;

public class TopN
        extends AbstractAnalysis
{
    public static final int ANALYZE_LEAF_LEVEL = -1; // Shortname: leaf
    public static final int ANALYZE_SHOWN_MEMBERS = -2; // Shortname: displayed

    // hideOthers parameter values                // Shortname
    public static final int HIDE_NONE      = 0; // none
    public static final int HIDE_UNRANKED  = 1; // unranked
    public static final int HIDE_ALL       = 2; // all

    protected boolean prompt = false;
    protected double valueN; // Shortname: number
    protected boolean showRank = true;
    protected boolean showOtherSummary = false;
    protected int hideOthers = HIDE_ALL;
    protected boolean preserveGrouping = true;
    protected int membersToAnalyze = ANALYZE_LEAF_LEVEL;
    protected String analysisName = null;


    public TopN()
    {
        this.valueN = 10;
    }

    public String getAnalysisName()
    {
        if (analysisName != null) return analysisName;
        else return _getAnalysisName();
    }
    protected String _getAnalysisName()
    {
        String count = Integer.toString((int)valueN);
        if (prompt)
            return ZalneNex.getLocalizedString(getLocales(), "ANALYSIS_TAG_TOP_WITH_PROMPT", new Object[] { count } );
        else return ZalneNex.getLocalizedString(getLocales(), "ANALYSIS_TAG_TOP_N",new Object[] { count } );
    }
    protected boolean isBottomN() { return false; }

    protected boolean isMenuItemEnabled()
    {
        return (!isRDB() && super.isMenuItemEnabled());

    }

    protected void initializeAnalysis()
            throws Exception
    {
        super.initializeAnalysis();
        prompt = "true".equals(getProperty("prompt"));
        String showRankString = getProperty("showRank");
        if (showRankString != null) showRank = "true".equals(showRankString);
        String showOtherSummaryString = getProperty("showOtherSummary");
        if (showOtherSummaryString != null) showOtherSummary = "true".equals(showOtherSummaryString);
        String hideOthersString = getProperty("hideOthers");
        if (hideOthersString != null) {
            if ("all".equalsIgnoreCase(hideOthersString)) hideOthers = HIDE_ALL;
            else if ("none".equalsIgnoreCase(hideOthersString)) hideOthers = HIDE_NONE;
            else if ("unranked".equalsIgnoreCase(hideOthersString)) hideOthers = HIDE_UNRANKED;
            else throw new ModelException(-13438, new Object[] { hideOthersString } );
        }
        String preserveGroupingString = getProperty("preserveGrouping");
        if (preserveGroupingString != null) preserveGrouping = "true".equals(preserveGroupingString);
        String numberString = getProperty("number");
        if (numberString != null) valueN = Double.parseDouble(numberString);
        String membersToAnalyzeString = getProperty("membersToAnalyze");
        if (membersToAnalyzeString != null) {
            if ("leaf".equalsIgnoreCase(membersToAnalyzeString)) membersToAnalyze = ANALYZE_LEAF_LEVEL;
            else if ("displayed".equalsIgnoreCase(membersToAnalyzeString)) membersToAnalyze = ANALYZE_SHOWN_MEMBERS;
            else throw new ModelException(-13429, new Object[] { membersToAnalyzeString } );
        }
        analysisName = getProperty("description");
    }

    protected boolean isSingleUndoEntry() { return false; }


    protected void applyAnalysis(final GridBrixModel grid, DataViewBlox blox)
            throws Exception
    {
        if (isRDB())
            throw new ModelException(-13427);

        GridBrixController.HeaderCellActionHandler handler = new GridBrixController.HeaderCellActionHandler() {
            public String getDescription() { return getAnalysisName(); }

            public boolean allowLeafMembers() { return true; }
            public String getActionName() { return menuID; }
            public boolean isSingleCellAction() { return true; }
            public boolean isSelectionRequired() { return true; }
            public void doAction(GridBrixCellModel[] cells) throws Exception
            {
                if (cells.length != 1 || !(cells[0] instanceof GridBrixCellModel) ||
                    (cells[0].isRowHeader() && cells[0].isColumnHeader()))
                    throw new ModelException(-13351);
                GridBrixCellModel gb = cells[0];
                // If a grid cell
                if (!gb.isRowHeader() && !gb.isColumnHeader()) throw new ModelException(-13351);
                ResultSet rs = getDataBlox().getResultSet();
                Object o = grid.findGridBrixCell((MDBResultSet)rs, gb);
                if (o instanceof Cell) {
                    Tuple t = ((Cell)o).getTuple(0);
                    o = t.getMember(t.getMemberCount() - 1);
                }
                if ((o instanceof TupleMember) && ((TupleMember)o).isCalculatedMember()) throw new ModelException(-13428);
                if (prompt)
                    _prompt(grid, gb); // Only one header cell may be selected at a time
                else _applyAnalysis(gb, valueN, membersToAnalyze, preserveGrouping, showOtherSummary, hideOthers, showRank);
            }

        };
        GridCell[] cells = grid.getSelectedCells();
        if (handler.isSelectionRequired())
        {
            boolean singleSelect = ((GridBrixController)grid.getController()).isSingleCellSelected(cells);
            if (cells.length == 0 || (handler.isSingleCellAction() && !singleSelect))
                throw new ModelException(-13351);
        }

        GridBrixCellModel[] gbcells = new GridBrixCellModel[cells.length];
        for (int i = 0; i < cells.length; ++i)
        {
            if (cells[i] instanceof GridBrixCellModel == false) throw new ModelException(-13351);
            gbcells[i] = (GridBrixCellModel)cells[i];
        }
        grid.getDispatcher().dispatchEvent( new GridDataActionEvent( getGrid(), gbcells, handler ));
    }

    protected void _prompt(GridBrixModel grid, GridBrixCellModel gb)
            throws Exception
    {
        Dialog d = Dialog.createFromResource("topBottomNDialog", grid.getDispatcher().getLocales());
        d.setController(new TopDialogController(d, gb));
        grid.getDispatcher().showDialog(d);
    }

    private class TopDialogController extends DialogController
    {
        private GridBrixCellModel cell;
        public TopDialogController(Dialog d, GridBrixCellModel gb)
            throws ModelException
        {
            super(d);
            cell = gb;
            // Initialize radio buttons, spinner and check boxes from the current settings
            if (hideOthers == HIDE_ALL)
                d.getRadioButton("hideAll").setChecked(true);
            else if (hideOthers == HIDE_NONE)
                d.getRadioButton("hideNone").setChecked(true);
            else if (hideOthers == HIDE_UNRANKED)
                d.getRadioButton("hideUnranked").setChecked(true);
            d.getSpinnerButton("number").setValue((int)valueN);
            d.getSpinnerButton("number").setRange(1, 10000000);
            d.getCheckBox("showOtherSummary").setChecked(showOtherSummary);
            d.getCheckBox("preserveGrouping").setChecked(preserveGrouping);
            d.getRadioButton(membersToAnalyze == ANALYZE_LEAF_LEVEL ? "leaf" : "displayed").setChecked(true);
        }
        public void actionOk()
        {
            try {
                super.actionOk();
                String hideOthersString = dialog.getCheckedRadioButton("hide").getName();
                if ("hideAll".equalsIgnoreCase(hideOthersString))
                    hideOthers = HIDE_ALL;
                else if ("hideNone".equalsIgnoreCase(hideOthersString))
                    hideOthers = HIDE_NONE;
                else if ("hideUnranked".equalsIgnoreCase(hideOthersString))
                    hideOthers = HIDE_UNRANKED;
                valueN = dialog.getSpinnerButton("number").getValue();
                showOtherSummary = dialog.getCheckBox("showOtherSummary").isChecked();
                preserveGrouping = dialog.getCheckBox("preserveGrouping").isChecked();
                membersToAnalyze = ("leaf".equals(dialog.getCheckedRadioButton("members").getName())) ? ANALYZE_LEAF_LEVEL : ANALYZE_SHOWN_MEMBERS;
                _applyAnalysis(cell, valueN, membersToAnalyze, preserveGrouping, showOtherSummary, hideOthers, showRank);
            } catch (Exception e) {
                new Message(Message.DEBUG, "AbstractAlanysis", e).send();
                TopLevelContainer tlc = (TopLevelContainer)cell.getTopLevelContainer();
                try {
                    tlc.dispatchEvent(new ClientErrorEvent(tlc, null, e));
                } catch (Exception e2) { /* already sent message above */ }
            }
        }
    }

    protected void _applyAnalysis(GridBrixCellModel gbcell, double topN, int membersToAnalyze, boolean preserveGrouping, boolean showOtherSummary, int hideOthers, boolean showRank)
            throws Exception
    {
        boolean undoEnabled = isEnableUndoLogging();
        try {
            if (undoEnabled)
            {
                enableUndoLogging(false);
                String undoDescription = getAnalysisName();
                if (undoDescription.endsWith("...")) undoDescription = undoDescription.substring(0, undoDescription.length() - 3);
                addUndoEntry(undoDescription);
            }
            int axis = -1;
            int crossAxis = -1;
            int index = -1;
            DataBlox blox = getDataBlox();
            MDBResultSet mdbrs = (MDBResultSet)blox.getResultSet();
            MDBMetaData mdbmd = (MDBMetaData)blox.getMetaData();
            // Axis index 0 is the column axis, 1 the row axis
            if (gbcell.isRowHeader())
            {
                axis = 1;
                index = gbcell.getNativeRow();
                crossAxis = gbcell.getNativeColumn();
            } else if (gbcell.isColumnHeader())
            {
                axis = 0;
                index = gbcell.getNativeColumn();
                crossAxis = gbcell.getNativeRow();
            }
            Axis measureAxis = mdbrs.getAxis(axis);
            Axis rankAxis = mdbrs.getAxis((axis == 0) ? 1 : 0);
            if (measureAxis.getDimensionCount() == 0 || rankAxis.getDimensionCount() == 0)
                throw new ModelException(-13352);
            else if (crossAxis < measureAxis.getDimensionCount() - 1)
                throw new ModelException(-13352, new Object[] { measureAxis.getDimension(measureAxis.getDimensionCount() - 1).getDisplayName() });
            Tuple measureTuple = measureAxis.getTuple(index);
            String[] measureTupleNames = getTupleMemberNames(measureTuple);
            // Clear calculated members, hidden tuples and members, and sorts before ranking
            resetDataBloxProperties(blox);
            mdbrs = (MDBResultSet)blox.getResultSet();
            measureAxis = mdbrs.getAxis(axis);
            rankAxis = mdbrs.getAxis((axis == 0) ? 1 : 0);
            if (membersToAnalyze != ANALYZE_SHOWN_MEMBERS)
            {
                Member[] leafMembers = getLeafMembers(mdbmd.resolveDimension(rankAxis.getDimension(rankAxis.getDimensionCount() - 1).getUniqueName()));
                blox.setSelectedMembers(leafMembers);
                mdbrs = (MDBResultSet)blox.getResultSet();
                measureAxis = mdbrs.getAxis(axis); // Re-read axes after selecting the leaf members
                rankAxis = mdbrs.getAxis((axis == 0) ? 1 : 0);
            }
            measureTuple = measureAxis.getTuple(measureTupleNames);  // Original measure tuple may be obsolete after leaf-level!
            if (measureTuple == null) throw new ModelException(-13407);
            mdbrs = (MDBResultSet)blox.getResultSet();
            measureAxis = mdbrs.getAxis(axis);
            rankAxis = mdbrs.getAxis((axis == 0) ? 1 : 0);
            Tuple measure = measureAxis.getTuple(measureTupleNames);
            AxisDimension preserve = null;
            if (preserveGrouping && rankAxis.getDimensionCount() >= 2)
                preserve = rankAxis.getDimension(rankAxis.getDimensionCount() - 2);
            if (measureAxis.getIndex() == 0)
                blox.setColumnSort(measure, preserve, isBottomN());
            else blox.setRowSort(measure, preserve, isBottomN());
            mdbrs = (MDBResultSet)blox.getResultSet();
            Axis measureAxis2 = mdbrs.getAxis(axis);
            rankAxis = mdbrs.getAxis((axis == 0) ? 1 : 0);
            Tuple measureTuple2 = measureAxis2.getTuple(measureTupleNames);
            ArrayList tuplesToShow = new ArrayList();
            // Add measure tuple to list of Tuples to show if needed
            if (hideOthers == HIDE_ALL) tuplesToShow.add(measureTuple2);
            // rank on measureTuple2, which is a different tuple (since now sorted) than measureTuple
            int rank = 0;
            int dimIndex = rankAxis.getDimensionCount() - 2;
            TupleMember dim2TupleMember = null;
            Cell lastCell = null;
            ArrayList tuplesForCalculated = new ArrayList();
            for (int ir = 0; ir < rankAxis.getTupleCount(); ir++)
            {
                Tuple t = rankAxis.getTuple(ir);
                if (preserveGrouping && dimIndex >= 0)
                {
                    if (dim2TupleMember == null) dim2TupleMember = t.getMember(dimIndex);
                    else if (t.getMember(dimIndex).getUniqueName().equals(dim2TupleMember.getUniqueName())) ; // do nothing
                    else // new group 2nd-to-last dimension has changed
                    {
                        dim2TupleMember = t.getMember(dimIndex);
                        rank = 0; // reset rank
                        lastCell = null;
                    }
                }
                Cell cell = null;
                if (axis == 0) // AKA, rankAxis is a row axis
                    cell = mdbrs.getCells().getCell(measureTuple2, t); // Column, row(s)
                else cell = mdbrs.getCells().getCell(t, measureTuple2); // Column, row(s)
                if (cell == null || cell.getValue() == null || "#Missing".equals(cell.getValue())) continue;
                if (rank == topN && lastCell.getValue().equals(cell.getValue())) // Include ties with the last ranked value
                    tuplesForCalculated.add(t);
                else
                {
                    if (rank < topN)
                    {
                        tuplesForCalculated.add(t);
                        lastCell = cell;
                    }
                    rank++;
                }
            }
            if (hideOthers != HIDE_NONE)
            {
                if (tuplesForCalculated.size() < rankAxis.getTupleCount()) tuplesToShow.addAll(tuplesForCalculated);
                if (tuplesToShow.size() > 0) blox.showOnlyTuples((Tuple[])tuplesToShow.toArray(new Tuple[tuplesToShow.size()]));
            }

            StringBuffer sb = new StringBuffer(500);
            String measureTupleDisp = measureTuple2.getMember(measureTuple2.getMemberCount() - 1).getDisplayName();
            String rankedMember = measureTupleDisp + " " + getSortType() + " " + (int)topN;
            TupleMember measureDisplayTuple = measureTuple2.getMember(measureTuple2.getMemberCount() - 1);
            sb.append(measureAxis2.getDimension(measureAxis2.getDimensionCount() - 1).getUniqueName());
            sb.append(":").append(rankedMember);
            // Add location
            addLocationToCalculatedMember(sb, measureDisplayTuple);
            sb.append("=Rank(\"").append(measureDisplayTuple.getUniqueName()).append("\",");
            sb.append(rankAxis.getDimension(rankAxis.getDimensionCount() - 1).getUniqueName());
            sb.append(",0,").append((isBottomN()) ? "ASC" : "DESC").append((preserveGrouping) ? ",GROUPDIM," : ",NOGROUP,");
            sb.append(String.valueOf((int)topN)).append(")");
            // Add scope
            addScopeToCalculatedMember(sb, measureTuple2, measureTuple2.getMemberCount() - 1);
            if (showOtherSummary)
            {
                if (sb.length() > 0) sb.append(",");
                sb.append(rankAxis.getDimension(rankAxis.getDimensionCount() - 1).getUniqueName()).append(":").append("Other");
                sb.append("=Sum()-Sum(find(").append(measureAxis2.getDimension(measureAxis2.getDimensionCount() - 1).getUniqueName()).append(":");
                sb.append(rankedMember).append("<=").append(String.valueOf((int)topN)).append("))");
                // Add scope
                addScopeToCalculatedMember(sb, measureTuple2, measureTuple2.getMemberCount());
            }
            String cg = sb.toString(); // Feed a String into the data blox
            blox.setCalculatedMembers(cg);
            measureTupleNames[measureTuple2.getMemberCount() - 1] = rankedMember;
            mdbrs = (MDBResultSet)blox.getResultSet();
            measureAxis2 = mdbrs.getAxis(axis);
            rankAxis = mdbrs.getAxis((axis == 0) ? 1 : 0);
            measureTuple2 = measureAxis2.getTuple(measureTupleNames);
            if (measureAxis2.getIndex() == 0)
                blox.setColumnSort(measureTuple2, preserve, true);
            else blox.setRowSort(measureTuple2, preserve, true);
            if (! showRank) removeRankColumns(mdbrs, rankedMember, (measureAxis2.getIndex() == 0) ? true : false);
        } finally {
            if (undoEnabled)
                enableUndoLogging(true);
        }
    }

    protected String getSortType()
    {
        return ZalneNex.getLocalizedString(getLocales(), "ANALYSIS_TAG_TOP");
    }

    void resetDataBloxProperties(DataBlox blox)
            throws ServerBloxException
    {
        // Remove calcMembers, hiddenTuples, hiddenMembers, column sort, row sort
        blox.setCalculatedMembers("");
        blox.setHiddenTuples("");
        blox.setHiddenMembers("");
        blox.removeColumnSort();
        blox.removeRowSort();
    }

    void removeRankColumns(MDBResultSet mdbrs, String rankName, boolean colAxis)
    {
        TupleMember[] members = mdbrs.resolveTupleMember(rankName, false);
        boolean removedRank = false;
        for (int isq = 0; isq < members.length; isq++)
        {
            GridBrixCellModel gbModel = getGrid().findTupleMember(members[isq]);
            if (gbModel != null)
            {
                if (colAxis)
                    gbModel.getColumn().delete();
                else gbModel.getRow().delete();
                removedRank = true;
            }
        }
        if (removedRank && colAxis)
            getGrid().repairColumnSpans();
        else if (removedRank && !colAxis)
            getGrid().repairRowSpans();
    }

    void addLocationToCalculatedMember(StringBuffer sb, TupleMember member)
    {
        sb.append("{").append(member.getUniqueName()).append("}");
    }

    void addScopeToCalculatedMember(StringBuffer sb, Tuple t, int memberCount)
    {
        StringBuffer scope = new StringBuffer();
        if (memberCount <= 0) return;
        scope.append("{");
        for (int im = 0; im < memberCount; im++)
        {
            if (im > 0) scope.append(";");
            TupleMember member = t.getMember(im);
            scope.append(member.getDimension().getUniqueName());
            scope.append(":\"").append(member.getUniqueName()).append("\"");
        }
        scope.append("}");
        // Append all scope qualifiers
        sb.append(scope.toString());
    }

    String[] getTupleMemberNames(Tuple t)
    {
        String[] strings = new String[t.getMemberCount()];
        for (int i = 0; i < strings.length; ++i)
            strings[i] = t.getMember(i).getUniqueName();
        return strings;
    }

    Member[] getLeafMembers(Dimension dim) throws Exception
    {
        if (dim == null) return new Member[0];
        ArrayList leafMembers = new ArrayList();
        _getLeafMembers(leafMembers, dim.getRootMembers());
        Member[] resultMembers = new Member[leafMembers.size()];
        leafMembers.toArray(resultMembers);
        return resultMembers;
    }

    private void _getLeafMembers(ArrayList leaves, Member[] attrs) throws Exception
    {
        for (int i = 0; i < attrs.length; i++)
        {
            if (!attrs[i].isLeaf())
                _getLeafMembers(leaves, attrs[i].getChildren());
            else if (attrs[i].getUniqueName().indexOf(1) == -1) // skip names containing the \u0001 character
                leaves.add(attrs[i]);
        }
    }
}
