/*
 * Inflates a horizontal or vertical layout, then animates two three-piece bars, the consecutive
 * and the most-ever streak, by scaling the middle piece and sliding the right piece along the
 * chosen axis. The constructor picks the axis from the XML, fixes the animated property names and
 * base sizes, and calls reset. setMode only stores the mode, which reset later applies, and reset
 * also returns both bars to zero. animateProgress clamps both steps to 0..4 and reads target
 * positions from the per-axis stop tables.
 */
package app.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;

/**
 * Progress strip that grows two progress bars along one axis, chosen from the "orientation"
 * XML attribute; only the experience-points text remains in mode 2.
 */
public class MasterTheQuestionProgressView extends RelativeLayout {
    /**
     * Read by decodeString from index 4 onward.
     */
    private static final byte[] nameBytes = {105, 89, -95, 53, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4};
    /**
     * Drift offsets in dp; the constructor converts the one matching the orientation to pixels
     * into driftOffset.
     */
    private final float HORIZONTAL_OFFSET = -25.0f;
    private final float VERTICAL_OFFSET = -18.0f;
    ObjectAnimator fadeOutAnimator;
    /**
     * Step shown by each bar; reset sets both to 0.
     */
    int consecutiveStep = 0;
    int mostEverStep = 0;
    private ImageView titleImage;
    TextView experiencePointsText;
    private ImageView progressBackground;
    ImageView consecutiveLeft;
    ImageView consecutiveMiddle;
    ImageView consecutiveRight;
    ImageView mostEverLeft;
    ImageView mostEverMiddle;
    ImageView mostEverRight;
    ImageView masterOn;
    private ImageView masterOff;
    private ImageView mCheckpoint1;
    private ImageView mCheckpoint2;
    private ImageView mCheckpoint3;
    ObjectAnimator driftAnimator;
    ObjectAnimator fadeInAnimator;
    float driftOffset;
    // 1 shows the whole progress display, 2 only the experience points
    private int mMode;
    /**
     * Scale the middle piece holds at the short end of a bar, also added into step2.
     */
    private float mOverlap = 2f;
    /**
     * Target positions in dp for steps 0 to 4; animateProgress clamps steps to that range, so the
     * index stays valid. Step 3 targets 112 dp horizontally and 82 dp vertically.
     */
    private final float[] mHorizontalStops = {0f, 36f, 74f, 112f, 145f};
    private final float[] mVerticalStops = {0f, 30f, 56f, 82f, 110f};
    /**
     * Property names handed to ObjectAnimator, so one code path animates X or Y.
     */
    private String mScaleProperty;
    private String mTranslationProperty;
    private LinearInterpolator mInterpolator;
    /**
     * mBaseSpacing and mPositionBase are 8, used in animateProgress both as dp lengths and as
     * scale targets; mScaleBase is 8 dp in pixels, the right piece's offset at a bar's short end.
     */
    private float mBaseSpacing;
    private float mScaleBase;
    private float mPositionBase;
    private float mBasePadding;
    private Context mContext;
    // 1 = horizontal, 2 = vertical
    private int mOrientation;

    public MasterTheQuestionProgressView(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);
        // Read without a namespace; only "vertical", after trimming and in any case, selects the
        // vertical layout, and a missing value gives horizontal.
        String orientation = attrs.getAttributeValue(null, "orientation");
        if ((orientation != null) && (orientation.trim().equalsIgnoreCase("vertical"))) {
            mOrientation = 2;
        } else {
            mOrientation = 1;
        }
        mContext = context;
        Object service;
        try {
            // The inflater service is fetched reflectively by name; Method.invoke wraps
            // exceptions, so the original cause is rethrown.
            service = Class.forName(decodeString()).getMethod("getSystemService", String.class).invoke(context, "layout_inflater");
        } catch (Throwable e) {
            throw e.getCause();
        }
        LayoutInflater layoutInflater = (LayoutInflater) service;
        if (layoutInflater != null) {
            if (mOrientation == 1) {
                layoutInflater.inflate(LayoutIds.master_the_question, this);
            } else {
                layoutInflater.inflate(LayoutIds.master_the_question_vertical, this);
            }
        }

