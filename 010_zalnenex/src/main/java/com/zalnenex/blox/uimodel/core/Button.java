package com.zalnenex.blox.uimodel.core;

/**
 * This class represents a button.
 */
public class Button extends Component
{
	/**
	 * Holds the char value zero until set.
	 */
	protected char accesskey;

    /**
     * Constructor - empty for BPM.
     */
    public Button()
    {
        this(null,null);
    }

    /**
     * The Button constructor specifies the type and id.
     */
    public Button(String uid, String style)
    {
        super( uid, style );
        // Buttons are tab stops by default, so every constructor path makes them
        // keyboard-focusable.
        setTabStop(true);
    }

    /**
     *	Return the css classnames as a String for the component.
     *	Unlike regular themeable Components the Button does not
     *	get the csCmpClr class.
     */
    public String getDialogThemeClass()
	{
		// The class list leaves out csCmpClr on purpose, unlike other themeable components.
		return new String("csCmpBg csThmClr csCmpBrdr csBtn");		
	}

	public char getAccesskey() {
		return accesskey;
	}

	public void setAccesskey(char accesskey) {
		this.accesskey = accesskey;
	}
}
