package app.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the activity whatever button was pressed.
 */
final class FinishOnClickListener2 implements DialogInterface.OnClickListener {
    private LayoutIds activity;

    FinishOnClickListener2(LayoutIds activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.activity.finish();
    }
}
