/*
 * Maps 27 fast-scroll sections, A to Z then '#', to list positions, all computed once in the
 * constructor. Each letter section gets the index of the first item whose trimmed, upper-cased
 * first character is that letter. A letter with no matching item takes the position of the nearest
 * earlier section that has one, and '#' is fixed at 0. getSectionForPosition always returns 0, so
 * only lookups from section to position carry data.
 */
package net.caldetra.mea.util;

import android.widget.SectionIndexer;

import java.util.Arrays;
import java.util.List;

public class AlphabeticalIndexerForStringLists implements SectionIndexer {

	private List<String> mListOfStringItems;
	/**
	 * Labels come from this array but indexes from mSections, so both must list the same letters
	 * in the same order.
	 */
	private String[] mSectionArray = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };
	private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private int[] mPositionsArray;
	private boolean[] mAlreadyIncluded;
	private int mItemCount;
	private int mSectionCount;

	public AlphabeticalIndexerForStringLists(List<String> _listOfStringItems) {
		mListOfStringItems = _listOfStringItems;
		mItemCount = mListOfStringItems.size();
		mSectionCount = mSections.length();
		mPositionsArray = new int[mSectionCount];
		mAlreadyIncluded = new boolean[mSectionCount];

		// -1 marks a section not yet found; the second pass in initPositions replaces every -1.
		Arrays.fill(mPositionsArray, -1);
		Arrays.fill(mAlreadyIncluded, false);
		initPositions();
	}

	@Override
	public int getPositionForSection(int section) {
		// section must be in 0..26; any other value throws ArrayIndexOutOfBoundsException.
		return mPositionsArray[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return mSectionArray;
	}

	/**
	 * Fills the Positions Array while iterating the list one time
	 */
	private void initPositions() {
		// '#' is preset to position 0 and flagged as included, so no list item can claim it.
		mAlreadyIncluded[mSectionCount - 1] = true;
		mPositionsArray[mSectionCount - 1] = 0;
		for (int IndexForStringItems = 0; IndexForStringItems < mItemCount; IndexForStringItems++) {

			// Blank or whitespace-only items are skipped, so they never claim a section.
			if (!mListOfStringItems.get(IndexForStringItems).trim().isEmpty()) {
				String firstLetterOfStringItem = mListOfStringItems
						.get(IndexForStringItems).trim().toUpperCase()
						.substring(0, 1);

				// Only the first item for each letter is stored. That gives the letter's real
				// start only when the list is sorted.
				if (mSections.contains(firstLetterOfStringItem)
						&& !mAlreadyIncluded[mSections
								.indexOf(firstLetterOfStringItem)]) {

					mPositionsArray[mSections.indexOf(firstLetterOfStringItem)] = IndexForStringItems;
					mAlreadyIncluded[mSections.indexOf(firstLetterOfStringItem)] = true;
				}
			}
		}

		int lastPosition = 0;
		// Example with [Anna, Carl]: A is 0, B is -1 and C is 1. Here B inherits 0 from A, D to Z
		// inherit 1 from C, and with [Bob] the missing A gets the starting lastPosition 0.
		for (int IndexForPosition = 0; IndexForPosition < mPositionsArray.length; IndexForPosition++) {

			if (mPositionsArray[IndexForPosition] != -1) {
				lastPosition = mPositionsArray[IndexForPosition];
			}

			mPositionsArray[IndexForPosition] = lastPosition;
		}
	}

}
