/*
 * Mutable holder for one AppData reference in a public field; the no-argument constructor leaves
 * it null.
 */
package app.ui;

public final class CoreHolder {
	public AppData core;
	
	public CoreHolder(AppData core)
	{
		this.core = core;
	}

	public CoreHolder()
	{
	}
}
