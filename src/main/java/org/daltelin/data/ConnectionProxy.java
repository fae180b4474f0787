package org.daltelin.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.daltelin.util.MyTimer;

/**
 * This class is responsible for maintaining connections to the database. It is "middle man" between
 * the Database Util and the Java Database Connectivity (JDBC) implementation to the Mysql database.
 * DatabaseUtil will call getConnection() and closeConnection(). Each opened connection is kept,
 * by database name, so that it can be closed later.
 * <P>
 * The database server is read from the "database.server" system property.
 * A connection to the database can go stale, so refreshConnection() closes the old one and
 * opens a new one.
 */
public class ConnectionProxy {

	/**
	 * Read once when the class loads, so the "database.server" property must be set before this
	 * class is first used; the database name is appended after a slash.
	 */
	private static final String URL = System.getProperty("database.server");

	private static final String USERNAME = "pathfinder";
	private static final String PASSWORD = "<db-password>";
	private static ConnectionProxy proxy;
	private Map connections;
	private MyTimer timer = new MyTimer();

	/**
	 * Gets an instance of a ConnectionProxy from the system. Always a reference to the same
	 * instance
	 */
	public static ConnectionProxy getInstance() throws DatabaseException {
		// Not synchronized, so two threads calling this at the same time could each create a
		// proxy.
		if (proxy == null)
			proxy = new ConnectionProxy();

		return proxy;
	}

	private ConnectionProxy() throws DatabaseException {
		try {
			Class.forName("com.mysql.jdbc.Driver").newInstance();
		} catch (Exception e) {
			throw new DatabaseException(DatabaseMessage.NO_JDBC_DRIVER, e);
		}

		connections = new HashMap();
		timer = new MyTimer();
	}

	/**
	 * Opens a new connection to a database and keeps it so that it can be closed later
	 */
	public Connection getConnection(String dbName) throws DatabaseException {

		timer.start();
		Connection connection = null;

		try {
			connection = DriverManager.getConnection(URL + "/" + dbName, USERNAME, PASSWORD);
			// Only the latest connection per database name is kept; an earlier one opened under
			// the same name is no longer tracked and is not closed by closeAllConnections().
			connections.put(dbName, connection);

		} catch (SQLException sqle) {
			throw new DatabaseException(DatabaseMessage.NO_CONNECTION, sqle);
		}

		timer.stop();
		if (DBUtil.LOG_DATABASE_ACTIONS)
			System.err.println(dbName + "\t" + timer.report() + "\tgetConnection");

		return connection;
	}

	public Connection refreshConnection(String dbName) throws DatabaseException {
		timer.start();
		Connection connection = null;

		try {
			// The old connection is closed before the new one is opened; if closing fails, no new
			// connection is made.
			closeConnection(dbName);

			connection = DriverManager.getConnection(URL + "/" + dbName, USERNAME, PASSWORD);
			connections.put(dbName, connection);
		} catch (SQLException sqle) {
			throw new DatabaseException(DatabaseMessage.NO_CONNECTION, sqle);
		}

		timer.stop();
		if (DBUtil.LOG_DATABASE_ACTIONS)
			System.err.println(dbName + "\t" + timer.report() + "\trefreshConnection");

		return connection;
	}

	/***
	 * Closes the connection to all databases
	 * 
	 */
	public void closeAllConnections() {
		// The first connection that fails to close stops the loop, leaving the rest open, and the
		// map is never cleared.
		try {
			Iterator iter = connections.values().iterator();

			while (iter.hasNext())
				((Connection) iter.next()).close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();

		}
	}

	/**
	 * Closes the connection to the database
	 * 
	 * @param dbName
	 *            Name of database to close 
	 */ 
	public void closeConnection(String dbName) throws DatabaseException {
		Connection connection = null;

		try {
			connection = (Connection) connections.get(dbName);

			if (connection != null) {
				connection.close();
				connections.remove(dbName);
			}

		} catch (SQLException sqle) {
			throw new DatabaseException(DatabaseMessage.NO_CONNECTION, sqle);
		}
	}
}
