package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RightClickMenu;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.StaticImage;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.ExpandCollapseEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.ResultSetChangedNotify;
import com.zalnenex.blox.uimodel.core.event.RightClickEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.dialog.memberfilter.MemberFilterDialog;
import com.zalnenex.blox.uimodel.internal.DimensionDragSource;
import com.zalnenex.blox.uimodel.internal.DimensionDropTarget;
import com.zalnenex.blox.uimodel.internal.DimensionInfo;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.dataLayout.DataLayoutPropertySet;
import com.zalnenex.internal.dataLayout.peer.DataLayoutPeer;
import com.zalnenex.internal.dataLayout.peer.DataLayoutPeerResultSet;
import com.zalnenex.server.data.IDimension;

/**
 * Keeps a DataLayoutBrixModel in step with its DataLayoutPeer, rebuilding it as a tree or as
 * per-axis panels. Axis ids are 0 column, 1 row, 2 page and 3 other.
 */
public class DataLayoutBrixController extends PeerBasedController
{

    /**
     * Refreshed from isDragDropEnabled() at the start of each tree or panel rebuild, and read while drop
     * targets and drag sources are added.
     */
    private boolean dragDropEnabled = false;

    public DataLayoutBrixController (ComponentContainer model, AbstractPeer peer) throws ModelException
    {
        super(model, peer);
    }
    
    boolean isTreeLayout()
    {
        return getDataLayoutPropertySet().getInterfaceType().equals("tree") ;
    }

    /**
     * This is called from the peer when the interface type changes.
     */
    public void applyInterfaceType() throws Exception
    {
        // rebuild the UI
        synchronize();
    }

    /**
     * Synchronizes the model to the peer. If the tree layout mode is
     * active, we call out to the tree-specific method. Otherwise, we
     * assume the combobox layout.
     */
    public void synchronize() throws Exception
    {
        // When the pivot action is removed, the tree layout is never used and the panel is built
        // read-only, even if the interface type is "tree".
        boolean isPivotAllowed = !getDataLayoutPeer().checkForRemovedAction("pivot", getDataLayoutPropertySet());

        if(isPivotAllowed && isTreeLayout())
        {
            synchronizeTreeLayout();
        }
        else
        {
            synchronizeLayout(isPivotAllowed);
        }
    }

    
    /**
     * Rebuilds the model as a tree with one root node per axis.
     */
    public void synchronizeTreeLayout() throws Exception
    {
        DataLayoutBrixModel dataLayout = getDataLayout();
        DataLayoutPeerResultSet drs = getDataLayoutResultSet();

        // Captured before the nodes are built because buildRootNode and addAxisNodes read this
        // field rather than asking again.
        dragDropEnabled = isDragDropEnabled();

        // Locks the model, not the peer, so the clear and rebuild appear as one change to other
        // threads using the same model.
        synchronized(dataLayout)
        {
            // clear the components
            dataLayout.clear();

            // With no result set the layout is left empty but is still marked changed and rebuilt
            // below.
            if (drs!=null)
            {
                // construct the low level tree ui model
                Tree tree = new Tree("dataLayoutTree");
                tree.setWidth(150);
                tree.setHeight(-100);
                tree.setRootVisible(false);
                tree.setEnableDragDrop(false);
                tree.setValignment(1);
                tree.setStyle(new Style("padding:1;"));

                // add the nodes with the supported axes
                buildRootNode(tree, drs.getRowHeadings(), 1,
                    getLocalizedString("ROWNAME"), getLocalizedString("ROWDIMENSION"), "dlr.gif");
                buildRootNode(tree, drs.getColumnHeadings(), 0,
                    getLocalizedString("COLUMNNAME"), getLocalizedString("COLUMNDIMENSION"), "dlc.gif");
                buildRootNode(tree, drs.getPageHeadings(), 2,
                    getLocalizedString("PAGENAME"), getLocalizedString("PAGEDIMENSION"), "dlp.gif");
                buildRootNode(tree, drs.getOtherHeadings(), 3,
                    getLocalizedString("UNUSEDNAME"), getLocalizedString("OTHERDIMENSION"), "dlo.gif");

                dataLayout.add(tree);

                // and set the appropriate controller
                tree.setController(new DimTreeController());
            }
        }
        // and rebuild the model
        dataLayout.changed();

        // also send a rebuild event
        dataLayout.getDispatcher().dispatchEvent(new ComponentRebuiltNotify(dataLayout));
    }

