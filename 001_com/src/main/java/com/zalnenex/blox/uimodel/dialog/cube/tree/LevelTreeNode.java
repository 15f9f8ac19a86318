/*
 * Stands for one level of a dimension and edits its name, expression and level type through the
 * shared expression panel. The constructor attaches three child nodes and prepares the level-type
 * choices. On selection, synchPanel refills the name, expression and type controls from the Level
 * found by dimension and level index. On apply, applyLevelSetting either appends a new Level or
 * replaces the existing one, then stores the whole Dimension in the CubeDefinition.
 * LevelKeyTreeNode and LevelKeysTreeNode find their level and dimension by walking up from these
 * children, so they depend on this node sitting under a levels node inside a dimension node.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeDefinition.Dimension;
import com.zalnenex.mdx.CubeDefinition.Expression;
import com.zalnenex.mdx.CubeDefinition.Level;
import com.zalnenex.mdx.CubeDefinition.TableColumn;
import com.zalnenex.mdx.CubeException;

import java.util.ArrayList;

public class LevelTreeNode extends AbstractLevelTreeNode implements IExpressionTreeNode {

	/**
	 * Child nodes created once in the constructor and returned by the getters below.
	 */
	private AttributesTreeNode attributesTreeNode;
	private MemberOrderingsTreeNode memberOrderingsTreeNode;
	private LevelKeysTreeNode levelKeysTreeNode;
		
  /**
   * Ten time-granularity level types; isMismatchedTypes also checks against this list to spot a
   * time level under a regular hierarchy.
   */
  private ArrayList timeTypesList = new ArrayList();
  /**
   * Three general level types, which come before the time types in the choice list.
   */
  private ArrayList regularTypesList = new ArrayList();

	/**
	 * Constructor
	 */
	public LevelTreeNode() {
		this(null, null);
	}
	
	/**
	 * Constructor
	 * @param pName
	 * @param pTitle
	 */
	public LevelTreeNode(String pName, String pTitle) {
		super(pName, pTitle, false);

    timeTypesList.add(CubeDefinition.LEVELTYPE_TIME_YEARS);
    timeTypesList.add(CubeDefinition.LEVELTYPE_TIME_HALF_YEARS);
    timeTypesList.add(CubeDefinition.LEVELTYPE_TIME_QUARTERS);
    timeTypesList.add(CubeDefinition.LEVELTYPE_TIME_MONTHS);
    timeTypesList.add(CubeDefinition.LEVELTYPE_TIME_WEEKS);
    timeTypesList.add(CubeDefinition.LEVELTYPE_TIME_DAYS);
    timeTypesList.add(CubeDefinition.LEVELTYPE_TIME_HOURS);
    timeTypesList.add(CubeDefinition.LEVELTYPE_TIME_MINUTES);
    timeTypesList.add(CubeDefinition.LEVELTYPE_TIME_SECONDS);
    timeTypesList.add(CubeDefinition.LEVELTYPE_TIME_UNDEFINED);
    
    regularTypesList.add(CubeDefinition.LEVELTYPE_REGULAR);
    regularTypesList.add(CubeDefinition.LEVELTYPE_TIME);
    regularTypesList.add(CubeDefinition.LEVELTYPE_UNKNOWN);
    
		setNodeImageURL("level.gif");
		setDraggableNode(true);
		setPanelName("expressionPanel");
		setHelpID("levelPanel");
		setDeleteButtonEnabled(true);
		setExpressionNameVisible(true);
		setMemberOrderingVisible(false);
    setFunctionPanelVisible(false);
		setSchemaCatalogTablePanelVisible(true);
		setLevelTypeVisible(true);
		
		tempName = "New Level";
		
		attributesTreeNode = new AttributesTreeNode("Attributes", "Attributes");
		memberOrderingsTreeNode = new MemberOrderingsTreeNode("Member Orderings", "Member Orderings");
		levelKeysTreeNode = new LevelKeysTreeNode("Level Keys", "Level Keys");
		try {
			// Added in this order, so level keys is child 0, attributes child 1 and member
			// orderings child 2.
			add(levelKeysTreeNode);
			add(attributesTreeNode);
			add(memberOrderingsTreeNode);
			setExpanded(true);
		} catch (ModelException me) {
			// A failed add is only printed: construction still finishes, and any later adds are
			// skipped.
			me.printStackTrace();
		}
	} // LevelTreeNode

  
  /**
   * initialize the level type list
   * @param pController
   */
  private void initLevelTypeList(CubeAdminController pController) {
    ListBox lLevelTypeList = pController.getLevelTypeList();
    
  	// The combined list holds 13 entries, the three regular types first and then the ten time
  	// types, so index 0 is LEVELTYPE_REGULAR.
  	ArrayList lAllLevelTypesList = new ArrayList();
  	lAllLevelTypesList.addAll(regularTypesList);
  	lAllLevelTypesList.addAll(timeTypesList);
  	
  	// The control is emptied only when it holds more than one entry before the 13 types are
  	// appended.
  	if(lLevelTypeList.size()>1) {
  		lLevelTypeList.clear();
  	}
    for(int i=0;i<lAllLevelTypesList.size();i++) {
      lLevelTypeList.add((String)lAllLevelTypesList.get(i));
    }
    // Selects the regular type as the default; synchPanel then moves the selection to the stored
    // type.
    lLevelTypeList.setSelected(0);
  }
  
	/**
	 * @return attributesTreeNode
	 */
	public AttributesTreeNode getAttributesTreeNode() {
		return attributesTreeNode;
	} // getAttributesTreeNode

	/**
	 * @return memberOrderingsTreeNode
	 */
	public MemberOrderingsTreeNode getMemberOrderingsTreeNode() {
		return memberOrderingsTreeNode;
	} // getMemberOrderingsTreeNode
	
	/**
	 * @return levelKeysTreeNode
	 */
	public LevelKeysTreeNode getLevelKeysTreeNode() {
		return levelKeysTreeNode;
	} // getLevelKeysTreeNode

	/**
	 * Returns the level node.
	 * @return
	 */
	protected AbstractCubingTreeNode getLevelNode() {
		// Returning this lets the inherited helpers treat this node itself as the level.
		return this;
	} // getLevelNode
	
	/**
	 * Returns the dimension node.
	 * @return
	 */
	protected AbstractCubingTreeNode getDimensionNode() {
		// The parent is the levels container, and its parent is the dimension.
		return (AbstractCubingTreeNode) getParentNode().getParentNode();
	} // getDimensionNode
	
	/**
	 * Does the tree selection event.
	 * @param pController
	 * @return
	 * @throws Exception
	 */
	public boolean doTreeSelectionChangedEvent(CubeAdminController pController) throws Exception {
		// Unlike the level key node, setupPanel is not called here; synchPanel rebuilds the
		// level-type list itself.
		synchPanel(pController);
		showPanel(pController);
		return true;
	} // doTreeSelectionChangedEvent
	
	public void setupPanel(CubeAdminController pController) throws Exception {
		// Hands the name edit to the inherited setup, then rebuilds the level-type choices.
		super.setupPanel(pController, pController.getExpressionNameEdit());
		initLevelTypeList(pController);
	} // setupPanel
	
	/**
	 * Synchronizes the panel.
	 * @param pController
	 * @throws Exception
	 */
	public void synchPanel(CubeAdminController pController) throws Exception {
		pController.clearExpressionPanelValues();
		setVisibilities(pController);

		AbstractCubingTreeNode lDimensionNode = getDimensionNode();
		int lLevelIndex = getLevelIndex(this);
		int lDimensionIndex = lDimensionNode.getNodeIndex();
		
		Dimension lDimension = getDimension(pController, lDimensionIndex);
		Level lLevel;
		lLevel = getLevel(lDimension, lLevelIndex);
		
		Edit lEdit = pController.getExpressionNameEdit();
		// The name is always written and announced, while the expression below is written only
		// when its text differs.
		lEdit.setValue(lLevel.getLevelName());
		lEdit.changed();
		
		Expression lExpression = lLevel.getExpression();
		if (lExpression != null && lExpression.getExpression() != null) {
			String lExpressionString = pController.substitute(lExpression.getExpression(), lExpression.getColumns());
			lEdit = pController.getExpressionEdit();
			if (!lEdit.getValue().equals(lExpressionString)) {
				lEdit.setValue(lExpressionString);
				lEdit.changed();
			}
		}
    
    // Rebuilding the list first resets the selection to index 0.
    initLevelTypeList(pController);
    ListBox lListBox = pController.getLevelTypeList();
    int lSize = lListBox.size();
    String lLevelType = lLevel.getLevelType();
    for(int i=0;i<lSize;i++) {
      // The match ignores case; when nothing matches, including a null stored type, the selection
      // stays on the regular type.
      if((lListBox.get(i)).equalsIgnoreCase(lLevelType)) {
        lListBox.setSelected(i);
        break;
      }
    }
    
		pController.setupSchemaCatalogTableLists(lDimension);
	} // synchPanel
	
  /**
   * determine if there is level type <> hierarchy type
   * @param pHierarchyType
   * @param pLevelType
   * @return
   */
  private boolean isMismatchedTypes(String pHierarchyType, String pLevelType) {
      // mismatched when the hierarchy type is regular and the level type is a time type
    if(pHierarchyType.equals("regular") &&
        (timeTypesList.contains(pLevelType))) {
      // True only for a "regular" hierarchy with one of the ten time types; LEVELTYPE_TIME sits in
      // the regular list and gives false.
      return true;
    }
    return false;
  }
  
	/**
	 * Applies the panel settings.
	 * @param pController
	 * @param pExpression
	 * @param pTableColumns
	 * @return
	 * @throws Exception
	 */
	public boolean applyPanelSettings(CubeAdminController pController, String pExpression, TableColumn[] pTableColumns) throws Exception {
		// The definition is updated first, then the node is renamed from the name edit; this
		// returns true, where the level key node returns false.
		applyLevelSetting(pController, this, pExpression, pTableColumns);
		String lNodeTitle = pController.getExpressionNameEdit().getValue();
		updateTreeNodeNameAndTitle(lNodeTitle, lNodeTitle);
		return true;
	} // applyPanelSettings
	
	/**
   * Apply the level settings.
   * @param pController
   * @param pNode
   * @param pExpression
   * @param pTableColumns
   */
  public void applyLevelSetting(CubeAdminController pController, TreeNode pNode, String pExpression, TableColumn[] pTableColumns) throws CubeException {
    AbstractCubingTreeNode lDimensionNode = getDimensionNode();
    int lLevelIndex = getLevelIndex(this);
    assert lLevelIndex >= 1;
    int lDimensionIndex = lDimensionNode.getNodeIndex();
    Dimension lDimension = getDimension(pController, lDimensionIndex);

    // An index equal to the level count marks a level not yet in the definition: with levels 0 to
    // 2 stored, index 3 builds a new Level that is appended below rather than updated.
    Edit lEdit = pController.getExpressionNameEdit();
    // create level if the level does not exist
    Level lLevel = (lLevelIndex==lDimension.getNumLevels()) ? new Level() : lDimension.getLevel(lLevelIndex);
    // update level name
    lLevel.setLevelName(lEdit.getValue()); 
    // update level expression
    lLevel.setExpression(pExpression, pTableColumns);

    // update the level type
    ListBox lListBox = pController.getLevelTypeList();
    // Needs a valid selection; initLevelTypeList leaves index 0 selected whenever the panel is set
    // up or synched.
    lLevel.setLevelType(lListBox.get(lListBox.getSelected()));
    
    if(lLevelIndex == lDimension.getNumLevels())
      lDimension.addLevel(lLevel);
    else
      lDimension.updateLevel(lLevel, lLevelIndex);
    
    // The whole dimension is stored back, so both appended and updated levels reach the cube
    // definition.
    pController.getCubeDefinition().updateDimension(lDimension, lDimensionIndex);
  } // applyLevelSetting
  
  /**
   * The loop does not stop at the first match, so the last case-insensitive match ends up
   * selected; changed fires for every match and a ModelException there is ignored.
   */
  private void setSelectedListItem(ListBox pListBox, String pValue) {
    for(int i=0;i<pListBox.size();i++) {
      if(pListBox.get(i).equalsIgnoreCase(pValue)) {
        pListBox.setSelected(i);
        try {
        	pListBox.changed();
        } catch(ModelException mex) {
        }
      }
    }
  }
  
	/**
	 * Deletes the node.
	 * @param pController
	 * @throws Exception
	 */
	public void deleteNode(CubeAdminController pController) throws Exception {
		AbstractCubingTreeNode lDimensionNode = getDimensionNode();
		int lLevelIndex = getLevelIndex(this);
		int lDimensionIndex = lDimensionNode.getNodeIndex();
		CubeDefinition lCubeDef = pController.getCubeDefinition();
		Dimension lDimension = lCubeDef.getDimension(lDimensionIndex);
		// A level whose index equals the level count was never applied, so only stored levels are
		// removed from the definition.
		if (lLevelIndex < lDimension.getNumLevels()) {
			lCubeDef.removeLevel(lDimensionIndex, null, lLevelIndex);
		}
	} // deleteNode

} // LevelTreeNode
