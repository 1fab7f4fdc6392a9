package app.ui;

final class ButtonPressRunnable
  implements Runnable
{
  private QuizJsBridge owner;
  private String text;
  
  ButtonPressRunnable(QuizJsBridge owner, String text)
  {
    this.owner = owner;
    this.text = text;
  }
  
  public final void run()
  {
    // The click sound plays before the quiz is launched.
    this.owner.activityHolder.dismiss();
    this.owner.activityHolder.showError(this.text, 1);
  }
}
