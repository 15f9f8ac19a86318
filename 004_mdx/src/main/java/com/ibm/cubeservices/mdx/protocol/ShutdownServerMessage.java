/*
 * Carries a user id and password. pack writes them as two Base64-encoded strings, user id first,
 * and unpack reads and decodes them in the same order. The no-argument constructor starts both
 * values as empty strings, and the getters return the plain values.
 */
package com.ibm.cubeservices.mdx.protocol;

/**
 * this message is for shutting down the Server.
 */
public class ShutdownServerMessage extends Message
{

    public ShutdownServerMessage()
    {
        super((byte) 36);
        uid = "";
        pwd = "";
    }

    public ShutdownServerMessage(String uid, String pwd) {
        super((byte) 36);
        this.uid = uid;
        this.pwd = pwd;
    }

    void unpack()
    throws Exception
    {
        String codedUID = readString();
        uid = DecodeBase64.decode(codedUID);

        String codedPWD = readString();
        pwd = DecodeBase64.decode(codedPWD);
    }

    /**
     * The write order must match unpack, because the two strings are told apart only by their
     * position in the stream.
     */
    void pack()
    throws Exception
    {
        String codedUID = EncodeBase64.encode(uid);
        writeString(codedUID);

        String codedPWD = EncodeBase64.encode(pwd);
        writeString(codedPWD);
    }

    public String getUid() {
        return uid;
    }

    public String getPwd() {
        return pwd;
    }

    private String uid;

    private String pwd;
}
