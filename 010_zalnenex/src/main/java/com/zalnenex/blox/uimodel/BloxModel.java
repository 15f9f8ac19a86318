/*
 * Builds and maintains the top-level model of a Blox: a header container holding the main menu and
 * toolbars, and a body container holding grid, chart, page filter and data layout components, all
 * found by component name through searchForComponent. Selection events from grid or chart
 * components set the selected component, and menu enablement then follows that selection. Applying
 * a theme can move the body and header into new band containers built from the theme's layout
 * components. User model properties are stored through a PeerBasedController and pushed to
 * registered listeners; the model itself reacts by syncing toolbar visibility, accessibility
 * anchors and the window menu. Much behaviour depends on whether the controller is a
 * BloxController or PeerBasedController.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controlbar;
import com.zalnenex.blox.uimodel.core.ControlbarContainer;
import com.zalnenex.blox.uimodel.core.ControlbarContainerLayout;
import com.zalnenex.blox.uimodel.core.ControlbarItem;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.DropDownToolbarButton;
import com.zalnenex.blox.uimodel.core.GridLayout;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.zalnenex.blox.uimodel.core.Menubar;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.Toolbar;
import com.zalnenex.blox.uimodel.core.TopLevelContainer;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.SelectedEvent;
import com.zalnenex.blox.uimodel.core.event.UnselectedEvent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.internal.HistoryTracker;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.LayoutComponent;
import com.zalnenex.render.Theme;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;
import com.zalnenex.util.locale.DirectoryFactory;
import com.zalnenex.util.locale.ResourceFinder;
import com.zalnenex.util.locale.ResourceHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class BloxModel extends TopLevelContainer implements IUserModelPropertyChangeListener {

    /**
     * Shared template set through setBloxTemplate; getBloxTemplate never assigns it, so while it
     * is null every call builds a fresh template through the factory.
     */
    private static BloxModel bloxTemplate = null;

    /**
     * Action names of the data navigation buttons; their order sets the order of the rebuilt
     * entries in the data navigation drop-down, and any entry whose user object matches one of
     * them is treated as a navigation entry.
     */
    private static String[] dataNavigationButtonIDs = new String[]{"dataDrillDown",
            "dataDrillUp", "dataPivot", "dataShowOnly", "dataHide", "dataUnhideAll",
            "dataKeepOnly", "dataRemoveOnly", "dataExpandAll", "dataSwapAxes",
            "dataAdvancedShowBottomLevel", "dataAdvancedShowSiblings"};

    protected Theme currentlyAppliedTheme = null;
    
    // Specifies whether the theme is to alter Blox layout or not
    protected boolean applyThemeLayout = false;

    /**
     * Currently selected grid or chart component; only handleSelectedEvent sets it, and
     * getSelectedComponent drops it once it no longer belongs to this model.
     */
    protected Component selectedBrix = null;

    /**
     * Created lazily on the first listener registration, so null means no listener has ever been
     * added.
     */
    protected ArrayList userModelPropertyChangeListeners = null;

    /**
     * Property name to string value; the toolbar toggle items write keys of the form toolbar name
     * plus "Toggle", read back by adjustToolbarVisibility.
     */
    protected HashMap userModelProperties = new HashMap();

    /**
     * Cache for getWindowMenu; filled by the first lookup that finds a window menu under the main
     * menu.
     */
    private Menu windowMenu = null;

    // Cached help locale string
    protected String helpLocale = null;

    /**
     * The copy starts with no listeners, empty user properties, no selection and no applied theme;
     * fields not reset here keep whatever super.clone gives them.
     */
    public Object clone() throws CloneNotSupportedException {
        BloxModel result = (BloxModel) super.clone();
        result.userModelPropertyChangeListeners = null;
        result.userModelProperties = new HashMap();  // We don't clone userModelProperties
        result.userModelPropertyChangeListeners = null;
        result.selectedBrix = null;
        result.currentlyAppliedTheme = null;
        return result;
    }

    /**
     * Returns a standard Blox template.
     */
    public static synchronized BloxModel getBloxTemplate(Locale[] locales) throws ModelException {
        // A template set through setBloxTemplate is returned as is, and callers receive that
        // shared instance.
        if (bloxTemplate != null) {
            return bloxTemplate;
        }
        return BloxModelFactory.createTemplate(locales);
    }

    /**
     * Util API:  Copies the Blox Template into the passed in Blox.
     */
    protected static void copyBloxTemplate(BloxModel brix, Locale[] locales) throws ModelException {
        // Each top-level component of the template is cloned before being added, so the target
        // never shares component instances with the template.
        BloxModel bloxTemplate = getBloxTemplate(locales);

        for (Iterator i = bloxTemplate.iterator(); i.hasNext();) {
            Component comp = (Component) i.next();
            try {
                brix.add((Component) comp.clone());
            } catch (CloneNotSupportedException ignored) {
                // A component that refuses to clone stops the copy with a ModelException;
                // components added before it stay in the target.
                throw new ModelException(-13330,
                        null, ignored);
            }
        }

        brix.setHeight(bloxTemplate.getHeight());
        brix.setWidth(bloxTemplate.getWidth());
        brix.setThemeClass(bloxTemplate.getThemeClass());
        brix.setDirection(bloxTemplate.getDirection());
        // A style that cannot be cloned is skipped silently and the target keeps its own style.
        if (bloxTemplate.getStyle() != null) {
            try {
                brix.setStyle((Style) bloxTemplate.getStyle().clone());
            } catch (CloneNotSupportedException ignored) {
            }
        }
    }

    /**
     * Util API: Sets the Blox template.
     */

    public static void setBloxTemplate(BloxModel newTemplate) {
        bloxTemplate = newTemplate;
    }

    BloxModel getTemplate(Locale[] locales) throws ModelException {
        return getBloxTemplate(locales);
    }

    public Locale[] getLocales() {
        Controller controller = getController();
        // Locales come from the peer when the controller is peer-based; otherwise the container's
        // own locales are used.
        if (controller instanceof PeerBasedController) {
            return ((PeerBasedController) controller).getLocales();
        }
        else {
            return super.getLocales();
        }
    }

    public Locale getLocale() {
        // Takes the first locale only, so getLocales is expected to return at least one entry.
        return getLocales()[0];
    }

    /**
     * Returns the main menu, or null if none.
     */

    public Menubar getMainMenu() {
        // Null also when the component named "mainMenu" is absent.
        return (Menubar) searchForComponent("mainMenu");
    }

    /**
     * Sets the main menu.  If the current model has a
     * main menu, it is replaced; otherwise, the passed
     * in menubar is inserted.
     */

    public void setMainMenu(Menubar menu) throws ModelException {
        Menubar currentMenu = getMainMenu();
        if (menu != null) {
            // Renaming to "mainMenu" is what lets getMainMenu find the new menubar later.
            menu.setName("mainMenu");
            if (currentMenu != null) {
                // Replacing in the old menu's parent keeps the new menubar at the old one's
                // position.
                currentMenu.getParent().replace(currentMenu, menu);
            }
            else {
                // No existing menu: the menubar goes first in the header, and a header is created
                // and put at index 0 of this model if none exists.
                ControlbarContainer header = getHeader();
                if (header == null) {
                    header = new ControlbarContainer("headerContainer");
                    header.setLayout(new ControlbarContainerLayout());
                    insert(0, header);
                }
                header.insert(0, menu);
            }
        }
        else if (currentMenu != null) {
            // A null argument removes the current main menu; with no current menu nothing happens.
            currentMenu.delete();
        }
    }

    public ControlbarContainer getHeader() {
        return (ControlbarContainer) searchForComponent("headerContainer");
    }

    public ComponentContainer getBody() {
        return (ComponentContainer) searchForComponent("bodyContainer");
    }

    public Toolbar getStandardToolbar() {
        return (Toolbar) searchForComponent("standardToolbar");
    }

    public Toolbar getNavigateToolbar() {
        return (Toolbar) searchForComponent("navigationToolbar");
    }

    public void addToolbar(Toolbar toolbar) throws ModelException {
        ComponentContainer header = getHeader();
        // Assumes a header exists. The toolbar menu is rebuilt afterwards so the new toolbar gets
        // its own toggle item, and toolbar settings are reapplied to it.
        header.add(toolbar);
        populateToolbarMenu();
        updateToolbarSettings();
        header.changed();
    }

    public GridBrixModel getGrid() {
        // A selected grid takes precedence over the one named "gridBrix", so with several grids
        // the selected one is returned.
        Component component = getSelectedComponent();
        if (component instanceof GridBrixModel) return (GridBrixModel) component;
        return (GridBrixModel) searchForComponent("gridBrix");
    }

    protected void setGrid(GridBrixModel grid) throws ModelException {
        Grid currentGrid = getGrid();
        // An existing grid attached to a parent is replaced in place; otherwise the new grid is
        // appended to the body, which createBody makes if missing.
        if (currentGrid != null && currentGrid.getParent() != null) {
            currentGrid.getParent().replace(currentGrid, grid);
        }
        else {
            ComponentContainer body = createBody();
            if (body != null) {
                body.add(grid);
            }
        }
    }

    public ChartBrixModel getChart() {
        Component component = getSelectedComponent();
        if (component instanceof ChartBrixModel) return (ChartBrixModel) component;
        return (ChartBrixModel) searchForComponent("chartBrix");
    }

    protected void setChart(ChartBrixModel chart) throws ModelException {
        // Same pattern as setGrid: replace the current chart in its parent, or append to the body.
        ChartBrixModel currentChart = getChart();
        if (currentChart != null && currentChart.getParent() != null) {
            currentChart.getParent().replace(currentChart, chart);
        }
        else {
            ComponentContainer body = createBody();
            if (body != null) {
                body.add(chart);
            }
        }
    }

    public PageBrixModel getPageFilter() {
        return (PageBrixModel) searchForComponent("pageFilterBrix");
    }

    protected void setPageFilter(PageBrixModel page) throws ModelException {
        // Same replace-or-append pattern, keyed on the component named "pageFilterBrix".
        PageBrixModel currentPageFilter = getPageFilter();
        if (currentPageFilter != null && currentPageFilter.getParent() != null) {
            currentPageFilter.getParent().replace(currentPageFilter, page);
        }
        else {
            ComponentContainer body = createBody();
            if (body != null) {
                body.add(page);
            }
        }
    }

    public DataLayoutBrixModel getDataLayout() {
        return (DataLayoutBrixModel) searchForComponent("dataLayoutBrix");
    }

    protected void setDataLayout(DataLayoutBrixModel dataLayout) throws ModelException {
        // Same replace-or-append pattern, keyed on the component named "dataLayoutBrix".
        DataLayoutBrixModel currentDataLayout = getDataLayout();
        if (currentDataLayout != null && currentDataLayout.getParent() != null) {
            currentDataLayout.getParent().replace(currentDataLayout, dataLayout);
        }
        else {
            ComponentContainer body = createBody();
            if (body != null) {
                body.add(dataLayout);
            }
        }
    }

    protected ComponentContainer createBody() throws ModelException {
        // Returns the existing body if found; otherwise a factory-built body is appended to this
        // model, so repeated calls never add a second body.
        ComponentContainer body = getBody();
        if (body != null) {
            return body;
        }
        else {
            body = BloxModelFactory.createBody();
            add(body);
            return body;
        }
    }

    public Theme getAppliedTheme() {
        return currentlyAppliedTheme;
    }

    public boolean isApplyThemeLayout() {
        return applyThemeLayout;
    }

    public void setApplyThemeLayout(boolean applyThemeLayout) {
        this.applyThemeLayout = applyThemeLayout;
    }

    public boolean applyTheme(Theme theme) {
        // Reapplying the very same theme instance does nothing, so its layout is not rebuilt
        // twice; a different instance is always recorded. Returns true in every case.
        if (currentlyAppliedTheme != null && currentlyAppliedTheme == theme) {
            return true;
        }
        currentlyAppliedTheme = theme;
        if (applyThemeLayout) {
            applyThemeLayout(theme);
        }
        return true;
    }
    
    void applyThemeLayout(Theme theme) {
        // Each list entry is an array of layout components forming one band; each band becomes a
        // container named "themeBand" plus its index.
        ArrayList bands = theme.getLayoutComponents();
        
        // If theme is found, but no layout bands, then do not modify anything
        if (bands.size() == 0) {
            return;
        }
        
        // Detach content and header from their current location in Models
        ComponentContainer body = getBody();
        if (body != null) {
            // Body and header are detached first so they can be re-added inside the new band
            // containers.
            body.getParent().remove(body);
        }
        
        ComponentContainer header = getHeader();
        if (header != null) {
            header.getParent().remove(header);
        }
        
        // Clears band containers left empty by the detaching above, which keeps bands from piling
        // up when themes are applied again.
        removeEmptyThemeContainers();
        
        // Iteratively add layout bands returned from the theme
        // Band processing:
        //     Process content: add it to current container
        //     Process header:  check orientation and place it with setLayout
        try {
            for (int i = 0; i < bands.size(); i++) {
                LayoutComponent[] band = (LayoutComponent[]) bands.get(i);
                // A band that ends up holding neither body nor header is not added to the model.
                ComponentContainer container = new ComponentContainer("themeBand" + i);
                
                for (int j = 0; j < band.length; j++) {
                    LayoutComponent component = band[j];
                    switch (component.getId()) {
                    case 6: // content
                        if (body != null) {
                            container.add(body);
                            // The body fills its band: height and width are set to -100 and its
                            // vertical alignment to 1, and the band container gets the same size.
                            body.setHeight(-100);
                            body.setWidth(-100);
                            body.setValignment(1);
                            // Nulling body makes a second content entry, in this band or a later
                            // one, a no-op.
                            body = null;
                        }
                        container.setHeight(-100);
                        container.setWidth(-100);
                    break;
                    
                    case 1: // header
                        if (header != null) {
                            GridLayout contentLayout = null;
                            Menubar menubar = null;
                            
                            // Orientation 1 stacks the header vertically and lays its child
                            // containers out horizontally; any other value gives the reverse.
                            if (component.getOrientation() == 1) {
                                header.setLayout(new VerticalLayout());
                                contentLayout = new HorizontalLayout();
                            } else {
                                header.setLayout(new HorizontalLayout());
                                contentLayout = new VerticalLayout();
                            }
                            
                            // Only header children that are containers get the new child layout
                            // and vertical alignment 1; plain components are left alone.
                            for (Iterator it = header.iterator(); it.hasNext(); ) {
                                Component compo = (Component) it.next();
                                if (compo instanceof ComponentContainer) {
                                    ComponentContainer dataLayoutContainer = (ComponentContainer) compo;
                                    dataLayoutContainer.setLayout(contentLayout);
                                    compo.setValignment(1);
                                }
                            }

                            // Move the menubar within the header
                            menubar = (Menubar) header.findInContainer("mainMenu");
                            if (menubar != null) {
                                menubar.getParent().remove(menubar);
                                // The menubar moves to the front of the header unless the header
                                // is found in a later band at a later position; for example band 0
                                // or position 0 puts it first, while band 1, position 2 appends it
                                // last.
                                if (i != 0 && j != 0) {
                                    header.add(menubar);
                                } else {
                                    header.insert(0, menubar);
                                }
                            }
                            
                            header.setWidth(-100);
                            container.add(header);
                            // The band takes the header's visibility, so a hidden header also
                            // hides its band.
                            container.setVisible(header.isVisible());
                            container.setWidth(-100);
                            // Nulling header keeps a repeated header entry from moving it again.
                            header = null;
                        }
                        break;
                    }
                }
                
                if (container.size() > 0) {
                    // hardcode horizontal
                    container.setLayout(new HorizontalLayout());
                    // Band containers are appended in band order after the model's remaining
                    // children.
                    add(container);
                }
            }
            
        } catch (Exception ex) {
            // Any failure while building bands is sent as an error message rather than thrown, so
            // applyTheme still returns true.
            Message msg = new Message(Message.ERROR, "BloxModel", ex);
            msg.send();
        }

    }

    void removeEmptyThemeContainers() {
        // Walks from the last index down so that, when a child is deleted, the indices still to
        // visit are unchanged.
        for (int i = size(); i-- > 0;) {
            Component component = get(i);
            // Only containers whose name starts with "themeBand" and that have no children are
            // deleted.
            if (component instanceof ComponentContainer && component.getName() != null
                    && component.getName().startsWith("themeBand")) {
                ComponentContainer container = (ComponentContainer) component;
                if (container.size() == 0) {
                    component.delete();
                }
            }
        }
    }
    
    public void removeNamedActions(String[] actionArray) {
        ControlbarContainer header = getHeader();
        if (header != null) {
            // Every header child is cast to Controlbar, and each one removes the named items
            // itself.
            for (Iterator iterator = header.iterator(); iterator.hasNext();) {
                Controlbar bar = (Controlbar) iterator.next();
                bar.removeItems(actionArray);
            }
        }
    }
    

    public Component getSelectedComponent() {
        // A selection that has moved to another top-level container, or been detached, is dropped
        // here and null is returned.
        if (selectedBrix != null && selectedBrix.getTopLevelContainer() != this) {
            selectedBrix = null;
        }
        return selectedBrix;
    }

    public boolean handleSelectedEvent(SelectedEvent event) throws Exception {
        Component eventComponent = event.getComponent();
        // Only grid and chart components become the selection; other selected components pass
        // straight to the superclass.
        if (eventComponent instanceof GridBrixModel || eventComponent instanceof ChartBrixModel) {
            Component prevSelection = selectedBrix;
            // The new selection is stored before the previous component is told it is unselected,
            // so handleUnselectedEvent for the old component does not clear the new one.
            selectedBrix = eventComponent;
            if (prevSelection != null && prevSelection != eventComponent) {
                getDispatcher().dispatchEvent(new UnselectedEvent(prevSelection));
            }
            enableMenuItems();
        }
        return super.handleSelectedEvent(event);
    }

    public boolean handleUnselectedEvent(UnselectedEvent event) throws Exception {
        // Only the component that is currently selected clears the selection; events for other
        // components change nothing here.
        if (selectedBrix == event.getComponent()) {
            selectedBrix = null;
            enableMenuItems();
        }
        return super.handleUnselectedEvent(event);
    }

    protected void enableMenuItems() throws ModelException {
        Controller controller = getController();
        if (controller instanceof BloxController) {
            ((BloxController) controller).applyCommentsEnabled();
        }
        if (selectedBrix instanceof GridBrixModel) {
            // Assumes a selected grid has a GridBrixController and a selected chart a
            // ChartBrixController.
            GridBrixController gridController = (GridBrixController) selectedBrix.getController();
            gridController.enableMenuItems();
        }
        else if (selectedBrix instanceof ChartBrixModel) {
            ChartBrixController chartController = (ChartBrixController) selectedBrix.getController();
            chartController.enableMenuItems();
        }
        else if (controller instanceof BloxController) {
            ((BloxController) controller).enableMenuItems();
        }
    }

    public void populateToolbarMenu() throws ModelException {
        Menu menu = (Menu) searchForComponent("viewToolbarMenu");
        if (menu != null) {

            // The customize item is kept aside before the menu is cleared, since it is re-added at
            // the end.
            Component customize = menu.findInContainer("viewToolbarCustomize");
            menu.clear();

            boolean hasToolbar = false;
            Iterator i = searchForAllComponents(Toolbar.class).iterator();
            while (i.hasNext()) {
                Toolbar toolbar = (Toolbar) i.next();
                // The toggle item's name is the toolbar name plus "Toggle"; for example
                // "standardToolbar" yields "standardToolbarToggle", the same key used in user
                // model properties.
                String id = toolbar.getName() + "Toggle";
                MenuItem item = new MenuItem(id, toolbar.getTitle());
                try {
                    item.setController(new ToolbarToggleController(toolbar));
                } catch (Exception e) {}
                item.setCheckBox(true);
                item.setChecked(toolbar.isVisible());
                item.setDisabled(toolbar.isDisabled());

                menu.add(item);
                hasToolbar = true;
            }

            // The separator and customize entry are appended only when at least one toolbar was
            // listed; the separator copies the customize item's visibility.
            if (hasToolbar && customize != null) {
                MenuItem separator = MenuItem.separator();
                separator.setVisible(customize.isVisible());
                menu.add(separator);
                menu.add(customize);
            }

            menu.changed();   // Menu items were rebuilt.
        }
    }

    /**
     * Click handler for a toolbar toggle item: shows or hides the toolbar according to the item's
     * check state.
     */
    private class ToolbarToggleController extends Controller {
        private Toolbar toolbar;

        public ToolbarToggleController (Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        public boolean handleClickEvent(ClickEvent clickEvent) throws Exception {
            MenuItem menuItem = (MenuItem) clickEvent.getComponent();
            if (toolbar != null && menuItem != null) {
                toolbar.setVisible(menuItem.isChecked());
                toolbar.changed();
                // These two lines update the user model with toolbar visibility.
                menuItem.changed();
                // Stores the check state under the item name without notifying listeners, so
                // adjustToolbarVisibility is not run for this click.
                BloxModel.this.setUserModelProperty(menuItem.getName(), String.valueOf(menuItem.isChecked()), false);
            }
            return true;
        }
    }

    /**
     * Only a BloxController applies tooltip, rollover and text settings; with other controllers
     * nothing is applied.
     */
    public void updateToolbarSettings() throws ModelException {
        Controller controller = getController();
        if (controller instanceof BloxController) {
            ((BloxController) controller).applyToolTipsVisible();
            ((BloxController) controller).applyRolloverEnabled();
            ((BloxController) controller).applyTextVisible();
        }
    }

    public DropDownToolbarButton populateDataNavigationButton() throws ModelException  {
        ControlbarContainer header = getHeader();
        // Without a header there is nothing to rebuild and null is returned.
        if (header == null) return null;

        DropDownToolbarButton dropDownButton = (DropDownToolbarButton) header.searchForComponent("dataNavigateButton");
        if (dropDownButton != null) {
            ArrayList savedElements = new ArrayList();
            boolean found;
            // Each entry's title and user object are paired in a two-element array so they can be
            // added back after the clear.
            for (int j = 0; j < dropDownButton.size(); j++) {
                found = false;
                Object userObj = dropDownButton.getUserObject(j);
                if (userObj instanceof String) {
                    for (int i = 0; i < dataNavigationButtonIDs.length; i++) {
                        if (dataNavigationButtonIDs[i].equals(userObj)) {
                            found = true;
                            break;
                        }
                    }
                }
                // Keep the actual title and user object of entries that are not data navigation actions,
                // so they are appended again after the rebuilt navigation entries.
                if (found == false) {
                    Object[] arr = new Object[2];
                    arr[0] = dropDownButton.get(j);
                    arr[1] = userObj;
                    savedElements.add(arr);
                }
            }
            dropDownButton.clear();
            // Navigation entries are rebuilt in array order for each action that is a visible
            // ControlbarItem in the header; for example if only dataPivot and dataHide are visible
            // and a custom entry existed, the result is dataPivot, dataHide, then the custom
            // entry.
            for (int i = 0; i < dataNavigationButtonIDs.length; i++) {
                Component component = header.searchForComponent(dataNavigationButtonIDs[i]);
                if ((component instanceof ControlbarItem) && component.isVisible()) {
                    dropDownButton.add(component.getTitle(), component.getName());
                }
            }

            for (int j = 0; j < savedElements.size(); j++) {
                Object[] arr = (Object[]) savedElements.get(j);
                dropDownButton.add((String) arr[0], arr[1]);
            }
            // The button is hidden when it ends with no entries, and the first entry is selected.
            dropDownButton.setVisible(dropDownButton.size() > 0);
            dropDownButton.setSelected(0);
            dropDownButton.changed();
        }
        return dropDownButton;
    }

    public boolean isBusy() {
        // Busy if the superclass reports busy, or else if a peer-based controller does; any other
        // controller counts as not busy.
        if (super.isBusy()) {
            return true;
        }

        Controller controller = getController();
        if (controller instanceof PeerBasedController) {
            return ((PeerBasedController) controller).isBusy();
        }
        else {
            return false;
        }
    }

    public ClientLink getHelpLink(String topic) {
        // Returns null when no help URL is known for the topic.
        String helpURL = BloxUtils.getHelpURL(Server.getServer().getHelpRoot(), topic);
        if (helpURL == null) return null;

        int localeIndex = helpURL.indexOf("[locale]");
        if (localeIndex != -1) {
            // Locking on the model makes sure only one thread resolves and caches the help locale.
            synchronized(this) {
            if (helpLocale == null) {
                try {
                    // The directory is the install directory's "system" folder plus the URL text
                    // before the placeholder; for "help/[locale]/index.html" that is system/help,
                    // and a match for en_US gives "help/en_US/index.html".
                    File dir = new File(Server.getServer().getInstallDirectory()+"/system",
                            helpURL.substring(0,localeIndex));
                    DirectoryFactory factory = new DirectoryFactory(dir);
                    ResourceHandle handle = ResourceFinder.mapResource(getLocales(), factory);
                    // No resource matching the model's locales, or a handle without a file, gives
                    // no link and leaves the cache empty so a later call retries.
                    if (handle == null) return null;
                    File file = (File) handle.getResource();
                    if (file == null) return null;
                    helpLocale = handle.getLocale().toString();
                } catch (Exception e) {
                    new Message(Message.ERROR, "BloxModel", e).send();
                    return null;
                }
            }
            // Only the first placeholder in the URL is replaced.
            helpURL = helpURL.replaceFirst("\\[locale\\]", helpLocale);
            }
        }

        String windowName = null;
        Controller controller = getController();
        // A peer-based controller supplies the target window name; otherwise a fixed name is used.
        if (controller instanceof PeerBasedController)
            windowName = ((PeerBasedController) controller).getHelpFrame();
        else windowName = "ZalneNexHelp";

        URLFactory urlFactory = new URLFactory("ZalnenexServer", helpURL);
        Theme theme = getAppliedTheme();
        if (theme != null) {
            // The applied theme's name is passed as a "theme" URL parameter so help can match it.
            urlFactory.setParameter("theme", theme.getName());
        }
        return new ClientLink(urlFactory.toExternalForm(), windowName);
    }

    public void launchMemberFilter(int axis, int hierarchy) throws Exception {
        // Does nothing when a member filter dialog is already open or when the controller is not a
        // BloxController.
        if (findDialog("memberFilterDialog") == null &&
                getController() instanceof BloxController) {
            ((BloxController) getController()).launchMemberFilter(axis, hierarchy);
        }
    }

    public HistoryTracker getHistoryTracker() {
        // Null when there is no BloxController, so callers must handle a missing tracker.
        if (getController() instanceof BloxController) {
            return ((BloxController) getController()).getHistoryTracker();
        }
        return null;
    }

    public String getUserModelProperty(String name) {
        return (String) userModelProperties.get(name);
    }

    public void setUserModelProperty(String name, String value, boolean notifyListeners) {
        // Without a peer-based controller the call is ignored and the value is not kept.
        if (!(getController() instanceof PeerBasedController)) return;
        userModelProperties.put(name, value);

        ((PeerBasedController) getController()).storeUserModelProperties(userModelProperties);
        if (notifyListeners) {
            try {
                notifyUserModelPropertyListeners();
            } catch (Exception e) {
                // Listener failures are printed and not passed to the caller.
                e.printStackTrace();
            }
        }
    }

    void setUserModelProperties(HashMap properties) {
        // Replaces all properties and always notifies listeners, unlike setUserModelProperty.
        userModelProperties.clear();
        userModelProperties.putAll(properties);

        try {
            notifyUserModelPropertyListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String[] userModelPropertyNames() {
        // Names come in the HashMap's iteration order, which is not sorted or stable across
        // changes.
        String[] names = new String[userModelProperties.size()];
        Iterator iter = userModelProperties.keySet().iterator();
        int pos = 0;
        while (iter.hasNext()) {
            names[pos] = (String) iter.next();
            pos++;
        }
        return names;
    }

    public void addUserModelPropertyChangeListener(IUserModelPropertyChangeListener userModePropertyChangeListener) {
        if (userModelPropertyChangeListeners == null)
            userModelPropertyChangeListeners = new ArrayList();
        // The same listener added twice is stored twice and then notified twice.
        userModelPropertyChangeListeners.add(userModePropertyChangeListener);
    }

    public void removeUserModelPropertyChangeListener(IUserModelPropertyChangeListener userModePropertyChangeListener) {
        if (userModelPropertyChangeListeners != null)
            userModelPropertyChangeListeners.remove(userModePropertyChangeListener);
    }

    private void notifyUserModelPropertyListeners() throws Exception {
        // Listeners are called in registration order; the first exception stops the rest and
        // reaches the caller.
        if (userModelPropertyChangeListeners != null)
            for (int i = 0; i < userModelPropertyChangeListeners.size(); i++) {
                ((IUserModelPropertyChangeListener) userModelPropertyChangeListeners.get(i)).handleUserModelPropertyChange(this);
            }
    }

    /**
     * Called when the model is registered as its own listener; updates toolbars, then
     * accessibility anchors, then the window menu.
     */
    public void handleUserModelPropertyChange(BloxModel blox) throws Exception {
        adjustToolbarVisibility();
        setupAccessibilityAnchors(blox);
        enableWindowMenu();
    }

    boolean adjustToolbarVisibility() throws ModelException {
        ComponentContainer header = getHeader();
        if (header == null) {
            return false;
        }

        boolean headerVisible = true;
        // Toolbars can be visible only when the peer's resolved properties allow the toolbar;
        // other controllers leave this true.
        if (getController() instanceof BloxController) {
            headerVisible = ((BloxController) getController()).peer.getResolvedProperties().isToolbarVisible();
        }

        Menu menu = (Menu) header.searchForComponent("viewToolbarMenu");

        boolean changed = false;
        Iterator it = header.searchForAllComponents(Toolbar.class).iterator();
        while (it.hasNext()) {
            Toolbar toolbar = (Toolbar) it.next();
            String toolbarName = toolbar.getName() + "Toggle";
            // A missing property counts as visible and only the exact string "false" hides; for
            // example a property "FALSE" leaves the toolbar shown.
            boolean visible = headerVisible && (!"false".equals(getUserModelProperty(toolbarName)));
            if (visible != toolbar.isVisible()) {
                toolbar.setVisible(visible);
                if (menu != null) {
                    MenuItem item = (MenuItem) menu.searchForComponent(toolbarName);
                    // The toggle item is updated only when it is visible and its check state
                    // differs, which avoids needless change notices.
                    if (item != null && item.isVisible() && item.isChecked() != visible) {
                        item.setChecked(visible);
                        item.changed();
                    }
                }
                changed = true;
            }
        }
        
        // The header is marked changed once for all toolbar updates, and the return value says
        // whether any toolbar changed.
        if (changed) {
            header.changed();
        }
        
        return changed;
    }

    private void setupAccessibilityAnchors(BloxModel blox) {
        String screenReadersProp = getUserModelProperty("accessibility.screenReader");
        // Anchors are added only when the screen reader property is "true", ignoring case;
        // otherwise existing links are left alone.
        if (screenReadersProp != null && "true".equalsIgnoreCase(screenReadersProp)) {
            GridBrixModel gt = blox.getGrid();
            ChartBrixModel charts = blox.getChart();
            DataLayoutBrixModel dataLayout = blox.getDataLayout();
            if (gt != null) {
                addAccessibilityAnchor(gt, "GridBlox");
            }
            if (charts != null) {
                addAccessibilityAnchor(charts, "ChartBlox");
            }
            if (dataLayout != null) {
                addAccessibilityAnchor(dataLayout, "DataLayoutBlox");
            }
        }
    }

    /**
     * Sets a client link anchor with a unique name on the given blox component.
     * The function is called only if screen readers are enabled.
     *
     * @param component - the blox component (data layout / grid / chart).
     */
    private void addAccessibilityAnchor(ComponentContainer component, String bloxTitle) {
        String bloxUserObjectName = component.getName();
        // A component without a name falls back to its class name after the last dot, or the full
        // name if there is no dot.
        if (bloxUserObjectName == null) {
            String className = component.getClass().getName();
            if (className.indexOf(".") != -1) {
                bloxUserObjectName = className.substring(className.lastIndexOf(".") + 1);
            }
            else {
                bloxUserObjectName = className;
            }
        }
        StringBuffer clientPropertyName = new StringBuffer(16);
        clientPropertyName.append(bloxUserObjectName);
        // The UID is appended to make the name unique; for example a nameless GridBrixModel with
        // UID 42 yields "GridBrixModel42".
        clientPropertyName.append(component.getUID());
        String uniqueName = clientPropertyName.toString();
        String opening = bloxTitle + " ";
        component.setClientLink(new ClientLink(null, null, null, uniqueName, opening));
    }

    private void enableWindowMenu() throws ModelException {
        String windowMenuProp = getUserModelProperty("accessibility.windowMenu");
        // Visibility follows the property only when it is set and a window menu exists; any value
        // other than "true", ignoring case, hides the menu.
        if (getWindowMenu() != null && windowMenuProp != null) {
            boolean visible = "true".equalsIgnoreCase(windowMenuProp);
            // The menu is changed only when its visibility actually differs, avoiding a redundant
            // change notice.
            if (getWindowMenu().isVisible() != visible) {
                getWindowMenu().setVisible(visible);
                getWindowMenu().changed();
            }
        }
    }

    private Menu getWindowMenu() {
        // The first non-null result is kept in windowMenu and reused by later calls.
        if (windowMenu == null) {
            Menubar mainMenu = getMainMenu();
            if (mainMenu != null) {
                windowMenu = (Menu) mainMenu.searchForComponent("windowMenu");
            }
        }

        return windowMenu;
    }

    String getBloxHelpCode() {
        return null;
    }

}
