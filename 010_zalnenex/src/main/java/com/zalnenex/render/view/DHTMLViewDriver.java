package com.zalnenex.render.view;

import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.IUsesPeerBasedController;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.IModelChangeRegistry;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.TabbedContainer;
import com.zalnenex.blox.uimodel.core.Toolbar;
import com.zalnenex.blox.uimodel.core.TopLevelContainer;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.ScrollEvent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridCellList;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.RenderManager;
import com.zalnenex.render.view.dhtml.AbstractView;
import com.zalnenex.render.view.dhtml.BloxView;
import com.zalnenex.render.view.dhtml.ChartBloxView;
import com.zalnenex.render.view.dhtml.ChartBrixView;
import com.zalnenex.render.view.dhtml.ContainerBloxView;
import com.zalnenex.render.view.dhtml.DataLayoutBrixView;
import com.zalnenex.render.view.dhtml.GridBloxView;
import com.zalnenex.render.view.dhtml.GridBrixCellView;
import com.zalnenex.render.view.dhtml.GridBrixRowView;
import com.zalnenex.render.view.dhtml.GridBrixView;
import com.zalnenex.render.view.dhtml.PageBrixView;
import com.zalnenex.render.view.dhtml.PresentBloxView;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.core.ButtonView;
import com.zalnenex.render.view.dhtml.core.CheckBoxView;
import com.zalnenex.render.view.dhtml.core.ComboBoxView;
import com.zalnenex.render.view.dhtml.core.ComponentContainerView;
import com.zalnenex.render.view.dhtml.core.ComponentView;
import com.zalnenex.render.view.dhtml.core.ControlbarContainerView;
import com.zalnenex.render.view.dhtml.core.DateChooserView;
import com.zalnenex.render.view.dhtml.core.DialogView;
import com.zalnenex.render.view.dhtml.core.DropDownListView;
import com.zalnenex.render.view.dhtml.core.DropDownToolbarButtonView;
import com.zalnenex.render.view.dhtml.core.EditView;
import com.zalnenex.render.view.dhtml.core.GroupBoxView;
import com.zalnenex.render.view.dhtml.core.ImageView;
import com.zalnenex.render.view.dhtml.core.ListBoxView;
import com.zalnenex.render.view.dhtml.core.RadioButtonView;
import com.zalnenex.render.view.dhtml.core.SpacerView;
import com.zalnenex.render.view.dhtml.core.SpinnerButtonView;
import com.zalnenex.render.view.dhtml.core.SplitterContainerView;
import com.zalnenex.render.view.dhtml.core.StaticImageView;
import com.zalnenex.render.view.dhtml.core.StaticView;
import com.zalnenex.render.view.dhtml.core.TabbedContainerView;
import com.zalnenex.render.view.dhtml.core.chart.BarChartView;
import com.zalnenex.render.view.dhtml.core.chart.BubbleChartView;
import com.zalnenex.render.view.dhtml.core.chart.ComboChartView;
import com.zalnenex.render.view.dhtml.core.chart.ContributionBarChartView;
import com.zalnenex.render.view.dhtml.core.chart.LineChartView;
import com.zalnenex.render.view.dhtml.core.chart.PieChartView;
import com.zalnenex.render.view.dhtml.core.chart.RadarChartView;
import com.zalnenex.render.view.dhtml.core.chart.ScatterChartView;
import com.zalnenex.render.view.dhtml.core.chart.WaterfallChartView;
import com.zalnenex.render.view.dhtml.core.chart.dial.DialChartView;
import com.zalnenex.render.view.dhtml.core.grid.GridCellView;
import com.zalnenex.render.view.dhtml.core.grid.GridColumnView;
import com.zalnenex.render.view.dhtml.core.grid.GridRowView;
import com.zalnenex.render.view.dhtml.core.grid.GridView;
import com.zalnenex.render.view.dhtml.core.grid.GridViewInfo;
import com.zalnenex.render.view.dhtml.core.menubar.MenuItemView;
import com.zalnenex.render.view.dhtml.core.menubar.MenuView;
import com.zalnenex.render.view.dhtml.core.menubar.MenubarView;
import com.zalnenex.render.view.dhtml.core.toolbar.ToolbarButtonView;
import com.zalnenex.render.view.dhtml.core.toolbar.ToolbarView;
import com.zalnenex.render.view.dhtml.core.tree.PagingTreeNodeView;
import com.zalnenex.render.view.dhtml.core.tree.PagingTreeView;
import com.zalnenex.render.view.dhtml.core.tree.TreeNodeView;
import com.zalnenex.server.request.soap.SoapRequest;
import com.zalnenex.server.request.soap.SoapResponse;
import com.zalnenex.util.MutableString;

