/*
 * Runs repository requests and recovers from a lost JNDI connection, and reads database details
 * from the environment of the shared static RepositoryManager.context. handleRequest picks the
 * database-optimized path or the plain process path by selectProcessType. On any failure that is
 * not file-not-found, it probes the context. If the probe fails, it closes the context, restarts
 * the JNDI repository and retries the request once.
 */
package com.zalnenex.server.repository;

import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.jdbc.JDBCAdapter;
import com.zalnenex.server.data.jdbc.JDBCDriverDescription;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.RepositoryException;

import java.util.Hashtable;

import javax.naming.NamingException;

public class DBRequest extends Request
{
	private String name = null;

	private RepositoryManager repositoryManager = null;

	/**
	  * Initializes the underlying repository manager and name of the 
	  * implementation to be used for the given DBRequest implementation. 
	  * @param name - the name of the implementation associated with this 
	  *               request.   
	  * @param repositoryInfo - the repository manager object that can be 
	  *                         used to access supportive JNDI resources
	  */
     protected DBRequest(String name, RepositoryManager repositoryInfo)
     {
		this.name = name;
		this.repositoryManager = repositoryInfo;
     } 

	protected void handleRequest(RepRequest repRequest) throws RepositoryException
	{
		try
		{
			// Only a return of 1 selects processDatabaseOptimized; any other value, such as the 0
			// returned by the JNDI requests, runs process().
			if (repRequest.selectProcessType() == 1) 
				repRequest.processDatabaseOptimized();
			else
				repRequest.process();
		}
		catch(RepositoryException re)
		{
			// A missing item is rethrown unchanged without probing the context, so it never
			// triggers a reconnect.
			if (re.isFileNotFoundException())
			{
				throw re;
			}
			else
			{
				this.checkServiceProviderState(repRequest , re);
			}
		}
	}

	private synchronized void checkServiceProviderState(RepRequest repRequest , RepositoryException re) throws RepositoryException
	{
		try
		{
			// Listing the root acts as a liveness probe: if it succeeds the connection is usable,
			// so the original error is rethrown as is.
			RepositoryManager.context.list("");
			throw re;
		}
		catch(NamingException cause)
		{
			try
			{
				// Errors while closing are ignored because the context is about to be restarted.
				RepositoryManager.context.close();
			} catch (Exception ex) {}
			new Message(Message.ERROR, this.name, -349).send();
			try
			{
				// The retry always calls process(), even for a request that chose the optimized
				// path. A NamingException from the restart or the retry becomes -350; a
				// RepositoryException from the retry passes through.
				repositoryManager.startJNDIRepository();
				repRequest.process();
			}
			catch(NamingException ex)
			{
				throw new RepositoryException(-350);
			}
		}
	}

	/**
	 * Returns the first adapter name whose driver description's class name equals the
	 * environment's "database_driver". Returns null when that entry is unset, when nothing
	 * matches, or when any exception occurs.
	 */
	protected String getDatabaseDriver()
	{
		try
		{
			Hashtable env = RepositoryManager.context.getEnvironment();
			String names[]         = ((DataManager)ServiceManager.getService(ServiceManager.SVC_DATAMGR, null)).getRDBManager().getAdapterNames();
			String databaseDriver    = (String)env.get("database_driver");
			String commandFileName = (String)env.get("commandfile");
			
			if (databaseDriver == null)
			{
				return null;
			}
		
			for(int i=0; i < names.length; i++)
			{
				JDBCDriverDescription adapter = JDBCAdapter.getDriverDescription(names[i]);
				String adapterDriver = adapter==null?null:adapter.getClassname();
				
				if (databaseDriver.equals(adapterDriver))
				{
					// For this one driver class the adapter name is not used; the "commandfile"
					// entry picks a fixed label, and any other file name gives "Unknown".
					if(!databaseDriver.equals("com.ibm.db2.jcc.DB2Driver"))
					{
						return names[i];
					}
					else
					{
						if(commandFileName.equals("db2.dmlsql"))
						{
							return "IBM DB2 JDBC Driver";
						}
						else if(commandFileName.equals("db2v8.dmlsql"))
						{
							return "IBM DB2 JDBC Type 4 Driver";
						}
						else if(commandFileName.equals("db2_zos.dmlsql"))
						{
							return "IBM DB2 JDBC Type 4 Driver for z/OS";
						}
						else if(commandFileName.equals("derby.dmlsql"))
						{
							return "Derby DB2 JDBC Driver";
						}
						else
						{
							return "Unknown";
						}
					}
				}
			}
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	protected String getSchema()
	{
		try
		{
			Hashtable env = RepositoryManager.context.getEnvironment();
			// A missing "schema" entry yields null; "Unknown" is returned only when reading the
			// environment throws.
			return (String)env.get("schema");
		}
		catch (Throwable e)
		{
			return "Unknown";
		}
	}
}
