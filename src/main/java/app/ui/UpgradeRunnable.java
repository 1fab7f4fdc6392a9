/*
 * Runnable that opens StoreLauncher for the course level read from the bridge's app at the moment
 * it runs.
 */
package app.ui;

final class UpgradeRunnable
  implements Runnable
{
  private QuizJsBridge owner;
  
  UpgradeRunnable(QuizJsBridge owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    StoreLauncher.openForLevel(this.owner.app.getCourseLevel(), this.owner.context);
  }
}
