package com.zalnenex.blox.logic.timeschema.tags;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.IllegalServerStateException;
import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.logic.BloxDestroyedListener;
import com.zalnenex.blox.logic.timeschema.TimeSchemaBlox;
import com.zalnenex.blox.logic.timeschema.TimeSchemaManager;
import com.zalnenex.util.BloxJspException;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Creates a <code>TimeSchemaBlox</code> and adds it to the JSP page context.  <code>TimeSchemaTag</code>
 * also adds a listener to the <code>BloxContext</code> that is notified when the blox is destroyed.
 */
public class TimeSchemaTag extends TagSupport {
	
	/**
	 * Per-use state. The schema is cleared in doEndTag and all of it in release, because containers
	 * may reuse pooled tag instances without calling the setters again.
	 */
	private TimeSchemaBlox timeSchema;
	private String dataBloxRef;
	private String name;
	private String today;
	
	protected BloxContext bloxContext;
	protected BloxRequest bloxRequest;
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#setPageContext(javax.servlet.jsp.PageContext)
	 */
	public void setPageContext(PageContext pageContext) {
		super.setPageContext(pageContext);
        // Context and request are registered for every page the tag is bound to, before any
        // attribute setter runs.
        bloxContext = BloxContextFactory.getBloxContext(pageContext.getRequest(), pageContext.getResponse());
        bloxRequest = bloxContext.registerRequest(pageContext.getRequest(),pageContext.getResponse());
	}

	public void release() {
		resetAttributes();
		super.release();
	}
	
	
	/**
	 * The inherited id is cleared as well, so a reused instance never finds a schema under the
	 * previous id.
	 */
	private void resetAttributes() {
		id = null;
		dataBloxRef = null;
		timeSchema = null;
		name = null;
		today = null;
	}
	
	/**
	 * The session is keyed by the tag id, so a schema is created once per session and id and
	 * reused on later pages. Name, dataBloxRef and today are ignored once it exists. Without an id
	 * the schema is made on each page and kept in neither scope.
	 */
	public int doStartTag() throws JspException {
		//check if TimeSchema is already within session
		timeSchema = getId() != null ? (TimeSchemaBlox)pageContext.getSession().getAttribute(getId()) : null;
		
		if(timeSchema == null){			
			
			// get the DataBlox specified in attributes in order to associate
			// the new TimeSchema
			DataBlox dataBlox = null;
			
			if (getDataBloxRef() != null) {
				// If dataBloxRef is absent the schema is created with a null DataBlox. A ref that
				// names no blox fails instead.
				dataBlox = (DataBlox) bloxContext.getBlox( getDataBloxRef());
				
				if(dataBlox == null) {
					throw new InvalidBloxAttributeException(-14512, new Object[] {getDataBloxRef()});
				}
			}
			// This check follows getBlox, so it only matters when no dataBloxRef was given.
			if(bloxContext == null){
				throw new IllegalServerStateException(-14513);
			}
			// The listener gets the session, DataBlox and id, so it has what it needs to act when
			// the blox is destroyed. Without an id there is no session attribute for it to remove.
			if (getId() != null)
				bloxContext.addBloxContextEventListener(new BloxDestroyedListener(bloxRequest.getBloxSession(), dataBlox, getId() ));
			
			//creates TimeSchema through the manager
			try {
				// The web application root on disk is passed to the manager. Any failure from the
				// manager is wrapped as a JSP exception.
				setTimeSchema(TimeSchemaManager.getTimeSchema(dataBlox, getName(), new File(pageContext.getServletContext().getRealPath(""))));
			} catch (Exception e) {
				throw new BloxJspException(e);
			}
			
			//if a "today" was set on the tag, set it into the blox
			if(getToday() != null) {
				// "today" must use month/day/year, e.g. "03/15/2004". The format is lenient by
				// default, so "13/01/2004" rolls over into the next year.
				SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
				try {
					timeSchema.setToday(format.parse(getToday()));
				} catch (ParseException e) {
					throw new BloxJspException(e);
				}
			}
			// The schema is stored in the session only after "today" has been applied, so a parse
			// failure stores nothing.
			if (getId() != null)
				pageContext.getSession().setAttribute(getId(), getTimeSchema());
		}
		// add the new TimeSchema to the page context
		if (getId() != null)
			pageContext.setAttribute(getId(), getTimeSchema(), PageContext.PAGE_SCOPE);
		
		// The body is never evaluated.
		return SKIP_BODY;
	}
	
	public int doEndTag() throws JspException {
		timeSchema = null;
		return super.doEndTag();
	}
	
	
	public String getDataBloxRef() {
		return dataBloxRef;
	}
	
	public void setDataBloxRef(String dataBloxRef) {
		this.dataBloxRef = dataBloxRef;
	}
	
	/**
	 * Gets the name.
	 * 
	 * @return Returns a String
	 */
	public String getName() {
		return name;
	}
	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the timeSchema.
	 */
	private TimeSchemaBlox getTimeSchema() {
		return timeSchema;
	}

	/**
	 * @param timeSchema The timeSchema to set.
	 */
	private void setTimeSchema(TimeSchemaBlox timeSchema) {
		this.timeSchema = timeSchema;
	}

	/**
	 * @return Returns the today.
	 */
	public String getToday() {
		return today;
	}
	/**
	 * @param today The today to set.
	 */
	public void setToday(String today) {
		this.today = today;
	}
}
