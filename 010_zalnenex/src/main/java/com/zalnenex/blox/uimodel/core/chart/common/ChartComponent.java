package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.RightClickMenu;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.event.MethodInvocationCache;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.RightClickEvent;

import java.io.Serializable;

/**
 * This class is a superclass for chart components.  A chart component is an object
 * such as a Series, Axis, or DataPoint, that can be attached to a Chart.
 * Every ChartComponent stores a reference to the chart, right-click menu, and UID.
 * 
 */
public class ChartComponent implements Cloneable, Serializable {

    /**
     * The lock makes the counter increment atomic, so two components created at once never get the
     * same UID. The int wraps after 2147483647 ids.
     */
    private static int getNextUID() {
        synchronized (uidPoolSynchObject) {
            return uidPool++;
        }
    }

    private static Object uidPoolSynchObject = new Object();

    private static int uidPool = 1;

    protected int uid;
    protected Chart chart = null;
    protected Menu rightClickMenu = null;

    private MethodInvocationCache eventMethodCache = null;

    private Object userObject;
    
    /**
     * Clones this chart component.
     *
     * @return the cloned chart component
     */
    public Object clone() throws CloneNotSupportedException {

        // A clone gets a fresh UID, because equals and hashCode use the UID; keeping the old one
        // would make clone and original equal.
        ChartComponent clone = (ChartComponent) super.clone();
        clone.uid = getNextUID();
        // A clone is attached to no chart and must be set on one again.
        clone.chart = null; //user has to put it in again, to appropriate chart
        // The cache is tied to the original instance, so the clone builds its own on first event.
        clone.eventMethodCache = null;
        // The menu is shared with the original, not copied.
        clone.rightClickMenu = this.rightClickMenu;
        return clone;
    }

    /**
     * Constructor for ChartComponent.
     */
    public ChartComponent() {
        this.uid = getNextUID();
    }

    /**
     * Returns the chartComponent's unique ID.
     * UIDs are taken from a shared, synchronized counter, so every
     * chart component created in this class loader gets a distinct value.
     * 
     * @return unique ID for this chartComponent
     */
    public int getUID() {
        return uid;
    }

    /**
     * Sets the chart this chartComponent is attached to.
     * 
     */
    public void setChart(Chart chart) {
        // If we are removing this chartComponent from the same chart, then
        // ignore it.
        if (this.chart != null && this.chart != chart) {
            try {
            	// Let the previous chart know that this component is no longer part of it
                this.chart.unregisterChartComponent(this);
            }
            catch (Exception ex) {}
        }
        this.chart = chart;
    }

    /**
     * Returns the chart this chartComponent is attached to.
     * 
     * @return Returns the chart.
     */
    public Chart getChart() {
        return this.chart;
    }

    /**
     * Returns the right click menu that will be shown when the user
     * right clicks on this chart component.
     * 
     */
    public Menu getRightClickMenu() {
        return rightClickMenu;
    }

    /**
     * Sets the right click menu that will be shown when the user
     * right clicks on this chart component.
     *
     * @param menu right click menu to set
     */
    public void setRightClickMenu(Menu menu) {
        rightClickMenu = menu;
    }

    /**
     * Dispatch an event to the chartComponent to allow it to respond to the
     * user.  If the event is haneled by the chartComponent, true
     * should be returned.  If not, then false should be returned.
     *
     *
     * @param modelEvent
     * @return boolean
     * @throws Exception
     */
    public boolean handleEvent (ModelEvent modelEvent) throws Exception {
        if (eventMethodCache == null) {
            eventMethodCache = new MethodInvocationCache(this);
        }
        // Dispatches by event name to a handler method found through the cache; only a Boolean
        // true result counts as handled.
        Object result = eventMethodCache.invoke("handle", modelEvent.getEventName(), modelEvent, modelEvent.getClass());

        if ((result instanceof Boolean) &&
            ((Boolean)result).booleanValue() == true) {
            return true;
        }

        return false;
    }

    public boolean handleRightClickEvent(RightClickEvent event) throws Exception {
        if (getRightClickMenu() != null) {
            // Throws NullPointerException if a menu is set but the component has no chart. Always
            // returns false so the event keeps being handled elsewhere.
            chart.getDispatcher().setAttachedRightClickMenu(new RightClickMenu(chart, this.getRightClickMenu()));
        }
        return false;
    }

    /**
     * Identity is by UID alone, so components of different types with equal UIDs would be equal.
     */
    public boolean equals (Object o) {
        if (!(o instanceof ChartComponent)) {
            return false;
        }
        ChartComponent c = (ChartComponent) o;
        return this.getUID() == c.getUID();
    }

    public int hashCode () {
        return this.getUID();
    }

    /**
     * Gets an arbitrary user object associated with this chart component.
     *
     * @return an arbitrary user object associated with this chart component.
     */
    public Object getUserObject() {
    	return userObject;
    }
    
    /**
     * Sets an arbitrary user object associated with this chart component.
     *
     * @param userObject an arbitrary user object associated with this chart component.
     */
    public void setUserObject(Object userObject) {
    	this.userObject = userObject;
    }
    
}
