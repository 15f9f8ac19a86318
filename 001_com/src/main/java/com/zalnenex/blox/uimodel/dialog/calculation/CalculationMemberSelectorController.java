/*
 * Drives a dialog for picking one or more members of a dimension and writes them, comma-separated,
 * into a calculation edit field. For an MDBResultSet it builds a tree of the members present on
 * the result's axis, placed under their metadata ancestors; otherwise it fills a flat list box and
 * shows the relational panel. synchronize loads these controls and preselects selectedItems.
 * actionOk reads the tree or list selection, quotes names that contain parentheses or commas, and
 * splices the text in at the stored range or at the caret.
 */
package com.zalnenex.blox.uimodel.dialog.calculation;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ListComponent;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.internal.DataBloxAdapter;
import com.zalnenex.internal.common.peer.IDataProducingPeer;

import java.util.Enumeration;
import java.util.Hashtable;

public class CalculationMemberSelectorController extends DialogController {

    private Edit editField;
    private String dimension;
    private boolean multiSelect;
    /**
     * Names to preselect on entry; actionOk overwrites the array with the final selection.
     */
    private String[] selectedItems;
    private ResultSet rs;
    private DataBlox dataBlox;
    private Tree memberTree;
    private ListBox memberList;
    /**
     * True when rs is an MDBResultSet; it chooses the tree path over the flat-list path
     * throughout.
     */
    private boolean isMdb;
    /**
     * A top-level leftover member whose display name equals this calculation's name is not added
     * in loadTreeList.
     */
    private Calculation currentCalc;
    /**
     * Range in editField that actionOk replaces; a negative startInsert inserts at the caret
     * instead.
     */
    private int startInsert;
    private int endInsert;

    public CalculationMemberSelectorController(Dialog dialog, IDataProducingPeer peer, Edit editField, Calculation calc, int startInsert, int endInsert, boolean multiSelect, String dimension, String[] selectedItems, ResultSet rs) throws Exception{
        super(dialog);
        this.editField = editField;
        this.dimension = dimension;
        this.multiSelect = multiSelect;
        this.selectedItems = selectedItems;
        this.rs = rs;
        isMdb = (rs instanceof MDBResultSet);
        currentCalc = calc;
        this.startInsert = startInsert;
        this.endInsert = endInsert;
        // Adapter over the peer, used in loadTreeList to obtain the metadata.
        dataBlox = new DataBloxAdapter(peer);
    }

    public void synchronize() throws Exception {
        if(isMdb){
            memberTree = getDialog().getTree("memberTree");
            loadTreeList();
	        memberTree.setMultipleSelect(multiSelect);
		    if (selectedItems != null) {
		        for (int i=0; i<selectedItems.length; i++) {
		            // Each preselected name is searched through the whole tree, so one name may
		            // select several nodes.
		            selectNode(memberTree.getNodes(), selectedItems[i]);
		        }
	        }
        }  else {
            memberList = getDialog().getListBox("memberList");
            CalculationEditorController.loadMemberList(memberList, dimension, true, rs);
            memberList.setMultipleSelect(multiSelect);
            if (dimension == "Record #") {
            	getDialog().getStatic("rdbcolumns").setVisible(false);
            	getDialog().getStatic("rdbrow").setVisible(true);
            }
            getDialog().getComponentContainer("mdbList").setVisible(false);
            getDialog().getComponentContainer("rdbList").setVisible(true);
		}
        Static instructionsMulti = getDialog().getStatic("instructionsMulti");
        Static instructionsSingle = getDialog().getStatic("instructionsSingle");
        if (multiSelect) {
            instructionsMulti.setVisible(true);
            instructionsSingle.setVisible(false);
        } else {
            instructionsMulti.setVisible(false);
            instructionsSingle.setVisible(true);
        }
    }

    /**
     * Visits every node recursively and matches name case-insensitively against the display name
     * or the unique name. A user object that is not a Member is treated as a TupleMember. Each
     * match is selected and its path expanded, and the search also continues below matches.
     */
    private void selectNode(TreeNode[] nodes, String name) {
        for (int i=0; i<nodes.length; i++) {
            Object o = nodes[i].getUserObject();
			String dispName = null;
			String uniqueName = null;
			if (o instanceof Member) {
            	dispName  = ((Member)o).getDisplayName();
                uniqueName = ((Member)o).getUniqueName();
            } else {
                dispName  = ((TupleMember)o).getDisplayName();
                uniqueName = ((TupleMember)o).getUniqueName();
            }
            if (name.equalsIgnoreCase(dispName)||name.equalsIgnoreCase(uniqueName)) {
                nodes[i].expandPathToNode();
                nodes[i].setSelected(true);
            }
            if(!nodes[i].isLeafNode())
                selectNode(nodes[i].getNodes(), name);
        }
    }

    /**
     * Expands the entire subtree of every selected node, then notifies the tree.
     */
    public void actionExpand() throws Exception {
        TreeNode[] selectedNodes = memberTree.getAllSelected();
        for (int i=0; i<selectedNodes.length; i++) {
            selectedNodes[i].expandAll();
        }
        memberTree.changed();
    }

