/*
 * Parses a SOAP envelope from a stream into routing data, blox updates, events and one method
 * call, which the getters then expose. parse reads env:Header first: the routing element supplies
 * a required handler and optional source, initialRequest flag and theme, the first update element
 * yields Update objects, and each event element becomes an Event map of typed parameters. The
 * first element inside env:Body then fills the shared Method and its parameters. getParameterValue
 * turns each value element into a Java object according to its xsd:type. Events and method
 * parameters are appended in place, so reset must run between parses of one instance, or a second
 * parse adds to the first's lists.
 */
package com.zalnenex.server.request.soap;

import com.zalnenex.util.xml.ParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class represents a SOAP request. It encapsulates the parsing of the request.
 */
public class SoapRequest {

    /**
     * Namespace URI that routing, update and event elements must carry, because parse finds them
     * with getElementsByTagNameNS.
     */
    public static final String BLOXREQUEST_NAMESPACE = "http://zalnenex.com/soap-request";

    private String handler = null;
    private String source = null;
    private boolean initialRequest = false;
    private String themeName = null;
    /**
     * Stays null when the header has no update element; getBloxUpdateList turns that null into an
     * empty array.
     */
    private Update[] updateList = null;
    /**
     * Holds Event objects in header order; parse only appends to it and only reset clears it.
     */
    private ArrayList events = new ArrayList();
    /**
     * One Method object reused across parses; parse fills it through setters, and reset clears it.
     */
    private Method method = new Method();
    private DocumentBuilder parser = ParserFactory.createDomParser();
    /**
     * Created on first use and then reused by getChildElements to build qualified "prefix:tag"
     * names.
     */
    private StringBuffer childElementBuffer;

    public SoapRequest() {
    }

    /**
     * Returns every parsed field to its constructor value but keeps the parser and buffer, so the
     * instance can take the next request.
     */
    public void reset() {
        handler = null;
        source = null;
        method.reset();
        events.clear();
        updateList = null;
        themeName = null;
        initialRequest = false;
    }

