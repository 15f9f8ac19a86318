package com.zalnenex.blox.uimodel.core.tree;

public class PagingTreeNode extends TreeNode {

	/**
	 * Constructor with boolean indicating if this is a leaf node
	 * <p>
	 * @param leafNode			boolean, <b>true</b> to make this a leaf node; <b>false</b> to make this a non leaf node
	 */
	public PagingTreeNode(boolean leafNode) {
		// Delegates to the full constructor with no name and no title, so no label text is added
		// to the node.
		this(null, null, leafNode);
	}

	/**
	 * Constructor with a name and a boolean indicating if this is a leaf node
	 * <p>
	 * @param name				String, the name of this node
	 * @param leafNode			boolean, <b>true</b> to make this a leaf node; <b>false</b> to make this a non leaf node
	 */
	public PagingTreeNode(String name, boolean leafNode) {
		// Passes a null title, so the label container starts empty until setTitle is called.
		this(name, null, leafNode);
	}

	/**
	 * Constructor with a name, a title, and a boolean indicating if this is a leaf node
	 * <p>
	 * @param name				String, the name of this node
	 * @param text				String, the title for this node
	 * @param leafNode			boolean, <b>true</b> to make this a leaf node; <b>false</b> to make this a non leaf node
	 */
	public PagingTreeNode(String name, String text, boolean leafNode) {
		// All construction happens in TreeNode; this class adds no state, but PagingTree and its
		// controller check for this type.
		super(name, text, leafNode);
	}

}
