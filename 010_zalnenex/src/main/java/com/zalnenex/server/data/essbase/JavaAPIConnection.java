/*
 * Connects to an Essbase OLAP cube through the Essbase Java API and runs grid queries, reads the
 * outline, handles data locks and updates, runs calculations and reads drill-through reports over
 * one cube view. open signs on to a domain, connects to the OLAP server and opens the cube view,
 * and close tears these down in reverse order. The fields ees, dom, server, essApplication and
 * cubeView are shared state that open sets, and many operations test it through checkConnection
 * first. Queries load a column-major GridEntry array into the cube view's grid, perform a retrieve
 * and convert the returned grid back into GridEntry arrays. The static getApplications and
 * getDatabases open their own short-lived session for browsing without a cube view.
 */
package com.zalnenex.server.data.essbase;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssBaseObject;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.base.IEssValueAny;
import com.essbase.api.dataquery.IEssCell;
import com.essbase.api.dataquery.IEssCubeView;
import com.essbase.api.dataquery.IEssDataCell;
import com.essbase.api.dataquery.IEssDrillThrough;
import com.essbase.api.dataquery.IEssDrillThroughReport;
import com.essbase.api.dataquery.IEssGridView;
import com.essbase.api.dataquery.IEssLinkedObject;
import com.essbase.api.dataquery.IEssOpRetrieve;
import com.essbase.api.dataquery.IEssOpUnlock;
import com.essbase.api.datasource.IEssCube;
import com.essbase.api.datasource.IEssOlapApplication;
import com.essbase.api.datasource.IEssOlapServer;
import com.essbase.api.domain.IEssDomain;
import com.essbase.api.metadata.IEssCubeOutline;
import com.essbase.api.metadata.IEssDimension;
import com.essbase.api.metadata.IEssMember;
import com.essbase.api.metadata.IEssMemberSelection;
import com.essbase.api.session.IEssbase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One instance holds one signed-on session and one cube view, and reuses that view for every
 * query, lock and update it performs.
 */
class JavaAPIConnection extends AbstractAPIConnection {
	private IEssbase ees;
	private IEssDomain dom;
	private IEssOlapServer server;
	private IEssCubeView cubeView = null;
	private IEssOlapApplication essApplication;
	/**
	 * Read reflectively in the static block below; convertCell compares against them only while
	 * isEES7 is true, and if IEssGridView cannot be loaded they keep their default value.
	 */
	public static int CELL_CONTENT_TYPE_MEMBEREX;
	public static int CELL_CONTENT_TYPE_STRINGEX;

	/**
	 * Cleared when the extended content-type constants cannot be read; it gates credential
	 * sign-on, the extended cell types in convertCell and the per-dimension member selections in
	 * readOutline.
	 */
	static boolean isEES7 = true;

	// The extended cell content types only exist in the EES 7 API; if they
	// cannot be read, EES 7 features are disabled.
	static {
		Class cls = null;
		try {
			cls = Class.forName("com.essbase.api.dataquery.IEssGridView");
		} catch (ClassNotFoundException e) {
		}
		if (cls != null) {
			try {
				// getInt(null) works because these are static fields of the interface, so no
				// instance is needed.
				Field f = cls.getField("CELL_CONTENT_TYPE_MEMBEREX");
				CELL_CONTENT_TYPE_MEMBEREX = f.getInt(null);
				f = cls.getField("CELL_CONTENT_TYPE_STRINGEX");
				CELL_CONTENT_TYPE_STRINGEX = f.getInt(null);
			} catch (Exception e) {
				isEES7 = false;
			}
		}
	}

	JavaAPIConnection(ConnectionParams connectionParams) {
		this.connectionParams = connectionParams;
	}// JavaAPIConnection()

	/**
	 * Tests only the cube view; unlike checkConnection it does not ask whether the session is
	 * still signed on.
	 */
	public boolean isConnected() {
		return cubeView != null;
	}

