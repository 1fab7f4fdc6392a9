package app.ui;

/**
 * When run, calls ReaderActivity.access$2200 on the owning activity.
 */
final class DelayedRefresh
  implements Runnable
{
  private ReaderActivity owner;
  
  DelayedRefresh(ReaderActivity owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    ReaderActivity.access$2200(this.owner);
  }
}
