package com.zalnenex.server.tags.simple;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.tags.framework.BloxTagSupport;
import com.zalnenex.server.tags.framework.IBloxTag;

import javax.servlet.jsp.JspTagException;

public abstract class SimpleBloxTagSupport extends BloxTagSupport implements ISimpleBloxTag
{


    public AbstractBlox getBlox() throws JspTagException, ServerBloxException
    {
        //
        //  we have an ID, so we are referring to a blox in the bloxcontext.
        //  there should not be a parent blox here
 	    //
        AbstractBlox blox = null;
		ISimpleBloxTag iparent = getParentTag();

        // An id selects a blox already in the context, so a nested tag may not also carry one.
        if (id != null) {
            if (iparent != null) {
			    // attribute conflicts with parent tag
			    throw new InvalidBloxAttributeException(-16000,
				    new String[] {this.getClass().getName(),id});
            }

            // The cast fails at runtime if the context holds a non-blox object under this id.
            blox = (AbstractBlox)bloxContext.getBlox(id);
            if (blox == null) {

    	    	// blox instance not found in context
    	    	throw new InvalidBloxAttributeException(-16001,
                new String[] {this.getClass().getName(),id});
            }

        }
 	    else if (iparent != null) {
 		    //
  		    //  we do not have an ID, so the context blox has to be the one that
		    //  our parent blox operates on
            //
		    blox = iparent.getBlox();
        }

        // Null when the tag has neither an id nor a simple-tag parent.
        return blox;
    }



	/**
	 * Does nothing here; subclasses override it to apply a property.
	 */
	public void setProperty( String property, String val, int brixID )
		throws ServerBloxException, JspTagException
	{

	}


	protected ISimpleBloxTag getParentTag()
	{
		// A parent that is not a simple tag is treated as no parent, so id conflicts and
		// inheritance ignore it.
		IBloxTag parentBlox = this.getParentBloxTag();
		//parentBlox can only implement ISimpleBloxTag
		if ( parentBlox instanceof ISimpleBloxTag )
			;
		else
			parentBlox = null;

		return (ISimpleBloxTag) parentBlox;
	}


    /** unwind ServerBloxException wrappers down to the original cause before writing it out **/
    protected void  throwException( Throwable e) throws JspTagException
    {
        // Stops at the first non-ServerBloxException or at a wrapper with no cause, so a chain is
        // never emptied.
        while ( e instanceof ServerBloxException && e.getCause() != null )
            e = e.getCause();
        super.throwException(e);
    }


	public void setProperty( String property, String val, int brixID, ISimpleBloxTag tagOperatingOn )
		throws ServerBloxException, JspTagException
	{
		// The four-argument form drops tagOperatingOn and delegates to the three-argument form.
		setProperty( property, val, brixID );
	}
}
