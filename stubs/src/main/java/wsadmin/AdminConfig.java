// Stand-in for the application server's configuration scripting object: the profile's configuration documents under config/, edited in memory and written by save().
package wsadmin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each scope folder (cells/C, cells/C/nodes/N, cells/C/nodes/N/servers/S, cells/C/clusters/L)
 * holds one document (cell.xml, node.xml, server.xml, cluster.xml) whose root is the scope's
 * object (Cell, Node, Server, ServerCluster) and whose elements are the objects in that scope: the
 * element's name is the object's type, its attributes the object's attributes (_id names it in the
 * document), and a child that fills an attribute of its parent says which in _in. An object's id
 * is name(folder|document#_id), for example server1(cells/c1/nodes/n1/servers/server1|server.xml#Server_1).
 */
public class AdminConfig {

    private static final String[][] SCOPES = { { "cells", "cell.xml", "Cell" }, { "nodes", "node.xml", "Node" },
            { "servers", "server.xml", "Server" }, { "clusters", "cluster.xml", "ServerCluster" } };

    private final File configDir;
    /** folder below config/ -> its document, in folder order */
    private final Map documents = new TreeMap();
    private final Set changed = new HashSet();
    private final List onSave = new ArrayList();

    public AdminConfig(File configDir) throws Exception {
        this.configDir = configDir;
        load(new File(configDir, "cells"), "cells");
    }

    private void load(File kindDir, String kindPath) throws Exception {
        File[] dirs = kindDir.listFiles();
        if (dirs == null) {
            return;
        }
        String[] scope = scope(kindDir.getName());
        for (int i = 0; i < dirs.length; i++) {
            if (!dirs[i].isDirectory()) {
                continue;
            }
            String folder = kindPath + "/" + dirs[i].getName();
            File file = new File(dirs[i], scope[1]);
            Document doc;
            if (file.isFile()) {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            } else {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                Element root = doc.createElement(scope[2]);
                root.setAttribute("name", dirs[i].getName());
                doc.appendChild(root);
            }
            NodeList all = doc.getElementsByTagName("*");
            for (int j = 0; j < all.getLength(); j++) {
                Element e = (Element) all.item(j);
                if (e.getAttribute("_id").length() == 0) {
                    e.setAttribute("_id", newId(doc, e.getTagName()));
                }
            }
            documents.put(folder, doc);
            for (int k = 1; k < SCOPES.length; k++) {
                load(new File(dirs[i], SCOPES[k][0]), folder + "/" + SCOPES[k][0]);
            }
        }
    }

    private static String[] scope(String kind) {
        for (int i = 0; i < SCOPES.length; i++) {
            if (SCOPES[i][0].equals(kind)) {
                return SCOPES[i];
            }
        }
        throw new IllegalArgumentException("not a scope folder: " + kind);
    }

    private static String newId(Document doc, String type) {
        int n = 1;
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            String id = ((Element) all.item(i)).getAttribute("_id");
            if (id.startsWith(type + "_")) {
                try {
                    n = Math.max(n, Integer.parseInt(id.substring(type.length() + 1)) + 1);
                } catch (NumberFormatException e) {
                    // another naming: not counted
                }
            }
        }
        return type + "_" + n;
    }

    private String folderOf(Document doc) {
        for (Iterator it = documents.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() == doc) {
                return (String) e.getKey();
            }
        }
        throw new IllegalStateException("document not in the configuration");
    }

    private String id(Element e) {
        String folder = folderOf(e.getOwnerDocument());
        String kind = folder.substring(0, folder.lastIndexOf('/'));
        kind = kind.substring(kind.lastIndexOf('/') + 1);
        return e.getAttribute("name") + "(" + folder + "|" + scope(kind)[1] + "#" + e.getAttribute("_id") + ")";
    }

    /** The object of an id; an unknown id is an error. */
    Element element(String id) {
        String s = id.trim();
        int open = s.indexOf('('), bar = s.indexOf('|'), hash = s.indexOf('#'), close = s.lastIndexOf(')');
        if (open < 0 || bar < open || hash < bar || close < hash) {
            throw new IllegalArgumentException("Not a configuration id: " + id);
        }
        Document doc = (Document) documents.get(s.substring(open + 1, bar));
        if (doc != null) {
            String local = s.substring(hash + 1, close);
            NodeList all = doc.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                if (((Element) all.item(i)).getAttribute("_id").equals(local)) {
                    return (Element) all.item(i);
                }
            }
        }
        throw new IllegalArgumentException("No configuration object " + id);
    }

    /** The documents of the folders below a scope object's folder (all of them when root is null). */
    private List documentsBelow(Element root, boolean directOnly) {
        List list = new ArrayList();
        String folder = root == null ? null : folderOf(root.getOwnerDocument());
        for (Iterator it = documents.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String f = (String) e.getKey();
            if (folder == null) {
                list.add(e.getValue());
            } else if (f.startsWith(folder + "/") && (!directOnly || f.substring(folder.length() + 1).split("/").length == 2)) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    private static void collect(Element e, String type, boolean self, List into) {
        if (self && e.getTagName().equals(type)) {
            into.add(e);
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                collect((Element) c, type, true, into);
            }
        }
    }

    /** The objects of that type in the scope, the scope itself and the scopes below it included. */
    private List find(String type, Element scope) {
        List found = new ArrayList();
        if (scope != null) {
            collect(scope, type, true, found);
        }
        if (scope == null || scope == scope.getOwnerDocument().getDocumentElement()) {
            List docs = documentsBelow(scope, false);
            for (int i = 0; i < docs.size(); i++) {
                collect(((Document) docs.get(i)).getDocumentElement(), type, true, found);
            }
        }
        return found;
    }

    private String ids(List elements, String separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(id((Element) elements.get(i)));
        }
        return sb.toString();
    }

    /** The ids of all objects of that type, one a line. */
    public String list(String type) {
        return ids(find(type, null), "\n");
    }

    /** The ids of the objects of that type in the scope, one a line. */
    public String list(String type, String scope) {
        return ids(find(type, element(scope)), "\n");
    }

    /**
     * The id of the object that a containment path such as /Cell:c1/Node:n1/Server:server1/ names
     * (a step without a name takes the first object of that type), or an empty string.
     */
    public String getid(String path) {
        Element at = null;
        String[] steps = path.split("/");
        for (int s = 0; s < steps.length; s++) {
            if (steps[s].length() == 0) {
                continue;
            }
            int colon = steps[s].indexOf(':');
            String type = colon < 0 ? steps[s] : steps[s].substring(0, colon);
            String name = colon < 0 ? "" : steps[s].substring(colon + 1);
            List candidates = new ArrayList();
            if (at == null) {
                candidates = find(type, null);
            } else {
                collect(at, type, false, candidates);
                if (at == at.getOwnerDocument().getDocumentElement()) {
                    List docs = documentsBelow(at, true);
                    for (int i = 0; i < docs.size(); i++) {
                        collect(((Document) docs.get(i)).getDocumentElement(), type, true, candidates);
                    }
                }
            }
            Element next = null;
            // Only the first object that matches a step is followed, so at most one id comes back.
            // The real AdminConfig.getid returns every match, one a line, as for /Server:/.
            for (int i = 0; i < candidates.size() && next == null; i++) {
                Element c = (Element) candidates.get(i);
                if (name.length() == 0 || name.equals(c.getAttribute("name"))) {
                    next = c;
                }
            }
            if (next == null) {
                return "";
            }
            at = next;
        }
        return at == null ? "" : id(at);
    }

    /** An attribute's value; for the objects that fill an attribute, their ids as [id1 id2]. */
    public String showAttribute(String id, String attribute) {
        Element e = element(id);
        if (e.hasAttribute(attribute)) {
            return e.getAttribute(attribute);
        }
        List filling = new ArrayList();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && attribute.equals(((Element) c).getAttribute("_in"))) {
                filling.add(c);
            }
        }
        return filling.isEmpty() ? "" : "[" + ids(filling, " ") + "]";
    }

    private void set(Element e, List attributes) {
        for (int i = 0; i < attributes.size(); i++) {
            Object pair = attributes.get(i);
            List nv = pair instanceof List ? (List) pair : java.util.Arrays.asList((Object[]) pair);
            e.setAttribute(String.valueOf(nv.get(0)), String.valueOf(nv.get(1)));
        }
        changed.add(e.getOwnerDocument());
    }

    /** Makes an object of that type in the parent, with the attributes given as [[name, value], ...]; returns its id. */
    public String create(String type, String parent, List attributes) {
        Element p = element(parent);
        // Any type and any attribute name is taken as given. The real AdminConfig rejects a type
        // or attribute outside its configuration model.
        Element e = p.getOwnerDocument().createElement(type);
        e.setAttribute("_id", newId(p.getOwnerDocument(), type));
        p.appendChild(e);
        set(e, attributes);
        return id(e);
    }

    public void modify(String id, List attributes) {
        set(element(id), attributes);
    }

    public void remove(String id) {
        Element e = element(id);
        if (e.getParentNode() instanceof Document) {
            throw new IllegalArgumentException("A scope cannot be removed: " + id);
        }
        changed.add(e.getOwnerDocument());
        e.getParentNode().removeChild(e);
    }

    /** Runs once the changes are saved (the applications' files). */
    void afterSave(Runnable task) {
        onSave.add(task);
    }

    /** Writes the changed documents; until then nothing reaches the profile. */
    public void save() throws Exception {
        for (Iterator it = documents.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (changed.contains(e.getValue())) {
                String folder = (String) e.getKey();
                String kind = folder.substring(0, folder.lastIndexOf('/'));
                File dir = new File(configDir, folder);
                dir.mkdirs();
                PrintWriter w = new PrintWriter(new OutputStreamWriter(
                        new FileOutputStream(new File(dir, scope(kind.substring(kind.lastIndexOf('/') + 1))[1])), "UTF-8"));
                w.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                write(w, ((Document) e.getValue()).getDocumentElement(), "");
                w.close();
            }
        }
        changed.clear();
        for (int i = 0; i < onSave.size(); i++) {
            ((Runnable) onSave.get(i)).run();
        }
        onSave.clear();
    }

    private static void write(PrintWriter w, Element e, String indent) {
        w.print(indent + "<" + e.getTagName());
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            w.print(" " + attributes.item(i).getNodeName() + "=\"" + attributes.item(i).getNodeValue().replaceAll("&", "&amp;")
                    .replaceAll("<", "&lt;").replaceAll("\"", "&quot;") + "\"");
        }
        if (e.getFirstChild() == null) {
            w.println("/>");
            return;
        }
        w.println(">");
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                write(w, (Element) c, indent + "    ");
            }
        }
        w.println(indent + "</" + e.getTagName() + ">");
    }
}
