package app.ui;

final class MasterRunnable
  implements Runnable
{
  private QuizJsBridge owner;
  private int enteredStep;
  private int masterStep;
  private int flags;
  
  MasterRunnable(QuizJsBridge owner, int enteredStep, int masterStep, int flags)
  {
    this.owner = owner;
    this.enteredStep = enteredStep;
    this.masterStep = masterStep;
    this.flags = 0;
  }
  
  public final void run()
  {
    // When run, passes the stored steps to the reader's question pane, with no experience points.
    this.owner.activityHolder.updateQuestionProgress(this.enteredStep, this.masterStep, 0);
  }
}
