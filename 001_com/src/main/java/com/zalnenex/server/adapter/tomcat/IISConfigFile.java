/*
 * Builds a VBScript that creates IIS virtual directories for every web module the adapter reports.
 * generateConfigFile pings the server, clears the adapter cache, and loads each module name and
 * absolute doc base into an IISVDGenerate. It writes the script only on Windows, only when
 * generation is enabled, and only if at least one module was found. The script path is resolved by
 * getConfigFile against the catalina.base directory.
 */
package com.zalnenex.server.adapter.tomcat;

import com.zalnenex.server.Server;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.IWASAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WEBServerConfigFile;
import com.zalnenex.server.adapter.WebDescriptor;

import java.io.File;
import java.util.Locale;

public class IISConfigFile extends WEBServerConfigFile
{
	//
	// VB Script file to automatically generate ISAPI config information
	//
	protected static final String AAS_VIRTUAL_DIR_SCRIPT = "conf/auto/IISVDGen.vbs";
	/**
	 * Worked out once per class load from os.name, lower-cased with an English locale so the match
	 * does not depend on the default locale.
	 */
	private static final boolean isWindows = System.getProperty("os.name").toLowerCase(Locale.ENGLISH).indexOf("windows") >= 0;

	private boolean genVBScript = true;
	private File vbScriptFile = null;
	private File configHome = null;

	public IISConfigFile()
	{
		super();
		// If catalina.base is unset, getProperty returns null and the File constructor throws
		// NullPointerException.
		File catalinaBase = new File(System.getProperty("catalina.base"));
		if (configHome == null)
		{
			configHome = catalinaBase;	
		}
	}
	
	public void setGenerateVBScript(boolean b)
	{
		genVBScript = b;
	}

	public void setVirtualDirectoryFile(String vbScript)
	{
		vbScriptFile = (vbScript == null)? null: new File(vbScript);
	}
	
	/**
	 * Null falls back to the default path, and relative paths are anchored under configHome or the
	 * working directory. The parent directory is created when missing, and a failed mkdirs raises
	 * RuntimeException. Example: null with configHome /opt/tc gives
	 * /opt/tc/conf/auto/IISVDGen.vbs.
	 */
	public static File getConfigFile(File configFile, File configHome, String defaultPathAndName)
	{
		// If unspecified then use default config
		if ( configFile == null )
		{
			configFile = new File(defaultPathAndName);
		}
		if (!configFile.isAbsolute())
		{
			if (configHome != null)
			{
				configFile = new File(configHome, configFile.getPath());
			}
			else
			{
				String absPath = configFile.getAbsolutePath();
				configFile = new File(absPath);
			}
		}
		File parentDir = new File(configFile.getParent());
		if (!parentDir.exists())
		{
			boolean mkdirs = parentDir.mkdirs();
			if (!mkdirs) 
			{
				throw new RuntimeException("Unable to create path to config file :"
						+ configFile.getAbsolutePath());
			}
		}
		return configFile;
	}

	public void generateConfigFile(IWASAdapter adapter)
    	throws WASAdapterException
	{
		Server server = Server.getServer();
		try
		{
			server.ping();
		}
		catch (ServerException ex)
		{
			// An unreachable server means no script is written, and the caller sees no error.
			return;
		}
		// First clear adapter cache item, getWebDescriptors will refresh latest list
		adapter.clearCache();
		
		// The cast requires the adapter to be a BaseAdapter; any other IWASAdapter fails with
		// ClassCastException.
		WebDescriptor[] descriptors = ((BaseAdapter)adapter).getWebDescriptors();
		
		// OK to proceed for IIS Virtual Dir config
		IISVDGenerate iisVD = new IISVDGenerate();
		for (int i=0; i<descriptors.length; i++)
		{
			WebDescriptor descriptor = descriptors[i];				
			iisVD.addVirtualDirs(descriptor.getModuleName(), descriptor.getDocBase().getAbsolutePath());
		}

		if (isWindows && genVBScript && (iisVD.getVirtualDirsSize() > 0))
		{
			// The resolved path is stored back in vbScriptFile, so later calls skip the default
			// and reuse it.
			vbScriptFile = getConfigFile(vbScriptFile, configHome, AAS_VIRTUAL_DIR_SCRIPT);
			iisVD.createVBScript(vbScriptFile);
		}
	} 

	/**
	 * Doubles every backslash, for example c:\a becomes c:\\a; other characters are copied
	 * unchanged.
	 */
	protected String dubleSlash(String configStr)
	{
		StringBuffer dblSlashBuff = new StringBuffer();
		for (int i=0; i<configStr.length(); i++)
		{
			char ch = configStr.charAt(i);
			if ('\\' == ch)
				dblSlashBuff.append("\\\\");
			else
				dblSlashBuff.append(ch);
		}
		return dblSlashBuff.toString();
	}    

}
