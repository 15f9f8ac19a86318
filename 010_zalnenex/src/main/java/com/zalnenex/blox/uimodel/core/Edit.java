package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.CaretPositionChangedEvent;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.util.NotSupportedException;

/**
 * An edit field.
 */
public class Edit extends Component {

	protected String value = "";
	protected int lines = 1;
	protected boolean maskInput = false;
	/**
	 * Zero is the default here; no limit is enforced in this class.
	 */
	protected int maxCharacters = 0;
	protected int charactersPerLine = 20;
	protected boolean trackCaretPosition = false;

	// These are updated when the client issues a CaretPositionChangedEvent.  They are only
	// used when trackCaretPosition is set to true.
	protected int caretPosition = -1;
	/**
	 * Null means no selection is known, either because none was reported yet or because the value
	 * was reset.
	 */
	protected String textSelection = null;

	/**
	 * Default constructor.
	 */
	public Edit() {
		this(null, null);
	}

	/**
	 * Constructor.
	 */
	public Edit(String name) {
		this(name, null);
	}

	/**
	 * Constructor.
	 */
	public Edit(String name, String s) {
		super(name);
		setValue(s);
		setTabStop(true);
		// Batching is turned on at construction, so content changes are grouped rather than sent
		// one keystroke at a time.
		setBatchEvents(true);
	}

	/**
	 * Sets the current content of this Edit.
	 */
	public void setValue(String s) {
		// Null is stored as "", so getValue() never returns null from this path.
		this.value = s == null ? "" : s;
		// We are resetting the contents, so caret is no longer valid.
		caretPosition = -1;
		textSelection = null;
	}

	/**
	 * Returns the current content of this Edit.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Clears this edit.
	 */
	public void clear() {
		setValue("");
	}

	/**
	 * Returns the number of lines in the Edit box.
	 */
	public int getLines() {
		return lines;
	}

	/**
	 * Sets the number of lines in the Edit box.
	 */
	public void setLines(int lines) {
		// Zero or negative counts are ignored and the previous line count stays.
		if (lines > 0)
			this.lines = lines;
	}

	/**
	 * Returns whether to mask the input (such as with '*'s or 'X's) when
	 * entering data.
	 */
	public boolean isMaskInput() {
		return maskInput;
	}

	/**
	 * Sets whether to mask the input (such as with '*'s or 'X's) when
	 * entering data.
	 */
	public void setMaskInput(boolean maskInput) {
		this.maskInput = maskInput;
	}

	/**
	 * Returns the maximum number of characters to entire into the Edit box
	 */
	public int getMaxCharacters() {
		return maxCharacters;
	}

	/**
	 * Sets the maximum number of characters to entire into the Edit box
	 */
	public void setMaxCharacters(int charCount) {
		this.maxCharacters = charCount;
	}

	/**
	 * Returns the number of characters per line
	 */
	public int getCharactersPerLine() {
		return charactersPerLine;
	}

	/**
	 * Sets the number of characters per line
	 */
	public void setCharactersPerLine(int charCount) {
		this.charactersPerLine = charCount;
	}

	/**
	 * Turn on the tracking of the caret position in the edit control.  If true, the caret
	 * position and text selection are kept up to date from CaretPositionChangedEvent events.
	 */
	public void setTrackCaretPosition(boolean b) {
		trackCaretPosition = b;
	}

	/**
	 * Is the caret position being tracked in this Edit box
	 */
	public boolean isTrackCaretPosition() {
		return trackCaretPosition;
	}

	/**
	 * Returns the position of the edit box's caret.  The method only works if the
	 * trackCaretPosition flag has been turned on.  Callers should check isTrackCaretPosition
	 * call this method.
	 */
	public int getCaretPosition() throws NotSupportedException {
		// Throws rather than returning the -1 sentinel, so callers can't mistake untracked state
		// for "no caret".
		if (isTrackCaretPosition())
			return caretPosition;
		else
			throw new NotSupportedException(
				-13440,
				new Object[] { "getCaretPosition()", "isTrackCaretPosition()" });
	}

	/**
	 * Returns the currently selected text in the edit box.  The method only works if the
	 * trackCaretPosition flag has been turned on.  Callers should check isTrackCaretPosition
	 * call this method.
	 */
	public String getTextSelection() throws NotSupportedException {
		if (isTrackCaretPosition())
			return textSelection;
		else
			throw new NotSupportedException(
				-13440,
				new Object[] { "getTextSelection()", "isTrackCaretPosition()" });
	}

	/**
	 * Inserts text into the edit box at its current caret position.  If text is currently
	 * selected in the edit box, the insert operation will replace the selected text with the
	 * text parameter.  Returns a boolean indicating whether the insert succeeded.  If tracking
	 * of the caret position is off, the insert fails.
	 */
	public boolean insertText(String text) {
		// Any failure, such as tracking being off, a null selection or an out-of-range caret, is
		// caught and reported as false.
		try {
			String before = null, after = null;

			// If we have selected text, replace the text
			if (getTextSelection().length() > 0) {
				// Locates the selection at the caret position, where the client puts its start,
				// falling back to its first occurrence in the value.
				int start = getValue().startsWith(getTextSelection(), getCaretPosition())
					? getCaretPosition() : getValue().indexOf(getTextSelection());
				before = getValue().substring(0, start);
				after = getValue().substring(start + getTextSelection().length());

			} else { // No selected text -- insert the text at the current position
				before = getValue().substring(0, getCaretPosition());
				after = getValue().substring(getCaretPosition());
			}

			insertText(before, text, after);

		} catch (Exception ex) {
			// Return that the insert did not happen
			return false;
		}

		return true;
	}

	/**
	 * Inserts text into the edit box at the given position.
	 * Returns a boolean indicating whether the insert succeeded.
	 */
	public boolean insertText(int position, String text) {
		String before, after;

		try {
			// A position outside 0..length throws StringIndexOutOfBoundsException, which turns
			// into false. For example, "abc" at position 1 gives "a" + text + "bc".
			before = getValue().substring(0, position);
			after = getValue().substring(position);

			insertText(before, text, after);

		} catch (Exception ex) {
			// Return that the insert did not happen
			return false;
		}

		return true;
	}
	// Does the work for insertText
	private void insertText(String before, String c, String after) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(before);
		sb.append(c);
		sb.append(after);

		// setValue already resets the caret and selection; the reset below repeats it.
		this.setValue(sb.toString());
		// We are setting the value, so the caret position is no longer valid -- we need
		// to wait for a message from the client to know where the caret is.
		this.caretPosition = -1;
		this.textSelection = null;
	}

	public String getDialogThemeClass() {
		return "csEdtCtrl";
	}

	/**
	 * Updates the value when a ContentsChanged event is seen.
	 */
	public boolean handleContentsChangedEvent(ContentsChangedEvent modelEvent) throws Exception {
		ContentsChangedEvent event = (ContentsChangedEvent) modelEvent;
		// Assigns directly without setValue, so the caret and selection reported by the client
		// stay as they were, and null contents are not turned into "".
		value = event.getContents();
		// Returns false so parent handlers also see the change.
		return false; // Allow propagation to continue
	}

	/**
	 * Updates the caret position when a CaretPositionChanged event is seen.
	 */
	public boolean handleCaretPositionChangedEvent(CaretPositionChangedEvent modelEvent)
		throws Exception {
		CaretPositionChangedEvent event = (CaretPositionChangedEvent) modelEvent;
		caretPosition = event.getPosition();
		textSelection = event.getTextSelection();
		// Not gated on trackCaretPosition; the values are stored regardless and only the getters
		// check the flag.
		return false; // Allow propagation to continue
	}
}
