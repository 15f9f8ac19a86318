package com.zalnenex.server.data.essbase;

/**
 * Wrapper around an OutlineEntry to handle attribute members
 */
class DTSOutlineEntry extends OutlineEntry {
	
	/**
	 * The attribute that determines the DTS Set
	 */
	OutlineEntry argument;
	
	/**
	 * The array of aliases for this member
	 */
	String[] aliases;
	
	/**
	 * The unique name for this member
	 */
	String uniqueName;

	/**
	 * Constructor for a square DTS attribute member.
	 * Applies all aliases from the original argument to all aliases that are listed for this member.
	 * Therefore, there are as many aliases as the wrapped member has, and the language settings 
	 * will be based on the language settings for the alias of this item
	 * 
	 * @param member - the member wrapped by this DTS member
	 * @param argument - the alias member that determines what DTS will apply
	 */
	DTSOutlineEntry( OutlineEntry member, OutlineEntry argument ) {
		// The parent index is passed as -1 and setParent(null) is called below, so a DTS entry has
		// no parent of its own. It shares the children of the wrapped member.
		super(member.getName(), member.getGeneration(), -1, member.getAliases(), null);
		this.argument = argument;
		this.setDimension(member.getDimension());
		this.setChildren(member.getChildren());
		this.setDimension(member.getDimension());
		this.setParent(null);
		
		// The alias cache has one slot per alias of the wrapped member. getAlias fills a slot on
		// first use, and a languageId at or past that length throws.
		aliases = new String[member.getAliases().length];

		// Make it unique
		uniqueName = super.getUniqueName() + "(" + argument.getUniqueName() + ")";
	}

	public String getName() {
		return super.getName() + "(" + argument.getName() + ")";
	}
	
	/**
	 * Only the argument is quoted, e.g. Q1("Jan"), while the member name part stays bare.
	 */
	public String getQuotedName() {
		return super.getName() + "(\"" + argument.getName() + "\")";
	}
	
	public boolean isDTSMember() {
		return true;
	}
	
	/**
	 * @return the alias of this dts member
	 */
	public String getAlias(int languageId) {
		if (aliases[languageId] == null){
			// The alias is built once per language and cached. A later change to either alias is
			// not reflected.
			aliases[languageId] = super.getAlias(languageId) + "(" + argument.getAlias(languageId) + ")";			
		}
		return aliases[languageId];
	}
	
	public String getUniqueName() {
		return uniqueName;
	}
	
}
