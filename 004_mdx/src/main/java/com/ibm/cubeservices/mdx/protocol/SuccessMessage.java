/*
 * Carries one text string as its whole payload, "Ok!" by default. pack and unpack write and read
 * only that string, and toString returns it.
 */
package com.ibm.cubeservices.mdx.protocol;

public class SuccessMessage extends Message {

    public SuccessMessage() {
        super((byte) 0);
        msg = "Ok!";
    }

    public SuccessMessage(String msg) {
        super((byte) 0);
        this.msg = msg;
    }

    void unpack()
    throws Exception
    {
        msg = this.readString();
    }

    void pack()
    throws Exception
    {
        this.writeString(msg);
    }

    public String toString() {
        return msg;
    }

    String msg;
}
