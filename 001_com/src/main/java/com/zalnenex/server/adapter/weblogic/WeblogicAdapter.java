/*
 * Adapts the base server adapter to WebLogic by handing web-module listing, creation, refresh and
 * deletion to a WebLogicDeployer, and by serving JDBC connections and JTA transactions through
 * WebLogic's JNDI context. initialize must run first so that wasInfo and the data-source cache
 * exist. notifyAfterRepManagerStarted creates the deployer and fills the two context-path/URI
 * maps, so methods that use the deployer need it (or setWebLogicDeployer) to run first.
 * Transaction state travels in a Properties object: beginTransaction stores the JNDI context and
 * the UserTransaction, getJDBCConnection reuses that context, and commit and rollback read the
 * transaction back. Apart from getAfterActionMessage, which returns an empty string, each method
 * with a catch block logs the exception as an error and rethrows it as a WASAdapterException,
 * wrapping any other exception type.
 */
package com.zalnenex.server.adapter.weblogic;

import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WebDescriptor;
import com.zalnenex.server.adapter.WebModule;
import com.zalnenex.util.Message;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

public class WeblogicAdapter extends BaseAdapter 
{	
	/**
	 * Null until setWebLogicDeployer or notifyAfterRepManagerStarted assigns it.
	 */
	private WebLogicDeployer deployer;	
	private String wasInfo = null;
	/**
	 * Data source names with this prefix are looked up in WebLogic JNDI with the prefix stripped,
	 * so "appserver_dataSource:jdbc/X" becomes "jdbc/X"; names without it go to the base adapter.
	 */
	private static String APPSERVERDATASOURCEFRAGMENT = "appserver_dataSource:";
	/**
	 * Caches DataSources by JNDI name; created in initialize, and this class only ever adds
	 * entries to it.
	 */
	private Hashtable connPoolingDataSources = null;
	
	private Map contextMap = new HashMap();
	
	// to store weblogic context paths and URIs
	private HashMap contextPathToURI = new HashMap();
	/**
	 * Both maps are filled by the deployer in notifyAfterRepManagerStarted.
	 */
	private HashMap URIToContextPath = new HashMap();

	protected void setWebLogicDeployer (WebLogicDeployer theDeployer)
	{
		deployer = theDeployer;
	}

	public void initialize() 
	{

		wasInfo = Server.getServer().getServerContext().getServerInfo();

		// cache the data sources
		connPoolingDataSources = new Hashtable();

		Messages.sendMessage(3, ADAPTER_STRING, 
				20022, new String[] {wasInfo});
	}

	public void setUpForApplications ()
	{
		deployer.buildCache ();
		// Work mode 3 is set only when the system property equals "true" (in any case) and the
		// cache was built; otherwise the deployer keeps its current mode.
		boolean casheIsBuild = deployer.getCache().casheWasBuild();

		String multiMachine = System.getProperty("zalnenex.admin.appserver.multiMachine");
		if (multiMachine != null && multiMachine.equalsIgnoreCase("true") && casheIsBuild)
		{
			deployer.setWorkMode(3);
		}
	}
	
	public void notifyAfterRepManagerStarted () throws WASAdapterException
	{	
		try
		{				
			// Creates a new deployer on every call, replacing any deployer that was injected
			// earlier.
			deployer = new WebLogicDeployer ();
			deployer.fillInContextPathURIMaps (contextPathToURI, URIToContextPath);

			Messages.sendMessage(3, ADAPTER_STRING, 
								 20023, new String[] {wasInfo});
		}
		catch (Exception e)
		{
				new Message(Message.ERROR, ADAPTER_STRING, e).send();
				if (e instanceof WASAdapterException)
				{
						throw (WASAdapterException)e;
				}
				throw new WASAdapterException (e);
		}
	}
	
