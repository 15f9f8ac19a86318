package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.PersistenceBlox;
import com.zalnenex.util.net.URLFactory;

import javax.servlet.jsp.tagext.Tag;

/**
 * @business Persists and loads through a persistence mechanism the contents of a given Blox.
 * @tag persistence
 */
public class PersistenceTag extends AbstractTag {

    public PersistenceTag() {
    }

    private PersistenceBlox persistence = new PersistenceBlox();
    private String operation;
    private String targetId;

    protected void resetAttributes() {
        // Operation and target are cleared as well as the blox, so a reused tag does not repeat
        // the last load or save.
        persistence = new PersistenceBlox();
        operation = null;
        targetId = null;
        super.resetAttributes();
    }

    public AbstractReportBlox getBlox() {
        return persistence;
    }

    /**
     * @business type of PersistenceBlox instance
     * @treatAsType com.zalnenex.blox.PersistenceBlox
     */
    public static String getTypeForIdScriptVar() {
        return PersistenceBlox.class.getName();
    }

    public int doStartTagInternal() throws Exception {
        persistence = (PersistenceBlox)putBloxInContext(persistence);
        return super.doStartTagInternal();
    }

    public int doEndTagInternal() throws Exception {
        // Load or save runs only on the first pass, not on every later request for the page.
        if (isFirstTime()) {
            if (targetId != null) {
                Object source = BloxContextFactory.getBloxContext(pageContext
                        .getRequest(), pageContext.getResponse()).getBlox(targetId);
                if (source == null) {
                    // Page attributes are the fallback when the blox context has no blox with this
                    // id.
                    source = pageContext.getAttribute(targetId);
                }
                // The cast throws ClassCastException when the id resolves to something that is not
                // an AbstractReportBlox; a null result passes through as null.
                AbstractReportBlox blox = (AbstractReportBlox) source;
                persistence.setBlox(blox);
            }
            // The comparison ignores case, and a null or unknown operation does neither load nor
            // save.
            if ("load".equalsIgnoreCase(operation)) {
                persistence.load(pageContext);
                persistence.getBlox();
            } else if ("save".equalsIgnoreCase(operation)) {
                persistence.save();
            }
            // The URL prefix is set after the operation, so it is not in place while load or save
            // runs.
            persistence.setUrlPrefix(URLFactory.getServletURL(getHttpServletRequest()));
        }
        return Tag.EVAL_PAGE;
    }

    /**
     * @business Sets the location this Blox uses to persist itself.
     */
    public void setLocation(String location) {
        persistence.setLocation(location);
    }

    public String getLocation() {
        return persistence.getLocation();
    }

    /**
     * @business Sets the name this Blox uses to persist itself.
     */
    public void setPersistedName(String name) {
        persistence.setName(name);
    }

    public String getPersistedName() {
        return persistence.getName();
    }

    /**
     * @business Sets the Blox to save or load from persistence.
     */
    public void setTargetBloxId(String targetBloxId) {
        this.targetId = targetBloxId;
    }

    public String getTargetBloxId() {
        return targetId;
    }

	/**
	 * @business Sets the operation to perform on the persistence mechanism.
	 * If set to "load," the persistence mechanism loads the target Blox.
	 * If set to "save," the target Blox is persisted.
	 * @lookupValue load,save
	 * @required
	 */
    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }
}
