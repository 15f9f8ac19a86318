/*
 * Carries a configuration parameter string together with administrator credentials. pack writes
 * the parameter as plain text, then the user name and password as Base64-encoded strings, and
 * unpack reads them back in that order. getCommand returns the parameter. The no-argument
 * constructor starts all three values as empty strings.
 */
package com.ibm.cubeservices.mdx.protocol;

public class UpdateServerConfigMessage extends Message
{

  public UpdateServerConfigMessage()
  {
    super((byte) 54);
    parameter = "";
    adminUID = "";
    adminPWD = "";
  }

  public UpdateServerConfigMessage(String param, String adminUser,
      String adminPassword)
  {
    super((byte) 54);
    parameter = param;
    adminUID = adminUser;
    adminPWD = adminPassword;
  }

  void unpack() throws Exception
  {
    parameter = this.readString();

    String codedUID = this.readString();
    adminUID = DecodeBase64.decode(codedUID);

    String codedPWD = this.readString();
    adminPWD = DecodeBase64.decode(codedPWD);

  }

  /**
   * The parameter goes first and is not encoded. Only the credentials pass through EncodeBase64,
   * and unpack depends on exactly this order.
   */
  void pack() throws Exception
  {
    this.writeString(parameter);

    String codedUID = EncodeBase64.encode(adminUID);
    this.writeString(codedUID);

    String codedPWD = EncodeBase64.encode(adminPWD);
    this.writeString(codedPWD);

  }

  public String getCommand() {
    return parameter;
  }

  public String getAdminUser()
  {
    return adminUID;
  }

  public String getAdminPassword()
  {
    return adminPWD;
  }

  private String parameter;

  private String adminUID;

  private String adminPWD;

}
