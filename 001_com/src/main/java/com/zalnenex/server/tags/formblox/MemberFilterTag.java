package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.form.MemberFilterFormBlox;

import javax.servlet.jsp.JspException;

/**
 * Defines a custom JSP tag that creates a MemberFilterFormBlox.
 */

public class MemberFilterTag extends FormBloxTagSupport {

	private DataBlox dataBlox;
	private String dataBloxRef;
	private Dimension dimension;
	private String dimensionName;
	private String listHeight;
	private String maxMembersInList;
	private String buttonLabel;
    private String themeClass;
	
	/**
	 * Every attribute of this tag is cleared first, and then the superclass clears its own. This
	 * way a reused tag handler carries no value over from an earlier use.
	 */
	public void resetAttributes(){

		dataBlox = null;
		dataBloxRef = null;
		dimension = null;
		dimensionName = null;
		listHeight = null;
		maxMembersInList = null;
		buttonLabel = null;
        themeClass = null;
        
		super.resetAttributes();
	}

	/**
	 * Returns the formblox class that this tag defines.
	 */
	public Class getFormBloxClass(){
		return MemberFilterFormBlox.class;
	}

	/**
	 * Initialize the tag.
	 */
	public int doStartTag() throws JspException {
		super.doStartTag(); //Sets up the bloxContext and verifies that we don't already have a blox

		//If the blox already exists then this is a subsequent tag, so we're done.
		if(!isNewBlox()){
			return SKIP_BODY;
		}

		//-----------------------------------------------------------------------
		//
		// Set the properties on this instance of the blox

		MemberFilterFormBlox formBlox = (MemberFilterFormBlox)getFormBlox();

		String formElementName = getFormElementName();
		// When no form element name is given, the real blox name is used.
		formBlox.setFormElementName(formElementName!=null?formElementName:getRealBloxName());

		// A DataBlox object takes precedence over dataBloxRef. A ref that names no blox in the
		// context throws InvalidArgumentException.
		if(getDataBlox() != null){
			formBlox.setDataBlox(getDataBlox());
		}
		else if(getDataBloxRef() != null){
			DataBlox d = (DataBlox)bloxContext.getBlox(getDataBloxRef());
			if(d==null){
				throw new InvalidArgumentException(-14200, new String[] { "DataBlox", getDataBloxRef()});
			}
			formBlox.setDataBlox(d);
		}

		// A Dimension object takes precedence over dimensionName. If neither is set, the form blox
		// keeps its own setting.
		if(getDimension() != null){
			formBlox.setDimension(getDimension());
		}
		else if(getDimensionName() != null){
			formBlox.setDimensionName(getDimensionName());
		}

		// Attributes arrive as strings. "10" gives 10, while a non-numeric value such as "ten"
		// throws NumberFormatException.
		if(getListHeight() != null){
			formBlox.setListHeight(Integer.parseInt(getListHeight()));
		}

		if(getMaxMembersInList() != null){
			formBlox.setMaxMembersInList(Integer.parseInt(getMaxMembersInList()));
		}

		if(getButtonLabel() != null){
			formBlox.setButtonLabel(getButtonLabel());
		}

		return 6;
	} 

	/**
	* Gets dataBlox.
	* @return DataBlox
	*/
	public DataBlox getDataBlox() {
		return dataBlox;
	}

	/**
	* Sets dataBlox.
	* @param dataBlox The dataBlox to set
	*/
	public void setDataBlox(DataBlox dataBlox) {
		this.dataBlox = dataBlox;
	}

	/**
	* Gets dataBloxRef.
	* @return String
	*/
	public String getDataBloxRef() {
		return dataBloxRef;
	}

	/**
	* Sets dataBloxRef.
	* @param dataBloxRef The dataBloxRef to set
	*/
	public void setDataBloxRef(String dataBloxRef) {
		this.dataBloxRef = dataBloxRef;
	}

	/**
	* Gets dimension.
	* @return Dimension
	*/
	public Dimension getDimension() {
		return dimension;
	}

	/**
	* Sets dimension.
	* @param dimension The dimension to set
	*/
	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}

	/**
	* Gets dimensionName.
	* @return String
	*/
	public String getDimensionName() {
		return dimensionName;
	}

	/**
	* Sets dimensionName.
	* @param dimensionName The dimensionName to set
	*/
	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	/**
	* Gets listHeight.
	* @return String
	*/
	public String getListHeight() {
		return listHeight;
	}

	/**
	* Sets listHeight.
	* @param listHeight The listHeight to set
	*/
	public void setListHeight(String listHeight) {
		this.listHeight = listHeight;
	}

	/**
	* Gets maxMembersInList.
	* @return String
	*/
	public String getMaxMembersInList() {
		return maxMembersInList;
	}

	/**
	* Sets maxMembersInList.
	* @param maxMembersInList The maxMembersInList to set
	*/
	public void setMaxMembersInList(String maxMembersInList) {
		this.maxMembersInList = maxMembersInList;
	}

	/**
	* Gets buttonLabel.
	* @return String
	*/
	public String getButtonLabel() {
		return buttonLabel;
	}

	/**
	* Sets buttonLabel.
	* @param buttonLabel The buttonLabel to set
	*/
	public void setButtonLabel(String buttonLabel) {
		this.buttonLabel = buttonLabel;
	}

	/**
	 * Returns the themeClass.
	 * @return String themeClass
	 */
	public String getThemeClass() {
		return themeClass;
	}
	/**
	 * Sets the themeClass
	 * @param themeClass 
	 */
	public void setThemeClass(String themeClass) {
		this.themeClass = themeClass;	
	}
}