    /**
     * Reads the header, then the body, and fails with a SoapException code at the first problem:
     * -13302 with no env:Header, -13303 with no routing element or handler text, -13449 for a
     * malformed event, -13304 with no env:Body. Header and Body are found by the literal names
     * "env:Header" and "env:Body", so the envelope must use the env prefix.
     */
    public void parse(InputStream is) throws Exception {
        Document doc = parser.parse(new InputSource(is));
        Element header;
        Element el;
        Element child;
        Node node;
        NodeList nl;
        String prefix;

        // Extract the routing information from the header
        nl = doc.getElementsByTagName("env:Header");
        if (nl.getLength() == 0) {
            throw new SoapException(-13302);
        }
        // Only the first header is read; any later ones are ignored.
        header = (Element) nl.item(0);

        nl = header.getElementsByTagNameNS(BLOXREQUEST_NAMESPACE, "routing");
        if (nl.getLength() == 0) {
            throw new SoapException(-13303);
        }
        el = (Element) nl.item(0);

        // Child lookups below use the routing element's own prefix, so handler, source and the
        // other children must be written with that same prefix.
        prefix = el.getPrefix();
        child = getChildElement(el, prefix, "handler");
        // The handler is required and must contain text; an empty handler element fails the same
        // way as a missing one.
        if (child == null || child.getFirstChild() == null) {
            throw new SoapException(-13303);
        }
        handler = child.getFirstChild().getNodeValue();

        child = getChildElement(el, prefix, "source");
        if (child != null && child.getFirstChild() != null) {
            source = child.getFirstChild().getNodeValue();
        }

        // The flag is set by the element's presence alone; its content is never read.
        child = getChildElement(el, prefix, "initialRequest");
        if (child != null) {
            initialRequest = true;
        }

        child = getChildElement(el, prefix, "theme");
        if (child != null && child.getFirstChild() != null) {
            themeName = child.getFirstChild().getNodeValue();
        }

        // Now build the list of updates
        nl = header.getElementsByTagNameNS(BLOXREQUEST_NAMESPACE, "update");
        if (nl.getLength() > 0) {
            ArrayList updates = new ArrayList();

            // Only the first update element is read. DOM getAttribute returns an empty string for
            // a missing attribute, so an Update may hold empty strings rather than nulls.
            el = (Element) nl.item(0);
            nl = getChildElements(el, el.getPrefix(), "blox");
            for (int i = 0; i < nl.getLength(); i++) {
                el = (Element) nl.item(i);
                updates.add(new Update(el.getAttribute("context"), el.getAttribute("name")));
            }
            updateList = (Update[]) updates.toArray(new Update[updates.size()]);
        }

        // Now get the event information
        NodeList eventList = header.getElementsByTagNameNS(BLOXREQUEST_NAMESPACE, "event");
        // Each event needs class text, then a blox element with both name and context, then either
        // a nonzero uid or a cname. For example, uid "0" with no cname sets missingInfo and throws
        // -13449; a non-numeric uid makes Integer.parseInt throw NumberFormatException, which is
        // not wrapped.
        for (int i = 0; i < eventList.getLength(); i++) {
            Event ev;

            el = (Element) eventList.item(i);
            child = getChildElement(el, el.getPrefix(), "class");
            if (child != null && child.getFirstChild() != null) {
                String evClass = child.getFirstChild().getNodeValue();

                child = getChildElement(el, el.getPrefix(), "blox");
                if (child != null) {
                    boolean missingInfo = false;
                    String bloxName = null;
                    String contextName = null;
                    int uid = 0;
                    String cname = null;
                    Element x;

                    if (child.hasAttribute("name")) {
                        bloxName = child.getAttribute("name");
                    }
                    if (child.hasAttribute("context")) {
                        contextName = child.getAttribute("context");
                    }
                    if (bloxName == null || contextName == null) {
                        missingInfo = true;
                    } else {
                        x = getChildElement(el, el.getPrefix(), "uid");
                        if (x != null && x.getFirstChild() != null) {
                            uid = Integer.parseInt(x.getFirstChild().getNodeValue());
                        }
                        x = getChildElement(el, el.getPrefix(), "cname");
                        if (x != null && x.getFirstChild() != null) {
                            cname = x.getFirstChild().getNodeValue();
                        }
                        if (uid == 0 && cname == null) {
                            missingInfo = true;
                        }
                    }

                    if (missingInfo) {
                        throw new SoapException(-13449);
                    }

                    ev = new Event(evClass, contextName, bloxName, uid, cname);
                    // Every param needs a value element or the request fails with -13449;
                    // parameters go into the Event map, so a repeated name keeps only the last
                    // value.
                    nl = getChildElements(el, el.getPrefix(), "param");
                    for (int j = 0; j < nl.getLength(); j++) {
                        el = (Element) nl.item(j);
                        String name = el.getAttribute("name");

                        child = getChildElement(el, el.getPrefix(), "value");
                        if (name == null || child == null) {
                            throw new SoapException(-13449);
                        }

                        // A param with no xsd:type attribute passes an empty type, which
                        // getParameterValue treats as a string.
                        ev.put(name, getParameterValue(child.getAttribute("xsd:type"), child));
                    }
                    events.add(ev);
                }
                else {
                    throw new SoapException(-13449);
                }
            }
            else {
                throw new SoapException(-13449);
            }
        }

        // Extract the method call from the Body
        nl = doc.getElementsByTagName("env:Body");
        if (nl.getLength() == 0) {
            throw new SoapException(-13304);
        }

        // Walks past text and whitespace nodes to the first element, which is taken as the method;
        // the return after it means any later elements in the body are ignored. With no element in
        // the body, the method stays unset and parse returns normally.
        node = nl.item(0).getFirstChild();
        while (node != null) {
            if (node instanceof Element) {
                prefix = node.getPrefix();
                el = (Element) node;
                method.setMethodName(removePrefix(prefix, el.getTagName()));

                if (el.hasAttribute("name")) {
                    method.setBloxName(el.getAttribute("name"));
                }

                if (el.hasAttribute("context")) {
                    method.setContextName(el.getAttribute("context"));
                }

                // Each element child becomes one parameter in document order, named by its tag
                // with the method element's prefix removed and typed by its xsd:type text.
                node = el.getFirstChild();
                while (node != null) {
                    if (node instanceof Element) {
                        el = (Element) node;
                        String name = removePrefix(prefix, el.getTagName());
                        String type = el.getAttribute("xsd:type");
                        Object value = getParameterValue(type, el);

                        method.addParameter(new MethodParameter(name, value, type));
                    }
                    node = node.getNextSibling();
                }
                return;
            }
            else {
                node = node.getNextSibling();
            }
        }
    }

