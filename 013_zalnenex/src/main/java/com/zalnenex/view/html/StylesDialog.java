/*
 * Builds the HTML for a styles dialog that starts hidden and absolutely positioned. It has a title
 * bar with drag handlers and a body holding the font, color, alignment, scope and button panels,
 * in that order. Every id inside is the constructor's prefix plus a fixed suffix, so two dialogs
 * with different prefixes get distinct ids on one page. Visible labels and color names come from
 * StylesDialogUI resource strings. The DropDown subclasses mark an option selected when its text
 * equals their default.
 */
package com.zalnenex.view.html;

import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.TextElement;

public class StylesDialog extends DocumentElement {
	
	public static final String CLASS_DIALOG = "dialog";
	public static final String CLASS_DIALOG_TITLE = "dialogtitle";
	public static final String CLASS_DIALOG_BODY = "dialogbody";
	public static final String CLASS_DIALOG_GROUP = "dialoggroup";
	public static final String CLASS_DIALOG_GROUP_TITLE = "dialoggrouptitle";
	public static final String CLASS_DIALOG_BUTTON_GROUP = "dialogbuttongroup";
	public static final String CLASS_DIALOG_BUTTON = "dialogbutton";
	public static final String CLASS_DIALOG_RADIO_GROUP = "dialogradiogroup";
	public static final String CLASS_DIALOG_HIDDEN_LABEL = "hidden-label";

	/**
	 * These are resolved once, when the class is initialized. ColorChooser selects the option
	 * whose text equals its initial color, so these defaults use the same COLOR_ resource ids as
	 * the option list.
	 */
	public static final String DEFAULT_BACKGROUND_COLOR = StylesDialogUI.getString(StylesDialogUI.COLOR_WHITE);
	public static final String DEFAULT_TEXT_COLOR = StylesDialogUI.getString(StylesDialogUI.COLOR_BLACK);

	public static final String ID_STYLES_DIALOG = "styles";
	/**
	 * These are suffixes appended to the caller's prefix. For example, with prefix "r1", ID_TITLE
	 * becomes "r1stylestitle".
	 */
	public static final String ID_TITLE = ID_STYLES_DIALOG + "title";
	public static final String ID_FONT_LIST = ID_STYLES_DIALOG + "font";
	public static final String ID_FONT_SIZE = ID_STYLES_DIALOG + "size";
	public static final String ID_FONT_BOLD = ID_STYLES_DIALOG + "bold";
	public static final String ID_FONT_ITALIC = ID_STYLES_DIALOG + "italic";
	public static final String ID_TEXT_COLOR = ID_STYLES_DIALOG + "textcolor";
	public static final String ID_BACKGROUND_COLOR = ID_STYLES_DIALOG + "backgroundcolor";
	public static final String ID_ALIGN_GROUP = ID_STYLES_DIALOG + "aligngroup";
	public static final String ID_SCOPE_COLUMN_HEADERS = ID_STYLES_DIALOG + "scopecolumnheaders";
	public static final String ID_SCOPE_DATA = ID_STYLES_DIALOG + "scopedata";
	public static final String ID_SCOPE_SELECTED_COLUMN_HEADER = ID_STYLES_DIALOG + "scopeselectedcolumnheader";
	public static final String ID_SCOPE_SELECTED_DATA = ID_STYLES_DIALOG + "scopeselecteddata";
	public static final String ID_SCOPE_GROUP_HEADER = ID_STYLES_DIALOG + "scopegroupheader";
	public static final String ID_SCOPE_GROUP_FOOTER = ID_STYLES_DIALOG + "scopegroupfooter";
	public static final String ID_SCOPE_GROUP_TOTAL = ID_STYLES_DIALOG + "scopegrouptotal";
	/**
	 * The button ids have no "styles" part. ButtonPanel builds each one as the prefix plus the
	 * same literal text.
	 */
	public static final String ID_OK_BUTTON = "okButton";
	public static final String ID_CANCEL_BUTTON = "cancelButton";
	public static final String ID_APPLY_BUTTON = "applyButton";

	
	public static class ButtonElement extends DocumentElement
	{
		/**
		 * The callback is copied as given into the onclick attribute, and the label becomes the
		 * button's text.
		 */
		ButtonElement(String id, String label, String callback) {
			super("button");
			set("id", id);
			set("class", CLASS_DIALOG_BUTTON);
			set("onclick", callback);
			add(new TextElement(label));
		}
	}
	
