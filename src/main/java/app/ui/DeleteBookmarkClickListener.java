/*
 * Confirm handler for deleting a bookmark from the reader: removes it by id through the reader's
 * repository, then refreshes the bookmark UI so it no longer shows.
 */
package app.ui;

import android.content.DialogInterface;

final class DeleteBookmarkClickListener implements DialogInterface.OnClickListener {
    private BookmarkEntry bookmark;
    private ReaderActivity owner;

    DeleteBookmarkClickListener(ReaderActivity readerActivity, BookmarkEntry bookmarkEntry) {
        this.owner = readerActivity;
        this.bookmark = bookmarkEntry;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.owner.userRepository.deleteBookmark(this.bookmark.id);
        this.owner.refreshBookmarkUi();
    }
}
