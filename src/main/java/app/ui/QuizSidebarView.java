/*
 * Sidebar panel that, on construction, inflates the quiz_sidebar layout into itself and keeps its
 * vertical master-the-question progress view. The LayoutInflater comes from a reflective
 * getSystemService call on the context, which is why both constructors declare Throwable.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.weldanix.HumanJapanese.R;

public class QuizSidebarView extends LinearLayout {

	private static final byte[] ENCODED_BYTES = new byte[] { 81, -103, -51,
			51, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14,
			62, -29, -52, -7, -14, 7, -27, -4 };

	MasterTheQuestionProgressView masterQuestionView;

	private Context context;

	public QuizSidebarView(final Context context) throws Throwable {
		super(context);
		this.initView(context);
	}

	public QuizSidebarView(final Context context, final AttributeSet attrs)
			throws Throwable {
		super(context, attrs);
		this.initView(context);
	}

	private void initView(final Context context) throws Throwable {
		this.context = context;
		Object object;
		try {
			// The class name passed to forName comes from decode, and all three of its arguments
			// are derived from table entry 8.
			object = Class
					.forName(
							QuizSidebarView
									.decode(ENCODED_BYTES[8] + 1,
											ENCODED_BYTES[8] + 1 + 1,
											ENCODED_BYTES[8] + 1 + 1))
					.getMethod("getSystemService",
							new Class[] { String.class }).invoke(context,
							new Object[] { "layout_inflater" });
		} catch (final Throwable t) {
			throw t.getCause();
		}

		// With no inflater nothing is inflated, and findViewById then leaves masterQuestionView
		// null.
		if (object != null) {
			((LayoutInflater) object).inflate(LayoutIds.quiz_sidebar, this);
		}

		this.masterQuestionView = (MasterTheQuestionProgressView) this
				.findViewById(R.id.pnlMasterTheQuestionVertical);
	}

	// Decodes an obfuscated string out of ENCODED_BYTES.
	private static String decode(int offset, int seed, int extra) {
		// Output length is 23 plus twice extra, and the first byte is 97 minus twice seed. Each
		// later byte is the one before minus the next table entry, starting at offset + 5, minus
		// 8.
		final int length = extra * 2 + 23;
		byte[] bytes = ENCODED_BYTES;
		int index = 0;
		int value = 97 - seed * 2;
		int position = offset + 4;
		final byte[] result = new byte[length];
		final int last = length - 1;
		do {
			result[index] = (byte) value;
			++position;
			if (index == last) {
				return new String(result, 0);
			}
			++index;
			value = value - bytes[position] - 8;
		} while (true);
	}
	
}
