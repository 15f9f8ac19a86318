// Stand-in for the monitor server: opens the monitor database of the dashboards and offers its query service to them.
package monitor.server;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Context parameters: monitor.database.url, the JDBC URL of the database, and
 * monitor.database.script, the web app file of SQL statements (separated by ';') that makes its
 * tables and rows where the database has no tables yet. The query service is left in the context
 * attribute {@link #QUERY_SERVICE}.
 */
public class MonitorServer implements ServletContextListener
{
	public static final String QUERY_SERVICE = "monitor.server.QueryService";

	public void contextInitialized(ServletContextEvent event)
	{
		ServletContext context = event.getServletContext();
		QueryService service = new QueryService(context.getInitParameter("monitor.database.url"));
		try
		{
			Connection con = service.getConnection();
			try
			{
				ResultSet tables = con.getMetaData().getTables(null, "PUBLIC", "%", null);
				if (!tables.next())
					runScript(con, context.getResourceAsStream(context.getInitParameter("monitor.database.script")));
			}
			finally
			{
				con.close();
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("The monitor database did not open: " + e, e);
		}
		context.setAttribute(QUERY_SERVICE, service);
	}

	public void contextDestroyed(ServletContextEvent event)
	{
	}

	private static void runScript(Connection con, InputStream script) throws SQLException, IOException
	{
		Scanner statements = new Scanner(script, "UTF-8").useDelimiter(";");
		Statement st = con.createStatement();
		while (statements.hasNext())
		{
			String sql = statements.next().trim();
			if (sql.length() > 0)
				st.execute(sql);
		}
		st.close();
		script.close();
	}
}
