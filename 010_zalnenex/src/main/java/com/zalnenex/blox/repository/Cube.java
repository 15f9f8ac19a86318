/*
 * Wraps one server-side AASCube, found by name or created from a definition, and turns every
 * failure into a ServerBloxException. Lifecycle calls delegate straight to the cube. getDefinition
 * caches a cloned definition, and save then writes that copy back instead of doing a plain save.
 * The static factories build CubeDefinitions from CubeViews models and pass the bridge's messages
 * back to the caller.
 */
package com.zalnenex.blox.repository;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxNotFoundException;
import com.zalnenex.blox.data.rdb.JDBCConnection;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.cvbridge.CubeViewsBridge;
import com.zalnenex.server.cube.AASCube;
import com.zalnenex.server.cube.CubeManager;
import com.zalnenex.util.NotFoundException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class Cube {
	/**
	 * This field is set by either constructor, and every instance method works through it.
	 */
	private AASCube aasCube = null;
	/**
	 * Stays null until getDefinition is called. Once set, it changes what save does.
	 */
	private CubeDefinition cubeDefinition = null;

	/**
	 * A name the manager cannot find becomes a ServerBloxNotFoundException.
	 */
	public Cube(String name, CubeManager mgr) throws ServerBloxNotFoundException {
		try {
			aasCube = mgr.findCube(name);
		} catch (NotFoundException nfe) {
			throw new ServerBloxNotFoundException(nfe);
		}
	}
	
	/**
	 * Registers a new definition with the manager. Any failure is wrapped, including a checked
	 * one.
	 */
	public Cube(CubeDefinition def, CubeManager mgr) throws ServerBloxException {
		try {
			aasCube = mgr.addCubeDefinition(def);
		} catch (Exception e) {
			throw new ServerBloxException(e);
		}
	}

	
	public String getName() {
		return aasCube.getPrimaryName();
	}
	
	public void start() throws ServerBloxException {
		try {
			aasCube.start(true);
		} catch (Exception e) {
			throw new ServerBloxException(e);
		}
	}
	
	public void stop() throws ServerBloxException {
		try {
			aasCube.stop(true);
		} catch (Exception e) {
			throw new ServerBloxException(e);
		}
	}	
	
	public void refreshData() throws ServerBloxException  {
		try {
			// Only empties the cube's cache. reload below calls rebuild instead.
			aasCube.emptycache();
		} catch (Exception e) {
			throw new ServerBloxException(e);
		}
	}	
	
	public void reload() throws ServerBloxException {
		try {
			aasCube.rebuild(true);
		} catch (Exception e) {
			throw new ServerBloxException(e);			
		}
	}
	
	public void save() throws ServerBloxException {
		try {
			if (cubeDefinition != null) {
				// The cube's current primary name is written into the definition first, so the
				// pushed definition always carries this cube's name.
				cubeDefinition.setCubeName(aasCube.getPrimaryName());
				aasCube.setCubeDefinition(cubeDefinition, true);
			} else {
				aasCube.save();
			}
		} catch (Exception e) {
			throw new ServerBloxException(e);			
		}
	}
	
	public void delete() throws ServerBloxException {
		try {
			// state 1: cube already stopped
			if (aasCube.getState() != 1) {
				aasCube.stop(true);
			}
			// The cube is removed from the static manager before its own delete runs. That manager
			// is not necessarily the one given to the constructor.
			CubeManager.getCubeManager().removeCube(aasCube.getPrimaryName());
			aasCube.delete();
		} catch (Exception e) {
			throw new ServerBloxException(e);			
		}
	}

	public boolean isStarted() throws ServerBloxException {
		return aasCube.isRunning();
	}	
	
	public CubeDefinition getDefinition() throws ServerBloxException {
		try {
			if (cubeDefinition == null) {
				// The definition is cloned once and cached. Edits to the returned object reach the
				// server only through save, and later server-side changes are not picked up.
				cubeDefinition = (CubeDefinition)aasCube.getCubeDefinition().clone();			
			}
			return cubeDefinition;
		} catch (CloneNotSupportedException cnse) {
			throw new ServerBloxException(cnse);
		}
	}
	
	public static String getDataSourceName(CubeDefinition cubeDef) {
		// The source name is kept under the external property key "DataSource", which the
		// factories below also set.
		return cubeDef.getExternalProperty("DataSource");
	}

	public static void setDataSourceName(CubeDefinition cubeDef, String name) {
		cubeDef.setExternalProperty("DataSource", name);
	}
	
	public static CubeDefinition createCubeDefinition(String name) {
		CubeDefinition cd = new CubeDefinition();
		cd.setExternalProperty("DataSource", name);
		return cd;
	}
	
	/**
	 * Creates a CubeDefinition object from a CubeViews Model
	 * @param dsName
	 * @param cvCubeName
	 * @param cvModelName
	 * @param businessNames - use business names?
	 * @param copyMode - full outline only or shell and partial offline?
	 * @param alertMessages receives the messages reported by the bridge
	 * @return
	 * @throws ServerBloxException in case of errors
	 */
	public static CubeDefinition createCubeDefinition(String dsName, String cvCubeName, String cvModelName, boolean businessNames, boolean copyMode, List alertMessages) throws ServerBloxException {
		CubeDefinition cd = null;	
		CubeViewsBridge bridge = null;
		JDBCConnection conn = null;
		Connection jdbcConn = null;
	
		try {
			AdminBlox ab = new AdminBlox();
			DataSource ds = ab.getDataSource(dsName);
   			// Gets a connection from the data source that AdminBlox looks up by dsName.
   			conn = ds.getJDBCConnection(dsName);
			jdbcConn = conn.createConnection();
			bridge = new CubeViewsBridge(jdbcConn);			
			cd = bridge.convert(cvCubeName, cvModelName, businessNames);
		} catch (Exception e) {
			throw new ServerBloxException(e);
		} finally {
			// The connection is closed even when conversion throws. Close errors are swallowed so
			// they cannot hide the original exception.
			if (conn != null) {
				try {
					conn.closeConnection();
				} catch (Exception e1) {
				}
			}
			// Bridge messages are copied in the finally block, so the caller receives them even
			// after a failure. alertMessages must be non-null whenever the bridge reports
			// messages.
			if (bridge != null) {
				ArrayList msgs = bridge.getMessages();
				if (msgs != null) {
					java.util.Iterator itr = msgs.iterator();
					while (itr.hasNext()) {
						String str = (String)itr.next();
						alertMessages.add(str);
					}
				}
			}
		}
		// Stamps the source name, CubeViews schema and model, link flag and creation time onto the
		// result. copyMode goes straight into the linked flag.
		if (cd != null) {
			cd.setExternalProperty("DataSource", dsName);
			cd.setCubeViewsCubeSchema(cvCubeName);
			cd.setCubeViewsCubeName(cvModelName);
			cd.setCubeViewsIsLinked(copyMode);
			cd.setCubeViewsUseBusinessNames(businessNames);
			cd.setCreated(System.currentTimeMillis());
		}
		
		return cd;
	}

	/**
	 * Works like the factory above but connects with the given user and password.
	 */
	public static CubeDefinition createCubeDefinition(String dsName, String cvCubeName, String cvModelName, boolean businessNames, boolean copyMode, List alertMessages, String user, String password) throws ServerBloxException {
		CubeDefinition cd = null;	
		CubeViewsBridge bridge = null;
		JDBCConnection conn = null;
		Connection jdbcConn = null;
		
		try {
			AdminBlox ab = new AdminBlox();
			DataSource ds = ab.getDataSource(dsName);
   			conn = ds.getJDBCConnection(dsName, user, password);
			jdbcConn = conn.createConnection();
			bridge = new CubeViewsBridge(jdbcConn);

			cd = bridge.convert(cvCubeName, cvModelName, businessNames);
		} catch (Exception e) {
			throw new ServerBloxException(e);
		} finally {
			if (conn != null) {
				try {
					conn.closeConnection();
				} catch (Exception e1) {
				}
			}
			if (bridge != null) {
				ArrayList msgs = bridge.getMessages();
				if (msgs != null) {
					java.util.Iterator itr = msgs.iterator();
					while (itr.hasNext()) {
						String str = (String)itr.next();
						alertMessages.add(str);
					}
				}
			}
		}
		if (cd != null) {
			cd.setExternalProperty("DataSource", dsName);
			cd.setCubeViewsCubeSchema(cvCubeName);
			cd.setCubeViewsCubeName(cvModelName);
			cd.setCubeViewsIsLinked(copyMode);
			cd.setCubeViewsUseBusinessNames(businessNames);
			cd.setCreated(System.currentTimeMillis());
		}
		
		return cd;
	}
	
	/**
	 * Opens no connection here. The bridge fills the supplied definition from the schema, model
	 * and cube names, and the result is always marked unlinked.
	 */
	public static CubeDefinition createCubeDefinition(String dsName, String schemaName, String modelName, String cubeName, boolean businessNames, List alertMessages) throws ServerBloxException
    {
		CubeDefinition cd = null;
		CubeViewsBridge bridge = null;
		
		try {
   			cd = new CubeDefinition();
   			bridge = new CubeViewsBridge();
   			bridge.convert(schemaName, modelName, cubeName, cd, businessNames, true, true);
		} catch (Exception e) {
			throw new ServerBloxException(e);
		} finally {
			if (bridge != null) {
				ArrayList msgs = bridge.getMessages();
				if (msgs != null) {
					java.util.Iterator itr = msgs.iterator();
					while (itr.hasNext()) {
						String str = (String)itr.next();
						alertMessages.add(str);
					}
				}
			}
		}
		if (cd != null) {
			cd.setExternalProperty("DataSource", dsName);
			cd.setCubeViewsIsLinked(false);
			cd.setCreated(System.currentTimeMillis());			
		}

		return cd;
	}
}
