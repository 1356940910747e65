package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * A missing or non-numeric page_element_position counts as 0, ahead of every positive position.
 */
public class CustomPageComparator implements Comparator<JSONObject> {

	@Override
	public int compare(JSONObject lhs, JSONObject rhs) {
		// Custom page elements are shown in ascending order of their position.
		int lhsPosition = lhs.optInt("page_element_position");
		int rhsPosition = rhs.optInt("page_element_position");
		return lhsPosition < rhsPosition ? -1 : (lhsPosition == rhsPosition ? 0 : 1);
	}

}
