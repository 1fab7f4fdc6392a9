/*
 * Shows the user's bookmarks as a vertical list of item views and opens a bookmark editor, with
 * request code 5, either for a tapped item or for a newly added bookmark. onCreate must fill the
 * chapter lookup before the first reload, because each reload writes the chapter name into every
 * bookmark's location title, which the item views and the editor extras then read. When the editor
 * returns OK, the list is rebuilt after a deletion or update. If the editor asks to exit to the
 * main text, its extras are passed on to this activity's caller instead.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * An {@link Activity} that presents an interface that the user may use to access their bookmarks.
 */
public class BookmarksActivity extends BaseActivity {
    private AppData app;
    /**
     * Chapters keyed by id, filled once in onCreate and used to turn a bookmark's chapterId into
     * its display name.
     */
    private Hashtable<Integer, Chapter> chaptersById;
    private LinearLayout bookmarksList;
    /**
     * One listener is shared by every item view; it reads the bookmark from whichever view was
     * clicked.
     */
    private BookmarkItemClickListener itemClickListener = new BookmarkItemClickListener(this);

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(LayoutIds.menu_bookmarks);

        HeaderView header;
        header = (HeaderView)findViewById(R.id.pnlMenuHeader);
        header.setBackButtonText("Main Menu");
        header.setTitleText("Bookmarks");
        header.setActionButtonText("Add New");

        app = ((HumanJapaneseApplication)getApplication()).appData;
        chaptersById = new Hashtable<Integer, Chapter>();
        for (Chapter chapter: app.getChapters())
            chaptersById.put(chapter.id, chapter);

        bookmarksList = (LinearLayout)findViewById(R.id.pnlBookmarksList);
        reloadBookmarks();
    }

    private void reloadBookmarks() {
        // Clearing first keeps a reload from duplicating rows.
        bookmarksList.removeAllViews();
        ArrayList<BookmarkEntry> bookmarks = app.getBookmarks();
        for (int i = 0; i < bookmarks.size(); i++) {
            BookmarkEntry entry = bookmarks.get(i);
            entry.location.title = chaptersById.get(entry.location.chapterId).name;
            BookmarkItemView itemView = new BookmarkItemView(this, entry);
            itemView.setOnClickListener(itemClickListener);
            bookmarksList.addView(itemView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5: // bookmark editor
                    Bundle bundle = data.getExtras();
                    if (bundle.getBoolean("ExitToMainText")) {
                        // The editor's extras are copied into this activity's starting intent and
                        // returned as its own result, so the flag reaches this activity's caller.
                        setResult(RESULT_OK, getIntent().putExtras(bundle));
                        finish();
                    } else if (bundle.getBoolean("BookmarkDeleted") || bundle.getBoolean("BookmarkUpdated")) {
                        reloadBookmarks();
                    }
                    break;
            }
        }
    }

    public void btnAction_Pressed(View sender) {
        app.addBookmark();
        BookmarkEntry bookmark = app.getBookmark();
        // The title is set here, as in reloadBookmarks, because the editor receives it as
        // BookmarkChapterName.
        bookmark.location.title = chaptersById.get(bookmark.location.chapterId).name;
        Intent i = new Intent(this, BookmarkEditActivity.class);
        i.putExtra("BookmarkID", bookmark.id);
        i.putExtra("BookmarkChapterID", bookmark.location.chapterId);
        i.putExtra("BookmarkChapterName", bookmark.location.title);
        i.putExtra("BookmarkPageNumber", bookmark.location.page);
        i.putExtra("BookmarkNote", bookmark.note);
        // Request code 5 is the one onActivityResult handles.
        startActivityForResult(i, 5);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    final class BookmarkItemClickListener implements View.OnClickListener {
        private BookmarksActivity activity;


        public BookmarkItemClickListener(BookmarksActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View sender) {
            BookmarkItemView item = (BookmarkItemView)sender;
            BookmarkEntry bookmark = item.bookmark;
            Intent i = new Intent(activity, BookmarkEditActivity.class);
            i.putExtra("BookmarkID", bookmark.id);
            i.putExtra("BookmarkChapterID", bookmark.location.chapterId);
            i.putExtra("BookmarkChapterName", bookmark.location.title);
            i.putExtra("BookmarkPageNumber", bookmark.location.page);
            i.putExtra("BookmarkNote", bookmark.note);
            activity.startActivityForResult(i, 5);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
