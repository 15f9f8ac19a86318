package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.VScrollEvent;

/**
 * This class is the base for all scrollable <em>report</em> and <em>list</em>
 * components in Zalnenex. It is currently up to the individual component to
 * implement the vertical scrolling operation itself, from scrolling to a
 * specific row number to reading back the physical scroll position.  The base
 * provides basic vertical scroll event handling, properties to query/set the
 * current scroll position, and the ability to turn scrolling by rows off
 * and on.
 * 
 */
public abstract class ScrollableComponent extends Component {
	/**
	 * Creates a new scrollable component.
	 */
	public ScrollableComponent(String id) {
		super(id);
	}
	
	/**
	 * Scrolls to the specified row if scroll tracking is turned on; does
	 * nothing otherwise. If the row number is less than zero or larger than
	 * totalRows-1, the last row is scrolled to instead.
	 * 
	 * @param row The row to scroll to.
	 * @return the true if scrolled, false otherwise
	 */
	public boolean scrollVerticalToRow(int row) {
		// With tracking off nothing happens and false is returned, whatever the row.
		if (!trackScrolling) return false;
		// An out-of-range row goes to the last row; with zero rows that is -1, which is stored
		// since only zero clears the property.
		if ((row >=0) && (row < getTotalRows()))
			setVerticalScrollPosition(row);
		else
			setVerticalScrollPosition(getTotalRows()-1);
		return true;
	}

	/**
	 * Should be implemented in the concrete component type, returns the total 
	 * number of rows contained within the list or report. 
	 *
	 * @return How many "rows" to buffer in the Web model for lists and 
	 * reports.
	 */
	abstract public int getTotalRows();
	

	public boolean isTrackScrolling() { return this.trackScrolling; }
	public void setTrackScrolling(boolean track) { this.trackScrolling = track; }
	
	
	/**
	 * Updates the vertical scroll position from a scroll event addressed to
	 * this component.
	 * 
	 * @param evt The vertical scroll event.
	 */
	public boolean handleVScrollEvent(VScrollEvent evt) {
		// Scroll events for other components are ignored; the handler always returns false either
		// way.
		if (evt.getComponent() == this)
			setVerticalScrollPosition(evt.getScrollPosition());
		
		return false;
	}
	
	/**
	 * Sets the vertical scroll position (in a list or report, the top row that
	 * is viewable). A position of zero clears the stored property.

	 * @param position The row number that is currently at the top of the
	 *            viewable report or list.
	 */
	public void setVerticalScrollPosition(int position) {
		// Zero is the default, so it's stored as null and getVerticalScrollPosition() maps the
		// missing property back to 0.
		putProperty(PROP_VERT_SCROLL_POSITION, (position == 0)? null : new Integer(position));
	}
	
	/**
	 * Returns the vertical scroll position (in a list or report, the top row that
	 * is viewable). 
	 */
	public int getVerticalScrollPosition() {
		Integer pos = (Integer)getProperty(PROP_VERT_SCROLL_POSITION);
		return (pos == null)? 0 : pos.intValue();
	}
	
	/**
	 * True if scrolling to a row is enabled for this component.
	 */
	protected boolean trackScrolling;
	
	private static Integer PROP_VERT_SCROLL_POSITION = new Integer(12);


}
