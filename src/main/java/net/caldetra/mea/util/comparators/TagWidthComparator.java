package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.view.customViews.TagView;

public class TagWidthComparator implements Comparator<TagView> {

	@Override
	public int compare(TagView lhs, TagView rhs) {
		// Widest first, so the rows are filled with the large tags before the small ones.
		int lhsWidth = lhs.getTagWidthBeforeDrawing();
		int rhsWidth = rhs.getTagWidthBeforeDrawing();
		return lhsWidth > rhsWidth ? -1 : (lhsWidth == rhsWidth ? 0 : 1);
	}

}
