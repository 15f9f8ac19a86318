package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeController;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminConstants;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeDefinition.Dimension;
import com.zalnenex.mdx.CubeDefinition.DimensionJoin;
import com.zalnenex.mdx.CubeDefinition.Expression;
import com.zalnenex.mdx.CubeDefinition.Level;
import com.zalnenex.mdx.CubeDefinition.LevelAttribute;
import com.zalnenex.mdx.CubeDefinition.OrderExpression;

public class CubingTreeController extends TreeController implements CubeAdminConstants {

    private AbstractCubingTreeNode cubeTreeNode,
                                   measuresTreeNode,
                                   dimensionsTreeNode,
                                   scheduleTreeNode,
                                   tuningTreeNode,
                                   calculatedMembersTreeNode;

    /**
     * Creates a tree controller for the cube admin tree
     * @param tree the tree UI model
     */
    public CubingTreeController(Tree tree) {
        super(tree);
    }

    /**
     * Initializes the nodes in the tree
     * @param controller the cube admin controller
     * @exception Exception thrown if any exception occurs
     */
    public void init(CubeAdminController controller) throws Exception {
        // Each node is created, initialized with the controller, then handed to the controller
        // before any are linked into the tree, so the controller holds every section node before
        // the tree does.
        cubeTreeNode = new CubeTreeNode("cubeNode", "New Cube");
        cubeTreeNode.init(controller);
        controller.setCubeTreeNode(cubeTreeNode);
        measuresTreeNode = new MeasuresTreeNode("measuresNode", "Measures");
        measuresTreeNode.init(controller);
        controller.setMeasuresTreeNode(measuresTreeNode);
        dimensionsTreeNode = new DimensionsTreeNode("dimensionsNode", "Dimensions");
        dimensionsTreeNode.init(controller);
        controller.setDimensionsTreeNode(dimensionsTreeNode);
        calculatedMembersTreeNode = new CalculatedMembersTreeNode("calculatedMembersNode", "Calculated Members");
        calculatedMembersTreeNode.init(controller);
        controller.setCalculatedMembersTreeNode(calculatedMembersTreeNode);
        scheduleTreeNode = new ScheduleTreeNode("scheduleNode", "Schedule", true);
        scheduleTreeNode.init(controller);
        controller.setScheduleTreeNode(scheduleTreeNode);
        tuningTreeNode = new TuningTreeNode("tuningNode", "Tuning", true);
        tuningTreeNode.init(controller);
        controller.setTuningTreeNode(tuningTreeNode);
        // add the nodes into the tree
        try {
			cubeTreeNode.addNode(measuresTreeNode);
			cubeTreeNode.addNode(dimensionsTreeNode);
			cubeTreeNode.addNode(calculatedMembersTreeNode);
			cubeTreeNode.addNode(scheduleTreeNode);
			cubeTreeNode.addNode(tuningTreeNode);
			// The cube node is added to the tree only after all its sections are attached to it.
			tree.addNode(cubeTreeNode);
		} catch (ModelException e) {
		    controller.logException(e);
		}
    }

    /**
     * Synchs the tree, either when a dialog is opened for a new or existing cube
     * @param controller the cube admin controller
     * @throws Exception thrown if any exception occurs
     */
    public void synchTree(CubeAdminController controller) throws Exception {
        // A new cube keeps the default "New Cube" title and empty sections; only an existing cube
        // is read back from its definition.
        if (controller.isExistingCube()) {
            populateTreeFromExistingCubeDefinition(controller, controller.getCubeDefinition());
        }
        // Selecting the cube node after population overrides the selection left by the last node
        // added, so the dialog always opens on the cube panel.
        tree.setSelected(cubeTreeNode);
        tree.changed();
        controller.getDialog().setHelpID(controller.getBaseHelpID() + "cubePanel");
    }

