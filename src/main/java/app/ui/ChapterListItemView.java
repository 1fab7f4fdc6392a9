/*
 * Renders one chapter row by inflating the row layout into itself and then setting the name,
 * background, up to five stars and a note from the constructor's arguments. All the work happens
 * once in the constructor. The fields keep the inputs, and ChapterListActivity's click listener
 * reads chapter back from the tapped view. The note either explains how to unlock a locked chapter
 * or gives its unlock date and time. When no note applies, the note view is hidden and the name is
 * pushed down by a shared cached top margin.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;

public final class ChapterListItemView extends RelativeLayout {
	/**
	 * Static, so every row shares it; -1 means not yet computed.
	 */
	private static int chapterNameTopMargin = -1; // Pixel value cache
	
    private ChapterListActivity activity;
    /**
     * Package-visible so ChapterListActivity's click listener can read which chapter the tapped
     * row shows.
     */
    Chapter chapter;
    private Chapter previousChapter;
    private Quiz quiz;
    private int chapterNumber;
    private boolean isCurrent;
    private boolean isLast;
    private boolean isLockingEnabled;
    private boolean isSelected;

    public ChapterListItemView(ChapterListActivity activity, Chapter chapter, Chapter previousChapter, Quiz quiz, int chapterNumber, boolean isCurrent, boolean isLast, boolean isLockingEnabled, boolean isSelected) {
        super(activity);

        // The system service is fetched reflectively through an encoded class name
        Object inflaterService;
        try {
            // Gets the "layout_inflater" service by invoking getSystemService reflectively on the
            // activity, through a class whose name decodeString builds from lookupBytes; its
            // arguments are one table byte plus one, plus two and plus two.
            Object[] args = {"layout_inflater"};
            int offset = lookupBytes[8] + 1;
            int padding = offset + 1;
            inflaterService = Class.forName(decodeString(offset, padding, padding))
                    .getMethod("getSystemService", String.class).invoke(activity, args);
        } catch (Throwable e) {
            // Any failure is rethrown as its cause, unchecked, through rethrow, so construction
            // stops instead of going on without an inflater.
            throw ChapterListItemView.<RuntimeException>rethrow(e.getCause());
        }
        LayoutInflater inflater = (LayoutInflater) inflaterService;
        // With a null service no layout is inflated into the row.
        if (inflater != null) {
            inflater.inflate(LayoutIds.chapter_list_item, this);
        }

        this.activity = activity;
        this.chapter = chapter;
        this.previousChapter = previousChapter;
        this.quiz = quiz;
        this.chapterNumber = chapterNumber;
        this.isCurrent = isCurrent;
        this.isLast = isLast;
        this.isLockingEnabled = isLockingEnabled;
        this.isSelected = false;

        RelativeLayout pnlChapterListItemOutermostContainer = (RelativeLayout) findViewById(R.id.pnlChapterListItemOutermostContainer);
        // Slots in star order, so index k holds star k + 1.
        ImageView imgChapterListStars[] = new ImageView[5];
        imgChapterListStars[0] = (ImageView) findViewById(R.id.imgChapterListStar1);
        imgChapterListStars[1] = (ImageView) findViewById(R.id.imgChapterListStar2);
        imgChapterListStars[2] = (ImageView) findViewById(R.id.imgChapterListStar3);
        imgChapterListStars[3] = (ImageView) findViewById(R.id.imgChapterListStar4);
        imgChapterListStars[4] = (ImageView) findViewById(R.id.imgChapterListStar5);
        View pnlChapterListBottomSeparator = findViewById(R.id.pnlChapterListBottomSeparator);
        TextView txtChapterListChapterName = (TextView) findViewById(R.id.txtChapterListChapterName);
        TextView txtChapterListChapterNotes = (TextView) findViewById(R.id.txtChapterListChapterNotes);

        // Number 0 shows the bare name; any other is prefixed, e.g. 3 and "Verbs" give "3. Verbs".
        if (chapterNumber == 0) {
            txtChapterListChapterName.setText(chapter.name);
        } else {
            txtChapterListChapterName.setText(String.format("%d. %s", chapterNumber, chapter.name));
        }

        if (isLast) {
        	pnlChapterListBottomSeparator.setVisibility(GONE);
        }
        // Current wins over locked: the current chapter gets the current background even if it is
        // locked.
        if (isCurrent) {
            pnlChapterListItemOutermostContainer.setBackgroundResource(R.drawable.selector_menu_item_current_background);
        } else if (isLockingEnabled && chapter.isLocked) {
            pnlChapterListItemOutermostContainer.setBackgroundResource(R.drawable.selector_menu_item_inactive_background);
        } else {
            pnlChapterListItemOutermostContainer.setBackgroundResource(R.drawable.selector_menu_item_active_background);
        }

    	
        // With no quiz all five stars are made invisible but keep their space; otherwise the first
        // maxNumberOfStars slots get the on image, capped at five. Example: 3 lights slots 0 to 2,
        // and 0 or less lights none.
        if (quiz == null) {
            for (int i = 0; i < imgChapterListStars.length; i++) {
            	imgChapterListStars[i].setVisibility(INVISIBLE);
            }
        } else {
            int starCount = quiz.maxNumberOfStars;
            if (starCount > 0) imgChapterListStars[0].setImageResource(R.drawable.star_small_on);
            if (starCount >= 2) imgChapterListStars[1].setImageResource(R.drawable.star_small_on);
            if (starCount >= 3) imgChapterListStars[2].setImageResource(R.drawable.star_small_on);
            if (starCount >= 4) imgChapterListStars[3].setImageResource(R.drawable.star_small_on);
            if (starCount >= 5) imgChapterListStars[4].setImageResource(R.drawable.star_small_on);
       }

        // Notes appear only with locking on, and each noted case returns early, so its note stays
        // visible and the name keeps its layout margin.
        if (isLockingEnabled) {
        	if (chapter.isLocked) {
                // A row with no previous chapter has no review to name, so a locked first row gets
                // an empty note.
                if (previousChapter != null) {
                    txtChapterListChapterNotes.setText(String.format("Complete the \"%s\" chapter review to unlock", previousChapter.name));
                } else {
                	txtChapterListChapterNotes.setText("");
                }
                
                return;
            } else if (!chapter.isUnlockedByDefault) {
                // Chapters unlocked by default get no date note and fall through to the
                // hidden-note layout below.
                txtChapterListChapterNotes.setText(String.format("Unlocked on %s at %s", 
                	DateFormats.formatDate(chapter.unlockedDate),
                	DateFormats.formatTime(chapter.unlockedDate)));
                
                return;
            }
        }
	
        // If there is no text to display, hide the text view
        txtChapterListChapterNotes.setVisibility(GONE);
        
        // Center the chapter name
        RelativeLayout.LayoutParams lp = (LayoutParams) txtChapterListChapterName.getLayoutParams();
        // The first row that needs it converts 18 dp to pixels with its activity; all later rows,
        // in any activity, reuse that value.
        if (chapterNameTopMargin == -1) {
        	chapterNameTopMargin = (int) DisplayUtils.dpToPx(18.0F, activity);
        }
        // Only the top margin changes; the left, right and bottom margins from the layout are
        // kept.
        lp.setMargins(lp.leftMargin, chapterNameTopMargin, lp.rightMargin, lp.bottomMargin);
        txtChapterListChapterName.setLayoutParams(lp);
    }
    
    /**
     * Source table for decodeString, which reads it as successive differences between characters.
     */
    private static final byte[] lookupBytes = new byte[] {48,-93,-4,16,-21,2,-22,-5,-2,-3,46,-61,-20,-7,-14,7,-17,-14,62,-29,-52,-7,-14,7,-27,-4};

    /** Decodes a string from lookupBytes. */
    private static String decodeString(int offset, int padding, int seed) {
    	byte[] source = lookupBytes;
    	int position = 0;
    	int index = offset + 4;
    	// The result has 23 - 2 * padding characters; the first is 97 - 2 * seed, and each next
    	// one is the previous minus the next table byte minus 8.
    	final int STRING_LENGTH = 23 - padding * 2;
    	int char_offset = 97 - seed * 2;
    	byte[] result = new byte[STRING_LENGTH];
    	int last = STRING_LENGTH - 1;
    	while (true) {
    		// The index is advanced before each read, so the first byte used is source[offset +
    		// 5].
    		index++;
    		result[position] = (byte) char_offset;
    		if (position == last) {
    			// The hibyte form of the String constructor with 0 turns each byte b into the char
    			// b & 0xFF.
    			return new String(result, 0);
    		}
    		position++;
    		char_offset = char_offset - source[index] - 8;
    	}
    }

    /** Throws the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    	// The cast to T is unchecked under erasure, so any Throwable, checked ones included,
    	// leaves through this throw; the RuntimeException return type only lets callers write
    	// throw rethrow(...).
    	throw (T) thrown;
    }
}
