/*
 * Turns the attributes of a JSP tag into settings on a cube-select form blox. The container calls
 * the setters and then doStartTag. After super.doStartTag, the settings are applied only when
 * isNewBlox reports a new blox; otherwise the body is skipped. A DataBlox object wins over a
 * reference name looked up in bloxContext, and a Cube object wins over a cube name. Attributes are
 * held as strings and converted only in doStartTag, and resetAttributes clears them before handing
 * on to the superclass.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.data.mdb.Cube;
import com.zalnenex.blox.form.CubeSelectFormBlox;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Tag handler for the cube select form blox.
 */
public class CubeSelectTag extends FormBloxTagSupport {

	private String dataBloxRef;
	private DataBlox dataBlox;
	private Cube selectedCube;
	private String selectedCubeName;
        /**
         * Kept as text; doStartTag converts it with Integer.parseInt.
         */
        private String size;
	private String multiple;
        private String multipleSelect;

    /** 
     * CSS class for the theme used by a combo element.
     */    
    private String themeClass;
    
    /** Minimum width for the element. */
    private String minimumWidth;

	/**
	 * reset the attributes for the tag
	 */
	public void resetAttributes() {
		// Every attribute goes back to null so a reused handler carries nothing from one tag into
		// the next.
		dataBloxRef = null;
		dataBlox = null;
		selectedCube = null;
		selectedCubeName = null;
        size = null;
		multiple = null;
        multipleSelect = null;
        themeClass = null;
        minimumWidth = null;
		super.resetAttributes();
	}

	/**
	 * Called by super class. Returns the class of blox.
	 */
	public Class getFormBloxClass() {
		return CubeSelectFormBlox.class;
	}

	public int doStartTag() throws JspException {
		super.doStartTag();

		// An existing blox keeps its current settings, and this tag's attributes are not applied
		// to it.
		if (!isNewBlox()) return Tag.SKIP_BODY;

		CubeSelectFormBlox formBlox = (CubeSelectFormBlox) getFormBlox();
		String formElementName = getFormElementName();
		// With no form element name given, the blox's real name is used instead.
		formBlox.setFormElementName(formElementName!=null ? formElementName : getRealBloxName()); 
		// if a DataBlox is specified directly, use it
		if (getDataBlox() != null) {
			formBlox.setDataBlox(getDataBlox());
		}
		// lookup dataBlox with dataBloxRef
		else if (getDataBloxRef() != null) {
			// A reference that resolves to null stops the tag with InvalidArgumentException
			// -14200, naming "DataBlox" and the reference.
			DataBlox dblox = (DataBlox) bloxContext.getBlox(getDataBloxRef());
			if (dblox == null)
				throw new InvalidArgumentException(-14200, new String[] { "DataBlox", getDataBloxRef()});
			formBlox.setDataBlox(dblox);
		}

        // Prefer the Cube object over the cube name
        if (getSelectedCube() != null) {
            formBlox.setSelectedCube(getSelectedCube());
        }
        else if (getSelectedCubeName()!=null) {
            // The single name is wrapped in a one-element array, for example "Sales" becomes
            // {"Sales"}.
            formBlox.setSelectedCubeNames(new String[] {getSelectedCubeName()});
        }

        if (getSize() != null){
            // For example, "5" sets a size of 5, while non-numeric text such as "abc" throws
            // NumberFormatException out of doStartTag.
            formBlox.setSize(Integer.parseInt(getSize()));        
        }
		if (getMultiple() != null) {
			// Only "true" in any case enables this; other text such as "yes" sets false, and an
			// absent attribute leaves the blox unchanged.
			formBlox.setMultiple("TRUE".equalsIgnoreCase(getMultiple()));
		}
        if (getMultipleSelect() != null) {
            formBlox.setMultipleSelect("TRUE".equalsIgnoreCase(getMultipleSelect()));
        }
        if (getThemeClass() != null)
            formBlox.setThemeClass(getThemeClass());   
        if (getMinimumWidth() != null)
            formBlox.setMinimumWidth(getMinimumWidth());   

		return Tag.EVAL_PAGE;
	}

	public String getDataBloxRef() {
		return dataBloxRef;
	}

	public void setDataBloxRef(String s) {
		this.dataBloxRef = s;
	}

	public Cube getSelectedCube() {
		return selectedCube;
	}

	public void setSelectedCube(Cube selectedCube) {
		this.selectedCube = selectedCube;
	}

    public String getSelectedCubeName() {
        return selectedCubeName;
    }

    public void setSelectedCubeName(String selectedCubeName) {
        this.selectedCubeName = selectedCubeName;
    }

    public DataBlox getDataBlox() {
		return dataBlox;
	}

	public void setDataBlox(DataBlox dblox) {
		this.dataBlox = dblox;
	}

	public String getMultiple() {
        return multiple;
    }
	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}
    public String getMultipleSelect() {
        return multipleSelect;
    }
    public void setMultipleSelect(String multipleSelect) {
        this.multipleSelect = multipleSelect;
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
