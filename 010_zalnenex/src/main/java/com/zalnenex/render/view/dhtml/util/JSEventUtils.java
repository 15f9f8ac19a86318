package com.zalnenex.render.view.dhtml.util;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * This class specifies JavaScript functions that will be called
 * when events are triggered for components.
 */
public class JSEventUtils {

	private static final String RIGHT_CLICK = "RightClickEvent";

	private static final String SELECTION_CHANGED = "SelectionChangedEvent";

	private static final String CONTENTS_CHANGED = "ContentsChangedEvent";

	private static final String SELECTED = "SelectedEvent";

	private static final String UNSELECTED = "UnselectedEvent";

	private static final String DOUBLE_CLICK = "DoubleClickEvent";

	private static final String CLICK = "ClickEvent";
	
	private static final String RIGHT_CLICK_FOR_CHART = "ChartRightClickEvent";

	private static final String DOUBLE_CLICK_FOR_CHART = "ChartDoubleClickEvent";

	private static final String SELECTED_FOR_CHART = "ChartSelectedEvent";

	private static final String SELECTION_CHANGED_FOR_CHART = "ChartSelectionChangedEvent";

	/**
	 * Additional arguments passing the JavaScript event object to the handler.
	 */
	private static final String[] EVENT = { "event" };

	/**
	 * creates: <code>_ce(callback, this, busyAfterEvent, event)</code> for a <code>ClickEvent</code>
	 */
	public static String makeClickEvent(String callback, Component component){
		// A null last argument means only ",event" follows the busy flag.
		return makeJSEventCall(CLICK, callback, component.isSetBusyAfterEvent(), null);
	}

	/**
	 * creates: <code>_dce(callback, this, busyAfterEvent, event)</code> for a <code>DoubleClickEvent</code>
	 */
	public static String makeDoubleClickEvent(String callback, Component component){
		return makeJSEventCall(DOUBLE_CLICK, callback, component.isSetBusyAfterEvent(), null);
	}

	/**
	 * creates: <code>_ue(callback, this, busyAfterEvent, event)</code> for an <code>UnselectedEvent</code>
	 */
	public static String makeUnselectedEvent(String callback, Component component){
		return makeJSEventCall(UNSELECTED, callback, component.isSetBusyAfterEvent(), null);
	}

	/**
	 * creates: <code>_se(callback, this, busyAfterEvent, event)</code> for a <code>SelectedEvent</code>
	 */
	public static String makeSelectedEvent(String callback, Component component){
		return makeJSEventCall(SELECTED, callback, component.isSetBusyAfterEvent(), null);
	}

	/**
	 * creates: <code>_cce(callback, this, busyAfterEvent, value, event)</code> for a <code>ContentsChangedEvent</code>
	 */
	public static String makeContentsChangedEvent(String callback, Component component, String value){
		return makeJSEventCall(CONTENTS_CHANGED, callback, component.isSetBusyAfterEvent(), new String[] { value });
	}

	/**
	 * creates: <code>_sce(callback, this, busyAfterEvent, value, event)</code> for a <code>SelectionChangedEvent</code>
	 */
	public static String makeSelectionChangedEvent(String callback, Component component, String value){
		return makeJSEventCall(SELECTION_CHANGED, callback, component.isSetBusyAfterEvent(), new String[] { value });
	}

	/**
	 * creates: <code>_rce(callback, this, 0, event)</code> for a <code>RightClickEvent</code>
	 */
	public static String makeRightClickEvent(String callback, Component component){
		// Right clicks always pass busy flag 0, whatever the component's setting.
		return makeJSEventCall(RIGHT_CLICK, callback, false, null );
	}
	

	/**
	 * creates: <code>_cse(callback, this, 0, event, event)</code> for a <code>ChartSelectedEvent</code>
	 */
	public static String makeSelectedEventForChart(String callback, Component component){
		// The EVENT array adds an "event" argument before the trailing ",event", so chart calls
		// pass the event object twice.
		return makeJSEventCall(SELECTED_FOR_CHART, callback, false, EVENT);
	}

	/**
	 * creates: <code>_cdce(callback, this, busyAfterEvent, event, event)</code> for a <code>ChartDoubleClickEvent</code>
	 */
	public static String makeDoubleClickEventForChart(String callback, Component component){
		return makeJSEventCall(DOUBLE_CLICK_FOR_CHART, callback, component.isSetBusyAfterEvent(), EVENT);
	}

	/**
	 * creates: <code>_crce(callback, this, 0, event, event)</code> for a <code>ChartRightClickEvent</code>
	 */
	public static String makeRightClickEventForChart(String callback, Component component){
		return makeJSEventCall(RIGHT_CLICK_FOR_CHART, callback, false, EVENT );
	}

	/**
	 * Builds handler text such as "_ce('cb',this,1,event);". An unrecognised eventType gets no
	 * function name prefix and so produces malformed text.
	 */
	private static String makeJSEventCall(final String eventType, final String callback, final boolean isBusyAfterEvent, final String[] additionalParameters ){

		final StringBuffer submitStr = new StringBuffer(200);
		if( eventType.equals( CLICK ) ){
			submitStr.append("_ce(");
		}else if( eventType.equals( DOUBLE_CLICK ) ){
			submitStr.append("_dce(");
		}else if( eventType.equals( RIGHT_CLICK ) ){
			submitStr.append("_rce(");
		}else if( eventType.equals( UNSELECTED ) ){
			submitStr.append("_ue(");
		}else if( eventType.equals( SELECTED ) ){
			submitStr.append("_se(");
		}else if( eventType.equals( CONTENTS_CHANGED ) ){
			submitStr.append("_cce(");
		}else if( eventType.equals( SELECTION_CHANGED ) ){
			submitStr.append("_sce(");
		}else if( eventType.equals( DOUBLE_CLICK_FOR_CHART ) ){
			submitStr.append("_cdce(");
		}else if( eventType.equals( RIGHT_CLICK_FOR_CHART) ){
			submitStr.append("_crce(");
		}else if( eventType.equals( SELECTED_FOR_CHART) ){
			submitStr.append("_cse(");
		}
		// The callback is wrapped in single quotes without escaping, so a quote inside the
		// callback would end the JavaScript string early. A null callback is written as the
		// literal null.
		if( callback != null ){
			submitStr.append('\'');
			submitStr.append( callback );
			submitStr.append('\'');
		}else
			submitStr.append( "null");
		submitStr.append(",this,");
		submitStr.append( isBusyAfterEvent ? '1' : '0');
		if( additionalParameters != null ){
			for( int i=0; i < additionalParameters.length; i++){
				final String temp = additionalParameters[i];
				submitStr.append(',');
				// Additional parameters are appended unquoted, so they are inserted as raw
				// JavaScript expressions. A value of "abc" is emitted as a reference to abc, not
				// as a string.
				submitStr.append(temp);
			}
		}
		// Every generated call ends with the browser event argument.
		submitStr.append(",event");
		submitStr.append(");");
		// For right clicks, cancelling bubbling and returning false keeps the browser's context
		// menu from appearing.
		if( eventType.equals( RIGHT_CLICK ) || eventType.equals( RIGHT_CLICK_FOR_CHART ) ){
			/* On right click, the browser's context menu should not be popped up. */
			submitStr.append("event.cancelBubble=true;return false;");
		}
		return submitStr.toString();
	}
}