    /**
     * Rebuilds the model as a panel with one container per axis. If
     * editable, each dimension is shown as a dropdown list with the
     * pivot options; otherwise as static text.
     */
    public void synchronizeLayout(boolean editable) throws Exception
    {
        DataLayoutBrixModel dataLayout = getDataLayout();

        dragDropEnabled = isDragDropEnabled();

        // Locks the peer, unlike the tree rebuild, so the result set is read and the panels are
        // built under the same lock.
        synchronized(peer)
        {
            // clear the components
            dataLayout.clear();

            DataLayoutPeerResultSet drs = getDataLayoutResultSet();
            if (drs!=null)
            {
                ComponentContainer axesContainer = new ComponentContainer();
                axesContainer.setLayout(new VerticalLayout());
                axesContainer.setValignment(1);
                axesContainer.add(new Spacer(3, 1));
                axesContainer.setScrollingEnabled(true);
                axesContainer.setWidth(160);
                // Uses the same negative size convention, here for 95 rather than 100, which
                // leaves room below the scrolling area.
                axesContainer.setHeight(-95);

                // add a container for each axis
                axesContainer.add(createAxisContainer(1, drs.getRowHeadings(), "dlr.gif",
                    getLocalizedString("ROWDIMENSION"), getLocalizedString("ROWNAME"),
                    "dataLayoutRowContainer", editable));
                axesContainer.add(createAxisContainer(0, drs.getColumnHeadings(), "dlc.gif",
                    getLocalizedString("COLUMNDIMENSION"), getLocalizedString("COLUMNNAME"),
                    "dataLayoutColumnContainer", editable));
                axesContainer.add(createAxisContainer(2, drs.getPageHeadings(), "dlp.gif",
                    getLocalizedString("PAGEDIMENSION"), getLocalizedString("PAGENAME"),
                    "dataLayoutPageContainer", editable));
                axesContainer.add(createAxisContainer(3, drs.getOtherHeadings(), "dlo.gif",
                    getLocalizedString("OTHERDIMENSION"), getLocalizedString("UNUSEDNAME"),
                    "dataLayoutOtherContainer", editable));

                dataLayout.add(axesContainer);
            }
        }

        try
        {
            // An empty layout gets no padding style. A failure to set the style is ignored so that
            // the rebuild still completes.
            dataLayout.setStyle(dataLayout.size() == 0 ? null : new Style("padding:1;"));
        }
        catch (ModelException ignored)
        {
        }

        // and rebuild the model
        dataLayout.changed();

        // also send a rebuild event
        dataLayout.getDispatcher().dispatchEvent(new ComponentRebuiltNotify(dataLayout));
    }

    /**
     * The branch value doubles as the axis id, for the root's user object, its drop target and the
     * child nodes.
     */
    private void buildRootNode(Tree tree, String dimensions[], int branch, String name, String description, String iconName) throws ModelException
    {
        TreeNode root = new TreeNode(name, name,  false);
        root.setNodeImageURL(iconName);
        root.setTooltip(description);
        root.setDraggableNode(false);
        root.setExpanded(true);
        // The Integer user object tells a root apart from a dimension node, whose user object is a
        // DimensionInfo. handleRightClickEvent relies on this.
        root.setUserObject(new Integer(branch));
        if(dragDropEnabled)
        {
            root.setDropTarget(new DimensionDropTarget(1,
                    name, branch));
        }

        // add the root to the dim tree
        tree.addNode(root);

        addAxisNodes(branch, root, dimensions);
    }
    
    private MenuItem makeItem(String value, String label, Object userObject)
    {
        MenuItem item = new MenuItem(value,label);
        item.setUserObject(userObject);
        return item;
    }

