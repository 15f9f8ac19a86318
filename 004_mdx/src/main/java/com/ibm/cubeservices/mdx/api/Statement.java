package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

import java.io.InputStream;

public class Statement extends JadeObject implements IStatement {

	/**
	 * Shared by all statements; getNewID is a synchronized instance method, so two statements can
	 * still race on this counter.
	 */
	private static int stmtIDGenerator = 0;

	CubeServerClient con = null;

	private IResultSet rs = null;

	private String stmtID;

	private boolean isClosed;

	/**
	 * Constructor of the Statement.
	 */
	public Statement(CubeServerClient con) {
		super(con);
		this.con = con;

		stmtID = getNewID();
		// The connection registers the statement here; close removes it again.
		con.addStatement(this);
		isClosed = false;
	}

	private synchronized String getNewID() {
		stmtIDGenerator++;
		return "STMT" + stmtIDGenerator;
	}

	/**
	 * Executes this statement.
	 */
	public IResultSet execute(String query, String locale)
			throws MDXException {
		assertIfClosed();
		return null;
	}

	/**
	 * Executes this statement.
	 */
	public IResultSet execute(InputStream inStream, String requestID)
			throws MDXException {
		// This overload applies the same closed and open result set checks as the other execute.
		assertIfClosed();
		assertNoOpenResultSet();

		rs = con.execute(inStream, requestID);
		return rs;
	}

	public IResultSet execute(String query, String requestID, String locale)
			throws MDXException {
		assertIfClosed();
		assertNoOpenResultSet();

		rs = con.execute(query, requestID);

		return rs;
	}

	
	public IResultSet execute(String query) throws MDXException {
		return execute(query, null, null);
	}
	
	public ITuple[] prepare(String query) throws MDXException {
		assertIfClosed();
		assertNoOpenResultSet();

		return con.prepare(query);
	}

	private void assertNoOpenResultSet() throws MDXException {
		try {
			// A result set that is still open blocks a new query; one that throws ClosedResultSet
			// counts as closed.
			if (rs != null && !rs.isClosed())
				throw new MDXException.StatementResultSetIsOpen(stmtID);
		} catch (MDXException.ClosedResultSet crse) {
			// OK to ignore this exception, just move along
		}
	}

	public IResultSet execute() throws MDXException {
		assertIfClosed();
		return null;
	}

	public void cancel() throws MDXException {
		assertIfClosed();
	}

	/**
	 * Close the current Statement object and the ResultSet currently
	 * associated with it.
	 */
	public void close() throws MDXException {
		// Closing twice throws ClosedStatement.
		assertIfClosed();
		if (rs != null)
			rs.close();
		rs = null;
		con.removeStatement(this);
		isClosed = true;
	}

	public void setResultMaxLimit(int rows, int columns) throws MDXException {
		assertIfClosed();
	}

	/**
	 * Return the <code>ResultSet</code> object associated with this
	 * statement.
	 * 
	 * @return the <code>ResultSet</code>
	 */
	public IResultSet getResultSet() throws MDXException {
		assertIfClosed();
		return rs;
	}

	// Checks if this statement is closed or not
	private void assertIfClosed() throws MDXException {
		if (isClosed) {
			throw new MDXException.ClosedStatement(stmtID);
		}
	}
}
