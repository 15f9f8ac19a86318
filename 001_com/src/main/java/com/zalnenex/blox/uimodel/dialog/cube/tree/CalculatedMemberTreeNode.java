package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.SpinnerButton;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;

/**
 * @ibm-private-in-use
 */
public class CalculatedMemberTreeNode extends AbstractCubingTreeNode implements ICubingTreeNode {
	/**
	 * @ibm-private-in-use
	 */
  public CalculatedMemberTreeNode() {
    // Name and title are passed on as null; the placeholder name is set in the two-argument
    // constructor.
    this(null, null);
  }

  /**
   * Creates a new node
   * @param name
   * @param title
   */
	public CalculatedMemberTreeNode(String name, String title) {
		super(name, title, true);
		setNodeImageURL("calculatedmember.gif");
		setPanelName("calculatedMemberPanel");
		setHelpID("calculatedMemberPanel");
		setDeleteButtonEnabled(true);
    this.tempName = "New Calculated Member";
	}

  /**
   * @ibm-private-in-use
   */
  public boolean doTreeSelectionChangedEvent(CubeAdminController ctl) throws Exception {
    // The fields are filled from the cube definition before the panel is shown, so they never show
    // values left by the node selected before.
    synchPanel(ctl);
    showPanel(ctl);
    return true;
  }

  /**
   * @ibm-private-in-use
   */
  public void synchPanel(CubeAdminController ctl) throws Exception {

    CubeDefinition cube = ctl.getCubeDefinition();
    String[][] calcMembers = cube.getCalculatedMembers();

    // The node index is also the position in the calculated-members array, whose entries hold
    // name, expression and solve order at 0, 1 and 2. If the index is past the end, the fields are
    // left as they are.
    if (calcMembers.length > this.getNodeIndex()) {

	    String[] calcMember = calcMembers[this.getNodeIndex()];
	    String calcMemberName = calcMember[0];
	    String calcMemberExpression = calcMember[1];
	    String calcMemberSolveOrder = calcMember[2];
	    // The solve order is stored as a string, so a non-numeric value throws
	    // NumberFormatException here.
	    int solveOrder = new Integer(calcMemberSolveOrder).intValue();

      Edit nameEdit = ctl.getCalculatedMemberName();
      nameEdit.setValue(calcMemberName);
      nameEdit.changed();

      Edit exprEdit = ctl.getCalculatedMemberExpression();
      exprEdit.setValue(calcMemberExpression);
      exprEdit.changed();

      SpinnerButton solveEdit = ctl.getCalculatedMemberSolveOrder();
      solveEdit.setValue(solveOrder);
      solveEdit.changed();
    }
  }

  /**
   * @ibm-private-in-use
   */
  public void setupPanel(CubeAdminController ctl) throws Exception {

    // The fields are reset to this node's name, an empty expression and solve order 0, with the
    // name field selected.
    ctl.getCalculatedMemberName().setValue(this.getName());
    ctl.getCalculatedMemberName().setSelected(true);
    ctl.getCalculatedMemberExpression().setValue("");
    ctl.getCalculatedMemberSolveOrder().setValue(0);
    ctl.getCalculatedMemberName().changed();
    ctl.getCalculatedMemberExpression().changed();
    ctl.getCalculatedMemberSolveOrder().changed();

    ctl.hideOtherPanels();
    showPanel(ctl);
  }

