/*
 * Combines a font chooser, a colour chooser and a font preview into one text-format panel. The
 * constructor finds three named containers under the root, loads each generic sub-panel into its
 * container with its own controller, and seeds all three from a Style. Afterwards the getters read
 * from the two choosers while the setters write both a chooser and the preview. On every
 * selection, content, click, close or rebuild event, synchronizeSampleText copies chooser values
 * into the preview and redraws it only when something differed.
 */
package com.zalnenex.blox.uimodel.dialog.textformat;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.DialogClosedNotify;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.dialog.common.GenericColorChooserController;
import com.zalnenex.blox.uimodel.dialog.common.GenericFontChooserController;
import com.zalnenex.blox.uimodel.dialog.common.GenericFontPreviewController;
import com.zalnenex.blox.uimodel.internal.ModelUtils;

import java.awt.Color;
import java.util.Locale;

public class TextFormatController extends Controller {

    /**
     * Containers looked up by name in the root during construction; each receives the matching
     * generic sub-panel.
     */
    ComponentContainer fontChooserContainer;
    ComponentContainer foregroundChooserContainer;
    ComponentContainer sampleTextContainer;
    
    /**
     * Controllers for the sub-panels; the methods below dereference all three without a null
     * check.
     */
    GenericFontChooserController fontChooserController;
    GenericColorChooserController foregroundChooserController;
    GenericFontPreviewController sampleTextController;

	public TextFormatController(ComponentContainer rootContainer, Style initialValues) {
		// Defaults to a single-entry locale array holding the JVM default locale.
		this(rootContainer, initialValues, new Locale[] {Locale.getDefault()});
	}

	public TextFormatController(ComponentContainer rootContainer, Style initialValues, Locale[] locales) {
		
		// A missing Style is replaced with an empty one so the initial values below have an object
		// to read from.
		if (initialValues == null) {
			initialValues = new Style();
		}

		try {
	        fontChooserContainer = (ComponentContainer) (rootContainer.searchForComponent("fontChooserContainer"));
	        // Each sub-panel is loaded and given its controller only when it is not already
	        // present; if it is present, that controller field stays null and construction
	        // fails with an exception.
	        if (fontChooserContainer.searchForComponent("genericFontChooserContainer") == null) {
	            ModelResource.loadResourceInto("genericFontChooserContainer", locales, fontChooserContainer);
	            fontChooserController = new GenericFontChooserController(fontChooserContainer,
	            													   initialValues.getFont(),
	            													   ModelUtils.getFontStyleFromModelStyle(initialValues),
	            													   initialValues.getFontSize(),
	            													   locales);
	            fontChooserContainer.searchForComponent("genericFontChooserContainer").setController(fontChooserController);
	        }
	        
	        sampleTextContainer = (ComponentContainer) (rootContainer.searchForComponent("sampleTextContainer"));
	        if (sampleTextContainer.searchForComponent("genericFontPreviewContainer") == null) {
	            ModelResource.loadResourceInto("genericFontPreviewContainer", locales, sampleTextContainer);
	            sampleTextController = new GenericFontPreviewController(sampleTextContainer,
	            													   initialValues.getFont(),
	            													   ModelUtils.getFontStyleFromModelStyle(initialValues),
	            													   initialValues.getFontSize());
	            sampleTextContainer.searchForComponent("genericFontPreviewContainer").setController(sampleTextController);
	        }
	        
	        foregroundChooserContainer = (ComponentContainer) (rootContainer.searchForComponent("foregroundChooserContainer"));
	        if (foregroundChooserContainer.searchForComponent("genericColorChooserContainer") == null) {
	            ModelResource.loadResourceInto("genericColorChooserContainer", locales, foregroundChooserContainer);
	            foregroundChooserController = new GenericColorChooserController(foregroundChooserContainer, initialValues.getForegroundColor());
	            foregroundChooserContainer.searchForComponent("genericColorChooserContainer").setController(foregroundChooserController);
	        }
	        
	        // Pushes the initial face, style, size and colour through the setters so chooser and
	        // preview start from the same values.
	        setFontFace(initialValues.getFont());
	        setFontStyle(ModelUtils.getFontStyleFromModelStyle(initialValues));
	        setFontSize(initialValues.getFontSize());
	        setFontColor(initialValues.getForegroundColor());
	        setFontFace(initialValues.getFont()); 

		}
		catch(Exception e) {
			// Any failure during lookup, loading or seeding, including a failed cast or a null
			// container, is rethrown unchecked with the cause attached.
			throw new IllegalStateException("Text format panels could not be set up", e);
		}
		
	}

    /**
     * Refreshes the colour chooser, then the font chooser, and the preview last so it sees both; a
     * ModelException from the font chooser is printed and the preview is still refreshed.
     */
    public void synchronize() {
        foregroundChooserController.synchronize();
        try {
            fontChooserController.synchronize();
        }
        catch (ModelException modelEx) {
    		modelEx.printStackTrace();
        }
        
        synchronizeSampleText();
    }
    
