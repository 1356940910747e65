package net.caldetra.mea.model.entity.twitter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.InputStream;
import java.net.URL;

import net.caldetra.mea.util.Log;

/**
 * One tweet: its text (may hold HTML links), its time as display text, and its author.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwitterMessage {

	public static final String TEXT = "text";
	public static final String TIME = "time";
	public static final String USER = "user";

	@JsonProperty(TwitterMessage.TEXT)
	private String text;

	@JsonProperty(TwitterMessage.TIME)
	private String time;

	@JsonProperty(TwitterMessage.USER)
	private User user;

	public String getText() {
		return text;
	}

	public String getTime() {
		return time;
	}

	public User getUser() {
		return user;
	}

	/**
	 * The tweet's author. The profile picture is fetched while the response is parsed, which
	 * happens off the main thread, so the list can show it directly.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class User {

		private static final String TAG = "TwitterMessage";

		public static final String NAME = "name";
		public static final String PROFILE_IMAGE_URL = "profile_image_url";

		@JsonProperty(User.NAME)
		private String name;

		/**
		 * Null when there is no picture or it could not be loaded.
		 */
		private Bitmap bitmap;

		public String getName() {
			return name;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		/**
		 * Jackson calls this private setter during parsing. Each author therefore costs one
		 * blocking download, and parse time grows with the number of tweets.
		 */
		@JsonProperty(User.PROFILE_IMAGE_URL)
		private void setProfileImageUrl(String profileImageUrl) {
			if (profileImageUrl == null || profileImageUrl.isEmpty()) {
				return;
			}
			try {
				InputStream input = new URL(profileImageUrl).openStream();
				try {
					// decodeStream returns null for data that is not an image, so bitmap can stay
					// null without an exception.
					bitmap = BitmapFactory.decodeStream(input);
				} finally {
					// Closed in finally, so the stream is released even when decoding throws.
					input.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "Loading the profile picture failed: " + e.getMessage());
			}
		}
	}
}
