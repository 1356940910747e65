/*
 * Fetches conference data from the backend through RequestHelper using relative paths, hands each
 * response body to a database helper, and posts questions and ratings. Most methods create a new
 * StringBuilder, pass it to RequestHelper, and read the body from it only when the status is 200.
 * Results are strings: "-1" means failure and "0" means success. A few methods return a version, a
 * URL or a wall id instead. The database helpers are instance fields, so each RequestSender writes
 * through its own set, while GlobalPreferences is the shared singleton.
 */
package net.caldetra.mea.network;

import android.provider.Settings;

import java.util.ArrayList;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.database.ConfigurationData;
import net.caldetra.mea.database.DocumentsData;
import net.caldetra.mea.database.FeedData;
import net.caldetra.mea.database.OfflineData;
import net.caldetra.mea.database.ParticipantData;
import net.caldetra.mea.database.QuizData;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {

    private static final String TAG = "Network";
    /**
     * Singleton whose stored login logo and background URLs decide which configuration pictures
     * are downloaded.
     */
    private GlobalPreferences mGlobalPreferences = GlobalPreferences
            .getInstance();

    /**
     * Database helpers that the fetch methods pass response bodies to. getWeather and
     * getWOIPostFeed both write through mFeedData.
     */
    private ConfigurationData mConfigurationData = new ConfigurationData();
    private OfflineData mOfflineData = new OfflineData();
    private QuizData mQuizData = new QuizData();
    private ParticipantData mParticipantData = new ParticipantData();
    private FeedData mFeedData = new FeedData();
    private DocumentsData mDocumentsData = new DocumentsData();


    /**
     * Reads the integer under "version_offline" from /version, so {"version_offline": 12} gives
     * "12". A non-200 status, a malformed body or a missing key all leave "-1", because the catch
     * swallows the exception.
     */
    public String getDataVersion() {
        String currentVersion = "-1";
        StringBuilder newJSONFeed = new StringBuilder();
        int status = RequestHelper.sendRequest("/version", newJSONFeed, null);

        if (status == 200) {
            try {
                JSONObject object = new JSONObject(newJSONFeed.toString());
                currentVersion = Integer.toString(object
                        .getInt("version_offline"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return currentVersion;
    }

    /**
     * Makes the same /version request as getDataVersion, but the caller names the key. The request
     * is repeated on every call, so reading two keys costs two round trips.
     */
    public String getVersion(String requestDefinition) {
        String currentVersion = "-1";
        StringBuilder newJSONFeed = new StringBuilder();
        int status = RequestHelper.sendRequest("/version", newJSONFeed, null);

        if (status == 200) {
            try {
                JSONObject object = new JSONObject(newJSONFeed.toString());
                currentVersion = Integer.toString(object
                        .getInt(requestDefinition));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return currentVersion;
    }

    /**
     * Collects the login logo and background URLs, skipping any whose stored value is the literal
     * string "null". Each local file is named after the decimal String.hashCode of its URL, so the
     * same URL always maps to the same file name; a hash can be negative, for example "-1234".
     * Both lists are filled together, so fileNames[i] belongs to imageUrls[i].
     */
    public String downloadConfigurationPictures() {
        Log.d(TAG, "Download Configuration Pictures");
        ArrayList<String> uris = new ArrayList<String>();
        ArrayList<String> files = new ArrayList<String>();
        if (!mGlobalPreferences.getLoginLogoUrl().equals("null")) {
            uris.add(mGlobalPreferences.getLoginLogoUrl());
            files.add("" + mGlobalPreferences.getLoginLogoUrl().hashCode());
        }

        if (!mGlobalPreferences.getLoginBackgroundImageUrl().equals("null")) {
            uris.add(mGlobalPreferences.getLoginBackgroundImageUrl());
            files.add("" + mGlobalPreferences.getLoginBackgroundImageUrl()
                    .hashCode());
        }

        // The hashed file names and the URLs, passed to downloadPictures in that order.
        String[] fileNames = files.toArray(new String[files.size()]);
        String[] imageUrls = uris.toArray(new String[uris.size()]);

        // The int from downloadPictures is logged as the failed count and is what this method
        // returns. deleteFiles is then given the same name list under GenericContent.
        String FailedImage = Integer.toString(ImageLoader.downloadPictures(
                AppSettings.rootDir + "/GenericContent", imageUrls, fileNames));
        String deletedImage = Integer.toString(ImageLoader.deleteFiles(
                AppSettings.rootDir + "/GenericContent", fileNames));

        Log.d(TAG, "Configuration Pictures Failed: " + FailedImage);
        Log.d(TAG, "Configuration Pictures Deleted: " + deletedImage);

        return FailedImage;
    }

    /**
     * Saves the file at documentUrl under CachedDocuments in the external root as <hash>.pdf,
     * where the hash is documentUrl.hashCode(). Any exception from the download leaves "-1".
     */
    public String downloadSingleDocument(String documentUrl) {
        String result = "-1";
        try {
            ImageLoader.downloadAndSaveFile(documentUrl, AppSettings.externalRootDir + "/" + "CachedDocuments" + "/" + documentUrl.hashCode() + ".pdf");
            // On success the URL itself is returned in place of a result, and callers can tell
            // which document finished.
            result = documentUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stores the raw /offline/data body without parsing it here. Only status 200 gives "0".
     */
    public String getOfflineData() {
        String result = "-1";
        StringBuilder newJSONFeed = new StringBuilder();
        int status = RequestHelper.sendRequest("/offline/data", newJSONFeed,
                null);

        if (status == 200) {
            mOfflineData.insertOfflineData(newJSONFeed.toString());
            result = "0";
        }

        return result;
    }

    public String getConfiguration() {
        String result = "-1";
        StringBuilder newJSONFeed = new StringBuilder();
        int status = RequestHelper.sendRequest("/configuration", newJSONFeed,
                null);

        // The same body feeds two inserts: the configuration itself and the days read from it.
        if (status == 200) {
            mConfigurationData.insertConfiguration(newJSONFeed.toString());
            mConfigurationData
                    .insertDaysFromConfiguration(newJSONFeed.toString());

            result = "0";
        }

        return result;
    }

    /**
     * With a non-empty session identifier, the members list is fetched with that identifier and
     * stored through insertParticipantsLoggedIn. With an empty one, it is fetched without an
     * identifier and stored through insertParticipants, so the stored form follows the login
     * state.
     */
    public String getParticipants() {
        String result = "-1";
        StringBuilder newJSONFeed = new StringBuilder();
        String sessionIdentifier = MeaUserManager.getInstance().getCurrentUserPreferences().getSessionIdentifier();
        if (!sessionIdentifier.isEmpty()) {
            int status = RequestHelper.sendRequest("/members/", newJSONFeed, sessionIdentifier);
            if (status == 200) {
                mParticipantData.insertParticipantsLoggedIn(newJSONFeed.toString());
                result = "0";
            }
        } else {
            int status = RequestHelper.sendRequest("/members/", newJSONFeed, null);
            if (status == 200) {
                mParticipantData.insertParticipants(newJSONFeed.toString());
                result = "0";
            }
        }
        return result;
    }

    public String getQuiz() {
        String result = "-1";
        StringBuilder newJSONFeed = new StringBuilder();
        int status = RequestHelper.sendRequest("/quiz", newJSONFeed, null);

        // The body must parse as a JSON array. A 200 reply carrying an object or broken JSON is
        // caught, and the method still returns "-1".
        if (status == 200) {
            try {
                mQuizData
                        .insertQuizData(new JSONArray(newJSONFeed.toString()));
                result = "0";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public String getDocuments() {
        String result = "-1";
        StringBuilder newJSONFeed = new StringBuilder();
        int status = RequestHelper.sendRequest("/documents", newJSONFeed, null);

        // As in getQuiz, a body that is not a JSON array ends in "-1" even with status 200.
        if (status == 200) {
            try {
                mDocumentsData.insertDocuments(new JSONArray(newJSONFeed.toString()));
                result = "0";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public String getWeather() {
        String result = "-1";
        StringBuilder newJsonFeed = new StringBuilder();
        int status = RequestHelper.sendRequest("/weather", newJsonFeed, null);

        if (status == 200) {
            mFeedData.insertWeatherFeed(newJsonFeed.toString());
            result = "0";
        }

        return result;
    }

    /**
     * Fetches the posts of one wall from /wall-of-ideas/<WallId>. When logged in, the identifier
     * sent is the login identifier. Otherwise it is the device's ANDROID_ID, read through the
     * current activity's content resolver, so that path needs a current activity. On 200 the wall
     * id itself is returned (7 gives "7"), so callers can tell which wall loaded.
     */
    public String getWOIPostFeed(long WallId) {
        String result = "-1";
        StringBuilder newJsonFeed = new StringBuilder();
        SessionController sc = SessionController.getInstance();
        String uniqueID = null;
        if (sc.isLoggedIn()) {
            uniqueID = sc.getLoginData().getIdentifier();
        } else {
            uniqueID = (Settings.Secure.getString(Controller.getInstance().getCurrentActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        }

        String url = "/wall-of-ideas/" + Long.toString(WallId);

        int status = RequestHelper.sendRequest(url, newJsonFeed,
                uniqueID);

        if (status == 200) {
            mFeedData.insertWOIPostFeed(newJsonFeed.toString(), WallId);
            result = String.valueOf(WallId);
        }

        return result;
    }

    /**
     * Posts {"id": eventId, "questioner": name, "question": question} as JSON to /eventquestion
     * with no identifier; toString(1) only pretty-prints it for the log. Success depends on status
     * 200 alone; the reply body is logged but not read.
     */
    public String postQuestion(String name, String question, int eventId) {
        String postStatus = "-1";
        StringBuilder sb = new StringBuilder();

        JSONObject object = new JSONObject();

        try {
            object.put("id", eventId);
            object.put("questioner", name);
            object.put("question", question);

            Log.d(TAG, object.toString(1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int status = RequestHelper.sendPostRequest("/eventquestion", sb,
                object.toString(), null);

        if (status == 200) {
            Log.d(TAG, sb.toString());
            postStatus = "0";
        }

        return postStatus;
    }

    public String postRating(int ratingId, int sessionId,
                             int rating) {
        String postStatus = "-1";
        StringBuilder sb = new StringBuilder();

        JSONObject object = new JSONObject();

        try {
            object.put("id", sessionId);

            JSONObject ratingObject = new JSONObject();
            // The rating sits in a nested object keyed by the rating id as a string. For example,
            // ratingId 3, sessionId 12 and rating 5 give {"id":12,"rating":{"3":5}}.
            ratingObject.put(ratingId + "", rating);

            object.put("rating", ratingObject);

            Log.d(TAG, object.toString(1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int status = RequestHelper.sendPostRequest("/eventrating", sb,
                object.toString(), null);

        if (status == 200) {
            Log.d(TAG, sb.toString());
            postStatus = "0";
        }

        return postStatus;
    }

}
