/*
 * Carries an administrative command and its text reply. pack and unpack both branch on the message
 * type. Requests carry Base64-encoded credentials followed by the command and the reply; other
 * types carry only the command and the reply. The reply is stored with one leading marker
 * character that getReply removes, and toString splits the reply on "!!" into lines.
 */
package com.ibm.cubeservices.mdx.protocol;

import java.util.regex.Pattern;

public class ShowSessions extends Message
{

  public ShowSessions(String msgParam, String adminUser, String adminPassword)
  {
    super((byte) 47, (byte) 1);
    request = msgParam;
    adminUID = adminUser;
    adminPWD = adminPassword;
    reply = "";
  }

  public ShowSessions()
  {
    super((byte) 47, (byte) 1);
    reply = "";
    adminPWD = "";
    adminUID = "";
    request = "";
  }

  /**
   * The "<" prefix makes getReply, which drops the first character, return rply unchanged.
   */
  public void setReply( String rply )
  {
    reply = "<" + rply;
  }

  /**
   * The reply must be non-empty. On the empty string set by the constructors, substring(1) throws
   * StringIndexOutOfBoundsException.
   */
  public String getReply()
  {
	  return reply.substring(1);

  }

  public String getRequest()
  {
    return request;
  }

  public void pack()
  throws Exception
  {
    if ( getMsgType() == MSG_TYPE_REQUEST )
    {
      String codedUID = EncodeBase64.encode(adminUID);
      this.writeString(codedUID);
      
      String codedPWD = EncodeBase64.encode(adminPWD);
      this.writeString(codedPWD);

      this.writeString(request);
      // A request packs the one-character reply ">", so getReply on the receiving side returns an
      // empty string. This also overwrites the local reply field.
      reply = ">";
      this.writeString(reply);
    }
    else
    {
      this.writeString(request);
      this.writeString(reply);
    }
  }

  public void unpack()
  throws Exception
  {
    // Each branch must read fields in the same order that pack writes them for that message type.
    if ( getMsgType() == MSG_TYPE_REQUEST )
    {
      String codedUID = this.readString();
      adminUID = DecodeBase64.decode(codedUID);

      String codedPWD = this.readString();
      adminPWD = DecodeBase64.decode(codedPWD);

      request = this.readString();
      reply = this.readString();
    }
    else
    {
      request = this.readString();
      reply = this.readString();
    }
  }

  public String getAdminUser()
  {
    return adminUID;
  }

  public String getAdminPassword()
  {
    return adminPWD;
  }
	/*
	* Method overrides Object.toString
	*/
  	public String toString()
  	{
  		String sep  = System.getProperty("line.separator");
  		getRequest();
  		// For example, a stored reply of "<a!!b" gives "a!!b", which splits into "a" and "b", each
  		// followed by the line separator.
  		String[] result = Pattern.compile("!!").split(getReply());

  		StringBuilder sb = new StringBuilder();

  		for( int i = 0 ; i < result.length; i++)
  		{
  			sb.append(result[i]).append(sep);
  		}

  		return sb.toString();
  	}

  private String request; // command to execute

  private String adminUID; // needs to provide uid/pwd

  private String adminPWD;

  private String reply; // result of command

}
