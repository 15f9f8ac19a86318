package com.zalnenex.blox.form;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;

import java.util.Arrays;

public class EditFormBlox extends FormBlox {
	private Edit edit = new Edit();   
     
    public EditFormBlox() {
    	super();
        setRenderHook(new EditRenderHook());
    }
    
	protected void initializeBloxModel() throws Exception {
		BloxModel bm = getBloxModel();
		// A fresh Edit replaces the one from the field initializer each time the model is
		// initialized.
		edit = new Edit();
        
        edit.setSetBusyAfterEvent(true);

        // Clear the list so there won't be duplications in case this method is
        // called more than once.
        bm.clear();

		bm.add(this.edit);
		addFormBloxEventHandler(this.edit);
        
        // Before each render, the form name is applied and the edit is validated, and listeners
        // are notified if the value changed.
        bm.addEventHandler(new IEventHandler() {
            public boolean handleInitialRenderEvent(InitialRenderEvent ev) {
				try {
					updateEdit();
				} catch (ModelException ex) {
                    // ignored; rendering continues
				}          
                // Returning false lets other handlers also receive the render event.
                return false;
            }
        });

		super.initializeBloxModel();
	}

    public String[] getFormValues() {
        String value = edit.getValue();

		if(value == null) {
			// Returns an empty array rather than null when the edit has no value.
			return new String[] {};
		}
		
        return new String[] { value };
    }

    /**
     * Set the value of the component from the first of the given values.
     * Does nothing if no values are given.
     * @param values
     */
    public void setFormValues(String[] values) {
        if(values == null || values.length == 0) {
            return;
        }
        edit.setValue(values[0]);
    }
    
    /**
     * Set the value of the component.
     * @param value
     */
    public void setValue(String value) {
		edit.setValue(value);
	}

	/**
	 * Validate the input value by calling its "change" method.
	 */
	public void changed() throws ModelException {
		edit.changed();
	}
	
	//Apply value to edit	
	private void updateEdit () throws ModelException {
		if (edit == null) {
			return;
		}
		// A form field is generated only when a form element name is set.
		if (formElementName != null) {
		    edit.setName(formElementName);
	        edit.setGenerateFormField(true);
		}
        edit.changed();
        if (Arrays.equals(this.getFormValues(), getPreviousFormValues()) == false) {
            notifyValueChanged(new FormEvent(EditFormBlox.this));
        }
	}
    
	
	/**
	 * Get the number of rows to display in an input area (Input and TextArea)
	 * @return int The rows property
	 */
	public int getLines() {
		return edit.getLines();
	}

	/**
	 * Set the number of rows to display in an input area.
	 * @param lines the new rows property
	 */
	public void setLines(int lines) {
		edit.setLines(lines);
	}

	/**
	 * Get the maximum number of characters of entry.
	 */
    public int getMaxCharacters() {
        return edit.getMaxCharacters();
    }

    /**
     * Set the maximum number of characters of entry.
     * @param maxCharacters  int The maxlength property
     */
    public void setMaxCharacters(int maxCharacters) {
    	edit.setMaxCharacters(maxCharacters);
    }

	/**
	 * Set the size of the text field
	 * @param size - number of characters
	 */
	public void setCharactersPerLine(int size) {
		edit.setCharactersPerLine(size);
	}

	/**
	 * Get the size of the text field
	 * @return number of characters
	 */
	public int getCharactersPerLine() {
		return edit.getCharactersPerLine();
	}
	
	/**
	 * Set to password behavior
	 * @param value
	 */
	public void setMaskInput(boolean value) {
		edit.setMaskInput(value);
	}
	
	/**
	 * Return whether or not to behave like a password
	 */
	public boolean isMaskInput() {
		return edit.isMaskInput();
	}
    
    /**
     * Sets the theme class.
     * @param themeClass the theme class
     */
    public void setThemeClass(String themeClass) {
        edit.setThemeClass(themeClass);
        super.setThemeClass(themeClass);
    }
    
    /**
     * Gets whether the component has the focus.
     */
    public boolean getFocus() {
        return edit.isSelected();
    }

    /**
     * Set the focus on this form component
     * @param value
     */
    public void setFocus(boolean value) {
		edit.setSelected(value);
	}
    
    private class EditRenderHook extends DefaultRenderHook {

        protected String[] getRenderValues() {
        	if(isMaskInput() == false) {
        			return super.getRenderValues();
        	}
            
            // render one bullet per character when input is masked
            String value = getFormValue();
            StringBuffer buffer = new StringBuffer();
            for(int n=0; n < value.length(); ++n) { 
                buffer.append("&bull;");
            }
        	return new String[] {buffer.toString()};
        }
        
    }
}
