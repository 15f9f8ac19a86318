/*
 * Configures a MemberSelectFormBlox from the attributes of a JSP tag. Each setter stores an
 * attribute in a field. After the parent start logic, doStartTag copies only the attributes that
 * were given into the form blox, parsing numeric strings with Integer.parseInt and turning flag
 * strings into booleans. Where a setting exists both as an object and as a name, the object wins,
 * and a data blox given by name is looked up in bloxContext. Configuration happens only when
 * isNewBlox() is true, and resetAttributes clears every field so a reused handler starts empty.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.form.MemberSelectFormBlox;

import javax.servlet.jsp.JspException;

public class MemberSelectTag extends FormBloxTagSupport {
	/**
	 * Several settings come in an object form and a string form (dataBlox/dataBloxRef,
	 * dimension/dimensionName, selectedMember/selectedMemberName). doStartTag uses the object when
	 * it is non-null and then ignores the string.
	 */
	private DataBlox dataBlox;
	private String dataBloxRef;
    private Dimension dimension;
    private String dimensionName;
    private String size;
    private String multiple;
    private String multipleSelect;
    private Member selectedMember;
    private String selectedMemberName;
    private String filterGeneration;
    private String filterOperator;
    private String rootMemberName;
    private String[] rootMemberNames;
    private Member[] rootMembers;
    private String themeClass;
    private String minimumWidth;
	
    public MemberSelectTag() {
		super();
	}
	
	/**
	 * Clears all sixteen attribute fields of this tag before the parent's reset, so values from
	 * one use of the handler cannot carry into the next.
	 */
	public void resetAttributes() {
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
	
	public Class getFormBloxClass() {
		return MemberSelectFormBlox.class;
	}

	public int doStartTag() throws JspException {
		super.doStartTag();
		// When the blox is not new, returns SKIP_BODY without touching it, so the blox keeps the
		// settings it already has.
		if (! isNewBlox()) return SKIP_BODY;

		MemberSelectFormBlox formBlox = (MemberSelectFormBlox) getFormBlox();
		String formElementName = getFormElementName();
		// Falls back to getRealBloxName() when no form element name was given.
		formBlox.setFormElementName(formElementName != null ? formElementName : getRealBloxName());

        if (getDataBlox() != null)
            formBlox.setDataBlox(getDataBlox());
		else if (getDataBloxRef() != null) {
			// The reference is a blox name resolved through bloxContext. An unknown name throws
			// InvalidArgumentException rather than leaving the data blox unset.
			DataBlox ref = (DataBlox) bloxContext.getBlox(getDataBloxRef());
			if (ref == null)
                throw new InvalidArgumentException(-14200,
                        new String[] {"DataBlox", getDataBloxRef() }); 
            formBlox.setDataBlox(ref);
        }
        
        if (getDimension() != null)
            formBlox.setDimension(getDimension());
		else if (getDimensionName() != null)
            formBlox.setDimensionName(getDimensionName());
        
        if (getSize() != null){
            // A non-numeric size such as "ten" makes Integer.parseInt throw NumberFormatException.
            // The filterGeneration attribute below is parsed the same way and fails the same way.
            int sz = Integer.parseInt(getSize());
            formBlox.setSize(sz);
        }
        
        // Only "true" in any letter case enables the flag, so "yes" or "1" passes false. An absent
        // attribute leaves the blox's own setting unchanged.
        if (getMultiple() != null)
            formBlox.setMultiple("TRUE".equalsIgnoreCase(getMultiple()));
        if (getMultipleSelect() != null)
            formBlox.setMultipleSelect("TRUE".equalsIgnoreCase(getMultipleSelect()));
        if (getFilterGeneration() != null)
            formBlox.setFilterGeneration(Integer.parseInt(getFilterGeneration()));
        if (getFilterOperator() != null)
            formBlox.setFilterOperator(getFilterOperator());
        if (getThemeClass() != null)
            formBlox.setThemeClass(getThemeClass());
        
        // A single selected member or unique name is wrapped in a one-element array because the
        // blox setters take arrays.
        if (getSelectedMember() != null) {
            formBlox.setSelectedMembers(new Member[] { getSelectedMember()});
        } else if (getSelectedMemberName() != null) {
            formBlox.setSelectedUniqueNames(new String[] { getSelectedMemberName()});
        }
        
        // Only one of rootMemberName, rootMemberNames and rootMembers may be given
        boolean rootSet = false;
        // rootSet records that a root was already applied. For example, rootMemberName "A"
        // together with rootMembers applies "A" first and then throws when rootMembers is checked,
        // leaving "A" set on the blox.
        if (getRootMemberName() != null) {
            formBlox.setRootUniqueNames(new String[] { getRootMemberName() });
            rootSet = true;
        }
        if (getRootMemberNames() != null) {
            if (rootSet == true)
                throw new InvalidArgumentException(-14204,
                        new String[] {"rootMemberName, rootMemberNames, and rootMembers","memberSelect" });
            formBlox.setRootUniqueNames(getRootMemberNames());
            rootSet = true;
        }
        if (getRootMembers() != null) {
            if (rootSet == true)
	      		throw new InvalidArgumentException(-14204,
                        new String[] {"rootMemberName, rootMemberNames, and rootMembers","memberSelect" });
            formBlox.setRootMembers(getRootMembers());
        }
        // minimumWidth is passed through as a string without parsing.
        if (getMinimumWidth() != null) 
            formBlox.setMinimumWidth(getMinimumWidth());
		
		return EVAL_PAGE;
	}

    public DataBlox getDataBlox() {
        return dataBlox;
    }

    public void setDataBlox(DataBlox dataBlox) {
        this.dataBlox = dataBlox;
    }

    public String getDataBloxRef() {
        return dataBloxRef;
    }

    public void setDataBloxRef(String dataBloxRef) {
        this.dataBloxRef = dataBloxRef;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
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

    public Member getSelectedMember() {
        return selectedMember;
    }

    public void setSelectedMember(Member selectedMember) {
        this.selectedMember = selectedMember;
    }

    public String getSelectedMemberName() {
        return selectedMemberName;
    }

    public void setSelectedMemberName(String selectedMemberName) {
        this.selectedMemberName = selectedMemberName;
    }

    public String getFilterGeneration() {
        return filterGeneration;
    }

    public void setFilterGeneration(String filterGeneration) {
        this.filterGeneration = filterGeneration;
    }

    public String getFilterOperator() {
        return filterOperator;
    }

    public void setFilterOperator(String filterOperator) {
        this.filterOperator = filterOperator;
    }
    
    public void setRootMemberNames(String[] rootMemberNames) {
      this.rootMemberNames = rootMemberNames;
    }
    
    public String[] getRootMemberNames() {
        return rootMemberNames;
      }
    
    public String getRootMemberName() {
      return rootMemberName;
    }
    
    public void setRootMemberName(String rootMemberName) {
      this.rootMemberName = rootMemberName;
    }
    
    public Member[] getRootMembers() {
      return rootMembers;
    }
    
    public void setRootMembers(Member[] rootMembers) {
      this.rootMembers = rootMembers;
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
