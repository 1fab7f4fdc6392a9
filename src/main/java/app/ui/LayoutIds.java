/*
 * Exposes the app's layout resource ids as constants and also listens for the splash screen's
 * connectivity check. On success it posts the splash activity's setupRunnable, wrapped in a
 * UiThreadRunnable, after a delay. On failure it shows an alert whose button is given this
 * listener.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Handler;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.SplashActivity;

public final class LayoutIds implements StatusListener {

    SplashActivity activity;

    /**
     * Context for the failure dialog, while activity supplies the setup runnable on success.
     */
    private SplashActivity splashActivity;

    public static final int avatar = R.layout.avatar;

    public static final int bookmark_list_item = R.layout.bookmark_list_item;

    public static final int chapter_list_item = R.layout.chapter_list_item;

    public static final int chapters = R.layout.chapters;

    public static final int create_edit_user = R.layout.create_edit_user;

    public static final int main = R.layout.main;

    public static final int master_the_question = R.layout.master_the_question;

    public static final int master_the_question_vertical = R.layout.master_the_question_vertical;

    public static final int menu = R.layout.menu;

    public static final int menu_about = R.layout.menu_about;

    public static final int menu_bookmarks = R.layout.menu_bookmarks;

    public static final int menu_edit_bookmark = R.layout.menu_edit_bookmark;

    public static final int menu_edit_user = R.layout.menu_edit_user;

    public static final int menu_header = R.layout.menu_header;

    public static final int menu_other_apps = R.layout.menu_other_apps;

    public static final int menu_preferences = R.layout.menu_preferences;

    public static final int menu_users = R.layout.menu_users;

    public static final int photo_viewer = R.layout.photo_viewer;

    public static final int quiz_sidebar = R.layout.quiz_sidebar;

    public static final int review_list_item = R.layout.review_list_item;

    public static final int reviews = R.layout.reviews;

    public static final int splash = R.layout.splash;

    public static final int user_list_item = R.layout.user_list_item;

    /**
     * Leaves both activity fields null; only the two-argument constructor sets what onFetched and
     * onFailed read.
     */
    public LayoutIds() {
    }

    public LayoutIds(SplashActivity splashActivity, SplashActivity ctx) {
        this.activity = splashActivity;
        this.splashActivity = ctx;
    }

    /**
     * When the connectivity check succeeds, the splash moves on to its setup step after 100 ms.
     */
    @Override
    public final void onFetched(String text) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, and the delayed post runs on that same thread.
        new Handler().postDelayed(new UiThreadRunnable(this.activity, this.activity, this.activity.setupRunnable), 100L);
    }

    /**
     * When the connectivity check fails, tells the user that no internet connection was found. The
     * OK button runs NoInternetOkListener.
     */
    @Override
    public final void onFailed() {
        // The dialog is built on the splashActivity context; its single button is set as the
        // negative button even though it reads OK, and this listener instance is handed to
        // NoInternetOkListener.
        new AlertDialog.Builder(this.splashActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle("No internet connection detected").setMessage("We were not able to connect to the internet to begin downloading files. Please verify that you have an internet connection, preferably over Wi-Fi, and try again.").setNegativeButton("OK", new NoInternetOkListener(this)).show();
    }
}