	/**
	 * A button panel.
	 */ 
	static class ButtonPanel extends DocumentElement
	{
		ButtonPanel(String prefix) {
			super("div");
			set("class", CLASS_DIALOG_BUTTON_GROUP);
			// Buttons are added in the order OK, Cancel, Apply. Each calls a page script function
			// named in its onclick.
			add(new ButtonElement(prefix + "okButton", StylesDialogUI.getString(StylesDialogUI.OK_BUTTON), "ok_onClick()"));
			add(new ButtonElement(prefix + "cancelButton", StylesDialogUI.getString(StylesDialogUI.CANCEL_BUTTON), "cancel_onClick()"));
			add(new ButtonElement(prefix + "applyButton", StylesDialogUI.getString(StylesDialogUI.APPLY_BUTTON), "apply_onClick()"));
			
		}
	}
	
	/**
	 * The color panel.
	 */
	static class ColorPanel extends DocumentElement
	{
		ColorPanel(String prefix) {
			super("div");
			set("class", CLASS_DIALOG_GROUP);
			String label;
			
			label = StylesDialogUI.getString(StylesDialogUI.TEXT_COLOR_LABEL);
			// Each label's for attribute is the same string as the id of the chooser added after
			// it, which ties the two together.
			add(new VisibleLabel(label, prefix + ID_TEXT_COLOR));
			add(new ColorChooser(prefix + ID_TEXT_COLOR, DEFAULT_TEXT_COLOR));
			label = StylesDialogUI.getString(StylesDialogUI.BACKGROUND_COLOR_LABEL);
			add(new VisibleLabel(label, prefix + ID_BACKGROUND_COLOR));
			add(new ColorChooser(prefix + ID_BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR));
		}
	}
	
	/**
	 * A check box with a label.
	 */ 
	public static class CheckBox extends DocumentElement
	{
		/**
		 * The box is wrapped in a span with the radio-group class and is followed by its visible
		 * label.
		 */
		CheckBox(String id, String label, boolean checked) {
			super("span");
			set("class", CLASS_DIALOG_RADIO_GROUP);

			DocumentElement checkbox = new DocumentElement("input");
			checkbox.set("type", "checkbox");
			checkbox.set("id", id);
			// The checked attribute is added only when true, because in HTML its mere presence
			// checks the box.
			if (checked) {
				checkbox.set("checked", "true");
			}
			add(checkbox);
			
			add(new VisibleLabel(label, id));
		}
	}
	
	/**
	 * The color chooser.
	 */
	static class ColorChooser extends DropDown
	{
		/**
		 * The options follow this fixed order: black, white, red, green, blue, magenta, cyan,
		 * yellow, gray. No value attribute is set, so each option's value is its localized text.
		 */
		String[] colors;
		
		ColorChooser(String id, String initialColor) {
			super(id);
			
			colors = new String[] {
				StylesDialogUI.getString(StylesDialogUI.COLOR_BLACK),
    			StylesDialogUI.getString(StylesDialogUI.COLOR_WHITE),
    			StylesDialogUI.getString(StylesDialogUI.COLOR_RED),
    			StylesDialogUI.getString(StylesDialogUI.COLOR_GREEN),
    			StylesDialogUI.getString(StylesDialogUI.COLOR_BLUE),
    			StylesDialogUI.getString(StylesDialogUI.COLOR_MAGENTA),  
    			StylesDialogUI.getString(StylesDialogUI.COLOR_CYAN),
    			StylesDialogUI.getString(StylesDialogUI.COLOR_YELLOW),
    			StylesDialogUI.getString(StylesDialogUI.COLOR_GRAY)
			};
			for (int i = 0; i < colors.length; i++) {
				// An option is selected only when its text equals initialColor exactly. ColorPanel
				// passes DEFAULT_TEXT_COLOR for text and DEFAULT_BACKGROUND_COLOR for background.
				addOption(colors[i], colors[i].equals(initialColor));
			}

		}
	}
	
	public static class DropDown extends DocumentElement 
	{
		public DropDown(String id) {
			super("select");
			set("id", id);
		}

		/**
		 * Options are appended in call order. The selected attribute is added only when asked for,
		 * since its presence selects the option.
		 */
		public void addOption(String title, boolean selected) {
			DocumentElement item = new DocumentElement("option");
			item.add(new TextElement(title));
			if (selected) {
				item.set("selected", "true");
			}
			add(item);
		}
	}
	
	static class FontList extends DropDown
	{
		/**
		 * The default must match an entry exactly, case included. If no option is marked selected,
		 * the browser shows the first entry, Arial.
		 */
		String defaultFont = "Verdana";
		String[] fonts;
		