	public void open() throws BadConnectionException {
		// An existing session is closed first, so calling open twice releases the earlier sign-on
		// before a new one is created.
		if (ees != null) {
			close();
		}

		try {
			String user = connectionParams.getUser();
			String password = connectionParams.getPassword();
			String credential = connectionParams.getCredential();
			String domainName = connectionParams.getEESDomainName();
			String serverName = connectionParams.getEESServerName();
			int portNum = connectionParams.getEESPortNum();
			boolean useConnectionPool = connectionParams.getUseConnectionPool();
			String olapHost = connectionParams.getOlapHost();
			String db = connectionParams.getDB();
			boolean useCluster = connectionParams.getUseCluster();
			String application = connectionParams.getApplication();
			// Becomes false when there is no credential and the user or password is missing or the
			// user is empty; credential must be non-null, because an empty string is what means no
			// credential.
			boolean passed = true;
			// if UserName/Password are blank, then assume authentication by a
			// credential.
			if (credential.equals("") && (user == null || password == null || user.equals("")))
				passed = false;
			// Every required setting is checked before any server contact, and a non-positive
			// port, row limit or column limit fails the same way as a null name.
			if (!passed || domainName == null || serverName == null || portNum <= 0 || olapHost == null || db == null || application == null
					|| connectionParams.getMaxRows() <= 0 || connectionParams.getMaxColumns() <= 0)
				throw new BadConnectionException(-22542);

			ees = IEssbase.Home.create("7.1.3");

			// The order matters: the domain sign-on gives the OLAP server handle, the server must
			// be connected before its application is read, and the cube view is opened last
			// through the domain.
			dom = signOn(ees, user, password, credential, domainName, serverName, portNum);

			server = dom.getOlapServer(olapHost);
			server.connect();

			// Kept for getOutlineModTime; other methods look the application up again through
			// server.
			essApplication = server.getApplication(application);

			cubeView = dom.openCubeView("CubeView", olapHost, application, db, useConnectionPool, true, useCluster, true);
		} catch (EssException e) {
			// Only EssException is wrapped here; the validation error above is not an
			// EssException, so it reaches the caller unchanged.
			throw new BadConnectionException(-22546, null, e);
		}
	}// open()

	// Try to sign in with a single sign-on credential if there is one.
	// Otherwise (or if the single sign-on method is not available) sign in
	// with a user name and password.
	// Also, single sign-on is only used with Essbase 7, so
	// if it is not, go ahead and do the plain vanilla signon.
	private static Method signonSSOMethod = null;

	/**
	 * Returns the signed-on domain for either the credential or the user/password path; both the
	 * instance open and the static browsing methods use it.
	 */
	private static IEssDomain signOn(IEssbase server, String user, String password, String credential, String domainName, String serverName, int portNum)
			throws EssException {
		IEssDomain dom = null;

		// The credential path is tried only when a credential is given and the extended API was
		// detected; otherwise the user name and password are used directly.
		if (!credential.equals("") && isEES7) {
			// Try signing on with the credential. If the method is not found,
			// then give up and
			// sign on with the user name and password. Init 'signonSSOMethod' if
			// not found yet.
			if (signonSSOMethod == null) {
				// The signature looked up is credential, domain name, server name, plugin type and
				// port, and it mirrors the user/password signOn without those two strings.
				Class[] parms = { String.class,
						String.class,
						String.class,
						IEssbase.EEssOrbPluginType.class, int.class };
				try {
					// The lookup result is cached in a static field for all connections; a failed
					// lookup leaves it null, so the lookup is attempted again on the next
					// credential sign-on.
					signonSSOMethod = server.getClass().getMethod("signOn", parms);
				} catch (Exception e) {
					signonSSOMethod = null;
				}
			}

			// With no such method the credential is ignored and the user name and password are
			// used, even if they are empty.
			if (signonSSOMethod == null)
				dom = server.signOn(user, password, domainName, serverName, IEssbase.EEssOrbPluginType.TCPIP, portNum);
			else {
				try {
					// Reflection needs the port boxed as an Integer to match the int parameter.
					dom = (IEssDomain) signonSSOMethod.invoke(server, new Object[] { credential, domainName, serverName, IEssbase.EEssOrbPluginType.TCPIP,
							new Integer(portNum) });
				} catch (Exception e) {
					// Any exception that is not already an EssException is wrapped in one, so
					// callers of signOn handle a single exception type.
					if (e instanceof EssException)
						throw (EssException) e;
					else
						throw new EssException(e);
				}
			}
		} else {
			dom = server.signOn(user, password, domainName, serverName, IEssbase.EEssOrbPluginType.TCPIP, portNum);
		}
		return dom;
	}// signOn()

	/**
	 * Failures are reported or ignored rather than thrown, so close always runs to the end and
	 * leaves every handle null.
	 */
	public void close() {
		try {
			if (cubeView != null)
				cubeView.close();
		} catch (EssException e) {
			// The error is sent as a message and not rethrown, so the server disconnect and
			// sign-off below still run.
			new Message(Message.ERROR, "JavAPI", e).send();
		} finally {
			// Nulling in finally makes isConnected false even when closing the view failed.
			cubeView = null;
			dom = null;
		}

		if (server != null) {
			try {
				if (server.isConnected()) {
					server.disconnect();
				}
			} catch (EssException e) {
			} finally {
				server = null;
			}
		} // if()

		if (ees != null) {
			try {
				if (ees.isSignedOn()) {
					ees.signOff();
					ees = null;
				}
			} catch (EssException e) {
				new Message(Message.ERROR, "JavAPI", e).send();
			} finally {
				// ees is cleared even when it was not signed on, so a later open does not try to
				// close it again.
				ees = null;
			}
		} // if()
	}// close()

