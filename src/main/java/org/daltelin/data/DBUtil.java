package org.daltelin.data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.daltelin.util.BIRGConstants;
import org.daltelin.util.BIRGExceptionHandler;
import org.daltelin.util.MyTimer;

/**
 * DBUtil serves as an interface between the application and a MySQL database. It
 * connects to a database via a ConnectionProxy instance. DBUtil uses JDBC to
 * query and form all database commands. Commands based on generic MySql
 * database syntax should be placed here.
 */
public class DBUtil
{
    public static final int INT      = 0;
    public static final int STRING   = 1;
    public static final int DOUBLE   = 2;
    public static final int TIMESTAMP       = 3;
    /**
     * DATE and TIMESTAMP share the value 3, so a switch can list only one of them. Reads list
     * TIMESTAMP and writes list DATE, and each case serves both constants.
     */
    public static final int DATE     = 3; // can be used interchangeably.
    public static final int BOOLEAN  = 4;
    /**
     * Read once when the class loads. Only the exact value "true" turns on logging to System.err.
     */
    static final boolean LOG_DATABASE_ACTIONS = (System.getProperty("database.log") != null && System.getProperty("database.log").equals("true"));
    
    MyTimer timer;
    private ConnectionProxy proxy = ConnectionProxy.getInstance();
    private Calendar serverTime = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
    /**
     * localTime holds the JVM default zone as it was when the instance was created, and serverTime
     * is fixed to America/Chicago. Only their zones are used.
     */
    private Calendar localTime = Calendar.getInstance();
    private String caller;
    
    private static DBUtil theInstance = null;

    /**
     * A single shared instance, so the timer and the caller field are shared by every user of this
     * class.
     */
    public static DBUtil getInstance()
    {
        // If construction throws, the handler is called and null is returned. theInstance stays
        // null, so the next call tries again.
        if (theInstance == null)
        {
            try
            {
                theInstance = new DBUtil();
            } catch(DatabaseException de)
            {
                BIRGExceptionHandler.handleException(null, de);
            }
        }
        return theInstance;
    }
    
    private DBUtil() throws DatabaseException
    {
    	timer = new MyTimer();
    }

    /**
     * executeSQL executes any SQL statement against any MySQL database
     * DBUtil does NOT make any guarantees that the statement being sent
     * is safe. If returnValues == null, no return values will be attempted
     * to be obtained. Returns any values via a collection of collections.
     * 
     * @param returnValues
     *            the returned object values desired
     * @param returnTypes
     *            the JDBC types returned, must correspond to previous array
     * @param databaseName
     *            the database name to query
     * @param request
     *            the SQL statement to execute
     * @param caller
     *            the name of the calling object for logging purposes
     * @return a collection of collections with the first index being the row #
     *         and the second index as the index of data in the row
     */
    public Collection executeSQL(String[] returnValues, int[] returnTypes, 
    		String databaseName, String request, String caller) throws DatabaseException
    {
        Connection con = proxy.getConnection(databaseName);
        this.caller = caller + ":executeSQL(..)";

        Collection result = new ArrayList();        
        ResultSet set = null;

        Statement stmt = null;
        timer.start();
		try
		{
			stmt = con.createStatement();
		} catch(SQLException sqle)
		{
	    	throw new DatabaseException(DatabaseMessage.STATEMENT_CREATE, sqle);
		}
		try
		{
			stmt.execute(request);
		} catch(SQLException sqle)
		{
		    proxy.closeConnection(databaseName);
	    	throw new DatabaseException(DatabaseMessage.EXECUTE_SQL, sqle);
	    }
		timer.stop();
		if (LOG_DATABASE_ACTIONS)
		{
			System.err.println(caller + " on " + databaseName + "\t" + timer.report() + "\t" + request);
		}
		// When returnValues is null, the statement still runs and an empty collection is returned.
		if(returnValues != null)
		{
			try
			{
				set = stmt.getResultSet();
				while (set.next())
				{
				    Collection aRow = new ArrayList();
				    for (int i = 0; i < returnValues.length; i++)
				    {
					// returnTypes needs at least as many entries as returnValues. A type code not
					// listed here adds nothing, which leaves the row shorter than returnValues.
					switch (returnTypes[i])
					{
					    case INT:
						// getInt and getDouble return 0 for SQL NULL, so a NULL and a real zero
						// look the same here.
						aRow.add(new Integer(set.getInt(returnValues[i])));
					    	break;
					    case STRING:
						aRow.add(set.getString(returnValues[i]));
						break;
					    case DOUBLE:
						aRow.add(new Double(set.getDouble(returnValues[i])));
						break;
					    case TIMESTAMP:
						aRow.add(set.getTimestamp(returnValues[i]));
						break;
					    case BOOLEAN:
						// BOOLEAN columns hold "Y" or "N". Only an exact "Y" reads as true, and
						// any other text reads as false. The column must not be NULL, because
						// getString then returns null.
						if (set.getString(returnValues[i]).equals("Y"))
						    aRow.add(new Boolean("true"));
						else
						    aRow.add(new Boolean("false"));
						break;
					}
				    }
	
				    result.add(aRow);
				}
			} catch (SQLException sqle)
			{
			    closeStmt(stmt);
			    proxy.closeConnection(databaseName);
			    // The error kind follows the statement's first keyword, ignoring case and leading
			    // blanks. "  select ..." gives SELECT_DATA, and anything unrecognised gives
			    // EXECUTE_SQL.
			    if(request.trim().toUpperCase().startsWith("SELECT"))
					throw new DatabaseException(DatabaseMessage.SELECT_DATA, sqle);
					if(request.trim().toUpperCase().startsWith("INSERT"))
					    throw new DatabaseException(DatabaseMessage.INSERT_DATA, sqle);
					if(request.trim().toUpperCase().startsWith("UPDATE"))
					    throw new DatabaseException(DatabaseMessage.UPDATE_DATA, sqle);
					if(request.trim().toUpperCase().startsWith("DELETE"))
					    throw new DatabaseException(DatabaseMessage.DELETE_DATA, sqle);
					throw new DatabaseException(DatabaseMessage.EXECUTE_SQL, sqle);
			}
		}
        closeStmt(stmt);
        proxy.closeConnection(databaseName);
        return result;
    }