import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/*
 * Driver for DHTML Views.  This class
 * registers the association between Models and Views
 * so that the View for a Model class can be looked up.
 * It also caches View instances to minimize the amount
 * of new objects created.
 */
public class DHTMLViewDriver extends AbstractViewDriver {

    /* A hash to cache model-to-view assocations */
    private static HashMap modelToView = new HashMap();

    /* Static initializer to register model-to-view
       associations */
    static {
        // Core models
        modelToView.put(Component.class, new ComponentView());
        modelToView.put(ComponentContainer.class, new ComponentContainerView());

        // BloX models
        modelToView.put(com.zalnenex.blox.uimodel.BloxModel.class, new BloxView());
        modelToView.put(com.zalnenex.blox.uimodel.PresentBloxModel.class, new PresentBloxView());
        modelToView.put(com.zalnenex.blox.uimodel.ContainerBloxModel.class, new ContainerBloxView());
        modelToView.put(com.zalnenex.blox.uimodel.GridBloxModel.class, new GridBloxView());
        // Brix models
        modelToView.put(GridBrixModel.class, new GridBrixView());
        modelToView.put(com.zalnenex.blox.uimodel.GridBrixRowModel.class, new GridBrixRowView());
        modelToView.put(com.zalnenex.blox.uimodel.GridBrixCellModel.class, new GridBrixCellView());
        // Grid models
        modelToView.put(GridRow.class, new GridRowView());
        modelToView.put(GridCell.class, new GridCellView());
        modelToView.put(Grid.class, new GridView());
        modelToView.put(GridColumn.class, new GridColumnView());
        // Blox models
        modelToView.put(com.zalnenex.blox.uimodel.ChartBloxModel.class, new ChartBloxView());
       // Brix models
        modelToView.put(com.zalnenex.blox.uimodel.ChartBrixModel.class, new ChartBrixView());
        // Chart models
        modelToView.put(com.zalnenex.blox.uimodel.core.chart.ContributionBarChart.class, new ContributionBarChartView());
        modelToView.put(com.zalnenex.blox.uimodel.core.chart.BarChart.class, new BarChartView());
        modelToView.put(com.zalnenex.blox.uimodel.core.chart.LineChart.class, new LineChartView());
        modelToView.put(com.zalnenex.blox.uimodel.core.chart.PieChart.class, new PieChartView());
        modelToView.put(com.zalnenex.blox.uimodel.core.chart.BubbleChart.class, new BubbleChartView());
        modelToView.put(com.zalnenex.blox.uimodel.core.chart.ScatterChart.class, new ScatterChartView());
        modelToView.put(com.zalnenex.blox.uimodel.core.chart.dial.DialChart.class, new DialChartView());
        modelToView.put(com.zalnenex.blox.uimodel.core.chart.ComboChart.class, new ComboChartView());
        modelToView.put(com.zalnenex.blox.uimodel.core.chart.RadarChart.class, new RadarChartView());
        modelToView.put(com.zalnenex.blox.uimodel.core.chart.WaterfallChart.class, new WaterfallChartView());
        modelToView.put(com.zalnenex.blox.uimodel.PageBrixModel.class, new PageBrixView());
        modelToView.put(com.zalnenex.blox.uimodel.DataLayoutBrixModel.class, new DataLayoutBrixView());// Core views
        modelToView.put(com.zalnenex.blox.uimodel.core.Static.class, new StaticView());
        modelToView.put(com.zalnenex.blox.uimodel.core.Edit.class, new EditView());
        modelToView.put(com.zalnenex.blox.uimodel.core.Button.class, new ButtonView());
        modelToView.put(com.zalnenex.blox.uimodel.core.CheckBox.class, new CheckBoxView());
        modelToView.put(com.zalnenex.blox.uimodel.core.RadioButton.class, new RadioButtonView());
        modelToView.put(com.zalnenex.blox.uimodel.core.GroupBox.class, new GroupBoxView());
        modelToView.put(com.zalnenex.blox.uimodel.core.DropDownList.class, new DropDownListView());
        modelToView.put(com.zalnenex.blox.uimodel.core.DropDownToolbarButton.class, new DropDownToolbarButtonView());
        modelToView.put(com.zalnenex.blox.uimodel.core.ListBox.class, new ListBoxView());
        modelToView.put(com.zalnenex.blox.uimodel.core.Image.class, new ImageView());
        modelToView.put(com.zalnenex.blox.uimodel.core.StaticImage.class, new StaticImageView());
        modelToView.put(com.zalnenex.blox.uimodel.core.Menubar.class, new MenubarView());
        modelToView.put(com.zalnenex.blox.uimodel.core.Menu.class, new MenuView());
        modelToView.put(com.zalnenex.blox.uimodel.core.MenuItem.class, new MenuItemView());
        modelToView.put(Toolbar.class, new ToolbarView());
        modelToView.put(com.zalnenex.blox.uimodel.core.ToolbarButton.class, new ToolbarButtonView());
        modelToView.put(com.zalnenex.blox.uimodel.core.ControlbarContainer.class, new ControlbarContainerView());
        modelToView.put(com.zalnenex.blox.uimodel.core.SplitterContainer.class, new SplitterContainerView());
        modelToView.put(TabbedContainer.class, new TabbedContainerView());
        modelToView.put(com.zalnenex.blox.uimodel.core.tree.TreeNode.class, new TreeNodeView());
        // Tree and TreeNode each get their own TreeNodeView instance, so a Tree renders the same
        // way as a node.
        modelToView.put(com.zalnenex.blox.uimodel.core.tree.Tree.class, new TreeNodeView());
        modelToView.put(com.zalnenex.blox.uimodel.core.tree.PagingTree.class, new PagingTreeView());
        modelToView.put(com.zalnenex.blox.uimodel.core.tree.PagingTreeNode.class, new PagingTreeNodeView());
        // Link models are rendered by a plain StaticView, not by a view of their own.
        modelToView.put(com.zalnenex.blox.uimodel.core.Link.class, new StaticView());  
        modelToView.put(com.zalnenex.blox.uimodel.core.Spacer.class, new SpacerView());
        modelToView.put(com.zalnenex.blox.uimodel.core.SpinnerButton.class, new SpinnerButtonView());
        modelToView.put(Dialog.class, new DialogView());
        modelToView.put(com.zalnenex.blox.uimodel.core.ComboBox.class, new ComboBoxView());
		modelToView.put(com.zalnenex.blox.uimodel.core.DateChooser.class, new DateChooserView());
    }

