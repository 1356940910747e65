/*
 * Orders wall posts by their time in seconds; equal times compare as 0, so a stable sort keeps
 * their order.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.dataStructures.WOIPostData;

public class WOIPostTimeComparator implements Comparator<WOIPostData> {

	@Override
	public int compare(WOIPostData lhs, WOIPostData rhs) {
		// Newest post first.
		return lhs.mTimeInS > rhs.mTimeInS ? -1 : (lhs.mTimeInS == rhs.mTimeInS ? 0 : 1);
	}

}
