package app.ui;

/**
 * Runnable that asks the host to close the secondary content, so that can be posted to run later.
 */
final class DismissCreditsRunnable implements Runnable
{
	/**
	 * Unlike DismissIngredientsRunnable, this plays no click sound before closing.
	 */
	private QuizJsBridge host;
	
	// Constructor
	DismissCreditsRunnable(QuizJsBridge host)
	{
		this.host = host;
	}

	@Override
	public void run()
	{
		// Ask the host to close the secondary content
		this.host.activityHolder.closeSecondaryContent();
	}	
}