	protected WebModule[] getWebModulesFromWAS() throws WASAdapterException
	{		
		 // build the cache
		deployer.buildCache ();
		// The cache is rebuilt on each call, so the modules reflect the current WebLogic
		// configuration.
		WebLogicConfigXMLCache cache = deployer.getCache();
		ArrayList modulesArrayList = new ArrayList ();
		WebModule module = null;

		WeblogicApp[] applications = cache.getJ2EEApplications();
		
		for (int index = 0; index < applications.length; index++)
		{
			WeblogicApp theWLApp = applications [index];
			String appName       = theWLApp.getName();
			
			if (!appName.startsWith("_")) // this will filter all the applications that start with "_" character(the system applications)
			{
				WeblogicWebComp[] theWLWebComps = theWLApp.getComponents();
				
				for (int index2 = 0; index2 < theWLWebComps.length; index2++)
				{
					WeblogicWebComp theWLWebComp = theWLWebComps[index2];
					
					module = new WebModule ();

					module.setJ2EEAppName (appName);
					module.setModuleName (WebModule.getModuleName(theWLWebComp.getURI()));
					module.setURI (theWLWebComp.getURI());
					String contextPath = theWLWebComp.getContextPath();
					// A component without a context path falls back to "/" plus its name, so
					// component "shop" becomes "/shop".
					if (contextPath == null)
					{
						contextPath = "/" + theWLWebComp.getName();
					}
					module.setContextPath(contextPath);
					
					try
					{
						// A failure to resolve any docbase aborts the whole listing instead of
						// skipping that module.
						File docbase = deployer.getDocBase (theWLWebComp.getName(), theWLApp.getName(), theWLWebComp.getURI()); 
						module.setDocBase(docbase);
					}
					catch(Exception epp)
					{
            new Message(Message.ERROR, ADAPTER_STRING, epp).send();
            if (epp instanceof WASAdapterException)
            {
                throw (WASAdapterException)epp;
            }
            throw new WASAdapterException (epp);
					}
					
					modulesArrayList.add (module);
				}
			}
		}
		// The array is sized to the list, so toArray fills and returns this same array.
		WebModule webModules[] = new WebModule [modulesArrayList.size()];
		
		return (WebModule[])modulesArrayList.toArray (webModules);
	}

	protected void addWebModule (WebModule module) throws WASAdapterException
	{
		try
		{
			// The module name is the key checked by exists and is passed as two of addContext's
			// arguments; the module's real context path goes last.
			String contextPath = module.getModuleName();
			if (exists(module.getJ2EEAppName(), contextPath))
			{
				// Rejects a duplicate before the deployer is touched; the catch below logs this
				// exception and rethrows it unchanged.
				throw new WASAdapterException (20024, new String [] {contextPath});
			}
			deployer.addContext(contextPath, module.getDocBase().getAbsolutePath(),
						  module.getJ2EEAppName(),  					  					  
						  			contextPath, module.getContextPath());
		}
		catch (Exception e)
		{
    		new Message(Message.ERROR, ADAPTER_STRING, e).send();
    		if (e instanceof WASAdapterException)
    		{
        		throw (WASAdapterException)e;
	    	}
	    	throw new WASAdapterException (e);
        }		
	}
	
	protected void refreshWebModule (WebModule module) throws WASAdapterException
	{
		try
		{				
			deployer.refreshContext (module.getJ2EEAppName(), module.getModuleName()) ;
		}
		catch (Exception e)
		{
		  new Message(Message.ERROR, ADAPTER_STRING, e).send();
		  if (e instanceof WASAdapterException)
		  {
   		     throw (WASAdapterException)e;
   	 	  }
	   	  throw new WASAdapterException (e);
  		}
	}
	
	protected void deleteWebModule (WebModule module) throws WASAdapterException
	{
		try
		{
			String contextPath = module.getModuleName();
			// The key is the module name, matching the name passed to the deployer.
			contextMap.remove (contextPath);
			deployer.deleteContext (module.getJ2EEAppName(), contextPath);
		}
		catch (Exception e)
		{
        	new Message(Message.ERROR, ADAPTER_STRING, e).send();
	     	if (e instanceof WASAdapterException)
        	{
            	throw (WASAdapterException)e;
            }
            throw new WASAdapterException (e);
		}
	}
	
