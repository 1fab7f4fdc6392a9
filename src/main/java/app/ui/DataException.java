/*
 * Checked exception for data errors, with or without a message.
 */
package app.ui;

public final class DataException extends Exception {
    public DataException(String message) {
        super(message);
    }

    public DataException() {
    }
}