    /**
     * Checks xsd:null before the type, so a null-marked element yields null whatever its type. An
     * "Array" type is built from its element children; any other type reads the first child's text
     * and converts it.
     */
    private Object getParameterValue(String type, Element elem) throws SoapException {
        if (isNull(elem)) {
            return null;
        }
        if (type.equals("Array")) {
            ArrayList lst = new ArrayList();
            Node param;
            Class baseClass = null;
            boolean uniform = false;

            param = elem.getFirstChild();
            while (param != null) {
                if (param instanceof Element) {
                    // Nested values are parsed recursively, so an Array may hold further Arrays. A
                    // child marked xsd:null yields null, which fits any element class.
                    Object obj = getParameterValue(((Element) param).getAttribute("xsd:type"), (Element) param);
                    lst.add(obj);
                    // The first non-null element fixes baseClass, and any later element of another
                    // class clears uniform. For example, children Integer, Integer give an
                    // Integer[], while Integer then String give an Object[]. If every child is
                    // null, baseClass stays null and uniform stays false.
                    if (obj != null && baseClass == null) {
                        baseClass = obj.getClass();
                        uniform = true;
                    }
                    else if (obj != null && uniform && !baseClass.equals(obj.getClass())) {
                        uniform = false;
                    }
                }
                param = param.getNextSibling();
            }

            Object[] array = null;

            // Only the seven boxed scalar classes get a typed array; a uniform list of nested
            // arrays or other objects still falls through to Object[].
            if (uniform) {
                if (baseClass == String.class) {
                    array = new String[lst.size()];
                }
                else if (baseClass == Byte.class) {
                    array = new Byte[lst.size()];
                }
                else if (baseClass == Integer.class) {
                    array = new Integer[lst.size()];
                }
                else if (baseClass == Float.class) {
                    array = new Float[lst.size()];
                }
                else if (baseClass == Double.class) {
                    array = new Double[lst.size()];
                }
                else if (baseClass == Boolean.class) {
                    array = new Boolean[lst.size()];
                }
                else if (baseClass == Long.class) {
                    array = new Long[lst.size()];
                }
            }
            if (array == null) {
                array = new Object[lst.size()];
            }
            // The target array already has the list's size, so toArray fills it and returns that
            // same array.
            return lst.toArray(array);
        }
        else {
            String value;

            value = null;
            if (elem.getFirstChild() != null) {
                value = elem.getFirstChild().getNodeValue();
            }

            // An empty or "string" type never yields null: an element with no text gives "", not
            // null.
            if (type.length() == 0 || type.equals("string")) {
                return value == null ? "" : value;
            }
            else if (value == null) {
                return null;
            }
            try {
                // For example, type "int" with text "42" gives Integer 42. The boolean branch
                // gives true only for "true" in any case, and false for any other text.
                if (type.equals("integer") || type.equals("int")) {
                    return new Integer(value);
                }
                else if (type.equals("boolean")) {
                    return new Boolean(value);
                }
                else if (type.equals("long")) {
                    return new Long(value);
                }
                else if (type.equals("double")) {
                    return new Double(value);
                }
                else if (type.equals("float")) {
                    return new Float(value);
                }
                else if (type.equals("byte")) {
                    return new Byte(value);
                }
                else {
                    // An unrecognised type name fails with -13408, carrying the type text.
                    throw new SoapException(-13408, new Object[] { type });
                }
            }
            catch (NumberFormatException ex) {
                // For example, type "int" with text "abc" fails with -13409, carrying the value
                // and the type, and keeps the NumberFormatException as its cause.
                throw new SoapException(-13409, new Object[] { value, type }, ex);
            }
        }
    }

