package app.ui;

/**
 * When run, calls ReaderActivity.hideSneakPeekBanner on the owning activity.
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
    ReaderActivity.hideSneakPeekBanner(this.owner);
  }
}