	/**
	 * Throws BadEssbaseHandleException when the cube view or session is missing or signed off; an
	 * EssException raised while asking the sign-on state is wrapped in a BadConnectionException.
	 */
	protected void checkConnection() throws BadConnectionException {
		try {
			if (cubeView == null || ees == null || !ees.isSignedOn())
				throw new BadEssbaseHandleException();
		} catch (EssException e) {
			throw new BadConnectionException(e);
		}
	}// checkConnection()

	public GridResult executeReportSpec(String reportSpec, IMDBOptions options) throws DataException, BadConnectionException {
		checkConnection();
		checkOutline();

		// The raw report spec is passed through prepareReportSpec with the options before being
		// sent as the query.
		String query = prepareReportSpec(reportSpec, options);

		EssbaseOutline outline = getOutline();

		try {
			setOptions(options);

			IEssGridView gv = cubeView.getGridView();
			// The grid view is reset to a single cell before the report query runs, unlike a
			// template query, which fills the grid with the caller's layout.
			gv.setSize(1, 1);
			IEssOpRetrieve o = cubeView.createIEssOpRetrieve();
			o.setQuery(query, IEssCubeView.EEssQueryGrammar.ESSBASE);
			o.setNoAttributes(true);
			cubeView.performOperation(o);

			GridEntry[][] values = buildGridResult(gv);

			// Report-spec results are flagged true and given -1 as the slicer count, while
			// executeTemplateQuery passes false and the grid's own slicer count.
			return new GridResult(values, outline, true, -1);
		} catch (EssException e) {
			throw new DataException(-22553, null, e);
		}
	}// executeReportSpec()

	/**
	 * Converts the retrieved grid into a column-major array and enforces the size limits from the
	 * connection parameters before converting any cell.
	 */
	private GridEntry[][] buildGridResult(IEssGridView gv) throws EssException, DataException {
		int resultNumRows = gv.getCountRows();
		int resultNumCols = gv.getCountColumns();

		// The limit is exclusive: with maxRows 100 a result of 99 rows passes and a result of 100
		// rows fails with -22519; columns follow the same rule.
		if (resultNumRows >= connectionParams.getMaxRows())
			throw new DataException(-22519, new String[] { String.valueOf(connectionParams.getMaxRows()) });

		if (resultNumCols >= connectionParams.getMaxColumns())
			throw new DataException(-22520, new String[] { String.valueOf(connectionParams.getMaxColumns()) });

		// Indexed [column][row], the same column-major layout that buildEssGridFromQuery reads.
		GridEntry[][] values = new GridEntry[resultNumCols][resultNumRows];

		// Every string value is cached in a HashMap to make sure one string maps only to one GridEntry object
		HashMap stringCache = new HashMap();

		for (int i = 0; i < resultNumRows; i++) {
			for (int j = 0; j < resultNumCols; j++) {
				IEssCell cell = gv.getCell(i, j);
				int gridAttr;
				// Member cells and data cells carry their attributes through different calls, so
				// the cell type chooses which one is read.
				if (cell.getCellType() == IEssCell.EEssCellType.MEMBER)
					gridAttr = gv.getMemberCellAttributes(i, j);
				else
					gridAttr = gv.getDataCellAttributes(i, j);
				values[j][i] = convertCell(stringCache, cell, gv.getCellContentType(i, j), gridAttr);
			}
		}

		stringCache = null;

		return values;
	}// buildGridResult()

	/**
	 * Maps the numeric content type from the grid view to a GridEntry, keeping the cell's value, a
	 * shared singleton or a cached string entry.
	 */
	private GridEntry convertCell(HashMap stringCache, IEssCell cell, int type, int gridAttr) throws EssException {
		switch (type) {
		case 3:
		case 13:
			// For these two types the API's value object is stored unchanged, with no conversion.
			return new GridEntry(type, gridAttr, cell.getValue().getObject() // Double
					);

		case 1:
		case 10: {
			// Identical strings share one GridEntry within a grid; if "East" appears in 50 cells,
			// only the first cell's type and attributes are kept and the other 49 cells reuse that
			// entry.
			String key = cell.getValue().getString();
			GridEntry gEntry = (GridEntry) stringCache.get(key);
			if (gEntry != null)
				return gEntry;
			else {
				gEntry = new GridEntry(type, gridAttr, key);
				stringCache.put(key, gEntry);
				return gEntry;
			}
		}

		case 7:
		case 16:
			return GridEntry.getMissing();

		case 4:
		case 14:
			return GridEntry.getBlank();

		case 9:
		case 17:
			return GridEntry.getNoAccess();

		case 8:
		case 12:
			// These two types are turned into a numeric entry of type 3 holding 0.0, so the caller
			// sees them as ordinary zero values.
			return new GridEntry(3, gridAttr, new Double(0.0));

		case 6:
			return GridEntry.getError();

		default:
			// The extended member and string types are only recognised when isEES7 is set, and
			// they use the same string cache as types 1 and 10.
			if (isEES7
					&& ((type == CELL_CONTENT_TYPE_MEMBEREX) || (type == CELL_CONTENT_TYPE_STRINGEX))) {

				String key = cell.getValue().getString();
				GridEntry gEntry = (GridEntry) stringCache.get(key);
				if (gEntry != null)
					return gEntry;
				else {
					gEntry = new GridEntry(type, gridAttr, key);
					stringCache.put(key, gEntry);
					return gEntry;
				}
			}

		}// switch()

		// Any content type not matched above, including the extended types when isEES7 is false,
		// ends in this runtime exception.
		throw new RuntimeException("Internal Zalnenex Erro: convertCell got unexpected cell type: " + type);
	}// convertCell()

