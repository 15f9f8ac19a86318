package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * <h5>ContentsChangedEvent</h5>
 * 
 * Contents changed (i.e. modified) events fire on the client (browser).  These become
 * events (i.e. com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent) on the server.  These are used
 * in the TextEditor brix, if you have a TextEditor brick with 
 * the variable name 'te', and you wish to be notified when the text contents changes, you could add 
 * the bullet:
 * &lt;filterEvent event='ContentsChangedEvent' mode='Show'/&gt;
 * within the &lt;te /&gt; tag.
 * 
 * <p>Contains the contents of the TextEditor brick.
 * 
 * By default, the 'contents(ContentsChangedEvent.CONTENTS)' property
 * is returned to you.
 */
public class ContentsChangedEvent extends ModelEvent
{

    /**
     * The contents of the TextEditor.
     */
    public static final String ATTR_CONTENTS = "ContentsChangedEvent.CONTENTS";

    /**
     * Constructor.
     * 
     * @param id
     *            Passed to ModelEvent
     */
    public ContentsChangedEvent(int id)
    {
        super(id);
    }

    /**
     * Constructor that takes a component.
     * 
     * @param comp
     *            Passed to ModelEvent
     */
    public ContentsChangedEvent(Component comp)
    {
        super(comp);
    }

    /**
     * Constructor to use when creating an event to add to a model. The events
     * will be fired rather than added.
     * 
     * @param id
     *            Passed to ModelEvent
     * @param contents
     */
    public ContentsChangedEvent(int id, String contents)
    {
        super(id);
        // Set here so that getContents works on events created on the server.
        setContents(contents);
    }

    /**
     * Constructor to use when creating an event to add to a model. The events
     * will be fired rather than added.
     * 
     * @param comp
     *            Passed to ModelEvent
     * @param contents
     */
    public ContentsChangedEvent(Component comp, String contents)
    {
        super(comp);
        setContents(contents);
    }

    /**
     * @return value of the contents of this ContentsChangedEvent
     */
    public String getContents()
    {
        // Returns null for events built without contents.
        return (String) getAttribute(ATTR_CONTENTS);
    }

    /**
     * Set the contents value for this ContentsChangedEvent
     * 
     * @param value
     *            Set the contents for this ContentsChangedEvent
     */
    private void setContents(String value)
    {
        setAttribute(ATTR_CONTENTS, value);
    }

}// end class
