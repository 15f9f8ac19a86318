/*
 * Models a checkbox that starts unchecked and can take tab focus; its checked state is set
 * directly or taken from a client click event.
 */
package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.ClickEvent;

/**
 * This class represents a checkbox.
 * This component is initially unchecked.
 */
public class CheckBox extends Component
{
    protected boolean isChecked = false;
    /**
     * Label text wraps unless turned off.
     */
    boolean textWrapped = true;
	protected char accesskey;

    public CheckBox()
    {
        this(null,null);
    }
    
    public CheckBox(String name, String label)
    {
        super( name, label );
		setTabStop(true);		
		setBatchEvents(true);
	}

	public void setChecked(boolean checked) {
	    isChecked = checked;
	}

    public boolean isChecked() {
        return isChecked;
    }
    
    public boolean isTextWrapped() {
        return textWrapped;
    }
    public void setTextWrapped(boolean t) {
        textWrapped = t;
    }
	public boolean handleClickEvent(ClickEvent ce) throws Exception
	{
	    // Copies the event's checked flag instead of toggling, so a repeated event with the same
	    // flag leaves the state unchanged.
	    setChecked(ce.isChecked());
		return false;
	}

	public char getAccesskey() {
		return accesskey;
	}

	public void setAccesskey(char accesskey) {
		this.accesskey = accesskey;
	}
}