		FontList(String id) {
			super(id);
			
			fonts = new String[] {
				"Arial",
				"Bookman",
				"Courier",
				"Garamond",
				"Lucida Console",
    			"Symbol",
    			"Tahoma",
    			"Times New Roman",
    			"Trebuchet MS",
    			"Verdana"
			};
			
			for (int i = 0; i < fonts.length; i++) {
				addOption(fonts[i], fonts[i].equals(defaultFont));
			}
		}
	}	
	
	public static class FontSize extends DropDown 
	{
		/**
		 * "14" is the seventh entry and the only one that matches, so it starts selected.
		 */
		String defaultSize = "14";
		String[] sizes;
		
		FontSize(String id) {
			super(id);
			
			sizes = new String[] {
				"7",
				"8",
				"9",
				"10",
				"11",
				"12",
				"14",
				"18",
				"24",
				"36",
				"48",
				"72"
			};
			
			for (int i = 0; i < sizes.length; i++) {
				addOption(sizes[i], sizes[i].equals(defaultSize));
			}
		}
	}	

	/**
	 * The font panel.
	 */	
	static class FontPanel extends DocumentElement
	{
		FontPanel(String prefix) {
			super("div");
			set("class", CLASS_DIALOG_GROUP);
			
			// These two label texts are fixed English strings rather than resource strings. They
			// carry the hidden-label class, while the bold and italic labels are visible.
			add(new HiddenLabel("Choose a font", prefix + ID_FONT_LIST));
			add(new FontList(prefix + ID_FONT_LIST));
			add(new HiddenLabel("Choose a size", prefix + ID_FONT_SIZE));
			add(new FontSize(prefix + ID_FONT_SIZE));
			String label = StylesDialogUI.getString(StylesDialogUI.FONT_BOLD);
			add(new CheckBox(prefix + ID_FONT_BOLD, label, false));
			label = StylesDialogUI.getString(StylesDialogUI.FONT_ITALIC);
			add(new CheckBox(prefix + ID_FONT_ITALIC, label, false));
		}
	}
	
	public static class HiddenLabel extends DocumentElement {
	
		/**
		 * The for attribute names the id of the control this label describes.
		 */
		public HiddenLabel(String text, String element) {
			super("label");
			add(new TextElement(text));
			set("class", CLASS_DIALOG_HIDDEN_LABEL);
			set("for", element);
		}
	}
	
	/**
	 * A radio button with a label, used in the column alignment section.
	 */ 
	public static class RadioButton extends DocumentElement
	{
		/**
		 * The font argument is shown as the label text. Every button built with the same group
		 * shares a name attribute, so the browser allows only one of them to be checked.
		 */
		RadioButton(String group, String id, String font, boolean selected) {
			super("div");
			set("class", CLASS_DIALOG_RADIO_GROUP);

			DocumentElement radiobutton = new DocumentElement("input");
			radiobutton.set("type", "radio");
			radiobutton.set("id", id);
			radiobutton.set("name", group);
			if (selected) {
				radiobutton.set("checked", "true");
			}
			add(radiobutton);
			
			add(new VisibleLabel(font, id));
		}
	}	
	
	/**
	 * Scope panel
	 */
	static class ScopePanel extends DocumentElement
	{
		ScopePanel(String prefix) {
			super("div");
			set("class", CLASS_DIALOG_GROUP);

			// The group title is a styled div, not a label, because it names the whole panel
			// rather than one control.
			DocumentElement label = new DocumentElement("div");
			label.add(new TextElement(StylesDialogUI.getString(StylesDialogUI.SCOPE_GROUP_LABEL)));
			label.set("class", CLASS_DIALOG_GROUP_TITLE);
			add(label);

			
			// Floating div1 to the left lets div2 sit beside it, which lays the scope checkboxes
			// out in two columns.
			DocumentElement div1 = new DocumentElement("div");
			div1.set("style", "float:left");
			add(div1);
			
			DocumentElement data = new DocumentElement("div");
			data.add(new CheckBox(prefix + ID_SCOPE_DATA,StylesDialogUI.getString(StylesDialogUI.SCOPE_DATA), false));
			div1.add(data);

			DocumentElement selected_data = new DocumentElement("div");
			selected_data.add(new CheckBox(prefix + ID_SCOPE_SELECTED_DATA,StylesDialogUI.getString(StylesDialogUI.SCOPE_SELECTED_DATA), false));
			div1.add(selected_data);
			
			DocumentElement selected_column_header = new DocumentElement("div");
			selected_column_header.add(new CheckBox(prefix + ID_SCOPE_SELECTED_COLUMN_HEADER,StylesDialogUI.getString(StylesDialogUI.SCOPE_SELECTED_COLUMN_HEADER), false));
			div1.add(selected_column_header);
			
			DocumentElement column_headers = new DocumentElement("div");
			column_headers.add(new CheckBox(prefix + ID_SCOPE_COLUMN_HEADERS,StylesDialogUI.getString(StylesDialogUI.SCOPE_COLUMN_HEADERS), false));
			div1.add(column_headers);
			
			DocumentElement div2 = new DocumentElement("div");
			add(div2);
			
			DocumentElement group_header = new DocumentElement("div");
			group_header.add(new CheckBox(prefix + ID_SCOPE_GROUP_HEADER,StylesDialogUI.getString(StylesDialogUI.SCOPE_GROUP_HEADERS), false));
			div2.add(group_header);

			DocumentElement group_total = new DocumentElement("div");
			group_total.add(new CheckBox(prefix + ID_SCOPE_GROUP_TOTAL,StylesDialogUI.getString(StylesDialogUI.SCOPE_GROUP_TOTALS), false));
			div2.add(group_total);

			// filler items to pad the second column
			for(int x = 0; x < 3; x++) {
				// div2 ends with two checkboxes followed by these three rows of non-breaking
				// space.
				DocumentElement filler = new DocumentElement("div");
				filler.add(new TextElement(HtmlGenerator.NBSP));
				div2.add(filler);		
			}
		}
	}
	