	private void setOptions(IMDBOptions options) throws EssException {
		cubeView.setSuppressZero(options.getSupressZeroRows());
		// Missing rows are suppressed when either the row option or the general missing option is
		// set.
		cubeView.setSuppressMissing(options.getSuppressMissingRows() || options.getSuppressMissing());
		cubeView.setRepeatMemberNames(true);
		cubeView.setAliasNames(options.getUseAliases());
		String alias = options.getUserAliasTable();
		// With no user alias table, the table named "Default" is selected.
		if (alias == null)
			cubeView.setAliasTable("Default");
		else
			cubeView.setAliasTable(alias);
		cubeView.setIndentStyle(IEssCubeView.EEssIndentStyle.NONE);
		cubeView.setHybridAnalysisEnabled(true);
		// Called after every setter so the properties above are sent to the cube view before the
		// next operation.
		cubeView.updatePropertyValues();
	}// setOptions()

	public GridResult executeTemplateQuery(Grid grid, IMDBOptions options) throws BadConnectionException, DataException {
		checkConnection();
		checkOutline();

		try {
			EssbaseOutline outline = getOutline();
			setOptions(options);
			// The caller's grid is written into the cube view's grid, and the retrieve then fills
			// in that same layout.
			buildEssGridFromQuery(grid.getGrid());
			IEssOpRetrieve r = cubeView.createIEssOpRetrieve();
			cubeView.performOperation(r);
			IEssGridView gvdd = cubeView.getGridView();

			GridEntry[][] values = buildGridResult(gvdd);

			return new GridResult(values, outline, false, grid.getNumSlicers());

		} catch (EssException e) {
			throw new DataException(-22553, null, e);
		}
	}// executeTemplateQuery()

	/**
	 * Gets the names of the drill through reports the user is allowed to access for the cell fom which the drill
	 * through is being attempted.
	 */
	public String[] getDrillThroughReportNames(Grid grid) throws BadConnectionException, DataException {
		checkConnection();
		try {
			// Performs a retrieve of the grid and takes the linked objects of one cell; see
			// getLinkedObjects for which cell is used.
			IEssIterator linkedObjects = getLinkedObjects(grid);

			int objectCount = linkedObjects.getCount();

			// Names of every report of every drill-through linked object are collected in order,
			// duplicates included; with no such objects the result is an empty array.
			ArrayList reportNameList = new ArrayList();
			for (int i = 0; i < objectCount; i++) {
				IEssLinkedObject obj = (IEssLinkedObject) linkedObjects.getAt(i);
				if (obj.getType() == IEssLinkedObject.EEssLinkedObjectType.HIS_DRILL_THROUGH) {
					IEssDrillThrough dt = (IEssDrillThrough) obj;
					IEssIterator reportObjects = dt.getReports();
					for (int j = 0; j < reportObjects.getCount(); j++) {
						IEssDrillThroughReport report = (IEssDrillThroughReport) reportObjects.getAt(j);
						reportNameList.add(report.getName());
					}
				}
			}
			return (String[]) reportNameList.toArray(new String[reportNameList.size()]);
		} catch (Exception e) {
			throw new DataException(-22553, null, e);
		}
	}

