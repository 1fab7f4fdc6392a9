/*
 * Declares a checked exception type with no members of its own.
 */
package app.ui;

public final class LoadFailedException extends Exception
{
}