    /**
     * Selects the given columns from all rows of a particular database and table.
     * Returns a collection of Collections. Simple request for reading
     * information from table, must pass in accurate database,
     * table, column names, and column types
     * 
     * @param returnValues
     *            the column names desired
     * @param returnTypes
     *            the data types desired, return types must match order of return values
     * @param databaseName
     *            the database name desired
     * @param tableName
     *            the table name desired
     * @param caller
     *            the name of the calling object for logging purposes
     * @return collection of collections w/retrieved data
     * @throws DatabaseException
     *             error in performing request or on connection to database.
     */
    public Collection selectFrom(String[] returnValues, int[] returnTypes, 
    		String databaseName, String tableName, String caller) 
    	throws DatabaseException
    {
		this.caller = caller + ":selectFrom(....)";
		return selectFromWhereOrderBy(returnValues, returnTypes, databaseName,
		    tableName, null, null, caller);
    }

    /**
     * Selects the given columns from the rows of a particular database and table
     * that match a where clause. Returns a collection of Collections. Simple
     * request for reading information from table, must pass in accurate
     * database, table, column names, and column types
     * 
     * @param returnValues
     *            the column names desired
     * @param returnTypes
     *            the data types desired, return types must match order of
     *            return values
     * @param databaseName
     *            the database name desired
     * @param tableName
     *            the table name desired
     * @param where
     *            the where clause (without the WHERE)
     * @param caller
     *            the name of the calling object for logging purposes
     * @return collection of collections w/retrieved data
     * @throws DatabaseException
     *             error in performing request or on connection to database.
     */
    public Collection selectFromWhere(String[] returnValues,
	    int[] returnTypes, String databaseName, String tableName,
	    String where, String caller) throws DatabaseException
    {
	this.caller = caller + ":selectFromWhere(.....)";
	return selectFromWhereOrderBy(returnValues, returnTypes, databaseName, tableName, where, null, caller);
    }

