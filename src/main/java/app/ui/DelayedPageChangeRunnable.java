/*
 * Shows one photo in the viewer when run; onPageChanged posts it 300 ms later, once the controls
 * have faded out.
 */
package app.ui;

final class DelayedPageChangeRunnable implements Runnable
{
  private PhotoViewerActivity activity;
  /**
   * Index into the activity's photo list; showPhoto throws if it is out of range.
   */
  private int page;

  //************************************************************************

  DelayedPageChangeRunnable(PhotoViewerActivity activity, int page)
  {
    this.activity = activity;
    this.page = page;
  }

  //************************************************************************

  @Override
  public final void run()
  {
    // Show the correct photo after the delay
    this.activity.showPhoto(this.page);
  }
}
