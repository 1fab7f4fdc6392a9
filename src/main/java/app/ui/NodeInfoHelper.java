/*
 * Static helpers that take an accessibility node info as a plain Object, cast it to
 * AccessibilityNodeInfo and call the matching platform method, so callers can hold node info
 * untyped. Passing another type throws ClassCastException, and passing null throws
 * NullPointerException when the method is called.
 */
package app.ui;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

class NodeInfoHelper {
	/**
	 * The action is a platform action bit; it is added to the set that getActions reports.
	 */
	public static void addAction(Object accessibilityNodeInfoObject, int action) {
		((AccessibilityNodeInfo) accessibilityNodeInfoObject).addAction(action);
	}
	
	/**
	 * Returns every action on the node as one bitmask, so test an action with a bitwise and.
	 */
	public static int getActions(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).getActions();
	}
	
	/**
	 * Writes into the caller's Rect instead of returning one, so one Rect can be reused across
	 * calls.
	 */
	public static void getBoundsInParent(Object accessibilityNodeInfoObject, Rect outBounds) {
		((AccessibilityNodeInfo) accessibilityNodeInfoObject).getBoundsInParent(outBounds);
	}
	
	/**
	 * Like getBoundsInParent, but in screen coordinates.
	 */
	public static void getBoundsInScreen(Object accessibilityNodeInfoObject, Rect outBounds) {
		((AccessibilityNodeInfo) accessibilityNodeInfoObject).getBoundsInScreen(outBounds);
	}
	
	/**
	 * These getters return the node's text fields as set, and any of them may be null when that
	 * field was never filled in.
	 */
	public static CharSequence getClassName(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).getClassName();
	}
	
	public static CharSequence getContentDescription(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).getContentDescription();
	}
	
	public static CharSequence getPackageName(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).getPackageName();
	}
	
	public static CharSequence getText(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).getText();
	}
	
	/**
	 * isCheckable says whether the node can be checked at all; isChecked gives its current state.
	 */
	public static boolean isCheckable(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).isCheckable();
	}
	
	public static boolean isChecked(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).isChecked();
	}
	
	/**
	 * The click and long-click flags are independent; a node may support either, both or neither.
	 */
	public static boolean isClickable(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).isClickable();
	}
	
	public static boolean isEnabled(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).isEnabled();
	}
	
	/**
	 * isFocusable says whether the node can take focus; isFocused says whether it has focus now.
	 */
	public static boolean isFocusable(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).isFocusable();
	}
	
	public static boolean isFocused(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).isFocused();
	}
	
	public static boolean isLongClickable(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).isLongClickable();
	}
	
	/**
	 * True for password fields, whose text accessibility services treat as hidden.
	 */
	public static boolean isPassword(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).isPassword();
	}
	
	public static boolean isScrollable(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).isScrollable();
	}
	
	public static boolean isSelected(Object accessibilityNodeInfoObject) {
		return ((AccessibilityNodeInfo) accessibilityNodeInfoObject).isSelected();
	}
	
	/**
	 * These setters change the node, which the platform allows only before the node is sealed;
	 * after that it throws IllegalStateException.
	 */
	public static void setClassName(Object accessibilityNodeInfoObject, CharSequence className) {
		((AccessibilityNodeInfo) accessibilityNodeInfoObject).setClassName(className);
	}
	
	public static void setScrollable(Object accessibilityNodeInfoObject, boolean scrollable) {
		((AccessibilityNodeInfo) accessibilityNodeInfoObject).setScrollable(scrollable);
	}
}
