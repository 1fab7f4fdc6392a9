package app.ui;

/**
 * A named, typed query parameter and the value bound to it.
 */
public final class SqlParameter {
    /**
     * The parameter name as written in the SQL, such as "@UserID".
     */
    String name;

    /**
     * The value bound to the parameter, as text. Not set by either constructor; null is written
     * into the SQL as NULL.
     */
    String value;
    /**
     * The parameter's type, which decides how SqlQuery casts the bound text.
     */
    DataType dataType;

    /**
     * Creates a parameter with no name or type.
     */
    public SqlParameter() {

    }

    /**
     * Creates a named, typed query parameter.
     *
     * @param name     The parameter name as written in the SQL.
     * @param dataType The parameter's type.
     */
    public SqlParameter(String name, DataType dataType) {
        // Both fields are stored as given, with no null check.
        this.name = name;
        // The value stays null here, so this parameter binds NULL until its value is assigned.
        this.dataType = dataType;
    }

}
