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
    // The holder is reset before the stored text is displayed.
    this.owner.activityHolder.reset();
    this.owner.activityHolder.showError(this.text, 1);
  }
}
