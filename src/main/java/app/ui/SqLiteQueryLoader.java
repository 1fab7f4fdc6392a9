package app.ui;

import android.content.Context;

/**
 * Query loader that selects the SQLite variants from the query file.
 */
public final class SqLiteQueryLoader extends SqlQueryLoader {

	public SqLiteQueryLoader(Context context) throws Throwable {
		super(context, DatabaseType.SQLite);
	}

}
