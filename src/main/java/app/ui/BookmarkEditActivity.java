package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

/**
 * Shows one bookmark's location and note. The note is saved as it is typed; the bookmark can be
 * deleted (after a confirmation) or jumped to. Started with the extras BookmarkID,
 * BookmarkChapterID, BookmarkChapterName, BookmarkPageNumber and BookmarkNote; BookmarkIsQuickEdit
 * hides the jump. However it is closed, the result tells the caller to refresh: its callers create
 * the bookmark before opening the editor.
 */
public class BookmarkEditActivity extends BaseActivity {
    /**
     * Set once in onCreate from the application; every edit writes the note through it.
     */
    AppData bookmarkRepository;
    int bookmarkId;
    private EditText noteText;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(LayoutIds.menu_edit_bookmark);

        HeaderView header = (HeaderView)findViewById(R.id.pnlMenuHeader);
        header.setBackButtonText("Done");
        header.setTitleText("Bookmark");
        header.setActionButtonText("Delete");

        bookmarkRepository = ((HumanJapaneseApplication)getApplication()).appData;
        Bundle extras = getIntent().getExtras();
        // getInt gives 0 when the extra is absent.
        bookmarkId = extras.getInt("BookmarkID");
        // The result is set before any edit, so closing with Back or Done still tells the caller
        // to refresh.
        setResult(RESULT_OK, getIntent().putExtra("BookmarkUpdated", true));

        TextView location = (TextView)findViewById(R.id.txtEditBookmarkLocation);
        // Example: chapter "Greetings" and page 3 read "Greetings, Page 3". A missing name prints
        // as "null".
        location.setText(String.format("%s, Page %d", extras.getString("BookmarkChapterName"), extras.getInt("BookmarkPageNumber")));
        noteText = (EditText)findViewById(R.id.txtEditBookmarkNote);
        noteText.setText(extras.getString("BookmarkNote"));
        // The watcher is added after setText, so filling in the stored note does not save it back.
        noteText.addTextChangedListener(new TextChangeWatcher(this));

        // The reader's quick edit only changes the note.
        if (extras.getBoolean("BookmarkIsQuickEdit")) {
            findViewById(R.id.btnEditBookmarkGoTo).setVisibility(View.GONE);
        }
    }

    /**
     * Saves the note as it now reads.
     */
    static void onNoteChanged(BookmarkEditActivity activity) {
        // Every change writes the whole note, and an emptied field stores an empty string.
        activity.bookmarkRepository.updateBookmarkNote(activity.bookmarkId, activity.noteText.getText().toString());
        activity.setResult(RESULT_OK, activity.getIntent().putExtra("BookmarkUpdated", true));
    }

    public void btnAction_Pressed(View sender) {
        // Nothing is deleted before the positive button. Cancel has no listener and only closes
        // the dialog.
        new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Delete bookmark")
            .setMessage("Are you sure you want to delete this bookmark?")
            .setNegativeButton("Cancel", null)
            .setPositiveButton("Delete", new BookmarkDeleteListener(this))
            .show();
    }

    /**
     * Closes the menus and has the reader open the bookmark's chapter and page (already in the
     * intent).
     */
    public void btnGoToBookmark_Pressed(View sender) {
        // The caller's own intent is returned, so the chapter and page extras it sent come back
        // with it.
        Intent intent = getIntent();
        intent.putExtra("ExitToMainText", true);
        intent.putExtra("JumpToBookmark", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
