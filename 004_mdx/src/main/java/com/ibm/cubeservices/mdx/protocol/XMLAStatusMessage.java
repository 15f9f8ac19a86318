/*
 * Two-way status message. The credentials constructor and the no-argument constructor pass
 * different second bytes to Message, and pack and unpack branch on whether getMsgType equals
 * MSG_TYPE_REQUEST. A request carries only Base64-encoded credentials. Any other type carries
 * status, start and stop dates, an HTTP flag and port, and an SSL flag and port. The HTTP and SSL
 * fields have no setters, so they change only through unpack.
 */
package com.ibm.cubeservices.mdx.protocol;

import java.util.Date;

public class XMLAStatusMessage extends Message {

    public XMLAStatusMessage(String adminUser, String adminPassword)
    {
        super((byte) 46, (byte) 1);
        adminUID = adminUser;
        adminPWD = adminPassword;
    }

    /**
     * This constructor leaves the credentials null and sets no status fields, which then hold Java
     * defaults until the setters or unpack fill them.
     */
    public XMLAStatusMessage()
    {
        super((byte) 46, (byte) 2);
    }

    void unpack() throws Exception
    {
        if ( getMsgType() == MSG_TYPE_REQUEST )
        {
            String codedUID = this.readString();
            adminUID = DecodeBase64.decode(codedUID);

            String codedPWD = this.readString();
            adminPWD = DecodeBase64.decode(codedPWD);
        }
        else
        {
            status       = this.readInt();
            startDate    = this.readDate();
            stopDate     = this.readDate();
            isHttpEnabled = this.readBoolean();
            httpPort     = this.readInt();
            isSslEnabled  = this.readBoolean();
            sslPort      = this.readInt();
        }
    }

    /**
     * A non-request writes status, start date, stop date, HTTP flag, HTTP port, SSL flag, then SSL
     * port, and unpack must read them in this order. Because the HTTP and SSL fields are set only
     * by unpack, a newly built reply sends false and 0 for them.
     */
    void pack() throws Exception
    {
        if ( getMsgType() == MSG_TYPE_REQUEST )
        {
            String codedUID = EncodeBase64.encode(adminUID);
            this.writeString(codedUID);

            String codedPWD = EncodeBase64.encode(adminPWD);
            this.writeString(codedPWD);
        }
        else
        {
            this.writeInt(status);
            this.writeDate(startDate);
            this.writeDate(stopDate);
            this.writeBoolean(isHttpEnabled);
            this.writeInt(httpPort);
            this.writeBoolean(isSslEnabled);
            this.writeInt(sslPort);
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
    public void setStatus(int stat)
    {
        this.status = stat;
    }

    public int getStatus()
    {
        return this.status;
    }

    public void setStartDate(Date date)
    {
        this.startDate = date;
    }

    public Date getStartDate()
    {
    	return this.startDate;
    }

    public void setStopDate(Date date)
    {
        this.stopDate = date;
    }

    public Date getStopDate()
    {
    	return this.stopDate;
    }

    private String adminUID;

    private String adminPWD;

    private int status;

    private Date startDate;

    private Date stopDate;

    private boolean isHttpEnabled;

    private boolean isSslEnabled;

    private int httpPort;

    private int sslPort;
}
