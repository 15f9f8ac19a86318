package com.zalnenex.server.data.essbase;

import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSource;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;

import java.util.Vector;

/**
 * Common base for the Essbase data sources. It holds adapter properties and a list of the
 * connections it has opened.
 */
public abstract class AbstractEssbaseAdapter implements IDataSource {

  protected String adapterName;
  protected String olapServerName;
  protected int maxRows;
  protected int maxCols;
  protected boolean isEnterpriseAdapter;
  protected Vector connections = new Vector();
  protected String adapterType;

  protected AbstractEssbaseAdapter (String adapterName, PropertyMap props) throws InvalidPropertyException {
    this.adapterName = adapterName;

    olapServerName = props.getProperty("server");

    // Row and column limits default to 1000 when the properties do not set them.
    maxRows = props.getPropertyAsInt("MaxRows", 1000);

    maxCols = props.getPropertyAsInt("MaxCols", 1000);
  }

  public abstract String getAdapterType();
  public abstract String [] getDBCatalogs(IUserDetails ud) throws NotFoundException, BadConnectionException;
  public abstract String [] getDBSchemas(IUserDetails ud, String catalog) throws NotFoundException, BadConnectionException;

  public abstract IDataConnection connect(String olap_server, String appName, IUserDetails ud, String db_name, String aliasTable) throws NotFoundException, BadConnectionException, DataException;
  
  // These queries are compatible
  public final String [] getCompatibleQueryTypes(){
    return new String [] {"com.zalnenex.server.data.MDQuery", "com.zalnenex.server.data.TextualQuery"};
  }
  /**
   * This method returns an array of currently active connections for this data source.
   * @return An array of currently active connections.
   */
  public final IDataConnection [] getConnections(){
    IDataConnection [] saved_connections;
    // The copy is made while holding the vector's lock so the size and elements stay consistent.
    // The returned array is a snapshot and does not follow later changes.
    synchronized(connections){
      saved_connections = new IDataConnection[connections.size()];
      for(int i = 0; i < connections.size(); i++)
        saved_connections[i] = (IDataConnection) connections.elementAt(i);
    }
    return saved_connections;
  }

  protected final void finalize () {
    disconnect();
  }

  private final void disconnect () {
    for ( int i = 0; i < connections.size(); i++ ) {
      // Every stored connection is cast to EssbaseNativeConnection. Any other type in the list
      // throws ClassCastException.
      EssbaseNativeConnection conn = (EssbaseNativeConnection)connections.elementAt(i);
      conn.disconnect();
    }
  }


  // Disconnect an existing connection from this data source.
  public final void disconnect( IDataConnection dataConn ) throws DataException {
    // disconnect is called before removal, so a failure leaves the connection in the list.
    AbstractEssbaseConnection ec = (AbstractEssbaseConnection)dataConn;
    ec.disconnect();
    connections.removeElement(dataConn);
  }


  //
  // Small helper functions
  //

  /**
   * Return the human readable name for this data source.  This name should
   * be a simple string that identifies this data source in a graphical
   * user interface.  System administrators will see this content.
   */
  public final String getName(){
    return this.adapterName;
  }

  /**
   * This method returns the HTML fragment to be displayed in the Administrative
   * Console as part of the adapter definition user interface.
   *
   * @return A string containing the HTML for the UI
   */
  public static String getHTMLString(String serverType, PropertyMap currentProps) {

        // These two server types go to the native adapter's form; every other type goes to the
        // JAPI adapter.
        if(serverType.equals("Hyperion Essbase Adapter") || serverType.equals("IBM DB2 OLAP Server")) {
          return EssbaseNativeAdapter.getHTMLString(serverType,currentProps);
        }
        else {
          return EssbaseJAPIAdapter.getHTMLString(serverType,currentProps);
      }
 }
}