    /**
     * Populates tree components with the cube definition for an existing cube
     * @param controller the cube admin controller
     * @param cubeDef cube definition object
     * @throws Exception thrown if any exception occurs
     */
	public void populateTreeFromExistingCubeDefinition(CubeAdminController controller, CubeDefinition cubeDef) throws Exception {
		// The cube node's title takes the stored cube name, while its name stays "cubeNode".
		cubeTreeNode.setTitle(cubeDef.getCubeName());
		// measures first
		populateMeasuresNode(controller, cubeDef);
		// then dimensions
		populateDimensionsNode(controller, cubeDef);
		// Calculated members come last, after measures and dimensions.
		populateCalculatedMembersNode(controller, cubeDef);
	}

	/**
	 * Populates the measures node with the measure list
	 * @param controller the cube admin controller
	 * @param cubeDef cube definition
	 * @throws Exception thrown if any exception occurs
	 */
    private void populateMeasuresNode (CubeAdminController controller, CubeDefinition cubeDef) throws Exception {

        String[] measureList = cubeDef.getMeasureList();
        if (measureList != null) {
            String defaultMeasure = cubeDef.getDefaultMeasure();
            ListBox measureNamesListBox = controller.getMeasureNamesListBox();

            for (int i = 0; i < measureList.length; i++) {
                TreeNode measureTreeNode = new MeasureTreeNode();
                // Each call selects the new node and expands the Measures node, so the last
                // measure added ends up selected until synchTree reselects the cube node.
                initializeTreeNode(controller, measureList[i], measureTreeNode, measuresTreeNode, true);
                // Collapsed right after being added, because initializeTreeNode may leave the node
                // expanded.
                measureTreeNode.setExpanded(false);
                measureNamesListBox.add(measureList[i]);
                // The default measure is matched by exact string equality; if several names match,
                // the last match stays selected.
                if (measureList[i].equals(defaultMeasure)) {
                    measureNamesListBox.setSelected(i);
                }
            }
            // When no measure equals the default, including when the default is null, the first
            // entry is selected. An empty measure list still calls setSelected(0) on an empty list
            // box.
            if (measureNamesListBox.getSelected() == -1) {
                measureNamesListBox.setSelected(0);
            }
        }
    }

    /**
     * Populates the dimension node with the dimension list
     * @param controller the cube admin controller
     * @param cubeDef cube definition
     * @throws Exception thrown if any exception occurs
     */
    private void populateDimensionsNode (CubeAdminController controller, CubeDefinition cubeDef) throws Exception {

        String[] dimensionList = cubeDef.getDimensionList();
        if (dimensionList != null) {
            for (int i = 0; i < dimensionList.length; i++) {
                // The index is passed along because dimension details and level lists are fetched
                // by position rather than by name.
                populateDimensionNode(controller, cubeDef, dimensionList, i);
            }
        }
    }

    /**
     * Populates the calculated members node with the calculated member names
     * @param controller the cube admin controller
     * @param cubeDef cube definition
     * @throws Exception thrown if any exception occurs
     */
    public void populateCalculatedMembersNode (CubeAdminController controller, CubeDefinition cubeDef) throws Exception {

        String[][] calculatedMembers = cubeDef.getCalculatedMembers();
        // A null result means no calculated members; an empty array adds nothing.
        if (calculatedMembers != null) {
            for (int i = 0; i < calculatedMembers.length; i++) {
                TreeNode calculatedMemberNode = new CalculatedMemberTreeNode();
                // Only the first column of each calculated-member row, its name, is used for the
                // tree node.
                initializeTreeNode(controller, calculatedMembers[i][0], calculatedMemberNode, calculatedMembersTreeNode, true);
            }
        }
    }

