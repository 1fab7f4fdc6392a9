package app.ui;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

/**
 * Listens to a page slide: when it ends, shows the two browsers that were hidden under the
 * snapshots again and hides the snapshots shortly after.
 */
final class PageSwapListener implements Animator.AnimatorListener {
    final ReaderActivity owner;
    private final WebView onto;
    private final WebView offscreen;

    PageSwapListener(ReaderActivity owner, WebView onto, WebView offscreen) {
        this.owner = owner;
        this.onto = onto;
        this.offscreen = offscreen;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // swapBrowsers hid both browsers and moved them to their end positions, so showing them
        // puts the real pages under the snapshots.
        onto.setVisibility(View.VISIBLE);
        offscreen.setVisibility(View.VISIBLE);
        // The snapshots stay up 300 ms longer while the browsers draw, then are hidden.
        new Handler().postDelayed(new HidePageSwapSnapshotsRunnable(this), 300);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    /**
     * Nothing happens here; a cancelled animator still calls onAnimationEnd afterwards.
     */
    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
