package com.ibm.cubeservices.mdx.protocol;

import java.util.Locale;

/**
 * Message used to connect to the correct locale etc.<br>
 * Class is a subclass of the generic message class.
 */
public class ConnectMessage extends Message
{


  // for the adminUser transient field
  private static final byte CLIENT_USER = 0;
  /**
   * Sent as one byte right after the protocol version.
   */
  private static final byte CLIENT_ADMIN = 1;

  private String uid,
          apiVersion,
          pwd,
          clientLocale;
  private int protVersion;
  private byte adminUser;


  /**
   * Constructor for a message to be read.
   */
  public ConnectMessage()
  {
    // Read constructor; every other field is filled by unpack.
    this.adminUser = CLIENT_USER;
  }

  /**
   * Constructor with the connection details.
   *
   * @param uid - User ID to use when connecting to the server.
   * @param pwd - Password to use
   * @param locale - current locale to use.
   * @param apiVersion - version of the API used by the product.
   */
  public ConnectMessage( String uid,
                         String pwd,
                         String locale,
                         String apiVersion )
  {
    super( ( byte ) 0x0B );
    this.uid = uid;
    this.pwd = pwd;
    // if the client is running in default locale,
    // send along the Java Locale object as a string in the
    // form of language_country_variant
    if ( locale == null )
      this.clientLocale = Locale.getDefault( ).toString( );
    else
      this.clientLocale = locale;

    this.apiVersion = apiVersion;
    // Fixed protocol version sent by this client.
    this.protVersion = 0x07;
    this.adminUser = CLIENT_USER;




  }

  /**
   * Reads the connection message.
   *
   * @throws Exception
   */
  public void unpack() throws Exception
  {
    // Field order must match pack: version, admin flag, then uid, API version, password and
    // locale, each Base64 text.
    this.protVersion = this.readInt();
    this.adminUser = this.readByte();
    String codedUID = this.readString();
    this.uid = DecodeBase64.decode( codedUID );
    String codedAPIversion = this.readString();
    this.apiVersion = DecodeBase64.decode( codedAPIversion );
    String codedPWD = this.readString();
    this.pwd = DecodeBase64.decode( codedPWD );
    String codedClientLocale = this.readString();
    this.clientLocale = DecodeBase64.decode( codedClientLocale );
  }

  /**
   * Method to write the details of the connect message.
   *
   * @exception Exception
   */
  public void pack() throws Exception
  {
    this.writeInt( this.protVersion );
    this.writeByte( this.adminUser );
    // Every string is Base64 encoded, including the locale, so unpack must decode all four.
    String codedUID = EncodeBase64.encode( this.uid );
    this.writeString( codedUID );
    String codedAPIversion = EncodeBase64.encode( this.apiVersion );
    this.writeString( codedAPIversion );
    String codedPWD = EncodeBase64.encode( this.pwd );
    this.writeString( codedPWD );
    String codedClientLocale = EncodeBase64.encode( this.clientLocale );
    this.writeString( codedClientLocale );

  }

  /**
   * Method used to obtain the protocol version in use for the connection.
   *
   * @return int - the protocol number.
   */
  public int getProtocolVersion()
  {
    return protVersion;
  }

  /**
   * Method to obtain the user ID being used to connect.
   *
   * @return String - uid used to connect.
   */
  public String getUid()
  {
    return uid;
  }

  /**
   * Method to obtain the password used to connect.
   *
   * @return String - password being used.
   */
  public String getPwd()
  {
    return pwd;
  }

  /**
   * Method to obtain the client locale.
   *
   * @return String
   */
  public String getLocale()
  {
    return clientLocale;
  }
  /**
   * Method to get the version of the API being used by the connection.
   *
   * @return String apiVersion
   */
  public String getAPIVersion()
  {
    return apiVersion;
  }
  /**
   * Method to determine if the user is an administrator.
   *
   * @return boolean - true, user is admin.<br>
   *         false, user is NOT admin.
   */
  public boolean isAdmin()
  {
    return adminUser == CLIENT_ADMIN;
  }

  /**
   * Method to set the "isAdmin" flag of the connection.
   */
  public void setAdmin()
  {
    // There is no way to clear the flag once set.
    adminUser = CLIENT_ADMIN;
  }

}
