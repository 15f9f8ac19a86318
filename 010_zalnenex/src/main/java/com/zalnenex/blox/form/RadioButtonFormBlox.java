package com.zalnenex.blox.form;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.Layout;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;

import java.util.Arrays;
import java.util.Iterator;

/**
 * @simpleBloxDoc
 * A RadioButtonFormBlox is a grouping of individual RadioButton components. 
 * <p>
 * RadioButtonFormBlox enables you to make a set of RadioButtons within a given Blox
 * respond as a single unit.  That is, each RadioButtonFormBlox exists in a group, and
 * radio buttons within a group are mutually exclusive.  You can select only one radio
 * button within each RadioButtonFormBlox.    
 */
public class RadioButtonFormBlox extends FormBlox {
	private ComponentContainer radioButtons;
	private String groupName;
    private boolean modelDirty = true;

    private Layout layout;
    private boolean borderEnabled=true;
    
	/**
     * Return the form namevalues pair for this RadioButtonFormBlox.  The return
     * value is an array of at most one string, which would be the currently
     * selected button.  If no button is selected, a zero-length array is returned.
     * @return String[] array of currently selected item or a zero-length array.
     */
	public String[] getFormValues() {
		// At most one entry, because only one button in the group can be checked.
		return getSelectedButton()!=null ? new String[] {getSelectedButton()} : new String[]{};
	}

    public Object getSelectedObject() {
        RadioButton rb = getSelectedButtonComponent();
        // The user object is preferred; the button name is used when there is no selected button
        // or it has no user object.
        if (rb != null && rb.getUserObject()!=null) {
            return rb.getUserObject();
        } else {
            return getSelectedButton();
        }
    }

    /**
     * Update this Component if any attributes have changed.
     */
    public void changed() throws ModelException {
        updateModel();
    }

	/**
	 * Initializes the model for this Blox.
	 */
	protected void initializeBloxModel() throws Exception {
 		// generate group name for radio buttons, which is unique to this RadioButtonFormBlox
		groupName = getBloxName();
	    
		BloxModel model = getBloxModel();
 
		model.clear();
	   
		// a container that holds all the radio buttons. We may
		// need it later for adding/removing/selecting items
		radioButtons = new ComponentContainer(groupName);
        radioButtons.setController(new RadioButtonController());
		model.add(radioButtons);
        // add event handler to RadioButtonFormBlox for each radio button
        addFormBloxEventHandler(radioButtons);

        
		// add event handler for rendering type on the model
		// rather than on each radio button
        model.addEventHandler( new IEventHandler() {
			public boolean handleInitialRenderEvent( InitialRenderEvent event)
			{
                try {
    				// ModelException is swallowed so that a failed refresh does not stop
    				// rendering.
    				updateModel();
                } catch (ModelException me) {
                    // Ignore this exception
                }
				return false;
			}
		});
		super.initializeBloxModel();
	}

    /**
     * Sets the form values array defining which item rendered by this RadioButtonFormBlox
     * will be rendered as checked

     * @param formValues String[] array of item value to be set as the checked item.
     */
    public void setFormValues( String[] formValues) {
        if (formValues==null || formValues.length==0) {
            return;
        }
        //always take the first item as the selected value for radios
        selectButton( formValues[0] );
        modelDirty = true;
    }


	// Methods from the RadioButtonFormBlox Object Model
	/**
	 * Clear all buttons in this RadioButtonFormBlox
	 */
	public void clearButtons() throws ModelException {
		radioButtons.clear();
        modelDirty = true;
	}

	public Layout getLayout() {
		return this.layout;
	}

	public void setLayout( Layout layout) {
		this.layout = layout;
        modelDirty = true;
	}

	/**
	 * Add a radio button with the same name and label
	 * @param buttonName internal name of this radio button
	 * @throws ModelException
	 */
	public void addButton(String buttonName) throws ModelException {
		addButton(buttonName, buttonName);
	}
	/**
	 * Add a radio button with a separate name and label
	 * @param buttonName internal name of this radio button
	 * @param buttonLabel display name of this radio button
	 * @throws ModelException
	 */
	public void addButton(String buttonName, String buttonLabel)
		throws ModelException {
        // Unlike the other add paths, buttons added here set busy after an event.
        RadioButton rb = new RadioButton(buttonName, buttonLabel, groupName);
        rb.setSetBusyAfterEvent(true);
		radioButtons.add( rb);
        modelDirty = true;
	}

	/**
	 * Add a radio button with a name, a display label, and a userObject,
     * which will be the value that is returned when this radio button is checked.
	 * @param buttonName internal name of this radio button
	 * @param buttonLabel display name of this radio button
     * @param buttonObject user defined object to be associated with this RadioButton
	 * @throws ModelException
	 */
	public void addButton(String buttonName, String buttonLabel, Object buttonObject)
		throws ModelException {
		addButtonInternal( buttonName, buttonLabel, buttonObject);
        modelDirty = true;
	}

	/**
	 * Set radio buttons which have the same labels in the list
	 * @param radioButtonNames
	 * @throws ModelException
	 */
	public void setButtons(String[] radioButtonNames) throws ModelException {
		// Replaces every existing button; a null array throws after the old buttons have been
		// cleared.
		clearButtons();
		for (int i=0;i<radioButtonNames.length;i++)
			addButtonInternal(radioButtonNames[i], radioButtonNames[i], null);
        modelDirty = true;
	}