    /**
     * Selects the given columns from all rows of a particular database and table,
     * ordered by the given clause. Returns a collection of Collections. Simple
     * request for reading information from table, must pass in accurate
     * database, table, column names, and column types
     * 
     * @param returnValues
     *            the column names desired
     * @param returnTypes
     *            the data types desired, return types must match order of
     *            return values
     * @param databaseName
     *            the database name desired
     * @param tableName
     *            the table name desired
     * @param orderby
     *            the data will be ordered by this string
     * @param caller
     *            the name of the calling object for logging purposes
     * @return collection of collections w/retrieved data
     * @throws DatabaseException
     *             error in performing request or on connection to database.
     */
    public Collection selectFromOrderBy(String[] returnValues, int[] returnTypes, String databaseName, String tableName,
	    String orderby, String caller) throws DatabaseException
    {
	this.caller = caller + ":selectFromOrderBy(.....)";
	return selectFromWhereOrderBy(returnValues, returnTypes, databaseName, tableName, null, orderby, caller);
    }

    /**
     * Selects the given columns from a particular database, table, and
     * with a certain where clause. Returns a collection of Collections.
     * 
     * @param returnValues
     *            the column names desired
     * @param returnTypes
     *            the data types desired, return types must match order of
     *            return values
     * @param databaseName
     *            the database name desired
     * @param tableName
     *            the table name desired
     * @param where
     *            the where clause (without the WHERE) 
     * @param orderby 
     * 			  the data will be ordered by this string
     * @param caller
     *            the object that is calling for this info
     * @return collection of collections w/retrieved data
     * @throws DatabaseException
     *             error in performing request or on connection to database.
     */
    public Collection selectFromWhereOrderBy(String[] returnValues, int[] returnTypes, 
    		String databaseName, String tableName, String where, String orderby, String caller) 
		throws DatabaseException
    {
        Connection con = proxy.getConnection(databaseName);
        // When caller is null, the previously stored caller is kept.
        if(caller != null)
        	this.caller = caller + ":selectFromWhereOrderBy(......)";
        
        ResultSet set = null;
        Collection result = new ArrayList();
        // returnValues must hold at least one column. where and orderby are appended verbatim, and
        // a null leaves that clause out. {"Id", "Name"} with where "Id > 3" gives SELECT Id, Name
        // FROM d.t WHERE Id > 3.
        String request = "SELECT " + returnValues[0];
        for (int i = 1; i < returnValues.length; i++)
        {
            request += ", " + returnValues[i];
        }
        request += " FROM " + databaseName + "." + tableName;

        if (where != null)
        {
        	request += " WHERE " + where;
        }
        
        if(orderby != null)
        {
        	request += " ORDER BY " + orderby;
        }
        PreparedStatement stmt = null;
        // The timing covers preparing and executing the query, not reading the rows.
        timer.start();

        try
		{
			stmt = getPreparedStatement(con, request, Statement.NO_GENERATED_KEYS);
			set = stmt.executeQuery(request);
		} catch (SQLException sqle)
		{
		    proxy.closeConnection(databaseName);
	    	throw new DatabaseException(DatabaseMessage.SELECT_DATA, sqle);
		}
		timer.stop();
		if (LOG_DATABASE_ACTIONS)
		    System.err.println(caller + " on " + databaseName + "\t" + timer.report() + "\t" + request);
		
		try
		{
			while (set.next())
			{
			    Collection aRow = new ArrayList();
			    for (int i = 0; i < returnValues.length; i++)
			    {
				switch (returnTypes[i])
				{
				    case INT:
					aRow.add(new Integer(set.getInt(returnValues[i])));
				    	break;
				    case STRING:
					aRow.add(set.getString(returnValues[i]));
					break;
				    case DOUBLE:
					aRow.add(new Double(set.getDouble(returnValues[i])));
					break;
				    case TIMESTAMP:
					aRow.add(set.getTimestamp(returnValues[i]));
					break;
				    case BOOLEAN:
					if (set.getString(returnValues[i]).equals("Y"))
					    aRow.add(new Boolean("true"));
					else
					    aRow.add(new Boolean("false"));
					break;
				}
			    }
			    result.add(aRow);
			}
		} catch (SQLException sqle)
		{
		    closeStmt(stmt);
		    proxy.closeConnection(databaseName);
	    	throw new DatabaseException(DatabaseMessage.SELECT_DATA, sqle);
		}
		closeStmt(stmt);
        proxy.closeConnection(databaseName);
        return result;
    }

