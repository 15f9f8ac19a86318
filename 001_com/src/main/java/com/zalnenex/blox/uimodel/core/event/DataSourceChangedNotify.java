/*
 * Model event for a data source change, built from either an event type or a source component.
 */
package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

public class DataSourceChangedNotify extends ModelEvent {
    public DataSourceChangedNotify(int eventType) {
        super(eventType);
    }
    
    public DataSourceChangedNotify(Component source) {
        super(source);
    }
}
