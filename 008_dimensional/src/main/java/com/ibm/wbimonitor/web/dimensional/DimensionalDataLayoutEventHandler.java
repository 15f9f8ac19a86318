package com.ibm.wbimonitor.web.dimensional;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.ibm.websphere.logging.WsLevel;
import com.ibm.ws.ffdc.FFDCFilter;

import java.util.logging.Logger;

/**
 * This event handler handles the event after a component has been rebuilt
 * and removes the node icons of the trees it contains.
 */
public class DimensionalDataLayoutEventHandler implements DimensionalConstants, IEventHandler {

    /**
     * Keep this string constant unchanged, because it is public and other classes may read it.
     */
    public static final String COPYRIGHT  = "(C) Copyright Acme Widgets 2005, 2009.";

    private static Logger logger = Logger.getLogger(DimensionalDataLayoutEventHandler.class.getName(),
        "com.ibm.wbimonitor.web.i18n.dimensional_message");

    /**
     * This handles the rebuilt notification of a component.
     * If the component is a container, each child component is accessed.
     * If the child is an instance of com.zalnenex.blox.uimodel.core.tree.Tree, the image URL
     * of each node of the tree and of all nodes below it is nulled.
     * @param event - the rebuilt notification event
     * @return boolean true if this event is consumed; false if other listeners for this event are to be notified
     */
    public boolean handleComponentRebuiltNotify(ComponentRebuiltNotify event) throws Exception {
        if (logger.isLoggable(WsLevel.FINER))
            logger.logp(WsLevel.FINER, getClass().getName(),
                "handleComponentRebuiltNotify(ComponentRebuiltNotify event = " + event + ")",
                "Method Started");
        try {
            Component component = event.getComponent();
            // Only direct children of the rebuilt container are checked. A Tree nested more deeply
            // keeps its icons.
            if (component instanceof ComponentContainer) {
                ComponentContainer parentLayout = (ComponentContainer) component;
                for (int i=0; i < parentLayout.size(); i++) {
                    Component subComponent = parentLayout.get(i);
                    if (subComponent instanceof Tree) {
                        Tree tree = (Tree) subComponent;
                        // Each top-level node is one root, and removeNodeIcons clears everything
                        // below it.
                        for (int j=0; j < tree.getNodeCount(); j++) {
                            TreeNode root = tree.getNode(j);
                            removeNodeIcons(root);
                        }
                    }
                }
            }            
        }
        catch (Exception x) {
            FFDCFilter.processException(
                x, "com.ibm.wbimonitor.web.dimensional.DimensionalDataLayoutEventHandler.handleComponentRebuiltNotify",
                "75", this
            );
            if (logger.isLoggable(WsLevel.SEVERE))
                logger.logp(WsLevel.SEVERE, getClass().getName(),
                    "handleComponentRebuiltNotify(ComponentRebuiltNotify event = " + event + ")",
                    "CWMDC1000E", x);
            // The exception is rethrown after it is recorded, so the event source still sees the
            // failure.
            throw x;
        }
        if (logger.isLoggable(WsLevel.FINER))
            logger.logp(WsLevel.FINER, getClass().getName(),
                "handleComponentRebuiltNotify(ComponentRebuiltNotify event = " + event + ")",
                "Method Ended - return value = false");
        // This always returns false, so other listeners for the rebuilt event are still notified.
        return false;
    }
    
    
    /**
     * this method is a recursive method that sets the image URL of the root passed
     * as a parameter and of all nodes contained by it to null
     * @param root - tree node whose image URL and those of its descendants are to be set to null
     */
    private void removeNodeIcons(TreeNode root) {
        // The recursion depth equals the tree depth. Each node is cleared before its children, and
        // a node with no children ends the recursion.
        root.setNodeImageURL(null);
        // This assumes getNodes returns an array, possibly empty, and not null.
        TreeNode[] nodeArray = root.getNodes();
        for (int i=0; i < nodeArray.length; i++) {
            removeNodeIcons(nodeArray[i]);
        }
    }
}
