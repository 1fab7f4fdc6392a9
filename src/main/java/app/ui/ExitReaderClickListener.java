package app.ui;

import android.content.DialogInterface;

/**
 * Dialog click listener that finishes the second activity passed in; the first is kept but not
 * used by the code shown.
 */
final class ExitReaderClickListener implements DialogInterface.OnClickListener
{

  /**
   * Creates a new dialog listener.
   *
   * @param readerActivity  The owning reader activity.
   * @param readerActivity2 The reader activity to finish when the button is clicked.
   */
  ExitReaderClickListener(ReaderActivity readerActivity, ReaderActivity readerActivity2)
  {
    this.parentActivity = readerActivity;
    // The reader passes itself for both arguments, so finish closes the reader that showed the
    // dialog. It is attached only to the Exit button.
    this.activity = readerActivity2;
  }

  /**
   * Finishes the reader activity.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Finishes the activity regardless of which dialog button was pressed.
    this.activity.finish();
  }

  // Private Members

  private ReaderActivity parentActivity;
  private ReaderActivity activity;
}