    public DHTMLViewDriver() {
    }
    
    /**
     * Writes all the initial contents of the DHTML page to
     * the writer.
     * 
     * @param context
     *            the current render context.
     * @param writer
     *            the writer to write to.
     * @param model
     *            the model to render to the client.
     * @exception Exception
     */
    protected void renderInitialContents(RenderContext context, Writer writer,
            ComponentContainer model) throws Exception {
        // create the view context from the page context, debug options and user agent
        ViewContext viewContext = new ViewContext(context.getPageURL()
                .getContext(), context.getDebugOptions(), context.getUserAgent());

        // create the initial document
        ViewDocument doc = new ViewDocument(viewContext);
        // Marks this document as a full page load, unlike the refresh rendering in
        // renderComponent.
        doc.setInitialPageLoad(true);

        // set the viewContext on the model so it can communicate with other
        // Views, like Grid.
        model.setViewContext(viewContext);

        // Enable formatting if debug formatting is turned on
        doc.setOutputIndenting(context.getDebugOptions().isDebugFormatEnabled());

        // get the view for the component and render it
        getView(model).render(doc, doc.getRootElement(), model);

        // write the document to the writer
        doc.write(writer);
    }

    /**
     * Renders a component after validation
     * 
     * @param context
     *            the current render context.
     * @param model
     *            the model to render to the client.
     * @exception Exception
     */
    public String renderComponent(RenderContext context, Component model)
            throws Exception {
        // create the initial document
        ViewDocument doc = new ViewDocument(ComponentView
                .getActiveViewContext(model));

        // By default we don't output formatted html on a refresh
        doc.setOutputIndenting(false);

        // get the view for the component and render it
        getView(model).render(doc, doc.getRootElement(), model);

        // record whether the rendered markup contains a select tag
        context.setRenderResults(new Boolean(doc.isSelectTagInContents()));
        
        // return the delta markup
        return doc.toString();
    }
    
