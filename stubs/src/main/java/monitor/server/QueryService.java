// Stand-in for the monitor server's query service: runs the common.api queries on the monitor database through JDBC.
package monitor.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.ibm.wbimonitor.common.api.AbstractQuery;
import com.ibm.wbimonitor.common.api.Column;
import com.ibm.wbimonitor.common.api.DeleteQuery;
import com.ibm.wbimonitor.common.api.InsertQuery;
import com.ibm.wbimonitor.common.api.Query;
import com.ibm.wbimonitor.common.api.RecordSet;
import com.ibm.wbimonitor.common.api.UpdateQuery;

/**
 * The object of a query names a table, its columns name columns (a Field's ~name~ stands for the
 * column name), and its condition is SQL whose '?' take the query's parameters in order. An update
 * takes its new column values as parameters 0 to n-1 and the condition's after them. Primary key
 * values, where given, select (or, for an insert, fill) the table's primary key columns.
 */
public class QueryService
{
	private final String url;

	public QueryService(String url)
	{
		this.url = url;
	}

	public Connection getConnection() throws SQLException
	{
		return DriverManager.getConnection(url);
	}

	/** Runs a query and returns its rows, with the query's columns. */
	public RecordSet select(Query query) throws SQLException
	{
		StringBuffer sql = new StringBuffer(query.isDistinct() ? "SELECT DISTINCT " : "SELECT ");
		sql.append(list(query.getColumns(), "")).append(" FROM ").append(query.getObject());
		Connection con = getConnection();
		try
		{
			List keys = where(con, query, sql);
			if (query.getGroupByColumnCount() > 0)
			{
				Column[] group = new Column[query.getGroupByColumnCount()];
				for (int i = 0; i < group.length; i++)
					group[i] = query.getGroupByColumn(i);
				sql.append(" GROUP BY ").append(list(group, ""));
			}
			for (int i = 0; i < query.getSortByColumnCount(); i++)
				sql.append(i == 0 ? " ORDER BY " : ", ").append(name(query.getSortByColumn(i)))
						.append(query.isAscendingColumn(i) ? " ASC" : " DESC");
			PreparedStatement ps = prepare(con, sql.toString(), query, query.getParametersCount(), keys);
			ResultSet rs = ps.executeQuery();
			RecordSet records = new RecordSet(query.getColumns(), 100);
			for (int row = 0; rs.next(); row++)
				for (int col = 0; col < query.getColumnCount(); col++)
					read(rs, col, records, row);
			return records;
		}
		finally
		{
			con.close();
		}
	}

	/** Runs an insert, update or delete and returns the number of rows it changed. */
	public int execute(AbstractQuery query) throws SQLException
	{
		Connection con = getConnection();
		try
		{
			StringBuffer sql = new StringBuffer();
			List keys = new ArrayList();
			int params = query.getParametersCount();
			if (query instanceof InsertQuery)
			{
				String marks = "?";
				for (int i = 1; i < query.getColumnCount(); i++)
					marks += ", ?";
				String columns = list(query.getColumns(), "");
				if (query.getPrimaryKeyValues() != null)
				{
					String[] key = primaryKey(con, query.getObject());
					for (int i = 0; i < key.length; i++)
					{
						columns += ", " + key[i];
						marks += ", ?";
						keys.add(query.getPrimaryKeyValues()[i]);
					}
				}
				sql.append("INSERT INTO ").append(query.getObject()).append(" (").append(columns).append(") VALUES (").append(marks)
						.append(")");
				params = query.getColumnCount();
			}
			else if (query instanceof UpdateQuery)
			{
				sql.append("UPDATE ").append(query.getObject()).append(" SET ").append(list(query.getColumns(), " = ?"));
				keys = where(con, query, sql);
			}
			else if (query instanceof DeleteQuery)
			{
				sql.append("DELETE FROM ").append(query.getObject());
				keys = where(con, query, sql);
			}
			else
				throw new IllegalArgumentException("Not an insert, update or delete: " + query);
			return prepare(con, sql.toString(), query, params, keys).executeUpdate();
		}
		finally
		{
			con.close();
		}
	}

