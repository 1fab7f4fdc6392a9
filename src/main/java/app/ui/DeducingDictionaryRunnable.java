/*
 * Runnable that calls StoreLauncher.openMasuGuide with the context of the QuizJsBridge it was
 * built with.
 */
package app.ui;

final class DeducingDictionaryRunnable
  implements Runnable
{
  private QuizJsBridge owner;
  
  DeducingDictionaryRunnable(QuizJsBridge owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    StoreLauncher.openMasuGuide(this.owner.context);
  }
}
