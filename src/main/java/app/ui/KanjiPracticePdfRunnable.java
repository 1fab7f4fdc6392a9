/*
 * Runnable that calls StoreLauncher.openKanjiSheet with the context of the QuizJsBridge it was
 * built with.
 */
package app.ui;

final class KanjiPracticePdfRunnable
  implements Runnable
{
  private QuizJsBridge owner;
  
  KanjiPracticePdfRunnable(QuizJsBridge owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    StoreLauncher.openKanjiSheet(this.owner.context);
  }
}
