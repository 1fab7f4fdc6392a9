/*
 * Query loader that keeps only queries whose provider is SQLite.
 */
package app.ui;

import android.content.Context;

public final class SqliteQueryLoader extends SqlQueryLoader {

	public SqliteQueryLoader(Context context) throws Throwable {
		super(context, DatabaseType.SQLite);
	}

}