	/**
	 * Gets the specified drill through report as a DrillThroughReport object.
	 */
	public Object getDrillThroughReport(String reportName, Grid grid) throws BadConnectionException, DataException {
		checkConnection();
		checkOutline();
		try {
			IEssIterator linkedObjects = getLinkedObjects(grid);
			int objectCount = linkedObjects.getCount();
			DrillThroughReport report = null;
			for (int i = 0; i < objectCount; i++) {
				IEssLinkedObject obj = (IEssLinkedObject) linkedObjects.getAt(i);
				if (obj.getType() == IEssLinkedObject.EEssLinkedObjectType.HIS_DRILL_THROUGH) {
					IEssDrillThrough dt = (IEssDrillThrough) obj;
					IEssIterator reportObjects = dt.getReports();
					for (int j = 0; j < reportObjects.getCount(); j++) {
						IEssDrillThroughReport drillThroughReport = (IEssDrillThroughReport) reportObjects.getAt(j);
						// Names match case-insensitively, and only the first matching report is
						// executed and returned; with no match the method returns null.
						if (drillThroughReport.getName().equalsIgnoreCase(reportName)) {
							drillThroughReport.execute();
							String[] columnNames = getColumnNames(drillThroughReport);
							String[] columnTypes = getColumnTypes(drillThroughReport);
							String[] data = getData(drillThroughReport);
							// The data array is flat, so its length is rows times columns; a
							// report of 3 rows and 4 columns passes 12.
							report = new DrillThroughReport(columnNames, columnTypes, data, data.length);
							return report;
						}
					}
				}
			}
		} catch (Exception e) {
			throw new DataException(-22553, null, e);
		}
		return null;

	}

	/**
	 * Flattens the report row by row: cell (i, j) lands at i * numCols + j, so with 4 columns row
	 * 1, column 2 is at index 6.
	 */
	private String[] getData(IEssDrillThroughReport report) throws EssException {
		int numCols = report.getCountColumns();
		int numRows = report.getCountRows();
		int k = 0;
		String data[] = new String[numCols * numRows];
		for (int i = 0; i < numRows; i++) {
			for (int j = 0; j < numCols; j++) {
				data[k] = report.getStringValue(i, j);
				k++;
			}
		}
		return data;
	}

	private String[] getColumnTypes(IEssDrillThroughReport report) throws EssException {
		int numCols = report.getCountColumns();
		String columnTypes[] = new String[numCols];
		for (int i = 0; i < numCols; i++) {
			// Each column is marked "true" when the report types it as a string and "false" for
			// every other data type.
			if (report.getColumnDataType(i).equals(IEssValueAny.EEssDataType.STRING))
				columnTypes[i] = "true";
			else
				columnTypes[i] = "false";
		}
		return columnTypes;
	}

	private String[] getColumnNames(IEssDrillThroughReport report) throws EssException {
		int numCols = report.getCountColumns();
		String columnNames[] = new String[numCols];
		for (int i = 0; i < numCols; i++) {
			columnNames[i] = report.getColumnName(i);
		}
		return columnNames;
	}

	private IEssIterator getLinkedObjects(Grid grid) throws EssException {
		// Fixed settings are used here regardless of IMDBOptions, and they overwrite whatever
		// setOptions applied for an earlier query on the same cube view.
		cubeView.setSuppressZero(false);
		cubeView.setSuppressMissing(false);
		cubeView.setRepeatMemberNames(true);
		cubeView.setAliasTable("Default");
		cubeView.setIndentStyle(IEssCubeView.EEssIndentStyle.NONE);
		cubeView.setHybridAnalysisEnabled(true);
		cubeView.updatePropertyValues();
		buildEssGridFromQuery(grid.getGrid());
		IEssOpRetrieve r = cubeView.createIEssOpRetrieve();
		cubeView.performOperation(r);
		IEssGridView gvdd = cubeView.getGridView();
		// The query grid is column-major, so its length is the column count; a 3-column grid reads
		// getCell(1, 2). The cast requires that cell to be a data cell.
		IEssDataCell dc = (IEssDataCell) gvdd.getCell(1, grid.getGrid().length - 1); // I want the last cell of the 2nd
																						// row.
		return dc.getLinkedObjects();
	}

	/**
	 * The query is [column][row] while the grid view takes (row, column); a 2-column, 3-row query
	 * gives setSize(3, 2) and query[1][2] is written to (2, 1). The query needs at least one
	 * column, because the row count is read from query[0].
	 */
	final private void buildEssGridFromQuery(GridEntry[][] query) throws EssException {
		IEssGridView gv = cubeView.getGridView();

		int rows = query[0].length;
		int cols = query.length;

		gv.setSize(rows, cols);
		// now set individual values from query for x,y points
		for (int ix = 0; ix < rows; ix++) {
			for (int iy = 0; iy < cols; iy++) {
				// Blank and missing entries are shared singletons, compared by identity, and are
				// left unwritten in the grid.
				if (query[iy][ix] == GridEntry.getBlank() || query[iy][ix] == GridEntry.getMissing()) {
				} else {
					// Types 1, 10, 18 and 19 are written as strings and type 3 as a double; any
					// other type leaves its cell unwritten.
					switch (query[iy][ix].getType()) {
					case 1:
						gv.setValue(ix, iy, query[iy][ix].getValue().toString());
						break;
					case 3:
						gv.setValue(ix, iy, ((Double) query[iy][ix].getValue()).doubleValue());
						break;
					case 10:
					case 18:
					case 19:
						gv.setValue(ix, iy, query[iy][ix].getValue().toString());
						break;
					}// switch()
				} // else
			} // for()
		} // for()
	}// buildEssGridFromQuery()

