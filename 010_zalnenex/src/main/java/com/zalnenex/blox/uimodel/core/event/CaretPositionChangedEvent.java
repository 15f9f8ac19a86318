package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * Caret position changed event.  When the caret position changes in some component, this event is fired.
 * By default this event is filtered from the posting of events occurring on the client to avoid an
 * overwhelming amount of events to the server.  If you wish to get this event, you must set the
 * filters for the component.  For example, if you have a TextEditor brick with the variable name 'te', and you wish
 * to be notified when the caret changes, you would add the bullet:
 * &lt;filterEvent event='CaretPositionChangedEvent' mode='Show'/&gt;
 * within the &lt;te /&gt; tag.
 * By default, the following properties are returned to you: 'position (CaretPositionChangedEvent.POSITION)' and 'textselection (CaretPositionChangedEvent.TEXTSELECTION)'
 * Also, the POSITION is defined to be the position of the beginning of what the front of the thumb.
 */
public class CaretPositionChangedEvent extends ModelEvent 
{
	/**
	 *    Attribute key of the caret position
	 */
	public static final String ATTR_POSITION = "CaretPositionChangedEvent.POSITION";
	 
	/**
	 *    Attribute key of the text selection
	 */
	public static final String ATTR_TEXTSELECTION = "CaretPositionChangedEvent.TEXTSELECTION";
	 
	/**
	 * Constructor that takes an event ID
	 */
	public CaretPositionChangedEvent(int id) 
	{
		super(id);
	}
	
	/**
	 * Constructor that takes a component
	 * @param comp
	 */
	public CaretPositionChangedEvent(Component comp) 
	{
		super(comp);
	}
	
	/**
	 * Constructor to use when creating an event to add to a model.
	 * The events will be fired rather than added.
	 * @param id
	 * @param position
	 * @param textSelection
	 */
	public CaretPositionChangedEvent(int id, int position, String textSelection) 
	{
		super(id);
		// Both attributes are set here so that the getters work on events created on the server.
		setPosition(position);
		setTextSelection(textSelection);
	}
	
	/**
	 * Constructor to use when creating an event to add to a model.
	 * The events will be fired rather than added.
	 * @param comp
	 * @param position
	 * @param textSelection
	 */
	public CaretPositionChangedEvent(Component comp, int position, String textSelection) 
	{
		super(comp);
		setPosition(position);
		setTextSelection(textSelection);
	}

	/**
	 * Return the current text selection on the client 
	 */
	public String getTextSelection() 
	{
		// Returns null when no selection attribute was set.
		return (String) getAttribute(ATTR_TEXTSELECTION);
	}
	
	/**
	 * For client event only.  Set the text of the event
	 * @param value
	 */
	private void setTextSelection(String value) 
	{
		setAttribute(ATTR_TEXTSELECTION, value);
	}
	
	/**
	 * Return the current position of the front of the current text 
	 * selection thumb.
	 */
	public int getPosition() 
	{
		// Throws NullPointerException if the position attribute was never set, for example when
		// the event was built from an id or component alone.
		return ((Integer)getAttribute(ATTR_POSITION)).intValue();
	}
	
	/**
	 * For client event only.  Set the position of the event
	 * @param value
	 */
	private void setPosition(int value) 
	{
		// Stored boxed because attributes hold Objects. getPosition unboxes it.
		setAttribute(ATTR_POSITION, new Integer(value));
	}
}
