/*
 * Orders documents alphabetically by name, ignoring case, so "annual" sorts before "Budget".
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Document;

public class DocumentsNameComparator implements Comparator<Document> {

	@Override
	public int compare(Document lhs, Document rhs) {
		return lhs.getDocument_name().compareToIgnoreCase(rhs.getDocument_name());
	}

}
