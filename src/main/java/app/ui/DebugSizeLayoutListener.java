/*
 * Runs once, after the reader's browser container is first laid out. It unregisters itself,
 * records the container's size on the activity, places the four browser views and shows them:
 * browser1 one width to the left, browser2 at the origin, browser3 one width to the right and
 * browserSecondary one height below. It then fetches the owner's external files directory by
 * reflection. If debug-width.txt and debug-height.txt both exist there, it resizes all four views
 * to those dp sizes and redoes the offsets with the new pixel values.
 */
package app.ui;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.io.File;

final class DebugSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private static final byte[] DIR_NAME_BYTES = new byte[] { 35, 2, 15, 31,
			-21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
			-29, -52, -7, -14, 7, -27, -4 };

	private ReaderActivity activity;

	private ReaderActivity owner;

	DebugSizeLayoutListener(final ReaderActivity activity,
			final ReaderActivity owner) {
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public final void onGlobalLayout() {
		Object object;
		final View browserContainer = this.activity.browserContainer;
		// Removing the listener first keeps later layout passes from re-running this setup;
		// releases before Jelly Bean only have the older removeGlobalOnLayoutListener name.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			browserContainer.getViewTreeObserver().removeGlobalOnLayoutListener(
					this);
		} else {
			browserContainer.getViewTreeObserver().removeOnGlobalLayoutListener(
					this);
		}

		this.activity.browserWidth = this.activity.browserContainer.getWidth();
		this.activity.browserHeight = this.activity.browserContainer.getHeight();

		this.activity.browser1.setTranslationX(-this.activity.browserWidth);
		this.activity.browser2.setTranslationX(0);
		this.activity.browser3.setTranslationX(this.activity.browserWidth);

		this.activity.browserSecondary
				.setTranslationY(this.activity.browserHeight);

		this.activity.browser1.setVisibility(View.VISIBLE);
		this.activity.browser2.setVisibility(View.VISIBLE);
		this.activity.browser3.setVisibility(View.VISIBLE);
		this.activity.browserSecondary.setVisibility(View.VISIBLE);

		final StringBuilder sb = new StringBuilder();
		try {
			// Invokes getExternalFilesDir on the owner with a null type, asking for the top-level
			// external files folder rather than a typed subfolder.
			object = Class.forName(DebugSizeLayoutListener.decodeString())
					.getMethod("getExternalFilesDir", String.class)
					.invoke(this.owner, new Object[] { null });
		} catch (final Throwable t) {
			// Rethrows the cause without a checked declaration, so a failure thrown inside the
			// invoked method surfaces as itself rather than wrapped.
			throw DebugSizeLayoutListener.rethrow(t.getCause());
		}
		// Without external storage there is no folder to hold debug size files.
		if (object == null) {
			return;
		}
		sb.append(((File) object).getAbsolutePath()).append("/");
		final String directory = sb.toString();
		final String fileNameWidth = directory + "debug-width.txt";
		final String fileNameHeight = directory + "debug-height.txt";

		if (FileUtils.exists(fileNameWidth)
				&& FileUtils.exists(fileNameHeight)) {

			// Each file must hold only a decimal integer in dp; any other text, even a trailing
			// newline, makes parseInt throw.
			final int debugWidth = Integer.parseInt(FileUtils
					.readText(fileNameWidth));
			final int debugHeight = Integer.parseInt(FileUtils
					.readText(fileNameHeight));

			final int debugWidthPx = Math.round(DisplayUtils.dpToPx(debugWidth,
					this.activity));
			final int debugHeightPx = Math.round(DisplayUtils.dpToPx(
					debugHeight, this.activity));

			this.activity.browser1.getLayoutParams().width = debugWidthPx;
			this.activity.browser3.getLayoutParams().width = debugWidthPx;
			this.activity.browser2.getLayoutParams().width = debugWidthPx;
			this.activity.browserSecondary.getLayoutParams().width = debugWidthPx;

			this.activity.browser1.getLayoutParams().height = debugHeightPx;
			this.activity.browser3.getLayoutParams().height = debugHeightPx;
			this.activity.browser2.getLayoutParams().height = debugHeightPx;
			this.activity.browserSecondary.getLayoutParams().height = debugHeightPx;

			// Stored sizes and the browsers' places follow the debug override.
			this.activity.browserWidth = debugWidthPx;
			this.activity.browserHeight = debugHeightPx;
			this.activity.browser1.setTranslationX(-debugWidthPx);
			this.activity.browser3.setTranslationX(debugWidthPx);
			this.activity.browserSecondary.setTranslationY(debugHeightPx);
		}
	}

	// Decodes an obfuscated string out of DIR_NAME_BYTES.
	private static String decodeString() {
		final byte[] result = new byte[23];
		byte[] bytes = DIR_NAME_BYTES;
		int value = 97;
		int index = 0;
		int position = 4;
		do {
			result[index] = (byte) value;
			if (index == 22) {
				return new String(result, 0);
			}

			++index;
			// Each next byte is the previous one minus the next table entry minus 8; the 22 steps
			// read entries 4 through 25.
			value = value - bytes[position] - 8;
			++position;
		} while (true);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			final Throwable thrown) throws T {
		// Erasure makes this cast unchecked, so any throwable leaves as it is; the
		// RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
