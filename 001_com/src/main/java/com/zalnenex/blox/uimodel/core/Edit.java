package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.CaretPositionChangedEvent;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.util.NotSupportedException;

/**
 * Edit is a concrete UI Model object corresponding to an edit control on the client.
 * If this object is to be added to a screen, it should be placed within in
 * the appropriate <code>ComponentContainer</code>
 * Edit names are typically used in calls to 
 * <code>screen.invalidateComponent()</code> in order to force changes made to the 
 * <code>Edit</code> to be reflected on the client.  Names are also used in the action 
 * corresponding to a <code>Button</code> click to facilitate server-side processing 
 * of requests from clients (e.g., for the user to indicate type of data being edited in the 
 * <code>Edit</code>). Finally, if the <code>Edit</code> contents need to be transported 
 * to another screen, each <code>Edit</code> must be named uniquely so that no conflicts 
 * arise if more than one <code>Edit</code> exists on screen containing the desired data.
 * @see ScrollableComponent
 * @see Static Static
 */

public class Edit extends ScrollableComponent {

	protected String value = "";  //Holds the value for this control
	protected int lines = 1;  //Holds the number of lines for this control
	protected boolean maskInput = false;  //Mask output, for password
	protected int maxCharacters = 0; //Max Characters, 0 means there is no max
	protected int charactersPerLine = 20; //Display Size, size of the text input control

	protected boolean trackCaretPosition = false;
	protected int caretPosition = -1;
	protected String textSelection = null;
	/**
	 * ENDOFLINE is declared but not read in this class.
	 */
	private final static char ENDOFLINE = '\n';

	public Edit() {
		this(null, null);
	}

	public Edit(String name) {
		this(name, null);
	}

	public Edit(String name, String value) {
		super(name);
		// This calls the overridable setValue, so a subclass's version runs before the subclass's
		// own fields are initialised.
		setValue(value);
		setTabStop(true);
		setBatchEvents(true);
	}

	/** Sets the value of this edit control.  The value is the text in the control.
	 */
	public void setValue(String value) {
		this.value = (value == null) ? "" : value;
		this.caretPosition = -1;
		this.textSelection = null;
	}

	/** Gets the value of this edit control.  The value is the text in the control.
	 */
	public String getValue() {
		return this.value;
	}

	/** Removes text from the edit control.
	 */
	public void clear() {
		setValue("");
	}

	/** Returns the number of rows in the scrollable region.
	 * The number indicates the number of logical rows that are available to be scrolled.
	 * When a row contains more characters than can be displayed, a scrollbar will allow the
	 * user to see the additional characters by scrolling horizontally.
	 */
	public int getLines() {
		return lines;
	}

	/** Returns the number of physical rows the value occupies at the current line width.
	 */
	public int getTotalRows() {
		// Each line needs ceil(chars / charactersPerLine) rows and an empty line counts as one.
		// For example, "abc\n\nxyz" at width 2 gives 2 + 1 + 2 = 5.
		int count = 0;
		int lineCount = 0;
		int index = 0;
		while(index < value.length()) {
			char c = value.charAt(index++);
			// Carriage returns do not take up width, so a "\r\n" ending counts the same as "\n".
			if (c != '\r' && c != '\n') {
				lineCount++;
			}
			// A trailing '\n' closes the last line without adding an extra row for the empty text
			// after it.
			if (c == '\n'|| index == value.length()) {
				if (lineCount == 0 && c == '\n') {
					count++;
				}
				count += phylines(lineCount);
				lineCount = 0;
			}

		}
		return count;
	}

	private int phylines(int input) {
		// This divides by charactersPerLine, so a width of 0 throws ArithmeticException.
		int value = input/charactersPerLine;

		if (input % charactersPerLine != 0) {
				value++;
		}
		return value;
	}

	public boolean scrollVerticalToRow(int row) {
		return scrollToRow(row, true);
	}

	/**
	 * Scrolls contents to ensure the target record is at the top of the viewport. If
	 * the values are out of bounds, the request is ignored. This method is 
	 * valid when the {@link ScrollableComponent#setTrackScrolling(boolean) trackScrolling} flag is on.
	 * @param row the target record to be displayed.
	 * @see #isTrackScrolling
	 * @see #setTrackScrolling
	 */
	public boolean scrollToRow(int row, boolean zeroBased) {
		int targetRow = row;

		// Row 0 is always the top, and only zero-based rows above 0 are mapped; one-based rows
		// pass through unchanged.
		if (row > 0 && zeroBased) {
			targetRow = mapLogicToPhysical(targetRow);
		}

		return super.scrollVerticalToRow(targetRow);
	}

    /**
	 * Maps a logical row to a physical row
     * so it can be scrolled to properly, if necessary.
     * @param rowValue The logical row to be converted for use to a physical row.
     * @return The integer value of the converted, physical row.
     */
	public int mapLogicToPhysical (int rowValue) {
		int logicRow = 0;
		int phyRow = 0;
		int index = 0;


		while (logicRow < rowValue && index < value.length()) {
			int tmpIndex = 0;
			char tmpChar = ' ';
			// Each logical line adds a physical row whenever its width fills up, plus one at its
			// end.
			while (++index < value.length() && (tmpChar = value.charAt(index)) != '\n') {
				if (tmpChar != '\r')
					tmpIndex++;
				if (tmpIndex % charactersPerLine == 0)
					phyRow++;
			}
			logicRow++;
			phyRow++;
		}

		// -1 means rowValue lies past the last line of text.
		if (index >= value.length())
			return -1;
		return phyRow;
	}


	public boolean isTrackScrolling() {
		//Lines need to be more than 1;
		return (super.isTrackScrolling() && getLines() > 1);
	}

