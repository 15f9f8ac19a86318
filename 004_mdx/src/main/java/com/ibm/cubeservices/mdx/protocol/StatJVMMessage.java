/*
 * Carries a user id and password and nothing else. pack Base64-encodes each one and writes the
 * user id first, and unpack reads and decodes them in that same order. The no-argument constructor
 * sets both values to empty strings.
 */
package com.ibm.cubeservices.mdx.protocol;

public class StatJVMMessage extends Message {
    
    public StatJVMMessage() {
        super((byte) 51);
        uid = "";
        pwd = "";
    }

    public StatJVMMessage(String uid, String pwd) {
        super((byte) 51);
        this.uid = uid;
        this.pwd = pwd;
    }


    void unpack() throws Exception {
        String codedUID = readString();
        uid = DecodeBase64.decode(codedUID);

        String codedPWD = readString();
        pwd = DecodeBase64.decode(codedPWD);

    }


    /**
     * Keep this order in step with unpack, because the stream has no field markers.
     */
    void pack() throws Exception {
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