    /**
     * Populate a single dimension node in the tree for an existing cube
     * @param controller the cube admin controller
     * @param cubeDef cube definition
     * @param dimensionList the list of dimensions
     * @param i the index of the dimension to populate
     */
    private void populateDimensionNode(CubeAdminController controller, CubeDefinition cubeDef, String[] dimensionList, int i) throws Exception  {

        DimensionTreeNode dimensionTreeNode = new DimensionTreeNode();
        initializeTreeNode(controller, dimensionList[i], dimensionTreeNode, dimensionsTreeNode, true);
        // populate other stuff for this dimension
        Dimension dimension = cubeDef.getDimension(i);
        populateFactJoinNode(controller, dimension, dimensionTreeNode);
        populateDimensionJoinNodes(controller, dimension, dimensionTreeNode);

        // gotta know if this dimension is standard or recursive
        boolean dimTypeStandard = dimension.getHierarchyDeployment().equals("standard");
        boolean dimTypeRecursive = dimension.getHierarchyDeployment().equals("recursive");
        if (dimTypeStandard) {
            populateLevelsNode(controller, cubeDef, dimension, dimensionTreeNode, i);
            // The levels folder is collapsed after filling, since each initializeTreeNode call
            // below it set its parent expanded.
            dimensionTreeNode.getLevelsNode().setExpanded(false);
            dimensionTreeNode.initLevelsNode();
        }
        if (dimTypeRecursive) {
            populateRecursiveNode(controller, dimension, dimensionTreeNode);
            // Collapsed after filling for the same reason as the levels folder: adding children
            // expanded it.
            dimensionTreeNode.getMemberInfoNode().setExpanded(false);
            dimensionTreeNode.initRecursiveNode();
        }
        // Every initializeTreeNode call expands its parent, so the dimension and its join folders
        // are collapsed here once all children are in place.
        dimensionTreeNode.setExpanded(false);
        dimensionTreeNode.getFactJoinsNode().setExpanded(false);
        dimensionTreeNode.getDimensionJoinsNode().setExpanded(false);
    }

    /**
     * Populates the fact join node with the joins for a given dimension
     * @param controller the cube admin controller
     * @param dimension the dimension
     * @param dimensionTreeNode the dimension tree node
     */
    private void populateFactJoinNode(CubeAdminController controller, Dimension dimension, DimensionTreeNode dimensionTreeNode) throws Exception {

        // Only a fact join whose own expression and column list are both non-null gets a child
        // node; otherwise the Fact Joins folder stays empty.
        if (dimension.getFactJoin() != null && dimension.getFactJoin().getExpression() != null && dimension.getFactJoin().getColumns() != null) {
            String expression = controller.substitute(dimension.getFactJoin().getExpression(), dimension.getFactJoin().getColumns());
            TreeNode factJoinTreeNode = new JoinTreeNode();
            initializeTreeNode(controller, expression, factJoinTreeNode, dimensionTreeNode.getFactJoinsNode(), true);
            // The title keeps the substituted text that is shown, while the name is reset to the
            // raw expression, so name and title differ for join nodes.
            factJoinTreeNode.setName(dimension.getFactJoin().getExpression());
            factJoinTreeNode.setExpanded(false);
        }
    }

    /**
     * Populates the dimension join nodes in the tree for a given dimension
     * @param controller the cube admin controller
     * @param dimension the dimension
     * @param dimensionTreeNode the dimension tree node
     */
    private void populateDimensionJoinNodes(CubeAdminController controller, Dimension dimension, DimensionTreeNode dimensionTreeNode) throws Exception {
        // A null join array means no dimension joins. Each join's getExpression() must not return
        // null.
        DimensionJoin[] joins = dimension.getJoins();
        if (joins != null) {
            for (int i = 0; i < joins.length; i++) {
                String expression = controller.substitute(joins[i].getExpression().getExpression(), joins[i].getExpression().getColumns());
                TreeNode joinTreeNode = new JoinTreeNode();
                initializeTreeNode(controller, expression, joinTreeNode, dimensionTreeNode.getDimensionJoinsNode(), true);
                // As with the fact join, the name is set back to the raw expression after
                // initializeTreeNode gave it the substituted display text.
                joinTreeNode.setName(joins[i].getExpression().getExpression());
                joinTreeNode.setExpanded(false);
            }
        }
    }

