package com.zalnenex.util;

import com.zalnenex.blox.data.rdb.JDBCConnection;
import com.zalnenex.util.DataException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The database metadata of a relational data source, as the cube dialogs use it: its catalogs,
 * schemas, tables and columns, and its rules for writing table and column names in SQL. The
 * naming rules, catalogs and schemas are read once, when the helper is made; tables and columns
 * are read when asked for.
 */
public class JDBCMetadataHelper {

	private final String dataSourceName;

	private String quoteString;
	private String extraNameCharacters;
	private String catalogSeparator;
	private boolean catalogAtStart;
	private boolean storesUpperCase;
	private boolean storesLowerCase;
	private String defaultCatalog;
	private String[] catalogs;
	private String[] schemas;

	/**
	 * Reads the naming rules, catalogs and schemas of the named data source.
	 */
	public JDBCMetadataHelper(String dataSourceName) throws SQLException, DataException {
		this.dataSourceName = dataSourceName;
		JDBCConnection jdbc = connect();
		Connection connection = jdbc.createConnection();
		// All the values below come from this one connection, which is closed even if a read
		// throws; later calls use only the stored values.
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			quoteString = metaData.getIdentifierQuoteString();
			extraNameCharacters = metaData.getExtraNameCharacters();
			catalogSeparator = metaData.getCatalogSeparator();
			catalogAtStart = metaData.isCatalogAtStart();
			storesUpperCase = metaData.storesUpperCaseIdentifiers();
			storesLowerCase = metaData.storesLowerCaseIdentifiers();
			// Taken from the connection, not the metadata; a table in this catalog is named
			// without its catalog.
			defaultCatalog = connection.getCatalog();
			catalogs = readNames(metaData.getCatalogs(), "TABLE_CAT");
			schemas = readNames(metaData.getSchemas(), "TABLE_SCHEM");
		}
		finally {
			jdbc.closeConnection();
		}
	}

	/**
	 * Closes the result set even when a read fails. No rows give an empty array, so hasCatalogs
	 * and hasSchemas return false.
	 */
	private static String[] readNames(ResultSet rs, String column) throws SQLException {
		List names = new ArrayList();
		try {
			while (rs.next()) {
				names.add(rs.getString(column));
			}
		}
		finally {
			rs.close();
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	/**
	 * The characters, beyond letters, digits and '_', that an unquoted name may hold.
	 */
	public String getUnquotedIdentifierExtraChars() {
		return extraNameCharacters;
	}

	public boolean hasCatalogs() {
		return catalogs.length > 0;
	}

	public String[] getCatalogs() {
		return catalogs;
	}

	/**
	 * The catalog that the data source's connections start in.
	 */
	public String getDefaultCatalog() {
		return defaultCatalog;
	}

	public boolean hasSchemas() {
		return schemas.length > 0;
	}

	public String[] getSchemas() {
		return schemas;
	}

	/**
	 * The tables and views of a catalog and schema (either may be null for all).
	 */
	public String[] getTables(String catalog, String schema) throws SQLException, DataException {
		JDBCConnection jdbc = connect();
		try {
			// Each call opens its own connection and closes it in finally; a null name pattern
			// matches every table.
			return readNames(jdbc.createConnection().getMetaData().getTables(catalog, schema, null,
					new String[] { "TABLE", "VIEW" }), "TABLE_NAME");
		}
		finally {
			jdbc.closeConnection();
		}
	}

	/**
	 * The columns of a table, in their order in the table.
	 */
	public String[] getColumnNames(String catalog, String schema, String table) throws SQLException, DataException {
		JDBCConnection jdbc = connect();
		try {
			// The null column pattern asks for every column of the table.
			return readNames(jdbc.createConnection().getMetaData().getColumns(catalog, schema, table, null), "COLUMN_NAME");
		}
		finally {
			jdbc.closeConnection();
		}
	}

	private JDBCConnection connect() {
		JDBCConnection jdbc = new JDBCConnection();
		jdbc.setDataSourceName(dataSourceName);
		return jdbc;
	}

	/**
	 * The name of a table as SQL takes it: its schema and catalog in front (the default catalog is
	 * left out), each part quoted where it needs to be.
	 */
	public String getFullyQualifiedTableName(String catalog, String schema, String table) {
		// Example with no quoting needed, separator "." and catalog at start: catalog "shop",
		// schema "dbo" and table "orders" give shop.dbo.orders.
		StringBuffer name = new StringBuffer();
		if (schema != null && schema.length() > 0) {
			name.append(quote(schema)).append('.');
		}
		name.append(quote(table));
		if (catalog != null && catalog.length() > 0 && !catalog.equals(defaultCatalog)) {
			if (catalogAtStart) {
				// Both inserts go to position 0, so the separator goes in first and the catalog
				// then lands in front of it.
				name.insert(0, catalogSeparator).insert(0, quote(catalog));
			}
			else {
				name.append(catalogSeparator).append(quote(catalog));
			}
		}
		return name.toString();
	}

	/**
	 * Quotes a name that SQL would otherwise not read as it is written: one with other characters
	 * than letters, digits, '_' and the data source's extra characters, or with letters in the
	 * case that the database folds unquoted names away from.
	 */
	public String quote(String name) {
		// Null names and names that need no quoting come back unchanged, as does every name when
		// the quote string is blank, which JDBC uses to say quoting is not supported.
		if (name == null || !needsQuoting(name) || quoteString == null || quoteString.trim().length() == 0) {
			return name;
		}
		StringBuffer quoted = new StringBuffer(quoteString);
		int from = 0;
		// A quote inside the name is doubled: with quote " the name a"b becomes "a""b".
		for (int i; (i = name.indexOf(quoteString, from)) >= 0; from = i + quoteString.length()) {
			quoted.append(name.substring(from, i)).append(quoteString).append(quoteString);
		}
		return quoted.append(name.substring(from)).append(quoteString).toString();
	}

	private boolean needsQuoting(String name) {
		// An empty name, or one that starts with a digit, is always quoted.
		if (name.length() == 0 || Character.isDigit(name.charAt(0))) {
			return true;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && extraNameCharacters.indexOf(c) < 0) {
				return true;
			}
		}
		// Where the database stores unquoted names in upper case, Sales is quoted so that it keeps
		// its case.
		return (storesUpperCase && !name.equals(name.toUpperCase())) || (storesLowerCase && !name.equals(name.toLowerCase()));
	}

	/**
	 * The names as they are shown: each part (null where absent) with its quotes taken off.
	 */
	public String[] getDisplayNames(String[] names) {
		String[] display = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			display[i] = unquote(names[i]);
		}
		return display;
	}

	private String unquote(String name) {
		if (name == null || quoteString == null || quoteString.trim().length() == 0) {
			return name;
		}
		// Only a name wrapped in the quote string at both ends is unquoted, and doubled quotes
		// inside collapse, so "a""b" gives a"b. Other names come back only trimmed.
		name = name.trim();
		int q = quoteString.length();
		if (name.length() >= 2 * q && name.startsWith(quoteString) && name.endsWith(quoteString)) {
			String inner = name.substring(q, name.length() - q);
			StringBuffer plain = new StringBuffer();
			int from = 0;
			for (int i; (i = inner.indexOf(quoteString + quoteString, from)) >= 0; from = i + 2 * q) {
				plain.append(inner.substring(from, i)).append(quoteString);
			}
			return plain.append(inner.substring(from)).toString();
		}
		return name;
	}
}
