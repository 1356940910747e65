/*
 * Sends HTTP GET, POST and PUT requests to one conference backend, appends the response body to a
 * caller-supplied StringBuilder and returns the status code. Each public entry point calls a
 * private variant with the retry flag off. That variant adds the session ID as a last path
 * segment, sends the request and reads the status. On a first-attempt 401 it hands the request to
 * sessionRecovery. That method logs in again through profileRequest with the stored credentials
 * and repeats the same request once with the retry flag on. It picks the request kind by an
 * integer code: 0 GET, 1 raw POST, 2 PUT, 3 form POST, 4 JSON POST.
 */
package net.caldetra.mea.network;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * All members are static, so calls share the session controller and mapper fields below and hold
 * no per-call state outside their locals.
 */
public class RequestHelper {

    /**
     * Log tag used by every request and recovery message in this class.
     */
    private static final String TAG = "Network";
    /**
     * Captured once when the class loads; sessionRecovery uses this field for login and
     * sessionLost, but calls SessionController.getInstance() again for its isLoggedIn check.
     */
    private static SessionController mSessionController = SessionController.getInstance();
    /**
     * Used only by profileRequest to turn the login response body into a ProfileResponse.
     */
    private static ObjectMapper mMapper = new ObjectMapper();

    /**
     * The endpoint is joined to the fixed API base by plain concatenation, so it should start with
     * a slash; for example "/events" with session "abc" becomes the base plus "/events/abc" once
     * appendSessionId runs.
     */
    public static int sendRequest(String endpoint, StringBuilder response, String sessionID) {
        String request = "https://events-backend.example/conference/api" + endpoint;
        return makeGetRequest(request, response, sessionID);
    }

    /**
     * Same base-URL handling as sendRequest, but the content string is sent as a JSON POST body
     * through makePostRequest.
     */
    public static int sendPostRequest(String endpoint, StringBuilder response, String content, String sessionID) {
        String request = "https://events-backend.example/conference/api" + endpoint;
        return makePostRequest(request, response, content, sessionID);
    }

    /**
     * These public overloads always pass false for the retry flag, so a 401 on the first attempt
     * may start one session recovery.
     */
    public static int makeGetRequest(String request, StringBuilder response, String sessionID) {
        return makeGetRequest(request, response, sessionID, false);
    }
    public static int makePostRequest(String request, StringBuilder response, String content, String sessionID){
        return makePostRequest(request, response, content, sessionID, false );
    }
    /**
     * Sends the pairs as a form-encoded body built by getQuery.
     */
    public static int makePostRequestWithParams(String request, StringBuilder response, ArrayList<NameValuePair> postParams, String sessionID) {
        return makePostRequestWithParams(request, response, postParams, sessionID, false);
    }
    /**
     * Sends the JSONObject's string form as the POST body with a JSON content type.
     */
    public static int makePostRequestWithJsonObj(String request, StringBuilder response, JSONObject postParams, String sessionID) {
        return makePostRequestWithJsonObj(request, response, postParams, sessionID, false);
    }

    /**
     * PUT variant whose body is form-encoded from the pairs, like makePostRequestWithParams.
     */
    public static int makePutRequest(String request, StringBuilder response, ArrayList<NameValuePair> postParams, String sessionID){
        return makePutRequest(request, response, postParams, sessionID, false);
    }