	public File getWASDefaultAppsHome() throws WASAdapterException
	{
		try
		{		
			return new File (deployer.getWASDefaultAppsHome ());
		}
		catch (Exception e)
		{
        	new Message(Message.ERROR, ADAPTER_STRING, e).send();
        	if (e instanceof WASAdapterException)
        	{
	            throw (WASAdapterException)e;
            }
            throw new WASAdapterException (e);
		}	
	}	
	
	public void generateWebServerConfigFiles() throws WASAdapterException
	{
       // Each generator receives this adapter; an exception from the IIS file stops generation of
       // the NES file.
       IISConfigFile iISConfigFile = new IISConfigFile ();
       iISConfigFile.generateConfigFile(this);            
   
       NESConfigFile nESConfigFile = new NESConfigFile ();
       nESConfigFile.generateConfigFile(this); 
	}
	
	public boolean canContextBeCreated(String contextPath, File module) throws WASAdapterException
	{
		// Exceptions from the base checks propagate first; the digit check below reads the first
		// character, so contextPath must be non-empty.
		super.canContextBeCreated(contextPath, module);
		if (java.lang.Character.isDigit(contextPath.charAt(0)))
		{
			// context names starting with a digit are rejected
			throw new WASAdapterException(20031, new String[] {contextPath});
		}
		return true;
	}

	/**
	 * Return a message describing the action performed on a project and where it is
	 * located, used when the deployer does not have write access.
	 * 
	 * @param actionID
	 * @param appOrContextName name of the application (j2ee)  
	 * @param projectName
	 */
	public String getAfterActionMessage(String actionID, String appOrContextName, String projectName)
	{	
		
		// A custom message is built only when the deployer lacks write access; otherwise the base
		// message is used.
		if (deployer.haveWriteAccess() == false)
		{
			try
			{
				String location = null;

				WebDescriptor webDescriptor = getWebDescriptor(appOrContextName, projectName); 
				// A null action is treated as "delete"; any id that is not recognised keeps the
				// wording "unknown", and both "edit" and "rename" give "modified".
				if (actionID == null)
				{
					actionID = "delete";			
				}
	
				String action = "unknown";
				if (actionID.equals("create"))
				{
					action = "created";
				}
				if (actionID.equals("edit"))
				{
					action = "modified";
				}
				if (actionID.equals("rename"))
				{
					action = "modified";
				}
				
				if (actionID.equals("import"))
				{
					action = "imported";
				}
				if (actionID.equals("delete"))
				{
					action = "deleted";
				}
				
				String hostName = Server.getServer().getUniqueMachineName();
				File docbase = null;

				// An existing descriptor supplies its docbase as the location; otherwise the
				// location is the project's folder under the default apps home.
				if (webDescriptor != null)
				{
					docbase = webDescriptor.getDocBase();	
					location = docbase.getAbsolutePath();
				}
				else
				{
					File projectDirectory = new File (getWASDefaultAppsHome(), projectName);
					location = projectDirectory.getAbsolutePath();					
				}
				
				return Messages.getDefaultMessage(20034,					
						new String[] {projectName, location, hostName, action});  
			}
			catch (Exception e)
			{
				// Any failure, including a null docbase, yields an empty message instead of an
				// exception.
				return "";
			}
		}
		else
		{
			return super.getAfterActionMessage(actionID, appOrContextName, projectName);
		}		
	}	
	
