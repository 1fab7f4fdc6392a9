/*
 * Text watcher that tells BookmarkEditActivity through onNoteChanged after every edit of the
 * watched text; the before and during callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class TextChangeWatcher implements TextWatcher {
    private BookmarkEditActivity owner;

    TextChangeWatcher(BookmarkEditActivity bookmarkEditActivity) {
        this.owner = bookmarkEditActivity;
    }

    public final void afterTextChanged(Editable editable) {
        BookmarkEditActivity.onNoteChanged(this.owner);
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