    /**
     * The top-level model itself is never deferred. Any other component is deferred only when the
     * last renderComponent call recorded a select tag in its markup. Before any such call, the
     * render results are not a Boolean and the answer is false.
     */
    boolean isDeferedUpdate(RenderContext context, ComponentContainer model, Component component)
    {    if (component==model) return false;
    	 // This reads what renderComponent stored with setRenderResults, so it only means
    	 // something after a component has been rendered in this context.
    	 Object renderResults=context.getRenderResults();
         return (renderResults instanceof Boolean && ((Boolean)renderResults).booleanValue());
    }

    /**
     * Returns the initial contents of the dialog
     * 
     * @param context
     *            the current render context.
     * @param model
     *            the model to render to the client.
     * @exception Exception
     */
    public String initialDialogContents(RenderContext context, Dialog model)
            throws Exception {
        // just call renderComponent
        return renderComponent(context, model);
    }

    /**
     * Intercept server-side events here
     * 
     * @param event
     *            the event being dispatched.
     * @param model
     *            the container holding the event's target.
     * @exception Exception
     */
    public boolean dispatchEvent(ModelEvent event, ComponentContainer model)
            throws Exception {

        // deterimine if we need to process the scroll position
        if (event instanceof ScrollEvent) {
            // get the target component
            Component target = searchForComponent(model, event.getDestinationUID());

            // ask component for the ViewContext
            if (target instanceof GridBrixModel) {
                // Only GridBrix targets get their scroll position remapped. Other scroll events
                // pass through unchanged.
                GridBrixModel gridBrix = (GridBrixModel) target;
                // The view context of a rendered grid brix is expected to be a GridViewInfo.
                GridViewInfo info = (GridViewInfo) gridBrix.getViewContext();

                // if info is not set then the grid must not have been rendered
                // yet!
                if (info != null) {
                    // check scroll direction
                    ScrollEvent sEvent = (ScrollEvent) event;
                    // Direction 1 is horizontal. Any other value is treated as vertical.
                    if (sEvent.getScrollDirection() == 1) {
                        // horizontal
                        int col = info
                                .mapViewToModelColumn(sEvent.getScrollPosition());
                        // The event is changed in place, from a view position to a model index, so
                        // later handlers of the same event see model coordinates.
                        sEvent.setScrollPosition(col);
                    } else {
                        // vertical
                        int row = info
                                .mapViewToModelRow(sEvent.getScrollPosition());
                        sEvent.setScrollPosition(row);

                    }
                }
            }
        }

        // the event is never consumed here
        return false;
    }