    /**
     * Populates levels nodes for a dimension
     * @param controller the cube admin controller
     * @param cubeDef the cube definition object
     * @param dimension the dimension
     * @param dimensionTreeNode the dimension tree node
     * @param i the dimension index
     */
    private void populateLevelsNode(CubeAdminController controller, CubeDefinition cubeDef, Dimension dimension, DimensionTreeNode dimensionTreeNode, int i) throws Exception {
        // Level names are looked up on the cube definition by dimension index, while Level objects
        // come from the dimension itself.
        String[] levelList = cubeDef.getLevelList(i);
        if (levelList != null) {
            for (int j = 0; j < levelList.length; j++) {
                // the level itself in the current dimension
                Level level = dimension.getLevel(j + 1);
                LevelTreeNode levelTreeNode = new LevelTreeNode();
                initializeTreeNode(controller, levelList[j], levelTreeNode, dimensionTreeNode.getLevelsNode(), true);
                levelTreeNode.setExpanded(false);
                // populate the attributes
                populateAttributesNode(controller, levelTreeNode, level);
                // populate the member orderings
                populateMemberOrderingsNode(controller, levelTreeNode, level);
                populateLevelKeysNode(controller, levelTreeNode, level);

            }
        }
    }

    /**
     * Populate the member info node for a recursive (parent child) dimension
     * @param controller the cube admin controller
     * @param dimension the dimension
     * @param dimensionTreeNode the dimension tree node
     * @throws Exception thrown if any exception occurs
     */
    private void populateRecursiveNode(CubeAdminController controller, Dimension dimension, DimensionTreeNode dimensionTreeNode) throws Exception {
        // populate the attributes
        populateAttributesNode(controller, dimensionTreeNode.getMemberInfoNode(), dimension);
        // populate the member orderings
        populateMemberOrderingsNode(controller, dimensionTreeNode.getMemberInfoNode(), dimension);
    }

