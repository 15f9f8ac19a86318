/*
 * Shows a dimension's members as a paging tree with lazily loaded nodes. setDimension or
 * setRootMembers rebuild the root level, and expanding a node that has no child nodes fetches that
 * member's children. Each node carries its Member as user object and a title trimmed by the
 * optional prefix and suffix settings. LogicalMember entries become LogicalTreeNode nodes. These
 * get a dimension or hierarchy icon, collapse their expanded same-level siblings on expand or
 * collapse, and cannot stay selected. expandAllDescendentsOfMember loads and opens a whole subtree
 * at once.
 */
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
 * A tree for MemberFilterComponent.
 * Subclass PagingTree to overide expand/collapse behavior.
 */
public class MemberFilterTree extends PagingTree
{

  private Dimension dimension;
  private Member[] rootMembers;
  /**
   * True when rootMembers was loaded from the dimension rather than set by a caller; while true,
   * each setDimension call reloads roots from the new dimension.
   */
  private boolean rootMembersLoaded;
  private String memberNameRemovePrefix;
  private String memberNameRemoveSuffix;
  
  public Member[] getRootMembers() 
  {
    return this.rootMembers;
  }

  /**
   * Clearing the flag marks the roots as caller-supplied; passing null instead makes the next
   * setDimension load the dimension's own roots.
   */
  public void setRootMembers(Member[] members) 
  {
    this.rootMembers = members;
    this.rootMembersLoaded = false;
    // Rebuilds at once when a dimension is already set; otherwise the roots wait for setDimension.
    if (dimension != null)
      setDimension(dimension);
  }

  public Dimension getDimension()
  {
    return this.dimension;
  }

  public void setDimension(Dimension dimension)
  {
    this.dimension = dimension;

    // A null dimension empties the tree but keeps rootMembers for the next dimension.
    if (dimension == null)
    {
      clear();
    }
    else
    {
      try 
      {
        //if rootMembers is not set, reset to dimension roots
        Member[] calculatedMembers = null;

        // When no roots were given, the roots are loaded from the dimension, and again from each
        // later dimension.
        if (rootMembers == null || rootMembersLoaded)
        {
          rootMembers = dimension.getRootMembers();
          rootMembersLoaded = true;
          // Calculated members are merged only in this branch; caller-supplied roots are shown
          // without them.
          calculatedMembers = dimension.getCalculatedMembers();
        }

        // add fact only members first
        ArrayList tempList = new ArrayList();
        // Example: roots [A, C1, B] with C1 a CalculatedMember become [A, B, C1]. Any dimension
        // calculated member not already in the list, by equals, is appended after them.
        for (int i=0; i<rootMembers.length; i++)
          if (!(rootMembers[i] instanceof CalculatedMember))
            tempList.add(rootMembers[i]);
        
        // add calc members
        for (int i=0; i<rootMembers.length; i++)
          if (rootMembers[i] instanceof CalculatedMember)
            tempList.add(rootMembers[i]);
        
        if(calculatedMembers != null)
         {
            for(int i=0; i < calculatedMembers.length; i++)
               {
                 Member calcMember = calculatedMembers[i];
                if(!(tempList.contains(calcMember)))
                  tempList.add(calcMember);
               }
         }

        Member[] newRootMembers = (Member[])tempList.toArray(new Member[tempList.size()]);
       
        // On a connection or data error the exception is printed and the tree is not rebuilt.
        populate(newRootMembers);
      }
      catch (DataBloxBadConnectionException e)
      {
        e.printStackTrace();
      }
      catch (MDBDataException e)
      {
        e.printStackTrace();
      }

    }
  }
 
