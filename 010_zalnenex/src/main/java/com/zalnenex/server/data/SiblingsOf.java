/*
 * Relation expression over an argument member; the one-argument constructor sets that member right
 * after the base constructor runs.
 */
package com.zalnenex.server.data;

public class SiblingsOf extends MemberRelationExpression
{

    /**
     * Constructor
     */
    public SiblingsOf()
    {
        super();
    }
    
    /**
     * Constructor
     */
    public SiblingsOf(IMember member)
    {
        super();
        setArgumentMember(member);
    }

}
