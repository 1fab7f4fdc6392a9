/*
 * Builds a scrollable list of chapters, one ChapterListItemView per chapter, and returns the
 * picked chapter's id to the calling activity. onCreate loads chapters and quizzes from the
 * application's AppData and indexes each Grammar quiz by its configuration's chapter id. It then
 * builds each row from that quiz, the previous chapter and the user's locking setting. Clicks go
 * to ChapterClickListener, which reads the activity's chapters, quiz table and locking flag. A
 * locked chapter with locking on raises an alert that may offer the next review. Any other chapter
 * finishes the activity with its id under "ChapterID".
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import java.util.ArrayList;
import java.util.Hashtable;

public class ChapterListActivity extends BaseActivity {
	/**
	 * Read once in onCreate from the current user setting; both the row styling and the click
	 * handler depend on it.
	 */
	private boolean chapterLockingEnabled;
	private boolean chapterLockingChecked;
	
	private ArrayList<Chapter> chapters;
	/**
	 * One Grammar quiz per chapter id, keyed by the chapter id of the quiz's configuration; if two
	 * Grammar quizzes share a chapter id, put replaces the earlier one, so the later quiz in the
	 * list wins.
	 */
	private Hashtable<Integer, Quiz> quizzesByChapterId;
	
	/**
	 * A single listener serves every row; it takes the chapter from the clicked view itself.
	 */
	private ChapterClickListener clickListener = new ChapterClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        setContentView(LayoutIds.chapters);

	        HeaderView hdrMenuHeader = (HeaderView) findViewById(R.id.pnlMenuHeader);
	        hdrMenuHeader.setBackButtonText("Done");
	        hdrMenuHeader.setTitleText("Chapters");

	        animationDisabled = true;
	        HumanJapaneseApplication humanJapaneseApplication = (HumanJapaneseApplication) getApplication();
	        AppData core = humanJapaneseApplication.appData;
	        CoreHolder holder = humanJapaneseApplication.coreHolder;
	        
	        chapters = core.getChapters();
	        ArrayList<Quiz> quizzes = core.getQuizzes();
        	// Used only to mark the current row and to choose the row the list scrolls to.
        	int currentChapterId = core.getCurrentLocation().chapterId;
        	quizzesByChapterId = new Hashtable<Integer, Quiz>();
        	for (Quiz quiz : quizzes) {
        		if (quiz.type == QuizType.Grammar) {
    	            
        	        if (quiz == null) throw new RuntimeException("The quiz reference parameter must not be null.");
        	        // The configuration is looked up from its code here because its chapter id is
        	        // the key on the next line.
        	        quiz.configuration = core.getQuizConfiguration(quiz.configurationCode);
        	        
        	        quizzesByChapterId.put(quiz.configuration.chapterId, quiz);
        		}
        	}
        	// Any non-zero setting value turns chapter locking on.
        	chapterLockingEnabled = holder.core.getCurrentUserSetting("ChapterLockingEnabled") != 0;
	        chapterLockingChecked = false;

	        LinearLayout pnlChaptersList = (LinearLayout) findViewById(R.id.pnlChaptersList);
	        int chapterCount = chapters.size();

	        Chapter previousChapter = null;
	        boolean isLastChapter;
	        boolean isCurrentChapter;
	        ChapterListItemView chapterListItemViewControl;
	        // Stays 0 when no chapter matches the current chapter id, so the scroll target falls
	        // back to the first row.
	        int currentChapterIndex = 0;
	        for (int i = 0; i < chapterCount; i++) {
	            Chapter chapter = chapters.get(i);

	            // True only for the final row, which hides its bottom separator.
	            isLastChapter = i == chapterCount - 1;

	            isCurrentChapter = chapter.id == currentChapterId;
	            if (isCurrentChapter) {
	                currentChapterIndex = i;
	            }

	            Quiz quiz = null;
	            // Chapters without a Grammar quiz get a null quiz, and their row then hides its
	            // stars.
	            if (quizzesByChapterId.containsKey(chapter.id)) quiz = quizzesByChapterId.get(chapter.id);

	            // The loop index is passed as the chapter number, so the first row (i = 0) shows
	            // the bare name and the second shows "1. name".
	            chapterListItemViewControl = new ChapterListItemView(this, chapter, previousChapter, quiz, i, isCurrentChapter, isLastChapter, chapterLockingEnabled, false);
	            chapterListItemViewControl.setOnClickListener(clickListener);
	            pnlChaptersList.addView(chapterListItemViewControl);

	            // Carried forward so the next row can name this chapter in its locked note.
	            previousChapter = chapter;
	        }

	        final ScrollView scrChaptersList = (ScrollView) findViewById(R.id.scrChaptersList);
	        // Scrolling to the current row is left to a global layout listener, given the scroll
	        // view, the list panel and currentChapterIndex.
	        scrChaptersList.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollLayoutListener(this, scrChaptersList, pnlChaptersList, currentChapterIndex));
	 }

	public void btnAction_Pressed(View sender) {
	}

	//	==========
	//	Event Handlers
	//	==========
	
	final class ChapterClickListener implements View.OnClickListener {
		ChapterListActivity activity;
		
	    public ChapterClickListener(ChapterListActivity activity) {
	    	this.activity = activity;
	    }
	
	    @Override
	    public final void onClick(View sender) {
	    	// Returns early unless ActionThrottle reports that the interval for this key has
	    	// elapsed, which drops rapid repeated taps.
	    	if (!ActionThrottle.isIntervalElapsed("GeneralPurposeChromeButtonPress", Durations.SHORT_DELAY)) return;
	
	    	ChapterListItemView chapterItem = (ChapterListItemView) sender;
	
	    	Chapter chapter = chapterItem.chapter;
	        // A locked chapter opens normally when locking is off; only locked-and-enabled reaches
	        // the alert.
	        if (activity.chapterLockingEnabled && chapter.isLocked) {
	            Chapter previousChapter = null;
	            
	            int localChapterIndex = 0;

	            // Finds the first locked chapter in list order, not the tapped one, and takes the
	            // chapter just before it; previousChapter stays null when index 0 is locked or
	            // nothing is. Example: chapters 0 and 1 unlocked and 2 locked stop the loop at 2
	            // and pick chapter 1, whose review is offered.
	            while (localChapterIndex < activity.chapters.size()) {
	                if (!activity.chapters.get(localChapterIndex).isLocked) {
	                    localChapterIndex++;
	                } else {
	                    if (localChapterIndex > 0) {
	                        previousChapter = activity.chapters.get(localChapterIndex - 1);
	                    }

	                    break;
	                }
	            }
	            
	            // With no earlier chapter, or none with a review, the alert names no review to launch.
	            Quiz quiz = previousChapter == null ? null : activity.quizzesByChapterId.get(previousChapter.id);

	            String title = "Chapter locked";
	            String message = "You can unlock this chapter by successfully completing the reviews for the previous chapters. ";
	            // The quiz name and launch question are added only when a review was found; the
	            // preferences hint is always appended.
	            if (quiz != null) message += String.format("The next chapter review you need to pass is \"%s.\" Launch that quiz now?\n\n", quiz.name);
	            message += "(Alternatively, if you prefer, you can turn off the chapter locking feature so that you can roam freely in Menu > Preferences.)";

	            AlertDialog.Builder messageBox = new AlertDialog.Builder(activity);

	            messageBox.setIcon(android.R.drawable.ic_dialog_alert);
	            messageBox.setTitle(title);
	            messageBox.setMessage(message);

	            // Cancel only dismisses; the Launch Quiz button exists only when there is a quiz,
	            // and ReviewResultListener handles it.
	            messageBox.setNegativeButton("Cancel", null);
	            if (quiz != null) messageBox.setPositiveButton("Launch Quiz", new ReviewResultListener(this, quiz));

	            messageBox.show();
	        } else {
	            int chapterId = chapterItem.chapter.id;

	            // The result rides on the activity's own launching intent with the chapter id
	            // added under "ChapterID".
	            activity.setResult(RESULT_OK, activity.getIntent().putExtra("ChapterID", chapterId));
	            activity.finish();
	        }
	    }
	}
}