    /**
     * Massages the change registry before updates are rendered.
     */
    protected void preprocessRegistryEntries(IModelChangeRegistry changeRegistry) {

        // on Gecko browsers, re-render the whole top-level container when a
        // toolbar or peer-controlled component has changed
        if ( changeRegistry instanceof TopLevelContainer){
            // The change registry is also the top-level container, so it is re-registered as the
            // single component to render.
            TopLevelContainer tlc = (TopLevelContainer)changeRegistry;
            ViewContext vc = ComponentView.getActiveViewContext(tlc);
            if(vc != null && vc.getUserAgent().isGecko()){
                Iterator it = changeRegistry.iterateRegistryComponents();
                while (it.hasNext()) {
                    Component nextComponent = (Component) it.next();
                    // One toolbar or peer-controlled component is enough: the registry is cleared,
                    // only the top-level container is registered, and the scan stops. The iterator
                    // is not used again after clearRegistry.
                    if(nextComponent instanceof Toolbar || nextComponent instanceof IUsesPeerBasedController) {
                        changeRegistry.clearRegistry();
                        changeRegistry.registerComponent(tlc);
                        break;
                    }
                }
            }
        }

        // This runs after the Gecko collapse, so the superclass sees the reduced registry of just
        // the top-level container.
        super.preprocessRegistryEntries(changeRegistry);

        // Grid cell promotion runs before removeHiddenTabs, so cells it registers are also dropped
        // when they sit under a tab that is not selected.
        promoteGridCellComponentChanges(changeRegistry);
        removeHiddenTabs(changeRegistry);
    }
    
    /**
     * Matches are collected first and unregistered after the loop, so the registry is not changed
     * while it is being iterated.
     */
    private void removeHiddenTabs(IModelChangeRegistry changeRegistry)
    {   ArrayList labelToRemove=new ArrayList();
    	// remove any registered component which is a descendant of a non-selected tab...
    	Iterator it=changeRegistry.iterateRegistryComponents();
        while (it.hasNext()) 
        {   Component component=(Component)it.next();
        	while (component.getParent()!=null)
        	{	if (component.getParent() instanceof TabbedContainer)
        		{	TabbedContainer tabbedContainer=(TabbedContainer)component.getParent();
        			// Identity comparison: the entry collected is the direct child of the tabbed
        			// container that is not the selected tab, not the changed component itself.
        			// The walk stops at the first such tab.
        			if (tabbedContainer.getSelectedTab()!=component)
        			{	labelToRemove.add(component);
        				break;
        			}
        		}
        		// Climbs one level. A component with no parent ends the walk without any removal.
        		component=component.getParent();
        	}
        }
        // An empty list leaves the registry untouched.
        for (int i=0;i<labelToRemove.size();i++)
        {	changeRegistry.unregisterComponent((Component)labelToRemove.get(i));
        }
    }