    /**
     * Adds one child node per heading. Null headings add no nodes. On the other axis, each node's
     * tooltip also shows the selected member.
     */
    private void addAxisNodes(int axis, TreeNode root, String[] dimensions) throws ModelException
    {
        // bail if headings is null
        if (dimensions==null)
            return;

        // get non-unique other dimensions from datasource
        // in case we need relative accuracy.
        IDimension[] otherDims = null;
        MemberInfo[] otherDimSelectedMembers = null;
        // Only the other axis looks up warehoused dimensions. If the lookup fails, those tooltips
        // are simply left out.
        if (axis==3)
        {
            try
            {
                // use the non-blocking raw result set of the data source
                IExtendedResultSet ers = getDataLayoutPeer().getDataSource().getRawResultSetNonBlocking();
                otherDims = ers.getWarehousedDimensions();
                otherDimSelectedMembers = ers.getOtherDimensionSelectedMembers();
            }
            catch (Exception ignored)
            {
                ignored.printStackTrace();
            }
        }


        // for each dim, add a node for it
        for (int i = 0; i < dimensions.length; i++)
        {
            TreeNode subnode = new TreeNode(dimensions[i], dimensions[i], true);
            subnode.setUserObject(new DimensionInfo(axis, i));
            // set an empty right-click menu that will allow the
            // user to select the options correctly
            subnode.setRightClickMenu(new Menu(null));

            if(dragDropEnabled)
            {
                subnode.setDragSource(new DimensionDragSource(dimensions[i], axis, i));
            }

            subnode.setDropTargetBoundary(true);

            // check tooltip of non-unique other dimension node.
            if (otherDims!=null)
            {
                // try to give it a matching index
                int index = -1;
                // The same position is tried first because headings usually line up with the
                // warehoused dimensions. A by-name search is used only when they do not.
                if (i<otherDims.length && otherDims[i].getName().equals(dimensions[i]))
                    index = i;
                // in case of not matching, search other dimensions
                else
                    index = getIndex(otherDims, dimensions[i]);

                // Also guards against a members array shorter than the dimensions. An index of -1
                // means the name was not found.
                if (index>-1 && otherDimSelectedMembers != null && otherDimSelectedMembers.length>index)
                    subnode.setTooltip(new StringBuffer().append(dimensions[i]).append("=").append(otherDimSelectedMembers[index].getDisplayName()).toString());
            }

            root.addNode(subnode);
        }
    }
    
    /**
     * Returns the position of the first dimension whose name equals dimname, or -1 when none does.
     */
    private int getIndex(IDimension[] dims, String dimname)
    {
        int ndim = dims.length;
        for (int i=0; i<ndim; i++)
        {
            if (dims[i].getName().equals(dimname))
                return i;
        }

        // not found
        return -1;
    }

    /**
     * Constructs and populates the whole container for a given axis
     */
    private ComponentContainer createAxisContainer(
        int axisID,
        String headings[],
        String imgFile,
        String tooltip,
        String labelText,
        String containerName,
        boolean editable) throws Exception
    {
        // create the container
        ComponentContainer result = new ComponentContainer(containerName);
        result.setLayout(new VerticalLayout());

        // align the contents to the top
        result.setValignment(1);

        // minor padding around the whole layout
        result.setStyle("padding:3;");

        // set the container width
        result.setWidth( - 100);

        // Creates the label for the axis; this label is common
        // for both editable and non-editable settings
        ComponentContainer labelContainer = new ComponentContainer("dataLayoutLabelContainer");
        labelContainer.setLayout(new HorizontalLayout());
        labelContainer.setValignment(3);

        StaticImage labelImage = new StaticImage("dataLayoutLabelImage", tooltip, imgFile);
        labelImage.setThemeBasedImage(true);
        labelContainer.add(labelImage);

        labelContainer.add(new Spacer(1, 3));

        Static labelStatic = new Static("dataLayoutLabel", labelText);
        labelStatic.setThemeClass("csLblFnt csThmClr csDtLytLbl");
        labelContainer.add(labelStatic);

        result.add(labelContainer);
        result.add(new Spacer(4, 1));

        // setup the drop target
        if(editable && dragDropEnabled)
        {
            result.setDropTarget(new DimensionDropTarget(1,
                    labelText, axisID));
        }

        // fill the contents of the container with one entry per dimension;
        // in editable mode these are dropdowns that can be used to move
        // the dimensions around
        for (int i = 0; headings != null && i < headings.length; i++)
        {
            // At non editable mode, this container will act as label container
            // and will have static components for non editable mode
            if(!editable)
            {
                Static dropdownList = new Static(headings[i]);
                dropdownList.setThemeClass("csLblFnt csFntClr csDtLytTxt");

                // add the component to the container
                result.add(dropdownList);
            }
            else
            {
                DropDownList dropdownList = new DropDownList("dataLayoutList");
                dropdownList.setSetBusyAfterEvent(true);
                // The index is copied into a final local so each list's controller keeps its own
                // dimension index.
                final int j = i;
                dropdownList.setController(new LayoutDimensionController(axisID, j));
                dropdownList.setThemeClass("csSlct");
                // always create a list that shows the heading as well as the
                // options for moving the dimension around
                dropdownList.add(headings[i]);
                dropdownList.add("----------------------------------");

                // conditionally add items to the drop down list
                if (i > 0)
                    dropdownList.add(getLocalizedString("MOVEUP"), "MoveUp");
                if (i < headings.length - 1)
                    dropdownList.add(getLocalizedString("MOVEDOWN"), "MoveDown");
                // Each move-to option is left out for the axis the dimension already sits on.
                if (axisID != 1)
                    dropdownList.add(getLocalizedString("MAKEROW"), "MoveToRow");
                if (axisID != 0)
                    dropdownList.add(getLocalizedString("MAKECOLUMN"), "MoveToColumn");
                if (axisID != 2)
                    dropdownList.add(getLocalizedString("MAKEPAGE"), "MoveToPage");
                if (axisID != 3)
                    dropdownList.add(getLocalizedString("MAKEUNUSED"), "MoveToOther");

                if (isMemberFilterAllowed())
                    dropdownList.add(new StringBuffer().append(getLocalizedString("MODEL_MEMBERFILTER")).append("...").toString(), "MemberFilter");

                // setup the dropdown as a drop target to accept dimension items
                dropdownList.setDropTargetBoundary(true);

                dropdownList.setUserObject(new DimensionInfo(axisID, i));

                if(dragDropEnabled)
                {
                    dropdownList.setDragSource(new DimensionDragSource(headings[i], axisID, i));
                }

                // add the component to the container
                result.add(dropdownList);

                // add a spacer between each header
                result.add(new Spacer(3, -100));
            }

        }
        return result;
    }