    public void insertOneRow(String[] columnNames, int[] columnTypes, ArrayList aRow, 
    		String databaseName, String tableName, String caller) throws DatabaseException
    {
		this.caller = caller + ":InsertOneRow(.....)";
		// A single row goes through the multi-row path as a list of one.
		ArrayList rowList = new ArrayList(1);
		rowList.add(aRow);
		
		insertMultipleRows(columnNames, columnTypes, rowList, databaseName, tableName, caller);
    }

    /**
     * Inserts multiple rows into the table.
     * 
     * @param columnNames
     *            the column names of the table to insert into
     * @param columnTypes
     *            the column types of the column names
     * @param rowValues
     *            the rows to insert, each row's get(0) should correspond to first
     *            column type, get(1) should correspond to second column,
     *            etc.
     * @param databaseName
     *            database name till insert into
     * @param tableName
     *            table name to insert into
     * @param caller
     *            the name of the calling object for logging purposes
     * @throws DatabaseException
     *             error in performing request or on connection to database.
     */
    public void insertMultipleRows(String[] columnNames, int[] columnTypes,
	    ArrayList rowValues, String databaseName, String tableName,
	    String caller) throws DatabaseException
    {
		if (caller != null)
		    this.caller = caller + ":InsertMultipleRows(.....)";
		
		privateInsert(columnNames, columnTypes, rowValues, databaseName, tableName, Statement.NO_GENERATED_KEYS);
    }

    public int insertOneRowGetKey(String[] columnNames, int[] columnTypes, ArrayList aRow, 
    		String databaseName, String tableName, String caller) throws DatabaseException
    {
		int[] generatedKey = null;
		this.caller = caller + ":InsertOneRowGetKey(.....)";
		ArrayList rowList = new ArrayList(1);
		rowList.add(aRow);
		
		generatedKey = insertMultipleRowsGetKeys(columnNames, columnTypes, rowList, databaseName, tableName, caller);
		// Returns the key of the single row. This is 0 when the driver returned no key, since the
		// array starts zeroed.
		return generatedKey[0];
    }

    /**
     * Inserts multiple rows into the table.
     * 
     * @param columnNames
     *            the column names of the table to insert into
     * @param columnTypes
     *            the column types of the column names
     * @param arrayOfArrayLists
     *            the data to insert, data.get(0) should correspond to first
     *            column type, data.get(1) should correspond to second column,
     *            etc.
     * @param databaseName
     *            database name till insert into
     * @param tableName
     *            table name to insert into
     * @param caller
     *            the name of the calling object for logging purposes
     * @return the generated keys from the insert statements
     * @throws DatabaseException
     *             error in performing request or on connection to database.
     */
    public int[] insertMultipleRowsGetKeys(String[] columnNames, int[] columnTypes,
	    ArrayList arrayOfArrayLists, String databaseName, String tableName,
	    String caller) throws DatabaseException
    {
		int[] generatedKeys = null;
	
		if (caller != null)
		    this.caller = caller + ":InsertMultipleRowsGetKeys(.....)";
		
		generatedKeys = privateInsert(columnNames, columnTypes, arrayOfArrayLists, databaseName, tableName, Statement.RETURN_GENERATED_KEYS);
		return generatedKeys;
    }