    /* Replaces grid changes by changes of individual cells and drops cells outside the visible window */
    private void promoteGridCellComponentChanges(
            IModelChangeRegistry changeRegistry) {
        // Holds changed rows and columns. These are later cast to GridCellList and replaced by
        // their cells.
        ArrayList list = new ArrayList();
        // Holds the nearest GridCell ancestor of each other changed component. The list is reused
        // below for the visibility pass.
        ArrayList promoteList = new ArrayList();

        Iterator iter = changeRegistry.iterateRegistryComponents();
        while (iter.hasNext()) {
            Component nextComponent = (Component) iter.next();

            if (nextComponent instanceof GridRow
                    || nextComponent instanceof GridColumn) {
                list.add(nextComponent);
            } else {
                // Walk back up the parent chain. Remember the nearest ancestor
                // that is a Grid cell; such cells get registered themselves.
                Component parent = nextComponent.getParent();

                while (parent != null) {
                    if (parent instanceof GridCell) {
                        // Only the nearest cell ancestor is taken. A component with no cell
                        // ancestor adds nothing.
                        promoteList.add(parent);
                        break;
                    }
                    parent = parent.getParent();
                }
            }
        }

        // Registration waits until after the loop so the registry is not modified while it is
        // being iterated.
        for (int i = 0; i < promoteList.size(); i++) {
            changeRegistry.registerComponent((Component) promoteList.get(i));
        }

        for (int i = 0; i < list.size(); i++) {
            // Remove the GridCellList and add its individual cells
            GridCellList cellList = (GridCellList) list.get(i);
            // The whole row or column entry is replaced by its individual cells.
            changeRegistry.unregisterComponent(cellList);

            for (int j = 0; j < cellList.size(); j++) {
                GridCell cell = (GridCell) cellList.get(j);

                // Empty slots in the row or column are skipped.
                if (cell != null) {
                    changeRegistry.registerComponent(cell);
                }
            }
        }

        // Iterate through the cells and take out any cells that may be outside
        // the visible window
        promoteList.clear();
        // The registry is iterated again because the steps above added and removed entries. This
        // pass covers cells from every source.
        iter = changeRegistry.iterateRegistryComponents();
        while (iter.hasNext()) {
            Component nextComponent = (Component) iter.next();

            if (nextComponent instanceof GridCell) {
                promoteList.add(nextComponent);
            }
        }

        int columnCell, rowCell;

        for (int i = 0; i < promoteList.size(); i++) {
            boolean unregistered = false;
            GridCell cell = (GridCell) promoteList.get(i);
            Grid grid = cell.getGrid();
            // Check to see if this cell is in a locked cell
            GridRow row = cell.getRow();
            GridColumn column = cell.getColumn();

            GridViewInfo info = (GridViewInfo) grid.getViewContext();
            rowCell = row.getIndex();
            columnCell = column.getIndex();

            // Corner cells, which are locked in both directions, are always kept.
            if (row.isLocked() && column.isLocked()) {
                // If it's a corner cell then don't do anything, it's always a
                // value to send
            } else if (info == null) {
                // Without view information from an earlier render there is
                // no window to check against
            } else {
                // For a locked column, the current horizontal scroll position stands in for the
                // column. Mapped to the view, it falls inside the window, so in effect only the
                // row is checked. Locked rows work the same way with the vertical position.
                if (column.isLocked()) {
                    columnCell = grid.getHorizontalScrollPosition();
                } else if (row.isLocked()) {
                    rowCell = grid.getVerticalScrollPosition();
                }
                // The window test uses view coordinates. For example, with origin row 10 and 20
                // fetched rows, view rows 10 through 29 are kept and row 30 is dropped.
                rowCell = info.mapModelToViewRow(rowCell);
                columnCell = info.mapModelToViewColumn(columnCell);
                // Hey! We're outside the scroll window somehow. Remove this
                // component
                if (rowCell < info.getOriginRow()
                        || rowCell > info.getOriginRow()
                                + info.getFetchWindowRows() - 1
                        || columnCell < info.getOriginColumn()
                        || columnCell > info.getOriginColumn()
                                + info.getFetchWindowColumns() - 1) {
                    // unregistered can only be set in this branch, where info is non-null, so the
                    // window move below can use info.
                    unregistered = true;
                    changeRegistry.unregisterComponent(cell);
                }
            }
            // A pending scroll target is handled once: scrollTo(null) clears it, then a client
            // scroll command is always sent for the cell.
            if (grid.isScrollToCell(cell)) {
                grid.scrollTo(null);
                // When the target cell fell outside the fetched window, the grid scroll position
                // moves onto the cell. The grid is then marked changed so the new window gets
                // rendered.
                if (unregistered) {
                    // Our window has moved!
                    grid.setHorizontalScrollPosition(info
                            .mapViewToModelColumn(columnCell));
                    // columnCell and rowCell hold the view coordinates computed above. They are
                    // mapped back to model positions here.
                    grid.setVerticalScrollPosition(info
                            .mapViewToModelRow(rowCell));
                    // A ModelException from changed() is swallowed, and the scroll command is
                    // still sent.
                    try {
                        // Make sure we do the render
                        grid.changed();
                    } catch (ModelException mEx) {
                        // ignored
                    }
                }
                // Send a scrollToCell JS command
                addScrollToCellClientCommand(grid, cell);
            }
        }
    }

