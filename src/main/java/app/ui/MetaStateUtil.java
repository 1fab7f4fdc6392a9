package app.ui;

import android.os.Build;
import android.view.KeyEvent;

public class MetaStateUtil {

	/**
	 * Chosen once at class load from the SDK level of the device.
	 */
	static MetaStateHelper impl;
	static {
		// Honeycomb and later delegate to MetaStateHoneycomb; older versions use the bit
		// arithmetic below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			impl = new HoneycombMetaStateHelper();
		} else {
			impl = new BaseMetaStateHelper();
		}
	}
	
	interface MetaStateHelper {
		
		boolean hasNoModifiers(int metaState);
		boolean matchesMetaState (int metaState, int stateToMatch);
	};
	
	static class BaseMetaStateHelper implements MetaStateHelper {

		/**
		 * If the state to match asks for the combined modifier bit, the sided bits are cleared from
		 * the meta state; if it asks for a sided bit, the combined bit is cleared instead.
		 * Asking for both is rejected.
		 */
		private static int adjustMetaState(int metaState, int stateToMatch, 
				int combinedMask, int leftBitToPreserve, int rightBitToPreserve) {
			boolean isCombinedBitSet = ((stateToMatch & combinedMask) != 0);
			boolean isSideBitSet = ((stateToMatch & (leftBitToPreserve | rightBitToPreserve)) != 0);
			
			if (isCombinedBitSet) {
				if (isSideBitSet) throw new IllegalArgumentException("bad arguments");
				else {
					metaState = metaState & ~(leftBitToPreserve | rightBitToPreserve);
				}
			} else {
				if (isSideBitSet) {
					metaState &= ~(combinedMask);
				}
			}

			return metaState;
		}
		
		@Override
		public boolean matchesMetaState (int metaState, int stateToMatch) {
			// Example: left shift alone, 0x40, normalizes to 0x41.
			metaState = normalizeMetaState(metaState) & 0xf7;
			// Shift is adjusted first, then alt. Example: with metaState 0x41, matching 0x1 clears
			// the sided bits and leaves 0x1; matching 0x40 clears the combined bit and leaves
			// 0x40. Both match.
			metaState = adjustMetaState(metaState, stateToMatch, 
				/*KeyEvent.META_SHIFT_ON*/1, /*KeyEvent.META_SHIFT_LEFT_ON*/64, /*KeyEvent.META_SHIFT_RIGHT_ON*/128);
			metaState = adjustMetaState(metaState, stateToMatch,
				 /*KeyEvent.META_ALT_ON*/2, /*KeyEvent.META_ALT_LEFT_ON*/ 16, /*KeyEvent.META_ALT_RIGHT_ON*/ 32);
			// Exact equality: any extra modifier that is held makes the match fail.
			return (metaState == stateToMatch);
		}

		// true when no modifier bit other than the function bit is set
		public boolean hasNoModifiers (int metaState) {
			// Example: 0x08 alone masks to 0 and gives true; 0x40 normalizes to 0x41 and gives
			// false.
			return ((normalizeMetaState(metaState) & 0xf7) == 0);
		}

		public int normalizeMetaState(int metaState) {
			// if either side is on then switch the combined bit on
			if ((metaState & (/*KeyEvent.META_SHIFT_LEFT_ON*/64 | /*KeyEvent.META_SHIFT_RIGHT_ON*/128)) != 0)
				metaState |= KeyEvent.META_SHIFT_ON;
			if ((metaState & (/*KeyEvent.META_ALT_LEFT_ON*/16 | /*KeyEvent.META_ALT_RIGHT_ON*/32)) != 0)
				metaState |= KeyEvent.META_ALT_ON;
			
			// keep only the low modifier bits, without the function bit
			return metaState & 0xf7;
		}
	};
	
	/**
	 * Same behaviour as BaseMetaStateHelper.
	 */
	static class IcsMetaStateHelper extends BaseMetaStateHelper {
	};
	
	static class HoneycombMetaStateHelper extends IcsMetaStateHelper {
		@Override
		public int normalizeMetaState(int metaState) {
				return MetaStateHoneycomb.normalizeMetaState(metaState);
		}
		
		@Override
		public boolean matchesMetaState (int metaState, int stateToMatch) {
			return MetaStateHoneycomb.matchesMetaState(metaState, stateToMatch);
		}
		
		@Override
		public boolean hasNoModifiers (int metaState) {
			return MetaStateHoneycomb.hasNoModifiers(metaState);
		}
	}
	
	/**
	 * stateToMatch takes KeyEvent META_ flags; pass a combined or a sided bit for a modifier, not
	 * both.
	 */
	public static boolean matchesMetaState(KeyEvent event, int stateToMatch) {
		return impl.matchesMetaState(event.getMetaState(), stateToMatch);
	}
	
	public static boolean hasNoModifiers(KeyEvent event) {
		return impl.hasNoModifiers(event.getMetaState());
	}
}