	/**
	 * Remove a radio button
	 * @param buttonName internal name of this radio button
	 * @throws ModelException
	 */
	public void removeButton( String buttonName) throws ModelException {
		radioButtons.remove(buttonName);
        modelDirty = true;
	}

	/**
	 * Sets the selected button by its button name.
	 * 
	 * @param buttonName internal name of the radio button that will be selected
	 * @throws ModelException
	 */
	public void setSelectedButton(String buttonName) throws ModelException {
		selectButton(buttonName);
        modelDirty = true;
	}

	/**
	 * Associate an object with a radio button
	 * 
	 * @param buttonName name of the radio button that will be associated 
	 * the given object
     * @param buttonObject user defined Object to be associated with the given RadioButton
	 * @throws ModelException
	 */
	public void setButtonObject(String buttonName, Object buttonObject) throws ModelException {
		RadioButton rb = getButtonComponentByName(buttonName);
		if (rb == null )
			throw new InvalidArgumentException(-14106,
												new String[]{buttonName});
        rb.setUserObject( buttonObject);
        modelDirty = true;
	}

	/**
	 * Retrieve the currently selected button by radio button name
	 * @return Name of the currently selected radio button
	 */
	public String getSelectedButton() {
		RadioButton rb = getSelectedButtonComponent();
		return rb != null ? rb.getName() : null;
	}

	/**
     * Retrieve the names of all buttons in this RadioButtonFormBlox.
     * @return String[] set of names associated with each RadioButton in the RadioButtonFormBlox
	 */
	public String[] getButtons() {
		String[] buttonNames = new String[radioButtons.size()];
		for (int i=0;i<buttonNames.length;i++){
			buttonNames[i] = radioButtons.get(i).getName();
		}
		return buttonNames;
	}

	public boolean isBorderEnabled() {
		return borderEnabled;
	}

	public void setBorderEnabled( boolean borderEnabled) {
		this.borderEnabled = borderEnabled;
        modelDirty = true;
	}

    /**
     * Set the name of the ThemeClass that defines the appearance of this Blox.  This 
     * will override the current setting.
     * @param themeClassName name of the ThemeClass to be set
     */
    public void setThemeClass(  String themeClassName) {
        super.setThemeClass(themeClassName);
    }


	private RadioButton getButtonComponentByName( String buttonName) {
		for (Iterator i = radioButtons.iterator();i.hasNext();) {
			RadioButton rb = (RadioButton)i.next();
			if (rb.getName().equals(buttonName))
				return rb;
		}
		return null;
	}

	private void addButtonInternal(String buttonName, String buttonLabel, Object buttonObject) throws ModelException {
		RadioButton rb = new RadioButton(buttonName, buttonLabel, groupName);
		if (buttonObject!=null) {
            rb.setUserObject( buttonObject);
		}
        
		radioButtons.add( rb);
        
	}

	/**
	 * Select a radio button
	 * @param buttonName name of the radio button to be selected
	 */
    private boolean selectButton( String buttonName) {
		RadioButton rb = (RadioButton)(radioButtons.findInContainer(buttonName));
        // Skipped when this name is already the previous form value, so re-selecting the same
        // button is not treated as a change.
        if (rb!=null && !Arrays.equals( getPreviousFormValues(), new String[]{buttonName}) ) {
            // No other button is unchecked here; exclusivity depends on the shared group name.
            rb.setChecked(true);
            modelDirty = true;
            return true;
        }
        return false;
	}


	private RadioButton getSelectedButtonComponent() {
		for (Iterator i = radioButtons.iterator();i.hasNext();) {
			RadioButton rb = (RadioButton)i.next();
			if (rb.isChecked())
				return rb;
		}
		return null;
	}


    // helper method for rendering
    protected void updateModel() throws ModelException {

        // Calls made before initializeBloxModel have no container to update.
        if (radioButtons == null) { // not yet initialized
           return;
        }
        if (!modelDirty ) {
            return;
        }
        
        // update some stuff on the model that hasn't changed
        if (formElementName!=null) {
            radioButtons.setName( formElementName);
            radioButtons.setGenerateFormField( true);
        }
        // A horizontal layout is used when none is set.
        if (layout==null) {
        	radioButtons.setLayout(new HorizontalLayout());
        } else {
        	radioButtons.setLayout(layout);
        }
        Style s = new Style();
        s.setBorder(borderEnabled);
        s.setBorderWidth(1) ;
        radioButtons.setStyle(s);
        if (getThemeClass()!= null) {
        	radioButtons.setThemeClass(getThemeClass());
        }
        radioButtons.changed();
        
        // The value-changed event fires only when the selection differs from the previous form
        // values.
        if (!Arrays.equals(getFormValues(), getPreviousFormValues()))
          notifyValueChanged(new FormEvent(this));

		modelDirty = false;
    }
    
    class RadioButtonController extends Controller {
        RadioButtonController() {
            super();
                
            // Add event handler for clicks on buttons.
            addEventHandler(
                new IEventHandler() {
                    public boolean handleClickEvent(ClickEvent event) throws ModelException {
                        // If the button was not newly selected, the event
                        // is left for other handlers.
                        return ( !selectButton( event.getComponent().getName()));
                    }
                }
            );
        }
    }

}
