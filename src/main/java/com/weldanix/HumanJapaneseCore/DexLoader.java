package com.weldanix.HumanJapaneseCore;

/**
 * Loads the program's own classes by their binary name, for the splash listeners that reach the
 * splash activity through reflection.
 */
public final class DexLoader {
	/**
	 * Uses the caller's class loader; an unknown name throws ClassNotFoundException to the caller
	 * instead of returning null.
	 */
	public static Class<?> loadClassByName(String binaryName) throws ClassNotFoundException {
		return Class.forName(binaryName);
	}
}
