package app.ui;

/**
 * Runnable that shows the experience points earned on the host's question pane when it runs, so
 * the update can be posted rather than done inline.
 */
final class ExperiencePointsRunnable implements Runnable
{
	private QuizJsBridge host;
	private int experiencePoints;
	
	ExperiencePointsRunnable(QuizJsBridge host, int experiencePoints)
	{
		this.host = host;
		this.experiencePoints = experiencePoints;
	}

	@Override
	public void run()
	{
		// Both step rows animate to 0 and the mastery mark fades out. The XP text shows only when
		// points are above 0.
		this.host.activityHolder.updateQuestionProgress(0, 0, this.experiencePoints);
	}	
}
