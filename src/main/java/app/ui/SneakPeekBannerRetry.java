package app.ui;

/**
 * When run, calls ReaderActivity.hideSneakPeekBanner on the owning activity.
 */
final class SneakPeekBannerRetry
  implements Runnable
{
  private ReaderActivity owner;
  
  SneakPeekBannerRetry(ReaderActivity owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    // Uses the owner stored at construction, so every run targets that activity.
    ReaderActivity.hideSneakPeekBanner(this.owner);
  }
}
