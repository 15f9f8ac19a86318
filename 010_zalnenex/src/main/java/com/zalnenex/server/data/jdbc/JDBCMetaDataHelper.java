package com.zalnenex.server.data.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Caches the driver's naming rules when the object is built, so later name building makes no
 * further metadata calls.
 */
public class JDBCMetaDataHelper {
	private DatabaseMetaData metaData;
	private String identifierQuoteString;
	private String extraNameCharacters;
	private String catalogSeparator;
	private boolean isCatalogAtStart;

	protected JDBCMetaDataHelper(Connection connection) throws SQLException {
		this.metaData = connection.getMetaData();
		this.identifierQuoteString = metaData.getIdentifierQuoteString();
		this.extraNameCharacters = metaData.getExtraNameCharacters();
		this.catalogSeparator = metaData.getCatalogSeparator();
		this.isCatalogAtStart = metaData.isCatalogAtStart();
	}

	/**
	 * With schema "s", table "t", catalog "c" and separator ".": "c.s.t" when the catalog comes
	 * first, "s.t.c" otherwise. If quoting is needed, the quote string wraps the whole result,
	 * e.g. "c.s.my t" in quotes, not each part.
	 */
	protected String getFullyQualifiedTableName(String catalog, String schema, String table)
			throws SQLException {
		StringBuffer buf = new StringBuffer();
		buf.append(schema).append('.').append(table);
		if (catalog != null && catalog.length() != 0) {
			if (isCatalogAtStart) {
				buf.insert(0, catalogSeparator).insert(0, catalog);
			} else {
				buf.append(catalogSeparator).append(catalog);
			}
		}
		// A quote string of " " means the driver does not support quoting
		if (!" ".equals(identifierQuoteString) &&
				(needsQuoting(table) || needsQuoting(catalog) || needsQuoting(schema))) {
			buf.insert(0, identifierQuoteString);
			buf.append(identifierQuoteString);
		}
		return buf.toString();
	}

	/**
	 * A null name never needs quoting, so a missing catalog or schema cannot trigger quotes.
	 */
	private boolean needsQuoting(String name) {
		boolean retval = false;
		char c;
		if (name == null) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			c = name.charAt(i);
			// Letters, digits, '_' and the driver's extra name characters are plain; anything
			// else, such as a space or '-', forces quoting.
			if (!Character.isLetterOrDigit(c) && c != '_' && !isExtraNameCharacter(c)) {
				retval = true;
				break;
			}
		}
		return retval;
	}

	private boolean isExtraNameCharacter(char c) {
		return extraNameCharacters.indexOf(c) >= 0;
	}
}
