/*
 * Base for the nodes of the cube editing tree. Each subclass sets a panel name, a help ID, a
 * delete-button state and visibility flags, and the controller uses them to show the matching
 * panel. setupPanel applies the flags to named controller components, prepares the schema, catalog
 * and table lists, optionally fills a name edit with tempName, and shows the panel. showPanel sets
 * the help ID, shows the panel and records this node as the previously selected one. Subclasses
 * choose in doTreeSelectionChangedEvent which of these to run, and may override synchPanel and
 * deleteNode, which do nothing here.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminConstants;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;

public abstract class AbstractCubingTreeNode extends TreeNode
	implements CubeAdminConstants {
		
	/**
	 * Prefix put before every path given to setNodeImageURL, so subclasses pass only the file
	 * name.
	 */
	protected String baseImagePath = "cube/";
	/**
	 * Must be set before setupPanel runs, since setupPanel calls equals on it and a null value
	 * would throw NullPointerException.
	 */
	protected String panelName = null;
	/**
	 * Appended to the controller's base help ID in showPanel.
	 */
	protected String helpID = null;
	protected boolean isDeleteButtonEnabled = false;
	protected boolean expressionNameVisible = false;
	protected boolean memberOrderingVisible = false;
	protected boolean functionPanelVisible = false;
	/**
	 * The only visibility flag that starts true, so nodes show the schema/catalog/table panel
	 * unless they turn it off.
	 */
	protected boolean schemaCatalogTablePanelVisible = true;
	protected boolean levelTypeVisible = false;
	protected boolean levelKeysVisible = false;
	/**
	 * Default name written into the name edit by setupPanel when an edit is given; subclasses
	 * assign it, for example "New Attribute".
	 */
	protected String tempName = null;
	protected Edit nameField = null;
	
	public AbstractCubingTreeNode(String nodeName, String nodeDisplayText, boolean nodeIsExpandable) {
		super(nodeName, nodeDisplayText, nodeIsExpandable);
		setDraggableNode(false);
	}

	public String getPanelName() {
		return panelName;
	}

	public String getHelpID() {
		return helpID;
	}

	public boolean isDeleteButtonEnabled() {
		return isDeleteButtonEnabled;
	}

	protected void setDeleteButtonEnabled(boolean value) {
		isDeleteButtonEnabled = value;
	}

	protected void setPanelName(String panelName) {
		this.panelName = panelName;
	}

	protected void setHelpID(String helpID) {
		this.helpID = helpID;
	}
	
	public String getTempName() {
		return tempName;
	}
	
	
	public boolean isExpressionNameVisible() {
		return expressionNameVisible;
	}

	public void setExpressionNameVisible(boolean expressionNameVisible) {
		this.expressionNameVisible = expressionNameVisible;
	}

	public boolean isMemberOrderingVisible() {
		return memberOrderingVisible;
	}

	public void setMemberOrderingVisible(boolean memberOrderingVisible) {
		this.memberOrderingVisible = memberOrderingVisible;
	}
	
	public boolean isFunctionPanelVisible() {
		return functionPanelVisible;
	}

	public void setFunctionPanelVisible(boolean functionPanelVisible) {
		this.functionPanelVisible = functionPanelVisible;
	}
	
	public boolean isSchemaCatalogTablePanelVisible() {
		return schemaCatalogTablePanelVisible;
	}

	public void setSchemaCatalogTablePanelVisible(boolean schemaCatalogTablePanelVisible) {
		this.schemaCatalogTablePanelVisible = schemaCatalogTablePanelVisible;
	}


	public boolean isLevelTypeVisible() {
		return levelTypeVisible;
	}

	/**
	* Show the level type drop down on the appropriate panels
	*/
	public void setLevelTypeVisible(boolean levelTypeVisible) {
		this.levelTypeVisible = levelTypeVisible;
	}


	public boolean isLevelKeysVisible() {
		return levelKeysVisible;
	}

	public void setLevelKeysVisible(boolean levelKeysVisible) {
		this.levelKeysVisible = levelKeysVisible;
	}

	
	/**
	 * Does nothing here; it is a hook that subclasses may override for setup that needs the
	 * controller.
	 */
	public void init(CubeAdminController controller) throws Exception {
	}
	
	/**
	 * Perform all of the core functionality of setupPanel() with the exception of
	 * assigning generic values that must be overridden at the appropriate level
	 * of specificity.
	 */
	protected void setupPanel(CubeAdminController controller, Edit nameEdit) throws Exception {
		// Only the expression panel is cleared first; other panels keep their current values until
		// the node fills them.
		if (getPanelName().equals("expressionPanel"))
			controller.clearExpressionPanelValues();

		setVisibilities(controller);
		controller.setupSchemaCatalogTableLists();
		// A null edit, as passed by the one-argument overload, leaves every name field untouched.
		if (nameEdit != null) {
			nameEdit.setValue(tempName);
		}
		
		controller.showPanel(getPanelName());
		
	}
	
	/**
	 * Passes no name edit, so tempName is not written anywhere.
	 */
	public void setupPanel(CubeAdminController controller) throws Exception {
		setupPanel(controller, null);
	}
	
	public void synchPanel(CubeAdminController controller) throws Exception {
		
		// only overridden by certain types
	}
	
	/**
	 * Shows this node's panel without setupPanel's list and visibility work. It also records this
	 * node as previously selected and sets the delete button from isDeleteButtonEnabled.
	 */
	public void showPanel(CubeAdminController controller) throws Exception {
		controller.showDisabledMessage(getPanelName());
		// The help ID is the controller's base ID followed directly by this node's helpID, with no
		// separator between them.
		controller.getDialog().setHelpID(new StringBuffer().append(controller.getBaseHelpID()).append(getHelpID()).toString());
		controller.show(getPanelName()); // show the panel
		controller.setPreviouslySelectedNode(this);
		controller.setDeleteButtonState(isDeleteButtonEnabled());
	}
	
	public void deleteNode(CubeAdminController controller) throws Exception {
		// only overridden by certain types
	}
	
	/**
	 * Prepends baseImagePath, so "attribute.gif" becomes "cube/attribute.gif"; callers must not
	 * include the prefix themselves.
	 */
	public void setNodeImageURL(String nodeImageURL) {
		super.setNodeImageURL(new StringBuffer().append(baseImagePath).append(nodeImageURL).toString());
	}


	public void setTitle(String title) {
		// Always calls the two-argument TreeNode setTitle with false, including when
		// updateTreeNodeNameAndTitle sets the title.
		super.setTitle(title, false);
	}
	
	/**
	 * Subclasses decide here which of synchPanel, setupPanel or showPanel to run when this node is
	 * selected.
	 */
	public abstract boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception;
	
	// Zero-based position of this node among its parent's children.
	public int getNodeIndex() {
		return getParentNode().getNodePosition(this);
	}
	
	/**
	 * Each flag maps to a named controller component that is shown when the flag is true and
	 * hidden when it is false. The function flag also toggles the default-measure button and
	 * status by their own names.
	 */
	protected void setVisibilities(CubeAdminController controller) {
		if (isExpressionNameVisible())
			controller.show("expressionName");
		else
			controller.hide("expressionName");
		
		if (isMemberOrderingVisible())	
			controller.show("memberOrdering");
		else
			controller.hide("memberOrdering");
			
		if (isLevelTypeVisible())
			controller.show("levelType");
		else
			controller.hide("levelType");
		
		if (isLevelKeysVisible())
			controller.show("levelKeysPanel");
		else
			controller.hide("levelKeysPanel");
		
		if (isFunctionPanelVisible()) {
			controller.show("aggregateFunctionsPanel");
			controller.show(controller.getDefaultMeasureButton().getName());
			controller.show(controller.getDefaultMeasureStatus().getName());
		} else {
			controller.hide("aggregateFunctionsPanel");
			controller.hide(controller.getDefaultMeasureButton().getName());
			controller.hide(controller.getDefaultMeasureStatus().getName());
		}
		
		// This panel is toggled only when its current visibility differs from the flag, while the
		// other components are shown or hidden every time.
		if (!isSchemaCatalogTablePanelVisible()	&& controller.isVisible("schemaCatalogTablePanel"))
			controller.hide("schemaCatalogTablePanel");
		else if (isSchemaCatalogTablePanelVisible() && !controller.isVisible("schemaCatalogTablePanel"))
			controller.show("schemaCatalogTablePanel");
	}
	
	/**
	 * Set the tree node name and title to the given values if they differ.
	 */
	protected void updateTreeNodeNameAndTitle(String name, String title) throws Exception {
		// A null current name always counts as different. Each field that changes calls changed()
		// on its own, so changing both name and title calls it twice.
		if (getName() == null || getName() != null && !getName().equals(name)) {
			setName(name);
			changed();
		}
		
		if (getTitle() == null || getTitle() != null && !getTitle().equals(title)) {
			setTitle(title);
			changed();
		}
	}
}
