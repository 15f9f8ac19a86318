package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.event.ExpandCollapseEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.tree.PagingTree;
import com.zalnenex.blox.uimodel.core.tree.PagingTreeNode;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Maintains a tree of the dimension nodes and theirs children, if any. It handles the expand collapse
 * nodes event to load the tree node with children.
 */
public class MemberFilterTree extends PagingTree {
	private Member[] rootMembers;
	private boolean rootMembersLoaded;
	private Dimension dimension;
	private String memberNameRemovePrefix;
    private String memberNameRemoveSuffix;

	  /**
	   * Returns the roots being displayed.
	   *
	   * @return an array of root memmber nodes
	   */
	public Member[] getRootMembers() {
		return rootMembers;
	}

	  /**
	   * Sets the roots to be displayed in the tree.
	   *
	   * @param rootMembers an array of root nodes
	   */
	public void setRootMembers(Member[] rootMembers) {
		this.rootMembers = rootMembers;
		this.rootMembersLoaded = false;
		if (dimension != null) {
			// If we have a dimension, let's populate the tree...
			setDimension(dimension);
		}
	}

	  /**
	   * Returns the dimension displayed in the tree.
	   *
	   * @return the dimension
	   */
	public Dimension getDimension() {
		return dimension;
	}

	  /**
	   * Sets the dimension to be displayed in the tree. If <em>setRootMembers(Member[])</em>
	   * is not set before calling this method then the roots for the dimension will be
	   * retreived from MDB.
	   *
	   * @param dimension dimension to be displayed
	   */
	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
		if (dimension == null) {
			clear();
		} else {
			try {
				Member[] dimMembers = null;

				if (rootMembers == null || rootMembersLoaded) {
					rootMembers = dimension.getRootMembers();
					rootMembersLoaded = true;
					dimMembers = dimension.getCalculatedMembers();								
				}
				
				ArrayList orderedNodes = new ArrayList();
				for (int i = 0; i < rootMembers.length; i++) {
					if (!(rootMembers[i] instanceof CalculatedMember)) {
						orderedNodes.add(rootMembers[i]);
					}
				}
				for (int i = 0; i < rootMembers.length; i++) {
					if (rootMembers[i] instanceof CalculatedMember) {
						orderedNodes.add(rootMembers[i]);
					}
				}
								
				// Add in missed Calculated Members
				if (dimMembers != null) {
					for (int i = 0; i < dimMembers.length; i++) {
						Member curMember = dimMembers[i];
						if (!orderedNodes.contains(curMember)) {
							orderedNodes.add(curMember);
						}
					}
				}
				populate((Member[])orderedNodes.toArray(new Member[orderedNodes.size()]));
			} catch (DataBloxBadConnectionException e) {
                e.printStackTrace();
			} catch (MDBDataException e) {
                e.printStackTrace();
			}
		}
	}

	/**
	 * Clears all nodes in tree and loads with passed in members.
	 *
	 * @param members members to be displayed
	 */
	private void populate(Member[] members) {
		clear();
		try {
			for (int i = 0; i < members.length; i++) {
				TreeNode currNode = makeTreeNode(members[i], true);
				addNode(currNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean handleExpandCollapseEvent(ExpandCollapseEvent e) throws Exception {
		if (e.getComponent() instanceof TreeNode) {
			TreeNode topNode = (TreeNode) e.getComponent();
			
			// If this is the dimension level, collapse the rest of the hierarchies
			if (e.getComponent() instanceof LogicalTreeNode) {
				Iterator iter = ((LogicalTreeNode) topNode).getParentNode().nodes();
				while (iter.hasNext()) {
					TreeNode cur = (TreeNode) iter.next();
					// Collapse all of the logical subnodes
					if ((cur.getNodeLevel() == topNode.getNodeLevel())
						&& !cur.getName().equals(topNode.getName())
						&& cur.isExpanded()) {
						cur.collapseAll();
					}
				} 
			}
			
			if (topNode.getNodeCount() == 0 ) {
				// this tree node does not have any children then populate it with child nodes
	            Member member = (Member) topNode.getUserObject();
	            addAllChildrenOfMember(topNode, member);
			}
		}
		changed();
		return false;
	}

    private void addAllChildrenOfMember(TreeNode parentNode, Member parentMember) {
        Member[] members = new Member[0];
		try {
            members = parentMember.getChildren();			
		} catch (DataBloxBadConnectionException e) {
            e.printStackTrace();
		} catch (MDBDataException e) {
            e.printStackTrace();
		}
        if (members != null && members.length > 0) {
			for (int i = 0; i < members.length; i++) {
				TreeNode currNode = makeTreeNode(members[i], false);
				try { parentNode.addNode(currNode); } catch (ModelException me) { me.printStackTrace(); }
			}
        }
    }
    
	private PagingTreeNode makeTreeNode(Member curMember, boolean isDimension) {
		// Convert the 0x01 placeholder characters of the unique name back into spaces
		String memberText = curMember.getUniqueName();
		if (memberText != null) {
			memberText = memberText.replace('\u0001', ' ');
		}
		PagingTreeNode currNode;
		if (curMember instanceof LogicalMember) {
			currNode = new LogicalTreeNode(memberText, null, curMember.isLeaf(), isDimension);	
			currNode.setTitle(fixupDisplayName(curMember.getDisplayName()), false);
			// Set label to be bold
			currNode.searchForComponent("treeNodeLabel").setStyle(new Style(false, false, true));
		} else {
			currNode = new PagingTreeNode(memberText, null, curMember.isLeaf());
			currNode.setTitle(fixupDisplayName(curMember.getDisplayName()), false);
		}
		currNode.setUserObject(curMember);
		return currNode;
	}

	public void expandAllDescendentsOfMember(TreeNode parentNode) {
		if (parentNode == null) {
			return;
        } else {
			if (parentNode.getNodeCount() > 0) {
				//recursively expand all nodes
				for (int i= 0;  i < parentNode.getNodeCount(); i++) {
					expandAllDescendentsOfMember(parentNode.getNode(i));
				}

				if (!parentNode.isExpanded()) {
					parentNode.setExpanded(true);
					try {
						parentNode.changed();
					} catch (ModelException exx) { exx.printStackTrace(); }
				}
			} else {
				Member member = (Member) parentNode.getUserObject();
		        Member[] members = new Member[0];
				try {	
					members = member.getChildren();
				} catch (DataBloxBadConnectionException e) {
					e.printStackTrace();
				} catch (MDBDataException e) {
					e.printStackTrace();
				}
				if (members != null && members.length > 0) {
		            for (int j = 0; j < members.length; j++) {
		            	Member m = members[j];
	            		TreeNode t = makeTreeNode(m, false);
	            		try {
	            			t.setExpanded(true);
							parentNode.addNode(t);
							expandAllDescendentsOfMember(t);
						} catch (ModelException e) {
							e.printStackTrace();
						}
						parentNode.setExpanded(true);
					}
					try {
						parentNode.changed();
					} catch (ModelException e2) {
						e2.printStackTrace();
					}
				}
			}
		}
	}

	public boolean handleSelectionChangedEvent(SelectionChangedEvent event) {
		Integer[] keys = event.getSelection();
		if (keys != null && keys.length > 0) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < keys.length; i++) {
				Component component = searchForComponent(keys[i].intValue());
				while (component != null && !(component instanceof TreeNode)) {
					component = component.getParent();
				}
				// skip components without an enclosing tree node and duplicates
				if (component != null && !list.contains(component)) {
					list.add(component);
				}
			}
			this.selected = (TreeNode[]) list.toArray(new TreeNode[list.size()]);
		} else {
			this.selected = null;
		}

		Tree compTree = (Tree) event.getComponent();
		TreeNode[] selected = compTree.getAllSelected();
		for (int i = 0; i < selected.length; i++) {
			// Lets not allow people to toggle the selection of the dimension nodes
			if (selected[i] instanceof LogicalTreeNode) {
				selected[i].setSelected(false);
			}
		}
		return false;
	}

	public class LogicalTreeNode extends PagingTreeNode {
		public LogicalTreeNode(String name, String title, boolean is_leaf, boolean isDimension) {
			super(name, title, is_leaf);
			if (isDimension) {
				setNodeImageURL("dimension.gif");
			} else {
				setNodeImageURL("hierarchy.gif");
			}
		}

		public void setSelected(boolean selected) {
			super.setSelected(false);
			try {
				changed();
			} catch (ModelException me1) { me1.printStackTrace(); }
		}
	}
	
	private String fixupDisplayName(String displayName) {
        String calcDisName = displayName;
        if (memberNameRemovePrefix != null) {
            int idx = calcDisName.indexOf(memberNameRemovePrefix);
            if (idx != -1) {
                calcDisName = calcDisName.substring(idx+memberNameRemovePrefix.length());
            }
        }
        if (memberNameRemoveSuffix != null) {
            int idx = calcDisName.lastIndexOf(memberNameRemoveSuffix);
            if (idx != -1 ) {
                calcDisName = calcDisName.substring(0,idx);
            }
        }
        return calcDisName;
	}
	
	public String getMemberNameRemovePrefix() {
        return memberNameRemovePrefix;
    }

    public void setMemberNameRemovePrefix(String memberNameRemovePrefix) {
        if (null != memberNameRemovePrefix && memberNameRemovePrefix.equals("")) {
            memberNameRemovePrefix = null;
        }
        this.memberNameRemovePrefix = memberNameRemovePrefix;
    }

    public String getMemberNameRemoveSuffix() {
        return memberNameRemoveSuffix;
    }

    public void setMemberNameRemoveSuffix(String memberNameRemoveSuffix) {
        if (null != memberNameRemoveSuffix && memberNameRemoveSuffix.equals("")) {
            memberNameRemoveSuffix = null;
        }
        this.memberNameRemoveSuffix = memberNameRemoveSuffix;
    }
}