	/**
	 * Builds the outline from the dimensions, the DTS members and the member entries, and always
	 * closes the opened outline, ignoring close errors.
	 */
	public synchronized EssbaseOutline readOutline() throws BadConnectionException, DataException {
		checkConnection();

		IEssCubeOutline eo = null;

		try {
			IEssCube cube = server.getApplication(connectionParams.getApplication()).getCube(connectionParams.getDB());
			eo = cube.openOutline(true, false, false);

			String[] aliasTables = cube.getAliasTableNames();

			OutlineDimension[] dimensions = getOutlineDimensions(cube);

			// fill DTS Members
			OutlineEntry[] DTSMembers = null;

			boolean hasDtsDimension = false;
			for (int i = 0; i < dimensions.length; ++i) {
				// DTS members are read only when some dimension has dimension type 2; otherwise
				// DTSMembers stays null.
				if (dimensions[i].getDimType() == 2) {
					hasDtsDimension = true;
					break;
				}
			}
			if (hasDtsDimension) {
				DTSMembers = getDTSMembers(eo, aliasTables);
			} // if()

			// fill entries in outline
			OutlineEntry[] entries = null;
			if (!isEES7) {
				// without EES 7, a simple member selection query against all
				// dimensions is used.
				IEssMemberSelection ms = cube.openMemberSelection("All Members");
				// A single selection over all members is used when the extended API is absent.
				ms.executeQuery(null, 2, 0, null, null, null);
				entries = getOutlineEntries(ms, aliasTables);

			} else {
				// get the entries for the "Root member for dimension" and "All
				// members for dimension" for each
				// dimension.We will use EES7 capabilities for this.
				ArrayList entryList = new ArrayList();
				// The dimensions array and this iterator both come from getDimensions, and index i
				// is assumed to give the same dimension in both.
				IEssIterator dimensionsIter = cube.getDimensions();
				for (int i = 0; i < dimensions.length; ++i) {
					OutlineEntry[] dimensionEntries;
					IEssDimension dimension = (IEssDimension) dimensionsIter.getAt(i);

					// add the "Root member for dimension"
					String dimName = dimension.getName();
					String rootOfDimMemberName = "Root member for Dimension: " + dimName;
					IEssMemberSelection ms = cube.openMemberSelection(rootOfDimMemberName);
					// For each dimension, its root-member selection is added before its
					// all-members selection, so entries are grouped by dimension in outline order.
					ms.executeQuery(dimName, 11, 4, null, dimName, null);
					dimensionEntries = getOutlineEntries(ms, aliasTables);
					if (dimensionEntries != null) {
						for (int x = 0; x < dimensionEntries.length; ++x) {
							entryList.add(dimensionEntries[x]);
						}
					}

					// add the "All members for dimension"
					String allMembersName = "All Members for Dimension: " + dimName;
					ms = cube.openMemberSelection(allMembersName);
					ms.executeQuery(dimName, 2, 0, null, null, null);

					dimensionEntries = getOutlineEntries(ms, aliasTables);
					if (dimensionEntries != null) {
						for (int x = 0; x < dimensionEntries.length; ++x) {
							entryList.add(dimensionEntries[x]);
						}
					}
				} // for each dimension

				// If no selection returned members, entries stays null rather than being an empty
				// array.
				if (!entryList.isEmpty()) {
					entries = (OutlineEntry[]) entryList.toArray(new OutlineEntry[entryList.size()]);
				}

			} // if then else isEES7

			return new EssbaseOutline(dimensions, entries, DTSMembers, aliasTables);
		} catch (EssException e) {
			throw new DataException(-22553, null, e);
		} finally {
			if (eo != null) {
				try {
					// Close outline.
					eo.close();
				} catch (EssException ee) {
				}
			}
		}
	}// readOutline()

	private OutlineDimension[] getOutlineDimensions(IEssCube cube) throws EssException {
		IEssIterator iterator = cube.getDimensions();
		// Each dimension keeps its name and its tag as an int; readOutline checks that tag for the
		// DTS dimension.
		IEssBaseObject[] all = iterator.getAll();
		OutlineDimension[] ds = new OutlineDimension[all.length];
		for (int i = 0; i < all.length; i++) {
			IEssDimension dimension = (IEssDimension) all[i];
			ds[i] = new OutlineDimension(dimension.getName(), dimension.getTag().intValue());
		}
		return ds;
	}