    /**
     * Builds a scrollToCell client command and sends it to the client
     */
    private void addScrollToCellClientCommand(Grid grid, GridCell cell) {
        // The command has the form name.scrollGrid( 'topUID','gridUID','cellUID'); with the name
        // of the top-level container as the receiver.
        StringBuffer clientCommand = new StringBuffer(300);
        ComponentContainer topLevel = grid.getOuterContainer();

        clientCommand.append(topLevel.getTopLevelContainer().getName());
        clientCommand.append(".scrollGrid( '");
        clientCommand.append(topLevel.getUID());
        clientCommand.append("','");
        clientCommand.append(grid.getUID());
        clientCommand.append("','");
        clientCommand.append(cell.getUID());
        clientCommand.append("');");
        try {
            // A failure to send is swallowed, so the server side keeps the scroll state set above.
            topLevel.getDispatcher().sendClientCommand(
                    clientCommand.toString());
        } catch (ModelException mEx) {
            // ignore
        }

    }

    /**
     * Gets the View object associated with a specific Model instance
     */
    public static AbstractView getView(Component model) {
        // Looks up the runtime class of the model, not its declared type.
        return getView(model.getClass());
    }

    /**
     * Gets the View object associated with a particular Model
     * implementation
     */
    public static AbstractView getView(Class clazz) {

        // get the view instance
        AbstractView view = (AbstractView) modelToView.get(clazz);

        // ascend if necessary
        while (view == null) {
            // Walks up the superclasses until one has a registered view. Interfaces are never
            // consulted.
            clazz = clazz.getSuperclass();
            if (clazz == null)
                break;

            view = (AbstractView) modelToView.get(clazz);
        }
        // A class with no registered ancestor falls back to the Component view.
        if (view==null)
        {  view=(AbstractView) modelToView.get(Component.class);
        }
       
        return view;
    }

    public SoapResponse handleRPC(SoapRequest request,
            ComponentContainer model, boolean isRequestIgnored,
            BloxSession session) throws Exception {

        // if this request is to be ignored, return an empty response
        if (isRequestIgnored)
            return new SoapResponse();

        // get the Method object
        SoapRequest.Method method = request.getMethod();

        // get the method name
        String methodName = method.getMethodName();

        // get the designated component
        Component component = null;

        // The first parameter names the target. It is read as a numeric UID first and as a name if
        // it does not parse as an integer.
        try {
            // try to get an integer out of the first parameter
            int targetComponent = Integer.parseInt(method.getParameter(0)
                    .toString());
            component = searchForComponent(model, targetComponent);
        } catch (NumberFormatException e) {
            // otherwise look the component up by the first parameter's text
            component = searchForComponent(model, method.getParameter(0)
                    .toString());
        }

        // An unknown target fails with model error -13388, reporting the first parameter and the
        // method name.
        if (component == null) {
            throw new ModelException(-13388,
                    new Object[] { method.getParameter(0).toString(),
                            methodName });
        }

        // Get the view for the component
        AbstractView view = getView(component);

        // assemble the parameters
        ArrayList parameters = new ArrayList();

        // Each named parameter shifts down one slot. With arguments arg1..arg3, arg2's value moves
        // to arg1 and arg3's to arg2, and arg3 then receives the component.
        MutableString val = new MutableString(50);
        String lastNamedParameter = "arg1";
        // The loop starts at 1 because parameter 0 was the target identifier. With a single
        // parameter the loop does not run and arg1 gets the component.
        for (int i = 1; i < method.getParameterCount(); i++) {
            val.clear();
            val.append("arg");
            val.append(i + 1);
            String nextParameterName = val.toString();
            Object parameter = method.getParameter(nextParameterName);
            method.setParameter(lastNamedParameter, parameter);
            parameters.add(parameter);
            lastNamedParameter = nextParameterName;
        }

        // stash the component as last parameter though
        // it will not be fully resolved
        method.setParameter(lastNamedParameter, component);
        // The component is always the final positional argument passed to the view method.
        parameters.add(component);

        // assemble the response
        SoapResponse response = new SoapResponse();
        // The method is invoked on the shared view instance for the component's class, not on a
        // per-component object.
        Object result = RenderManager.invokeMethod(view, methodName, parameters,
                session);

        // set the response
        response.setMethodResponse(methodName, result);

        // return response
        return response;
    }
}