    /**
     * Method for Put Requests on network connection
     * @param isRetryRequest if set, the session recovery is not executed
     */
    private static int makePutRequest(String request, StringBuilder response, ArrayList<NameValuePair> postParams, String sessionID, boolean isRetryRequest) {
        // Start time for the elapsed-milliseconds figure in the log line at the end.
        long start = System.currentTimeMillis();
        // Code 2 tells sessionRecovery to repeat this call as a PUT.
        int requestCode = 2;
        // Stays -1 if an exception occurs before a status is read, and the caller then receives
        // -1.
        int statusCode = -1;
        // Set when recovery ran; the nested retry writes its own log line, so this call skips its
        // own.
        boolean sessionRecoveryDone = false;

        try {
            InputStream inputStream = null;
            // The URL with the session ID added is what recovery receives, so updateRequest can
            // swap the old ID for the new one inside it.
            request = appendSessionId(request, sessionID);
            URL url = new URL(request);
            HttpURLConnection conn;
            // Only URLs whose protocol contains "https" are cast to HttpsURLConnection; both
            // branches are then used through the HttpURLConnection type.
            if(url.getProtocol().contains("https")){
                conn = (HttpsURLConnection) url.openConnection();
            }else{
                conn = (HttpURLConnection) url.openConnection();
            }
            // Output must be enabled before getOutputStream, otherwise that call throws and the
            // request ends in the catch block with status -1.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("PUT");

            // Getting the output stream opens the connection, so the body is written before the
            // connect() call below, which then has nothing left to open.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // Writes the form body, for example "a=1&b=2"; no Content-Type header is set in this
            // method.
            writer.write(getQuery(postParams));
            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            // Returns -1 instead of throwing when no status can be read.
            statusCode = getStatusCodeWithoutException(conn);

            // Only 200 is read from the input stream; any other status, including other 2xx codes,
            // takes the error-stream branch.
            if (statusCode == 200) {
                inputStream = conn.getInputStream();
            }
            else if (statusCode == 401 && isRetryRequest == false) {
                Log.d(TAG, "*** Session recovery | 401 detected | Invalid session ***");
                statusCode = sessionRecovery(requestCode, request, response, sessionID, postParams);
                sessionRecoveryDone = true;
            }
            else {
                // A 401 during a retry is not recovered again; it is only logged and its error
                // body is read.
                if (statusCode == 401){
                    Log.e(TAG, "*** Session recovery | 404 in repeated request ***");
                }
                inputStream = conn.getErrorStream();
            }

            // The error stream can be null when there is no body to read, in which case nothing is
            // appended.
            if (inputStream != null) {
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String inputLine = null;
                // readLine drops line terminators, so a multi-line body is joined into one line;
                // the builder is appended to, never cleared, so callers should pass an empty one.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The session ID is masked in the logged URL.
        if (sessionRecoveryDone == false){
            Log.d(TAG, "*** MakePostRequestWithParams - Request: " + withoutSessionId(request, sessionID)
                    + " | Status Code: " + statusCode + " | ElapsedTime: " +
                    (System.currentTimeMillis() - start));
        }

        return statusCode;
    }

    /**
     * GET variant: no body is written, so setDoOutput is not called before connecting.
     */
    private static int makeGetRequest(String request, StringBuilder response, String sessionID, boolean isRetryRequest){
        long start = System.currentTimeMillis();
        // Code 0 makes sessionRecovery repeat this call as a GET.
        int requestCode = 0;
        int statusCode = -1;
        boolean sessionRecoveryDone = false;

        try {
            InputStream inputStream = null;
            request = appendSessionId(request, sessionID);
            URL url = new URL(request);
            HttpURLConnection conn;

            if(url.getProtocol().contains("https")){
                conn = (HttpsURLConnection) url.openConnection();
            }else{
                conn = (HttpURLConnection) url.openConnection();
            }

            conn.setRequestMethod("GET");
            conn.connect();

            statusCode = getStatusCodeWithoutException(conn);

            if (statusCode == 200) {
                inputStream = conn.getInputStream();
            }
            else if(statusCode == 401 && isRetryRequest == false) {
                Log.d(TAG, "*** Session recovery | 401 detected | Invalid session ***");
                // Uses the overload without body arguments, so content, params and JSON object
                // reach recovery as null.
                statusCode = sessionRecovery(requestCode, request, response, sessionID);
                sessionRecoveryDone = true;
            }
            else {
                if (statusCode == 401){
                    Log.e(TAG, "*** Session recovery | 404 in repeated request ***");
                }
                inputStream = conn.getErrorStream();
            }

            if (inputStream != null) {
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String inputLine = null;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sessionRecoveryDone == false){
            Log.d(TAG, "*** MakeGetRequest - Request: " + withoutSessionId(request, sessionID) + " | Status Code: "
                    + statusCode + " | ElapsedTime: " + (System.currentTimeMillis() - start));
        }

        return statusCode;
    }

    /**
     * JSON POST variant; the body is the JSONObject's toString output.
     */
    private static int makePostRequestWithJsonObj(String request, StringBuilder response, JSONObject postParams, String sessionID, boolean isRetryRequest) {
        long start = System.currentTimeMillis();
        // Code 4 makes sessionRecovery repeat this call through makePostRequestWithJsonObj.
        int requestCode = 4;
        int statusCode = -1;
        boolean sessionRecoveryDone = false;
        InputStream inputStream = null;

        try {
            // appendSessionId would also leave the URL unchanged for a null ID, so this check only
            // makes that case explicit.
            if (sessionID != null){
                request = appendSessionId(request, sessionID);
            }
            URL url = new URL(request);
            HttpURLConnection conn;
            if (url.getProtocol().contains("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setDoOutput(true);
            // Declares the body as JSON for the server.
            conn.setRequestProperty("Content-Type","application/json");
            conn.setDoInput(true);
            conn.setRequestMethod("POST");

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // A null postParams throws here and ends in the catch block with status -1.
            writer.write(postParams.toString());
            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            statusCode = getStatusCodeWithoutException(conn);
            if (statusCode == 200) {
                inputStream = conn.getInputStream();
            }
            else if (statusCode == 401 && isRetryRequest == false) {
                Log.d(TAG, "*** Session recovery | 401 detected | Invalid session ***");
                // postParams has static type JSONObject, so the JSONObject overload of
                // sessionRecovery is chosen and passes it on as the object argument.
                statusCode = sessionRecovery(requestCode, request, response, sessionID, postParams);
                sessionRecoveryDone = true;
            }
            else {
                if (statusCode == 401){
                    Log.e(TAG, "*** Session recovery | 404 in repeated request ***");
                }
                inputStream = conn.getErrorStream();
            }

            if (inputStream != null) {
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String inputLine = null;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sessionRecoveryDone == false){
            Log.d(TAG, "*** MakePostRequestWithParams - Request: " + withoutSessionId(request, sessionID)
                    + " | Status Code: " + statusCode + " | ElapsedTime: " + (System.currentTimeMillis() - start));
        }

        return statusCode;
    }

    /**
     * Raw POST variant: the caller's content string is sent unchanged as the body.
     */
    private static int makePostRequest(String request, StringBuilder response, String content, String sessionID, boolean isRetryRequest){
        long start = System.currentTimeMillis();
        // Code 1 makes sessionRecovery repeat this call through makePostRequest with the same
        // content.
        int requestCode = 1;
        int statusCode = -1;
        boolean sessionRecoveryDone = false;

        try {
            InputStream inputStream = null;
            request = appendSessionId(request, sessionID);
            URL url = new URL(request);
            HttpURLConnection conn;
            if(url.getProtocol().contains("https")){
                conn = (HttpsURLConnection) url.openConnection();
            }else{
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            // Marks the body as JSON, the same as the JSON-object variant.
            conn.addRequestProperty("Content-type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(content);
            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            statusCode = getStatusCodeWithoutException(conn);
            if (statusCode == 200) {
                inputStream = conn.getInputStream();
            }
            else if (statusCode == 401 && isRetryRequest == false) {
                Log.d(TAG, "*** Session recovery | 401 detected | Invalid session ***");
                // The argument order content, then sessionID, selects the four-string overload of
                // sessionRecovery, which keeps content for the retry.
                statusCode = sessionRecovery(requestCode, request, response, content, sessionID);
                sessionRecoveryDone = true;
            }
            else {
                if (statusCode == 401){
                    Log.e(TAG, "*** Session recovery | 404 in repeated request ***");
                }
                inputStream = conn.getErrorStream();
            }

            if (inputStream != null) {
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String inputLine = null;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sessionRecoveryDone == false){
            Log.d(TAG, "*** MakePostRequest - Request: " + withoutSessionId(request, sessionID) + " | Status Code: "
                    + statusCode + " | ElapsedTime: " + (System.currentTimeMillis() - start));
        }

        return statusCode;
    }

    /**
     * Form POST variant; profileRequest also calls it with a null session ID and the retry flag
     * on.
     */
    private static int makePostRequestWithParams(String request, StringBuilder response, ArrayList<NameValuePair> postParams, String sessionID, boolean isRetryRequest) {
        long start = System.currentTimeMillis();
        // Code 3 makes sessionRecovery repeat this call through makePostRequestWithParams.
        int requestCode = 3;
        int statusCode = -1;
        boolean sessionRecoveryDone = false;

        try {
            InputStream inputStream = null;
            // With a null session ID, as during login, the URL is left as given.
            request = appendSessionId(request, sessionID);
            URL url = new URL(request);
            HttpURLConnection conn;
            if(url.getProtocol().contains("https")){
                conn = (HttpsURLConnection) url.openConnection();
            }else{
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getQuery(postParams));
            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            statusCode = getStatusCodeWithoutException(conn);
            if (statusCode == 200) {
                inputStream = conn.getInputStream();
            }
            else if (statusCode == 401 && isRetryRequest == false) {
                Log.d(TAG, "*** Session recovery | 401 detected | Invalid session ***");
                // The ArrayList overload forwards the pairs so updatePostParams can refresh a
                // session_id entry before the retry.
                statusCode = sessionRecovery(requestCode, request, response, sessionID, postParams);
                sessionRecoveryDone = true;
            }
            else {
                if (statusCode == 401){
                    Log.e(TAG, "*** Session recovery | 404 in repeated request ***");
                }
                inputStream = conn.getErrorStream();
            }

            if (inputStream != null) {
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String inputLine = null;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sessionRecoveryDone == false){
            Log.d(TAG, "*** MakePostRequestWithParams - Request: " + withoutSessionId(request, sessionID)
                    + " | Status Code: " + statusCode + " | ElapsedTime: " + (System.currentTimeMillis() - start));
        }

        return statusCode;
    }

    /**
     * Session recovery if a previous request returned an unauthorized error
     *
     * @param lastRequestCode one of the supported client requests, used to dispatch the request in the switch statement
     * @param request the request URL
     * @param response response StringBuilder
     * @param content the content of the request
     * @param oldSessionID the session id associated with the request
     * @param postParams the post params (only needed for requests sending post params)
     * @param object the JSON body (only needed for JSON object requests)
     * @return the status code of the repeated request, or 401 if the session could not be recovered
     */
    private static int sessionRecovery(int lastRequestCode, String request, StringBuilder response, String content, String oldSessionID, ArrayList<NameValuePair> postParams, JSONObject object) throws Exception{
        // Entered only after a first-attempt 401; the retry it starts passes true for the retry
        // flag, so recovery cannot recurse.
        Log.d(TAG, "*** Session recovery attempt ***");
        // Recovery is tried only when the user chose to stay logged in and the session controller
        // reports a logged-in state.
        boolean recoveryPossible = false;
        // This 401 is returned unchanged when recovery is not possible, the login fails, or the
        // request code matches no case.
        int statusCode = 401;

        MeaUserManager.UserPreferences currentUserPreferences = MeaUserManager.getInstance().getCurrentUserPreferences();
        if (currentUserPreferences.getStayLogged() && SessionController.getInstance().isLoggedIn()){
            recoveryPossible = true;
        }

        if (recoveryPossible){
            // Posts the stored e-mail and password to the login endpoint; null means a non-200
            // status or a body that could not be parsed.
            ProfileResponse profileResponse = profileRequest();
            if (profileResponse != null){
                // A failed login marks the session lost instead of retrying, and the method
                // returns 401.
                boolean loginSuccess = mSessionController.login(profileResponse);
                if (loginSuccess == false){
                    Log.e(TAG, "*** Session recovery, re-login failed ***");
                    mSessionController.sessionLost();
                }
                else {
                    // The retry uses whatever identifier the user preferences hold after the
                    // successful login.
                    String newSessionId = currentUserPreferences.getSessionIdentifier();
                    Log.d(TAG, "*** Session recovery | re-login success ***");

                    // Swaps the old ID in the URL; the retry's appendSessionId then finds the new
                    // ID already present and does not append it again, for example
                    // ".../events/OLD" becomes ".../events/NEW".
                    request = updateRequest(request, oldSessionID, newSessionId);
                    // Edits the caller's parameter list in place and returns the same list, or
                    // null when there were no pairs.
                    postParams = updatePostParams(postParams, newSessionId);

                    // The retry's status and body become the result of the original call; its log
                    // line replaces the original's.
                    switch (lastRequestCode) {
                        case 0:
                            statusCode = makeGetRequest(request, response, newSessionId, true);
                            break;
                        case 1:
                            statusCode = makePostRequest(request, response, content, newSessionId, true);
                            break;
                        case 3:
                            statusCode = makePostRequestWithParams(request, response, postParams, newSessionId, true);
                            break;
                        case 4:
                            statusCode = makePostRequestWithJsonObj(request, response, object, newSessionId, true);
                            break;
                        case 2:
                            statusCode = makePutRequest(request, response, postParams, newSessionId, true);
                            break;
                    }
                }
            }
            else {
                Log.e(TAG, "*** Session recovery, login request failed ***");
                mSessionController.sessionLost();
            }
        }

        return statusCode;
    }

    /**
     * Recovery for GET, which has no body, so content, params and object are null.
     */
    private static int sessionRecovery(int lastRequestCode, String request, StringBuilder response, String sessionID) throws Exception{
        return sessionRecovery(lastRequestCode, request, response, null, sessionID, null, null);
    }

    /**
     * Recovery for the raw POST, which keeps the content string for the retry.
     */
    private static int sessionRecovery(int lastRequestCode, String request, StringBuilder response, String content, String sessionID) throws Exception{
        return sessionRecovery(lastRequestCode, request, response, content, sessionID, null, null);
    }

    /**
     * Recovery for form POST and PUT, which keeps the pairs so their session_id can be refreshed.
     */
    private static int sessionRecovery(int lastRequestCode, String request, StringBuilder response, String sessionID, ArrayList<NameValuePair> postParams) throws Exception{
        return sessionRecovery(lastRequestCode, request, response, null, sessionID, postParams, null);
    }

    /**
     * Recovery for the JSON POST, which keeps the JSON object for the retry.
     */
    private static int sessionRecovery(int lastRequestCode, String request, StringBuilder response, String sessionID, JSONObject object) throws Exception{
        return sessionRecovery(lastRequestCode, request, response, null, sessionID, null, object);
    }

    /**
     * Builds the login URL from the same base as the public send methods and posts the current
     * user's stored credentials as form fields.
     */
    private static ProfileResponse profileRequest(){
        ProfileResponse profileResponse = null;

        String loginEndpoint = "/me/login";
        String baseAddress = "https://events-backend.example/";
        String baseEndpoint = "conference/api";
        String endPoint = loginEndpoint;
        String requestAddress = baseAddress + baseEndpoint + endPoint;

        StringBuilder responseLogin = new StringBuilder();
        MeaUserManager.UserPreferences currentUserPreferences = MeaUserManager.getInstance().getCurrentUserPreferences();
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("username", currentUserPreferences.getUserEmail()));
        postParameters.add(new BasicNameValuePair("password", currentUserPreferences.getUserPassword()));
        // A null session leaves the URL unchanged, and the retry flag stops a 401 from the login
        // itself from starting another recovery.
        boolean profileRequestSuccess = makePostRequestWithParams(requestAddress, responseLogin, postParameters, null, true) == 200;
        if (profileRequestSuccess){
            try {
                // A parse failure is printed and leaves profileResponse null, which recovery
                // treats as a failed login request.
                profileResponse = mMapper.readValue(responseLogin.toString(), ProfileResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return profileResponse;
    }

    /**
     * Replaces only the first pair named "session_id" and then stops; lists without such a pair
     * are returned unchanged.
     */
    private static ArrayList<NameValuePair> updatePostParams(ArrayList<NameValuePair> postParams, String newSessionID){
        if (postParams != null){
            for ( int IndexForParams = 0; IndexForParams < postParams.size(); IndexForParams++){
                // Elements are cast to BasicNameValuePair; any other NameValuePair type throws,
                // and the caller's catch block ends the request.
                BasicNameValuePair currentPair = (BasicNameValuePair) postParams.get(IndexForParams);
                if (currentPair.getName().equals("session_id")){
                    Log.d(TAG, "*** Session ID in post parameters updated ***");
                    postParams.set(IndexForParams, new BasicNameValuePair("session_id", newSessionID));
                    break;
                }
            }
        }
        return postParams;
    }

    private static String updateRequest(String request, String oldSessionId, String newSessionId){
        // Empty IDs are excluded because replacing an empty target would insert the new ID between
        // every character of the URL.
        boolean validIds = (request != null && oldSessionId != null && !oldSessionId.equals("") && newSessionId != null && !newSessionId.equals(""));
        if (validIds){
            // String.replace swaps every occurrence of the old ID, including any in the query
            // part.
            String tmp = request.replace(oldSessionId, newSessionId);
            request = tmp;
        }
        return request;
    }

    /**
     * Adds the ID as a last path segment unless the URL already contains it; for example "/events"
     * or "/events/" with "abc" both become "/events/abc".
     */
    private static String appendSessionId(String request, String sessionID){

        boolean appendSessionId = (request != null && !request.isEmpty()
                && sessionID != null && !request.contains(sessionID) && !sessionID.isEmpty());
        if (appendSessionId){
            if (!request.endsWith("/")) {
                request += "/";
            }
            request += sessionID;
        }
        return request;
    }

    /**
     * Replaces every occurrence of the ID with "***" so log lines do not carry the session.
     */
    private static String withoutSessionId(String request, String sessionID){
        if (request == null || sessionID == null || sessionID.isEmpty()) {
            return request;
        }
        return request.replace(sessionID, "***");
    }
    /**
     * After a first failure it tries getResponseCode once more; if that also throws, -1 is
     * returned and passed on to callers as the status.
     */
    private static int getStatusCodeWithoutException(HttpURLConnection httpConnection){
        int statusCode = -1;
        try {
            statusCode = httpConnection.getResponseCode();
        } catch (Exception e) {
            try {
                statusCode = httpConnection.getResponseCode();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return statusCode;
    }
    /**
     * Builds an application/x-www-form-urlencoded string with UTF-8 encoded names and values, for
     * example [("a","1"),("b",null)] gives "a=1&b=".
     */
    private static String getQuery(ArrayList<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // Cleared after the first pair so that every later pair is preceded by "&"; an empty list
        // yields "".
        boolean first = true;

        for (int i = 0; i<params.size(); i++) {
            // A pair with a null value is written with an empty value, keeping the name in the
            // body.
            if(params.get(i).getName() == null || params.get(i).getValue() == null){
                if (first) {
                    first = false;
                    result.append(URLEncoder.encode(params.get(i).getName(), "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode("", "UTF-8"));
                } else {
                    result.append("&");
                    result.append(URLEncoder.encode(params.get(i).getName(), "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode("", "UTF-8"));
                }
            }
            else{
                if (first) {
                    first = false;
                    result.append(URLEncoder.encode(params.get(i).getName(), "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(params.get(i).getValue(), "UTF-8"));
                } else {
                    result.append("&");
                    result.append(URLEncoder.encode(params.get(i).getName(), "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(params.get(i).getValue(), "UTF-8"));
                }
            }

        }
        return result.toString();
    }
}
