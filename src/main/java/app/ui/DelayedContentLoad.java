/*
 * Runnable that keeps a text and later loads it into the owning ReaderActivity's browserSecondary
 * view through ReaderActivity.loadPage.
 */
package app.ui;

final class DelayedContentLoad
  implements Runnable
{
  private ReaderActivity owner;
  private String text;
  
  DelayedContentLoad(ReaderActivity owner, String text)
  {
    this.owner = owner;
    this.text = text;
  }
  
  public final void run()
  {
    ReaderActivity.loadPage(this.owner, this.owner.browserSecondary, this.text);
  }
}
