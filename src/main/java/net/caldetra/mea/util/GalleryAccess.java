/*
 * Turns an image-pick Intent into a Uri or a Bitmap, reading from a gallery content provider, a
 * local file path or a URL. checkImagePath queries the media store for the Uri and acts on its
 * authority. It either returns the Uri for stream reading, stores a file path in mFilepath, or
 * decodes a Photos image directly into mBitmap. loadBitmap then streams a returned Uri through
 * getBitmap, or else decodes the file at mFilepath. mFilepath, mInputStream and mBitmap are
 * instance fields shared across these calls, so their values carry over from one pick to the next.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import net.caldetra.mea.image.ImageLoader;

public class GalleryAccess {

	private Activity mActivity;
	private String mFilepath = null;
	private InputStream mInputStream = null;
	private Bitmap mBitmap = null;
	private static final int INPUT_STREAM = 1;
	private static final int FILE_PATH = 2;
	private static final String TAG = "GalleryAccess";

	public GalleryAccess(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Runs checkImagePath for its effects on mFilepath and mBitmap, and returns the Intent's data
	 * Uri unchanged whatever the check returns.
	 */
	public Uri getUriImage(Intent _intent) throws Exception {
		Uri selectedImage = null;
		if (_intent != null) {
			selectedImage = _intent.getData();
			if (checkImagePath(selectedImage) != null) {
			}
		}
		
		return selectedImage;
	}

	/**
	 * A non-null Uri from checkImagePath is read as a stream. A null one means a local path was
	 * stored, so mFilepath is decoded. With a null Intent the last mBitmap is returned, which is
	 * null if nothing was decoded yet.
	 */
	public Bitmap loadBitmap(Intent _intent, int _targetSize) throws Exception {
		if (_intent != null) {
			Uri selectedImage = _intent.getData();
			if (checkImagePath(selectedImage) != null) {
				return getBitmap(selectedImage, _targetSize);
			} else {
				mBitmap = scaleBitmap(FILE_PATH, _targetSize);
			}
		}
		return mBitmap;
	}

	private Uri checkImagePath(Uri _selectedImage) {
		Uri selectedImage = null;
		String[] filePathColumn = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME };

		if (_selectedImage != null) {
			Cursor cursor = mActivity.getContentResolver().query(
					_selectedImage, filePathColumn, null, null, null);
			// The query above used the original Uri; only the Uri handed back gets the com.google
			// authority, which getBitmap recognises.
			if (_selectedImage
					.toString()
					.startsWith("content://com.android.gallery3d.provider")) {
				_selectedImage = Uri.parse(_selectedImage.toString().replace(
						"com.android.gallery3d", "com.google.android.gallery3d"));
			}

			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (_selectedImage
						.toString()
						.startsWith("content://com.google.android.gallery3d")) {
					if (cursor
							.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME) != -1) {
						return _selectedImage;
					}
				} else if (_selectedImage.toString().startsWith(
						"content://com.google.android.apps.photos.content")) {
					try {
						InputStream is = mActivity.getContentResolver().openInputStream(Uri.parse(_selectedImage.toString()));
						// The Photos image is decoded here at full size into mBitmap. The Uri is
						// still returned below, so loadBitmap decodes it again through getBitmap.
						mBitmap = BitmapFactory.decodeStream(is);		
					} catch (FileNotFoundException e) {
						Log.e(TAG, e.getMessage());
						e.printStackTrace();
					}
				} else {
					// Local file: only the path is kept, no Uri is returned
					mFilepath = cursor.getString(columnIndex);
					cursor.close();
					return selectedImage;
				}
			} else if (_selectedImage.toString().length() > 0) {
				return _selectedImage;
			}
			// Reached for gallery3d Uris without a DISPLAY_NAME column and for Photos Uris, so
			// both come back non-null.
			selectedImage = _selectedImage;
		}
		return selectedImage;
	}

	private Bitmap getBitmap(Uri _url, int _targetSize) {

		// Ensures a cache directory exists: '.OCFL311' on external storage when it is mounted,
		// otherwise the app's own cache directory.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File cacheDir = new File(Environment.getExternalStorageDirectory(),
					".OCFL311");
			if (!cacheDir.exists())
				cacheDir.mkdirs();
		} else {
			File cacheDir = mActivity.getCacheDir();
			if (!cacheDir.exists())
				cacheDir.mkdirs();
		}

		Bitmap bitmap = null;

		try {
			// Gallery3d and photos content is opened through the content resolver, anything else as a URL
			if (_url.toString().startsWith(
					"content://com.google.android.gallery3d")
					|| _url.toString().startsWith(
							"content://com.google.android.apps.photos.content")) {
				mInputStream = mActivity.getContentResolver().openInputStream(
						_url);
			} else {
				// Any other scheme goes through java.net.URL. If that stream cannot be opened, the
				// exception is printed and null is returned.
				mInputStream = new URL(_url.toString()).openStream();
			}
			// scaleBitmap reads mInputStream, so it must be assigned just before this call.
			bitmap = scaleBitmap(INPUT_STREAM, _targetSize);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * _code picks the source: INPUT_STREAM reads mInputStream and FILE_PATH reads mFilepath. An
	 * unknown code returns null.
	 */
	private Bitmap scaleBitmap(int _code, int _targetSize) {
		// -1 means full-size decoding. Any other value is passed as both the required width and
		// height to ImageLoader.
		if (_targetSize == -1) {
			switch (_code) {
			case INPUT_STREAM:
				return BitmapFactory.decodeStream(mInputStream);
			case FILE_PATH:
				return BitmapFactory.decodeFile(mFilepath);
			default:
				break;
			}
		} else {
			switch (_code) {
			case INPUT_STREAM:
				return ImageLoader.decodeSampledBitmapFromStream(mInputStream,
						_targetSize, _targetSize);
			case FILE_PATH:
				return ImageLoader.decodeSampledBitmapFromFile(mFilepath,
						_targetSize, _targetSize);
			default:
				break;
			}
		}
		return null;
	}
}