	private OutlineEntry[] getDTSMembers(IEssCubeOutline eo, String[] alias) throws EssException {
		OutlineEntry[] ret = null;
		// One entry per enabled DTS member, with one alias per alias table in the order of the
		// alias argument, level -1 and no alias combinations.
		ret = new OutlineEntry[eo.getCountEnabledDTSMembers()];
		for (int i = 0; i < ret.length; ++i) {
			String localAliases[] = new String[alias.length];
			String dtsname = eo.getEnabledDTSMember(i);
			for (int a = 0; a < localAliases.length; ++a) {
				localAliases[a] = eo.getDTSMemberAlias(dtsname, alias[a]);
			}

			ret[i] = new OutlineEntry(dtsname, eo.getGenerationForEnabledDTSMember(i), -1, localAliases, null);
		} // for()
		return ret;
	}

	/**
	 * Uses the application handle kept by open and returns the outline's last update time, closing
	 * the outline afterwards.
	 */
	public Date getOutlineModTime() throws BadConnectionException, DataException {
		IEssCubeOutline eo = null;
		try {
			IEssCube cube = essApplication.getCube(connectionParams.getDB());
			eo = cube.openOutline();

			return eo.getUpdateTime();
		} catch (EssException e) {
			throw new DataException(-22553, null, e);
		} finally {
			if (eo != null) {
				try {
					// Close outline.
					eo.close();
				} catch (EssException ee) {
				}
			}
		}
	}// getOutlineModTime()

	/**
	 * Returns one entry per selected member in selection order, or an empty array when the
	 * selection has none.
	 */
	private OutlineEntry[] getOutlineEntries(IEssMemberSelection ms, String[] alias) throws EssException {
		IEssIterator iterator = ms.getMembers();
		IEssBaseObject[] members = iterator.getAll();
		int count = members.length;
		OutlineEntry[] entries = new OutlineEntry[count];
		for (int i = 0; i < count; ++i) {

			IEssMember member = (IEssMember) members[i];
			entries[i] = createOutlineEntry(member, alias);
		} // for()
		return entries;
	}// getOutlineEntries()

	private OutlineEntry createOutlineEntry(IEssMember member, String[] alias) throws EssException {
		// Stays null when the member has no non-empty alias in any table; otherwise it has one
		// slot per alias table, null where that table has no alias.
		String[] localAliases = null;

		HashSet combos = null;
		for (int a = 0; a < alias.length; a++) {
			String aliasName = member.getAlias(alias[a]);
			String[] aliasCombinations = null;
			// Any failure reading alias combinations is ignored and treated as having none.
			try {
				aliasCombinations = member.getAliasCombinations(alias[a]);
			} catch (Exception e) {

			}
			if (aliasCombinations != null && aliasCombinations.length != 0) {
				if (combos == null) {
					combos = new HashSet();
				}
				// Combinations come as a flat list of pairs and only the first item of each pair
				// is kept; ["a","x","b","y"] adds "a" and "b", and an odd trailing item is
				// dropped.
				int n = aliasCombinations.length / 2;
				for (int i = 0; i < n; i++) {
					combos.add(aliasCombinations[i * 2]);
				}
			}

			if (aliasName == null || aliasName.length() == 0) {

				continue;
			}
			if (localAliases == null) {
				localAliases = new String[alias.length];
			}
			localAliases[a] = aliasName;
		}
		// A share option of 3 produces a SharedOutlineEntry; every other share option produces a
		// plain OutlineEntry.
		if ((member).getShareOption().intValue() == 3) {
			return new SharedOutlineEntry(member.getName(), member.getGenerationNumber(), member.getLevelNumber(), localAliases, combos);
		} else
			return new OutlineEntry(member.getName(), member.getGenerationNumber(), member.getLevelNumber(), localAliases, combos);

	}// createOutlineEntry()

	// Begin Commands
	public void lockDataSet(ISchema schema) throws BadConnectionException, DataException {
		checkConnection();
		// The schema becomes a grid without values, and it is retrieved before the lock so the
		// lock applies to that same grid.
		Grid g = Grid.schemaToGrid(schema, getOutline(), null, false, true);
		try {
			buildEssGridFromQuery(g.getGrid());
			cubeView.performOperation(cubeView.createIEssOpRetrieve());
			cubeView.performOperation(cubeView.createIEssOpLock());
		} catch (EssException ee) {
			throw new DataException(-22553, null, ee);
		}
	}// lockDataSet()

	public void commitData(ISchema schema, Object[] values) throws BadConnectionException, DataException {
		// The same schema conversion as lockDataSet, but with the values to write, which the
		// update operation then sends.
		Grid g = Grid.schemaToGrid(schema, getOutline(), values, false, true);
		try {
			buildEssGridFromQuery(g.getGrid());
			cubeView.performOperation(cubeView.createIEssOpUpdate());
		} catch (EssException ee) {
			throw new DataException(-22553, null, ee);
		}
	}// commitData()

