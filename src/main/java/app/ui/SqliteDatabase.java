/*
 * Database adapter over an Android SQLiteDatabase opened read-write from a file path. Before using
 * the handle, every method that touches it reopens it when it is null or closed. All SQL,
 * including transaction statements and updates, runs through rawQuery. Parameterised calls require
 * SqlQuery.prepare to fill preparedSql and bindArgs before the query is issued. update takes its
 * result from SQLite's changes() function, read by a second query on the same connection.
 */
package app.ui;

import static android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

public final class SqliteDatabase extends DatabaseAdapter {
    /**
     * Kept so that the handle can be reopened later from the same file.
     */
    private String path;
    private android.database.sqlite.SQLiteDatabase database;

    public SqliteDatabase(String path) {
        super();

        this.path = path;

        // OPEN_READWRITE opens the file without creating it, so a missing file fails here in the
        // constructor.
        database = android.database.sqlite.SQLiteDatabase.openDatabase(this.path, null, OPEN_READWRITE);
    }

    @Override
    public final SqlQuery createQuery() {
        return new SqlQuery(this);
    }

    /**
     * Reads changes(), the number of rows altered by the most recent INSERT, UPDATE or DELETE on
     * this connection. An error or an empty result gives 0, and the finally block closes the
     * cursor in every case.
     */
    private int getChangedRowCount() {
        android.database.Cursor c = null;
        try {
            int rowCount = 0;
            if ((c = database.rawQuery("SELECT changes() AS affected_row_count", null)) != null &&
                c.getCount() > 0 && c.moveToFirst()) {
                // changes() is read as a long and narrowed to int.
                rowCount = (int)c.getLong(c.getColumnIndex("affected_row_count"));
            }
            return rowCount;
        }
        catch (Exception ex) {
            return 0;
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public final SqlParameter createParameter(String name, DataType dataType) {
        return new SqlParameter(name, dataType);
    }

    @Override
    public final SqlParameter newParameter(String name, DataType dataType) {
        return new SqlParameter(name, dataType);
    }

    @Override
    public final void beginTransaction() {
        // Reopening keeps path as the only state, so the transaction starts on whatever handle is
        // open after this check.
        if (database == null || ! database.isOpen()) {
            database = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, OPEN_READWRITE);
        }

        android.database.Cursor c = null;
        if (database == null || ! database.isOpen()) {
            database = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, OPEN_READWRITE);
        }

        // The statement runs through rawQuery, which runs it only when the cursor is first read,
        // so the cursor is read before it is closed.
        if ((c = database.rawQuery("BEGIN TRANSACTION;", null)) != null && ! c.isClosed()) {
            c.getCount();
            c.close();
        }

        getChangedRowCount();
    }

    @Override
    public final void commitTransaction() {
        if (database == null || ! database.isOpen()) {
            database = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, OPEN_READWRITE);
        }

        android.database.Cursor c = null;
        if (database == null || ! database.isOpen()) {
            database = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, OPEN_READWRITE);
        }

        // A transaction belongs to its connection. This works only while the handle is the one
        // that ran BEGIN.
        if ((c = database.rawQuery("COMMIT TRANSACTION;", null)) != null && ! c.isClosed()) {
            c.getCount();
            c.close();
        }

        getChangedRowCount();
    }

    @Override
    public final void rollbackTransaction() {
        if (database == null || ! database.isOpen()) {
            database = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, OPEN_READWRITE);
        }

        android.database.Cursor c = null;
        if (database == null || ! database.isOpen()) {
            database = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, OPEN_READWRITE);
        }

        // Like commitTransaction, this needs the same connection that began the transaction.
        if ((c = database.rawQuery("ROLLBACK TRANSACTION;", null)) != null && ! c.isClosed()) {
            c.getCount();
            c.close();
        }

        getChangedRowCount();
    }

    @Override
    public final android.database.Cursor rawQuery(String sql) {
        if (database == null || ! database.isOpen()) {
            database = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, OPEN_READWRITE);
        }
        // The caller owns the returned cursor and must close it.
        return database.rawQuery(sql, null);
    }

    @Override
    public final android.database.Cursor rawQuery(SqlQuery sqlQuery)
    {
        if (database == null || ! database.isOpen()) {
            database = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, OPEN_READWRITE);
        }
        // prepare must fill preparedSql and bindArgs before the query reads them.
        sqlQuery.prepare();

        android.database.Cursor c = null;
        (c = database.rawQuery(sqlQuery.preparedSql, sqlQuery.bindArgs)).moveToPosition(-1);
        // The cursor sits before the first row, so a caller's first moveToNext reads row one. The
        // caller must close it.
        return c;
    }

    @Override
    public final Object rawQueryValue(String sql) {
        if (database == null || ! database.isOpen()) {
            database = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, OPEN_READWRITE);
        }
        android.database.Cursor c = null;
        // readFirstValue moves to the first row itself. The cursor is closed here once the single
        // value has been read.
        Object o = readFirstValue(c = database.rawQuery(sql, null));
        if (c != null && ! c.isClosed()) {
            c.close();
        }
        return o;
    }

    @Override
    public final Object queryValue(SqlQuery sqlQuery)
    {
        if (database == null || ! database.isOpen()) {
            database = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, OPEN_READWRITE);
        }
        // Same order as rawQuery(SqlQuery): reopen the handle, then prepare, then query.
        sqlQuery.prepare();

        android.database.Cursor c = null;
        (c = database.rawQuery(sqlQuery.preparedSql, sqlQuery.bindArgs)).moveToPosition(-1);
        Object o = readFirstValue(c);
        if (c != null && ! c.isClosed()) {
            c.close();
        }
        return o;
    }

    @Override
    public final int update(SqlQuery sqlQuery)
    {
        if (database == null || ! database.isOpen()) {
            database = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, OPEN_READWRITE);
        }
        sqlQuery.prepare();

        android.database.Cursor c = null;
        (c = database.rawQuery(sqlQuery.preparedSql, sqlQuery.bindArgs)).moveToPosition(-1);
        // The count returned comes from changes(), not from this cursor.
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return getChangedRowCount();
    }

    /**
     * Returns the first column of the first row by its storage type: Integer, Float, byte[] or
     * String. A SQL NULL gives DataType.Null, and no row at all gives Java null. For example,
     * SELECT COUNT(*) on an empty table yields the Integer 0.
     */
    private static Object readFirstValue(android.database.Cursor c) {
        Object data = null;
        if (c != null && c.moveToFirst()) {
            switch (c.getType(0)) {
                case android.database.Cursor.FIELD_TYPE_NULL:
                    data = DataType.Null;
                    break;

                case android.database.Cursor.FIELD_TYPE_INTEGER:
                    // Integers are read with getInt, so callers get an Integer, never a Long.
                    data = c.getInt(0);
                    break;

                case android.database.Cursor.FIELD_TYPE_FLOAT:
                    data = c.getFloat(0);
                    break;

                case android.database.Cursor.FIELD_TYPE_BLOB:
                    data = c.getBlob(0);
                    break;

                case android.database.Cursor.FIELD_TYPE_STRING:
                // Strings and any type code not listed above are read as text.
                default:
                    data = c.getString(0);
                    break;
            }
        }
        return data;
    }
}
