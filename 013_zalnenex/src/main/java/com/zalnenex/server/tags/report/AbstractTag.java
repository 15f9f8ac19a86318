package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.Blox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.server.tags.framework.BloxTagSupport;
import com.zalnenex.util.BloxJspTagException;
import com.zalnenex.util.i18n.ILocalizable;

import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

/**
 * This is the superclass for all tags which have an id or bloxName 
 * attribute. It embodies the notion of a Blox having an 'ID', and it puts
 * the Blox into the context if id or bloxName is specified.
 */ 
public abstract class AbstractTag extends BloxTagSupport {
    
    /**
     * This is set only when putBloxInContext stores a new blox, and doStartTagInternal uses it to
     * skip the body on later requests.
     */
    boolean firstTime;
    
    private String id;
    private String bloxName;
   
    protected void resetAttributes() {
       
    	 firstTime = false;
         id = null;
         bloxName = null;
         
        super.resetAttributes();
    }

    protected boolean isFirstTime() {
        return firstTime;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setBloxName(String name) {
        this.bloxName = name;
    }
    public String getBloxName() {
    	return this.bloxName;
    }
    
    public boolean isIdSet() {
        return id != null;
    }

   
    /**
     * Puts the blox into the session and/or the page context.
     * If one was previously stored under the same name, that one is used instead.
     */
    protected AbstractReportBlox putBloxInContext(AbstractReportBlox blox) {
        HttpSession session = pageContext.getSession();
        
        Blox previousBlox = null;
               
		BloxContext bloxContext = BloxContextFactory.getBloxContext(pageContext.getRequest(), pageContext
				.getResponse());
		//see if we've had it before, under either the bloxName or the id.
		if (bloxName != null) {
			previousBlox = bloxContext.getBlox(bloxName);
		} else if (id != null) {
			previousBlox = bloxContext.getBlox(id);
		}
        if (previousBlox == null) {
            firstTime = true;
            if (bloxName != null) {
                blox.setBloxName(bloxName);
                //and key it in the same name in the session.
                session.setAttribute(bloxName, blox);

                //but tell the view of the id so it knows where to find it.
                if (id != null) {
                    blox.setId(id);
                }
            } else if (id != null) {
                blox.setId(id);
				session.setAttribute(id, blox);
			}
		} else {
			// The existing blox replaces the one passed in, so callers must reassign their field
			// from the return value.
			blox = (AbstractReportBlox)previousBlox;
		}
        // the view is on the page context as its "id".
		if (id != null) {
			pageContext.setAttribute(id, blox);
		}
        
        return blox;
    }
    
    /**
     * Subclasses call putBloxInContext before this method, so the lookup by the same name normally
     * finds the stored blox.
     */
    public int doStartTagInternal() throws Exception {
        // If we're covering a previously defined view, then we need to
        // reuse that view.
        BloxContext bloxContext = BloxContextFactory.getBloxContext(pageContext.getRequest(), pageContext
                .getResponse());
        
        String name = figureOutBloxName(bloxContext);
        Blox blox = bloxContext.getBlox(name);

        if (blox == null) {
        	blox = getBlox();
            blox.init( bloxContext, name );
        }
        
        if( blox instanceof ILocalizable ) {
			Locale clientLocale = pageContext.getRequest().getLocale();
			((ILocalizable)blox).setLocale(clientLocale);
		}            
        
        int result = super.doStartTagInternal();
        // The body is evaluated only on the first creation, so nested configuration is not applied
        // again to a reused blox.
        if (result == Tag.EVAL_BODY_INCLUDE) {
            if (!isFirstTime()) {
                result = Tag.SKIP_BODY;
            }
        }
        return result;
    }
    
    private String figureOutBloxName(BloxContext context) {
        String name;
        if (this.bloxName != null) {
            name = this.bloxName;
        } else if (isIdSet()) {
            name = this.id;
        } else {
            // Without a bloxName or id, an anonymous name is taken from the context.
            name = AbstractReportBlox.getAnonBloxName( context );
        }
        
        return name;
    }
    
    public abstract AbstractReportBlox getBlox();
    
    /**
     * Only Exceptions are logged; other Throwables are wrapped without logging.
     */
    protected void throwException(Throwable t) throws JspTagException {
        if (t instanceof Exception) {
            log((Exception) t);
            throw new BloxJspTagException((Exception) t); 
        }
        
        throw new BloxJspTagException(new Exception(t));
    }

    /**
     * Converts a String of comma-separated members into a String array.
     * 
     *
     * @param members the String to be converted to a String[];
     */
    protected String[] commaSeparatedListToArray(String members) {
		StringTokenizer st = new StringTokenizer(members, ",");
		String sa[] = new String[st.countTokens()];
		int slot = 0;
		while (st.hasMoreTokens()) {
			sa[slot] = st.nextToken();
			slot++;
		}
        
		return sa;
    }
	/**
	 * Converts an array of Strings into an Comma separated list.
	 * 
	 */
	protected String arrayToCommaSeparatedList(String[] list) {
		if( list == null )
			return null;
		
		StringBuffer buffer = new StringBuffer();
		for( int i = 0; i < list.length; i++ ) {
			if( i > 0 )
				buffer.append(',');
			
			buffer.append( list[i] );
		}
		return buffer.toString();
	}
}
