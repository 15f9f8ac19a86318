/*
 * Runs the console prompts for the WebLogic settings: the root directory, whether a domain is
 * configured, and if so the domain directory, domain, server, start script and, on Windows, the
 * service file. setup loads the fields from installer variables. executeConsoleAction then loops,
 * offering each field's previous value as the default, writing the answers back and calling
 * ConfigureWebLogicCommon validation until it passes. Domain and server lists come from
 * ConfigureWebLogicCommon lookups on the entered directory, and the start-script list depends on
 * the install version read from the chosen domain.
 */
package com.zalnenex.installer.console;

import com.zalnenex.installer.common.ConfigureWebLogicCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.Log;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * A class which represents ConfigureWebLogic panel in the console mode.
 * 
 */
public class ConfigureWebLogic extends ZalnenexConsoleAction {
	final String SELECT = getResource("Global.SelectFromList");

	// The value of WAS_HOME, that is, /opt/bea/weblogic81/server
	String wasHome;
	
	// WebLogic domain variable
	String domain = null;
	
	// WebLogic server variable
	String server;
	
	// The shell script to startup the WebLogic
	String startFile; 
	
	// The service file for Windows only
	String serviceFile;
	
	// domain home 
	String domainHome;
	
	// Flag to indicate if content is okay for proceeding
	boolean okToContinue = false;

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.internal.console.ZalnenexConsoleAction#getTitle()
	 */
	public String getTitle() {
		return consoleProxy.substitute(getResource("ConfigureWebLogic.Title"));
	}

	public boolean setup() {
		// A null or empty WAS_HOME leaves the other fields unloaded, so they keep their initial
		// values, null except where a field starts otherwise.
		wasHome = consoleProxy.substitute("$WAS_HOME$");
		if (wasHome == null)
			wasHome = "";
		if (!wasHome.equals("")) {
			domainHome = consoleProxy.substitute("$WAS_DOMAIN_HOME$");
			domain = consoleProxy.substitute("$WEBLOGIC_DOMAIN$");
			server = consoleProxy.substitute("$WEBLOGIC_SERVER$");
			startFile = consoleProxy.substitute("$WEBLOGIC_START_FILE$");
			serviceFile = consoleProxy.substitute("$WEBLOGIC_SERVICE_FILE$");
		}
		return true;
	}

