/*
 * Keeps a list of event listeners without duplicates and calls a named method on them by
 * reflection. notifyEventListeners first resolves the method on the given listener type from the
 * runtime classes of the arguments. It then invokes that method on each registered listener
 * assignable to that type, using a snapshot from getListeners. getMethod tries an exact public
 * lookup, then a cache, then an exact scan, then a name-and-count match; the scan results go into
 * a static cache shared by all instances.
 */
package com.zalnenex.util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for managing listeners and invoking events on those listeners.
 */
public class ListenerList {
    /**
     * Created on first addListener, so every reader checks for null.
     */
    private ArrayList listeners;
    
    public synchronized void addListener(EventListener l) {
        if (listeners==null) listeners = new ArrayList();
        // The contains check, which uses equals, keeps each listener in the list at most once.
        if (!listeners.contains(l)) listeners.add(l);
    }
    public synchronized void removeListener(EventListener l) {
        if (listeners==null) return;
        if (listeners.contains(l)) listeners.remove(l);
    }
    public void clear() {
        if (listeners!=null)
            listeners.clear();
    }
    public boolean  contains(EventListener l) {
        if (listeners==null) return false;
        return listeners.contains(l);
    }
    
    public EventListener[] getListeners(Class listenerClass) {
        if (listeners!=null && !listeners.isEmpty()) {
            final ArrayList al;
            // Copying into a new array while holding the list's monitor means the result is not
            // changed by later adds or removes.
            synchronized(listeners) {
                EventListener[] lsnr = (EventListener[])listeners.toArray(new EventListener[listeners.size()]);
                al = new ArrayList();
                for (int i=0; i<lsnr.length; i++) {
                    EventListener l = lsnr[i];
                    // A listener whose class implements a subtype of listenerClass is included
                    // too.
                    if (listenerClass.isAssignableFrom(l.getClass())) {
                        al.add(l);
                    }
                }
            }
            // The runtime component type is listenerClass, so callers can cast the result to an
            // array of that listener type.
            final EventListener[] result = (EventListener[])Array.newInstance(listenerClass, al.size());
            al.toArray(result);
            return result;
        }
        return (EventListener[])Array.newInstance(listenerClass, 0);
    }


    public int size() {
        return (listeners==null) ? 0 : listeners.size();
    }
    
    public void notifyEventListeners( Class blxEventClass,
				      String methodName, 
				      EventObject evt ) 
    {
	notifyEventListeners( blxEventClass, methodName, new Object[] {evt} );
    }
    public void notifyEventListeners( Class blxEventClass,
				      String methodName, 
				      Object[] args ) 
    {
	// The method is resolved before any listener is called, so an unknown name throws and no
	// listener is notified.
	final Method method = getMethod(blxEventClass, methodName, args);
	if (method==null) throw new IllegalArgumentException("Cannot find method "+methodName+" in class "+blxEventClass);
	
        final EventListener[] listeners = getListeners(blxEventClass);
        for (int i=0; i<listeners.length; i++) {
            final EventListener listener = listeners[i];
            try {
                method.invoke(listener, args);
            } catch (Exception e) {
                // a failing listener must not stop the others
            }
        }
    }
    
    public static Method getMethod(Class onClass, String name, Object[] parms) {
        // A null argument throws NullPointerException here. An argument whose class is a subclass
        // of the declared parameter type fails the exact lookup and is found by the later scans.
        final Class[] types = new Class[parms.length];
        for (int i=0; i<types.length; i++)
            types[i] = parms[i].getClass();
        try {
	    // Try the public api first
            final Method m = onClass.getMethod(name, types);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException nsme) {
            //  parms are not an exact match.
	    //  Check to see if we've cached an earlier match
            Method cachedMethod = getCachedMethod(onClass,name);
	    // The cache is keyed by name only, so a cached method is reused only when its parameter
	    // types equal the argument classes.
	    if (cachedMethod != null && Arrays.equals(cachedMethod.getParameterTypes(),types))
		// The cached method's parms are a match
		return cachedMethod;

	    Method[] methods = onClass.getMethods();
            for (int i=0; i<methods.length; i++) {
                if (methods[i].getName().equals(name) &&
                    methods[i].getParameterTypes().length == parms.length &&
                    Arrays.equals(methods[i].getParameterTypes(), types)) {
                    //  we've found it!
		    //  Cache the method first
		    cacheMethod(onClass,methods[i]);
                    return methods[i];
                }
            }
	    //  No exact match found.  Let's work with a 'close' match
            for (int i=0; i<methods.length; i++) {
                if (methods[i].getName().equals(name) &&
                    methods[i].getParameterTypes().length==parms.length) {
		    //  we've found a method that matches in name and number of parms
		    //  Cache the method first
		    cacheMethod(onClass,methods[i]);
                    return methods[i];
                }
            }
	    //  No joy so far
	    return null;
           
        }
    }

    /**
     * Maps each class to a map from method name to Method, created on the first cacheMethod call.
     */
    private static Map methodCache = null;

    private static void cacheMethod(Class c, Method m) {
	// Cache the method
        if (methodCache == null)
            methodCache = new HashMap();

        Map cMap = (Map)methodCache.get(c);
        if (cMap == null) {
            cMap = new HashMap();
            methodCache.put(c,cMap);
        }
        // A later method of the same name replaces the earlier entry for that class.
        cMap.put(m.getName(),m);
	m.setAccessible(true);
    }

    private static Method getCachedMethod(Class c, String name) {
	// Look up a cached method by class and method name
	if (methodCache == null)
            return null;
        else {
	    Map cMap = (Map)methodCache.get(c);
	    if (cMap == null)
                return null;
            else
		return (Method)cMap.get(name);
        }

    }
} // class