	static class AlignmentPanel extends DocumentElement
	{
		AlignmentPanel(String prefix) {
			super("div");
			set("class", CLASS_DIALOG_GROUP);

			DocumentElement label = new DocumentElement("div");
			label.add(new TextElement(StylesDialogUI.getString(StylesDialogUI.ALIGN_GROUP_LABEL)));
			label.set("class", CLASS_DIALOG_GROUP_TITLE);
			add(label);

			// The radio ids carry the prefix, so two dialogs on one page keep distinct ids.
			add(new RadioButton(prefix + ID_ALIGN_GROUP, prefix + "radiobutton1", StylesDialogUI.getString(StylesDialogUI.ALIGN_LEFT), true));
			// All three buttons share the name prefix + ID_ALIGN_GROUP, and only the left one
			// starts checked.
			add(new RadioButton(prefix + ID_ALIGN_GROUP, prefix + "radiobutton2", StylesDialogUI.getString(StylesDialogUI.ALIGN_CENTER), false));
			add(new RadioButton(prefix + ID_ALIGN_GROUP, prefix + "radiobutton3", StylesDialogUI.getString(StylesDialogUI.ALIGN_RIGHT), false));
		}
	}
	
	public static class TextBoxElement extends DocumentElement {
		/**
		 * The size argument is written to the value attribute, so it sets the box's initial text,
		 * not its width.
		 */
		TextBoxElement(String name, String size) {
			super("input");
			set("id", name);
			set("value", size);
		}
	}
	
	public static class VisibleLabel extends DocumentElement {
		
		/**
		 * Unlike HiddenLabel, this label has no class, so it shows with default styling.
		 */
		public VisibleLabel(String text, String element) {
			super("label");
			add(new TextElement(text));
			set("for", element);
		}
	}
	
	/**
	 * Construct a new instance of this class
	 */
	public StylesDialog(String prefix) {
		// The root uses the prefixed id and starts hidden through display:none, with absolute
		// positioning.
		super("div");
		// add the root element
		set("id", prefix + ID_STYLES_DIALOG);
		set("class", CLASS_DIALOG);
		set("style", "display:none; position:absolute; background:#CCCCCC");
		
		DocumentElement titleElement = new DocumentElement("div");
		titleElement.set("id", prefix + ID_TITLE);
		// The title bar carries the mousedown and mouseup drag handlers, so the dialog is dragged
		// only from its title.
		titleElement.set("onmousedown", "stylesDialog_startDrag(event)");
		titleElement.set("onmouseup", "stylesDialog_stopDrag(event)");
		titleElement.set("class", CLASS_DIALOG_TITLE);
		titleElement.add(new TextElement(StylesDialogUI.getString(StylesDialogUI.STYLES_DIALOG_TITLE)));
		add(titleElement);
		
		DocumentElement content = new DocumentElement("div");
		content.set("class", CLASS_DIALOG_BODY);
		// Panels appear in the markup in the order they are added here.
		content.add(new FontPanel(prefix));
		content.add(new ColorPanel(prefix));
		content.add(new AlignmentPanel(prefix));
		content.add(new ScopePanel(prefix));
		content.add(new ButtonPanel(prefix));
		add(content);
	}
}
