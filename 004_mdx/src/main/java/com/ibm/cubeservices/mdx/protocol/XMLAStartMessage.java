/*
 * Carries an administrator user name and password. pack writes them as two Base64-encoded strings,
 * user name first, and unpack reads and decodes them in the same order. The no-argument
 * constructor sets both values to empty strings.
 */
package com.ibm.cubeservices.mdx.protocol;

public class XMLAStartMessage extends Message {

    public XMLAStartMessage()
    {
        super((byte) 44);
        adminUID = "";
        adminPWD = "";
    }

    public XMLAStartMessage(String adminUser, String adminPassword)
    {
        super((byte) 44);
        adminUID = adminUser;
        adminPWD = adminPassword;
    }

    void unpack() throws Exception
    {
        String codedUID = this.readString();
        adminUID = DecodeBase64.decode(codedUID);

        String codedPWD = this.readString();
        adminPWD = DecodeBase64.decode(codedPWD);
    }

    /**
     * The order here must match unpack, because the two strings are told apart only by their
     * position.
     */
    void pack() throws Exception
    {
        String codedUID = EncodeBase64.encode(adminUID);
        this.writeString(codedUID);

        String codedPWD = EncodeBase64.encode(adminPWD);
        this.writeString(codedPWD);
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