  /**
   * @ibm-private-in-use
   */
  public boolean applyPanelSettings(CubeAdminController ctl) throws Exception {

    CubeDefinition cubedef = ctl.getCubeDefinition();
    boolean existingNode = false;
    boolean changingNode = false;

    String cmName = ctl.getCalculatedMemberName().getValue();
    String cmExpression = ctl.getCalculatedMemberExpression().getValue();
    int cmSolveOrder = ctl.getCalculatedMemberSolveOrder().getValue();

    // If this is a changed calculated member then update it
    String[][] calcMembers = cubedef.getCalculatedMembers();
    // Both helpers require i to equal this node's index, so only that one entry can match. An
    // unchanged entry ends the scan with nothing written, and a differing entry is updated in
    // place at i.
    for (int i=0; i<calcMembers.length; i++) {
      String[] calcMember = calcMembers[i];
      String calcMemberName = calcMember[0];
      String calcMemberExpression = calcMember[1];
      String calcMemberSolveOrder = calcMember[2];
      int intCalcMemberSolveOrder = new Integer(calcMemberSolveOrder).intValue();

      // If it's simply refreshing this panel then ignore it
      existingNode = isExistingCalcMember(i, calcMemberName, cmName, calcMemberExpression, cmExpression, cmSolveOrder, intCalcMemberSolveOrder);
      if (existingNode) {
        changingNode = false;
        break;
      }

      // It's changing the definition of the calc member
      changingNode = isChangedCalcMember(i, calcMemberName, cmName, calcMemberExpression, cmExpression, cmSolveOrder, intCalcMemberSolveOrder);
      if (changingNode) {

        cubedef.updateCalculatedMember(cmName, cmExpression, cmSolveOrder, i);
        break;
      }
    }

    // Otherwise it's a new calc member
    if (!existingNode && !changingNode) {
      // This is reached when no entry sits at this node's index, for example when the array is
      // empty or shorter than the index, so the panel values are appended as a new member.
      cubedef.addCalculatedMember(cmName, cmExpression, cmSolveOrder);
    }

    // The controller's previously selected node is the one renamed, not necessarily this one. A
    // ModelException from changed() is logged, and true is still returned.
    AbstractCubingTreeNode node = ctl.getPreviouslySelectedNode();
    Edit cmNameEdit = ctl.getCalculatedMemberName();
    node.setTitle(cmNameEdit.getValue(), false);
    node.setName(cmNameEdit.getValue());
    try {
      node.changed();
    } catch (ModelException me) {
      ctl.logException(me);
    }
    return true;
  }

  /**
   * Return whether the calculated member has changed
   * @param index index of the calculated member in the array of calculated members
   * @param calcMemberName the calculated member's existing name
   * @param cmName the new name (can be the same as the old name)
   * @param calcMemberExpression the calculated member's existing expression
   * @param cmExpression the new expression (can be the same as the old expression)
   * @param cmSolveOrder the new solve order
   * @param intCalcMemberSolveOrder the old solve order
   * @return true if the new and old values are different
   * @ibm-private-in-use
   */
  private boolean isChangedCalcMember(int index, String calcMemberName, String cmName,String calcMemberExpression, String cmExpression, int cmSolveOrder, int intCalcMemberSolveOrder) {

    // This is the complement of isExistingCalcMember at the same index: it is true when any of the
    // name, expression or solve order differs.
    return (this.getNodeIndex() == index && (!calcMemberName.equals(cmName) || !calcMemberExpression.equals(cmExpression) || cmSolveOrder != intCalcMemberSolveOrder));
  }

  /**
   * Return whether the calculated member has not changed
   * @param index index of the calculated member in the array of calculated members
   * @param calcMemberName the calculated member's existing name
   * @param cmName the new name (can be the same as the old name)
   * @param calcMemberExpression the calculated member's existing expression
   * @param cmExpression the new expression (can be the same as the old expression)
   * @param cmSolveOrder the new solve order 
   * @param intCalcMemberSolveOrder the old solve order
   * @return true if the old and new values are the same
   * @ibm-private-in-use
   */
  private boolean isExistingCalcMember(int index, String calcMemberName, String cmName, String calcMemberExpression, String cmExpression, int cmSolveOrder, int intCalcMemberSolveOrder) {

    return (this.getNodeIndex() == index && calcMemberName.equals(cmName) && calcMemberExpression.equals(cmExpression) &&
           + cmSolveOrder == intCalcMemberSolveOrder);
  }

  /**
   * Deletes the node and its entry in the cube definition
   * @param ctl The top level interface to the cube admin dialog
   * @throws an exception
   * @ibm-private-in-use
   */
  public void deleteNode(CubeAdminController ctl) throws Exception {

    CubeDefinition cubeDef = ctl.getCubeDefinition();
    String[][] calculatedMembers = cubeDef.getCalculatedMembers();

    if (calculatedMembers != null) {

      for (int i=0; i<calculatedMembers.length; i++) {

        String[] calcMember = calculatedMembers[i];
        String calcMemberName = calcMember[0];
        String calcMemberExpression = calcMember[1];
        String calcMemberSolveOrder = calcMember[2];

        // Entries are matched by name, not by index, and only the first matching entry is removed.
        // A null array removes nothing.
        if (calcMemberName.equals(this.getName())) {
          cubeDef.removeCalculatedMember(calcMemberName);
          break;
        }
      }
    }
  }
}
