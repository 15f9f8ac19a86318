package com.ibm.cubeservices.mdx.protocol;

import java.util.Date;

/**
 * Message builder for verifying the status of the current cube in use.
 */
public class CubeStatusMessage extends Message
{


  private int status;
  private Date createDate,
          startDate,
          stopDate,
          lastDataUpdate,
          lastSchemaUpdate;
  private String cubeName;

  /**
   * Constructor for a status request.
   *
   * @param cubeName - name of the cube
   * @param startDate - start date of the cube
   * @param lastSchemaUpdate - date of last schema update performed
   */
  public CubeStatusMessage( String cubeName,
                            Date startDate,
                            Date lastSchemaUpdate )
  {
    // Request form, type 0x01, sending the name with the start and schema dates the client holds.
    super( ( byte ) 0x1C, ( byte ) 0x01 );
    this.cubeName = cubeName;
    this.startDate = startDate;
    this.lastSchemaUpdate = lastSchemaUpdate;

  }

  /**
   * Constructor for a status reply.
   */
  public CubeStatusMessage()
  {
    // Reply form, type 0x02, with the status and all five dates.
    super( ( byte ) 0x1C, ( byte ) 0x02 );
  }

  /**
   * Reads the message with details of the current cube status.
   *
   * @exception Exception
   */
  void unpack() throws Exception
  {
    // The two forms have different layouts, so pack and unpack must branch on the same type.
    if ( this.getMsgType() == MSG_TYPE_REQUEST )
    {
      cubeName = readString();
      startDate = readDate();
      lastSchemaUpdate = readDate();
    }
    else
    {
      status = readInt();
      createDate = readDate();
      startDate = readDate();
      stopDate = readDate();
      lastDataUpdate = readDate();
      lastSchemaUpdate = readDate();
    }
  }

  /**
   * Method to write the details of the status message.
   *
   * @exception Exception
   */
  void pack() throws Exception
  {
    if ( this.getMsgType() == MSG_TYPE_REQUEST )
    {
      writeString( this.cubeName );
      writeDate( this.startDate );
      writeDate( this.lastSchemaUpdate );
    }
    else
    {
      // Reply order is status, create, start, stop, last data update, last schema update; unpack
      // reads the same order.
      writeInt( this.status );
      writeDate( this.createDate );
      writeDate( this.startDate );
      writeDate( this.stopDate );
      writeDate( this.lastDataUpdate );
      writeDate( this.lastSchemaUpdate );
    }
  }
  /**
   * method to retrieve the date of the last data update.
   *
   * @return Date - last data update date
   */
  public Date getLastDataUpdate()
  {
    return lastDataUpdate;
  }
  /**
   * Method to set the last date the data was updated.
   *
   * @param lastDataUpdate - date of last data update.
   */
  public void setLastDataUpdate( Date lastDataUpdate )
  {
    this.lastDataUpdate = lastDataUpdate;
  }
  /**
   * Method to obtain the date of the last schema update.
   *
   * @return Date - last schema update date.
   */
  public Date getLastSchemaUpdate()
  {
    return lastSchemaUpdate;
  }

  /**
   * Method to set the last date that the cube schema was updated.
   *
   * @param lastSchemaUpdate - date of the last schema update
   */
  public void setLastSchemaUpdate( Date lastSchemaUpdate )
  {
    this.lastSchemaUpdate = lastSchemaUpdate;
  }
  /**
   * Method to obtain the status of the cube.
   *
   * @return int - cube status
   */
  public int getStatus()
  {
    return status;
  }
  /**
   * Method to set the status of the cube.
   *
   * @param status - cube status
   */
  public void setStatus( int status )
  {
    this.status = status;
  }
  /**
   * Method to obtain the name of the cube
   *
   * @return String - name of the cube that is in use
   */
  public String getCubeName()
  {
    return cubeName;
  }
  /**
   * Method to set the name of the cube being used.
   *
   * @param cubeName - name of the cube being used.
   */
  public void setCubeName( String cubeName )
  {
    this.cubeName = cubeName;
  }
  /**
   * Method to obtain the create date of the cube.
   *
   * @return Date - date the cube was created.
   */
  public Date getCreateDate()
  {
    return createDate;
  }
  /**
   * Method to set the create date of the cube.
   *
   * @param createDate - date the cube was created
   */
  public void setCreateDate( Date createDate )
  {
    this.createDate = createDate;
  }
  /**
   * Method to obtain the start date of the current cube.
   *
   * @return Date - start date
   */
  public Date getStartDate()
  {
    return startDate;
  }
  /**
   * Method to set the start date of the current cube.
   *
   * @param startDate - date the cube was started.
   */
  public void setStartDate( Date startDate )
  {
    this.startDate = startDate;
  }
  /**
   * Method to obtain the stop date of the current cube.
   *
   * @return Date
   */
  public Date getStopDate()
  {
    return stopDate;
  }
  /**
   * Method to set the stop date of the current cube.
   *
   * @param stopDate - date the cube was stopped.
   */
  public void setStopDate( Date stopDate )
  {
    this.stopDate = stopDate;
  }
}
