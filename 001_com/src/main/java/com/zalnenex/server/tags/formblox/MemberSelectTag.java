package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.form.MemberSelectFormBlox;

import javax.servlet.jsp.JspException;

/**
 * Defines a custom JSP tag that creates a MemberSelectFormBlox.
 */

public class MemberSelectTag extends FormBloxTagSupport {

	private DataBlox dataBlox;
	private String dataBloxRef;
	private Dimension dimension;
	private String dimensionName;
	private String multiple;
	private String multipleSelect;
	private String size;
	private Member selectedMember;
	private String selectedMemberName;
	private String filterGeneration;
	private String filterOperator;
	private String rootMemberName;
	private String[] rootMemberNames;
	private Member[] rootMembers;
    private String themeClass;
    private String minimumWidth;

	/**
	 * Clears the attributes defined by this tag.
	 */
	public void resetAttributes(){

		// Every attribute of this tag is cleared first, and then the superclass clears its own.
		// This way a reused tag handler carries no value over from an earlier use.
		dataBlox = null;
		dataBloxRef = null;
		dimension = null;
		dimensionName = null;
		size = null;
		multiple = null;
		multipleSelect = null;
		selectedMember = null;
		selectedMemberName = null;
		filterGeneration = null;
		filterOperator = null;
		rootMemberNames = null;
		rootMembers = null;
		rootMemberName = null;
        themeClass = null;
        minimumWidth = null;

		super.resetAttributes();
	}

