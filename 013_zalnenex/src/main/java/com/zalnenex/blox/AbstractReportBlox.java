package com.zalnenex.blox;

import com.zalnenex.pipeline.IPersistable;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the report blox: the pipeline, connection, style and view blox of a report.
 * A report blox has an id (its name in the page and in scripts) and writes its state as an
 * XML description, which restoreBloxFromXml reads back into a new blox of the same type.
 * <p>
 * The description of a blox is a <code>blox</code> element whose <code>type</code> attribute
 * holds the class name; its children are the parameters and the descriptions of the blox it
 * holds:
 * <pre>
 * &lt;blox type="com.zalnenex.blox.SQLDataBlox"&gt;
 *   &lt;parameter name="query"&gt;select ...&lt;/parameter&gt;
 *   &lt;blox type="com.zalnenex.blox.JDBCConnectionBlox"&gt;...&lt;/blox&gt;
 * &lt;/blox&gt;
 * </pre>
 * Objects (locales, properties, rules) are written serialized, in Base64.
 */
public abstract class AbstractReportBlox extends BloxImpl {

    /**
     * Element and attribute names of the description. RestorationContext.build reads the same
     * names, so both sides must change together.
     */
    static final String BLOX_ELEMENT = "blox";
    static final String TYPE_ATTRIBUTE = "type";
    static final String PARAMETER_ELEMENT = "parameter";
    static final String ARRAY_ELEMENT = "array";
    static final String MAP_ELEMENT = "map";
    static final String ITEM_ELEMENT = "item";
    static final String NAME_ATTRIBUTE = "name";
    static final String KEY_ATTRIBUTE = "key";
    static final String OBJECT_ATTRIBUTE = "object";

    /**
     * Shared by ids and anonymous names. It is changed only in the synchronized nextId, so no two
     * calls get the same number.
     */
    private static int idCounter = 0;

    private String id;

