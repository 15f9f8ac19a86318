package com.zalnenex.blox;

import com.zalnenex.pipeline.CoordinateOutOfBoundsException;
import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IDimension;
import com.zalnenex.pipeline.IMember;
import com.zalnenex.pipeline.IMemberIterator;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.pipeline.Identifier;
import com.zalnenex.pipeline.NoDataException;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.pipeline.Transformer;
import com.zalnenex.pipeline.expression.ExpressionParser;
import com.zalnenex.pipeline.expression.SyntaxException;
import com.zalnenex.pipeline.expression.TokenizerException;
import com.zalnenex.util.error.NestedException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * Transforms the members of a given dimension by reordering them, based on 
 * the order included/excluded members were added.
 */
public class MembersBlox extends Transformer implements IProducer, IConsumer {
	private OrderBlox orderBlox=new OrderBlox();
	/**
	 * Set the producer to be used
	 */
	public void setInput(IProducer producer)
	{
	// The inner OrderBlox reads from the same producer; transform checks that its input still
	// matches.
	orderBlox.setInput(producer);
		super.setInput(producer);
	}
	/**
	 * Set the dimension to reorder
	 */
	public void setDimension(String name)
	{
		orderBlox.setDimension(name);
	}
	/**
	 * Get the dimension being reordered
	 * @return dimension name
	 */
	public String getDimension()
	{
		return orderBlox.getDimension();
	}
	/**
	 * Sets the included members array
	 * @param members member names to be included (order important)
	 */
	public void setIncludedMembers(String[] members)
	{
		orderBlox.setIncludedMembers(members);
	onPropertyChanged(); 
	
	}
	/**
	 * Sets the excluded members array
	 * @param members member names to be excluded (order important)
	 */
	public void setExcludedMembers(String[] members)
	{
		orderBlox.setExcludedMembers(members);
		onPropertyChanged();
	
	}
	/**
	 * Returns the included members array
	 * @return members array
	 */
	public String[] getIncludedMembers()
	{
		return orderBlox.getIncludedMembers();
	}
	/**
	 * Returns the excluded members array
	 * @return members array
	 */
	public String[] getExcludedMembers()
	{
		return orderBlox.getExcludedMembers();
	}
	/**
	 * Parses the member string, into an array of identifiers
	 * @param member name of the member in the dimension
	 * @return array of Identifiers
	 */
	private Identifier[] parseMemberString(String member)
    throws SyntaxException, TokenizerException
    {
        String[][] idParts = ExpressionParser.CommaSeparatedListToArray(member);
        Identifier[] ids = new Identifier[idParts.length];
        for (int i = 0; i < ids.length; i++)
            ids[i] = new Identifier(idParts[i]);
        return ids;
    }

	/**
	 * Returns an array of Identifiers, one per member name, or null if no names are given
	 * @param memberNames
	 * @throws SyntaxException if a name does not parse to exactly one identifier
	 * @throws TokenizerException
	 */
	private Identifier[] buildIdentifierArray(String[] memberNames)  throws SyntaxException, TokenizerException
	{
		Identifier[] identifiers=null;
		if (memberNames != null) {
            identifiers = new Identifier[memberNames.length];
            for (int i = 0; i < memberNames.length; i++) {
                final Identifier[] ids = parseMemberString(memberNames[i]);
                // Each entry must name exactly one member; a comma list such as "a,b" is rejected.
                if (ids.length != 1)
                    throw new SyntaxException(16, new String[] { memberNames[i] });
                identifiers[i] = ids[0];
            }
        }
        return identifiers;
	}

    private static String EXCLUDED_MEMBERS = "excludedMembers";
    private static String INCLUDED_MEMBERS = "includedMembers";
	private static String INCLUDE_FLAG = "including";
	/**
	 * Generate the XML parameters for the blox properties
	 */
	protected void generateXMLProperties(Writer out) throws IOException
	{
		super.generateXMLProperties(out);
		if (getExcludedMembers() != null)
			writeXmlArrayParameters(out, EXCLUDED_MEMBERS, getExcludedMembers());
		if (getIncludedMembers() != null)
			writeXmlArrayParameters(out, INCLUDED_MEMBERS, getIncludedMembers());
		// The flag records which list is in use; restore reads only the list it selects.
		writeXmlParameter(out, INCLUDE_FLAG, getIncludedMembers() != null);
	}
	