    /**
     * Handler for ResultSetChangedNotify... just rebuild the display
     */
    public boolean handleResultSetChangedNotify(ResultSetChangedNotify n) throws Exception
    {
        synchronize();
        return false;
    }

    /**
     * To be used when one of the tree components is right clicked. For
     * each component, a list of possible operations are presented on
     * the right click. Those operations are:
     * <p/>
     * Move Up<br/>
     * Move Down<br/>
     * Move To Row<br/>
     * Move To Column<br/>
     * Move To Page<br/>
     * Move To OtherDimension<br/>
     * Set Member Filter<br/>
     * <p/>
     * The Set Member Filter option is only presented if the member
     * filter action is allowed
     */
    public boolean handleRightClickEvent(RightClickEvent n) throws Exception
    {
        Component component = n.getComponent();

        // only tree dimension nodes will respond to right clicks
        if (component instanceof TreeNode)
        {
            TreeNode tvn = (TreeNode) component;
            Object userObject = component.getUserObject();
            if (userObject instanceof DimensionInfo)
            {
                DimensionInfo dInfo = (DimensionInfo) userObject;

                // construct the menu model
                Menu menu = new Menu();
                // Position checks are made against the live tree for move down, but against the
                // stored nest index for move up.
                if (dInfo.getNestIndex() > 0)
                    menu.add(makeItem("MoveUp", getLocalizedString("MOVEUP"), tvn));
                if (tvn.getParentNode().getNodePosition(tvn) < tvn.getParentNode().getNodeCount() - 1)
                    menu.add(makeItem("MoveDown", getLocalizedString("MOVEDOWN"), tvn));
                if (dInfo.getAxisId() != 1)
                    menu.add(makeItem("MoveToRow", getLocalizedString("MAKEROW"), tvn));
                if (dInfo.getAxisId() != 0)
                    menu.add(makeItem("MoveToColumn", getLocalizedString("MAKECOLUMN"), tvn));
                if (dInfo.getAxisId() != 2)
                    menu.add(makeItem("MoveToPage", getLocalizedString("MAKEPAGE"), tvn));
                if (dInfo.getAxisId() != 3)
                    menu.add(makeItem("MoveToOther", getLocalizedString("MAKEUNUSED"), tvn));
                if (isMemberFilterAllowed())
                {
                    menu.add(makeItem("MemberFilter",new StringBuffer().append(getLocalizedString("MODEL_MEMBERFILTER")).append("...").toString(), tvn));
                }

                // and dispatch the menu
                tvn.getDispatcher().setAttachedRightClickMenu(
                    new RightClickMenu(tvn, menu, n.getMousePositionX(),
                        n.getMousePositionY()));
                // Returning true marks the right click as consumed. Clicks on root nodes and other
                // components fall through with false.
                return true;
            }
        }
        return false;
    }

