package app.ui;

/**
 * Runnable that starts a Grammar quiz for the given activity.
 */
final class ModeRunnable implements Runnable {

	private ReaderActivity activity;

	ModeRunnable(final ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Always Grammar; this runnable has no other quiz type to pass.
		ReaderActivity.startQuiz(this.activity,
				QuizType.Grammar);
	}
}
