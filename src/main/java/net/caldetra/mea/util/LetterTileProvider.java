package net.caldetra.mea.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import net.caldetra.mea.settings.GlobalPreferences;

/**
 * Helper class to generate tiles with the initials of a first and last name.
 */
public class LetterTileProvider {

	protected GlobalPreferences mGlobalPreferences;
	private final TextPaint mPaint = new TextPaint();
	private final Rect mBounds = new Rect();
	/**
	 * The canvas, paint, bounds and initials are reused between calls, so one instance must not
	 * draw on two threads at once.
	 */
	private final Canvas mCanvas = new Canvas();
	private final char[] mInitials = new char[2];
	private int mTextSize = 0;
	private int mBackgroundColor = 0;
	private int mWidth = 0;
	private int mHeight = 0;

	/** The bitmap to use when we can't draw the letter tiles */
	private final Bitmap mDefaultBitmap;

	/**
	 * Constructor for LetterTileProvider.
	 * 
	 * @param context
	 *            The application's context.
	 */
	public LetterTileProvider(Context context) {

		Resources res = context.getResources();
		mGlobalPreferences = GlobalPreferences.getInstance();

		mBackgroundColor = mGlobalPreferences.getBackgroundColor();
		int textTileColor = mGlobalPreferences.getInputTextColor();
		// Fixed 512x512 tile. Text size 171 is about a third of the height (512 / 3 ≈ 171).
		mTextSize = 171;
		mWidth = 512;
		mHeight = 512;

		mPaint.setTypeface(Typeface.create("sans-serif-light",
				Typeface.NORMAL));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(textTileColor);
		mPaint.setAntiAlias(true);

		mDefaultBitmap = BitmapFactory.decodeResource(res,
				android.R.drawable.sym_def_app_icon);

	}

	/**
	 * Draw a single letter tile to buffer and return it as a bitmap.
	 */
	public Bitmap getLetterTile(String _firstname, String _lastname) {

		boolean letterSuccessful = false;

		// Each call returns a new bitmap, which the caller owns.
		Bitmap bmp = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(bmp);

		// Draw background
		mCanvas.drawColor(mBackgroundColor);

		// Draw the letters/digits only if both first characters are accepted
		// letters or digits

		if (!_firstname.isEmpty() && !_lastname.isEmpty()) {

			// Only the first character of each name is used, e.g. "anna", "berg" gives "AB".
			char firstChar = _firstname.charAt(0);
			char secondChar = _lastname.charAt(0);

			if (isEnglishLetterOrDigit(firstChar)
					&& isEnglishLetterOrDigit(secondChar)) {
				// Draw letter or digit.
				mInitials[0] = Character.toUpperCase(firstChar);
				mInitials[1] = Character.toUpperCase(secondChar);
				mPaint.setTextSize(mTextSize);
				// Only the first initial is measured. Its height centres the text vertically:
				// baseline = 256 + height / 2, so a 124 px glyph gives 318.
				mPaint.getTextBounds(mInitials, 0, 1, mBounds);
				// x is the tile centre because the paint aligns text to CENTER.
				mCanvas.drawText(mInitials, 0, 2, mWidth / 2, mHeight / 2
						+ (mBounds.bottom - mBounds.top) / 2, mPaint);

				letterSuccessful = true;
			}
		}
		// The fallback icon is drawn at its own size at the top-left and is not scaled to the
		// tile.
		if (!letterSuccessful && mDefaultBitmap != null) {
			// Draw default icon.
			mCanvas.drawBitmap(mDefaultBitmap, 0, 0, null);
		}

		return bmp;
	}

	/**
	 * Same as the method above, but with the given background colour instead of the one from
	 * preferences.
	 */
	public Bitmap getLetterTile(String _firstname, String _lastname,
			int _tileColor) {

		boolean letterSuccessful = false;

		Bitmap bmp = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(bmp);

		// Draw background
		mCanvas.drawColor(_tileColor);

		// Draw the letters/digits only if both first characters are accepted
		// letters or digits

		if (!_firstname.isEmpty() && !_lastname.isEmpty()) {

			char firstChar = _firstname.charAt(0);
			char secondChar = _lastname.charAt(0);

			if (isEnglishLetterOrDigit(firstChar)
					&& isEnglishLetterOrDigit(secondChar)) {
				// Draw letter or digit.
				mInitials[0] = Character.toUpperCase(firstChar);
				mInitials[1] = Character.toUpperCase(secondChar);
				mPaint.setTextSize(mTextSize);
				mPaint.getTextBounds(mInitials, 0, 1, mBounds);
				mCanvas.drawText(mInitials, 0, 2, mWidth / 2, mHeight / 2
						+ (mBounds.bottom - mBounds.top) / 2, mPaint);

				letterSuccessful = true;
			}
		}
		if (!letterSuccessful && mDefaultBitmap != null) {
			// Draw default icon.
			mCanvas.drawBitmap(mDefaultBitmap, 0, 0, null);
		}

		return bmp;
	}

	/**
	 * Checks if c is an english letter, a digit or one of the capital umlauts.
	 * 
	 * @param c
	 *            The letter or digit.
	 * @return True if c is accepted, false otherwise.
	 */
	private static boolean isEnglishLetterOrDigit(char c) {
		// Accepts ASCII letters, digits and uppercase Ä, Ö and Ü. Lowercase umlauts and all other
		// characters lead to the default icon.
		return 'A' <= c && c <= 'Z' || 'a' <= c && c <= 'z' || '0' <= c
				&& c <= '9' || '\u00C4' == c || '\u00DC' == c || '\u00D6' == c;
	}
}
