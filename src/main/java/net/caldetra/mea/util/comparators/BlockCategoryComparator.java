package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.BlockCategory;

/**
 * A null position throws NullPointerException; a non-numeric one throws NumberFormatException.
 */
public class BlockCategoryComparator implements Comparator<BlockCategory> {

	@Override
	public int compare(BlockCategory lhs, BlockCategory rhs) {
		// Positions arrive as strings and are compared as numbers, so "10" sorts after "9".
		return Integer.valueOf(lhs.getPosition().trim()).compareTo(Integer.valueOf(rhs.getPosition().trim()));
	}

}
