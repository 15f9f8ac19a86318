package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.DataBloxCannotConnectException;
import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;
import com.zalnenex.server.tags.simple.miscTags.HeaderTag;
import com.zalnenex.server.tags.simple.propertyTags.PropertyTag;
import com.zalnenex.util.BloxJspTagException;
import com.zalnenex.util.Message;

import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base class for tags that create or look up a blox. Most methods in this
 * class deal with creating blox, dealing with blox names and applying
 * properties; subclasses supply the blox specific parts through abstract
 * methods.
 */
public abstract class CreateBloxTagSupport extends SimpleBloxTagSupport implements
        AbstractBloxTag {
    private Map initialProperties = new HashMap();

    private Map initialPropertyIndexes = new HashMap();

    private String bloxName;

    private boolean hasStarted = false;

    private boolean applyProperties = false;

    public static String[] indexedProperties = { "alertEnabled", "cellAlert",
            "cellFormat", "cellLink", "cellEditor", "formatMask",
            "formatName", "seriesFill" };

    /**
     * The name is recomputed each time the tag starts, and getBlox is called here so the blox
     * exists before the body and end tag run.
     */
    public final int doStartTagInternal() throws JspException, ServerBloxException {
        hasStarted = true;

        ISimpleBloxTag parent = getParentTag();
        String computedBloxName = computeBloxName(parent);
        setBloxName(computedBloxName);
        getBlox();

        return applyProperties ? EVAL_PAGE : SKIP_BODY;
    }

    /**
     * 1. get the blox 2. display the blox if appropriate (the display is
     * skipped if this blox has a parent)
     */
    public int doEndTagInternal() throws JspException, ServerBloxException {
        AbstractBlox b = getBlox(getBloxName());

        // Only top-level blox render themselves; nested blox are drawn as part of their parent.
        if (b.isVisible() && getParentTag() == null)
            display(b);

        // Clearing the name and started flag lets a pooled tag instance start fresh on its next
        // use.
        setBloxName(null);
        hasStarted = false;
        return applyProperties ? EVAL_PAGE : SKIP_BODY;
    }

    /**
     * This method tries to get the blox. If it is unable to get the blox with
     * the name created in doStartTag, it will either call createBlox() or, for
     * a nested tag, take the blox from the parent blox.
     * 
     * applyProperties tells whether the cached properties are applied to the
     * blox; a new blox reports it from init(), a nested blox takes the value
     * stored by its parent tag.
     */
    public AbstractBlox getBlox() throws ServerBloxException, JspTagException {
        ISimpleBloxTag p = getParentTag();
        boolean hasParent = (p != null);

        // lock on the blox context to make sure only one
        // Blox Instance gets created per session
        synchronized (bloxContext) {
            // Use the full path to get the appropriate blox
            AbstractBlox b = getBlox(getBloxName());

            if (b != null) {
                String className = b.getClass().getName();
                // A blox stored under this name by a different tag type is rejected instead of
                // being cast and misused.
                if (!className.equals(getBloxClass()))
                    throw new InvalidBloxAttributeException(-16013,
                            new String[] { getBloxType(), className });
                logDebug("  Found AbstractBlox in session context for " + bloxName);

                // An externally referenced blox was not created here, so bloxInitialized is still
                // called to let the subclass finish setting it up.
                if (useExternalBlox())
                    bloxInitialized(b);

            } else if (!hasStarted) {
                logDebug("  getBlox() called before tag started");
                return null;

            } else if ((!hasParent) || createSubsumedBlox()) {
                logDebug("  Creating AbstractBlox for " + bloxName);
                b = createBlox();

                // Initialize the blox in the appropriate mode.
                applyProperties = b.init(bloxContext, bloxName);

                // We must put the AbstractBlox in the session scope right away
                // to
                // ensure that if any of the methods called within this method
                // require the blox, that they will be able to get it.
                saveBlox(bloxName, b);
                // The flag is stored on this tag so nested child tags can read it through getValue
                // and apply their own properties only when the parent did.
                setValue("applyProperties", new Boolean(applyProperties));

                if (applyProperties)
                    applyProperties();
                else
                    logDebug("    - NOT setting properties on "
                            + "existing blox " + bloxName);
                bloxInitialized(b);

            } else {
                // Nested tags normally reuse the sub-blox owned by the parent blox instead of
                // creating their own; null means this parent type has none for this tag.
                b = getBloxRefForNestedBlox(p.getBlox());
                if (b == null) {
                    throw new InvalidBloxParentException(-16003,
                            new String[] { getParentBloxTag().getClass().getName(),
                                    getClass().getName() });
                }

                // A nested blox follows its parent: if the parent tag did not apply properties,
                // the child does not either. A missing value counts as false.
                applyProperties = Boolean.TRUE.equals(((TagSupport) p).getValue("applyProperties"));

                // Store the nested blox under its own name.
                saveBlox(bloxName, b);

                if (applyProperties)
                    applyProperties();
                else
                    logDebug("    - NOT setting properties on "
                            + "existing blox " + bloxName);
            }

            return b;
        }
    }

    /**
     * Only data and comments tags can point at an externally named blox; for every other tag this
     * is always false.
     */
    private boolean useExternalBlox() {
        boolean hasVarNamePerDeployment = false;

        if ((this instanceof DataTag) || (this instanceof CommentsTag))
            hasVarNamePerDeployment = getBloxRef() != null;

        return hasVarNamePerDeployment;
    }

    public void setBloxName(String bloxName) {
        this.bloxName = bloxName;
    }

    protected String getBloxName() {
        return bloxName;
    }

    /**
     * Top-level tags use their id as the name. Nested tags must not have an id; they use the
     * external reference if present, otherwise the parent's name plus the blox type, e.g. parent
     * "sales" and type "dataLayout" give "sales_dataLayout".
     */
    private String computeBloxName(ISimpleBloxTag parent) throws JspTagException,
            ServerBloxException {
        String fullPathName = getBloxName();
        if (fullPathName == null)
            // This is the first time this method has been called
            setBloxName(fullPathName = getId());

        boolean idExists = (getId() != null && getId().length() > 0);
        String bloxType = getBloxType();

        if (parent == null) {
            // If this blox has no parent, then it must have an id attribute.
            // If this is not the case, something went wrong.
            if (!idExists)
                throw new InvalidBloxAttributeException(-16012,
                        new String[] { bloxType });

        } else {
            if (idExists)
                throw new InvalidBloxAttributeException(-16009,
                        new String[] { fullPathName });

            // check if the nested Blox uses an external blox reference
            if (useExternalBlox())
                fullPathName = getBloxRef();

            // If fullPathName = null, create a prefix for the path name using
            // the parent.
            if (fullPathName == null || fullPathName.length() == 0) {
                // generate name based on parent ID and own blox type
                String parentId = parent.getBlox().getBloxName();
                fullPathName = parentId + "_" + bloxType;
            }
        }

        return fullPathName;
    }

    protected AbstractBlox getBlox(String name) {
        AbstractBlox b = null;
        if (name != null) {
            b = (AbstractBlox) bloxContext.getBlox(name);

            // The blox is exposed in page scope under the id when the id differs from the full
            // name, and also under the full name, so scripts can reach it by either.
            if (b != null)
                if ((getId() != null) && (!getId().equals(getBloxName())))
                    pageContext.setAttribute(getId(), b,
                            PageContext.PAGE_SCOPE);
            if (b != null)
                if (getBloxName() != null)
                    pageContext.setAttribute(getBloxName(), b);
        }

        return b;
    }

    /**
     * The blox is saved in the session, so the same name in a later request finds this instance
     * instead of making a new one.
     */
    private void saveBlox(String name, AbstractBlox b) {
        if (name == null || b == null)
            return;
        HttpSession s;

        try {
            s = getHttpServletRequest().getSession();
            s.setAttribute(name, b);

            if (getId() != null)
                pageContext.setAttribute(getId(), b, PageContext.PAGE_SCOPE);
        } catch (JspException e) {
            new Message(Message.ERROR, "BloxTagSupport", e);
        }
    }

    private void applyProperties() throws ServerBloxException, JspTagException {
        // Order matters: dataSourceName is set first, every other cached property next, and query
        // then autoConnect last, so a connection is only attempted after all other settings are in
        // place.
        String query = null, ac = null;
        Integer queryIndex = null, acIndex = null;
        if (initialProperties != null) {
            // Each cached property has an index entry put alongside it in setProperty, so the
            // Integer casts below never see a missing key for a cached name.
            if (initialProperties.containsKey("dataSourceName")) {
                setProperty("dataSourceName",
                        (String) initialProperties.get("dataSourceName"),
                        ((Integer) initialPropertyIndexes.get("dataSourceName")).intValue());
                initialProperties.remove("dataSourceName");
            }
            if (initialProperties.containsKey("query")) {
                query = (String) initialProperties.get("query");
                queryIndex = (Integer) initialPropertyIndexes.get("query");
                initialProperties.remove("query");
            }
            if (initialProperties.containsKey("autoConnect")) {
                ac = (String) initialProperties.get("autoConnect");
                acIndex = (Integer) initialPropertyIndexes.get("autoConnect");
                initialProperties.remove("autoConnect");
            }

            for (final Iterator i = initialProperties.entrySet().iterator();i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                final String key = (String) e.getKey();

                setProperty(key, (String) e.getValue(),
                        ((Integer) initialPropertyIndexes.get(key)).intValue());
            }
            if (query != null)
                setProperty("query", query, queryIndex.intValue());
            if (ac != null)
                setProperty("autoConnect", ac, acIndex.intValue());
            // Clearing both maps means a second call, or a later tag reuse, never reapplies stale
            // values.
            initialProperties.clear();
            initialPropertyIndexes.clear();
        }
    }

    protected void resetAttributes() {
        super.resetAttributes();
        initialProperties.clear();
        initialPropertyIndexes.clear();
        applyProperties = false;
        hasStarted = false;
    }

    /**
     * Creates a new instance of the blox for this tag.
     * 
     * @throws ServerBloxException
     */
    protected abstract AbstractBlox createBlox() throws ServerBloxException;

    /**
     * Blox tags do not have types; instead they override this method to report
     * what a reasonable representation would be for error messages. The type is
     * also used in the full path name of a nested blox.
     */
    protected abstract String getBloxType();

    /**
     * Called after a new blox has been created and initialized, or when an
     * external blox has been found. This gives blox classes the opportunity to
     * invoke some extra operations.
     * 
     * @throws JspTagException
     * @throws ServerBloxException
     */
    public void bloxInitialized(AbstractBlox b) throws ServerBloxException,
            JspTagException {
        // override in classes that extend this class
    }

    /**
     * If true, getBlox will always create a new instance of the child blox
     * instead of taking it from the parent blox.
     */
    protected boolean createSubsumedBlox() {
        // Subclasses return true to have a nested tag create its own blox instead of taking one
        // from the parent.
        return false;
    }

    // Override this method in nestable sub-blox tags
    protected AbstractBlox getBloxRefForNestedBlox(AbstractBlox parentBlox) throws ServerBloxException {
        return null;
    }

    /**
     * @return Class name of this tag's associated blox class
     * 
     */
    public abstract String getBloxClass();

    // ********************************************************************
    // Property handling

    public void setProperty(String name, String value) throws ServerBloxException,
            JspTagException {
        setProperty(name, value, -1);
    }

    public void setProperty(String name, String value, int index)
            throws ServerBloxException, JspTagException {
        setProperty(name, value, index, null);
    }

    /**
     * Sets an blox property.
     * 
     * This method caches the properties if they have been set before the blox
     * has been retrieved.
     * 
     * @param name
     *            Name of the property to set.
     * @param value
     *            String value to be set.
     * @throws JspTagException
     */
    public void setProperty(String name, String value, int index, ISimpleBloxTag tag)
            throws ServerBloxException, JspTagException {
        String fullPathName = getBloxName();

        // Before doStartTag the blox does not exist yet, so attribute setters called by the
        // container land here; a repeated name overwrites both the cached value and its index.
        if (!hasStarted) {
            // Store the values for the properties until applyProperties()
            // sets them on the blox.
            initialProperties.put(name, value);
            initialPropertyIndexes.put(name, new Integer(index));
        } else if (getBlox(fullPathName).getLastAppliedApplicationStateName() == null) {
            // If an application state has been applied, the properties are
            // not set.
            boolean indexedProperty = false;
            for (int i = 0; i < indexedProperties.length; i++) {
                if (indexedProperties[i].equals(name)) {
                    indexedProperty = true;
                    break;
                }
            }

            if (indexedProperty)
                setIndexedProperty(getBlox(fullPathName), name, value, index, tag);
            else
                setRegularProperty(name, value);
        }
    }

    private void setRegularProperty(String name, String value)
            throws ServerBloxException {
        AbstractBlox b = getBlox(getBloxName());
        try {
            b.setInitialProperty(name, value);
            logDebug("    - Set property on blox " + getBloxName() + ": "
                    + name + " = " + value);
        } catch (ServerBloxException e) {
            // In debug mode a failed property name is compared with the blox's real names and a
            // message is sent when they differ only in letter case, then the original error is
            // rethrown.
            if (getDebugEnabled()) {
                String[] properties = b.getPropertyNames();
                for (int i = 0; i < properties.length; i++) {
                    String propName = properties[i];
                    // Warn when the name only differs from a property name in case
                    if (name != null && name.equalsIgnoreCase(propName))
                        if (!name.equals(propName)) {
                            Message m = new Message(Message.DEBUG,
                                    "BloxTagSupport", 
                                    -16005,
                                    new String[] { name, properties[i] }, e);
                            m.send();
                            logDebug(m.getText());
                        }
                }
            }
            throw e;
        }
    }

    /**
     * Looks up the indexed getter and setter by reflection, trying get/is for the getter and
     * setInitial/set with String then boolean values for the setter; if any required lookup fails,
     * the property is reported as unsupported.
     */
    private void setIndexedProperty(AbstractBlox blox, String name,
            String value, int index, ISimpleBloxTag tag) throws JspTagException {
        Method getMethod = null, setMethod = null;
        Class propertyType = null;
        try {
            Class c = blox.getClass();

            // We need to rename the name to Upper case so that we can locate,
            // the appropriate methods
            name = name.substring(0, 1).toUpperCase(Locale.ENGLISH)
                    + name.substring(1);

            // First we need to get the indexed getter
            try {
                getMethod = c.getDeclaredMethod("get" + name,
                        new Class[] { int.class });
            } catch (Exception e) {
                getMethod = c.getDeclaredMethod("is" + name,
                        new Class[] { int.class });
            }

            // Now determine the appropriate setter and its value type
            try {
                propertyType = String.class;
                setMethod = c.getDeclaredMethod("setInitial" + name,
                        new Class[] { int.class, propertyType });
            } catch (Exception e) {
                propertyType = boolean.class;
                try {
                    setMethod = c.getDeclaredMethod("setInitial" + name,
                            new Class[] { int.class, propertyType });
                } catch (Exception ex) {
                    propertyType = String.class;
                    try {
                        setMethod = c.getDeclaredMethod("set" + name,
                                new Class[] { int.class, propertyType });
                    } catch (Exception exx) {
                        propertyType = boolean.class;
                        setMethod = c.getDeclaredMethod("set" + name,
                                new Class[] { int.class, propertyType });
                    }
                }
            }
        } catch (Exception e) {
            getMethod = null;
        }

        if (getMethod != null && setMethod != null) {
            // Index -1 means none was given: the first index from 1 whose getter returns null is
            // used, e.g. values at 1 and 2 give index 3.
            if (index == -1) {
                // use the first index that has no value yet
                index = 1;
                try {
                    while (getMethod.invoke(blox, new Object[] { new Integer(
                            index) }) != null)
                        index++;
                } catch (Exception exx) {
                    // ignore it and use the index reached so far
                }
                // The chosen index is passed back to a property tag so it knows which slot it
                // filled.
                if (tag != null && tag instanceof PropertyTag)
                    ((PropertyTag) tag).setIndex(index);
            }
            try {
                if (propertyType.equals(Class.forName("java.lang.String")))
                    setMethod.invoke(blox, new Object[] { new Integer(index),
                            value });
                else if (propertyType.equals(boolean.class))
                    setMethod.invoke(blox, new Object[] { new Integer(index),
                            Boolean.valueOf(value) });
                logDebug("- Set property on blox " + getBloxName()
                        + ": cellAlert[" + index + "] = " + value);
            } catch (InvocationTargetException ite) {
                Throwable t = ite.getTargetException();
                if (t != null) {
                    if (t instanceof Exception)
                        throw new BloxJspTagException((Exception) t);
                    else
                        throw new BloxJspTagException(new Exception(t));
                } else {
                    throw new BloxJspTagException(-16006,
                            new String[] { name, blox.getClass().getName() });
                }
            } catch (IllegalAccessException e) {
                throw new BloxJspTagException(-16006,
                        new String[] { name, blox.getClass().getName() });
            } catch (ClassNotFoundException e) {
                // Ignore this exception because this will never occur.
            }
        } else
            throw new BloxJspTagException(-16006, new String[] {
                            name, blox.getClass().getName() });
    }

    // ********************************************************************
    // Miscellaneous
    protected void display(AbstractBlox b) throws ServerBloxException,
            DataBloxCannotConnectException, JspException {
        // In debug mode a top-level blox cannot be displayed unless the header tag has already
        // marked the page.
        if (getDebugEnabled() && pageContext.getAttribute(HeaderTag.HEADER_MARKER) == null)
            throw new InvalidBloxStateException(-16004);

        Writer out = getOut(); // pageContext.getOut()
        HttpServletRequest request = getHttpServletRequest();
        HttpServletResponse response = getHttpServletResponse();
        BloxRequest br = BloxContextFactory.getBloxContext(request,
                response).registerRequest(request, response);
        b.display(br, br.getBloxResponse(), out);
    }

    protected java.io.Writer getOut() {
        return pageContext.getOut();
    }

    /**
     * Returns the name of a referenced blox; null unless overridden.
     */
    public String getBloxRef() {
        return null;
    }

    /**
     * @return true if a blox reference has been specified and false if it has not.
     */
    public boolean usingBloxReference() {
        return getBloxRef() != null;
    }

    /**
     * Setting a blox reference is rejected here; tags that support it override this.
     */
    public void setBloxRef(String bloxRefValue) throws JspTagException {
        throw new BloxJspTagException(-16009, new String[] { bloxRefValue });
    }

}
