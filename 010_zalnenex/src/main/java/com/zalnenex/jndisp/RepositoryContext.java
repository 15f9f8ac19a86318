package com.zalnenex.jndisp;

import com.zalnenex.jndisp.message.JNDIMessageListener;
import com.zalnenex.util.HashRef;
import com.zalnenex.util.PropertyMap;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * A context of the repository service provider. Names are composite names ("a/b/c"); empty
 * components are skipped, so "/a/b" names the same binding as "a/b". The subclasses store the
 * bindings of one context (a directory, or the rows of one context in the database) and this class
 * walks the names down to them.
 */
public abstract class RepositoryContext implements Context
{
    /**
     * entryClass and listings report this class name for subcontexts, and both stores use it to
     * tell contexts from objects.
     */
    public static final String CONTEXT_CLASS = "javax.naming.Context";

    /**
     * Every context reached from this one is given this same table.
     */
    protected Hashtable environment;
    /**
     * This is the slash-separated path from the repository root, "" for the root.
     */
    protected String path;

    protected RepositoryContext(Hashtable environment, String path)
    {
        this.environment = environment;
        this.path = path;
    }

    /** Returns the names and class names of the bindings of this context, as String[2] items. */
    protected abstract List listEntries() throws NamingException;

    /** Returns the object bound to a single name; a subcontext is returned as a context. */
    protected abstract Object readEntry(String atom) throws NamingException;

    /** Returns the class name of the binding, or null when the name is not bound. */
    protected abstract String entryClass(String atom) throws NamingException;

    /** Binds the object to a single name, replacing an object (not a context) bound there. */
    protected abstract void writeEntry(String atom, Object obj) throws NamingException;

    /** Removes an object (not a context) bound to a single name. */
    protected abstract void removeEntry(String atom) throws NamingException;

    protected abstract Context makeSubcontext(String atom) throws NamingException;

    /** Removes an empty subcontext. */
    protected abstract void removeSubcontext(String atom) throws NamingException;

    /** Moves the binding to another name, in this context or another one of the same repository. */
    protected abstract void moveEntry(String atom, RepositoryContext target, String newAtom) throws NamingException;

    /**
     * Reads an environment entry whatever the case of its key: callers put the same entries in
     * as "JNDIMessageListener" or, through a property map, as "jndimessagelistener".
     */
    public static Object getEnvironmentEntry(Hashtable env, String key)
    {
        // The exact key is tried first. The scan handles a differently cased key and returns the
        // first match in table order when several differ only by case.
        Object value = env.get(key);
        if (value != null)
            return value;
        for (Enumeration e = env.keys(); e.hasMoreElements(); ) {
            Object k = e.nextElement();
            if (k instanceof String && ((String) k).equalsIgnoreCase(key))
                return env.get(k);
        }
        return null;
    }

    /** Hands an error to the message listener of the environment, if there is one. */
    protected void report(Throwable t)
    {
        Object listener = getEnvironmentEntry(environment, "JNDIMessageListener");
        if (listener instanceof JNDIMessageListener)
            ((JNDIMessageListener) listener).send(6, getClass().getName(), t);
    }

    /**
     * Property maps are stored as their table (PropertyMap.writeToHashtable); a HashRef is such a
     * table already. Returns null for any other object.
     */
    protected static Hashtable toTable(Object obj) throws NamingException
    {
        if (obj instanceof PropertyMap)
            return ((PropertyMap) obj).writeToHashtable();
        // A failed HashRef conversion becomes an invalid-name error that carries the object's
        // text.
        if (!(obj instanceof HashRef))
            return null;
        try {
            return ((HashRef) obj).toHashTable();
        } catch (Exception e) {
            throw new RepositoryInvalidNameException(-330, new Object[] {obj.toString()}, e);
        }
    }

    /** Rebuilds a stored table as a map of the class named by the "JNDIMapClass" entry. */
    protected PropertyMap toMap(Hashtable table) throws NamingException
    {
        Object mapClass = getEnvironmentEntry(environment, "JNDIMapClass");
        try {
            // The named class must extend PropertyMap and have a public no-argument constructor;
            // this or any failure while filling it is a configuration error.
            PropertyMap map = (mapClass instanceof Class) ? (PropertyMap) ((Class) mapClass).newInstance() : new PropertyMap();
            map.readFromHashtable(table);
            return map;
        } catch (Exception e) {
            throw new RepositoryConfigurationException(-326, new Object[] {String.valueOf(mapClass)}, e);
        }
    }

