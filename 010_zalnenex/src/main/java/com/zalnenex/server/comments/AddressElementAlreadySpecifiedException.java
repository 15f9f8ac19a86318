/*
 * Thrown when dch already has a member; dch and memberName become the message arguments.
 */
package com.zalnenex.server.comments;

public class AddressElementAlreadySpecifiedException extends CommentsException
{
    public AddressElementAlreadySpecifiedException(String dch, String memberName)
    {
        super( -11021, new Object[] { dch, memberName } );
    }
}
