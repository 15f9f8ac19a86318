package com.ibm.cubeservices.mdx.protocol;

/**
 * Message to confirm that a connection has been made.
 * Subclass of Message class.
 */
public class ConnectAckMessage extends Message
{


  /**
   * Byte used to denote that a connection has been Acknowledged.
   */
  public static final byte ACK = 0;

  /**
   * Byte used to denote that a connection has not been Acknowledged.<br>
   * Bad version of the product is being used.
   */
  public static final byte NACK_VERSION = 1;

  /**
   * Byte used to denote that a connection has not been Acknowledged.<br>
   * Bad user is attempting to connect.
   */
  public static final byte NACK_USER = 2;

  /**
   * Byte used to denote that a connection has not been Acknowledged.<br>
   * Bad role is being used.
   */
  public static final byte NACK_ROLE = 3;

  /**
   * Byte used to denote that a connection has not been Acknowledged.<br>
   * A Bad Authentication has been tried (signon).
   */
  public static final byte NACK_AUTH = 4;


  /**
   * The four strings are sent in this field order: version, identifier, session id, locale.
   */
  private String serverVersion,
          serverIdentifier,
          sessionId,
          serverLocale;
  /**
   * ACK or one of the NACK codes; only one reason can be held at a time.
   */
  private byte ackORnack;


  /**
   * Sets up details of a message to acknowledge a connection.<br>
   * Initializes attribute to ACK.
   */
  public ConnectAckMessage()
  {
    // Reply constructor; the strings stay null until unpack fills them.
    super( ( byte ) 0x0C );
    ackORnack = ACK;

  }

  /**
   * Constructor with the server details.
   *
   * @param serverVersion - version of MDX being used on the server.
   * @param serverIdentifier - identity tag within the TM1 server
   * @param serverLocale - the TM1 server locale
   * @param sessionId - ID token returned by the TM1 server to uniquely
   *           identify the current session.
   */
  public ConnectAckMessage( String serverVersion,
                            String serverIdentifier,
                            String serverLocale,
                            String sessionId )
  {
    // Builds an accepting reply; a setBad method turns it into a rejection.
    super( ( byte ) 0x0C );
    this.serverVersion = serverVersion;
    this.serverIdentifier = serverIdentifier;
    this.sessionId = sessionId;
    this.serverLocale = serverLocale;
    ackORnack = ACK;
  }

  /**
   * Method that reads a Connect Acknowledgement Message.
   *
   * @throws Exception
   */
  void unpack() throws Exception
  {
    // Order must match pack exactly: version, identifier, session id, locale, then the status
    // byte.
    this.serverVersion = this.readString();
    this.serverIdentifier = this.readString();
    this.sessionId = this.readString();
    this.serverLocale = this.readString();
    this.ackORnack = this.readByte();
  }

  /**
   * Method to write the details of the ConnectAck message.
   *
   * @exception Exception
   */
  void pack() throws Exception
  {
    // A null string field here depends on how writeString handles null.
    this.writeString( this.serverVersion );
    this.writeString( this.serverIdentifier );
    this.writeString( this.sessionId );
    this.writeString( this.serverLocale );
    this.writeByte( this.ackORnack );
  }

  /**
   * Method to obtain the server version.
   *
   * @return String - server version.
   */
  public String getServerVersion()
  {
    return this.serverVersion;
  }

  /**
   * Method to obtain the server TM1 identifier.
   *
   * @return String - server identifier.
   */
  public String getServerIdentifier()
  {
    return this.serverIdentifier;
  }

  /**
   * Method to obtain the TM1 server session ID.
   *
   * @return String - sessionID.
   */
  public String getSessionId()
  {
    return this.sessionId;
  }

  /**
   * Method to obtain the TM1 server locale.
   *
   * @return String
   */
  public String getServerLocale()
  {
    return this.serverLocale;
  }

  /**
   * Method to set the connection acknowledgement tag.
   */
  public void setBadVersion()
  {
    // Each setter replaces the previous code, so the last one called wins.
    this.ackORnack = NACK_VERSION;
  }

  /**
   * Method to set the connection acknowledgement tag.
   */
  public void setBadUser()
  {
    this.ackORnack = NACK_USER;
  }

  /**
   * Method to set the connection acknowledgement tag.
   */
  public void setBadRole()
  {
    this.ackORnack = NACK_ROLE;
  }

  /**
   * Method to set the connection acknowledgement tag.
   */
  public void setBadAuthentication()
  {
    this.ackORnack = NACK_AUTH;
  }

  /**
   * Method to determine if a connection has been acknowledged.
   *
   * @return boolean - connection acknowledged
   *         <li>true, if acknowledged
   *         <li>false, if not acknowledged
   */
  public boolean acknowleged()
  {
    return ( this.ackORnack == ACK );
  }

  /**
   * Method to determine if the current version is not the same as that
   * desired for operation.
   *
   * @return boolean - bad version used
   *         <li>true, if the version is bad
   *         <li>false, if the version is OK
   */
  public boolean badVersion()
  {
    return ( this.ackORnack == NACK_VERSION );
  }

  /**
   * Method to determine if the current user was rejected.
   *
   * @return boolean - user is invalid
   *         <li>true, if the user is invalid
   *         <li>false, otherwise
   */
  public boolean badUser()
  {
    return ( this.ackORnack == NACK_USER );
  }

  /**
   * Method to determine if the current role is valid.
   *
   * @return boolean - bad role has been selected.
   *         <li>true, if the role is bad
   *         <li>false, if the role is OK.
   */
  public boolean badRole()
  {
    return ( this.ackORnack == NACK_ROLE );
  }

  /**
   * Method to determine if a bad authentication has occured.
   *
   * @return boolean - authentication turned out to be invalid
   *         <li>true, if authentication failed.
   *         <li>false, otherwise.
   */
  public boolean badAuthentication()
  {
    return ( this.ackORnack == NACK_AUTH );
  }

  /**
   * Method to obtain the reason connection was not acknowledged.
   *
   * @return int - reason for not having any acknowledgement.
   *
   */
  public int getReason()
  {
    // Returns ACK (0) when the connection was accepted, not only rejection reasons.
    return this.ackORnack;
  }

}
