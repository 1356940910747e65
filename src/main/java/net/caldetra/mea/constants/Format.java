package net.caldetra.mea.constants;

import java.text.SimpleDateFormat;

import net.caldetra.mea.view.customViews.DateDialog;

/**
 * Date layouts and helpers that turn the backend's label texts into format strings.
 * Labels carry placeholders as "%@" or "%1$@", "%2$@", ...
 */
public final class Format {

	/** How days are stored (days.day_date, custom events): sortable as strings. */
	public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/** How a day is shown in date fields (see DateDialog.convertDayFormat). */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("d. MMMM yyyy");

	private Format() {
	}

	public static String convertDayFormat(String dateString) {
		return DateDialog.convertDayFormat(dateString);
	}

	/** One exported planner entry (HTML, see ScheduleExporter): title, day, start and end time. */
	public static String getMyScheduleExportFormat() {
		return "%1$s<br>%2$s, %3$s - %4$s<br><br>";
	}

	/** Replaces the label's placeholders, in order, by the ':'-separated replacements. */
	public static String replaceInFormat(String format, String replacements) {
		// A limit of -1 keeps trailing empty strings, so "a:" gives the two values "a" and "", and
		// an empty last replacement still fills its placeholder.
		String[] values = replacements.split(":", -1);
		for (int i = 0; i < values.length; i++) {
			String numbered = "%" + (i + 1) + "$@";
			if (format.contains(numbered)) {
				format = format.replace(numbered, values[i]);
			} else {
				// Without a numbered placeholder the i-th value fills the first "%@" left, e.g.
				// "%@ of %@" with "3:5" gives "3 of 5"; values beyond the placeholders are
				// dropped.
				int at = format.indexOf("%@");
				if (at >= 0) {
					format = format.substring(0, at) + values[i] + format.substring(at + 2);
				}
			}
		}
		return format;
	}

	/** Replaces each of the ':'-separated placeholders by the replacement at the same place. */
	public static String replaceInFormat(String format, String placeholders, String replacements) {
		// A plain split drops trailing empty strings, and pairs beyond the shorter of the two
		// lists are ignored.
		String[] from = placeholders.split(":");
		String[] to = replacements.split(":");
		for (int i = 0; i < from.length && i < to.length; i++) {
			format = format.replace(from[i], to[i]);
		}
		return format;
	}

	/** Bold text for Html.fromHtml. */
	public static String strong(String text) {
		return "<b>" + text + "</b>";
	}
}
