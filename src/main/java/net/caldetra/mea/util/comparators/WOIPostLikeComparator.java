package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.dataStructures.WOIPostData;

/**
 * Only posts with equal likes and an equal time compare as equal.
 */
public class WOIPostLikeComparator implements Comparator<WOIPostData> {

	@Override
	public int compare(WOIPostData lhs, WOIPostData rhs) {
		// Most liked first; equal likes show the newer post first.
		if (lhs.mLikes != rhs.mLikes) {
			return lhs.mLikes > rhs.mLikes ? -1 : 1;
		}
		return lhs.mTimeInS > rhs.mTimeInS ? -1 : (lhs.mTimeInS == rhs.mTimeInS ? 0 : 1);
	}

}