    /**
     * Populates the attribute nodes for a level
     * @param controller the cube admin controller
     * @param levelTreeNode the level tree node that the attributes will be placed under
     * @param level the level
     */
    private void populateAttributesNode(CubeAdminController controller, LevelTreeNode levelTreeNode, Level level) throws Exception {
        LevelAttribute[] attributes = level.getAttributes();
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                TreeNode attributeTreeNode = new AttributeTreeNode();
                initializeTreeNode(controller, attributes[i].getName(), attributeTreeNode, levelTreeNode.getAttributesTreeNode(), true);
                attributeTreeNode.setExpanded(false);
            }
        }
    }

    /**
     * Populates the attribute nodes for a recursive dimension
     * @param controller the cube admin controller
     * @param memberInfoTreeNode the member info tree node that the attributes will be placed under
     * @param dimension the dimension
     */
    private void populateAttributesNode(CubeAdminController controller, MemberInfoTreeNode memberInfoTreeNode, Dimension dimension) throws Exception {
        LevelAttribute[] memberAttributes = dimension.getMemberAttributes();
        if (memberAttributes != null) {
            for (int i = 0; i < memberAttributes.length; i++) {
                TreeNode attributeTreeNode = new AttributeTreeNode();
                initializeTreeNode(controller, memberAttributes[i].getName(), attributeTreeNode, memberInfoTreeNode.getAttributesTreeNode(), true);
                attributeTreeNode.setExpanded(false);
            }
        }
    }

    /**
     * Populates the member ordering nodes for a level
     * @param controller the cube admin controller
     * @param levelTreeNode the level tree node that the member orderings will be placed under
     * @param level the level
     */
    private void populateMemberOrderingsNode(CubeAdminController controller, LevelTreeNode levelTreeNode, Level level) throws Exception {
        final int numOrderExpressions = level.getNumOrderExpressions();
        // Order expressions are zero-based here, unlike levels, and are added in index order.
        for (int k = 0; k < numOrderExpressions; k++) {
            OrderExpression orderExpression = level.getOrderExpression(k);
            TreeNode orderingTreeNode = new MemberOrderingTreeNode();
            // get the expression itself out
            String expression = controller.substitute(orderExpression.getExpression(), orderExpression.getColumns());
            initializeTreeNode(controller, expression, orderingTreeNode, levelTreeNode.getMemberOrderingsTreeNode(), true);
            orderingTreeNode.setExpanded(false);
        }
    }

    /**
     * Populates the member ordering nodes for a recursive dimension
     * @param controller the cube admin controller
     * @param memberInfoTreeNode the member info tree node that the member orderings will be placed under
     * @param dimension the dimension
     */
    private void populateMemberOrderingsNode(CubeAdminController controller, MemberInfoTreeNode memberInfoTreeNode, Dimension dimension) throws Exception {
        final int numMemberOrderExpressions = dimension.getNumMemberOrderExpressions();
        // Member ordering for a recursive dimension is read from the dimension rather than from a
        // level.
        for (int k = 0; k < numMemberOrderExpressions; k++) {
            OrderExpression memberOrderExpression = dimension.getMemberOrderExpression(k);
            TreeNode orderingTreeNode = new MemberOrderingTreeNode();
            // get the expression itself out
            String expression = controller.substitute(memberOrderExpression.getExpression(), memberOrderExpression.getColumns());
            initializeTreeNode(controller, expression, orderingTreeNode, memberInfoTreeNode.getMemberOrderingsTreeNode(), true);
            orderingTreeNode.setExpanded(false);
        }
    }

    /**
     * Populate the level keys node for a given level
     * @param controller the cube admin controller
     * @param levelTreeNode the level tree node
     * @param level the level
     */
    private void populateLevelKeysNode(CubeAdminController controller, LevelTreeNode levelTreeNode, Level level) throws Exception {
        final int numLevelKeys = level.getNumLevelKeys();
        // Level keys are read with zero-based indexes and are shown in their substituted form.
        for (int i = 0; i < numLevelKeys; i++) {
            Expression levelKey = level.getLevelKey(i);
            TreeNode levelKeyTreeNode = new LevelKeyTreeNode();
            String expression = controller.substitute(levelKey.getExpression(), levelKey.getColumns());
            initializeTreeNode(controller, expression, levelKeyTreeNode, levelTreeNode.getLevelKeysTreeNode(), true);
            levelKeyTreeNode.setExpanded(false);
        }
    }

    /**
     * Initializes a tree node with name/title and adds it to the tree
     * @param controller the cube admin controller
     * @param name the node name and title; the node's temporary name is used if null
     * @param node the node to add
     * @param parentNode parent node
     * @param trackPrevious if false, the node is recorded as the previously selected node
     */
    public void initializeTreeNode(CubeAdminController controller, String name, TreeNode node, TreeNode parentNode, boolean trackPrevious) throws Exception {
        // A ModelException from the tree model is logged and swallowed, so callers go on
        // populating even if one node failed to attach.
        try {
            // A null name falls back to the node's temporary name, which requires the node to be
            // an AbstractCubingTreeNode or the cast fails.
            if (name == null) {
                name = ((AbstractCubingTreeNode)node).getTempName();
            }
            node.setName(name);
            node.setTitle(name);
            parentNode.add(node);
            // The parent is expanded so that the newly selected child is visible; populate methods
            // collapse it again afterwards.
            parentNode.setExpanded(true);
            node.setSelected(true);
            tree.changed();
            // When trackPrevious is true, nothing is recorded as the previously selected node.
            // Every call in this class passes true.
            if (!trackPrevious) {
                controller.setPreviouslySelectedNode((AbstractCubingTreeNode)node);
            }
            // The delete button follows whatever node the tree now reports as selected, which must
            // be an AbstractCubingTreeNode.
            controller.setDeleteButtonState(((AbstractCubingTreeNode)tree.getSelected()).isDeleteButtonEnabled());
        } catch (ModelException e) {
	        controller.logException(e);
        }
    }
}