	public void executeConsoleAction() throws PreviousRequestException {
		try {
			String prompt = consoleProxy.substitute(getResource("ConfigureWebLogic.Prompt"));
			displayInitialPrompt(prompt);
	
			String domainEnabled = getResource("ConfigureWebLogic.DomainEnabled");
			String domainDir = getResource("ConfigureWebLogic.DomainDir");
			String rootDir = getRootDirLabel();
			String domainName = getResource("ConfigureWebLogic.DomainName");
			String serverName = getResource("ConfigureWebLogic.ServerName");
			String startFileName = getStartFileLabel();
			String serviceName = getResource("ConfigureWebLogic.ServiceName");
			boolean isDomainEnabled;
			okToContinue = false;
			// main loop
			while (!okToContinue) {
				// Each pass asks for every field again with the previous pass's answer as the
				// default, so after a failed validation only the wrong value needs retyping.
				wasHome = promptAndGetValue(rootDir, wasHome);
	
				isDomainEnabled = util.promptAndYesNoChoice(domainEnabled);
	
				if (isDomainEnabled) {
					domainHome = promptAndGetValue(domainDir, domainHome);
					Vector domains = ConfigureWebLogicCommon.getDomains(domainHome);
					// An empty domain list jumps to the next pass, which asks again for the root
					// and domain directories; an empty server list below does the same.
					if (domains.size() == 0) {
						IASys.out.println();
						util.wprintln(getResource("ConfigureWebLogic.Console.Error.Domains"));
						continue;
					}
					// A remembered domain that is no longer listed gives -1, which falls back to
					// the first entry; a null domain already yields 0.
					int idx = getVectorIndex(domain, domains);
					if (idx == -1)
						idx = 0;
					util.wprintln(domainName);
					domain = (String) domains.elementAt(util.createChoiceListAndGetValue(SELECT, domains, idx));

					Vector servers = ConfigureWebLogicCommon.getServers(domainHome, domain);
					if (servers.size() == 0) {
						IASys.out.println();
						util.wprintln(getResource("ConfigureWebLogic.Console.Error.Servers"));
						continue;
					}
					idx = getVectorIndex(server, servers);
					if (idx == -1)
						idx = 0;
					util.wprintln(serverName);
					server = (String) servers.elementAt(util.createChoiceListAndGetValue(SELECT, servers, idx));
					String domPath = new File(domainHome, domain).getAbsolutePath();
					// Scripts are also looked for in the bin directory beside the root: a root of
					// /x/server gives /x/bin.
					String rootPath=new File(new File(wasHome).getParentFile(),"bin").getAbsolutePath();
					String version=ConfigureWebLogicCommon.readInstallVersion(domainHome,domain);
					// The version is stored at once, so the label methods and later passes read it
					// back from $WAS_VERSION$.
					IAVariableStore.setVariable(consoleProxy, "$WAS_VERSION$", version);

					Vector files = ConfigureWebLogicCommon.getStartFiles(version,domPath,rootPath,isWindows());
					
					Log.getLog().println("startFiles before change: " + files);
					// Makes each script name an absolute path under the domain directory, so it
					// can match the absolute path kept in startFile from an earlier choice; the
					// Other label is appended after this.
					for (int i = 0; i < files.size(); i++) {
						String file = (String) files.elementAt(i);
						files.setElementAt(new File(domPath, file).getAbsolutePath(), i);
					}
					String other = getResource("ConfigureWebLogic.Console.Other");
					files.add(other);
					idx = getVectorIndex(startFile, files);
					Log.getLog().println("startFile: " + startFile);
					Log.getLog().println("startFiles after change: " + files);
					
					// With no stored start file, or one not in the list, the default becomes the
					// first entry whose path contains startWebLogic.sh, else the first entry.
					if (idx == -1 || startFile == null) {
						Log.getLog().println("calling findVectorIndex");
						idx = findVectorIndex("startWebLogic.sh", files);
						
						Log.getLog().println("findVectorIndex idx = " + idx);
						
						if (idx == -1)
							idx = 0;
					}
					Log.getLog().println("selected idx is: " + idx);
	
					util.wprintln(startFileName);
					startFile = (String) files.elementAt(util.createChoiceListAndGetValue(SELECT, files, idx));
					// Choosing the Other entry asks for a typed path, with the Other label itself
					// offered as the default.
					if (startFile.equals(other)) {
						startFile = promptAndGetValue(startFileName, startFile);
					}
					// prompt for the WebLogic Service file
					if (isWindows())
						serviceFile = promptAndGetValue(serviceName, serviceFile);
	
					IAVariableStore.setVariable(consoleProxy, "$WAS_DOMAIN_HOME$", domainHome);
					IAVariableStore.setVariable(consoleProxy, "$WEBLOGIC_DOMAIN$", domain);
					IAVariableStore.setVariable(consoleProxy, "$WEBLOGIC_SERVER$", server);
					IAVariableStore.setVariable(consoleProxy, "$WEBLOGIC_START_FILE$", startFile);
					if (isWindows())
						IAVariableStore.setVariable(consoleProxy, "$WEBLOGIC_SERVICE_FILE$", serviceFile);
					
				}
				// These two are stored even when domains are disabled, in which case the domain,
				// server and start-file variables are left as they were.
				IAVariableStore.setVariable(consoleProxy, "$WAS_HOME$", wasHome);
				IAVariableStore.setVariable(consoleProxy, "$WEBLOGIC_DOMAIN_ENABLED$", Boolean.toString(isDomainEnabled));
	
				try {
					ConfigureWebLogicCommon.getInstance().validate(consoleProxy);
					okToContinue = true;
				} catch (PanelException e) {
					displayErrorMessage(e.getMessage());
					okToContinue = false;
				}
	
			}
		} catch (Exception e) {
			// A PreviousRequestException is rethrown so the installer can still move back a panel;
			// any other exception is printed and shown, and the prompts are asked again.
			if (e instanceof PreviousRequestException)
				throw (PreviousRequestException) e;
			e.printStackTrace();
			displayErrorMessage(e.toString());
			// The repeated call starts again from the prompt header, with the fields entered so
			// far as defaults.
			executeConsoleAction();
		}

	}

	/**
	 * Any $WAS_VERSION$ other than 7, including none, gives the version 8 label.
	 */
	protected String getRootDirLabel() {
		String version = (String)consoleProxy.getVariable("$WAS_VERSION$");
		if(version != null && version.equals("7")){
			return getResource("ConfigureWebLogic7.RootDir");
		}
		else{
			return getResource("ConfigureWebLogic8.RootDir");
		}
	}
	
	/**
	 * Only a version of 8 gives the version 8 label, so with no version this returns the version 7
	 * label while getRootDirLabel returns the version 8 one.
	 */
	protected String getStartFileLabel() {
		String version = (String)consoleProxy.getVariable("$WAS_VERSION$");
		if(version != null && version.equals("8")){
			return getResource("ConfigureWebLogic8.StartFile");
		}
		else{
			return getResource("ConfigureWebLogic7.StartFile");
		}
	}
	
	/**
	 * Case-insensitive exact match; returns 0 for a null choice and -1 when nothing matches, which
	 * the callers turn into 0.
	 */
	private int getVectorIndex(String choice, List choiceVector) {
		if (choice == null)
			return 0;
		int index = -1;
		for (int i = 0; i < choiceVector.size(); i++) {
			if (choice.equalsIgnoreCase((String) choiceVector.get(i))) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Case-sensitive substring match returning the first hit, so startWebLogic.sh matches
	 * /d/dom/startWebLogic.sh.
	 */
	private int findVectorIndex(String choice, List choiceVector) {
		if (choice == null)
			return 0;
		int index = -1;
		for (int i = 0; i < choiceVector.size(); i++) {
			String value = (String) choiceVector.get(i);
			if(value.indexOf(choice) >= 0){
				index = i;
				break;
			}
		}
		return index;
	}
}