    private int[] privateInsert(String[] columnNames, int[] columnTypes,
	    ArrayList listOfRowValues, String databaseName, String tableName,
	    int autoGenKeys) throws DatabaseException
	    {
	// Placeholders are counted from columnNames but bound from columnTypes, so both arrays must
	// have the same length. The first VALUES group is always written, so the list needs at least
	// one row.
	ArrayList[] arrayOfArrayLists = (ArrayList[]) listOfRowValues.toArray(new ArrayList[0]);
	int generatedKeys[] = new int[arrayOfArrayLists.length];
	
	Connection con = proxy.getConnection(databaseName);
	
	String request = "INSERT INTO " + databaseName + "." + tableName + " ("+ columnNames[0];
	for (int i = 1; i < columnNames.length; i++)
	{
	    request += ", " + columnNames[i];
	}
	request += ") VALUES (?";
	for (int i = 1; i < columnNames.length; i++)
	{
	    request += ", ?";
	}
	request += ")";

	// Each row after the first adds its own placeholder group, so one statement inserts every row.
	// Columns (a, b) with 3 rows give INSERT INTO d.t (a, b) VALUES (?, ?), (?, ?), (?, ?).
	for (int row = 1; row < arrayOfArrayLists.length; row++)
	{
	    request += ", (?";
	    for (int i = 1; i < columnNames.length; i++)
	    {
		request += ", ?";
	    }
	    request += ")";
	}

	timer.start();

	PreparedStatement stmt = null;

	try
	{
	    // Keys are always requested from the driver. autoGenKeys only decides whether they are
	    // read back. When they are not read, the returned array holds a zero for each row.
	    stmt = getPreparedStatement(con, request, Statement.RETURN_GENERATED_KEYS);
	    int dataset_index = 0;
	    for (int i = 0; i < arrayOfArrayLists.length; i++)
	    {
		for (int j = 0; j < columnTypes.length; j++)
		{
		    // Parameters are numbered across all rows: row i, column j binds to i * columnCount +
		    // j + 1. With 2 columns, row 2 column 1 binds to 2 * 2 + 1 + 1 = 6.
		    dataset_index = (i * columnTypes.length) + (j+1);
		    switch (columnTypes[j])
		    {
		        case INT:
		            stmt.setInt(dataset_index, ((Integer) arrayOfArrayLists[i].get(j)).intValue());
		            break;
		        case STRING:
		            stmt.setString(dataset_index, (String) arrayOfArrayLists[i].get(j));
		            break;
		        case DOUBLE:
		            stmt.setDouble(dataset_index, ((Double) arrayOfArrayLists[i].get(j)).doubleValue());
		            break;
		        case DATE:
		        	// The Date is bound by its millisecond instant with no zone shift. Callers
		        	// wanting server time use convertDateToServer first.
		        	stmt.setTimestamp(dataset_index, new java.sql.Timestamp(((Date) arrayOfArrayLists[i].get(j)).getTime()));
		            break;
		        case BOOLEAN:
					// Booleans are written as "Y" or "N", matching how the select methods read
					// them back.
					if (((Boolean) arrayOfArrayLists[i].get(j)).booleanValue())
					    stmt.setString(dataset_index ,"Y");
					else
					    stmt.setString(dataset_index ,"N");
		            break;
		    }
		}
	    }
	    stmt.executeUpdate();
	    if(autoGenKeys == Statement.RETURN_GENERATED_KEYS)
	    {
	        ResultSet set = stmt.getGeneratedKeys();
	        int i = 0;
	        while(set.next())
	        {
	        	// Keys fill the array in the order the driver returns them, one slot per inserted
	        	// row, and are read by the column label GENERATED_KEY.
	        	generatedKeys[i++] = set.getInt("GENERATED_KEY");
	        }
	    }
	} catch (SQLException sqle)
	{
	    proxy.closeConnection(databaseName);
	    throw new DatabaseException(DatabaseMessage.INSERT_DATA, sqle);
	}
	
	timer.stop();
	if (LOG_DATABASE_ACTIONS)
	        	System.err.println(caller + " on " + databaseName + "\t"
	        			+ timer.report() + "\t" + request);

	closeStmt(stmt);
    proxy.closeConnection(databaseName);
	return generatedKeys;
    }

    public void updateSetWhere(String[] columnNames, int[] dataTypes, ArrayList values, 
    		String databaseName, String tableName, String where, String caller) throws DatabaseException
    {
		Connection con = proxy.getConnection(databaseName);
		this.caller = caller + ":updateSetWhere(......)";
		
		String request = "UPDATE " + databaseName + "." + tableName + " SET ";
		request += columnNames[0] + " = ? ";
		
		for (int i = 1; i < columnNames.length; i++)
		{
			request += ", " + columnNames[i] + " =? ";
		}
		// where is appended unconditionally, so it must be given. A null would become the text
		// "WHERE null".
		request += "WHERE " + where;
		PreparedStatement stmt = null;
		try
		{
		    stmt = getPreparedStatement(con, request, Statement.NO_GENERATED_KEYS);
		    formUpdateStatement(stmt, dataTypes, values);
		    // The timer starts after binding, so only execution is measured.
		    timer.start();
		    stmt.executeUpdate();
			timer.stop();
			if (LOG_DATABASE_ACTIONS)
			    System.err.println(caller + " on " + databaseName + "\t" + timer.report() + "\t" + request);
		} catch (SQLException sqle)
		{
		    proxy.closeConnection(databaseName);
	    	throw new DatabaseException(DatabaseMessage.UPDATE_DATA, sqle);
	    }
		closeStmt(stmt);
        proxy.closeConnection(databaseName);
    }
    