	/**
	 * Returns the formblox class that this tag defines.
	 */
	public Class getFormBloxClass(){
		return MemberSelectFormBlox.class;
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

		MemberSelectFormBlox formBlox = (MemberSelectFormBlox)getFormBlox();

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

		// Attributes arrive as strings, so a non-numeric size throws NumberFormatException. The
		// same applies to filterGeneration below.
		if(getSize() != null){
			formBlox.setSize(Integer.parseInt(getSize()));
		}
	
		if(getMultiple() != null){
			// Only "true", in any case, gives true. Any other non-null value, such as "yes",
			// explicitly sets false rather than leaving the default.
			formBlox.setMultiple(("TRUE".equalsIgnoreCase(getMultiple()))?true:false);
		}
	
		if(getMultipleSelect() != null){
			formBlox.setMultipleSelect(("TRUE".equalsIgnoreCase(getMultipleSelect()))?true:false);
		}

		if(getFilterGeneration() != null){
			formBlox.setFilterGeneration(Integer.parseInt(getFilterGeneration()));
		}

		if(getFilterOperator() != null){
			formBlox.setFilterOperator(getFilterOperator());
		}

        if(getThemeClass() != null) {
            formBlox.setThemeClass(getThemeClass());	
        }

		// A Member object takes precedence over selectedMemberName. Either way, a one-element
		// array is passed.
		if(getSelectedMember() != null){
			formBlox.setSelectedMembers(new Member[]{getSelectedMember()});
		}
		else if(getSelectedMemberName() != null){
			formBlox.setSelectedUniqueNames(new String[]{getSelectedMemberName()});
		}

		// Only one of rootMemberName, rootMemberNames and rootMembers may be given.
		boolean rootSpecified = false;
		if(getRootMemberName() != null){
			// A single root name is wrapped in a one-element array.
			formBlox.setRootUniqueNames(new String[]{getRootMemberName()});
			rootSpecified = true;
		}
		if(getRootMemberNames() != null){
			if(rootSpecified)
				throw new InvalidArgumentException(-14205,
					new String[] { "rootMemberName", "rootMemberNames", "rootMembers", "memberSelect" });
			else{
				formBlox.setRootUniqueNames(getRootMemberNames());
				rootSpecified = true;
			}
		}
		// The checks run in the order name, names, members. If rootMemberName and rootMembers are
		// both set, the exception is thrown here, after rootMemberName has already been applied to
		// the form blox.
		if(getRootMembers() != null){
			if(rootSpecified)
				throw new InvalidArgumentException(-14205,
					new String[] { "rootMemberName", "rootMemberNames", "rootMembers", "memberSelect" });
			else
				formBlox.setRootMembers(getRootMembers());
		}
        
        if(getMinimumWidth() != null) {
        	formBlox.setMinimumWidth(getMinimumWidth());	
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
	* Gets multiple.
	* @return String
	*/
	public String getMultiple() {
		return multiple;
	}

	/**
	* Sets multiple.
	* @param multiple The multiple to set
	*/
	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	/**
	* Gets multipleSelect.
	* @return String
	*/
	public String getMultipleSelect() {
		return multipleSelect;
	}

	/**
	* Sets multipleSelect.
	* @param multipleSelect The multipleSelect to set
	*/
	public void setMultipleSelect(String multipleSelect) {
		this.multipleSelect = multipleSelect;
	}

	/**
	* Gets size.
	* @return String
	*/
	public String getSize() {
		return size;
	}

	/**
	* Sets size.
	* @param size The size to set
	*/
	public void setSize(String size) {
		this.size = size;
	}

	/**
	* Gets selectedMember.
	* @return Member
	*/
	public Member getSelectedMember() {
		return selectedMember;
	}

	/**
	* Sets selectedMember.
	* @param selectedMember The selectedMember to set
	*/
	public void setSelectedMember(Member selectedMember) {
		this.selectedMember = selectedMember;
	}

	/**
	* Gets selectedMemberName.
	* @return String
	*/
	public String getSelectedMemberName() {
		return selectedMemberName;
	}

	/**
	* Sets selectedMemberName.
	* @param selectedMemberName The selectedMemberName to set
	*/
	public void setSelectedMemberName(String selectedMemberName) {
		this.selectedMemberName = selectedMemberName;
	}

	/**
	* Gets filterGeneration.
	* @return String
	*/
	public String getFilterGeneration() {
		return filterGeneration;
	}

	/**
	* Sets filterGeneration.
	* @param filterGeneration The filterGeneration to set
	*/
	public void setFilterGeneration(String filterGeneration) {
		this.filterGeneration = filterGeneration;
	}

	/**
	* Gets filterOperator.
	* @return String
	*/
	public String getFilterOperator() {
		return filterOperator;
	}

	/**
	* Sets filterOperator.
	* @param filterOperator The filterOperator to set
	*/
	public void setFilterOperator(String filterOperator) {
		this.filterOperator = filterOperator;
	}

	/**
	 * Gets rootMemberNames
	 * @return String[] rootMemberNames
	 */
	public String[] getRootMemberNames() {
		return rootMemberNames;
	}

	/**
	 * Sets rootMemberNames
	 * @param rootMemberNames The rootMemberNames to set
	 */
	public void setRootMemberNames(String[] rootMemberNames) {
		this.rootMemberNames = rootMemberNames;
	}

	/**
	* Returns the rootMemberName.
	* @return String rootMemberName
	*/
	public String getRootMemberName() {
		return rootMemberName;
	}

	/**
	* Sets the rootMemberName.
	* @param rootMemberName The rootMemberName to set
	*/
	public void setRootMemberName(String rootMemberName) {
		this.rootMemberName = rootMemberName;
	}

	/**
	 * Returns the rootMembers.
	 * @return Member[] rootMembers
	  */
	public Member[] getRootMembers() {
		return rootMembers;
	}

	/**
	 * Sets the rootMembers
	 * @param rootMembers The rootMembers to set
	 */
	public void setRootMembers(Member[] rootMembers) {
		this.rootMembers = rootMembers;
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
    
    /**
     * Returns the minimumWidth.
     * @return String minimumWidth
     */
    public String getMinimumWidth() {
        return minimumWidth;
    }
    /**
     * Sets the minimumWidth
     * @param minimumWidth 
     */
    public void setMinimumWidth(String minimumWidth) {
        this.minimumWidth = minimumWidth;	
    }
}
