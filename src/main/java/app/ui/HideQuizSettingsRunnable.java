package app.ui;

/**
 * Runnable that hides both quiz settings buttons of the given activity once a quiz has closed.
 */
final class HideQuizSettingsRunnable implements Runnable {

	private ReaderActivity activity;

	/**
	 * Posted 800 ms after a quiz closes, on layouts without the sidebar.
	 */
	HideQuizSettingsRunnable(final ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Grammar hides both buttons, whatever quiz has just closed.
		ReaderActivity.hideQuizSettingsButtons(this.activity,
				QuizType.Grammar);
	}
}
