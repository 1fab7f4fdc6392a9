package app.ui;

/**
 * When run, calls ReaderActivity.hideSneakPeekBanner on the owning activity.
 */
final class DeferredCheck
  implements Runnable
{
  private ReaderActivity owner;
  
  DeferredCheck(ReaderActivity owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    ReaderActivity.hideSneakPeekBanner(this.owner);
  }
}
