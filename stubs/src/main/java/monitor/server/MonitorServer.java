// Stand-in for the monitor server: opens the monitor database of the dashboards and offers its query service to them.
package monitor.server;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;

import org.h2.jdbcx.JdbcDataSource;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Context parameters: monitor.database.url, the JDBC URL of the database, and
 * monitor.database.script, the web app file of SQL statements (separated by ';') that makes its
 * tables and rows where the database has no tables yet. The query service is left in the context
 * attribute {@link #QUERY_SERVICE}. Where the container has a naming service, the database is also
 * bound there as the monitor's data source {@link #DATA_SOURCE}, as the monitor's application
 * server offers it.
 */
public class MonitorServer implements ServletContextListener
{
	public static final String QUERY_SERVICE = "monitor.server.QueryService";

	public static final String DATA_SOURCE = "jdbc/wbm/MonitorDatabase";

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
		bindDataSource(context, context.getInitParameter("monitor.database.url"));
	}

	private static void bindDataSource(ServletContext context, String url)
	{
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL(url);
		try
		{
			Context naming = new InitialContext();
			String[] names = DATA_SOURCE.split("/");
			String path = "";
			for (int i = 0; i < names.length - 1; i++)
			{
				path += (i > 0 ? "/" : "") + names[i];
				try
				{
					naming.createSubcontext(path);
				}
				catch (NameAlreadyBoundException e)
				{
				}
			}
			naming.rebind(DATA_SOURCE, dataSource);
		}
		catch (NamingException e)
		{
			context.log("No naming service to bind the data source " + DATA_SOURCE + " in: " + e);
		}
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
