package app.ui;

final class MasterRunnable
  implements Runnable
{
  private QuizJsBridge owner;
  private int startX;
  private int startY;
  private int flags;
  
  MasterRunnable(QuizJsBridge owner, int startX, int startY, int flags)
  {
    this.owner = owner;
    this.startX = startX;
    this.startY = startY;
    this.flags = 0;
  }
  
  public final void run()
  {
    // When run, passes the stored start position to the holder with 0 as the third argument.
    this.owner.activityHolder.update(this.startX, this.startY, 0);
  }
}
