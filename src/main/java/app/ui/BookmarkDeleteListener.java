/*
 * Confirms deletion of the bookmark being edited, then closes the edit screen with RESULT_OK and a
 * BookmarkDeleted flag for the screen that launched it.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class BookmarkDeleteListener implements DialogInterface.OnClickListener {
    private BookmarkEditActivity owner;

    BookmarkDeleteListener(BookmarkEditActivity bookmarkEditActivity) {
        this.owner = bookmarkEditActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.owner.bookmarkRepository.deleteBookmark(this.owner.bookmarkId);
        // The launching intent is reused as the result, so its original extras travel back along
        // with BookmarkDeleted.
        Intent intent = this.owner.getIntent();
        intent.putExtra("BookmarkDeleted", true);
        this.owner.setResult(Activity.RESULT_OK, intent);
        this.owner.finish();
    }
}
