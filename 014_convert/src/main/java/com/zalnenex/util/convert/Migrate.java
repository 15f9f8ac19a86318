/*
 * Runs an interactive console utility that copies one DB2 repository into another. doIt opens the
 * log and registers the DB2 target only when the driver class loads. It then hands control to
 * goInteractive, whose menu needs a repository root and an instance name before dbInitialize and
 * the chosen action run. menuMigrateRepository gathers source and destination settings, sets fixed
 * copy options on the shared convert object, runs process and records both targets in history. The
 * log is closed when doIt ends, whatever the outcome.
 */
package com.zalnenex.util.convert;

import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.util.PropertyMap;

import java.util.ArrayList;
import java.util.List;

public class Migrate extends InteractiveMode {

	private static final String LOG_FILE_NAME = "repositorymigrate.log";    
	
	/**
	 * Ignores the given default and always returns a fixed schema name.
	 */
	String collectSchema(String defaultSchema) {
		return "DWEABX";
	}

	void menuMOptions() {
		boolean n = true;
		while (n) {
			String s = "on";
			// The label offers the opposite of the current state, so with debug on it reads "off".
			if (convert.debug) s = "off";
			convert.log.println("1) Set verbose messaging " + s);
			convert.log.println("2) Go back to main menu");
			convert.log.println();
			// Any value other than 1 or 2 matches no case, and the menu repeats.
			switch (collectOption(2)) {
				case 1 :
					convert.debug = !convert.debug;
					break;
				case 2 :
					n = false;
					break;
			}
		}
	}
	
	private void menuMigrateRepository() 
			throws Exception {
			convert.log.println();
		Object oDatabaseOptions= null;
		Object oDatabaseTarget= null;
			convert.log.println();
			convert.log.println("Migrate IBM Database To Another IBM Database");
			convert.log.println("   Source Database");
			convert.log.println();		
		// Both prompts use the first registered target, the DB2 entry added in doIt; a null map
		// ends the migration before any setting changes.
		PropertyMap sourceMap = collectDatabaseInfo(databaseTargets[0]);
		if ( sourceMap == null)         
			return;
			convert.log.println();
			convert.log.println("Migrate IBM Database To Another IBM Database");
			convert.log.println("   Destination Database");
			convert.log.println();		
		PropertyMap destinationMap = collectDatabaseInfo(databaseTargets[0]);
		if ( destinationMap == null || sourceMap == null)
			return;
			
		int operation = Convert.COPY; 
		boolean overwrite =  false; 
		boolean update =  true; 
		boolean useDestination =true; 
		String propertyMove = "NONE";
		
		// These fixed settings go on the shared convert object and must be set before process
		// runs.
		convert.setOperation(operation);
		convert.setOverwrite(overwrite);
		convert.setUpdate(update);
		convert.setUseDestination(useDestination);
		convert.setPropertyMove(propertyMove);
		
		writePropertyDescriptionString (operation, overwrite, update, useDestination, propertyMove);
			 
		RepositoryTarget fromTarget = convert.loadTargetFromMap(convert, sourceMap);
		RepositoryTarget toTarget = convert.loadTargetFromMap(convert, destinationMap);
			
		convert.setToTarget(toTarget);
		convert.setFromTarget(fromTarget);
			//Run the conversion
		convert.process();
				
		// History is written only after process returns; an exception from process skips this and
		// reaches the handler in goInteractive.
		saveTargetToHistory(toTarget);
		saveTargetToHistory(fromTarget);
		
				
	}
	
