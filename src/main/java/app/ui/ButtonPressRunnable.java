package app.ui;

final class ButtonPressRunnable
  implements Runnable
{
  private QuizJsBridge owner;
  private String quizCode;
  
  ButtonPressRunnable(QuizJsBridge owner, String quizCode)
  {
    this.owner = owner;
    this.quizCode = quizCode;
  }
  
  public final void run()
  {
    // The click sound plays before the quiz is launched.
    this.owner.activityHolder.playClickSound();
    this.owner.activityHolder.showSecondaryContent(this.quizCode, 1);
  }
}
