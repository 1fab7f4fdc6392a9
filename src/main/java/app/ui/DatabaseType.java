/*
 * Database kinds, each holding a fixed integer code in a private field.
 */
package app.ui;

public enum DatabaseType {
    Invalid(0),
    SQLite(1),
    SqlClient(2),
    ;

    private final int code;

    DatabaseType(int code) {

        this.code = code;
    }
}