    /**
     * Compares five preview properties with the choosers: colour, face and sample text as
     * case-insensitive strings, size and style as ints. Only differing ones are copied, and
     * synchSample runs once at the end if any did, so "Arial" against "ARIAL" triggers no redraw.
     */
    public void synchronizeSampleText() {
        boolean changed = false;
        if (!sampleTextController.getForegroundColor().equalsIgnoreCase(foregroundChooserController.getCurrentColorAsString())) {
            sampleTextController.setForegroundColor(foregroundChooserController.getCurrentColorAsString());
            changed = true;
        }
        if (!sampleTextController.getFont().equalsIgnoreCase(fontChooserController.getFontFace())) {
            sampleTextController.setFont(fontChooserController.getFontFace());
            changed = true;
        }
        if (sampleTextController.getFontSize() != fontChooserController.getFontSize()) {
            sampleTextController.setFontSize(fontChooserController.getFontSize());
            changed = true;
        }
        if (sampleTextController.getFontStyle() != fontChooserController.getFontStyle()) {
            sampleTextController.setFontStyle(fontChooserController.getFontStyle());
            changed = true;
        }
        // The sample text shown is the font face name itself.
        if (!sampleTextController.getSampleText().equalsIgnoreCase(fontChooserController.getFontFace())) {
            sampleTextController.setSampleText(fontChooserController.getFontFace());
            changed = true;
        }
        if (changed) {
            sampleTextController.synchSample();
        }
    }   
    
    //Listen for events in this & all nested Brixs
    public boolean handleSelectionChangedEvent(SelectionChangedEvent changedEvent) throws Exception {
        // Each handler only refreshes the preview; these three return false, while the
        // dialog-closed and rebuilt handlers return true.
        synchronizeSampleText();
        
        return false;
    }
    
    public boolean handleContentsChangedEvent(ContentsChangedEvent changedEvent) throws Exception {
        synchronizeSampleText();
        
        return false;
    }
    
    public boolean handleClickEvent(ClickEvent clickEvent) throws Exception {
        synchronizeSampleText();
        
        return false;
    }
    
    public boolean handleDialogClosedNotify(DialogClosedNotify notify) throws Exception {
        synchronizeSampleText();
        
        return true;
    }    
    
    public boolean handleComponentRebuiltNotify(ComponentRebuiltNotify notify) throws Exception {
        synchronizeSampleText();
        
        return true;
    }  

	/**
	 * Retrieve the font face as a string, such as "Arial", "Verdana", "Times"
	 */
	public String getFontFace() {
		// Values come from the font chooser; the preview only mirrors them.
		return (fontChooserController.getFontFace());
	}

	/**
	 * Set the font face as a string, such as "Arial", "Verdana", "Times"
	 * @param fontFace
	 */
	public void setFontFace(String fontFace) {
		fontChooserController.setFontFace(fontFace);
        // Writing both controllers means a later synchronizeSampleText finds the face already
        // matching, though the preview's sample text is not changed here.
        sampleTextController.setFont(fontFace);
	}
	
	/**
	 * Returns the font size as an integer, such as 9, 10, 12
	 */
	public int getFontSize() {
		return (fontChooserController.getFontSize());
	}
	
	/**
	 * Set the font size as a integer, such as 9, 10, 12
	 * @param fontSize
	 */
	public void setFontSize(int fontSize) {
		fontChooserController.setFontSize(fontSize);
        sampleTextController.setFontSize(fontSize);
	}
	
	/**
	 * Returns the font style as an int, such as:
	 * FontFormat.PLAIN, BOLD, ITALIC
	 */
	public int getFontStyle() {
		return (fontChooserController.getFontStyle());
	}
	
	/**
	 * Returns the font style as a string, such as:
	 * FontFormat.PLAIN, BOLD, ITALIC
	 */
	public String getFontStyleAsString() {
		// The chooser converts its own current style code to the string form.
		return (fontChooserController.getFontStyleAsString(fontChooserController.getFontStyle()));
	}
	
	/**
	 * Set the font style as a integer, such as;
	 * FontFormat.PLAIN, BOLD, ITALIC
	 * @param fontStyle
	 */
	public void setFontStyle(int fontStyle) {
		fontChooserController.setFontStyle(fontStyle);
        sampleTextController.setFontStyle(fontStyle);
	}
	
	/**
	 * Returns the font color as an Color object
	 */
	public Color getFontColor() {
		return (foregroundChooserController.getCurrentColor());
	}
	
	/**
	 * Returns the font color as a string
	 */
	public String getFontColorAsString() {
		return (foregroundChooserController.getCurrentColorAsString());
	}
	
	/**
	 * Set the font color as a string
	 * @param color
	 */
	public void setFontColor(String color) {
		foregroundChooserController.setCurrentColor(color);
		// After the colour is stored the chooser's init is called, then the preview receives the
		// same string unchanged.
		foregroundChooserController.init();
        sampleTextController.setForegroundColor(color);
	}
	
    public String getFontColorGroupBoxTitle() {
    	// Title of the colour chooser's group box, passed straight through to that controller.
    	return(foregroundChooserController.getGroupBoxTitle());
    }
    
    public void setFontColorGroupBoxTitle(String newTitle) {
    	foregroundChooserController.setGroupBoxTitle(newTitle);
    }

}