	public void unlockAll() throws BadConnectionException, DataException {
		checkConnection();
		try {
			IEssOpUnlock unlock = cubeView.createIEssOpUnlock();
			cubeView.performOperation(unlock);
		} catch (EssException e) {
			throw new DataException(-22553, null, e);
		}
	}// unlockAll()

	public void executeDBCalcCommand(String command) throws BadConnectionException, DataException {
		checkConnection();
		try {
			IEssCube cube = server.getApplication(connectionParams.getApplication()).getCube(connectionParams.getDB());
			// Runs the command text as a calculation on this connection's application and
			// database.
			cube.calculate(command, false);
		} catch (EssException e) {
			throw new DataException(-22553, null, e);
		}
	}// executeDBCalcCommand()

	public void executeNamedDBCalcScript(String scriptName, String application, String database) throws BadConnectionException, DataException {
		checkConnection();
		try {
			// The script runs on whichever application and database are named, through this
			// connection's server.
			IEssCube cube = server.getApplication(application).getCube(database);
			cube.calculate(false, scriptName);
		} catch (EssException e) {
			throw new DataException(-22553, null, e);
		}
	}// executeNamedDBCalcScript()

	public void getNamedDBCalcScriptContents(String scriptName, String application, String database, String pathname) throws BadConnectionException, DataException {
		try {
			IEssCube cube = server.getApplication(application).getCube(database);
			// Copies the named script from the server to the local path name; the numeric object
			// type is passed as it stands.
			cube.copyOlapFileObjectFromServer(2, scriptName, pathname, false);
		} catch (EssException e) {
			throw new DataException(-22553, null, e);
		}
	}// getNamedDBCalcScriptContents()

	public String getDBVersion() throws BadConnectionException {
		try {
			return server.getOlapServerVersion();
		} catch (EssException e) {
			throw new BadConnectionException(e);
		}
	}

	/**
	 * getApplications() without connecting to a cube.
	 */
	public static String[] getApplications(String server, int port, String domainName, String olapServerName, String username, String password,
			String credential) throws BadConnectionException {
		IEssbase ees = null;
		IEssOlapServer ess = null;
		try {
			ees = IEssbase.Home.create("7.1.3");

			IEssDomain dom = signOn(ees, username, password, credential, domainName, server, port);

			IEssIterator applicationsIter = null;
			if (olapServerName == null) {
				applicationsIter = dom.getApplications();
			} else {
				ess = dom.getOlapServer(olapServerName);
				ess.connect();
				applicationsIter = ess.getApplications();
			}

			String[] ret = new String[applicationsIter.getCount()];
			for (int i = 0; i < ret.length; i++) {
				IEssOlapApplication application = (IEssOlapApplication) applicationsIter.getAt(i);
				ret[i] = application.getName();
			}
			return ret;
		} catch (EssException e) {
			throw new BadConnectionException(e);
		} finally {
			// Disconnect and sign-off errors are ignored so that cleanup never replaces the result
			// or the original exception.
			try {
				if (ess != null && ess.isConnected()) {
					ess.disconnect();
				}
			} catch (EssException e) {
			}

			try {
				if (ees.isSignedOn()) {
					ees.signOff();
				}
			} catch (EssException e) {
			}
		} // finally
	}// getApplications()

	/**
	 * Opens its own session like getApplications and returns the names of every cube in the given
	 * application; the OLAP server name is required here.
	 */
	public static String[] getDatabases(String server, int port, String domainName, String olapServerName, String username, String password,
			String credential, String application) throws BadConnectionException {
		IEssbase ees = null;
		IEssOlapServer ess = null;
		try {
			ees = IEssbase.Home.create("7.1.3");
			IEssDomain dom = signOn(ees, username, password, credential, domainName, server, port);
			ess = dom.getOlapServer(olapServerName);
			ess.connect();

			IEssIterator iter = ess.getApplication(application).getCubes();

			String[] ret = new String[iter.getCount()];
			for (int i = 0; i < ret.length; i++) {
				IEssCube cube = (IEssCube) iter.getAt(i);
				ret[i] = cube.getName();
			}
			return ret;
		} catch (EssException e) {
			throw new BadConnectionException(e);
		} finally {
			try {
				if (ess != null && ess.isConnected()) {
					ess.disconnect();
				}
			} catch (EssException e) {
			}

			try {
				if (ees.isSignedOn()) {
					ees.signOff();
				}
			} catch (EssException e) {
			}
		} // finally
	}// getDatabases()
}// class JavaAPIConnection
