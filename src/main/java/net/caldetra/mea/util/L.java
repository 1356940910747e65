package net.caldetra.mea.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.caldetra.mea.settings.GlobalPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Translations are stored by the hashCode of the lowercased path, such as "view//key1//key2". Two
 * paths with equal hashes share one entry.
 */
public class L {

	private static final String TAG = "L";
	private static HashMap<Integer, String> mLocalization;

	/**
	 * If mLocalization is null, loads the saved localization in the phone
	 * language, or in the default language if the phone language is missing.
	 */
	public static void initialize() {
		long start = System.currentTimeMillis();
		try {
			// Skipped once a map is loaded. If no localization is saved, the map stays null and
			// every get() repeats this work.
			if (mLocalization == null) {
				GlobalPreferences globalPreferences = GlobalPreferences
						.getInstance();
				String savedLocalization = globalPreferences
						.getLocalizationData();
				// The key is the uppercased language code, e.g. "de" becomes "DE". Top-level JSON
				// keys must use the same case, because matching is exact.
				String currentPhoneLanguageKey = Locale.getDefault()
						.getLanguage().toUpperCase(Locale.getDefault());

				Log.b(TAG, "*** Current Phone Language: '"
						+ currentPhoneLanguageKey + "' ***");

				globalPreferences.setCurrentLanguage(currentPhoneLanguageKey);

				if (!savedLocalization.isEmpty()) {

					JSONObject jsonObject = new JSONObject(savedLocalization);

					if (!containsLanguageKey(jsonObject,
							currentPhoneLanguageKey)) {
						// Falls back to the language marked is_default, or to "" when none is
						// marked.
						currentPhoneLanguageKey = getDefaultLanguageKey(jsonObject);
						globalPreferences
								.setCurrentLanguage(currentPhoneLanguageKey);
					}
					set(jsonObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.b(TAG, "*** Language Initialize Time = "
				+ (System.currentTimeMillis() - start) + " ***");
	}

	/**
	 * Get a translation for the given path string.
	 * 
	 * @param _path
	 *            in the following format 'view//key1//key2//key3'
	 * @return The translation if it exists, otherwise the path itself
	 */
	public static String get(String _path) {
		// When mLocalization is null, it will be initialized
		if (mLocalization == null) {
			initialize();
		}
		// Lowercased to match parse, which lowercases every key segment before hashing.
		int key = _path.toLowerCase().hashCode();
		if (mLocalization != null && mLocalization.containsKey(key)) {
			return mLocalization.get(key);
		} else {
			// A missing translation shows the path itself in the UI.
			return _path;
		}
	}

	/**
	 * Set the JSONObject which will be parsed in the key Value pairs of
	 * mLocalization HashMap.
	 * 
	 * @param _jsonObject
	 *            JSONObject with multiple keys
	 */
	public static void set(JSONObject _jsonObject) {
		long start = System.currentTimeMillis();
		try {

			GlobalPreferences globalPreferences = GlobalPreferences
					.getInstance();
			String lang = globalPreferences.getCurrentLanguage();

			if (!containsLanguageKey(_jsonObject, lang)) {
				lang = getDefaultLanguageKey(_jsonObject);
				globalPreferences.setCurrentLanguage(lang);
			}

			// Expected shape: {LANG: {is_default: bool, language_contents: {nested keys ending in
			// strings}}}. If lang or language_contents is missing, this throws inside the try, and
			// the map and saved data stay unchanged.
			JSONObject languageContents = _jsonObject.optJSONObject(lang).optJSONObject(
					"language_contents");

			HashMap<Integer, String> language = new HashMap<Integer, String>();
			parse(language, languageContents, "");

			// The map is replaced as a whole, only after parsing has finished.
			mLocalization = language;

			// Saved after parsing, so only data that parsed is persisted and reloaded by
			// initialize().
			globalPreferences.setLocalizationData(_jsonObject.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.b(TAG, "*** Set Language Data Time = "
				+ (System.currentTimeMillis() - start) + " ***");
	}

	/**
	 * 
	 * Changes the current language to the given language key, if the saved
	 * localization json contains it
	 * 
	 * @param language
	 *            the language key
	 */
	public static void changeLanguage(String language) {
		long start = System.currentTimeMillis();
		try {

			JSONObject jsonObject;
			GlobalPreferences globalPreferences = GlobalPreferences
					.getInstance();

			String currentLanguageData = globalPreferences.getLocalizationData();
			jsonObject = new JSONObject(currentLanguageData);

			// An unknown language key is ignored, and the current language stays.
			if (containsLanguageKey(jsonObject, language)) {
				globalPreferences.setCurrentLanguage(language);
				set(jsonObject);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.b(TAG, "*** Change Language To: " + language + " | Time = "
				+ (System.currentTimeMillis() - start) + " ***");
	}

	/**
	 * Walks nested objects depth first. String values become entries, and numbers, arrays and
	 * booleans are skipped.
	 */
	private static void parse(HashMap<Integer, String> _language,
			JSONObject _superLayer, String _path) {

		/*
		 * This function works recursive through the JSONObject and at the end
		 * creates the HashMap which is the Key Value Pair Map for the
		 * translations
		 */

		JSONArray lKeys = _superLayer.names(); // get all key from localization
												// file
		int keysSize = lKeys.length(); // size of the localization array

		for (int i = 0; i < keysSize; i++) {
			String currentKey = (String) lKeys.opt(i); // key name
			Object currentContent = _superLayer.opt(currentKey); // key content
																	// object

			String updateKeySuperLayerString = updatePath(_path, currentKey);

			switch (determineKindOfJSON(currentContent)) {
			case 0: // is JSONObject go deeper in the JSONObject
				parse(_language, (JSONObject) currentContent,
						updateKeySuperLayerString);
				break;
			case 1: // is String get key value pair, hashCode = key and Value =
					// translation
				putKeyValue(_language, updateKeySuperLayerString,
						(String) currentContent);
				break;
			}
		}
	}

	/**
	 * Example: updatePath("features", "Label") gives "features//label".
	 */
	private static String updatePath(String superPath, String superKey) {

		if (superPath.isEmpty()) {
			return superKey.toLowerCase();
		} else {
			return superPath + "//" + superKey.toLowerCase();
		}
	}

	private static void putKeyValue(HashMap<Integer, String> _language,
			String _path, String _translation) {
		_language.put(_path.hashCode(), _translation);
	}

	/**
	 * 0 is JSONOBject, 1 is String, -1 is error
	 */
	private static int determineKindOfJSON(Object _element) {

		if (_element != null) {
			if (_element instanceof String) {
				return 1;
			}
			if (_element instanceof JSONObject) {
				return 0;
			}
		}
		return -1;
	}

	private static boolean containsLanguageKey(JSONObject _jsonObject,
			String _language) {
		// An empty key never matches.
		if (!_language.isEmpty()) {
			boolean beContainsKey = false;
			JSONArray languagesKeys = _jsonObject.names();

			int languagesKeysLength = languagesKeys.length();
			for (int IndexForKeys = 0; IndexForKeys < languagesKeysLength; IndexForKeys++) {
				if (languagesKeys.optString(IndexForKeys).equals(_language)) {
					beContainsKey = true;
					break;
				}
			}

			return beContainsKey;
		} else {
			return false;
		}
	}

	/**
	 * Returns the first language whose is_default is true. getBoolean throws if a language lacks
	 * is_default, which aborts the caller.
	 */
	private static String getDefaultLanguageKey(JSONObject conentLanguages)
			throws Exception {

		String defaultKey = "";
		JSONArray languagesKeys = conentLanguages.names();

		int keyLength = languagesKeys.length();
		for (int IndexForKeys = 0; IndexForKeys < keyLength; IndexForKeys++) {
			String key = languagesKeys.getString(IndexForKeys);
			JSONObject defaultLanguage = conentLanguages.getJSONObject(key);

			if (defaultLanguage.getBoolean("is_default")) {
				defaultKey = key;
				break;
			}
		}

		Log.b(TAG, "*** Phone Language Not Found, Use Default: '" + defaultKey
				+ "' ***");

		return defaultKey;
	}

	@SuppressWarnings("unused")
	private static void showHashMap(HashMap<Integer, String> _hashMap) {
		for (Map.Entry<Integer, String> entry : _hashMap.entrySet()) {

			Log.d("L", "Key: " + entry.getKey() + " | Value: "
					+ entry.getValue());

		}
	}
}