    public void updateBatchSetWhere(String[] columnNames, int[] dataTypes, ArrayList values,
    		String databaseName, String tableName, String[] whereColumns, ArrayList whereValues, String caller) throws DatabaseException
    {
		Connection con = proxy.getConnection(databaseName);
		this.caller = caller + ":updateBatchSetWhere(......)";
		
		String request = "UPDATE " + databaseName + "." + tableName + " SET ";
		request += columnNames[0] + " = ? ";
		
		for (int i = 1; i < columnNames.length; i++)
		{
			request += ", " + columnNames[i] + " =? ";
		}
		request += "WHERE ";
		request += whereColumns[0] + " = ? ";
		for(int i = 1; i < whereColumns.length; i++)
		{
			request += "AND " + whereColumns[i] + " =? ";
		}
		
		PreparedStatement stmt = null;
		try
		{
		    stmt = getPreparedStatement(con, request, Statement.NO_GENERATED_KEYS);
		    // Autocommit is off for the batch, so all rows take effect together at the commit
		    // below.
		    con.setAutoCommit(false);
		    int index = 0;
		    Iterator iter = values.iterator();
		    while(iter.hasNext())
		    {
		    	ArrayList row = (ArrayList) iter.next();
		    	formUpdateStatement(stmt, dataTypes, row);
		    	// whereValues runs parallel to values: the k-th SET row is paired with the k-th
		    	// list of where values. Those values are bound as text through toString.
		    	Collection whereRow = (ArrayList) whereValues.get(index++);
		    	// where parameters follow the SET parameters
		    	int index2 = dataTypes.length + 1;
		    	Iterator whereIter = whereRow.iterator();
		    	while(whereIter.hasNext())
		    	{
		    		stmt.setString(index2++, whereIter.next().toString());
		    	}
		    	stmt.addBatch();
		    }

		    timer.start();
		    stmt.executeBatch();
		    con.commit();
		    con.setAutoCommit(true);
			if (LOG_DATABASE_ACTIONS)
			    System.err.println(caller + " on " + databaseName + "\t" + timer.report() + "\t" + request);
		} 
		catch (Exception e)
		{
		    // Any exception while binding or executing, including a wrong element type, is
		    // reported as UPDATE_DATA.
		    proxy.closeConnection(databaseName);
	    	throw new DatabaseException(DatabaseMessage.UPDATE_DATA, e);
	    }
		closeStmt(stmt);
        proxy.closeConnection(databaseName);
    }

    private void formUpdateStatement(PreparedStatement stmt, int[] dataTypes, ArrayList values) throws SQLException
    {
        for (int j = 0; j < dataTypes.length; j++)
		{
		    // SET values take positions 1 to dataTypes.length. A type code not listed here leaves
		    // its position unbound.
		    int dataset_index = j+1;
		    switch (dataTypes[j])
		    {
		        case INT:
		            stmt.setInt(dataset_index, ((Integer) values.get(j)).intValue());
		            break;
		        case STRING:
		            stmt.setString(dataset_index, (String) values.get(j));
		            break;
		        case DOUBLE:
		            stmt.setDouble(dataset_index, ((Double) values.get(j)).doubleValue());
		            break;
		        case DATE: // DATE is bound as a java.sql.Timestamp
		        	stmt.setTimestamp(dataset_index, new java.sql.Timestamp(((Date) values.get(j)).getTime()));
		            break;
		        case BOOLEAN:
					if (((Boolean) values.get(j)).booleanValue())
					    stmt.setString(dataset_index ,"Y");
					else
					    stmt.setString(dataset_index ,"N");
		            break;
		    }
		}
    }
    
    public void deleteFromWhere(String databaseName, String tableName, String where, String caller) throws DatabaseException
    {
	Connection con = proxy.getConnection(databaseName);
	this.caller = caller + ":deleteFromWhere(...)";
	// where is required, because the request always contains WHERE.
	String request = "DELETE FROM "+databaseName+"."+tableName+" WHERE "+where;
	timer.start();

	PreparedStatement stmt = null;

	try
	{
	    stmt = getPreparedStatement(con, request, Statement.NO_GENERATED_KEYS);
	    stmt.executeUpdate();
	} catch (SQLException sqle)
	{
	    proxy.closeConnection(databaseName);
	    throw new DatabaseException(DatabaseMessage.DELETE_DATA, sqle);
	}

	timer.stop();
	if (LOG_DATABASE_ACTIONS)
	    System.err.println(caller + " on " + databaseName + "\t" + timer.report() + "\t" + request);
	
	closeStmt(stmt);
    proxy.closeConnection(databaseName);
    }