	/**
	 *  using Weblogic datasource and connection pooling
	 */
	public Connection getJDBCConnection (String dataSourceName, Properties contextProps) 
		throws SQLException, WASAdapterException
	{
		if (!dataSourceName.startsWith(APPSERVERDATASOURCEFRAGMENT))
		{
			return super.getJDBCConnection (dataSourceName, contextProps);
		}
		
		// get the name
		String jndiDataSourceName = dataSourceName.substring(APPSERVERDATASOURCEFRAGMENT.length());
				
        try
        {
			Connection conn = null;
			DataSource ds =null;
			
			// try to get the JndiContext from a Transaction, null if not from Transaction
			Context jndiContext = (Context) contextProps.get("JNDIContext");

			// check if inside transaction, already checked in the cache the DataSource
			ds = (DataSource)connPoolingDataSources.get (jndiDataSourceName);
			
			// A new InitialContext is created only when no transaction context was passed and the
			// data source is not yet cached; with a cached DataSource the context is never used.
			if ((jndiContext == null) && (ds == null))
			{
				Hashtable env = new Hashtable();		
				env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");

				jndiContext = new InitialContext(env);
			}
			
			if (ds == null)
			{		
				// The first lookup caches the DataSource, so later calls with the same JNDI name
				// skip JNDI even outside a transaction.
				ds = (DataSource)jndiContext.lookup(jndiDataSourceName);
				connPoolingDataSources.put(jndiDataSourceName, ds);
			}
			
			// return the connection associated with this datasource
			String user = contextProps.getProperty("user");
			String passwd = contextProps.getProperty("password");
			
			// Without a "user" property the data source's default credentials are used; otherwise
			// the password is passed as found, possibly null.
			if (user ==  null)
			{
				conn = ds.getConnection();
			}
			else
			{
				conn = ds.getConnection(user,passwd);
			}

			return conn;
        }
		catch (Exception e)
		{
			new Message(Message.ERROR, ADAPTER_STRING, e).send();
            if (e instanceof WASAdapterException)
            {
                throw (WASAdapterException)e;
            }
            throw new WASAdapterException (e);
		}
	}
	
    /**
     * using Weblogic jta and a datasource JNDI name
     */
    public Properties beginTransaction()
    throws WASAdapterException
    {
        // Each call opens a fresh InitialContext; the returned Properties are meant to be passed
        // to getJDBCConnection, commitTransaction and rollbackTransaction.
        try
        {
            Properties newProps = new Properties();
            
			Hashtable env = new Hashtable();		
			env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");

			Context jndiContext = new InitialContext(env);

            // Then put the jndi context and transaction in the connection context properties
            newProps.put("JNDIContext",jndiContext);

            // Looks up the transaction under the standard JTA JNDI name; both entries are stored
            // before begin, so the returned Properties always contain them.
            UserTransaction utx = (UserTransaction)jndiContext.lookup("javax.transaction.UserTransaction");
            newProps.put("Transaction",utx);
            
            utx.begin();

            return newProps;
        }
        catch (Exception e)
		{
        	new Message(Message.ERROR, ADAPTER_STRING, e).send();
            if (e instanceof WASAdapterException)
            {
                throw (WASAdapterException)e;
            }
            throw new WASAdapterException (e);
		}
        
    }
    
    public Properties commitTransaction(Properties connProps)
    throws WASAdapterException
    {
        // Expects Properties from beginTransaction; without a "Transaction" entry the resulting
        // NullPointerException is rethrown wrapped in a WASAdapterException.
        try
        {
            ((UserTransaction)connProps.get("Transaction")).commit();

            return connProps;
        }
        catch (Exception e)
		{
			new Message(Message.ERROR, ADAPTER_STRING, e).send();
            if (e instanceof WASAdapterException)
            {
                throw (WASAdapterException)e;
            }
            throw new WASAdapterException (e);
		}
    }

    public Properties rollbackTransaction(Properties connProps)
    throws WASAdapterException
    {
        // Same contract as commitTransaction: the transaction must come from beginTransaction's
        // Properties.
        try
        {
        	((UserTransaction)connProps.get("Transaction")).rollback();

            return connProps;
        }
        catch (Exception e)
		{
			new Message(Message.ERROR, ADAPTER_STRING, e).send();
            if (e instanceof WASAdapterException)
            {
                throw (WASAdapterException)e;
            }
            throw new WASAdapterException (e);
		}
    }    	
}
