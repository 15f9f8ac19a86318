package com.zalnenex.render.view.dhtml.core.tree;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ComponentView;

/**
 * This class is used to render the paging tree node. It fetches the paging info that was calculated
 * earlier and writes it into the element.
 */
public class PagingTreeNodeView extends ComponentView {
    public PagingTreeNodeView() {
    }

    public ViewElement[] generateView(ViewDocument doc, ViewElement parent, Component comp)
        throws ViewException
    {
        TreeNode treenode = (TreeNode)comp;
        // Need to get the paging table info we created earlier.
        PagingTreeView.TreeInfo info = (PagingTreeView.TreeInfo)treenode.getTree().getViewContext();
        if (info != null) {
            // The row is built from the paging data already held in TreeInfo, not computed again
            // for this node.
            ViewElement pagenode = (ViewElement) info.createRow(doc, treenode);
            parent.appendChild(pagenode);
        }
        return null;
    }
}