    /**
     * Only the exact text "true" marks a value as null; "TRUE" or "1" do not.
     */
    private boolean isNull(Element elem) {
        String attr = elem.getAttribute("xsd:null");
        return attr != null && "true".equals(attr);
    }

    private String removePrefix(String prefix, String tag) {
        int pos = tag.indexOf(":");
        // The tag is stripped only when its colon sits right after a leading prefix. With prefix
        // "m" and tag "m:getData" the result is "getData". A null prefix (an element in the
        // default namespace) leaves the tag as it is.
        if (prefix != null && pos == prefix.length()) {
            if (tag.startsWith(prefix)) {
                return tag.substring(pos + 1);
            }
        }
        return tag;
    }

    /**
     * Returns an element only when exactly one match exists. Two matches give null, which parse
     * treats as absent, so two handler elements fail with -13303.
     */
    private Element getChildElement(Element parent, String namespace, String tagName) {
        NodeList nl = getChildElements(parent, namespace, tagName);

        if (nl.getLength() == 1 && nl.item(0) instanceof Element) {
            return (Element) nl.item(0);
        }
        return null;
    }

    /**
     * The namespace argument actually receives a prefix, and getElementsByTagName matches
     * qualified names, so the prefix is joined to the tag. A null prefix searches for the bare
     * tag. The search covers all descendants, not just direct children.
     */
    private NodeList getChildElements(Element parent, String namespace, String tagName) {
        // Since we don't want to create lots of strings, create a buffer and append to it
        if (namespace != null) {
            if (childElementBuffer == null) {
                childElementBuffer = new StringBuffer(200);
            }
            else {
                childElementBuffer.setLength(0);
            }

            childElementBuffer.append(namespace);
            childElementBuffer.append(':');
            childElementBuffer.append(tagName);

            tagName = childElementBuffer.toString();
        }
        return parent.getElementsByTagName(tagName);
    }

    /**
     * Return the handler name for this request.
     */
    public String getHandler() {
        return handler;
    }

    /**
     * Return the source for this request.
     */
    public String getSource() {
        return source;
    }

    /**
     * Return the list of updates for this request. This could be 0 length Update array if there are none to return.
     */
    public Update[] getBloxUpdateList() {
        // Builds a new empty array on each call when no updates were parsed.
        return updateList == null ? new Update[0] : updateList;
    }

    /**
     * Return whether or not this is the initial request for this given source.
     */
    public boolean isInitialRequest() {
        return initialRequest;
    }

    /**
     * Return the method for this request. The method consists of a method name an optional Blox name and a list of parameters.
     */
    public Method getMethod() {
        return method;
    }

    /**
     * Return the theme name associated with this request.
     * 
     * @return The theme name or null if one was not specified
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * Return the number of events in this request.
     */
    public int getEventCount() {
        return events.size();
    }

    /**
     * Return the event at the specified position.
     */
    public Event getEvent(int pos) {
        // A pos outside 0 to getEventCount() - 1 makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return (Event) events.get(pos);
    }

    /**
     * This class represents a Blox update. It consists of a Blox name and a Blox context.
     */
    public static class Update {
        private String bloxName;
        private String bloxContext;

        public Update(String context, String name) {
            bloxContext = context;
            bloxName = name;
        }

        public String getBloxContext() {
            return bloxContext;
        }

