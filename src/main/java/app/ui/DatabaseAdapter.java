/*
 * Declares the database access contract: raw or prepared SqlQuery reads that return a Cursor or a
 * single value, updates that return an int, parameter and query factories, and explicit begin,
 * commit and rollback of transactions.
 */
package app.ui;

import android.database.Cursor;

public abstract class DatabaseAdapter {

	public abstract Cursor rawQuery(String str);

	public abstract Cursor rawQuery(SqlQuery query);

	public abstract SqlParameter createParameter(String name, DataType dataType);

	public abstract void beginTransaction();

	public abstract Object rawQueryValue(String str);

	public abstract Object queryValue(SqlQuery query);

	/**
	 * Does what createParameter does; callers use both names.
	 */
	public abstract SqlParameter newParameter(String name, DataType dataType);

	public abstract void commitTransaction();

	public abstract int update(SqlQuery query);

	public abstract void rollbackTransaction();

	public abstract SqlQuery createQuery();
}
