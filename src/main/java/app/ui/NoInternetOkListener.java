/*
 * Dialog click handler that finishes the activity held by the given LayoutIds object, whichever
 * button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

final class NoInternetOkListener implements DialogInterface.OnClickListener {
    private LayoutIds listener;

    NoInternetOkListener(LayoutIds listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.activity.finish();
    }
}