    public boolean handleExpandCollapseEvent(ExpandCollapseEvent n)
        throws Exception
    {
        // no further action
        return false;
    }

    public boolean isMemberFilterAllowed()
    {
        AbstractPeer propertyPeer = peer;
        // Member filter permission is read from the parent peer when one exists, otherwise from
        // this peer.
        if(peer.getParent() != null) propertyPeer = (AbstractPeer) peer.getParent();

        // The action name here is "Member Filter", spelled differently from the "pivot" check used
        // in synchronize.
        return !propertyPeer.getResolvedProperties().checkForRemovedAction("Member Filter");
    }

    /**
     * Handler for the layout change event of the dropdown menus
     */
    public class LayoutDimensionController extends Controller
    {
        /**
         * The axis id and dimension index are fixed when the panel is built. They stay valid only
         * until the next rebuild, which follows each pivot.
         */
        int axis;

        int dimIndex;

        /**
         * Creates the controller with the specified axis and dimension index
         */
        public LayoutDimensionController(int axisId, int dimIndex)
        {
            this.axis = axisId;
            this.dimIndex = dimIndex;
        }

        /**
         * SelectionChanged callback. Determines which of the menu items was
         * clicked and executes the corresponding action.
         */
        public boolean handleSelectionChangedEvent(SelectionChangedEvent n) throws Exception
        {
            DropDownList comp = (DropDownList) n.getComponent();

            // extract the selected dropdown item's config info
            String code = (String) comp.getUserObject(comp.getSelected());
            boolean result = false;

            // and act accordingly
            if ("MoveUp".equals(code))
                result = pivot(axis, dimIndex, -1,
                    axis, dimIndex - 1);

            else if ("MoveDown".equals(code))
                result = pivot(axis, dimIndex, -1,
                    axis, dimIndex + 1);

            else if ("MoveToRow".equals(code))
            {
                String[] rows = getDataLayoutResultSet().getRowHeadings();
                int numRows = rows == null ? 0 : rows.length;
                // Moving to another axis appends the dimension at the end of that axis, at an
                // index equal to its current count. For example, with 2 rows the dimension goes to
                // index 2.
                result = pivot(axis, dimIndex, -1,
                    1, numRows);
            }
            else if ("MoveToColumn".equals(code))
            {
                String[] columns = getDataLayoutResultSet().getColumnHeadings();
                int numCols = columns == null ? 0 : columns.length;
                result = pivot(axis, dimIndex, -1,
                    0, numCols);
            }
            else if ("MoveToPage".equals(code))
            {
                String[] pages = getDataLayoutResultSet().getPageHeadings();
                int numPages = pages == null ? 0 : pages.length;
                result = pivot(axis, dimIndex, -1,
                    2, numPages);
            }
            else if ("MoveToOther".equals(code))
            {
                String[] others = getDataLayoutResultSet().getOtherHeadings();
                int numOthers = others == null ? 0 : others.length;
                result = pivot(axis, dimIndex, -1,
                    3, numOthers);
            }

            else if ("MemberFilter".equals(code))
            {
                showMemberFilter(axis, dimIndex);
                result = true;
            }

            // After a successful action the list is reset to show the heading again. A failure to
            // mark it changed is ignored.
            if (result)
            {
                // reset selected to be the first item
                comp.setSelected(0);

                try
                {
                    comp.changed();
                }
                catch (ModelException ignored)
                {
                }
            }

            // Always reports the event as handled, even when no action ran.
            return true;
        }
    }

    /**
     * Controller class for UI Model callbacks on the tree-style data
     * layout panel. Includes actions for moving the dimensions around
     * the axis's as well as showing the member filter dialog.
     */
    public class DimTreeController extends Controller
    {
        // ========================================================================//
        // Right-Click Handlers
        // ========================================================================//
        public void actionMoveUp(ModelEvent n) throws Exception
        {
            MenuItem comp = (MenuItem) n.getComponent();

            TreeNode tvn = (TreeNode) comp.getUserObject();
            DimensionInfo dInfo = (DimensionInfo) tvn.getUserObject();
            int axis = dInfo.getAxisId();
            int dimIndex = dInfo.getNestIndex();

            pivot(axis, dimIndex, -1, axis, dimIndex - 1);
        }

