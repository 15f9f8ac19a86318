/*
 * Renders a peer's blox model by handing it to a view driver chosen by the context's render type,
 * then optionally appends an HTML debug dump of model objects. Drivers are created by reflection
 * from the render type's view class name. They are cached in a static map keyed by render type
 * name, so every bridge and request of that type shares one driver. preRender applies the context
 * theme to the model before rendering. The debug dump uses an Object2XML built lazily per bridge,
 * with handlers that shorten or skip peers, servlet objects, event dispatchers, method caches and
 * components.
 */
package com.zalnenex.render;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.event.MethodInvocationCache;
import com.zalnenex.blox.uimodel.core.event.SimpleEventDispatcher;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.render.view.IViewDriver;
import com.zalnenex.util.Message;
import com.zalnenex.util.Object2XML;
import com.zalnenex.util.Object2XMLHandler;

import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class RenderToViewBridge extends RenderHandler {

    /**
     * Maps render type name to its driver instance; it is only read and written while holding its
     * own lock in getViewHandler.
     */
    static private HashMap registeredViewHandlers = new HashMap();

    /**
     * Built on the first generateXML call and reused afterwards; generateXML is synchronized, so
     * the setup runs at most once per bridge.
     */
    private Object2XML object2XML = null;

    public RenderToViewBridge(AbstractPeer peer) {
        super(peer);
    }

    public void render(RenderContext context, Writer out) throws RenderException {
        IViewDriver viewHandler;
        // The -13305 thrown for a null driver is caught by the catch below, so both a missing view
        // class and a reflection failure reach the caller as -13306 after the cause is logged.
        try {
            viewHandler = getViewHandler(context.getRenderType());

            if (viewHandler == null)
                throw new RenderException(-13305, new Object[] {context.getRenderType().getName()});

        } catch (Exception e) {
            new Message(Message.ERROR, "RenderToViewBridge", e).send();
            throw new RenderException(-13306, new Object[] {peer.getName(), context.getRenderType().getName()});
        }

        try {
            // Set before initialContents runs, so the flag stays set even if the driver then
            // throws.
            peer.setSentInitialRender(true);
            viewHandler.initialContents(context, out, peer.getBloxModel());
            if (context.getDebugOptions().isDebugModelEnabled()) { 
				String debugName = context.getDebugOptions().getDebugModelObjectName();
				// A debug name of "all", in any case, dumps the whole model; otherwise the named
				// component is searched for, and a null result prints the not-found message.
				Component searchForComponent = "all".equalsIgnoreCase(debugName) ? peer.getBloxModel() :  peer.getBloxModel().searchForComponent(debugName);
				out.write("<br><hr><pre style=\"font-family: arial; font-size: 10pt;\" nowrap>"); 
				// The debug name is HTML-escaped before it is written, because the dump is
				// embedded in the page markup.
				if (searchForComponent != null) 
					out.write(generateXML(searchForComponent, context.getDebugOptions().getDebugModelObjectDepth()));
				else  
					out.write("Cannot find model object '" + escapeHtml(debugName) + "'");
				out.write("</pre>");
			}
        } catch (Exception e) {
            // Any failure in the driver or the debug output is rethrown as -12002, with the
            // original exception kept as the cause.
            e.printStackTrace();
            throw new RenderException(-12002, new Object[] {peer.getName(), context.getRenderType().getName()}, e);
        }
    }

    public void preRender(RenderContext context, Writer out) throws Exception {
        super.preRender(context, out);
        // getTheme is null when the context was built without a request or its render type does
        // not use themes.
        context.getPeer().getBloxModel().applyTheme(context.getTheme());
    }

    /**
     * Replaces the five HTML-special characters with entities, so a<b becomes a&lt;b; null input
     * gives null, and the buffer reserves 16 extra chars for the growth.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuffer buffer = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': buffer.append("&amp;"); break;
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                case '"': buffer.append("&quot;"); break;
                case '\'': buffer.append("&#39;"); break;
                default: buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the cached driver for the type's name if present, and null only when no view class
     * name is configured. Otherwise it loads the class, calls its public no-argument constructor
     * and caches the result. Doing all of this under the lock means each type's driver is created
     * once, even with concurrent callers; class loading or cast errors propagate to the caller.
     */
    static public IViewDriver getViewHandler(RenderType renderType) throws Exception {

        synchronized (registeredViewHandlers) {
            IViewDriver driver = (IViewDriver) registeredViewHandlers.get(renderType.getName());
            if (driver != null)
                return driver;

            if (renderType.getViewClassName() == null)
                return null;
            Class viewClass = Class.forName(renderType.getViewClassName());
            driver = (IViewDriver) viewClass.getConstructor().newInstance();

            registeredViewHandlers.put(renderType.getName(), driver);
            return driver;
        }
    }
    
    /**
     * Builds the dump of child down to the given depth; any exception is printed and an empty
     * string returned, so the debug output never aborts rendering.
     */
    synchronized private String generateXML(Object child, int depth) {
    	if (this.object2XML == null) {
    		this.object2XML = new Object2XML();
    		this.object2XML.setIndentText("    ");
    		this.object2XML.setLineDelimiter("\r\n");
    		// Tags come out as escaped angle brackets with bold names, so the markup shows as
    		// readable text inside the pre block.
    		this.object2XML.setTagOpen("&lt;");
    		this.object2XML.setTagClose("&gt;");
    		this.object2XML.setTagNamePrefix("<b>");
    		this.object2XML.setTagNameSuffix("</b>");
    		
    		// Handle the peer and servlet objects without dumping their bodies
    		Object2XMLHandler abstractPeerHandler = new Object2XMLHandler() {
    			// getBody returns null for these objects, so their contents are not walked.
    			public boolean isHandled(Object o) {
    				return (o instanceof AbstractPeer) || (o instanceof PageContext) || (o instanceof BloxSession) || (o instanceof BloxRequest) || (o instanceof BloxResponse) || (o instanceof HttpSession);
				}
    			
    			public String getBody(Object2XML parser, Object o, int depth, ArrayList parentList, ArrayList fields, int childDepth) throws Exception {
    				return null;
    			}
    		};
    		this.object2XML.addHandler(abstractPeerHandler);
    		
    		// limit the depth of event dispatchers
    		Object2XMLHandler simpleEventDispatcherHandler = new Object2XMLHandler() {
    			public boolean isHandled(Object o) {
    				return o instanceof SimpleEventDispatcher;
				}
    			
    			public String getBody(Object2XML parser, Object o, int depth, ArrayList parentList, ArrayList fields, int childDepth) throws Exception {
    				// Delegates to the default body but replaces the caller's child depth with
    				// depth + 3; a dispatcher met at depth 4 therefore passes 7.
    				return super.getBody(parser, o, depth, parentList, fields, depth + 3);
    			}
    		};
    		this.object2XML.addHandler(simpleEventDispatcherHandler);
    		Object2XMLHandler methodInvocationHandler = new Object2XMLHandler() {
    			public boolean isHandled(Object o) {
    				return o instanceof MethodInvocationCache;
				}
    			
    			// Dumps each non-null cached value one level deeper, with no field name and a
    			// child depth of depth + 2; values yielding null XML are dropped.
    			public String getBody(Object2XML parser, Object o, int depth, ArrayList parentList, ArrayList fields, int childDepth) throws Exception {
    				MethodInvocationCache methodCache = (MethodInvocationCache)o;
    				Iterator iterator = methodCache.values().iterator();
    				StringBuffer buffer = new StringBuffer(2000);
    				while (iterator.hasNext()) {
    					Object cachedInvocation = iterator.next();
    					if (cachedInvocation != null) {
    						String childXML = parser.parse(cachedInvocation, null, depth + 1, parentList, depth + 2); 
    						if (childXML != null) buffer.append(childXML); 
    					}
    				}
    				return buffer.toString();
    			}
    		};
    		this.object2XML.addHandler(methodInvocationHandler);
    		
    		// handle the Component class
    		Object2XMLHandler componentHandler = new Object2XMLHandler() {
    			public boolean isHandled(Object o) {
    				return o instanceof Component;
				}

    			// Walks the supplied fields, skipping null values, statics, primitives and wrapped
    			// primitives. The "parent" field is capped at child depth depth + 2 so the upward
    			// link stays shallow, "cachedDispatcher" is left out, and every other field uses
    			// the caller's child depth.
    			public String getBody(Object2XML parser, Object o, int depth, ArrayList parentList, ArrayList fields, int childDepth) throws Exception {
    				StringBuffer buffer = new StringBuffer(2000);
    				for (int i = 0; i < fields.size(); i++) {
    					Field field = (Field)fields.get(i);
    					// Needed so private fields can be read by field.get below.
    					field.setAccessible(true);
    					
    					Object child = field.get(o);
    					int modifiers = field.getModifiers();
    					if (child == null || Modifier.isStatic(modifiers) || field.getType().isPrimitive() || isWrappedPrimitive(field.getType()))
							continue;

    					String subDump = null;
    					if ("parent".equals(field.getName())) 
    						subDump = parser.parse(child, field.getName(), depth + 1, parentList, depth + 2);
    					else if (!"cachedDispatcher".equals(field.getName()))
    						subDump = parser.parse(child, field.getName(), depth + 1, parentList, childDepth);
    					if (subDump != null) buffer.append(subDump);
    				}
    				return buffer.toString();
				}
    		};
    		this.object2XML.addHandler(componentHandler);
    	}
    	try {
    		return this.object2XML.makeXML(child, depth);
    	} catch (Exception e) {
    		e.printStackTrace();
    		return "";
    	}
    }
    
}
