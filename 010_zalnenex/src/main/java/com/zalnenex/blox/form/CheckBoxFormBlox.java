/*
 * Wraps one CheckBox component in a form blox, and maps its state to and from form values through
 * a checked and an unchecked string. setChecked, setTitle and the initial-render handler all go
 * through updateCheckBox. That method pushes the form name, the stored flag and the title into the
 * component, and raises a FormEvent only when the checked state actually changes. User clicks
 * arrive through handleEvent, which copies the component's state back into the local flag before
 * the parent handles the event.
 */
package com.zalnenex.blox.form;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.Event;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;

/**
 * Use CheckBoxFormBlox to render check boxes.
 */
public class CheckBoxFormBlox extends FormBlox {

    private CheckBox checkBox = new CheckBox();
    private boolean isChecked = false;
    private String checkedValue = "true";
    private String uncheckedValue = "false";
    private String title;
    
    protected void initializeBloxModel() throws Exception {
        BloxModel bloxModel = getBloxModel();
        
        // A fresh component replaces the one built at field initialisation, and after the model is
        // cleared it becomes the model's only item.
        checkBox = new CheckBox();
        checkBox.setSetBusyAfterEvent(true);
        bloxModel.clear();
        bloxModel.add(checkBox);
        addFormBloxEventHandler(checkBox);
        bloxModel.addEventHandler(new IEventHandler() 
        {
        	// Pushes the stored flag, name and title into the component before it is first
        	// rendered.
        	public boolean 	handleInitialRenderEvent(InitialRenderEvent e) 
        	{
        		try {
					updateCheckBox();
				} catch (ModelException e1) {
				}
        	    return (false);
            }
        });
        super.initializeBloxModel();
    }
    
    public String[] getFormValues() {
        // Reads the live component, not the isChecked field, so the form value reflects the last
        // user click.
        if (isChecked())
            return new String[] { checkedValue };
        else
            return new String[] { uncheckedValue };
    }

    public void setFormValues(String[] values) {
        if (values == null || values.length == 0)
            return;
        
        try {
            // Only the first value is checked, and the match ignores case. With checkedValue
            // "yes", {"YES"} checks the box, while {"no"} or any other text clears it. Null or
            // empty input leaves the state unchanged.
            if (values[0].equalsIgnoreCase(checkedValue))
                setChecked(true);
            else
                setChecked(false);
        } catch (ModelException e) {
            e.printStackTrace();
        }
    }

    public void changed() throws ModelException {
        checkBox.changed();
    }

    /*
     * Handle events 
     */
    protected void handleEvent(Event event) {
        // Brings the field in line with the component before the parent dispatches, so later
        // updateCheckBox calls do not undo the click.
        isChecked = checkBox.isChecked();
        super.handleEvent(event);
    }
    
    /*
     * Set whether or not the check box is checked.
     */
	public void setChecked(boolean isChecked)
			throws ModelException {
        this.isChecked = isChecked;
        updateCheckBox();
	}

    /*
     * Value indicating whether or not the form element is checked.
     */
	public boolean isChecked() {
		return(checkBox.isChecked());
	}


    /*
     * When not null indicates the value to be used with the name in the form.
     */
	public String getCheckedValue() {
		return(checkedValue);
	}

	public void setCheckedValue(String checkedValue) {
		this.checkedValue = checkedValue;
	}

    /*
     * When not null indicates the value to be used with the name in the form when unchecked.
     */
	public String getUncheckedValue() {
		return(uncheckedValue);
	}

	public void setUncheckedValue(String uncheckedValue) {
		this.uncheckedValue = uncheckedValue;
	}
	
	
    private void updateCheckBox() throws ModelException {
        if (checkBox == null)
            return;
        
        // The name is applied only when one is set; a null name leaves the component's form-field
        // settings as they were.
        if (formElementName != null) {
            checkBox.setName(formElementName);
            checkBox.setGenerateFormField(true);
        }
        
        // Compared before setChecked overwrites the component, so the FormEvent fires only on a
        // real transition.
        boolean valueChanged = (checkBox.isChecked() != isChecked) ? true : false;
        checkBox.setChecked(isChecked);
		checkBox.setTitle(getTitle());
		checkBox.changed();
		if (valueChanged)
		    notifyValueChanged(new FormEvent(this));
    }

	public void setThemeClass(String themeClass) {
	    checkBox.setThemeClass(themeClass);
	    super.setThemeClass(themeClass);
	}

    /**
     * @see com.zalnenex.blox.form.CheckBoxFormBlox#setTitle(String)
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the label or title of this component.
     * @param title String
     */
    public void setTitle(String title) throws ModelException {
        this.title = title;
        updateCheckBox();
    }
}
