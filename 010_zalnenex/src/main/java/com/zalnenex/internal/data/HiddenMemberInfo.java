/*
 * Serializable record of one member with its display name and a hidden flag; only the flag changes
 * after construction, through setHidden.
 */
package com.zalnenex.internal.data;

import java.io.Serializable;

public class HiddenMemberInfo implements Serializable {
    
	/**
	 * A fixed serialVersionUID keeps stored instances readable while the class stays compatible.
	 */
	static final long serialVersionUID = -6131956087615987489L;
	
	private String member;
    private String displayName; 
    private boolean hidden;
    
    public HiddenMemberInfo( String member, String displayName, boolean hidden )
    {
       this.member = member;
       this.displayName = displayName;
       this.hidden = hidden;
    }

    public String getMember() { return member; }
    public String getDisplayName() {return displayName;}
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
}
