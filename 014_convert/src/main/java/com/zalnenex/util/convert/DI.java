package com.zalnenex.util.convert;

import com.zalnenex.util.PropertyMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class DI {
	String name, repositoryTarget, commandFile, url, dbOptions[], dbOptionsNames[], port, server;
	String databaseDriver;
	DI(
		String name,
		String repositoryTarget,
		String commandFile,
		String databaseDriver,
		String url,
		String dbOptions[],
		String dbOptionsNames[],
		String port,
		String server) {
		this.name = name;
		this.repositoryTarget = repositoryTarget;
		this.commandFile = commandFile;
		this.databaseDriver = databaseDriver;
		this.url = url;
		this.dbOptions = dbOptions;
		this.dbOptionsNames = dbOptionsNames;
		this.port = port;
		this.server = server;
	}
	
	// Set the JDBC driver for this database target from its descriptor file, if any
	void setDatabaseDriver(String convertRepositoryRoot) {
		
		// An empty root means no repository is configured, so the default driver passed to the
		// constructor is kept and no file lookup is tried.
		if (convertRepositoryRoot.equals("")) {
			return;
		}		
		File serversDir = new File(convertRepositoryRoot, "servers");
		
		// see if there is a descriptor file for this database
		File sddFile = new File(serversDir, commandFile);
		// A missing descriptor is not an error; the default driver simply stays in effect.
		if (!sddFile.exists()) {
			return;
		}
		
		PropertyMap map = new PropertyMap();
		// read the descriptor file
		FileInputStream fis = null;
		// Any read failure leaves the default driver unchanged; the stream is not closed on that
		// path.
		try {
			fis = new FileInputStream(sddFile);
			map.readFromStream(fis);
			fis.close();
		} catch (IOException e) {
			return;
		}
		// get the database driver
		String driver = map.get("REPOSITORY.DBDRIVER");
		// An empty DBDRIVER value counts as absent, so it cannot blank out the default driver.
		if (driver != null && !driver.equals("")) {
			databaseDriver = driver;
			return; // all done!
		}
		// no driver given, so the default stays
	}
}