  private void populate(Member[] membersToFill)
  {
    // Existing nodes are dropped first so repopulating does not duplicate roots; an error midway
    // leaves the nodes added so far.
    clear();
    try
    {
      for (int i=0; i<membersToFill.length; i++)
      {
        // true marks a root, which gives a LogicalTreeNode the dimension icon.
        PagingTreeNode oneRootFact = makeTreeNode(membersToFill[i], true);
        addNode(oneRootFact);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   *  Event handlers
   */
  public boolean handleExpandCollapseEvent(ExpandCollapseEvent ev) throws Exception
  {
    if(ev.getComponent() instanceof TreeNode)
    {
      TreeNode treeNode = (TreeNode)ev.getComponent();

      if(ev.getComponent() instanceof LogicalTreeNode){
        // Collapse all nodes of similar level within the current hierarchy.
        TreeNode parent = treeNode.getParentNode();

        // Siblings are matched by equal level and a different name, so the node being toggled is
        // left alone.
        for(Iterator it = parent.nodes(); it.hasNext(); ){
          TreeNode sibling = (TreeNode)it.next();
          if( sibling.getNodeLevel() == treeNode.getNodeLevel() &&
              !sibling.getName().equals(treeNode.getName()) &&
              sibling.isExpanded() )
          {
            sibling.collapseAll();
          }
        }
      }

      // if there are no children nested to this node yet, add them
      if(treeNode.getNodeCount() == 0)
      {
        Member member = (Member)treeNode.getUserObject();
        addAllChildrenOfMember(treeNode,member);
      }
    }
    
    changed();
    
    return false;   //*** if return true will not handle regular EC event! 
  }

  //------------------------------------------------------------------------------------------------------------------------------------
  private void addAllChildrenOfMember(TreeNode parentNode, Member parentMember)
  {
    // Starts empty so a failed getChildren adds no nodes instead of failing on null.
    Member[] members = new Member[0];

    try
    {
      members = parentMember.getChildren();
    }
    catch(DataBloxBadConnectionException ex)
    {
      ex.printStackTrace();
    }
    catch(MDBDataException ex)
    {
      ex.printStackTrace();
    }

    if(members.length > 0)
    {
      for(int i = 0; i < members.length; i++)
      {
	// false because child nodes are not roots, so logical children get the hierarchy icon.
	PagingTreeNode theNodeWeAreAddingToExpandedMember = makeTreeNode(members[i], false);
        
        try
        {
          parentNode.addNode(theNodeWeAreAddingToExpandedMember);
        }
        catch(ModelException me)
        {
          me.printStackTrace();
        }
      }
    }
  }
  //------------------------------------------------------------------------------------------------------------------------------------
  // This method should be called from anywhere you need to create a tree node.
  // It will set correct Display Name and User Object; it will also set the imageURL of the Logical Nodes to the correct image.
  // If you have added the node to the tree then you need to call changed() yourself!
  private PagingTreeNode makeTreeNode(Member m, boolean isRoot)
  {
    // The unique name with char 1 turned into spaces becomes the node name, which the sibling
    // collapse compares.
    String uName = m.getUniqueName();
    if (uName != null)
      uName = uName.replace( (char)1, ' ');
    
    PagingTreeNode treeNode = null;

    if (m instanceof LogicalMember)
    {
      treeNode = new LogicalTreeNode(uName, null, m.isLeaf(), isRoot);
      treeNode.setTitle(fixupDisplayName(m.getDisplayName()), false);
      // The style is applied to the "treeNodeLabel" component inside the logical node.
      treeNode.searchForComponent("treeNodeLabel").setStyle(new Style(false, false, true));
    }
    else
    {
      treeNode = new PagingTreeNode(uName, null, m.isLeaf());
      treeNode.setTitle(fixupDisplayName(m.getDisplayName()), false);
    }
    
    // Always save the member as the user object.
    treeNode.setUserObject(m);
    
    return treeNode;
  }
  
  //------------------------------------------------------------------------------------------------------------------------------------
  public void expandAllDescendentsOfMember(TreeNode parentNode)
  {
    if (parentNode == null)
      return;
    
    // Loaded nodes are walked depth first and opened on the way back up. Nodes without child nodes
    // load them from their member, so every unloaded level costs one getChildren request.
    if (parentNode.getNodeCount() > 0)
    {
      // if there are nested nodes, recursive call
      for (int i = 0; i < parentNode.getNodeCount(); i++)
      {
        expandAllDescendentsOfMember(parentNode.getNode(i));
      }
      if (!parentNode.isExpanded())
      {
        parentNode.setExpanded(true);
        try
        {
          parentNode.changed();
        }
        catch (ModelException e)
        {
          e.printStackTrace();
        }
      }
    }
    else
    {
      // else get all descendents and add them as nested nodes
      Member parentMember = (Member)parentNode.getUserObject();
      
      Member[] members = new Member[0];
      
      try
      {
          members = parentMember.getChildren();
      }
      catch (DataBloxBadConnectionException e)
      {
          e.printStackTrace();
      }
      catch (MDBDataException e)
      {
          e.printStackTrace();
      }
      
      if (members.length > 0)
      {
          for (int i = 0; i < members.length; i++)
          {
              try
              {
                  PagingTreeNode newTreeNode = makeTreeNode(members[i], false);
                  // Each new node is marked expanded before it is added and recursed into, so the
                  // whole loaded subtree ends up open.
                  newTreeNode.setExpanded(true);
                  parentNode.addNode(newTreeNode);
                  
                  // recursive call on this node
                  expandAllDescendentsOfMember(newTreeNode);
              }
              catch (ModelException e)
              {
                 e.printStackTrace();
              }
              parentNode.setExpanded(true);
          }
          
          try
          {
          	  parentNode.changed();
          }
          catch (ModelException e)
          {
              e.printStackTrace();
          }
          
      }   
    }
  }
  
  //------------------------------------------------------------------------------------------------------------------------------------
  public boolean handleSelectionChangedEvent(SelectionChangedEvent ev)
  {
    Integer[] selectedIds = ev.getSelection();
    if(selectedIds!=null && selectedIds.length>0)
    {
      ArrayList selectedTreeNodes = new ArrayList();
      
      for(int i=0; i<selectedIds.length; i++)
      {
        // Move backwards up the ID stack until we find a component that is a TreeNode.
        // When we come to it, see if we've already added it as a selection.  
        
        Component treeNode = this.searchForComponent(selectedIds[i].intValue());
   
        // A selection id can point at a part inside a node, such as its label; walking up the
        // parents finds the owning TreeNode. The contains check keeps one entry when several parts
        // of the same node are selected.
        while (treeNode != null && !(treeNode instanceof TreeNode))
          treeNode=treeNode.getParent();
        
        if(treeNode!=null) 
        {
          if (!selectedTreeNodes.contains(treeNode))
            selectedTreeNodes.add(treeNode);
        }
      }

      // selected is the inherited field holding the current node selection; it is set to null when
      // the event carries no ids.
      selected = (TreeNode[])selectedTreeNodes.toArray(new TreeNode[selectedTreeNodes.size()]);
    }
    else
      selected = null;

    // Deselect the logical tree nodes. The nodes cannot be dragged into the selectedMembers list.
    TreeNode tree_nodes[];
    // Selection is read back from the event's tree and logical nodes are cleared, so they cannot
    // be dragged into the selected list.
    tree_nodes = ((Tree)ev.getComponent()).getAllSelected();
    for( int i = 0; i < tree_nodes.length; i++ )
    {
      if( tree_nodes[i] instanceof LogicalTreeNode )
        tree_nodes[i].setSelected(false);
    }

    return false;  // indicate state change is completed
  }
  
  //------------------------------------------------------------------------------------------------------------------------------------
  public class LogicalTreeNode extends PagingTreeNode
  {
    public LogicalTreeNode(String uName, String sessionID, boolean leaf, boolean isRoot)
    {
      super(uName, sessionID, leaf);

      // Root logical nodes get the dimension icon and all others the hierarchy icon.
      if( isRoot )
        this.setNodeImageURL("dimension.gif");
      else
        this.setNodeImageURL("hierarchy.gif");
    }

    public void setSelected(boolean selected)
    {
      // Logical nodes never stay selected.
      super.setSelected(false);

      try
      {
        changed();
      }
      catch(ModelException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Example: prefix "Sales." on "All.Sales.Boston" keeps the text after the first match, giving
   * "Boston"; suffix "_x" on "A_x_x" cuts at the last match, giving "A_x". A name without the
   * prefix or suffix is unchanged.
   */
  private String fixupDisplayName(String rawDispName)
  {
    String fixedDispName;
    fixedDispName = rawDispName;
    
    if (memberNameRemovePrefix != null)
    {
      int index = fixedDispName.indexOf(memberNameRemovePrefix);
      
      if (index != -1)
      {
        fixedDispName = fixedDispName.substring(index + memberNameRemovePrefix.length());
      }
    }

    if (memberNameRemoveSuffix != null)
    {
      int index = fixedDispName.lastIndexOf(memberNameRemoveSuffix);
      
      if (index != -1)
      {
        fixedDispName = fixedDispName.substring(0, index);
      }
    }
    
    return fixedDispName;
  }
  
  public String getMemberNameRemovePrefix()
  {
    return memberNameRemovePrefix;
  }

  public void setMemberNameRemovePrefix(String prefix)
  {
    // An empty prefix is stored as null, which turns prefix stripping off in fixupDisplayName.
    if (prefix != null && prefix.equals(""))
      prefix = null;
    
    memberNameRemovePrefix = prefix;
  }
  
  public String getMemberNameRemoveSuffix()
  {
    return memberNameRemoveSuffix;
  }

  public void setMemberNameRemoveSuffix(String suffix)
  {
    // An empty suffix is stored as null, which turns suffix stripping off in fixupDisplayName.
    if (suffix != null && suffix.equals(""))
      suffix = null;
    
    memberNameRemoveSuffix = suffix;
  }

}