        public void actionMoveDown(ModelEvent n) throws Exception
        {
            MenuItem comp = (MenuItem) n.getComponent();

            TreeNode tvn = (TreeNode) comp.getUserObject();
            DimensionInfo dInfo = (DimensionInfo) tvn.getUserObject();
            int axis = dInfo.getAxisId();
            int dimIndex = dInfo.getNestIndex();

            pivot(axis, dimIndex, -1, axis, dimIndex + 1);
        }

        public void actionMoveToRow(ModelEvent n) throws Exception
        {
            MenuItem comp = (MenuItem) n.getComponent();

            TreeNode tvn = (TreeNode) comp.getUserObject();
            DimensionInfo dInfo = (DimensionInfo) tvn.getUserObject();
            int axis = dInfo.getAxisId();
            int dimIndex = dInfo.getNestIndex();

            String[] rows = getDataLayoutResultSet().getRowHeadings();
            int numRows = rows == null ? 0 : rows.length;
            pivot(axis, dimIndex, -1, 1, numRows);
        }

        public void actionMoveToColumn(ModelEvent n) throws Exception
        {
            MenuItem comp = (MenuItem) n.getComponent();

            TreeNode tvn = (TreeNode) comp.getUserObject();
            DimensionInfo dInfo = (DimensionInfo) tvn.getUserObject();
            int axis = dInfo.getAxisId();
            int dimIndex = dInfo.getNestIndex();

            String[] columns = getDataLayoutResultSet().getColumnHeadings();
            int numColumns = columns == null ? 0 : columns.length;
            pivot(axis, dimIndex, -1, 0, numColumns);
        }

        public void actionMoveToPage(ModelEvent n) throws Exception
        {
            MenuItem comp = (MenuItem) n.getComponent();

            TreeNode tvn = (TreeNode) comp.getUserObject();
            DimensionInfo dInfo = (DimensionInfo) tvn.getUserObject();
            int axis = dInfo.getAxisId();
            int dimIndex = dInfo.getNestIndex();

            String[] pages = getDataLayoutResultSet().getPageHeadings();
            int numPages = pages == null ? 0 : pages.length;
            pivot(axis, dimIndex, -1, 2, numPages);
        }

        public void actionMoveToOther(ModelEvent n) throws Exception
        {
            MenuItem comp = (MenuItem) n.getComponent();

            TreeNode tvn = (TreeNode) comp.getUserObject();
            DimensionInfo dInfo = (DimensionInfo) tvn.getUserObject();
            int axis = dInfo.getAxisId();
            int dimIndex = dInfo.getNestIndex();

            String[] others = getDataLayoutResultSet().getOtherHeadings();
            int numOthers = others == null ? 0 : others.length;
            pivot(axis, dimIndex, -1, 3, numOthers);
        }

        public void actionMemberFilter(ModelEvent n) throws Exception
        {
            MenuItem comp = (MenuItem) n.getComponent();

            TreeNode tvn = (TreeNode) comp.getUserObject();
            DimensionInfo dInfo = (DimensionInfo) tvn.getUserObject();
            int axis = dInfo.getAxisId();
            int dimIndex = dInfo.getNestIndex();

            showMemberFilter(axis, dimIndex);
        }
    }
    
    /**
     * Shows the member filter for the dimension
     */
    private void showMemberFilter(int axisId, int dimIndex) throws Exception
    {
        // Indexes on the other axis are first translated to account for merged dimensions before
        // the dialog is opened.
        if (axisId==3)
            dimIndex = getDataLayoutResultSet().translateMergedDimensions(dimIndex);

        model.getDispatcher().showDialog(new MemberFilterDialog(getDataLayoutPeer().getDataSource(), axisId, dimIndex));
    }

    private DataLayoutBrixModel getDataLayout()
    {
        return (DataLayoutBrixModel) model;
    }

    private DataLayoutPeer getDataLayoutPeer()
    {
        return (DataLayoutPeer) peer;
    }

    private DataLayoutPeerResultSet getDataLayoutResultSet() throws Exception
    {
        return (DataLayoutPeerResultSet) getDataLayoutPeer().getResultSet();
    }

    private DataLayoutPropertySet getDataLayoutPropertySet()
    {
        return (DataLayoutPropertySet)(getDataLayoutPeer().getResolvedProperties());
    }
}
