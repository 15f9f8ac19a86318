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
	 * first, "s.t.c" otherwise; a missing schema is left out ("c.t"). The quote string wraps each
	 * part that needs quoting, e.g. c.s."my t".
	 */
	protected String getFullyQualifiedTableName(String catalog, String schema, String table)
			throws SQLException {
		// A quote string of " " means the driver does not support quoting
		String quote = " ".equals(identifierQuoteString) ? "" : identifierQuoteString;
		StringBuffer buf = new StringBuffer();
		if (schema != null && schema.length() != 0) {
			buf.append(needsQuoting(schema) ? quote + schema + quote : schema).append('.');
		}
		buf.append(needsQuoting(table) ? quote + table + quote : table);
		if (catalog != null && catalog.length() != 0) {
			String part = needsQuoting(catalog) ? quote + catalog + quote : catalog;
			if (isCatalogAtStart) {
				buf.insert(0, catalogSeparator).insert(0, part);
			} else {
				buf.append(catalogSeparator).append(part);
			}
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
