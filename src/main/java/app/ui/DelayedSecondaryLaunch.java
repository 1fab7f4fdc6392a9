package app.ui;

final class DelayedSecondaryLaunch
  implements Runnable
{
  private ReaderActivity owner;
  private String text;
  private int value;
  
  DelayedSecondaryLaunch(ReaderActivity owner, String text, int value)
  {
    this.owner = owner;
    this.text = text;
    this.value = value;
  }
  
  public final void run()
  {
    // When run, shows the stored text and value through showSecondaryContent on the activity.
    this.owner.showSecondaryContent(this.text, this.value);
  }
}
