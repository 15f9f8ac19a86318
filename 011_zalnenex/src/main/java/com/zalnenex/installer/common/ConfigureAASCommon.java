/*
 * Holds the panel logic for general AAS settings. It copies six passthrough values into installer
 * variables, rejects a telnet console port that the port test reports as bad, and prints the
 * chosen settings in summaries. getInstance creates a single instance lazily and reuses it.
 * Installer variables are the only state that populateVariables, validate and the summary methods
 * share, so validate and the summaries see whatever was last stored there.
 */
package com.zalnenex.installer.common;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.PortTest;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.PrintWriter;
import java.util.Hashtable;

public class ConfigureAASCommon extends ZalnenexCommonPanel {

	private static ZalnenexCommonPanel singleton = null;
    /**
     * Message level names, listed from DEBUG to FATAL.
     */
    public static final String[] LEVELS = new String []
    { 
      "DEBUG",
      "VERBOSE",
      "INFO",
      "SYSTEM",
      "WARNING",
      "ERROR",
      "FATAL"
    };
    
	private ConfigureAASCommon()
	{
		
	}
	
	public static ZalnenexCommonPanel getInstance()
	{
		if( singleton == null )
			singleton = new ConfigureAASCommon();
		return singleton;
	}

    public boolean isSelected( VariableAccess va )
    {
		return true; // configure aas always runs
    }
    
	/**
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#populateVariables(java.util.Hashtable, com.zerog.ia.api.pub.VariableAccess)
	 */
	public void populateVariables(Hashtable passthroughData, VariableAccess va) 
    {
	    // Passthrough values are passed on as objects without a cast, each key feeding exactly one
	    // of the six variables.
	    IAVariableStore.setVariable( va, "$SAVE_ON_EXIT$", passthroughData.get( "SaveOnExit" ) );
	    IAVariableStore.setVariable( va, "$SMTP_SERVER$", passthroughData.get( "SMTPServer" ) );
	    IAVariableStore.setVariable( va, "$TELNET_CONSOLE_PORT$", passthroughData.get( "TelnetConsolePort" ) );
	    IAVariableStore.setVariable( va, "$SERVER_LOG_FILENAME$", passthroughData.get( "ServerLogFileName" ) );
	    IAVariableStore.setVariable( va, "$ENABLE_SERVER_LOG$", passthroughData.get( "EnableServerLog" ) );
	    IAVariableStore.setVariable( va, "$DEFAULT_MESSAGE_LEVEL$", passthroughData.get( "DefaultMessageLevel" ) );
	}

	public void validate( VariableAccess va ) throws PanelException
	{
	    // The port test returns a status code. 0 means the port is usable, and -1, -2 and -3
	    // select the out-of-range, not-a-number and invalid-telnet-port messages. Any other code
	    // raises no error, so the port passes.
	    int res = PortTest.isValidUnusedPort( va.substitute( "$TELNET_CONSOLE_PORT$" ) );
	    // Only the title goes through substitute, so installer variables inside the title text are
	    // resolved while the message text is shown as stored.
	    if( res == 0)
		; //do nothing -- port is free
	    else if( res == -1 )
		throw new PanelException( va.substitute( LocaleResource.getResource( "ConfigureAAS.Title" ) ), LocaleResource.getResource( "StandAlone.ConfigureAAS.Error.PortNumberOutOfRange" ) );
	    else if( res == -2 )
		throw new PanelException( va.substitute( LocaleResource.getResource( "ConfigureAAS.Title" ) ), LocaleResource.getResource( "StandAlone.ConfigureAAS.Error.InvalidNumber" ) );
	    else if( res == -3 )
	    	throw new PanelException( va.substitute( LocaleResource.getResource( "ConfigureAAS.Title" ) ), LocaleResource.getResource( "StandAlone.ConfigureAAS.Error.InvalidTelnetPort" ) );
	}

	/**
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#getName()
	 */
	public String getName() 
    {
	    return "CONFIGURE_AAS";
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#getUpgradeSummary()
	 */
	public void printUpgradeSummary(PrintWriter pw, VariableAccess va)
	{
		printSummaryLine( pw, LocaleResource.getResource( "UpgradeSummary.General.TelnetPort" ),
								 va.substitute( "$TELNET_CONSOLE_PORT$" ) );
		printSummaryLine( pw, LocaleResource.getResource( "UpgradeSummary.General.LogFileName" ),
								 va.substitute( "$SERVER_LOG_FILENAME$" ) );
		printSummaryLine( pw, LocaleResource.getResource( "UpgradeSummary.General.ConsoleMessageLevel" ),
								 va.substitute( "$DEFAULT_MESSAGE_LEVEL$" ) );
		String smtpServer = va.substitute( "$SMTP_SERVER$" );
		// The SMTP line is left out when no server is set, so a null or empty value adds no line.
		if( !( smtpServer == null ) && 
			!smtpServer.equals( "" ) )	
			printSummaryLine( pw, LocaleResource.getResource( "UpgradeSummary.General.SMTPServer" ),
									 smtpServer );
	}

	public void printPreInstallSummary(PrintWriter pw, VariableAccess ia)
	{
		// Both summaries print the same lines.
		printUpgradeSummary( pw, ia );
	}

}