        public String getBloxName() {
            return bloxName;
        }
    }

    /**
     * This class represents an event. It extends HashMap to store event parameters.
     */
    public static class Event extends HashMap {
        private String bloxName;
        private String bloxContext;
        private int uid;
        private String eventClass;
        private String name;

        public Event(String eventClass, String context, String name, int uid, String cname) {
            this.eventClass = eventClass;
            bloxContext = context;
            bloxName = name;
            this.uid = uid;
            this.name = cname;
        }

        public String getBloxContext() {
            return bloxContext;
        }

        public String getBloxName() {
            return bloxName;
        }

        public int getUID() {
            return uid;
        }

        public String getEventClass() {
            return eventClass;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * This class represents a given method and associate parameters and Blox name/context.
     */
    public static class Method {
        private String bloxName = null;
        private String contextName = null;
        private String methodName = null;
        private ArrayList parameters = new ArrayList();

        public Method() {
        }

        public Method(String mname, String context, String bloxName) {
            this.bloxName = bloxName;
            contextName = context;
            methodName = mname;
        }

        public void reset() {
            bloxName = null;
            contextName = null;
            methodName = null;
            parameters.clear();
        }

        public String getBloxName() {
            return bloxName;
        }

        public void setBloxName(String bloxName) {
            this.bloxName = bloxName;
        }

        public String getContextName() {
            return contextName;
        }

        public void setContextName(String contextName) {
            this.contextName = contextName;
        }

        public String getMethodName() {
            return methodName;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public int getParameterCount() {
            return parameters.size();
        }

        public void addParameter(MethodParameter p) {
            parameters.add(p);
        }

        /**
         * An out-of-range pos makes ArrayList.get throw IndexOutOfBoundsException.
         */
        public Object getParameter(int pos) throws ArrayIndexOutOfBoundsException {
            return ((MethodParameter) parameters.get(pos)).getValue();
        }

        public boolean hasParameter(String name) {
            for (int i = 0; i < parameters.size(); i++) {
                if (name.equals(((MethodParameter) parameters.get(i)).getName())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first match, or null when none exists. A parameter whose value is null also
         * returns null, so use hasParameter to tell the two apart.
         */
        public Object getParameter(String name) {
            for (int i = 0; i < parameters.size(); i++) {
                MethodParameter p = (MethodParameter) parameters.get(i);
                if (name.equals(p.getName())) {
                    return p.getValue();
                }
            }
            return null;
        }

        /**
         * The loop does not stop at a match, so the last matching index is returned: with names a,
         * b, a, the name "a" gives 2. It returns -1 when no name matches.
         */
        public int getParameterIndex(String name) {
            int index = -1;

            for (int i = 0; i < parameters.size(); i++) {
                if (name.equals(((MethodParameter) parameters.get(i)).getName())) {
                    index = i;
                }
            }
            return index;
        }

        public void addParameter(String name, Object value) {
            // Records the value's Java class name as the type, unlike parsed parameters, which
            // keep the xsd:type text. A null value throws NullPointerException from getClass.
            parameters.add(new MethodParameter(name, value, value.getClass().getName()));
        }

        /**
         * Replaces the last entry with the same name, the one getParameterIndex finds, or appends
         * when the name is new.
         */
        public void setParameter(String name, Object value) {
            if (hasParameter(name)) {
                int pos = getParameterIndex(name);
                parameters.set(pos, new MethodParameter(name, value, value.getClass().getName()));
            }
            else {
                parameters.add(new MethodParameter(name, value, value.getClass().getName()));
            }
        }
    }

    /**
     * Holds one method argument. Its type is the raw xsd:type text for parsed parameters, or a
     * Java class name for those added through Method.addParameter(String, Object) or setParameter.
     */
    private static class MethodParameter {
        String name;
        Object value;
        String type;

        public MethodParameter(String name, Object value, String type) {
            this.name = name;
            this.value = value;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }

        public String getType() {
            return type;
        }
    }
}
