package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.CommentsBlox;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;

import javax.servlet.jsp.JspException;

/**
 * Base class for CommentsTag
 */
abstract class CommentsTagBase extends CreateBloxTagSupport
{
	// =====================================================================
    // override the doEndTagInternal() method to include the CommentsBlox
	// =====================================================================
	public int doEndTagInternal() 
        throws JspException, ServerBloxException
    {
        // The blox is opened once, before it is linked to any parent.
        CommentsBlox blox = (CommentsBlox)getBlox(getBloxName());
        if( !blox.isOpen() )
            blox.open();

		// hook up the comments blox if the parent is a data blox
		ISimpleBloxTag parentTag = getParentTag();
		// With no simple-tag parent the comments blox stands alone.
		if(parentTag != null)
		{
			AbstractBlox parentBlox = parentTag.getBlox();
			// parent of the comments tag must be a data blox
			if(!(parentBlox instanceof DataBlox))
				throw new InvalidBloxParentException(-16003,
						new String[] {parentTag.getClass().getName(),
							this.getClass().getName()});

			((DataBlox)parentBlox).setCommentsBlox(blox);
			// A referenced blox keeps its existing owner; only a blox this tag created is owned by
			// the parent.
			if (!usingBloxReference())
			{
				blox.setOwnerBlox(parentBlox);
			}
		}

		// Linking to the parent happens before the base end tag processing.
		return super.doEndTagInternal();
    }

	
	
	/**
	 * The nested comments blox of a DataBlox is reached through it; any other blox gives null.
	 */
	protected AbstractBlox getBloxRefForNestedBlox( AbstractBlox blox )
		throws ServerBloxException
	{
		AbstractBlox             result = null;

		if ( blox instanceof DataBlox )
		{
		    result = ((DataBlox)blox).getCommentsBlox();
		}

		return result;	
	}
	
	/**
	 * Always true, so a comments tag creates its own blox.
	 */
	protected boolean createSubsumedBlox()
	{
		return true;
	}
	

	
}
