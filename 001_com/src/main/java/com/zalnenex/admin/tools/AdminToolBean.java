package com.zalnenex.admin.tools;

import java.util.Map;

/**
 * This interface must be implemented by the administrative bean that is used
 * to perform the migration.
 */
public interface AdminToolBean
{
	/**
	 * This method is called to execute the administrative tool.
	 * 
	 * @exception AdminToolException
	 * 		  This exception should be thrown for serious errors that should stop processing.
	 */
	public void execute()
	throws AdminToolException;

	/**
	 * When the execute() method is completed, the wizard uses this method to collect
	 * details about what steps were performed during the execution process.
	 */
	public Map getExecuteEvents();
}