    /**
     * Returns the id of this blox; a blox that was given none gets a new unique one.
     */
    public String getId() {
        // Set on first use. With the counter at 6, an SQLDataBlox gets "SQLDataBlox7" and keeps it
        // until setId.
        if (id == null) {
            id = nextId(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBloxName(String name) {
        this.bloxName = name;
    }

    /**
     * The name under which scripts and commands reach this blox: its name in the blox context,
     * or its id when it has none.
     */
    public String getScriptId() {
        // A name set in the context wins over the id.
        return getBloxName() != null ? getBloxName() : getId();
    }

    private static synchronized String nextId(String prefix) {
        return prefix + (++idCounter);
    }

    /**
     * Returns a name that no blox of the context has yet.
     */
    public static String getAnonBloxName(BloxContext context) {
        // The counter is shared with ids, so anonymous names skip numbers. With a null context the
        // first name is taken unchecked.
        String name = nextId("anonymousBlox");
        while (context != null && context.getBlox(name) != null) {
            name = nextId("anonymousBlox");
        }
        return name;
    }

    /**
     * Initializes a blox that a report creates for itself, under a new name of the context.
     * Nothing happens without a context.
     */
    public void initializeNewBlox(BloxContext context) {
        if (context != null) {
            try {
                // The name is new to the context, so init is taken not to fail here.
                init(context, getAnonBloxName(context));
            } catch (ServerBloxException e) {
                Assertion.willNotHappen(e);
            }
        }
    }

    /****************************************
     **         XML Methods                **
     ****************************************/

    /**
     * Writes the description of this blox: its type, its parameters and the blox it holds.
     */
    public void generateXMLDescription(Writer out) throws IOException {
        // Properties go between the opening and closing tags. Subclasses add theirs by overriding
        // generateXMLProperties.
        out.write(getBloxObjectTag(getClass()));
        generateXMLProperties(out);
        out.write(getBloxObjectCloseTag());
    }

    /**
     * Writes the parameters of this blox; subclasses write theirs after calling this.
     */
    protected void generateXMLProperties(Writer out) throws IOException {
        // The field is written, not getId(). A blox whose id was never asked for writes none and
        // gets a new id when restored.
        writeXmlParameter(out, "id", id);
    }

    /**
     * Restores the parameters written by generateXMLProperties; subclasses read theirs after
     * calling this.
     */
    protected void restoreXmlParameters(RestorationContext context) throws NestedException {
        // With no id parameter, id stays null and getId makes a new one.
        String s = context.getParameter("id");
        if (s != null) {
            setId(s);
        }
    }

    public static String getBloxObjectTag(Class type) {
        // restoreBloxFromXml loads this attribute with Class.forName, so it must be the full class
        // name.
        return "<" + BLOX_ELEMENT + " " + TYPE_ATTRIBUTE + "=\"" + escape(type.getName()) + "\">\r\n";
    }

    public static String getBloxObjectCloseTag() {
        return "</" + BLOX_ELEMENT + ">\r\n";
    }

    /**
     * Returns the parameter elements of the given properties.
     */
    public static String getBloxObjectPropertyTags(Properties properties) {
        StringBuffer buffer = new StringBuffer();
        // Keys come in the Properties' hash order, neither sorted nor in insertion order.
        for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            buffer.append(parameterTag(PARAMETER_ELEMENT, NAME_ATTRIBUTE, key, properties.getProperty(key)));
        }
        return buffer.toString();
    }

    private static String parameterTag(String element, String attribute, String name, Object value) {
        StringBuffer buffer = new StringBuffer();
        buffer.append('<').append(element).append(' ').append(attribute).append("=\"").append(escape(name)).append('"');
        // Strings go as escaped text. Anything else is serialized with object="true", which
        // value() reads back. A value that is not Serializable throws ClassCastException.
        if (value instanceof String) {
            buffer.append('>').append(escape((String) value));
        } else {
            buffer.append(' ').append(OBJECT_ATTRIBUTE).append("=\"true\">").append(serialize(value));
        }
        buffer.append("</").append(element).append(">\r\n");
        return buffer.toString();
    }

    /**
     * Writes a parameter; a null value is not written and reads back as null.
     */
    protected static void writeXmlParameter(Writer out, String name, String value) throws IOException {
        // Skipping null means getParameter later returns null for this name.
        if (value != null) {
            out.write(parameterTag(PARAMETER_ELEMENT, NAME_ATTRIBUTE, name, value));
        }
    }

    protected static void writeXmlParameter(Writer out, String name, boolean value) throws IOException {
        // Written as "true" or "false". On reading, anything but "true" (ignoring case) gives
        // false.
        writeXmlParameter(out, name, String.valueOf(value));
    }

    protected static void writeXmlParameter(Writer out, String name, int value) throws IOException {
        writeXmlParameter(out, name, String.valueOf(value));
    }

    /**
     * Writes a serializable object (a locale, properties) as a parameter.
     */
    protected static void writeXmlParameter(Writer out, String name, Object value) throws IOException {
        // A String passed as Object still goes as text, since parameterTag checks the runtime
        // type.
        if (value != null) {
            out.write(parameterTag(PARAMETER_ELEMENT, NAME_ATTRIBUTE, name, value));
        }
    }

    /**
     * Writes an array of strings or serializable objects; a null array is not written.
     */
    protected static void writeXmlArrayParameters(Writer out, String name, Object[] values) throws IOException {
        if (values == null) {
            return;
        }
        out.write("<" + ARRAY_ELEMENT + " " + NAME_ATTRIBUTE + "=\"" + escape(name) + "\">\r\n");
        for (int i = 0; i < values.length; i++) {
            // Items are keyed "0", "1" and so on. build reads them in document order and ignores
            // the key. A null item is serialized and reads back as null.
            out.write(parameterTag(ITEM_ELEMENT, KEY_ATTRIBUTE, String.valueOf(i), values[i]));
        }
        out.write("</" + ARRAY_ELEMENT + ">\r\n");
    }

    /**
     * Writes a map whose keys are strings; its values are written as text.
     */
    protected static void writeXmlEnumeratedParameters(Writer out, String name, Map values) throws IOException {
        if (values == null) {
            return;
        }
        out.write("<" + MAP_ELEMENT + " " + NAME_ATTRIBUTE + "=\"" + escape(name) + "\">\r\n");
        for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            // Keys and values go through String.valueOf, so a null value becomes the text "null".
            // Every value reads back as a String.
            out.write(parameterTag(ITEM_ELEMENT, KEY_ATTRIBUTE, String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
        }
        out.write("</" + MAP_ELEMENT + ">\r\n");
    }

    /**
     * Creates the blox that a description element names and restores its parameters. A
     * persistable object is given the properties of the element instead.
     * @param parent the blox that holds or precedes the one restored
     */
    public static Object restoreBloxFromXml(Object parent, Node definition) throws NestedException {
        // The node must be an Element. The type needs a public no-argument constructor.
        String type = ((Element) definition).getAttribute(TYPE_ATTRIBUTE);
        Object o;
        try {
            // Any failure to load or create the class becomes message 22, naming the type.
            o = Class.forName(type).newInstance();
        } catch (Exception e) {
            NestedException ne = new NestedException(e);
            ne.setErrorNumber(BloxMessages.resource, 22);
            ne.setArguments(new String[] { type });
            throw ne;
        }
        RestorationContext context = new RestorationContext();
        context.build(definition);
        // Report blox read their own parameters. Persistables get only the text parameters, so
        // serialized objects, arrays and maps are dropped. Other objects come back as created.
        if (o instanceof AbstractReportBlox) {
            ((AbstractReportBlox) o).restoreXmlParameters(context);
        } else if (o instanceof IPersistable) {
            Properties properties = new Properties();
            for (Iterator i = context.parameters.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                if (entry.getValue() instanceof String) {
                    properties.setProperty((String) entry.getKey(), (String) entry.getValue());
                }
            }
            ((IPersistable) o).loadProperties(parent instanceof ReportBlox ? (ReportBlox) parent : null, properties);
        }
        return o;
    }

    static String escape(String s) {
        StringBuffer buffer = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': buffer.append("&lt;"); break;
            case '>': buffer.append("&gt;"); break;
            case '&': buffer.append("&amp;"); break;
            case '"': buffer.append("&quot;"); break;
            // XML parsers turn a literal CR into LF, so CR is written as a character reference. LF
            // and tab stay literal.
            case '\r': buffer.append("&#13;"); break;
            default: buffer.append(c);
            }
        }
        return buffer.toString();
    }

    private static String serialize(Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject((Serializable) value);
            out.close();
            // Base64 text holds no markup characters, so it needs no escaping.
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    private static Object deserialize(String text) {
        try {
            // Trimmed because the element text may carry whitespace around the Base64.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text.trim())));
            return in.readObject();
        } catch (Exception e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    /**
     * The parameters and the held blox descriptions of one blox description element.
     */
    public static class RestorationContext {

        /**
         * All keyed by name. A repeated name keeps the last element.
         */
        private final Map parameters = new HashMap();
        private final Map arrays = new HashMap();
        private final Map maps = new HashMap();
        private final Map definitions = new HashMap();

        /**
         * Reads the children of a blox description element; a null element leaves the context
         * empty.
         */
        public void build(Node definition) {
            if (definition == null) {
                return;
            }
            for (Node n = definition.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element e = (Element) n;
                String element = e.getNodeName();
                if (BLOX_ELEMENT.equals(element)) {
                    // Held blox are keyed by class name, so of two held blox of the same class
                    // only the last is kept.
                    definitions.put(e.getAttribute(TYPE_ATTRIBUTE), e);
                } else if (PARAMETER_ELEMENT.equals(element)) {
                    parameters.put(e.getAttribute(NAME_ATTRIBUTE), value(e));
                } else if (ARRAY_ELEMENT.equals(element)) {
                    ArrayList items = new ArrayList();
                    // Array items keep document order. Their key attribute is not read.
                    for (Node i = e.getFirstChild(); i != null; i = i.getNextSibling()) {
                        if (i.getNodeType() == Node.ELEMENT_NODE) {
                            items.add(value((Element) i));
                        }
                    }
                    arrays.put(e.getAttribute(NAME_ATTRIBUTE), items);
                } else if (MAP_ELEMENT.equals(element)) {
                    HashMap items = new HashMap();
                    for (Node i = e.getFirstChild(); i != null; i = i.getNextSibling()) {
                        if (i.getNodeType() == Node.ELEMENT_NODE) {
                            items.put(((Element) i).getAttribute(KEY_ATTRIBUTE), value((Element) i));
                        }
                    }
                    maps.put(e.getAttribute(NAME_ATTRIBUTE), items);
                }
            }
        }

        private static Object value(Element e) {
            // getTextContent joins all descendant text.
            String text = e.getTextContent();
            return "true".equals(e.getAttribute(OBJECT_ATTRIBUTE)) ? deserialize(text) : text;
        }

        /**
         * Returns the description of the held blox of the given class, or null.
         */
        public Node getBloxDefinition(String className) {
            return (Node) definitions.get(className);
        }

        public String getParameter(String name) {
            Object o = parameters.get(name);
            // A serialized object under this name gives null here. getParameterObject returns it.
            return o instanceof String ? (String) o : null;
        }

        public boolean getParameterBoolean(String name) {
            // A missing parameter gives false.
            return Boolean.valueOf(getParameter(name)).booleanValue();
        }

        public int getParameterInt(String name, int defaultValue) {
            String s = getParameter(name);
            // Only a missing parameter gets the default. Non-numeric text throws
            // NumberFormatException.
            return s == null ? defaultValue : Integer.parseInt(s.trim());
        }

        public Object getParameterObject(String name) {
            return parameters.get(name);
        }

        /**
         * Returns the array written under the name, or an empty one.
         */
        public Object[] getParameterObjectArray(String name) {
            ArrayList items = (ArrayList) arrays.get(name);
            // Each call returns a new array, so changes to it do not reach the context.
            return items == null ? new Object[0] : items.toArray();
        }

        public String[] getParameterStringArray(String name) {
            ArrayList items = (ArrayList) arrays.get(name);
            // A serialized item among the strings makes toArray throw ArrayStoreException.
            return items == null ? new String[0] : (String[]) items.toArray(new String[items.size()]);
        }

        /**
         * Returns the map written under the name, or an empty one.
         */
        public Map getParameterMap(String name) {
            Map items = (Map) maps.get(name);
            // A written map is returned as the context's own, so changes show in later calls. A
            // missing one gives a new empty map each time.
            return items == null ? new HashMap() : items;
        }
    }
}
