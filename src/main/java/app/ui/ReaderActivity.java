/*
 * Runs the main reading screen: three page WebViews slide the current page left or right, and a
 * fourth WebView slides up over them to show a quiz, a content page or the credits. Page HTML
 * comes from the engine object quizEngine, whose methods are found by reflection through
 * ClassLookup. The engine's wrapped failures are unwrapped so the original exception reaches the
 * caller. After each slide the WebView references are rotated so browser2 is the shown page,
 * browser1 holds the previous page and browser3 the next one. The sidebar, footer, bookmark panel
 * and stats labels track the engine's position and the current user. Results from the chapter
 * list, review list, menu, bookmark editor and user creation screens arrive in onActivityResult.
 * Parts of that handling that must wait for animations are written as flags into the result extras
 * and run about 800 ms later.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class ReaderActivity extends Activity implements StatusCallback, TouchListener {

    /**
     * True while a neighbouring page is loading after a slide. btnPrevious_Pressed and
     * btnNext_Pressed ignore presses while it is set, and onPageLoaded clears it.
     */
    boolean navigating = false;
    private CoreHolder settings;
    ViewGroup outermostContainer;
    private RelativeLayout sidebar;
    private Button sidebarTab;
    private ImageView chapterPane;
    private ImageView buttonPane;
    private ImageView avatarPane;
    private ImageView sidebarBookmarkPane;
    RelativeLayout sneakPeekBanner;
    private TextView chapterNameText;

    private TextView pageNumberText;
    private Button chaptersButton;
    private Button reviewsButton;
    private Button menuButton;
    private Button quizSidebarSettingsButton;
    private Button quizTabletSettingsButton;
    private ImageView avatarFrame;
    private ImageView avatar;
    private ImageView progressBarFrame;
    private ImageView progressBar;
    private TextView experiencePointsText;
    private TextView levelText;

    private TextView rankText;
    private TextView usernameText;

    private ViewGroup bookmarkPanel;
    ImageView bookmarkBackground;
    private ImageView bookmarkFlag;
    TextView bookmarkHeader;
    TextView bookmarkNotes;
    private Button bookmarkFlagButton;
    private Button bookmarkNotesButton;

    private QuizSidebarView quizSidebar;
    private MasterTheQuestionProgressView questionPane;


    private int touchSlop;
    private int pagingTouchSlop;
    private int minFlingVelocity;
    /**
     * Vertical distance in pixels that transitionScreen moves the main footer and the secondary
     * footer between their shown and hidden places.
     */
    int footerOffset;
    ViewGroup footer;
    private ViewGroup footerSecondary;
    ViewGroup browserContainer;
    /**
     * Page size in pixels. swapBrowsers uses the width as its slide distance, and transitionScreen
     * uses the height as the distance the secondary content travels.
     */
    int browserWidth;
    int browserHeight;

    /**
     * The three page views are reassigned after every slide, so a field names a role rather than a
     * fixed view. browser2 is the shown page, browser1 the previous page and browser3 the next
     * page.
     */
    WebView browser1;
    WebView browser2;
    WebView browser3;
    WebView browserSecondary;

    ImageView snapshot1;
    ImageView snapshot2;

    /**
     * Chrome views that get the same gesture handling as the pages. onSwipe checks this list to
     * decide whether a swipe on a non-page view should move the sidebar or turn the page.
     */
    private ArrayList tappableViews;

    private DelayedPageFinishedClient delayedPageFinishedClient;
    private QuizJsBridge quizJsBridge;
    private HumanJapaneseApplication app;
    private Object quizEngine;

    /**
     * Kind of secondary content last requested from showSecondaryContent: 1 quiz, 2 content page,
     * 3 credits or thank-you page. transitionScreen and sizeSnapshots read it to choose layout and
     * panels.
     */
    int secondaryMode;
    /**
     * Set by showSecondaryContent when secondary HTML has been queued for loading. onPageLoaded
     * then clears it and starts the slide-up. The bookmark and sidebar-tab buttons do nothing
     * while it is set.
     */
    boolean secondaryPending = false;
    /**
     * Height in pixels by which the sneak-peek banner slides up. The value -1 means it has not
     * been measured yet, so hideSneakPeekBanner retries later.
     */
    int sneakPeekBannerHeight = -1;
    /**
     * True from the moment transitionScreen starts showing secondary content until it starts
     * hiding it. The flag is set at the start of the animation, not when it ends.
     */
    private boolean secondaryShowing = false;
    private boolean hasSidebar;
    /**
     * Copy of the user's ChapterLockingEnabled setting. It is refreshed after every returning
     * activity and on resume, and btnNext_Pressed reads it.
     */
    private boolean chapterLocking;
    /**
     * TextSize setting captured just before the chapter, review or menu screen opens.
     * onActivityResult compares it with the current value to decide whether pages must be rebuilt.
     */
    private int savedTextSize;

    private final int rightPanelWidth = 800;
    private final int secondaryPanelWidth = 800;
    private final int quickSlideDuration = 500;
    /**
     * sidebarHiddenOffset and quizSidebarOffset are in dp and are converted to pixels in
     * slideSidebar. The duration values are milliseconds.
     */
    private final int sidebarHiddenOffset = 290;
    private final int quizSidebarOffset = 330;
    private final int fadeDuration = 300;
    private final int slideDuration = 300;
    private final int transitionDuration = 300;
    private final int longDelay = 1000;
    private final int flingMargin = 50;
    private final float sidebarHiddenRatio = 0.5F;
    private final float sidebarShownRatio = 1.0F;
    private final float quizHiddenRatio = 0.5F;
    private final float quizShownRatio = 1.0F;
    private boolean sidebarAnimating = false;

    AppData userRepository;

    /**
     * File URL of the app's external files directory, built on first use. Relative links in loaded
     * HTML resolve against it.
     */
    private String baseUrl;

    // Called once a page load has finished
    static void onPageLoaded(ReaderActivity activity) {
        // Load completion can come from an ordinary page or from the secondary browser. If
        // secondary content was queued, this step starts the slide-up animation for it instead of
        // just ending navigation.
        if (activity.secondaryPending) {
            activity.navigating = false;
            activity.secondaryPending = false;
            activity.transitionScreen(1);
            return;
        }
        activity.navigating = false;
    }

    // Runs the actions that onActivityResult left waiting for the animations
    static void applyPendingResult(ReaderActivity activity, Bundle extras) {
        // The flags are checked in a fixed order: dismiss the overlay, then hide the sidebar, then
        // start the quiz. Loading a quiz returns early, so when WaitingToLoadQuiz is set the
        // credits flag is never examined. A null bundle does nothing.
        if (extras != null) {
            if (extras.getBoolean("WaitingToDismissSecondary")) {
                activity.closeSecondaryContent();
            }
            if (extras.getBoolean("WaitingToHideSidebar")) {
                activity.slideSidebar(true, activity.sidebarHiddenOffset);
            }
            if (extras.getBoolean("WaitingToLoadQuiz")) {
                activity.showSecondaryContent(extras.getString("ReviewCode"), 1);
                return;
            }
            if (extras.getBoolean("WaitingToShowCredits")) {
                activity.showSecondaryContent("credits", 3);
            }
        }
    }

    /**
     * Static entry point that lets helper classes load HTML through the same base-URL logic as the
     * activity.
     */
    static void loadPage(ReaderActivity activity, WebView browser, String html) {
        activity.loadHtmlInto(browser, html);
    }

    /**
     * Mode 2 maps to View.GONE in updateSettingsButtons, so this removes both quiz settings
     * buttons from the layout.
     */
    static void hideQuizSettingsButtons(ReaderActivity activity, QuizType quizType) {
        activity.updateSettingsButtons(quizType, 2);
    }

    /**
     * Hides the banner at once, without animation, once its height is known. Until then it
     * reschedules itself every second.
     */
    static void hideSneakPeekBanner(ReaderActivity activity) {
        // The banner offset is not known yet, so try again later
        if (activity.sneakPeekBannerHeight < 0) {
            SneakPeekBannerRetry retry = new SneakPeekBannerRetry(activity);
            new Handler().postDelayed(retry, 1000);
            return;
        }
        activity.slideSneakPeekBanner(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.main);
        // The repository, engine and settings holder are shared through the application object.
        // They are read once here and used by every handler afterwards.
        app = (HumanJapaneseApplication) this.getApplication();
        userRepository = app.appData;
        quizEngine = app.pageEngine;
        settings = app.coreHolder;
        outermostContainer = (ViewGroup) findViewById(R.id.pnlMainScreenOutermostContainer);
        footer = (ViewGroup) findViewById(R.id.pnlFooter);
        footerSecondary = (ViewGroup) findViewById(R.id.pnlFooterSecondary);
        sidebar = (RelativeLayout) findViewById(R.id.pnlMoveableSidebar);
        sidebarTab = (Button) findViewById(R.id.btnSidebarTab);
        chapterPane = (ImageView) findViewById(R.id.imgSidebarChapterPane);
        buttonPane = (ImageView) findViewById(R.id.imgSidebarButtonPane);
        avatarPane = (ImageView) findViewById(R.id.imgSidebarAvatarPane);
        sidebarBookmarkPane = (ImageView) findViewById(R.id.imgSidebarBookmarkPane);
        sneakPeekBanner = (RelativeLayout) findViewById(R.id.pnlSneakPeekBanner);
        chapterNameText = (TextView) findViewById(R.id.txtChapterName);
        pageNumberText = (TextView) findViewById(R.id.txtPageNumber);
        chaptersButton = (Button) findViewById(R.id.btnChapters);
        reviewsButton = (Button) findViewById(R.id.btnReviews);
        menuButton = (Button) findViewById(R.id.btnMenu);
        quizSidebarSettingsButton = (Button) findViewById(R.id.btnQuizSidebarSettings);
        quizTabletSettingsButton = (Button) findViewById(R.id.btnQuizTabletSidebarSettings);
        avatarFrame = (ImageView) findViewById(R.id.imgAvatarFrame);
        avatar = (ImageView) findViewById(R.id.imgAvatar);
        progressBarFrame = (ImageView) findViewById(R.id.imgProgressBarFrame);
        progressBar = (ImageView) findViewById(R.id.imgProgressBar);
        experiencePointsText = (TextView) findViewById(R.id.txtExperiencePoints);
        levelText = (TextView) findViewById(R.id.txtLevel);
        rankText = (TextView) findViewById(R.id.txtRank);
        usernameText = (TextView) findViewById(R.id.txtUsername);
        bookmarkPanel = (ViewGroup) findViewById(R.id.pnlBookmark);
        bookmarkBackground = (ImageView) findViewById(R.id.imgBoomarkBackground);
        bookmarkFlag = (ImageView) findViewById(R.id.imgBoomarkFlag);
        bookmarkHeader = (TextView) findViewById(R.id.txtBookmarkHeader);
        bookmarkNotes = (TextView) findViewById(R.id.txtBookmarkNotes);
        bookmarkFlagButton = (Button) findViewById(R.id.btnBookmarkFlag);
        bookmarkNotesButton = (Button) findViewById(R.id.btnBookmarkNotes);
        quizSidebar = (QuizSidebarView) findViewById(R.id.pnlQuizSidebar);

        progressBar = (ImageView) findViewById(R.id.imgProgressBar);

        // Snapshot ImageView objects
        snapshot1 = (ImageView) findViewById(R.id.imgBrowserSnapshot1);
        snapshot2 = (ImageView) findViewById(R.id.imgBrowserSnapshot2);

        // Only some layouts have the moveable sidebar
        hasSidebar = sidebar != null;
        if (hasSidebar) {
            questionPane = quizSidebar.masterQuestionView;
        } else {
            questionPane = (MasterTheQuestionProgressView) findViewById(R.id.pnlMasterTheQuestion);
        }

        // Once the activity is laid out, it's time to move/size contents
        ViewTreeObserver observer = outermostContainer.getViewTreeObserver();
        // A ViewTreeObserver can die when the view is re-attached, and adding listeners to a dead
        // observer throws. The isAlive check avoids that.
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new SidebarLayoutListener(this, this));
        }

        ViewConfiguration config = ViewConfiguration.get(this);
        pagingTouchSlop = config.getScaledPagingTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        // The plain touch slop is tripled, so finger movement must go three times past the
        // platform threshold.
        touchSlop = config.getScaledTouchSlop() * 3;

        // Helper implementations and gesture support
        tappableViews = new ArrayList();
        tappableViews.add(sidebarTab);
        tappableViews.add(chapterPane);
        tappableViews.add(buttonPane);
        tappableViews.add(avatarPane);
        tappableViews.add(sidebarBookmarkPane);
        tappableViews.add(chapterNameText);
        tappableViews.add(pageNumberText);
        tappableViews.add(chaptersButton);
        tappableViews.add(reviewsButton);
        tappableViews.add(menuButton);
        tappableViews.add(avatarFrame);
        tappableViews.add(avatar);
        tappableViews.add(progressBarFrame);
        tappableViews.add(progressBar);
        tappableViews.add(experiencePointsText);
        tappableViews.add(levelText);
        tappableViews.add(rankText);
        tappableViews.add(usernameText);
        tappableViews.add(bookmarkPanel);
        tappableViews.add(bookmarkBackground);
        tappableViews.add(bookmarkFlag);
        tappableViews.add(bookmarkHeader);
        tappableViews.add(bookmarkNotes);
        tappableViews.add(bookmarkFlagButton);
        tappableViews.add(bookmarkNotesButton);

        // Attach gesture stuff to all the tappable views, not just the page switching surfaces
        Iterator viewTapIter = tappableViews.iterator();

        // Views missing from the current layout are null in the list. attachGesture skips them.
        while (viewTapIter.hasNext()) {
            View v = ((View) viewTapIter.next());
            attachGesture(v);

        }

        // Both objects must exist before configureBrowser runs, because it installs the bridge as
        // a JavaScript interface and the client as the WebViewClient on every browser.
        quizJsBridge = new QuizJsBridge(this, this);
        delayedPageFinishedClient = new DelayedPageFinishedClient(this);

        // Three page browsers rotate for sliding transitions; the secondary one shows overlay content
        browser1 = ((WebView) findViewById(R.id.browser1));
        browser2 = ((WebView) findViewById(R.id.browser2));
        browser3 = ((WebView) findViewById(R.id.browser3));
        browserSecondary = ((WebView) findViewById(R.id.browserSecondary));
        browserContainer = (ViewGroup) findViewById(R.id.pnlBrowserContainer);

        // The bridge talks to the secondary browser. This is the view where quiz pages run and
        // where btnQuizSidebarSettings_Pressed posts its script.
        quizJsBridge.webView = browserSecondary;

        configureBrowser(browser1);
        configureBrowser(browser2);
        configureBrowser(browser3);
        configureBrowser(browserSecondary);

        attachGesture(browser1);
        attachGesture(browser2);
        attachGesture(browser3);
        // The secondary browser gets a drag listener instead of the swipe detector, so swiping
        // inside a quiz does not turn the underlying page.
        browserSecondary.setOnTouchListener(new DragTouchListener(this));

        // Listen for the browser container's layout
        observer = browserContainer.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new DebugSizeLayoutListener(this, this));
        }

        // Is there a current user? If not, start with account creation
        UserInfo current = userRepository.getCurrentUser();
        // Request code 9 marks user creation. onActivityResult either finishes the activity when
        // that screen is cancelled with no users, or calls resumeAfterReturn when it succeeds.
        if (userRepository.getAllUsers().size() == 0 || current == null) {
            Intent intent = new Intent(this, CreateUserActivity.class);
            startActivityForResult(intent, 9);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            resumeAfterReturn();
        }
    }

    /**
     * Moves back one page with a slide to the right, then fetches new HTML for the slot that has
     * become the previous page.
     */
    public void btnPrevious_Pressed(View view) {
        try {
            // A press during a load is dropped instead of queued.
            if (navigating) {
                return;
            }

            boolean canGoBack;
            try {
                // The engine's Boolean answer gates the move. False means nothing slides and
                // nothing changes.
                canGoBack = (Boolean) ClassLookup.find("o.\u0456").getMethod("\u02cf", null).invoke(quizEngine, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (!canGoBack) {
                return;
            }

            // Slide from the displayed page (browser 2) to the previous one (browser 1)
            swapBrowsers(browser2, browser1, 2);

            // Rotate so that browser 2 stays the displayed page
            WebView temp;
            // Example: before, browser1=A (previous), browser2=B (shown), browser3=C (next). After
            // the rotation, browser1=C, browser2=A, browser3=B. C is then overwritten with the new
            // previous page.
            temp = browser3;
            browser3 = browser2;
            browser2 = browser1;
            browser1 = temp;

            String html;
            try {
                // Gets HTML for the new previous page from the engine. Its position has already
                // been moved by the call above.
                html = (String) ClassLookup.find("o.\u0456").getMethod("\u02bb", null).invoke(quizEngine, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // A null page leaves browser1 with its old content and navigating stays false, so the
            // next press is accepted at once.
            if (html != null) {
                navigating = true;
                loadHtmlInto(browser1, html);
            }

            // The labels are refreshed right after the slide starts, not when the new page
            // finishes loading.
            refreshPageLabels();
            refreshBookmarkUi();

            // The banner is hidden a second after each page turn, giving the slide and load time
            // to start.
            HideSneakPeekBannerRunnable hideBanner = new HideSneakPeekBannerRunnable(this);
            new Handler().postDelayed(hideBanner, 1000);
        } catch (Throwable undeclared) {
            // Any checked exception from the engine calls leaves this method unchecked, because
            // the button handler cannot declare it.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Moves forward one page with a slide to the left. The engine is asked with the argument
     * !chapterLocking, so when locking is off it is told it may cross into the next chapter.
     */
    public void btnNext_Pressed(View view) {
        try {
            if (navigating) {
                return;
            }
            boolean canAdvance;
            try {
                canAdvance = (Boolean) ClassLookup.find("o.\u0456").getMethod("\u02ca", boolean.class)
                        .invoke(quizEngine, new Object[]{!chapterLocking});
            } catch (Throwable e) {
                throw e.getCause();
            }
            // When the engine refuses, the locked-chapter dialog appears only if locking is on and
            // the engine reports the next chapter locked. Otherwise a further engine method is
            // called and the press ends without a slide.
            if (!canAdvance) {
                if (chapterLocking) {
                    boolean nextLocked;
                    try {
                        nextLocked = (Boolean) ClassLookup.find("o.\u0456").getMethod("\u02bd", null).invoke(quizEngine, null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (nextLocked) {
                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle("Next chapter locked")
                                .setMessage("The next chapter is locked. You can unlock it by successfully completing the current chapter's review. You can start that quiz now by pressing the Launch Chapter Review button on this page.\n\n(Alternatively, if you prefer, you can turn off the chapter locking feature so that you can roam freely in\nMenu > Preferences.)")
                                .setNegativeButton("OK", null)
                                .show();
                        return;
                    }
                }
                try {
                    ((Boolean) ClassLookup.find("o.\u0456").getMethod("\u037a", null).invoke(quizEngine, null)).booleanValue();
                    return;
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }

            // The shown page slides out to the left while the next page comes in from the right.
            swapBrowsers(browser2, browser3, 1);

            // Rotate so that browser 2 stays the displayed page
            WebView temp = browser1;
            // Example: before, browser1=A, browser2=B (shown), browser3=C. After, browser1=B,
            // browser2=C, browser3=A, and A is refilled with the page after C.
            browser1 = browser2;
            browser2 = browser3;
            browser3 = temp;

            String html;
            try {
                html = (String) ClassLookup.find("o.\u0456").getMethod("\u141d", null).invoke(quizEngine, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // As with the previous button, a null page loads nothing and leaves navigating false.
            if (html != null) {
                navigating = true;
                loadHtmlInto(browser3, html);
            }

            refreshPageLabels();
            refreshBookmarkUi();

            HideSneakPeekBannerRunnable hideBanner = new HideSneakPeekBannerRunnable(this);
            new Handler().postDelayed(hideBanner, 1000);
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    public void btnChapters_Pressed(View view) {
        // The text size is recorded before leaving, so a change made in the opened screen can be
        // detected when it returns.
        savedTextSize = this.settings.core.getCurrentUserSetting("TextSize");
        startActivityForResult(new Intent(this, ChapterListActivity.class), 1);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // The throttle map is created on first use. The stored time lets showFullScreenPhoto ignore
        // a photo tap that arrives right after this press.
        if (ActionThrottle.lastCallTimes == null) {
            ActionThrottle.lastCallTimes = new Hashtable<>();
        }
        ActionThrottle.lastCallTimes.put("GeneralPurposeChromeButtonPress", SystemClock.elapsedRealtime());
    }

    public void btnReviews_Pressed(View view) {
        savedTextSize = this.settings.core.getCurrentUserSetting("TextSize");
        // Request code 2 makes onActivityResult queue a deferred quiz launch using the ReviewCode
        // returned by this screen.
        startActivityForResult(new Intent(this, ReviewListActivity.class), 2);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (ActionThrottle.lastCallTimes == null) {
            ActionThrottle.lastCallTimes = new Hashtable<>();
        }
        ActionThrottle.lastCallTimes.put("GeneralPurposeChromeButtonPress", SystemClock.elapsedRealtime());
    }

    /**
     * Request code 3 is the menu. Its results cover bookmark jumps, credits and user switching.
     * Unlike the chapter and review buttons, no fade transition is set here.
     */
    public void btnMenu_Pressed(View view) {
        savedTextSize = this.settings.core.getCurrentUserSetting("TextSize");
        startActivityForResult(new Intent(this, MainMenuActivity.class), 3);
        if (ActionThrottle.lastCallTimes == null) {
            ActionThrottle.lastCallTimes = new Hashtable<>();
        }
        ActionThrottle.lastCallTimes.put("GeneralPurposeChromeButtonPress", SystemClock.elapsedRealtime());
    }

    /**
     * transitionScreen is called before the blank page is loaded. The slide-down animation then
     * shows a snapshot of the old content while the real browser is cleared. Sound playback is
     * stopped and queued clips are discarded, so quiz audio does not continue after closing.
     */
    public void btnDismissSecondaryContent_Pressed(View view) {
        transitionScreen(2);
        browserSecondary.loadUrl("about:blank");
        SoundPlayer player = app.soundPlayer;
        if (player.player.isPlaying()) {
            player.player.stop();
        }
        player.queue.clear();
        refreshBookmarkUi();
        slideSidebar(true, sidebarHiddenOffset);
    }

    /**
     * Toggles the bookmark. A missing bookmark is created, a bookmark without a note is deleted at
     * once, and a bookmark with a note asks for confirmation first.
     */
    public void btnBookmarkFlag_Pressed(View view) {
        // Safety check
        if (secondaryShowing || secondaryPending) {
            return;
        }
        BookmarkEntry bm = userRepository.getBookmark();
        if (bm == null) {
            userRepository.addBookmark();
            refreshBookmarkUi();
            return;
        }
        if (bm.note == null || bm.note.length() == 0) {
            userRepository.deleteBookmark(bm.id);
            refreshBookmarkUi();
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Delete bookmark?")
                    .setMessage("Do you want to delete the bookmark and associated notes?")
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Delete", new DeleteBookmarkClickListener(this, bm))
                    .show();
        }
    }

    /**
     * Opens the bookmark editor as a quick edit, creating a bookmark at the current spot first if
     * none exists. Request code 5 makes onActivityResult refresh the bookmark panel whatever the
     * result.
     */
    public void txtBookmarkNote_Pressed(View view) {
        if (secondaryShowing || secondaryPending) {
            return;
        }
        BookmarkEntry b = userRepository.getBookmark();
        if (b == null) {
            userRepository.addBookmark();
            // The repository is read again so the new entry, with its id and location, is what
            // goes into the editor.
            b = userRepository.getBookmark();
        }

        // Fill in the chapter title of the bookmarked location
        for (Chapter chapter : userRepository.getChapters()) {
            if (chapter.id == b.location.chapterId) {
                b.location.title = chapter.name;
                break;
            }
        }

        // BookmarkIsNew is sent as true on every call from here, including when an existing
        // bookmark is edited.
        Intent intent = new Intent(this, BookmarkEditActivity.class);
        intent.putExtra("BookmarkID", b.id);
        intent.putExtra("BookmarkChapterID", b.location.chapterId);
        intent.putExtra("BookmarkChapterName", b.location.title);
        intent.putExtra("BookmarkPageNumber", b.location.page);
        intent.putExtra("BookmarkNote", b.note);
        intent.putExtra("BookmarkIsNew", true);
        intent.putExtra("BookmarkIsQuickEdit", true);
        startActivityForResult(intent, 5);
    }

    public void btnSidebarTab_Pressed(View view) {
        if (secondaryShowing || secondaryPending) {
            return;
        }
        if (sidebar != null) {
            // A positive translation means the sidebar is pushed out by the hidden offset, so it
            // slides back to 0. Otherwise it is sent to the hidden offset.
            if (sidebar.getTranslationX() > 0) {
                slideSidebar(true, 0);
            } else {
                slideSidebar(true, sidebarHiddenOffset);
            }
        }
    }

    public void btnQuizSidebarClose_Pressed(View view) {
        transitionScreen(2);
        browserSecondary.loadUrl("about:blank");
        SoundPlayer player = app.soundPlayer;
        if (player.player.isPlaying()) {
            player.player.stop();
        }
        player.queue.clear();
        refreshBookmarkUi();
        slideSidebar(true, sidebarHiddenOffset);
    }

    /**
     * Does nothing unless showSecondaryContent has stored a quiz on the bridge. The script is
     * posted so that it runs on the WebView's own thread.
     */
    public void btnQuizSidebarSettings_Pressed(View view) {
        QuizJsBridge bridge = quizJsBridge;
        if (bridge.quiz != null) {
            WebView webView = bridge.webView;
            webView.post(new JavascriptRunnable(bridge, webView, "showSettings();"));
        }
    }

    /**
     * Opens the store entry for the course level the application reports.
     */
    public void btnSneakPeekBanner_Pressed(View view) {
        StoreLauncher.openForLevel(app.getCourseLevel(), this);
    }

    /**
     * Layouts can point clicks here so a tap on an overlay does not fall through to the views
     * beneath.
     */
    public void interceptClickAndDoNothing(View view) {
        // Consumes the click without any action.
    }

    @Override
    public void onBackPressed() {
        // While secondary content is shown, back closes it with the same steps as the dismiss
        // button. Otherwise it asks before leaving the app.
        if (secondaryShowing) {
            transitionScreen(2);
            browserSecondary.loadUrl("about:blank");
            SoundPlayer player = app.soundPlayer;
            if (player.player.isPlaying()) {
                player.player.stop();
            }
            player.queue.clear();
            refreshBookmarkUi();
            slideSidebar(true, sidebarHiddenOffset);
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit Human Japanese Intermediate?")
                    .setMessage("Do you want to exit the app?")
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Exit", new ExitReaderClickListener(this, this))
                    .show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Cancelling user creation while no users exist closes the activity. With at least one
            // user, the cancel falls through and is ignored like any other cancel.
            if (resultCode == RESULT_CANCELED && requestCode == 9) {
                // Zero users got registered, the app will close
                if (userRepository.getAllUsers().size() == 0) {
                    finish();
                    return;
                }
            }

            // Did we navigate anywhere?
            if (resultCode == RESULT_CANCELED) {
                return;
            }

            // Recreate the current page in case the text size changed
            if (this.settings.core.getCurrentUserSetting("TextSize") != savedTextSize) {
                try {
                    ClassLookup.find("o.\u0456").getMethod("\u02ca", null).invoke(quizEngine, null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                reloadBrowsers();
            }

            chapterLocking = this.settings.core.getCurrentUserSetting("ChapterLockingEnabled") != 0;

            // Missing extras are replaced with an empty bundle, so the waiting flags can still be
            // written and passed to the deferred task.
            Bundle extras = data.getExtras();
            if (extras == null) {
                extras = new Bundle();
            }

            // What mode did we return with?
            if (resultCode == RESULT_OK && requestCode == 1) {

                // First, what chapter did we choose?
                int chapterId = extras.getInt("ChapterID", 0);

                // Does the selection automatically launch the chapter review?
                boolean launchReview = extras.getBoolean("LaunchReviewPending", false);

                // These parts wait for the animations and are run later
                if (secondaryShowing) {
                    extras.putBoolean("WaitingToDismissSecondary", true);
                } else if (sidebar != null && sidebar.getTranslationX() < DisplayUtils.dpToPx(sidebarHiddenOffset, this)) {
                    extras.putBoolean("WaitingToHideSidebar", true);
                }

                if (launchReview) {
                    extras.putBoolean("WaitingToLoadQuiz", true);
                } else {
                    // The arguments are page then chapter, the same order as the bookmark jump
                    // below. Here the page is fixed at 1.
                    try {
                        ((Boolean) ClassLookup.find("o.\u0456").getMethod("\u02ca", int.class, int.class)
                                .invoke(quizEngine, new Object[]{1, chapterId})).booleanValue();
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    refreshPageLabels();
                    reloadBrowsers();

                    HideSneakPeekBannerRunnable hideBanner = new HideSneakPeekBannerRunnable(this);
                    new Handler().postDelayed(hideBanner, 1000);
                }
            } else if (resultCode == RESULT_OK && requestCode == 2) {
                // These parts wait for the animations and are run later
                if (sidebar != null && sidebar.getTranslationX() < DisplayUtils.dpToPx(sidebarHiddenOffset, this)) {
                    extras.putBoolean("WaitingToHideSidebar", true);
                }

                // The review itself is started once the animations are done.
                extras.putBoolean("WaitingToLoadQuiz", true);
            } else if (resultCode == RESULT_OK && requestCode == 3) {
                refreshBookmarkUi();
                refreshStats();

                // Did we choose to go back to a bookmark?
                if (extras.getBoolean("JumpToBookmark")) {
                    if (sidebar != null && sidebar.getTranslationX() < DisplayUtils.dpToPx(sidebarHiddenOffset, this)) {
                        extras.putBoolean("WaitingToHideSidebar", true);
                    }
                    int chapterId = extras.getInt("BookmarkChapterID", 0);
                    int pageNumber = extras.getInt("BookmarkPageNumber", 1);
                    try {
                        ((Boolean) ClassLookup.find("o.\u0456").getMethod("\u02ca", int.class, int.class)
                                .invoke(quizEngine, new Object[]{pageNumber, chapterId})).booleanValue();
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    reloadBrowsers();
                    refreshPageLabels();
                    refreshBookmarkUi();
                } else if (extras.getBoolean("ShowCredits")) {
                    if (sidebar != null && sidebar.getTranslationX() < DisplayUtils.dpToPx(sidebarHiddenOffset, this)) {
                        extras.putBoolean("WaitingToHideSidebar", true);
                    }
                    extras.putBoolean("WaitingToShowCredits", true);
                } else if (extras.getBoolean("UserCreated")) {
                    resumeAfterReturn();
                } else if (extras.getBoolean("SwitchToUserPending")) {
                    resumeAfterReturn();
                }
            } else if (requestCode == 5) {
                refreshBookmarkUi();
            } else if (requestCode == 9) {
                if (resultCode == RESULT_OK) {
                    resumeAfterReturn();
                } else if (resultCode == RESULT_CANCELED && userRepository.getAllUsers().size() == 0) {
                    finish();
                }
            }

            // Apply the waiting actions once the animations have had time to run
            DeferredResultTask deferredResult = new DeferredResultTask(this, requestCode, resultCode, extras);
            new Handler().postDelayed(deferredResult, 800);
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Fills the sidebar profile from the current user's experience points. Each 200 points make
     * one level, starting at level 1.
     */
    private void refreshStats() {
        UserInfo user = userRepository.getCurrentUser();
        usernameText.setText(user.name);
        // The rank tier is (level - 1) / 4, capped at 5, giving six names. Example: 1750 XP
        // gives level 1750 / 200 + 1 = 9 and tier 8 / 4 = 2.
        int nameTeir = (((user.experiencePoints / 200) + 1) - 1) / 4;
        // The cap starts at 4000 XP: level 21 gives (21 - 1) / 4 = 5. At 4800 XP, level 25 gives
        // tier 6, which is clamped back to 5, the last of the six names.
        if (nameTeir >= 6) {
            nameTeir = 5;
        }
        rankText.setText(String.format("Rank: %s", UserInfo.rankNames[nameTeir]));
        levelText.setText(String.format("Level: %d", (user.experiencePoints / 200) + 1));
        experiencePointsText.setText(String.format("XP: %d", user.experiencePoints));

        Resources resources = getResources();
        // The avatar drawable is looked up by the user's avatar name. getIdentifier returns 0 when no
        // drawable has that name.
        int res = resources.getIdentifier(user.avatarName, "drawable", getPackageName());
        avatar.setImageResource(res);
        // The bar shows progress within the current 200-point level. Example: 1750 XP gives 150
        // / 200 = 0.75 of full width.
        int percent = user.experiencePoints % 200;
        float ratio = percent / 200.0F;
        if (ratio <= 0.01) {
            ratio = 0.01F; // Keep a sliver of the bar visible
        }
        progressBar.setScaleX(ratio);
    }

    /**
     * Shows one of three states. Without a bookmark, everything is dimmed with a hint to tap the
     * flag. With a bookmark but no note, the flag is solid and the notes are dimmed. With a note,
     * everything is solid and the note is shown.
     */
    public final void refreshBookmarkUi() {
        BookmarkEntry bm = userRepository.getBookmark();
        if (bm == null) {
            bookmarkFlag.setAlpha(0.5F);
            bookmarkNotes.setAlpha(0.5F);
            bookmarkHeader.setAlpha(0.5F);
            bookmarkNotes.setText("(Touch flag to bookmark.)");
        } else {
            bookmarkFlag.setAlpha(1.0F);
            if (bm.note != null && bm.note.length() > 0) {
                bookmarkNotes.setAlpha(1.0F);
                bookmarkHeader.setAlpha(1.0F);
                bookmarkNotes.setText(bm.note);
            } else {
                bookmarkNotes.setAlpha(0.5F);
                bookmarkHeader.setAlpha(0.5F);
                bookmarkNotes.setText("(Touch to add notes.)");
            }
        }
    }

    /**
     * Reads the engine's current location and writes the chapter title and the "Page x of y"
     * label. The first number comes from page and the second from position.
     */
    private void refreshPageLabels() throws Throwable {
        PageLocation pageLocation;
        try {
            pageLocation = (PageLocation) ClassLookup.find("o.\u0456").getMethod("\u02bf", null).invoke(quizEngine, null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        chapterNameText.setText(pageLocation.title);
        pageNumberText.setText(String.format("Page %d of %d", pageLocation.page, pageLocation.position));
    }

    /**
     * The offset is in dp. A value of 0 shows the sidebar, and larger values push it toward the
     * hidden place. Layouts without the sidebar ignore the call.
     */
    private void slideSidebar(boolean animate, float dpOffset) {
        if (sidebar == null) {
            return;
        }
        float pxOffset = DisplayUtils.dpToPx(dpOffset, this);
        if (animate) {
            sidebar.animate().translationX(pxOffset).setDuration(slideDuration).start();
        } else {
            sidebar.setTranslationX(pxOffset);
        }
    }

    /**
     * All three HTML strings are fetched before any loading begins, so an engine failure leaves
     * every browser untouched. A null string leaves that browser's old content in place.
     */
    private void reloadBrowsers() throws Throwable {
        String html1;
        try {
            html1 = (String) ClassLookup.find("o.\u0456").getMethod("\u02bb", null).invoke(quizEngine, null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        String html2;
        try {
            html2 = (String) ClassLookup.find("o.\u0456").getMethod("\u02bc", null).invoke(quizEngine, null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        String html3;
        try {
            html3 = (String) ClassLookup.find("o.\u0456").getMethod("\u141d", null).invoke(quizEngine, null);
        } catch (Throwable e) {
            throw e.getCause();
        }

        loadHtmlInto(browser1, html1);
        loadHtmlInto(browser2, html2);
        loadHtmlInto(browser3, html3);
    }

    /**
     * The base URL is built even when the HTML is null, so the field is set after the first call
     * either way.
     */
    private void loadHtmlInto(WebView browser, String html) {
        if (this.baseUrl == null) {
            this.baseUrl = "file://" + getExternalFilesDir(null).getAbsolutePath() + "/";
        }
        if (html == null) {
            return;
        }
        browser.loadDataWithBaseURL(this.baseUrl, html, "text/html", "UTF-8", null);
    }

    /*
    direction 1 (next) => onto browser2, offscreen browser3
    direction 2 (previous) => onto browser2, offscreen browser1
     */
    private void swapBrowsers(WebView onto, WebView offscreen, int direction) {
        // Any direction other than 1 or 2 does nothing, leaving both browsers as they were.
        if (direction != 1 && direction != 2) {
            return;
        }

        // Example with a 1080 px width going to the next page: offset1 = -1080 and offset2 = 1080.
        // The incoming snapshot starts 1080 px to the right and slides to 0, while the outgoing
        // one slides to -1080.
        float offset1 = direction == 1 ? -browserWidth : browserWidth;
        float offset2 = direction == 1 ? browserWidth : -browserWidth;

        // Put the snapshots at their starting places.
        snapshot1.setTranslationX(0);
        snapshot1.setTranslationY(0);
        snapshot2.setTranslationX(offset2);
        snapshot2.setTranslationY(0);
        // Mode 3 is not the quiz mode, so with the sidebar both snapshots take the full browser
        // size.
        sizeSnapshots(3); // Full-size snapshots

        // Snapshot the base and destination pages, using the drawing cache.
        // getDrawingCache only has content while caching is on. The bitmap is copied because
        // turning caching off frees the cached one.
        onto.setDrawingCacheEnabled(true);
        Bitmap b1 = Bitmap.createBitmap(onto.getDrawingCache());
        onto.setDrawingCacheEnabled(false); // clear drawing cache
        snapshot1.setImageBitmap(b1);

        offscreen.setDrawingCacheEnabled(true);
        Bitmap b2 = Bitmap.createBitmap(offscreen.getDrawingCache());
        offscreen.setDrawingCacheEnabled(false);
        snapshot2.setImageBitmap(b2);

        // Hide the contents of the undisplayed browser, while
        // displaying the snapshots.
        snapshot1.setVisibility(View.VISIBLE); // Displayed base page starts at 0,0
        snapshot2.setVisibility(View.VISIBLE); // Destination page starts offset
        // The real browsers are hidden so only the snapshots move. They are repositioned at once
        // to where the animation ends.
        onto.setVisibility(View.INVISIBLE);
        offscreen.setVisibility(View.INVISIBLE);

        // The leaving browser is parked off screen and the arriving one is placed at 0. The
        // caller's rotation then names the arriving one browser2.
        onto.setTranslationX(offset1);
        offscreen.setTranslationX(0);

        snapshot1.animate().setDuration(slideDuration).translationX(offset1);
        snapshot2.animate().setDuration(slideDuration).translationX(0);
        // The listener is set on snapshot2's animator and is given both browsers, so the swap can
        // be finished when the incoming slide ends.
        snapshot2.animate().setListener(new PageSwapListener(this, onto, offscreen));
    }

    /**
     * resetMode 1 slides the secondary content up over the page, and 2 slides it back down. Each
     * start and end value below is chosen from the mode.
     */
    private void transitionScreen(int resetMode) {
        // Example with browserHeight 1600: showing (mode 1) moves the secondary snapshot from
        // y=1600 to 0 and the footer from 0 to footerOffset. Hiding reverses both.
        int snapshotStartY = resetMode == 2 ? 0 : browserHeight;
        int secondaryEndY = resetMode == 2 ? browserHeight : 0;
        int footerStartY = resetMode == 2 ? footerOffset : 0;
        int footerEndY = resetMode == 2 ? 0 : footerOffset;
        int secondaryFooterStartY = resetMode == 2 ? 0 : footerOffset;
        int secondaryFooterEndY = resetMode == 2 ? footerOffset : 0;
        int quizSidebarStartY = resetMode == 2 ? 0 : browserHeight;
        int quizSidebarEndY = resetMode == 2 ? browserHeight : 0;
        float settingsAlpha = resetMode == 2 ? 0 : 1;
        boolean bookmarkButtonsClickable = true;

        float bookmarkPanelAlpha = 1;
        float questionPaneAlpha = 0;


        // Only when a quiz is being shown does the bookmark panel fade out and the question pane
        // fade in. Its progress is reset and the bookmark buttons stop taking taps. Every other
        // call fades the bookmark panel back in and makes the buttons clickable again.
        if (secondaryMode == 1 && resetMode == 1) {
            bookmarkPanelAlpha = 0;
            questionPaneAlpha = 1;
            bookmarkButtonsClickable = false;
            questionPane.reset();
        }

        footer.setTranslationY(footerStartY);

        snapshot1.setTranslationX(0);
        snapshot1.setTranslationY(0);
        snapshot2.setTranslationX(0);
        snapshot2.setTranslationY(snapshotStartY);
        // In quiz mode with the sidebar, the incoming snapshot is narrowed to match the narrowed
        // secondary browser.
        sizeSnapshots(secondaryMode);

        // Snapshot the page and the secondary content, using the drawing cache
        browser2.setDrawingCacheEnabled(true);
        Bitmap b1 = Bitmap.createBitmap(browser2.getDrawingCache());
        browser2.setDrawingCacheEnabled(false); // clear drawing cache
        snapshot1.setImageBitmap(b1);


        browserSecondary.setDrawingCacheEnabled(true);
        Bitmap b2 = Bitmap.createBitmap(browserSecondary.getDrawingCache());
        browserSecondary.setDrawingCacheEnabled(false);
        snapshot2.setImageBitmap(b2);

        // Hide the contents of the browsers, while
        // displaying the snapshots.
        snapshot1.setVisibility(View.VISIBLE);
        snapshot2.setVisibility(View.VISIBLE);
        browser2.setVisibility(View.INVISIBLE);
        browserSecondary.setVisibility(View.INVISIBLE);

        browser2.setTranslationY(0);
        // The real secondary browser jumps at once to its end position while hidden, so it is
        // already in place when the snapshots are removed.
        browserSecondary.setTranslationY(secondaryEndY);
        // A quiz on a sidebar layout moves in the quiz sidebar. Every other case moves the
        // secondary footer instead.
        if (hasSidebar && secondaryMode == 1) {
            quizSidebar.setTranslationY(quizSidebarStartY);
            quizSidebar.setVisibility(View.VISIBLE);
        } else {
            footerSecondary.setTranslationY(secondaryFooterStartY);
        }


        snapshot2.animate().translationY(secondaryEndY);
        footer.animate().translationY(footerEndY);
        bookmarkPanel.animate().alpha(bookmarkPanelAlpha);
        questionPane.animate().alpha(questionPaneAlpha);
        bookmarkFlagButton.setClickable(bookmarkButtonsClickable);
        bookmarkNotesButton.setClickable(bookmarkButtonsClickable);
        if (hasSidebar && secondaryMode == 1) {
            quizSidebar.animate().translationY(quizSidebarEndY);
        } else {
            footerSecondary.animate().translationY(secondaryFooterEndY);
        }
        // Separate logic applies to when the quiz isn't in a sidebar
        if (!hasSidebar && secondaryMode == 1) {
            quizTabletSettingsButton.animate().alpha(settingsAlpha);
            // On layouts without the sidebar, closing a quiz hides its settings buttons after 800 ms, once
            // the 300 ms slide and fades are over.
            if (resetMode == 2) {
                HideQuizSettingsRunnable hideSettings = new HideQuizSettingsRunnable(this);
                new Handler().postDelayed(hideSettings, 800);
            }
        }
        // The flag changes when the animation starts, so handlers that check it see the new state
        // during the slide.
        secondaryShowing = (resetMode == 1);
        snapshot2.animate().setDuration(transitionDuration);

        // Finish the transition when the snapshot animation ends
        snapshot2.animate().setListener(new SlideAnimationListener(this, resetMode));
    }

    // Set up the browser instances on start.
    private void configureBrowser(WebView browser) {
        // Scripts are enabled because pages talk to the app through the "Android" interface, which
        // is the quiz bridge on every browser. Zoom is turned off and the initial scale is fixed
        // at 100 percent.
        WebSettings browserSettings = browser.getSettings();
        browserSettings.setJavaScriptEnabled(true);

        browserSettings.setSupportZoom(false);
        browser.addJavascriptInterface(quizJsBridge, "Android");
        browser.setInitialScale(100);

        // Suppress long presses and the context menu.
        browser.setLongClickable(false);
        browser.setOnLongClickListener(new LongClickCancelListener(this));

        // One client instance is shared by all four browsers. Page-finished events from any of
        // them pass through it.
        browser.setWebViewClient(delayedPageFinishedClient);
    }

    private void slideSneakPeekBanner(boolean animate) {
        // The banner moves up by sneakPeekBannerHeight pixels. With the initial -1 it would move down by 1
        // pixel instead.
        int pxOffset = -sneakPeekBannerHeight;
        if (animate) {
            sneakPeekBanner.animate().translationY(pxOffset);
            return;
        }
        sneakPeekBanner.setTranslationY(pxOffset);
    }

    /**
     * Brings the screen in line with the current user and the engine position. It is used at start
     * and after a user is created or switched. The sidebar is put in its hidden place without
     * animation.
     */
    private void resumeAfterReturn() {
        try {
            try {
                ClassLookup.find("o.\u0456").getMethod("\u02ca", null).invoke(quizEngine, null);
            } catch (Throwable e) {
                throw e.getCause();
            }

            reloadBrowsers();

            refreshPageLabels();
            refreshStats();
            refreshBookmarkUi();
            // Chapter locking is read again here, since a newly selected user may have a different
            // setting.
            chapterLocking = this.settings.core.getCurrentUserSetting("ChapterLockingEnabled") != 0;

            HideSneakPeekBannerRunnable hideBanner = new HideSneakPeekBannerRunnable(this);
            new Handler().postDelayed(hideBanner, 1000);

            slideSidebar(false, sidebarHiddenOffset);
            slideSidebar(false, sidebarHiddenOffset);
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * On a page browser, gesture 2 goes to the previous page and 3 to the next. On a chrome view
     * in tappableViews, the same gestures hide or show the sidebar, or turn pages when there is no
     * sidebar. Other views and gesture types are ignored.
     */
    @Override
    public final void onSwipe(View view, int gestureType) {
        if (view == browser1 || view == browser2 || view == browser3) {
            if (gestureType == 2) {
                btnPrevious_Pressed(null);
            } else if (gestureType == 3) {
                btnNext_Pressed(null);
            }

        } else {
            if (tappableViews.contains(view)) {
                if (gestureType == 2) {
                    if (hasSidebar) {
                        slideSidebar(true, sidebarHiddenOffset);
                    } else {
                        btnPrevious_Pressed(view);
                    }
                } else if (gestureType == 3) {
                    if (hasSidebar) {
                        slideSidebar(true, 0);
                    } else {
                        btnNext_Pressed(view);
                    }
                }
            }
        }
    }

    /**
     * Routes taps from views whose clicks the gesture listener takes over to the matching button
     * handlers. Taps on other views do nothing here.
     */
    @Override
    public void onSingleTap(View view) {
        // Handle single taps here
        if (view == sidebarTab) {
            btnSidebarTab_Pressed(view);
        } else if (view == chaptersButton) {
            btnChapters_Pressed(view);
        } else if (view == reviewsButton) {
            btnReviews_Pressed(view);
        } else if (view == menuButton) {
            btnMenu_Pressed(view);
        } else if (view == bookmarkFlagButton) {
            btnBookmarkFlag_Pressed(view);
        } else if (view == bookmarkNotesButton) {
            txtBookmarkNote_Pressed(view);
        }
    }

    /**
     * Each view gets its own detector, with a click listener next to the touch listener. Null
     * views, absent from some layouts, are skipped.
     */
    private void attachGesture(View view) {
        if(view == null){
            return;
        }
        PageSwipeGestureListener pageSwipeHandler = new PageSwipeGestureListener(this, this, view);
        GestureDetector gestures = new GestureDetector(this, pageSwipeHandler);
        view.setOnTouchListener(new GestureTouchListener(this, gestures));
        view.setOnClickListener(new ViewClickListener(this));
        // Keep the detector reachable from the view
        view.setTag(gestures);
    }

    /**
     * @param payload
     * A quiz code, a content code, or "credits"/"thankyou"
     * @param mode
     * 1 => Quiz
     * 2 => Content page
     * 3 => Credits or thank-you page
     */
    @Override
    public final void showSecondaryContent(String payload, int mode) {
        // If something is already shown, it is closed first and the same request is retried after
        // 800 ms, once the slide-down is done.
        try {
            if (secondaryShowing) {
                transitionScreen(2);
                browserSecondary.loadUrl("about:blank");
                SoundPlayer player = app.soundPlayer;
                if (player.player.isPlaying()) {
                    player.player.stop();
                }
                player.queue.clear();
                refreshBookmarkUi();
                slideSidebar(true, sidebarHiddenOffset);
                DelayedSecondaryLaunch delayedSecondaryLaunch = new DelayedSecondaryLaunch(this, payload, mode);
                new Handler().postDelayed(delayedSecondaryLaunch, 800);
                return;
            }
            // Launches closer together than LONG_DELAY are dropped. The launch time is recorded
            // only after this check passes, so a dropped call does not extend the wait.
            if (!ActionThrottle.isIntervalElapsed("SecondaryContentLaunch", Durations.LONG_DELAY)) {
                return;
            }
            if (ActionThrottle.lastCallTimes == null) {
                ActionThrottle.lastCallTimes = new Hashtable<>();
            }
            ActionThrottle.lastCallTimes.put("SecondaryContentLaunch", SystemClock.elapsedRealtime());
            slideSneakPeekBanner(true);
            // The empty default is what loads for mode 3 when the payload is neither "credits" nor
            // "thankyou", and for any unknown mode.
            String html = "";
            if (mode == 2) {
                try {
                    html = (String) ClassLookup.find("o.\u0456").getMethod("\u02ca", String.class)
                            .invoke(quizEngine, new Object[]{payload});
                } catch (Throwable e) {
                    throw e.getCause();
                }
                slideSidebar(true, quizSidebarOffset);
            } else if (mode == 1) {
                // An unknown quiz code ends the call after the throttle time has been recorded and
                // the banner has started sliding. No content is queued.
                Quiz quiz = userRepository.getQuiz(payload);
                if (quiz == null) {
                    return;
                }
                try {
                    html = (String) ClassLookup.find("o.\u0456").getMethod("\u02ca", QuizType.class)
                            .invoke(quizEngine, new Object[]{quiz.type});
                } catch (Throwable e) {
                    throw e.getCause();
                }

                // Track quiz mode/state
                quizJsBridge.quiz = quiz;
                quizJsBridge.freestyleStarted = false;

                updateSettingsButtons(quiz.type, 1);
                QuizType type = quiz.type;

                // Numbers and KanaMatching quizzes put the question pane in mode 2, and all other
                // types in mode 1.
                if(type != QuizType.Numbers && type != QuizType.KanaMatching) {
                    questionPane.setMode(1);
                } else {
                    questionPane.setMode(2);
                }
                slideSidebar(true, quizSidebarOffset);
            } else if (mode == 3) {
                if (payload.trim().equalsIgnoreCase("credits")) {
                    try {
                        html = (String) ClassLookup.find("o.\u0456").getMethod("\u1fbe", null).invoke(quizEngine, null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                } else if (payload.trim().equalsIgnoreCase("thankyou")) {
                    try {
                        html = (String) ClassLookup.find("o.\u0456").getMethod("\u02be", null).invoke(quizEngine, null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                }
                slideSidebar(true, quizSidebarOffset);
            }
            // These two fields let onPageLoaded start the slide-up once the secondary HTML has
            // loaded.
            secondaryPending = true;
            secondaryMode = mode;
            // On sidebar layouts, a quiz narrows the secondary browser by 50 dp. For example, 1080
            // px at density 2 gives 1080 - 100 = 980 px, with the height unchanged.
            if (hasSidebar) {
                browserSecondary.getLayoutParams();
                if (mode == 1) {
                    int blindOffset = Math.round(DisplayUtils.dpToPx(50, this));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(browserWidth - blindOffset, browserHeight);
                    browserSecondary.setLayoutParams(params);
                } else {
                    browserSecondary.setLayoutParams(new FrameLayout.LayoutParams(browserWidth, browserHeight));
                }
            }
            // The HTML is loaded 100 ms later, after the layout change and the sidebar slide have
            // begun.
            DelayedContentLoad delayedContentLoad = new DelayedContentLoad(this, html);
            new Handler().postDelayed(delayedContentLoad, 100);
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Same teardown as the dismiss button: animate away with a snapshot, clear the page, silence
     * the sound, refresh the bookmark panel and hide the sidebar.
     */
    @Override
    public final void closeSecondaryContent() {
        transitionScreen(2);
        browserSecondary.loadUrl("about:blank");
        SoundPlayer player = app.soundPlayer;
        if (player.player.isPlaying()) {
            player.player.stop();
        }
        player.queue.clear();
        refreshBookmarkUi();
        slideSidebar(true, sidebarHiddenOffset);
    }

    private void updateSettingsButtons(QuizType quizType, int visibilityMode) {
        // Mode 1 means visible, and any other mode removes the buttons from the layout.
        int visibility = visibilityMode == 1 ? View.VISIBLE : View.GONE;
        if (quizSidebarSettingsButton != null) {
            // Grammar quizzes never show a settings button. For other types, visibilityMode 1 shows it
            // and any other value removes it from layout.
            quizSidebarSettingsButton.setVisibility(quizType == QuizType.Grammar ? View.GONE : visibility);
        }
        // Each button is present only in some layouts, so each is checked for null on its own.
        if (quizTabletSettingsButton != null) {
            quizTabletSettingsButton.setVisibility(quizType == QuizType.Grammar ? View.GONE : visibility);
        }
    }

    /**
     * Only snapshot2 is resized. On layouts without the sidebar, it keeps its current layout
     * parameters.
     */
    private void sizeSnapshots(int mode) {
        // With the sidebar, quiz snapshots leave room on the side.
        if (hasSidebar) {
            browserSecondary.getLayoutParams();
            if (mode == 1) {
                int blindOffset = Math.round(DisplayUtils.dpToPx(50, this));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(browserWidth - blindOffset, browserHeight);
                snapshot2.setLayoutParams(params);
            } else {
                snapshot2.setLayoutParams(new FrameLayout.LayoutParams(browserWidth, browserHeight));
            }
        }
    }

    /**
     * Animates both quiz progress tracks from their stored steps to the new ones, then stores the
     * new steps for the next call. The mastered indicator shows from step 4 upward.
     */
    @Override
    public final void updateQuestionProgress(int enteredStep, int masterStep, int xPoints) {
        MasterTheQuestionProgressView pane = this.questionPane;

        pane.animateProgress(pane.consecutiveStep, enteredStep, pane.consecutiveLeft, pane.consecutiveMiddle, pane.consecutiveRight);
        pane.animateProgress(pane.mostEverStep, masterStep, pane.mostEverLeft, pane.mostEverMiddle, pane.mostEverRight);
        pane.consecutiveStep = enteredStep;
        pane.mostEverStep = masterStep;
        float alpha = masterStep >= 4 ? 1 : 0;
        pane.masterOn.animate().alpha(alpha);
        // Awarded points start a floating label. Earlier label animators are cancelled first, so a
        // quick second award restarts the effect instead of fighting it.
        if (xPoints > 0) {
            // Start glowing experience points in from transparent
            if (pane.fadeInAnimator != null) {
                pane.fadeInAnimator.cancel();
            }
            if (pane.fadeOutAnimator != null) {
                pane.fadeOutAnimator.cancel();
            }
            if (pane.driftAnimator != null) {
                pane.driftAnimator.cancel();
            }

            // Timeline: the text fades in over 0 to 500 ms and fades out over 2500 to 3000 ms,
            // while drifting to driftOffset over the full 3000 ms.
            pane.experiencePointsText.setText(Integer.toString(xPoints) + " XP");
            pane.fadeInAnimator = ObjectAnimator.ofFloat(pane.experiencePointsText, View.ALPHA, new float[]{0, 1});
            pane.fadeInAnimator.setDuration(500);
            pane.fadeInAnimator.setInterpolator(new LinearInterpolator());
            pane.fadeInAnimator.start();
            pane.fadeOutAnimator = ObjectAnimator.ofFloat(pane.experiencePointsText, View.ALPHA, new float[]{1, 0});
            pane.fadeOutAnimator.setStartDelay(2500);
            pane.fadeOutAnimator.setDuration(500);
            pane.fadeOutAnimator.setInterpolator(new LinearInterpolator());
            pane.fadeOutAnimator.start();
            pane.driftAnimator = ObjectAnimator.ofFloat(pane.experiencePointsText, View.TRANSLATION_Y, 0, pane.driftOffset);
            pane.driftAnimator.setDuration(3000);
            pane.driftAnimator.setInterpolator(new LinearInterpolator());
            pane.driftAnimator.start();

            // Refresh the stats
            refreshStats();
        }
    }

    @Override
    public final void showFullScreenPhoto(String payload) {
        // Ignores photo taps that arrive within SHORT_DELAY of the last chrome button press or
        // photo launch. Each launch then records its own time in the same slot.
        if (!ActionThrottle.isIntervalElapsed("GeneralPurposeChromeButtonPress", Durations.SHORT_DELAY)) {
            return;
        }

        if (ActionThrottle.lastCallTimes == null) {
            ActionThrottle.lastCallTimes = new Hashtable<>();
        }
        ActionThrottle.lastCallTimes.put("GeneralPurposeChromeButtonPress", SystemClock.elapsedRealtime());
        Intent intent = new Intent(this, PhotoViewerActivity.class);
        intent.putExtra("FullScreenPhotoCode", payload);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public final ReaderActivity getHostActivity() {
        return this;
    }

    @Override
    public final void playClickSound() {
        // Sound effect 0 is the standard click, played through the menu button.
        this.menuButton.playSoundEffect(0);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked, so any Throwable is thrown without the compiler requiring a
        // throws clause. Callers write "throw" before the call only so the compiler sees that the
        // code ends there.
        throw (T) thrown;
    }
}
