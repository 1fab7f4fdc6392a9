package app.ui;

/**
 * Runnable that asks the host to reset, so the reset can be posted to run later.
 */
final class DismissCreditsRunnable implements Runnable
{
	private QuizJsBridge host;
	
	// Constructor
	DismissCreditsRunnable(QuizJsBridge host)
	{
		this.host = host;
	}

	@Override
	public void run()
	{
		// Ask the host to refresh
		this.host.activityHolder.reset();
	}	
}
