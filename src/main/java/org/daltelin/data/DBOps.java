package org.daltelin.data;

import java.util.Collection;

/**
 * This is a collection of methods that all classes representing BIRG database entries must
 * implement so that common integrity checks and warnings can take place. This abstracts the core
 * functionality of the database operations, so database-specific details do not need to be revisited. <br>
 * However, in order to maximize the functionality of this design, objects must be mapped to a
 * specific database structure. These mappings are defined by the child class that must implement
 * this interface
 */
public interface DBOps {
	
	/**
	 * Reads data from the database. <br><br> What data are read can be defined by:<br>
	 * String primaryKeyValue : retrieve the data record object
	 * String[] primaryKeyValue : retrieve multiple records.
	 * null : read all entries in database.
	 * 
	 */
	public Collection readData(String tableName, Object primaryKeyValue) throws DatabaseException;

	
	/**
	 * Inserts data into the database.
	 */
	public void insertRecord(String tableName, Object value) throws DatabaseException;

	
	
	/**
	 * Updates record in the database.
	 */
	public void updateRecord(String tableName, Object primaryKeyValue) throws DatabaseException;

	
	
	/**
	 * Deletes a record in the database.
	 */
	public void deleteRecord(String tableName, Object primaryKeyValue) throws DatabaseException;

	
	/**
	 * Deletes all records in a table in the database. <br> CAUTION: This is very dangerous function.  Make sure you know what you are doing.
	 * 
	 * @param tableName
	 * @throws DatabaseException
	 */
	public void deleteAll(String tableName, Object primaryKeyValue) throws DatabaseException;

}