	/** Appends the condition and the primary key columns, and returns the key values to bind after the parameters. */
	private List where(Connection con, AbstractQuery query, StringBuffer sql) throws SQLException
	{
		List keys = new ArrayList();
		String condition = query.getCondition() == null ? null : "(" + name(query.getCondition()) + ")";
		if (query.getPrimaryKeyValues() != null)
		{
			String[] key = primaryKey(con, query.getObject());
			for (int i = 0; i < key.length; i++)
			{
				condition = (condition == null ? "" : condition + " AND ") + key[i] + " = ?";
				keys.add(query.getPrimaryKeyValues()[i]);
			}
		}
		if (condition != null)
			sql.append(" WHERE ").append(condition);
		return keys;
	}

	private static String[] primaryKey(Connection con, String table) throws SQLException
	{
		Map names = new TreeMap();
		ResultSet rs = con.getMetaData().getPrimaryKeys(null, null, table.toUpperCase());
		while (rs.next())
			names.put(Short.valueOf(rs.getShort("KEY_SEQ")), rs.getString("COLUMN_NAME"));
		rs.close();
		return (String[]) names.values().toArray(new String[names.size()]);
	}

	private static String list(Column[] columns, String suffix)
	{
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < columns.length; i++)
			list.append(i == 0 ? "" : ", ").append(name(columns[i])).append(suffix);
		return list.toString();
	}

	/** A Field stands in SQL text as ~name~; the database knows it by its name. */
	private static String name(Object text)
	{
		return text.toString().replaceAll("~(\\w+)~", "$1");
	}

	private static PreparedStatement prepare(Connection con, String sql, AbstractQuery query, int params, List keys) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < params; i++)
			ps.setObject(i + 1, query.isSet(i) ? parameter(query, i) : null);
		for (int i = 0; i < keys.size(); i++)
			ps.setObject(params + i + 1, keys.get(i));
		return ps;
	}

	/** A query parameter as the JDBC value of its type. */
	private static Object parameter(AbstractQuery query, int i)
	{
		switch (query.getType(i))
		{
			case 1: return query.getString(i);
			case 2: return Boolean.valueOf(query.getBoolean(i));
			case 3: return Byte.valueOf(query.getByte(i));
			case 4: return Short.valueOf(query.getShort(i));
			case 5: return Integer.valueOf(query.getInt(i));
			case 6: return Long.valueOf(query.getLong(i));
			case 7: return Float.valueOf(query.getFloat(i));
			case 8: return Double.valueOf(query.getDouble(i));
			case 9: return new java.sql.Date(query.getDate(i));
			case 10: return new java.sql.Time(query.getTime(i));
			case 11: return new java.sql.Timestamp(query.getDateTime(i));
			case 12: return Long.valueOf(query.getDuration(i));
			case 13: return Double.valueOf(query.getCost(i));
			case 14: return query.getKey(i);
			case 15: return query.getBinary(i);
			case 16: return query.getBlob(i);
			case 17: return query.getTimestamp(i);
			case 18: return query.getClob(i);
			case 20: return Long.valueOf(query.getSequence(i));
			default: throw new IllegalArgumentException("Invalid type " + query.getType(i));
		}
	}

	/** Copies one column of the current row into the record set, in the column's type. */
	private static void read(ResultSet rs, int col, RecordSet records, int row) throws SQLException
	{
		int c = col + 1;
		Object value;
		switch (records.getColType(col))
		{
			case 2: value = Boolean.valueOf(rs.getBoolean(c)); break;
			case 3: value = Byte.valueOf(rs.getByte(c)); break;
			case 4: value = Short.valueOf(rs.getShort(c)); break;
			case 5: value = Integer.valueOf(rs.getInt(c)); break;
			case 6: case 12: case 20: value = Long.valueOf(rs.getLong(c)); break;
			case 7: value = Float.valueOf(rs.getFloat(c)); break;
			case 8: case 13: value = Double.valueOf(rs.getDouble(c)); break;
			case 9: case 10: case 11: case 17:
				java.sql.Timestamp time = rs.getTimestamp(c);
				value = time == null ? null : Long.valueOf(time.getTime());
				break;
			case 15: case 16: value = rs.getBytes(c); break;
			default: value = rs.getString(c); break;
		}
		if (rs.wasNull())
			records.setValue(row, col, (Object) null);
		else if (records.getColType(col) == 17)
			records.setTimestamp(row, col, ((Long) value).longValue());
		else
			records.setValue(row, col, value);
	}
}