    private PreparedStatement getPreparedStatement(Connection con, String request, int autoGeneratedKeys) throws DatabaseException
    {
        PreparedStatement prep = null;
        try
        {
        	prep = con.prepareStatement(request, autoGeneratedKeys);
        	return prep;
        }
        	catch(SQLException sqle)
        {
	    	throw new DatabaseException(DatabaseMessage.STATEMENT_CREATE, sqle);
        }
    }

    /**
     * Close failures are only printed, so cleanup never replaces the result or the exception of
     * the main operation.
     */
    private void closeStmt(Statement stmt)
    {
		try
		{
		    if (stmt != null)
			stmt.close();
		} catch (SQLException sqle)
		{
		    sqle.printStackTrace();
		}
    }

    private void closeStream(InputStream stream)
    {
		try
		{
		    if (stream != null)
			stream.close();
		} catch (IOException ioe)
		{
		    ioe.printStackTrace();
		}
    }

    public int getNextDataId() throws DatabaseException
    {
        return getNextDataId(1);
    }

    public int getNextDataId(int number) throws DatabaseException
    {
        int nextId = -1;
	
        Connection con = proxy.getConnection(BIRGConstants.DATABASE_CASE_LIBRARY);
        try
        {
            // LAST_INSERT_ID(expr) keeps the new value for this connection, so the ids are read and
            // reserved in one step that no other caller can come between
            PreparedStatement ps = getPreparedStatement(con,
                    "UPDATE nextdataidlookup SET NextDataId = LAST_INSERT_ID(NextDataId + ?)", Statement.NO_GENERATED_KEYS);
            ps.setInt(1, number);
            // The SELECT runs on the same connection as the UPDATE, because LAST_INSERT_ID() is
            // kept per connection.
            if (ps.executeUpdate() > 0)
            {
                ResultSet set = ps.executeQuery("SELECT LAST_INSERT_ID()");
                set.next();
                // If NextDataId is 100 and number is 5, the column becomes 105 and
                // LAST_INSERT_ID() gives 105, so 100 is returned. The caller then owns ids 100 to
                // 104. If no row is updated, -1 is returned.
                nextId = set.getInt(1) - number;
            }
            closeStmt(ps);
        } catch (SQLException sqle)
        {
            proxy.closeConnection(BIRGConstants.DATABASE_CASE_LIBRARY);
            throw new DatabaseException(DatabaseMessage.UPDATE_DATA, sqle);
        }
        proxy.closeConnection(BIRGConstants.DATABASE_CASE_LIBRARY);
	
        return nextId;
    }

    public int insertMySqlImage(String fileName, int ownerId, int originalOwnerId) throws DatabaseException
    {
        int generatedKey = 0;
		InputStream streamedJpg = null;
		try
		{
		    Connection con = proxy.getConnection(BIRGConstants.DATABASE_SHARE);
		    
		    String sqlStatement = "insert into images (FileName, Image, OwnerId, OriginalOwnerId) values (?, ?, ?, ?)";
		    timer.start();
		    
		    PreparedStatement ps = getPreparedStatement(con, sqlStatement, Statement.RETURN_GENERATED_KEYS);
		    File fileIn = new File(fileName);
		    // The length is passed as an int, so the file must be shorter than 2^31 bytes. A
		    // missing file fails at the FileInputStream below and is reported as INSERT_IMAGE.
		    int fileLength = (int) fileIn.length();
	
		    streamedJpg = new FileInputStream(fileIn);
		    ps.setString(1, fileName);
		    // The stored FileName is the path string exactly as passed in.
		    ps.setBinaryStream(2, streamedJpg, fileLength);
		    ps.setInt(3, ownerId);
		    ps.setInt(4, originalOwnerId);
		    ps.executeUpdate();
		    
		    ResultSet set = ps.getGeneratedKeys();
		    set.next();
		    generatedKey = set.getInt("GENERATED_KEY");
		    closeStmt(ps);
		    
		    timer.stop();
		    if(LOG_DATABASE_ACTIONS)
		    	System.err.println("insertMySqlImage:\t" + timer.report());
		}
		catch (Exception e)
		{
		    proxy.closeConnection(BIRGConstants.DATABASE_SHARE);
	    	throw new DatabaseException(DatabaseMessage.INSERT_IMAGE, e);
		}
		finally
		{
		    // The stream is closed only after executeUpdate, which is when the statement consumes
		    // it.
		    closeStream(streamedJpg);
		}
		
		proxy.closeConnection(BIRGConstants.DATABASE_SHARE);
		return generatedKey;
    }
    