    protected String childPath(String atom)
    {
        // For example, path "a/b" and atom "c" give "a/b/c"; at the root it is just "c".
        return path.length() == 0 ? atom : path + "/" + atom;
    }

    /** The non-empty components of a name. */
    private static List atoms(Name name)
    {
        List list = new ArrayList();
        for (int i = 0; i < name.size(); i++) {
            // For example, "/a//b" has the components "", "a", "" and "b", and yields [a, b].
            if (name.get(i).length() > 0)
                list.add(name.get(i));
        }
        return list;
    }

    private RepositoryContext walk(List atoms, int count) throws NamingException
    {
        RepositoryContext context = this;
        for (int i = 0; i < count; i++) {
            Object next = context.readEntry((String) atoms.get(i));
            // Every component but the last must be a subcontext; an object in the middle of a name
            // fails here, not as not found.
            if (!(next instanceof RepositoryContext))
                throw new RepositoryNotContextException(-337, new Object[] {context.childPath((String) atoms.get(i))});
            context = (RepositoryContext) next;
        }
        return context;
    }

    /** Returns the context that holds the last component of the name; the name must not be empty. */
    private RepositoryContext parentOf(List atoms) throws NamingException
    {
        // An empty name has no last component. lookup handles it before calling this.
        if (atoms.size() == 0)
            throw new RepositoryInvalidNameException(-974);
        return walk(atoms, atoms.size() - 1);
    }

    private static String last(List atoms)
    {
        return (String) atoms.get(atoms.size() - 1);
    }

    public Object lookup(Name name) throws NamingException
    {
        List atoms = atoms(name);
        // The empty name is this context itself.
        if (atoms.size() == 0)
            return this;
        return parentOf(atoms).readEntry(last(atoms));
    }

    public void bind(Name name, Object obj) throws NamingException
    {
        List atoms = atoms(name);
        RepositoryContext parent = parentOf(atoms);
        // bind refuses any existing binding, contexts included.
        if (parent.entryClass(last(atoms)) != null)
            throw new RepositoryNameAlreadyBoundException(-333, new Object[] {parent.childPath(last(atoms))});
        parent.writeEntry(last(atoms), obj);
    }

    public void rebind(Name name, Object obj) throws NamingException
    {
        List atoms = atoms(name);
        RepositoryContext parent = parentOf(atoms);
        // rebind may replace objects but never a subcontext.
        if (CONTEXT_CLASS.equals(parent.entryClass(last(atoms))))
            throw new RepositoryNameAlreadyBoundException(-333, new Object[] {parent.childPath(last(atoms))});
        parent.writeEntry(last(atoms), obj);
    }

    /** Removing a name that is not bound does nothing; a context is removed only when empty. */
    public void unbind(Name name) throws NamingException
    {
        List atoms = atoms(name);
        RepositoryContext parent = parentOf(atoms);
        String className = parent.entryClass(last(atoms));
        // A context goes through removeSubcontext, so a non-empty one is refused.
        if (CONTEXT_CLASS.equals(className))
            parent.removeSubcontext(last(atoms));
        else if (className != null)
            parent.removeEntry(last(atoms));
    }

    public void rename(Name oldName, Name newName) throws NamingException
    {
        List oldAtoms = atoms(oldName);
        List newAtoms = atoms(newName);
        // Both parents are resolved first, so a bad path on either side fails before anything
        // moves. The stores cast the target, so both names must be in the same kind of repository.
        RepositoryContext from = parentOf(oldAtoms);
        RepositoryContext to = parentOf(newAtoms);
        if (from.entryClass(last(oldAtoms)) == null)
            throw new RepositoryNameNotFoundException(-334, new Object[] {from.childPath(last(oldAtoms))});
        if (to.entryClass(last(newAtoms)) != null)
            throw new RepositoryNameAlreadyBoundException(-333, new Object[] {to.childPath(last(newAtoms))});
        from.moveEntry(last(oldAtoms), to, last(newAtoms));
    }

    public NamingEnumeration list(Name name) throws NamingException
    {
        // An empty name lists this context.
        RepositoryContext context = walk(atoms(name), atoms(name).size());
        List pairs = new ArrayList();
        for (Iterator it = context.listEntries().iterator(); it.hasNext(); ) {
            String[] entry = (String[]) it.next();
            pairs.add(new NameClassPair(entry[0], entry[1]));
        }
        return new ListEnumeration(pairs);
    }

