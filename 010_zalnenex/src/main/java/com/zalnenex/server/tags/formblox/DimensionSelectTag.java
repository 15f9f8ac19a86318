/*
 * Configures a DimensionSelectFormBlox from JSP tag attributes. The inherited doStartTag finds or
 * creates the blox by name, and this class then copies each attribute that was set onto the blox.
 * It does so only in the run in which the blox is new, so later runs reuse the blox with the
 * settings it already has. resetAttributes clears each of its own fields and then the base fields,
 * so a pooled tag instance starts empty on its next use.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.data.mdb.Cube;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.form.DimensionSelectFormBlox;

import javax.servlet.jsp.JspException;

public class DimensionSelectTag extends FormBloxTagSupport {
	/**
	 * An object given here takes precedence over dataBloxRef when both are set.
	 */
	private DataBlox dataBlox;
	private String dataBloxRef;
	private Cube cube;
	private String cubeName;
	private Dimension selectedDimension;
	private String selectedDimensionName;
	private String size;
	private String multiple;
	private String multipleSelect;
	private String themeClass;
	private String minimumWidth;
	
	public void resetAttributes() {
		this.dataBloxRef = null;
		this.dataBlox = null;
		this.cube = null;
		this.cubeName = null;
		this.selectedDimension = null;
		this.selectedDimensionName = null;
		this.size = null;
		this.multiple = null;
		this.multipleSelect = null;
		this.themeClass = null;
		this.minimumWidth = null;
		
		super.resetAttributes();
	}

	/**
	 * Returns the class of blox.
	 */
	public Class getFormBloxClass() {
		return DimensionSelectFormBlox.class;
	}

	public int doStartTag() throws JspException {

		super.doStartTag();

		// A blox found in the context keeps its earlier settings, because attributes are applied
		// only when the base class has just created it.
		if (!isNewBlox())
			return SKIP_BODY;

		DimensionSelectFormBlox blox = (DimensionSelectFormBlox) getFormBlox();

		String formElementName = getFormElementName();
		// Without a formElementName, the element is named after the blox, which is bloxName or
		// else the tag id.
		blox.setFormElementName((formElementName != null) ? formElementName : getRealBloxName());
		
		if (getDataBlox() != null)
			blox.setDataBlox(getDataBlox());
		else if (getDataBloxRef() != null)
		{
			// Resolves the reference by blox name in the shared context; a name that is not
			// registered yet gives null and the error below.
			DataBlox dataBlox = (DataBlox)bloxContext.getBlox(getDataBloxRef());

			if (dataBlox == null)
				throw new InvalidArgumentException(-14200,
						new String[] { "DataBlox", getDataBloxRef() });

			blox.setDataBlox(dataBlox);
		}
		
		
		// A Cube object wins over cubeName; with neither set, the blox keeps its own default.
		if (getCube() != null)
			blox.setCube(getCube());
		else if (getCubeName() != null)
			blox.setCubeName(getCubeName());

		if (getSize() != null)
			blox.setSize(Integer.parseInt(getSize()));

		// Only the text TRUE, in any case, turns the flag on; for example "yes" sets it to false
		// rather than leaving it unset.
		if (getMultiple() != null)
			blox.setMultiple("TRUE".equalsIgnoreCase(getMultiple()));

		if (getMultipleSelect() != null)
			blox.setMultipleSelect("TRUE".equalsIgnoreCase(getMultipleSelect()));

		if (getThemeClass() != null)
			blox.setThemeClass(getThemeClass());
		
		// The single selection is wrapped in a one-element array, and the Dimension object takes
		// precedence over its unique name.
		if (getSelectedDimension() != null)
			blox.setSelectedDimensions(new Dimension[] {getSelectedDimension()});
		else if (getSelectedDimensionName() != null)
			blox.setSelectedUniqueNames( new String [] { getSelectedDimensionName() });

		if ( getMinimumWidth() != null )
			blox.setMinimumWidth( getMinimumWidth() );
		
		return EVAL_PAGE;
	}

	public String getCubeName() {
		return cubeName;
	}

	public void setCubeName(String cubeName) {
		this.cubeName = cubeName;
	}

	public DataBlox getDataBlox() {
		return dataBlox;
	}

	public void setDataBlox(DataBlox dataBlox) {
		this.dataBlox = dataBlox;
	}

	public Dimension getSelectedDimension() {
		return selectedDimension;
	}

	public void setSelectedDimension(Dimension d) {
		selectedDimension = d;
	}

	public String getSelectedDimensionName() {
		return selectedDimensionName;
	}

	public void setSelectedDimensionName(String d) {
		selectedDimensionName = d;
	}

	public String getDataBloxRef() {
		return dataBloxRef;
	}

	public void setDataBloxRef(String dataBloxRef) {
		this.dataBloxRef = dataBloxRef;
	}

	public Cube getCube() {
		return cube;
	}

	public void setCube(Cube cube) {
		this.cube = cube;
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
		return this.themeClass;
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

	public String getMultiple() {
		return multiple;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

}
