package net.caldetra.mea.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Handles the list tags that Html.fromHtml leaves to a tag handler: items of a <ul> get a bullet,
 * items of an <ol> their number, each item on its own line. Other unknown tags are ignored.
 */
public class HtmlTagHandler implements Html.TagHandler {

	/**
	 * One entry per open list: 0 for an unordered list, otherwise the next number of an ordered
	 * one.
	 */
	private final Deque<Integer> mLists = new ArrayDeque<Integer>();

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// Unmatched closing tags are ignored rather than popping an empty deque. Closing ul and ol
		// both just pop, so they are not checked against each other.
		if (tag.equalsIgnoreCase("ul")) {
			if (opening) {
				mLists.push(0);
			} else if (!mLists.isEmpty()) {
				mLists.pop();
			}
		} else if (tag.equalsIgnoreCase("ol")) {
			if (opening) {
				mLists.push(1);
			} else if (!mLists.isEmpty()) {
				mLists.pop();
			}
		} else if (tag.equalsIgnoreCase("li")) {
			if (opening) {
				startNewLine(output);
				// An <li> outside any list still gets a bullet.
				if (mLists.isEmpty() || mLists.peek() == 0) {
					output.append("\u2022 ");
				} else {
					// The top entry is replaced by the next number: the third item writes "3. "
					// and leaves 4. Enclosing lists keep their own counts.
					int number = mLists.pop();
					output.append(String.valueOf(number)).append(". ");
					mLists.push(number + 1);
				}
			} else {
				startNewLine(output);
			}
		}
	}

	private void startNewLine(Editable output) {
		// Opening and closing tags in a row thus give one break, not two. At the very start of the
		// text nothing is added.
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
			output.append("\n");
		}
	}
}