	/** Sets the number of rows in the scrollable region.
	 * The number indicates the number of logical rows that are available to be scrolled.
	 * When a row contains more characters than can be displayed, a scrollbar will allow the
	 * user to see the additional characters by scrolling horizontally.
	 * Note that if an Edit has only one line, you cannot use scrolling.
	 * This method is ignored if the value is not positive.
	 */
	public void setLines( int lines) {
		// A non-positive line count is ignored, so lines stays at least 1.
		if (lines > 0) {
			this.lines = lines;
		}
	}

	/** Returns true if the text in the edit should be masked.
	 * Masking is usually achieved by showing each character with an asterisk (*).
	 */
	public boolean isMaskInput() {
		return maskInput;
	}

	/** Sets whether the text in the edit should be masked or not.
	 * Masking is usually achieved by showing each character with an asterisk (*).
	 */
	public void setMaskInput( boolean maskInput) {
		this.maskInput = maskInput;
	}

	/** Getter for property maxCharacters.
	 * maxCharacters specifies the maximum number of allowable characters for this editor.
	 * 0 or negative is unlimited.
	 */
	public int getMaxCharacters() {
		return this.maxCharacters;
	}

	/** Setter for property maxCharacters
	 * maxCharacters specifies the maximum number of allowable characters for this editor.
	 * 0 or negative is unlimited.
	 */
	public void setMaxCharacters( int maxCharacters) {
		this.maxCharacters = maxCharacters;
	}

	/** Getter for property charactersPerLine.
	 * charctersPerLine specifies how wide this edit control is in number of characters.
	 */
	public int getCharactersPerLine() {
		return this.charactersPerLine;
	}

	/** Setter for property CharactersPerLine
	 * charactersPerLine specifies how wide this edit control is in number of characters.
	 */
	public void setCharactersPerLine( int charactersPerLine) {
		this.charactersPerLine = charactersPerLine;
	}
	
	public void setTrackCaretPosition(boolean trackCaretPosition) {
		this.trackCaretPosition = trackCaretPosition;
	}
	
	public boolean isTrackCaretPosition() {
		return trackCaretPosition;
	}
	
	public int getCaretPosition() throws NotSupportedException {
		if (isTrackCaretPosition()) {
			return this.caretPosition;
		} else {
			throw new NotSupportedException(-13440, new Object[]{"getCaretPosition()", "isTrackCaretPosition()"});
		}
	}
	
	public void setCaretPosition(int caretPosition) throws NotSupportedException {
		if (isTrackCaretPosition()) {
			this.caretPosition = caretPosition;
		} else {
			throw new NotSupportedException(-13440, new Object[]{"setCaretPosition(int)", "isTrackCaretPosition()"});
		}
	}

	public String getTextSelection() throws NotSupportedException {
		if (isTrackCaretPosition()) {
			return this.textSelection;
		} else {
			throw new NotSupportedException(-13440, new Object[]{"getTextSelection()", "isTrackCaretPosition()"});
		}
	}
	
	/** Inserts the specified text at the current caret position. If some text is selected when this method is called, 
	 * the selected text will be replaced by the new text. Otherwise the new text is inserted at the caret position.
	 * @param text The text to be inserted
	 * @return True if the method executed successfully
	 */
	public boolean insertText(String text) {
		try {
			String value1, value2;
			// This throws when caret tracking is off, or when no selection exists and the
			// selection is null, and the outer catch turns either case into a false return.
			if (getTextSelection().length() > 0) {
				// The selection is found at the occurrence that starts or ends at the caret
				// position, falling back to its first occurrence in the text.
				int start = selectionStart(getValue(), getTextSelection(), getCaretPosition());
				value1 = getValue().substring(0, start);
				value2 = getValue().substring(start + getTextSelection().length());
			} else {
				value1 = getValue().substring(0, getCaretPosition());
				value2 = getValue().substring(getCaretPosition());
			}

			insertText(value1, text, value2);
			
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	/** Inserts the specified text at the specified caret position. 
	 * @param caretPositionValue The 0- based caret position
	 * @param textValue The text to be inserted at the specified caret position
	 * @return True if the method executed successfully
	 */
	public boolean insertText(int caretPositionValue, String textValue) {
		try {
			// An out-of-range position makes substring throw, and the method returns false without
			// changing anything.
			insertText(getValue().substring(0, caretPositionValue), textValue, 
					getValue().substring(caretPositionValue));
			
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	private void insertText(String value1, String text, String value2) throws Exception {
		StringBuffer sb = new StringBuffer();

		sb.append(value1);
		sb.append(text);
		sb.append(value2);
		
		setValue(sb.toString());
		
		this.caretPosition = -1;
		this.textSelection = null;

	}

	private int selectionStart(String text, String selection, int caret) {
		if (caret >= 0 && text.startsWith(selection, caret)) {
			return caret;
		}
		int start = caret - selection.length();
		if (start >= 0 && text.startsWith(selection, start)) {
			return start;
		}
		return text.indexOf(selection);
	}
	
	/**
	 * Returns the dialog theme class.
	 * Returns Dialog theme class.
	 */
	public String getDialogThemeClass() {
		return "csEdtCtrl";
	}


	public boolean handleContentsChangedEvent(ContentsChangedEvent evt) throws Exception {
		// The field is written directly, so the caret and selection are kept, unlike with
		// setValue.
		value = evt.getContents();
		return false;
	}

	public boolean handleCaretPositionChangedEvent(CaretPositionChangedEvent evt) throws Exception {
		caretPosition = evt.getPosition();
		textSelection = evt.getTextSelection();
		return false;
	}
	

}