	protected void goInteractive() {
		boolean n = true;
		getLastRunSettings();
		while (n) {
			convert.log.println();
			convert.log.println("Please choose an option:");
			convert.log.println();
			if (!repositoryRoot.equals("")) {
				convert.log.println("IBM Zalnenex File Manager root [" + repositoryRoot + "]");
			}
			if (!serverName.equals("")) {
				convert.log.println("IBM Zalnenex instance name [" + serverName + "]");
			}
			convert.log.println();
			convert.log.println("1) Migrate IBM DB2 repository to another IBM DB2 repository");
			convert.log.println("2) Migration Utility options");
			convert.log.println("3) Exit");
			convert.log.println();
			int oMain = collectOption(3);
			try {
				// Options 1 and 2 both need the root and the instance name; continue redisplays
				// the menu without running dbInitialize.
				if (oMain < 3) {
					// these settings are required; without them go back to the menu
					if (repositoryRoot.equals("")) {
						convert.log.println( "Please set the IBM Zalnenex File Manager root (use Conversion Utility) before continuing");
						continue;
					}
					if (serverName.equals("")) {
						convert.log.println( "Please set the IBM Zalnenex instance name (use Conversion Utility) before continuing");
						continue;
					}
					convert.setServerInstanceName(serverName);
				}
				// dbInitialize runs for options 1 and 2; Exit skips it.
				if (oMain < 3) dbInitialize();
				
				switch (oMain) {
					case 1 :
						menuMigrateRepository();
						break;
						
					case 2 :
						menuMOptions();
						break;
					case 3 :
						n = false;
						break;
				}
			} catch (Exception e) {
				// The error is reported and the loop goes on, so a failed migration returns to the
				// menu.
				String s =
					"ERROR: "
						+ e.getClass().toString()
						+ ": "
						+ "\r\n"
						+ "  Message: "
						+ e.getLocalizedMessage();
				convert.log.println();
				convert.log.println(s);
				convert.log.println();
				// stack trace only in verbose mode
				if (convert.debug) convert.log.println(e); 
			}
		}
	}
	private static String getTitle() {
		String t = "IBM Zalnenex Repository Migration Utility ";
		// If the version lookup fails, the title keeps only its fixed text.
		try {
			t += ZalneNexVersion.getServerVersion().toString();
		} catch (Exception e) {
		}
		return t;
	}
	public void doIt(Convert convert) {
		this.convert = convert;
		try {
			try {
				this.convert.setLogFileName(LOG_FILE_NAME);
				this.convert.createLog(getTitle());
				
				this.convert.interactiveMode = true;
				List targets = new ArrayList();
				try {
					Class.forName("com.ibm.db2.jcc.DB2Driver"); 
					targets.add(
						new DI(
							"IBM DB2",
							"JDBCTarget",
							"db2v8.dmlsql",
							"com.ibm.db2.jcc.DB2Driver",
							null,
							DB2_OPTIONS,
							DB2_OPTIONS_NAMES,
							"",
							null));
				} catch (ClassNotFoundException cfe) {
					this.convert.log.println("A DB2 Driver was not found in the classpath.");
					// Rethrowing sends control to the outer handler, so without the driver
					// goInteractive never runs.
					throw cfe;
				}
				setDatabaseTargets(targets);
				goInteractive();
			} catch (Throwable ex) {
				this.convert.createLog(getTitle());
				String s =
					"ERROR: "
						+ ex.getClass().toString()
						+ ": "
						+ "\r\n"
						+ "  Message: "
						+ ex.getLocalizedMessage();
				this.convert.log.println();
				this.convert.log.println(s);
				if (this.convert.debug) {
					this.convert.log.println(ex);
				}
			}
		} finally {
			// Runs whether or not an error occurred, so the log file is flushed and closed on
			// every path through the try.
			if (this.convert.log != null) {
				this.convert.log.flush();
				this.convert.log.close();
				this.convert.log = null;
			}
		}
		// In verbose mode the console waits for ENTER before exiting.
		if (this.convert.debug) {
			try {
				System.out.println();
				System.out.println("Press ENTER to continue");
				System.in.read();
			} catch (Exception e) {
			}
		}
	}
	
	public static void main(String[] args) {
		new Migrate().doIt(new Convert());
	}
 }//end class
