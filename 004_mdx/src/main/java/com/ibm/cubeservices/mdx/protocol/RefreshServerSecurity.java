/*
 * Carries an administrator user name and password. pack writes each one as a Base64-encoded
 * string, user first, and unpack reads them back in the same order and decodes them. The
 * no-argument constructor starts both values as empty strings.
 */
package com.ibm.cubeservices.mdx.protocol;

public class RefreshServerSecurity extends Message
{

	public RefreshServerSecurity()
	{
		super((byte) 43);
		adminUID = "";
		adminPWD = "";
	}


	public RefreshServerSecurity(String adminUser, String adminPassword)
	{
		super((byte) 43);
		adminUID = adminUser;
		adminPWD = adminPassword;
	}

	void unpack()
	throws Exception
	{
      String codedUID = readString();
      adminUID = DecodeBase64.decode(codedUID);

      String codedPWD = readString();
      adminPWD = DecodeBase64.decode(codedPWD);
	}

	/**
	 * The write order must stay the same as the read order in unpack, because the stream holds no
	 * field names.
	 */
	void pack()
	throws Exception
	{
      String codedUID = EncodeBase64.encode(adminUID);
      writeString(codedUID);
        
      String codedPWD = EncodeBase64.encode(adminPWD);
      writeString(codedPWD);
	}

	public String getAdminUser()
	{
		return adminUID;
	}

	public String getAdminPassword()
	{
		return adminPWD;
	}

	private String adminUID;

	private String adminPWD;

}
