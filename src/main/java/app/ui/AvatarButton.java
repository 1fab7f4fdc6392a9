package app.ui;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldanix.HumanJapanese.R;

/**
 * custom layout view useful for showing an avatar image in a list view
 */

public final class AvatarButton extends RelativeLayout {
	/**
	 * Drawable resource id shown in the avatar image.
	 */
	int avatarId;

	private CreateUserActivity context;
	
	public AvatarButton(CreateUserActivity context, int avatarId) {
		super(context);
		
		this.context = context;
		this.avatarId = avatarId;

		// the system service is looked up reflectively; a failing call rethrows its underlying exception
		Object service;
		try {
			// The class name is built at run time by unscramble; getSystemService is invoked
			// reflectively on the activity.
			service = Class.forName(unscramble(-1)).getMethod("getSystemService", String.class).invoke(context, new Object[] { "layout_inflater" });
		} catch (Throwable e) {
			throw rethrow(e.getCause());
		}
		LayoutInflater inflater = (LayoutInflater) service;
		// With no inflater, the avatar layout is not inflated.
		if (inflater != null) {
			inflater.inflate(LayoutIds.avatar, this);
		}
		
		((ImageView)findViewById(R.id.imgAvatarListAvatar)).setImageResource(avatarId);
	}
	private static final byte[] encodedData = new byte[] { 
		122, 122, 78, -93, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29,
		52, 7, 14, -7, 27, 4
	};
	/**
	 * Table bytes are read from index startPosition + 5 on, 22 of them, so with 26 bytes only -1
	 * keeps every read in range. result[0] is the start value, and each later byte is the previous
	 * one plus a table byte minus 8.
	 */
	private static String unscramble(int startPosition) {
		int currentPosition = startPosition + 4;
		int currentWriteIndex = -1;
		int currentAddition = 97;
		byte[] source = encodedData;
		byte[] result = new byte[23];
		
		while (true) {
			currentWriteIndex++;
			result[currentWriteIndex] = (byte)currentAddition;
			if (currentWriteIndex == 22) {
				// Hibyte 0 makes each char the unsigned byte value, 0 to 255.
				return new String(result, 0);
			}
			currentPosition++;
			currentAddition = source[currentPosition] + currentAddition - 8;
		}
	}

	// throws the given exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so nothing is checked at run time. The RuntimeException return type
		// only lets callers write throw rethrow(e).
		throw (T) thrown;
	}
	
}
