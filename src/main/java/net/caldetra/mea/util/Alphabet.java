package net.caldetra.mea.util;

/**
 * Letters used as answer indices ("A", "B", ...).
 */
public class Alphabet {

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Returns the letter at the 0-based index, so 0 gives "A" and 25 gives "Z". The index must be
	 * below 26.
	 */
	public static String getLetter(int index) {
		// A negative index or one above 25 throws; nothing follows "Z".
		return String.valueOf(LETTERS.charAt(index));
	}
}
