package net.caldetra.mea.util;

import android.support.v4.app.FragmentManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.fragments.WebViewFragment;

/**
 * Link handling for texts: a tapped web link opens in the app's web view on top of the current
 * screen (back returns), a link in the app's own scheme navigates inside the app, and any other
 * link (tel:, mailto:, pdf) is left to the system as LinkMovementMethod does.
 */
public class LinkMovementToWebView extends LinkMovementMethod {

	private FragmentManager mFragmentManager;

	public LinkMovementToWebView(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// Only the lifting finger opens a link; other events go to LinkMovementMethod.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			URLSpan[] links = findLinks(widget, buffer, event);

			if (links.length != 0) {
				// With overlapping links, the first span wins.
				String link = links[0].getURL();
				// The checks and the deep-link path use the lower-cased text; the web view gets
				// the link as written.
				String linkForCheck = link.toLowerCase();
				String customSchema = widget.getContext().getString(R.string.custom_schema);

				// startsWith on lower-cased text, so custom_schema only ever matches when it is
				// itself lower case.
				if (linkForCheck.startsWith(customSchema)) {
					// Only the part after "://" is the deep-link path.
					String[] split = linkForCheck.split("://");
					// A link with nothing after "://" is consumed without navigating. Only the
					// text before any second "://" is passed on.
					if (split.length > 1) {
						ViewController.getInstance().deepLinkNavigation(split[1]);
					}
					return true;
				} else if ((linkForCheck.startsWith("http://") || linkForCheck.startsWith("https://"))
						&& !linkForCheck.endsWith(".pdf")) {
					// Only http(s) links not ending in ".pdf" reach here. addToBackStack lets back
					// pop the web view and restore the previous content of mainView.
					mFragmentManager.beginTransaction()
							.replace(R.id.mainView, new WebViewFragment(link, true))
							.addToBackStack("WEB_VIEW")
							.commit();
					return true;
				}
			}
		}

		// Taps on no link, and links not handled above, get the default handling.
		return super.onTouchEvent(widget, buffer, event);
	}

	/**
	 * The links under the touch point, found the same way LinkMovementMethod finds them.
	 */
	private URLSpan[] findLinks(TextView widget, Spannable buffer, MotionEvent event) {
		// The touch point is turned into layout coordinates: padding taken off, scroll offset
		// added.
		int x = (int) event.getX();
		int y = (int) event.getY();

		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();

		x += widget.getScrollX();
		y += widget.getScrollY();

		Layout layout = widget.getLayout();
		// Without a layout the text has not been laid out, so no link can have been hit.
		if (layout == null) {
			return new URLSpan[0];
		}
		int line = layout.getLineForVertical(y);
		int offset = layout.getOffsetForHorizontal(line, x);

		return buffer.getSpans(offset, offset, URLSpan.class);
	}
}