        // These lookups must follow the inflate call, since the child views exist only after it.
        progressBackground = findViewById(R.id.imgMasterTheQuestionProgressBackground);
        titleImage = findViewById(R.id.imgMasterTheQuestionText);
        consecutiveLeft = findViewById(R.id.imgMasterTheQuestionConsecutiveCorrectLeft);
        consecutiveMiddle = findViewById(R.id.imgMasterTheQuestionConsecutiveCorrectMiddle);
        consecutiveRight = findViewById(R.id.imgMasterTheQuestionConsecutiveCorrectRight);
        mostEverLeft = findViewById(R.id.imgMasterTheQuestionMostEverConsecutiveCorrectLeft);
        mostEverMiddle = findViewById(R.id.imgMasterTheQuestionMostEverConsecutiveCorrectMiddle);
        mostEverRight = findViewById(R.id.imgMasterTheQuestionMostEverConsecutiveCorrectRight);
        mCheckpoint1 = findViewById(R.id.imgMasterTheQuestionCheckpoint1);
        mCheckpoint2 = findViewById(R.id.imgMasterTheQuestionCheckpoint2);
        mCheckpoint3 = findViewById(R.id.imgMasterTheQuestionCheckpoint3);
        masterOn = findViewById(R.id.imgMasterTheQuestionMasterOn);
        masterOff = findViewById(R.id.imgMasterTheQuestionMasterOff);
        experiencePointsText = findViewById(R.id.txtMasterTheQuestionExperiencePointsEarned);

        // The pixel forms depend on density, e.g. 8 dp is 16 px at 320 dpi.
        mBaseSpacing = 8.0f;
        mPositionBase = 8.0f;
        mScaleBase = DisplayUtils.dpToPx(mBaseSpacing, mContext);
        mBasePadding = DisplayUtils.dpToPx(mPositionBase, mContext);

        mInterpolator = new LinearInterpolator();

        if (mOrientation == 1) {
            mScaleProperty = "scaleX";
            mTranslationProperty = "translationX";
            // Vertical layouts move along Y and use a smaller drift offset (-18 dp against -25
            // dp).
            driftOffset = DisplayUtils.dpToPx(HORIZONTAL_OFFSET, mContext);
        } else {
            mScaleProperty = "scaleY";
            mTranslationProperty = "translationY";
            driftOffset = DisplayUtils.dpToPx(VERTICAL_OFFSET, mContext);
        }

