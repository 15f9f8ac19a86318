package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.ChartBrixController;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.internal.chart.ChartAxisSource;

/** 
 * Fired when a chartDataAction on the client side invoked.
 * @see ChartDataActionEvent#getActionHandler
 */ 
public class ChartDataActionEvent extends ModelEvent {

	/**
	 * Stays null for events built without a handler. The action getters below then throw
	 * NullPointerException.
	 */
	private ChartBrixController.ChartDataActionHandler actionHandler = null;
    private ChartComponent chartComponent;
    private ChartAxisSource[] chartAxisSource;

	/**
	 * Constructs a new event for specified event ID.
	 */
	public ChartDataActionEvent(int id) {
		super(id);
	}
	
	/**
	 * Constructs a new event for specified component.
	 * @param comp  the component that is the source of the event
	 */
	public ChartDataActionEvent(Component comp) {
		super(comp);
	}

	/**
	 * Constructor to use when creating an event to add to a model.
	 * The events will be fired rather than added.
	 */
	public ChartDataActionEvent(int id, ChartComponent chartComp, ChartAxisSource[] chartAxisSource, ChartBrixController.ChartDataActionHandler handler) {
		super(id);
		this.chartComponent = chartComp;
		this.actionHandler = handler;
	    // The array is stored as given, so later changes to it by the caller are seen through this
	    // event.
	    this.chartAxisSource = chartAxisSource;
	}
	
	/**
	 * Constructor to use when creating an event to add to a model.
	 * The events will be fired rather than added.
	 */
	public ChartDataActionEvent(Component comp, ChartComponent chartComp, ChartAxisSource[] chartAxisSource, ChartBrixController.ChartDataActionHandler handler) {
		super(comp);
		this.chartComponent = chartComp;
		this.actionHandler = handler;
	    this.chartAxisSource = chartAxisSource;
	}

	public ChartComponent getChartComponent() {
		return this.chartComponent;
	}

    public void setChartComponent(ChartComponent chartComponent) {
        this.chartComponent = chartComponent;
    }
	/**
	 * Returns the ChartDataActionHandler which is associated with the chartDataAction
	 * on the client side that fired the event.
	 *
	 * @return  ChartDataActionHandler
	 */  
	public ChartBrixController.ChartDataActionHandler getActionHandler() {
		return this.actionHandler;
	}

	public String getActionName() {
		// Requires a handler, so this is valid only for events built with the four-argument
		// constructors.
		return this.actionHandler.getActionName();
	}

	public boolean getLeafMembersAllowed() {
		return this.actionHandler.allowLeafMembers();
	}

	public String getActionDescription() {
		return this.actionHandler.getDescription();
	}


	public ChartAxisSource[] getChartAxisSource() {
		return chartAxisSource;
	}

	public void setChartAxisSource(ChartAxisSource[] chartAxisSource) {
		this.chartAxisSource = chartAxisSource;
	}

}