    public void actionOk(){
        int[] selSets;
        if(isMdb){
            TreeNode selSet[] = memberTree.getAllSelected();
            selectedItems= new String[selSet.length];
            for (int i=0;i<selSet.length;i++) {
                selectedItems[i] = selSet[i].getName();
            }
        }
        else {
            selSets = memberList.getAllSelected();
            selectedItems = new String[selSets.length];
            for (int i=0;i<selSets.length;i++) {
                selectedItems[i] = (String)memberList.getUserObject(selSets[i]);
            }
        }
        try{
            StringBuffer buf = new StringBuffer();

            // Items are joined with ", ", and any item that contains '(', ')' or ',' is wrapped in
            // double quotes; e.g. A and B,C give A, "B,C".
            for(int i=0;i<selectedItems.length;i++) {
                if(i>0)
                    buf.append(", ");
                boolean hasSpecial =
                    selectedItems[i].indexOf('(') >= 0
                    || selectedItems[i].indexOf(')') >= 0
                    || selectedItems[i].indexOf(',') >= 0;
                if(hasSpecial)
                    buf.append('"');
                buf.append(selectedItems[i]);
                if(hasSpecial)
                    buf.append('"');
            }
            int afterAdd = 0;

		    boolean trackCaret = editField.isTrackCaretPosition();
		    // The caret is clamped to the text length. A negative startInsert inserts at the
		    // caret; otherwise startInsert..endInsert is replaced, and the caret is placed after
		    // the new text.
		    if(trackCaret) {
			    int pos = editField.getCaretPosition();
			    if(pos < 0) {
				    pos = 0;
			    }
			    if(pos > editField.getValue().length()) {
				    pos = editField.getValue().length();
			    }
			    if(startInsert < 0) {
				    editField.insertText(pos, buf.toString());
				    afterAdd = pos+buf.toString().length();
			    }
			    else {
				    String oldExpr = editField.getValue();
				    StringBuffer newExpr = new StringBuffer();
				    newExpr.append(oldExpr.substring(0, startInsert));

				    newExpr.append(buf.toString());
				    afterAdd = newExpr.length();

				    newExpr.append(oldExpr.substring(endInsert));
				    editField.setValue(newExpr.toString());
			    }
			    editField.setCaretPosition(afterAdd);
		    } else {
				editField.setValue(buf.toString());
            }

	        editField.changed();
        }
        catch(Exception e) {}


	    // Any exception while editing the field is swallowed, so the base class's OK action still
	    // runs.
	    super.actionOk();
    }


    public void setSelectedFunction(String function){
    }

    public void setSelectedMembers(String[] members){
    }

    private void loadTreeList() throws Exception{
        // Holds the members found on the result's axis at the dimension's position, keyed by
        // unique name, so a member repeated across tuples is kept once.
        Hashtable memberTable = new Hashtable();
        MDBMetaData mdbMetaData = (MDBMetaData)dataBlox.getMetaData();
        AxisDimension axisDim = ((MDBResultSet)rs).resolveAxisDimension(dimension);
        Axis axis = axisDim.getAxis();
        int pos = axisDim.getIndex();
        Tuple[] tuples = axis.getTuples();
        for(int i = 0;i<tuples.length;i++){
            memberTable.put(tuples[i].getMember(pos).getUniqueName(),tuples[i].getMember(pos));
        }
        // Walks the metadata hierarchy from each root; addTreeNode removes every member it places,
        // so the table afterwards holds only members not reached from the roots.
        Dimension dim = mdbMetaData.resolveDimension(dimension);
        Member rootMember[] = dim.getRootMembers();
        for (int i = 0;i<rootMember.length;i++){
            addTreeNode(memberTree,rootMember[i],memberTable);
        }

        // Members left over become top-level nodes.
        Enumeration enumeration = memberTable.elements();
        while(enumeration.hasMoreElements()) {
            TupleMember mem = (TupleMember)enumeration.nextElement();
			// A member is skipped if its display name equals the calculation's name.
			if(mem.getDisplayName() == null || !mem.getDisplayName().equals(currentCalc.getName())){
			    TreeNode node = new TreeNode(mem.getUniqueName(),mem.getDisplayName(),mem.isLeaf());
			    node.setUserObject(mem);
				memberTree.addNode(node);
			}
        }

        // Expands downward from each top-level node wherever a node has fewer than three children.
        TreeNode[] nodes = memberTree.getNodes();
        for (int j = 0; j < nodes.length; j++)
            expandChildNode(nodes[j], 3);

	    memberTree.changed();
    }

    /**
     * A member present in the table becomes a child of treeNode, and its children are searched
     * under it. A member absent from the table is skipped, but its children are still searched and
     * any found are attached at the tree's top level rather than under treeNode. E.g. if only a
     * grandchild of a root is on the axis, it appears as a top-level node.
     */
    private void addTreeNode(TreeNode treeNode, Member member, Hashtable inputHashtable) throws Exception{
        if(inputHashtable.get(member.getUniqueName()) != null){
            inputHashtable.remove(member.getUniqueName());
            //create tree node
            TreeNode treeNode2 = new TreeNode(member.getUniqueName(),member.getDisplayName(),member.isLeaf());
            treeNode2.setUserObject(member);
            treeNode.addNode(treeNode2);
            if(!member.isLeaf()){
                Member child[] = member.getChildren();
                for(int i=0;i<child.length;i++){
                    addTreeNode(treeNode2,child[i],inputHashtable);
                }
            }
        }
        else if(!member.isLeaf()){
            Member[] child = member.getChildren();
            for(int i=0;i<child.length;i++){
                addTreeNode(memberTree,child[i],inputHashtable);
            }
        }
    }


	/**
	 * A node is expanded only when it has fewer than n children, and only expanded nodes are
	 * descended into. With n = 3, a node with two children opens and its children are checked,
	 * while a node with five stays closed along with its whole subtree.
	 */
	private void expandChildNode(TreeNode node, int n) throws Exception {
        if (node.getNodeCount() < n) {
            node.setExpanded(true);
            node.changed();
            TreeNode[] nodes = node.getNodes();
            for (int i=0; i<nodes.length; i++)
                expandChildNode(nodes[i], n);
        }
    }

    public String getSelectedListItem(ListComponent list) {
        return (String)list.getUserObject(list.getSelected());
    }


}