    public NamingEnumeration listBindings(Name name) throws NamingException
    {
        RepositoryContext context = walk(atoms(name), atoms(name).size());
        List bindings = new ArrayList();
        for (Iterator it = context.listEntries().iterator(); it.hasNext(); ) {
            String[] entry = (String[]) it.next();
            // Every object is read while listing, so this loads the content of the whole context;
            // subcontexts come back as contexts.
            bindings.add(new Binding(entry[0], entry[1], context.readEntry(entry[0])));
        }
        return new ListEnumeration(bindings);
    }

    public void destroySubcontext(Name name) throws NamingException
    {
        List atoms = atoms(name);
        RepositoryContext parent = parentOf(atoms);
        String className = parent.entryClass(last(atoms));
        // A name that is not bound is no error, as in unbind.
        if (className == null)
            return;
        if (!CONTEXT_CLASS.equals(className))
            throw new RepositoryNotContextException(-337, new Object[] {parent.childPath(last(atoms))});
        parent.removeSubcontext(last(atoms));
    }

    public Context createSubcontext(Name name) throws NamingException
    {
        List atoms = atoms(name);
        RepositoryContext parent = parentOf(atoms);
        if (parent.entryClass(last(atoms)) != null)
            throw new RepositoryNameAlreadyBoundException(-333, new Object[] {parent.childPath(last(atoms))});
        return parent.makeSubcontext(last(atoms));
    }

    public Object lookupLink(Name name) throws NamingException
    {
        // There are no links, so a link lookup is a plain lookup.
        return lookup(name);
    }

    public NameParser getNameParser(Name name) throws NamingException
    {
        return new NameParser() {
            public Name parse(String name) throws NamingException {
                return new CompositeName(name);
            }
        };
    }

    public Name composeName(Name name, Name prefix) throws NamingException
    {
        // The prefix is cloned because addAll changes the name it is called on.
        return ((Name) prefix.clone()).addAll(name);
    }

    public String composeName(String name, String prefix) throws NamingException
    {
        return composeName(new CompositeName(name), new CompositeName(prefix)).toString();
    }

    public Object lookup(String name) throws NamingException
    {
        return lookup(new CompositeName(name));
    }

    public void bind(String name, Object obj) throws NamingException
    {
        bind(new CompositeName(name), obj);
    }

    public void rebind(String name, Object obj) throws NamingException
    {
        rebind(new CompositeName(name), obj);
    }

    public void unbind(String name) throws NamingException
    {
        unbind(new CompositeName(name));
    }

    public void rename(String oldName, String newName) throws NamingException
    {
        rename(new CompositeName(oldName), new CompositeName(newName));
    }

    public NamingEnumeration list(String name) throws NamingException
    {
        return list(new CompositeName(name));
    }

    public NamingEnumeration listBindings(String name) throws NamingException
    {
        return listBindings(new CompositeName(name));
    }

    public void destroySubcontext(String name) throws NamingException
    {
        destroySubcontext(new CompositeName(name));
    }

    public Context createSubcontext(String name) throws NamingException
    {
        return createSubcontext(new CompositeName(name));
    }

    public Object lookupLink(String name) throws NamingException
    {
        return lookup(name);
    }

    public NameParser getNameParser(String name) throws NamingException
    {
        return getNameParser(new CompositeName(name));
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException
    {
        // This changes the table shared by every context reached from this one.
        return environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException
    {
        return environment.remove(propName);
    }

    public Hashtable getEnvironment() throws NamingException
    {
        // Callers get a copy, so changing it does not reach the contexts.
        return (Hashtable) environment.clone();
    }

    public void close() throws NamingException
    {
    }

    public String getNameInNamespace() throws NamingException
    {
        // The path is relative to the repository root, with no leading slash.
        return path;
    }

    /** The listing of a context, taken whole when the listing is asked for. */
    private static class ListEnumeration implements NamingEnumeration
    {
        private Iterator items;

        ListEnumeration(List items)
        {
            // The list is complete before enumeration starts, so enumerating never touches the
            // store.
            this.items = items.iterator();
        }

        public boolean hasMore()
        {
            return items.hasNext();
        }

        public Object next()
        {
            return nextElement();
        }

        public boolean hasMoreElements()
        {
            return items.hasNext();
        }

        public Object nextElement()
        {
            if (!items.hasNext())
                throw new NoSuchElementException();
            return items.next();
        }

        public void close()
        {
        }
    }
}