	/**
	 * Restore blox properties from XML
	 */
	protected void restoreXmlParameters(RestorationContext ec) throws NestedException
	{         
		super.restoreXmlParameters(ec);
		
		boolean included = ec.getParameterBoolean(INCLUDE_FLAG);

		// Only one list is restored, chosen by the flag, even if both were written.
		if (!included) {
			String[] excludedMembers = ec.getParameterStringArray(EXCLUDED_MEMBERS);
			if (excludedMembers != null) 
				setExcludedMembers(excludedMembers);
		}

		if (included) {
			String[] includedMembers = ec.getParameterStringArray(INCLUDED_MEMBERS);
			if (includedMembers != null) 
				setIncludedMembers(includedMembers);
		}
	}

	/**
	 * Reorders set of members in the dimension
	 * @param data IDataSet 
	 * @param members the include or exclude members list
	 * @return array of member names, reordered
	 * @throws TransformationException
	 */
	private String[] reorderMembers(IDataSet data, String[] members) throws TransformationException
	{
		try {
			Identifier[] pinnedRows = buildIdentifierArray(members);
			java.util.Vector memberNames = new java.util.Vector();
			
			if (orderBlox.getDimension() == null) 
				setDimension(data.getDimension(0).getName());
			
			IDimension dimension = data.getDimension(orderBlox.getDimension());
			if (dimension != null) {
				IMemberIterator iter = dimension.getMemberIterator();
				// Matches are collected in dimension order, not in the order given; names not
				// found are appended after them in the given order.
				while (iter.hasNext()) {
					IMember member = iter.getNext();
					// The whole list is scanned per member, so cost grows as members times names.
					if (isInArray(member.getIdentifier(), pinnedRows)) {
						String uniqueName = member.getUniqueName();
						memberNames.addElement(uniqueName);
					}
				}
				// Members not found in the dimension are kept by name
				for (int i = 0; i < pinnedRows.length; i++) {
					if (dimension.getMemberIndexByIdentifier(pinnedRows[i]) == -1) {
						memberNames.addElement(pinnedRows[i].getName());
					}
				}
			}
			String[] orderedList = new String[memberNames.size()];
			memberNames.copyInto(orderedList);
			return orderedList;
		}
		catch (Exception nse) {
			throw new TransformationException(nse, this, BloxMessages.resource, 37);
		}
	}

	/**
	 * Find an identifier in an array of other identifiers (that are other
	 * members in the dimension)
	 *
	 * @param member Identifier to look for
	 * @param members Identifiers to search through.
	 */
	private boolean isInArray(Object member, Object[] members) {
		for (int j = 0; j < members.length; j++) {
			if (member.equals(members[j])) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Transforms data
	 * @return data in the new order
	 * @throws TransformationException
	 * @throws CoordinateOutOfBoundsException
	 */
	protected IDataSet transform (IDataSet data) throws TransformationException, CoordinateOutOfBoundsException
	{
		IDataSet order=null;
		try{
		// The OrderBlox must see the same data set passed here, or the reordered names could apply
		// to different data.
		if (orderBlox.getInput().getData()!=data)
			throw new TransformationException(new RuntimeException("Input Does Not Match"), this, BloxMessages.resource, 37);
		
		String[] includedMembers = orderBlox.getIncludedMembers();
		if (includedMembers != null) 
            orderBlox.setIncludedMembers(reorderMembers(data, includedMembers));
		
		String[] excludedMembers = orderBlox.getExcludedMembers();
		if (excludedMembers != null) {
			orderBlox.setExcludedMembers(reorderMembers(data, excludedMembers));
		}
		order = orderBlox.getData();
	}catch (NoDataException nde) {
		throw new TransformationException(nde, this, BloxMessages.resource, 37);
	}
return order;
	}
	
}
