/*
 * Configures a SelectFormBlox from tag attributes and receives its options through addOption. When
 * the blox is new, doStartTag applies size, theme, the multiple flags and the minimum width.
 * addOption adds each item and maintains the blox's selected-items list, appending in
 * multiple-select mode and replacing it otherwise.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.form.SelectFormBlox;

import javax.servlet.jsp.JspException;

public class SelectTag extends FormBloxTagSupport  {
	
	private String size;
	private String isMultiple;
	private String isMultipleSelect;
    private String themeClass;
    private String minimumWidth;
	
	public SelectTag() {
		super();
	}
	
	public void resetAttributes() {
		size = null;
        isMultiple = null;
        isMultipleSelect = null;
        themeClass = null;
        minimumWidth = null;
		super.resetAttributes();
	}
	
	public Class getFormBloxClass() {
		return SelectFormBlox.class;
	}

	public int doStartTag() throws JspException {
		super.doStartTag();
		if (! isNewBlox()) return SKIP_BODY;
		
		SelectFormBlox formBlox = (SelectFormBlox) getFormBlox();
		String formElementName = getFormElementName();
		formBlox.setFormElementName(formElementName != null ? formElementName : getRealBloxName());
		// A non-numeric size such as "big" makes Integer.parseInt throw NumberFormatException.
		if (size != null) {
			int sz = Integer.parseInt(size);
			formBlox.setSize(sz);
			}
        if (getThemeClass() != null)
            formBlox.setThemeClass(getThemeClass());
        if (isMultiple != null)
            formBlox.setMultiple("TRUE".equalsIgnoreCase(isMultiple));
        if (isMultipleSelect != null)
            formBlox.setMultipleSelect("TRUE".equalsIgnoreCase(isMultipleSelect));
        if (getMinimumWidth() != null)
            formBlox.setMinimumWidth(getMinimumWidth());
		
		return EVAL_PAGE;
	}
	
	public void addOption(String label, Object object, boolean isSelected) {
		if (! isNewBlox()) return;
		
		SelectFormBlox formBlox = (SelectFormBlox) getFormBlox();
		// A null object adds a label-only item. SelectOptionTag passes its value string here when
		// it has no object, so an option with neither value nor object also becomes a label-only
		// item.
		if (object == null)
			formBlox.addItem(label);
		else
			formBlox.addItem(label, object);
		
        // Selections are recorded by label, not by value or object.
        if (isSelected) {
            //Add this one to the selected items list
            
            String[] selItems;
            // Relies on the multiple-select setting applied in doStartTag. For example, old items
            // ["a","b"] plus label "c" become ["a","b","c"], and selecting the same label twice
            // appends it twice. In single mode the list becomes just ["c"], so the last selected
            // option wins.
            if (formBlox.isMultipleSelect()) {
	            String[] oldItems =  formBlox.getSelectedItems();
	            selItems =  new String[oldItems.length + 1];
	            System.arraycopy(oldItems, 0, selItems, 0, oldItems.length);
	            selItems[selItems.length - 1] = label;
            }
            else {
                selItems = new String[1];
                selItems[0] = label;
            }
            formBlox.setSelectedItems(selItems);
        }
	}

    /**
     * The multiple and multipleSelect attributes both read and write isMultipleSelect, so either
     * one supplies the value doStartTag passes to setMultipleSelect.
     */
    public String getMultiple() {
        return isMultipleSelect;
    }
    
    public void setMultiple(String isMultipleSelect) {
        this.isMultipleSelect = isMultipleSelect;
    }
    public String getMultipleSelect() {
        return isMultipleSelect;
    }
    
    public void setMultipleSelect(String isMultipleSelect) {
        this.isMultipleSelect = isMultipleSelect;
    }

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

    public String getThemeClass() {
        return themeClass;
    }

    public void setThemeClass(String themeClass) {
        this.themeClass = themeClass;
    }

    public String getMinimumWidth() {
        return minimumWidth;
    }

    public void setMinimumWidth(String minimumWidth) {
        this.minimumWidth = minimumWidth;
    }

}
