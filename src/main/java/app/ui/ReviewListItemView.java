/*
 * One row of the review list. It inflates the item layout, then fills the title, star images,
 * background and note text from the given Quiz and the one before it. All of this runs in the
 * constructor, so a row shows the quiz state at construction and must be rebuilt to reflect
 * changes. The layout inflater comes from a reflective call on a class whose name decodeLabel
 * builds from stringTable. Rows that hide their notes share one density-scaled top margin cached
 * in a static field.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;

public final class ReviewListItemView extends RelativeLayout {
    /**
     * Difference bytes read by decodeLabel from index 4 to the last entry.
     */
    private static final byte[] stringTable = {
        22, -87, 112, -21, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4,
    };
    /**
     * -1 means not yet computed. The first applyTopMargin call sets it, and every later row reuses
     * it.
     */
    private static int cachedTopMargin = -1;

    Quiz review;

    // region Private Members
    private Quiz previousReview;
    private int rank;
    private boolean isLockingEnabled;
    private boolean hideSeparator;
    private CourseLevel courseLevel;
    private boolean isSelected;

    private ReviewListActivity context;
    // endregion

    public ReviewListItemView(ReviewListActivity context,
                              Quiz review, Quiz previousReview,
                              int rank, boolean isLockingEnabled,
                              boolean hideSeparator, CourseLevel courseLevel,
                              boolean isSelected) {
        super(context);
        try {
          Object service;
          try {
              // A method named getSystemService is looked up on the decoded class and invoked on
              // context with the layout inflater service name.
              service = Class.forName(decodeLabel()).getMethod("getSystemService", String.class).invoke(context, "layout_inflater");
          }
          catch (Throwable t) {
              // Unwraps the exception thrown inside the reflected call, so callers see the real
              // failure.
              throw t.getCause();
          }
          LayoutInflater inflater = (LayoutInflater)service;
          // Every findViewById call below depends on this inflation.
          if (inflater != null) {
              inflater.inflate(LayoutIds.review_list_item, this);
          }

          this.context = context;
          this.review = review;

          this.previousReview = previousReview;
          this.rank = rank;
          this.isLockingEnabled = isLockingEnabled;
          this.hideSeparator = hideSeparator;
          this.courseLevel = courseLevel;
          // The isSelected argument is not used, and every row starts unselected.
          this.isSelected = false;

          RelativeLayout outermostContainer = (RelativeLayout)findViewById(R.id.pnlReviewListItemOutermostContainer);
          ImageView starImage1 = (ImageView)findViewById(R.id.imgReviewListStar1);
          ImageView starImage2 = (ImageView)findViewById(R.id.imgReviewListStar2);
          ImageView starImage3 = (ImageView)findViewById(R.id.imgReviewListStar3);
          ImageView starImage4 = (ImageView)findViewById(R.id.imgReviewListStar4);
          ImageView starImage5 = (ImageView)findViewById(R.id.imgReviewListStar5);
          View bottomSeparator = findViewById(R.id.pnlReviewListBottomSeparator);
          TextView txtReviewName = (TextView)findViewById(R.id.txtReviewListReviewName);
          TextView txtReviewNotes = (TextView)findViewById(R.id.txtReviewListReviewNotes);
          TextView txtStarsDescription = (TextView)findViewById(R.id.txtReviewListReviewStarsDescription);

          // The title joins name and subtitle as "name: subtitle".
          txtReviewName.setText(String.format("%s: %s", review.name, review.subtitle));
          if (hideSeparator) {
              bottomSeparator.setVisibility(View.GONE);
          }

          // The row whose rank equals 2 for Intro, or 3 otherwise, is drawn 4 dp taller, and
          // so is its separator.
          int tallerRowRank = courseLevel == CourseLevel.Intro ? 2 : 3;
          if (rank == tallerRowRank) {
              // Increase the height of the item by a density-scaled amount.
              RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)outermostContainer.getLayoutParams();
              layout.height += DisplayUtils.dpToPx(4, context);
              outermostContainer.setLayoutParams(layout);

              layout = (RelativeLayout.LayoutParams)bottomSeparator.getLayoutParams();
              layout.height += DisplayUtils.dpToPx(4, context);
              bottomSeparator.setLayoutParams(layout);
          }

          if (review.isFreestyle) {
              txtStarsDescription.setText("MOST RECENT");
          }
          else {
              txtStarsDescription.setText("ALL TIME");
          }

          // Freestyle reviews show the most recent star count instead of the best. Values above 5 still light
          // only five stars.
          int presentStarCount = review.isFreestyle ? review.mostRecentNumberOfStars : review.maxNumberOfStars;
          // Stars that are not switched on keep the image set in the layout. A count of 0 or less
          // lights none.
          if (presentStarCount > 0) {
              starImage1.setImageResource(R.drawable.star_small_on);
          }
          if (presentStarCount >= 2) {
              starImage2.setImageResource(R.drawable.star_small_on);
          }
          if (presentStarCount >= 3) {
              starImage3.setImageResource(R.drawable.star_small_on);
          }
          if (presentStarCount >= 4) {
              starImage4.setImageResource(R.drawable.star_small_on);
          }
          if (presentStarCount >= 5) {
              starImage5.setImageResource(R.drawable.star_small_on);
          }

          // Freestyle styling comes first; otherwise a locked row is inactive only when locking is
          // enabled.
          if (review.isFreestyle) {
              outermostContainer.setBackgroundResource(R.drawable.selector_menu_item_special_background);
          }
          else {
              if (isLockingEnabled && review.isLocked) {
                  outermostContainer.setBackgroundResource(R.drawable.selector_menu_item_inactive_background);
              }
              else {
                  outermostContainer.setBackgroundResource(R.drawable.selector_menu_item_active_background);
              }
          }

          // The notes line shows only for a grammar review with locking enabled that is either
          // locked with a known predecessor or was unlocked later rather than by default. Every
          // other row hides the line and moves the title down through applyTopMargin.
          if (! isLockingEnabled) {
              txtReviewNotes.setVisibility(View.GONE);
              applyTopMargin(txtReviewName);
          }
          else if (review.type != QuizType.Grammar) {
              txtReviewNotes.setVisibility(View.GONE);
              applyTopMargin(txtReviewName);
          }
          else if (review.isLocked) {
              if (previousReview != null) {
                  // Tells the user which chapter review, by its subtitle, to finish first.
                  txtReviewNotes.setText(String.format("Complete \"%s\" chapter review to unlock", previousReview.subtitle));
              }
              else {
                  txtReviewNotes.setVisibility(View.GONE);
                  applyTopMargin(txtReviewName);
              }
          }
          else if (review.isUnlockedByDefault) {
              txtReviewNotes.setVisibility(View.GONE);
              applyTopMargin(txtReviewName);
          }
          else {
              // unlockedDate is formatted twice, once with the locale date format and once with
              // the short time format.
              txtReviewNotes.setText(String.format("Unlocked on %s at %s", DateFormats.formatDate(review.unlockedDate), DateFormats.formatTime(review.unlockedDate)));
          }
        }
        catch (Throwable t) {
            // rethrow never returns. This throw only satisfies the compiler.
            throw rethrow(t);
        }
    }

    /**
     * Replaces only the top margin. The left, right and bottom margins are copied from the current
     * layout params.
     */
    private void applyTopMargin(TextView textReview) {
        RelativeLayout.LayoutParams textReviewLayout = (RelativeLayout.LayoutParams)textReview.getLayoutParams();
        if (cachedTopMargin == -1) {
            // Top margin scaled to the screen density.
            cachedTopMargin = (int)DisplayUtils.dpToPx(19, context);
        }

        textReviewLayout.setMargins(
                textReviewLayout.leftMargin,
                cachedTopMargin,
                textReviewLayout.rightMargin, 
                textReviewLayout.bottomMargin
        );

        textReview.setLayoutParams(textReviewLayout);
    }

    // region String Decoding
    // Builds a class name from running differences stored in the table.
    private static String decodeLabel() {
        // The name starts at byte 97. Each following byte adds stringTable[y]-8, with y starting
        // at 4, so an entry of 10 would raise the next byte by 2.
        int x = 0x61; // 97
        int y = 0x4; // 4

        // Bytes 0 to 22 are written, which reads table entries 4 through 25, the last entry in the
        // table.
        byte bytes[] = new byte[0x17]; // 23
        int index = 0;
        for (;;) {
          bytes[index] = (byte)x;
          if (index == 0x16) { // 22
              // With hibyte 0, each byte becomes one char holding the same low eight bits.
              return new String (bytes, 0);
          }
          index++;
          x += ReviewListItemView.stringTable[y] - 0x8; // 8
          y++;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast throws the original throwable unchanged while the caller writes throw
        // rethrow(t).
        throw (T) thrown;
    }
    // endregion
}
