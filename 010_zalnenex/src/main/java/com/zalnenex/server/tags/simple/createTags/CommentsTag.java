/*
 * Tag that makes a CommentsBlox and exposes its attributes as string properties. Each setter
 * except setBloxRef stores the value in its field and forwards it to setProperty under the same
 * name. A ServerBloxException from forwarding goes to throwException, which is declared to throw
 * JspTagException. resetAttributes clears every field so the next use starts empty.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.CommentsBlox;
import com.zalnenex.blox.ServerBloxException;

import javax.servlet.jsp.JspTagException;

public class CommentsTag extends CommentsTagBase
{
    private String		id = null;
	    private String		bloxName = null;
	    private String		bloxRef = null;
			    private String		commentsOnBaseMember = null;
			    private String		collectionName = null;
			    private String		dataSourceName = null;
			    private String		password = null;
			    private String		userName = null;
	    
    protected AbstractBlox createBlox()
    {
		return new CommentsBlox();
    }

	public static String getTypeForIdScriptVar() 
	{
		return "com.zalnenex.blox.CommentsBlox";
    }

    public String getBloxClass()
    {
        return getTypeForIdScriptVar();
    }
    
	/**
	 * Runs the inherited reset before clearing its own fields, so base attributes are cleared too.
	 */
	protected void resetAttributes()
	{
		super.resetAttributes();
        this.id = null;
        this.bloxName = null;
		this.bloxRef = null;
				        this.commentsOnBaseMember = null;
				        this.collectionName = null;
				        this.dataSourceName = null;
				        this.password = null;
				        this.userName = null;
		    }
	
	protected String getBloxType()
	{
		return "comments";
	}
		    
	/**
	 * Holds the reference as given; no lookup happens here.
	 */
	public String getBloxRef()
	{
		return this.bloxRef;
	}
	
	/**
	 * Unlike the other setters, this one only records the value and does not forward it to
	 * setProperty.
	 */
	public void setBloxRef(String ref) throws JspTagException
	{
		this.bloxRef = ref;
	}
			    
		    public String getCommentsOnBaseMember()
		    {
		        return this.commentsOnBaseMember;
		    }
			    
		    /**
		     * The field is set before forwarding, so the getter returns the new value even when
		     * forwarding fails.
		     */
		    public void setCommentsOnBaseMember(String commentsOnBaseMember) throws JspTagException
		    {
		        this.commentsOnBaseMember = commentsOnBaseMember;
				try{
			        setProperty( "commentsOnBaseMember", commentsOnBaseMember );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
		    public String getCollectionName()
		    {
		        return this.collectionName;
		    }
			    
		    /**
		     * The property key "collectionName" matches the attribute name.
		     */
		    public void setCollectionName(String collectionName) throws JspTagException
		    {
		        this.collectionName = collectionName;
				try{
			        setProperty( "collectionName", collectionName );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
		    public String getDataSourceName()
		    {
		        return this.dataSourceName;
		    }
			    
		    public void setDataSourceName(String dataSourceName) throws JspTagException
		    {
		        this.dataSourceName = dataSourceName;
				try{
			        setProperty( "dataSourceName", dataSourceName );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
		    public String getPassword()
		    {
		        return this.password;
		    }
			    
		    /**
		     * The password is forwarded as a plain string property, like every other attribute of
		     * this tag.
		     */
		    public void setPassword(String password) throws JspTagException
		    {
		        this.password = password;
				try{
			        setProperty( "password", password );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
		    public String getUserName()
		    {
		        return this.userName;
		    }
			    
		    /**
		     * Same store-then-forward pattern; a failure is handed to throwException.
		     */
		    public void setUserName(String userName) throws JspTagException
		    {
		        this.userName = userName;
				try{
			        setProperty( "userName", userName );
				}
	            catch (ServerBloxException e)
	            {
	            	throwException(e);
	            }
		    }
			    
}
