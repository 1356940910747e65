/*
 * Orders tag views by ascending width measured before drawing; equal widths compare as 0, so a
 * stable sort keeps their order.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.view.customViews.TagView;

public class TagWidthComparator implements Comparator<TagView> {

	@Override
	public int compare(TagView lhs, TagView rhs) {
		// Narrowest first, as ParticipantsListViewAdapter.addTags places them.
		return Integer.compare(lhs.getTagWidthBeforeDrawing(), rhs.getTagWidthBeforeDrawing());
	}

}
