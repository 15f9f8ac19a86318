package com.zalnenex.blox.filter;

import java.util.EventListener;

/** 
 * EventFilter is an empty interface serving as the root of event filters.
 */
public interface EventFilter extends EventListener {
}
