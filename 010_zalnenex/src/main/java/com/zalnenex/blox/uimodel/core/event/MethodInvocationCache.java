/*
 * Looks up public methods by reflection, named from a prefix plus a capitalised verb, and invokes
 * them. Each lookup outcome is cached in this map so later calls skip reflection: the Method when
 * found, or a sentinel when not. The two-context-free overloads use the target given at
 * construction, which stays null when the cache is built from a Class. `dispatchEvent` uses
 * `invoke` to call "handle" methods for an event's class chain, stopping at the first one that
 * exists.
 */
package com.zalnenex.blox.uimodel.core.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Caches reflective method lookups on a target class and invokes them.
 */
public class MethodInvocationCache extends HashMap {
    private static final Class[] NOARGS     = {};
    /**
     * Returned instead of null when a found method returns null or is void. A null result from
     * `invoke` therefore always means no call was made.
     */
    public static final Object[] NORESULT   = {};
    /**
     * Cached for a failed lookup so repeated misses return null without calling `getMethod` again.
     */
    private static final Object NO_METHOD   = new Object();

    private Object target;
    private Class targetClass;

    /**
     * `target` stays null, so callers must pass the context explicitly to the longer overloads.
     */
    public MethodInvocationCache (Class clazz) {
        this.targetClass = clazz;
    }

    public MethodInvocationCache (Object object) {
        this.target = object;
        this.targetClass = object.getClass();
    }

    public Object getTarget () {
        return target;
    }

    public Object invoke (String prefix, String verb, Object argument, Class argumentType)
        throws Exception
    {
        return invoke (target, prefix, verb, argument, argumentType);
    }

    public Object invoke (String prefix, String verb)
        throws Exception
    {
        return invoke (target, prefix, verb, null, null);
    }

    public boolean dispatchEvent (ModelEvent me)
        throws Exception
    {
        return dispatchEvent (target, me);
    }

    /**
     * Invoke a method on the target object.
     * Optionally pass a single argument.
     */
    public Object invoke (Object context, String prefix, String verb, Object argument, Class argumentType)
        throws Exception
    {
        if (verb == null || verb.length() == 0) {
            return null;
        }

        // The key combines prefix, verb and the argument type's full name. For example, "handle",
        // "SelectedEvent" and the `SelectedEvent` class give
        // "handleSelectedEventcom.zalnenex.blox.uimodel.core.event.SelectedEvent".
        StringBuffer buffer = new StringBuffer (200);
        buffer.append (prefix);
        buffer.append (verb);
        if (argumentType != null) {
            buffer.append (argumentType.getName());
        }
        String cacheKey = buffer.toString();

        Object method = null;

        // Is the method in the cache?
        method = get (cacheKey);

        // Not looked up yet: find it and remember the outcome.
        if (method == null) {
            // Capitalises only the first character of the verb, so prefix "handle" with verb
            // "resize" looks up "handleResize".
            String methodName = prefix + Character.toUpperCase (verb.charAt (0)) + verb.substring (1);

            Class[] arguments;
            try {
                // The parameter list depends on whether `argument` is null. When it is null, a
                // no-argument method is sought even if `argumentType` was given.
                if (argument == null) {
                    arguments = NOARGS;
                }
                else {
                    arguments = new Class[1];
                    arguments[0] = argumentType;
                }
                // `getMethod` matches public methods, including inherited ones, by exact parameter
                // types. A handler must therefore declare exactly the class passed in.
                method = targetClass.getMethod (methodName, arguments);
        		((Method)method).setAccessible(true);
                put (cacheKey, method);
            }
            catch (NoSuchMethodException mnfe) {
                // Only `NoSuchMethodException` is cached as a miss. Any other exception from the
                // lookup propagates.
                put (cacheKey, NO_METHOD);
                return null;
            }
        }
        else if (!(method instanceof Method)) {
            return null;
        }

        Object result = null;
        try {
            if (argument != null) {
                Object[] args = new Object[1];
                args[0] = argument;
                result = ((Method)method).invoke (context, args);
            }
            else {
                result = ((Method)method).invoke (context, NOARGS);
            }
        }
        catch (InvocationTargetException ite) {
            // Unwraps exceptions thrown inside the invoked method so callers see the original.
            // Non-Exception throwables stay wrapped.
            if (ite.getTargetException() instanceof Exception) {
                throw (Exception) ite.getTargetException();
            }
            else {
                throw ite;
            }
        }

        return result == null ? NORESULT : result;
    }

    /**
     * Invoke the first handle method found for the event's class hierarchy.
     * Returns true only if that handler returned Boolean.TRUE.
     */
    public boolean dispatchEvent (Object context, ModelEvent me)
        throws Exception
    {
        // Ordered from the concrete event class up to, but excluding, Event.
        EventClassEntry[] eventArray = me.getEventClasses();
        for (int i=0; i < eventArray.length; i++) {
		    Object result = invoke (context, "handle", eventArray[i].getName(), me, eventArray[i].getClazz());
            // The first method that exists ends the walk, even if it returned false. For example,
            // a `SelectedEvent` dispatched to a handler with only `handleModelEvent` misses
            // "handleSelectedEvent", then calls `handleModelEvent`. It returns true only if that
            // call yields `Boolean.TRUE`.
            if (result != null) {
                me.setHandlerFound (true);
                if (result instanceof Boolean && ((Boolean)result).booleanValue()) {
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