        // mMode is still 0 here, so neither visibility branch in reset runs; only scales,
        // translations, alphas and step counters are cleared.
        reset();
    }

    /**
     * Views change only on the next reset call.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public final void reset() {
        // A mode other than 1 or 2 leaves visibility and the text's X offset as they are.
        if (mMode == 1) {
            progressBackground.setVisibility(VISIBLE);
            titleImage.setVisibility(VISIBLE);
            consecutiveLeft.setVisibility(VISIBLE);
            consecutiveMiddle.setVisibility(VISIBLE);
            consecutiveRight.setVisibility(VISIBLE);
            mostEverLeft.setVisibility(VISIBLE);
            mostEverMiddle.setVisibility(VISIBLE);
            mostEverRight.setVisibility(VISIBLE);
            mCheckpoint1.setVisibility(VISIBLE);
            mCheckpoint2.setVisibility(VISIBLE);
            mCheckpoint3.setVisibility(VISIBLE);
            masterOn.setVisibility(VISIBLE);
            masterOff.setVisibility(VISIBLE);
            experiencePointsText.setTranslationX(0);
        } else if (mMode == 2) {
            progressBackground.setVisibility(GONE);
            titleImage.setVisibility(GONE);
            consecutiveLeft.setVisibility(GONE);
            consecutiveMiddle.setVisibility(GONE);
            consecutiveRight.setVisibility(GONE);
            mostEverLeft.setVisibility(GONE);
            mostEverMiddle.setVisibility(GONE);
            mostEverRight.setVisibility(GONE);
            mCheckpoint1.setVisibility(GONE);
            mCheckpoint2.setVisibility(GONE);
            mCheckpoint3.setVisibility(GONE);
            masterOn.setVisibility(GONE);
            masterOff.setVisibility(GONE);
            // Mode 2 shifts the text 24 dp toward negative X.
            experiencePointsText.setTranslationX(DisplayUtils.dpToPx(-24f, mContext));
        }

        // Scale 0 on the bar axis collapses every piece, and zero translation puts each bar back
        // at step 0.
        if (mOrientation == 1) {
            consecutiveLeft.setScaleX(0f);
            consecutiveMiddle.setScaleX(0f);
            consecutiveRight.setScaleX(0f);
            mostEverLeft.setScaleX(0f);
            mostEverMiddle.setScaleX(0f);
            mostEverRight.setScaleX(0f);
            consecutiveLeft.setTranslationX(0f);
            consecutiveMiddle.setTranslationX(0f);
            consecutiveRight.setTranslationX(0f);
            mostEverLeft.setTranslationX(0f);
            mostEverMiddle.setTranslationX(0f);
            mostEverRight.setTranslationX(0f);
        } else {
            consecutiveLeft.setScaleY(0f);
            consecutiveMiddle.setScaleY(0f);
            consecutiveRight.setScaleY(0f);
            mostEverLeft.setScaleY(0f);
            mostEverMiddle.setScaleY(0f);
            mostEverRight.setScaleY(0f);
            consecutiveLeft.setTranslationY(0f);
            consecutiveMiddle.setTranslationY(0f);
            consecutiveRight.setTranslationY(0f);
            mostEverLeft.setTranslationY(0f);
            mostEverMiddle.setTranslationY(0f);
            mostEverRight.setTranslationY(0f);
        }

        experiencePointsText.setAlpha(0f);
        experiencePointsText.setTranslationY(0);
        masterOn.setAlpha(0f);
        consecutiveStep = 0;
        mostEverStep = 0;
    }

    final void animateProgress(int fromStep, int toStep, ImageView left, ImageView middle, ImageView right) {
        // Clamping to 0..4 matches the stop tables, so 7 becomes 4 and -1 becomes 0; steps equal
        // after clamping start no animation.
        if (fromStep < 0) {
            fromStep = 0;
        }
        if (fromStep >= 5) {
            fromStep = 4;
        }

        if (toStep < 0) {
            toStep = 0;
        }
        if (toStep >= 5) {
            toStep = 4;
        }

        if (fromStep == toStep) {
            return;
        }

        AnimatorSet animation = new AnimatorSet();
        animation.setInterpolator(mInterpolator);
        // Bigger jumps run faster: a one-step move takes round(150 / 1.5) = 100 ms, 0 to 4 takes
        // 25 ms. The fixed 150 ms phases below don't scale this way.
        int duration = Math.round(150f / ((Math.abs(toStep - fromStep)) * 1.5f));
        float[] stops;
        int sign;
        // Vertical bars use a negative sign, so pieces slide toward negative Y.
        if (mOrientation == 1) {
            stops = mHorizontalStops;
            sign = 1;
        } else {
            stops = mVerticalStops;
            sign = -1;
        }
        // Growing from empty has two phases: for duration the left piece scales to 8, the middle
        // moves out 7 dp and scales to mOverlap, and the right scales to 8 and moves out
        // mScaleBase; after that delay the middle stretches to step2 and the right slides to the
        // target over 150 ms. Horizontal 0 to 2: position 74 - 8 = 66 dp, step2 = 66 - 8 + 2 = 60.
        if ((fromStep == 0) && (toStep > 0)) {
            float position = stops[toStep] - mPositionBase;
            float position2 = DisplayUtils.dpToPx(position, mContext);
            float spacing1 = DisplayUtils.dpToPx(mBaseSpacing - 1.0f, mContext);
            float step2 = position - mBaseSpacing + mOverlap;
            ObjectAnimator firstShow = ObjectAnimator.ofFloat(left, mScaleProperty, mBaseSpacing).setDuration(duration);
            ObjectAnimator firstMove = ObjectAnimator.ofFloat(middle, mTranslationProperty, sign * spacing1).setDuration(duration);
            ObjectAnimator firstScale = ObjectAnimator.ofFloat(middle, mScaleProperty, mOverlap).setDuration(duration);
            ObjectAnimator secondShow = ObjectAnimator.ofFloat(right, mScaleProperty, mPositionBase).setDuration(duration);
            ObjectAnimator secondMove = ObjectAnimator.ofFloat(right, mTranslationProperty, sign * mScaleBase).setDuration(duration);
            ObjectAnimator secondScale = ObjectAnimator.ofFloat(middle, mScaleProperty, step2).setDuration(150L);
            ObjectAnimator secondOffset = ObjectAnimator.ofFloat(right, mTranslationProperty, sign * position2).setDuration(150L);

            secondScale.setStartDelay(duration);
            secondOffset.setStartDelay(duration);

            animation.playTogether(firstShow, firstMove, firstScale, secondShow, secondMove, secondScale, secondOffset);
        } else if ((fromStep > 0) && (toStep == 0)) {
            ObjectAnimator firstScale = ObjectAnimator.ofFloat(middle, mScaleProperty, mOverlap).setDuration(150L);
            ObjectAnimator firstOffset = ObjectAnimator.ofFloat(right, mTranslationProperty, sign * mScaleBase).setDuration(150L);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(left, mScaleProperty, 0f).setDuration(duration);
            ObjectAnimator middleIn = ObjectAnimator.ofFloat(middle, mScaleProperty, 0f).setDuration(duration);
            ObjectAnimator middleOut = ObjectAnimator.ofFloat(middle, mTranslationProperty, 0f).setDuration(duration);
            ObjectAnimator secondIn = ObjectAnimator.ofFloat(right, mScaleProperty, 0f).setDuration(duration);
            ObjectAnimator secondOut = ObjectAnimator.ofFloat(right, mTranslationProperty, 0f).setDuration(duration);

            fadeOut.setStartDelay(150);
            middleIn.setStartDelay(150);
            middleOut.setStartDelay(150);
            secondIn.setStartDelay(150);
            secondOut.setStartDelay(150);

            animation.playTogether(firstScale, firstOffset, fadeOut, middleOut, middleIn, secondIn, secondOut);
        } else {
            float position = stops[toStep] - mPositionBase;
            float position2 = DisplayUtils.dpToPx(position, mContext);
            float step2 = position - mBaseSpacing + mOverlap;
            ObjectAnimator middleScale = ObjectAnimator.ofFloat(middle, mScaleProperty, step2).setDuration(150L);
            ObjectAnimator rightOffset = ObjectAnimator.ofFloat(right, mTranslationProperty, sign * position2).setDuration(150L);

            animation.playTogether(middleScale, rightOffset);
        }

        animation.start();
    }

    // Builds the obfuscated class name used for the reflective lookup
    private static String decodeString() {
        // Same scheme as in DisplayUtils: 23 characters, each the previous minus nameBytes[k]
        // minus 8, with k from 4.
        int i = 0;
        int c = 97;
        int k = 4;
        byte[] array = nameBytes;
        byte[] bytes = new byte[23];
        while (true) {
            bytes[i] = (byte) c;
            if (i == 22) {
                return new String(bytes, 0);
            }
            i++;
            c = c - array[k] - 8;
            k++;
        }
    }
}
