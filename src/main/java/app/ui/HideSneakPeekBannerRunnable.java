package app.ui;

/**
 * When run, calls ReaderActivity.hideSneakPeekBanner on the owning activity.
 */
final class HideSneakPeekBannerRunnable
  implements Runnable
{
  private ReaderActivity owner;
  
  HideSneakPeekBannerRunnable(ReaderActivity owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    // If the banner height is still unknown, this call schedules a retry after 1000 ms.
    ReaderActivity.hideSneakPeekBanner(this.owner);
  }
}
