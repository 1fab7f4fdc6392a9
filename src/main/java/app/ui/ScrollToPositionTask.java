package app.ui;

/**
 * Runnable that moves the host's view to a stored position when it runs, so the update can be
 * posted rather than done inline.
 */
final class ScrollToPositionTask implements Runnable
{
	private QuizJsBridge host;
	private int position;
	
	// Constructor
	ScrollToPositionTask(QuizJsBridge host, int position)
	{
		this.host = host;
		this.position = position;
	}

	@Override
	public void run()
	{
		// Update the view to the specified position
		this.host.activityHolder.update(0, 0, this.position);
	}	
}
