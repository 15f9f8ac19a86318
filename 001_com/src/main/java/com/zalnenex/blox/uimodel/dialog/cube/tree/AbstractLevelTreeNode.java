/*
 * Lookup helpers for tree nodes whose data comes either from a dimension's level or, in a
 * recursive hierarchy, from the dimension's member settings. Subclasses supply the level and
 * dimension nodes above them. The level node's type picks the source: LevelTreeNode for a level,
 * MemberInfoTreeNode for recursive.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;

/**
 * AbstractLevelTreeNode is the abstract super class of the tree nodes
 * that get properties from a Level - level or member.
 */
public abstract class AbstractLevelTreeNode extends AbstractCubingTreeNode
{
	protected AbstractLevelTreeNode(String nodeName, String nodeDisplayText, boolean nodeIsExpandable)
	{
		super(nodeName, nodeDisplayText, nodeIsExpandable);
	}
	
	/**
	 * Callers must check for null, which is returned outside a level hierarchy.
	 */
	protected CubeDefinition.Level getLevel(CubeDefinition.Dimension dimension, int levelIndex)
	{
		// A recursive hierarchy has no level of its own; its orderings and attributes are the
		// dimension's.
		return isLevelHierarchy() ? dimension.getLevel(levelIndex) : null;
	}

	protected CubeDefinition.Dimension getDimension(CubeAdminController controller, int nodeIndex)
	{
		return controller.getCubeDefinition().getDimension(nodeIndex);
	}

	/**
	 * Tree positions are zero-based but level indexes start at one: the level node at position 0
	 * maps to level 1.
	 */
	protected int getLevelIndex(AbstractCubingTreeNode levelNode)
	{
		return levelNode.getNodeIndex() + 1;
	}
	
	// Return the level node above this node.
	protected abstract AbstractCubingTreeNode getLevelNode();

	// Return the dimension node above this node.
	protected abstract AbstractCubingTreeNode getDimensionNode();
	
	protected boolean isRecursiveHierarchy()
	{
		return (getLevelNode() instanceof MemberInfoTreeNode);
	}

	protected boolean isLevelHierarchy()
	{
		return (getLevelNode() instanceof LevelTreeNode);
	}
	
	protected CubeDefinition.OrderExpression getOrderExpression(CubeDefinition.Level level, CubeDefinition.Dimension dimension, int index) {
		CubeDefinition.OrderExpression orderExp = null;
		if ( isLevelHierarchy() && level != null) {
			orderExp = level.getOrderExpression(index);
		}
		else if (isRecursiveHierarchy() && dimension != null) {
			orderExp = dimension.getMemberOrderExpression(index);
		}
		return orderExp;
	}
	
	/**
	 * Returns -1 when neither hierarchy applies or the needed level or dimension is null, which
	 * callers can tell apart from zero expressions.
	 */
	protected int getNumOrderExpressions( CubeDefinition.Level level, CubeDefinition.Dimension dimension) {
		int numOrderExp = -1;
		if ( isLevelHierarchy() && level != null) {
			numOrderExp = level.getNumOrderExpressions();
		} else if ( isRecursiveHierarchy() && dimension != null ) {
			numOrderExp = dimension.getNumMemberOrderExpressions();
		}
		return numOrderExp;
	}
	
	/**
	 * Indexes the array directly, so index must be below the attribute count; returns null when
	 * neither branch applies.
	 */
	protected CubeDefinition.LevelAttribute getAttribute( CubeDefinition.Level level, CubeDefinition.Dimension dimension, int index) {
		CubeDefinition.LevelAttribute attribute = null;
		if ( isLevelHierarchy() && level != null ) {
			attribute =  level.getAttributes()[index];
		}
		else if (  isRecursiveHierarchy() && dimension != null) {
			attribute = dimension.getMemberAttributes()[index];
		}
		return attribute;
	}

}