    public void updateMySqlImage(int imageId, String fileName) throws DatabaseException
    {
		InputStream streamedJpg = null;
		try
		{
		    Connection con = proxy.getConnection(BIRGConstants.DATABASE_SHARE);
		    
		    String sqlStatement = "update images SET image = ? where imageId = " + imageId;
		    timer.start();
		    
		    PreparedStatement ps = getPreparedStatement(con, sqlStatement, Statement.RETURN_GENERATED_KEYS);
		    File fileIn = new File(fileName);
		    int fileLength = (int) fileIn.length();
	
		    streamedJpg = new FileInputStream(fileIn);
		    ps.setBinaryStream(1, streamedJpg, fileLength);
		    ps.executeUpdate();
		    closeStmt(ps);
		    
		    timer.stop();
		    if(LOG_DATABASE_ACTIONS)
		    	System.err.println("updateMySqlImage:\t" + timer.report());
		}
		catch (Exception e)
		{
		    proxy.closeConnection(BIRGConstants.DATABASE_SHARE);
	    	throw new DatabaseException(DatabaseMessage.UPDATE_DATA, e);
		}
		finally
		{
		    closeStream(streamedJpg);
		}
		
		proxy.closeConnection(BIRGConstants.DATABASE_SHARE);
    }

    public byte[] selectMySqlImageAsByteArray(int imageId) throws DatabaseException
    {
		String sqlStatement = "select image from images where imageId = '" + imageId + "'";
		byte[] b = null;
		try
		{
		    Connection con = proxy.getConnection(BIRGConstants.DATABASE_SHARE);
		    
		    timer.start();
		    ResultSet rs = con.createStatement().executeQuery(sqlStatement);
		    // null is returned both when no row has this imageId and when its image column is
		    // NULL.
		    if (rs.next())
		    {
				Blob image = rs.getBlob("image");
				if(image == null)
				{
				    proxy.closeConnection(BIRGConstants.DATABASE_SHARE);
				    return null;
				}
				InputStream input = image.getBinaryStream();
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// The blob is copied in 1024-byte chunks until read returns -1.
				byte[] rb = new byte[1024];
				int ch = 0; 
				while((ch = input.read(rb)) != -1) {
					output.write(rb, 0, ch);
				}
				b = output.toByteArray();
				input.close();
				output.close();
		        
		        timer.stop();
			    if(LOG_DATABASE_ACTIONS)
			    	System.err.println("selectMySqlImageAsByteArray:\t" + timer.report());
		    }
		}
		catch (Exception exc)
		{
		    proxy.closeConnection(BIRGConstants.DATABASE_SHARE);
	    	throw new DatabaseException(DatabaseMessage.SELECT_IMAGE, exc);
		}
		
		proxy.closeConnection(BIRGConstants.DATABASE_SHARE);
		return b;
    }
    
    public Date convertDateToServer(Date date)
	{
    	// The difference between the local and server offsets is taken at the given instant, so
    	// daylight saving is applied per date. With a local zone of UTC and Chicago at -6 h, the
    	// difference is +6 h, so 12:00 UTC becomes 06:00.
    	return new Date(date.getTime() - (localTime.getTimeZone().getOffset(date.getTime()) - serverTime.getTimeZone().getOffset(date.getTime())));
	}

    public Date convertDateToLocal(Date date)
	{
    	// This adds back the same difference. Because the offsets are looked up at the input
    	// instant, a round trip across a daylight-saving change can come out an hour off.
    	return new Date(date.getTime() + (localTime.getTimeZone().getOffset(date.getTime()) - serverTime.getTimeZone().getOffset(date.getTime())));
	}
    
}
