/*
 * Parses the app's configuration JSON and copies its feature switches, colours, ranking
 * multipliers, location and localization into mGlobalPreferences. A second path turns a days array
 * into Day rows through the inherited insertJSONArray helper. Both public methods print and
 * swallow JSONException and then log the elapsed milliseconds, so callers get no signal that
 * parsing failed. The configuration method reads every nested object and most feature flags before
 * writing anything, but its later reads are mixed with writes.
 */
package net.caldetra.mea.database;

import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationData extends DatabaseController {

    private static final String TAG = "Database";

    /**
     * Required keys are read with get* calls, which throw JSONException when a key is absent or
     * has the wrong type, and the exception ends the method at that point. Only start_bg_pic,
     * start_logo_pic and ranking.link are optional.
     */
    public void insertConfiguration(String json_Configuration) {
        final long start = System.currentTimeMillis();

        // Stays null unless ranking has a link key, so an existing gamification key in preferences
        // is left as it was when the link is absent.
        String gamificationLink = null;
        try {
            JSONObject jsonObjectConfiguration = new JSONObject(json_Configuration);

            JSONObject tracking = jsonObjectConfiguration.getJSONObject("tracking");
            JSONObject appearance = jsonObjectConfiguration.getJSONObject("appearance");
            JSONObject content = jsonObjectConfiguration.getJSONObject("content");
            JSONObject location = jsonObjectConfiguration.getJSONObject("location");
            JSONObject localization = jsonObjectConfiguration.getJSONObject("localization");

            // features is looked up again for every value; each lookup returns the same nested
            // object.
            JSONObject authentification = jsonObjectConfiguration.getJSONObject("features").getJSONObject("authentication");
            JSONObject setup = jsonObjectConfiguration.getJSONObject("features").getJSONObject("setup");
            JSONObject userProfile = jsonObjectConfiguration.getJSONObject("features").getJSONObject("user_profile");

            // getBoolean accepts a JSON boolean or the strings "true" and "false" in any case; any
            // other value, such as 1, throws.
            boolean matchmakingEnabled = jsonObjectConfiguration.getJSONObject("features").getBoolean("matchmaking");
            boolean chatEnabled = jsonObjectConfiguration.getJSONObject("features").getBoolean("chat");
            boolean wlanPopUpEnabled = jsonObjectConfiguration.getJSONObject("features").getBoolean("wlan_show_popup");
            boolean loginMeaLogoEnabled = jsonObjectConfiguration.getJSONObject("features").getBoolean("mea_logo_start");
            boolean meaMenuLogoEnabled = jsonObjectConfiguration.getJSONObject("features").getBoolean("mea_logo_menu");
            boolean approvalEnabled = jsonObjectConfiguration.getJSONObject("features").getBoolean("limit_app_access");
            boolean leadOverviewEnabled = jsonObjectConfiguration.getJSONObject("features").getBoolean("lead_overview");
            boolean skipPasswordEnabled = jsonObjectConfiguration.getJSONObject("features").getBoolean("skip_password");
            boolean participantsListReqSetup = jsonObjectConfiguration.getJSONObject("features").getBoolean("memberlist_require_setup");
            boolean exhibitorFavEnabled = jsonObjectConfiguration.getJSONObject("features").getBoolean("exhibitor_favorites");
            boolean beaconsEnabled = jsonObjectConfiguration.getJSONObject("features").getBoolean("beacons");
            boolean plannerAppointment = jsonObjectConfiguration.getJSONObject("features").getBoolean("planner_appointments");
            boolean participantsFavEnabled = jsonObjectConfiguration.getJSONObject("features").getBoolean("member_favorites");

            boolean userRankingEnabled = jsonObjectConfiguration.getJSONObject("features").getBoolean("ranking");
            // getInt also accepts numeric strings and truncates a decimal, so 2.7 becomes a
            // multiplier of 2.
            int rankingMemberFav = jsonObjectConfiguration.getJSONObject("ranking").getInt("member_favorites");

            int rankingRateEvent = jsonObjectConfiguration.getJSONObject("ranking").getInt("rate_event");
            int rankingWoiLikes = jsonObjectConfiguration.getJSONObject("ranking").getInt("wall_of_idea_like");
            int rankingWoiPost = jsonObjectConfiguration.getJSONObject("ranking").getInt("wall_of_idea_post");
            // has() guards only the optional link; the ranking object itself is required by the
            // reads above.
            if (jsonObjectConfiguration.getJSONObject("ranking").has("link")) {
                gamificationLink = jsonObjectConfiguration.getJSONObject("ranking").getString("link");
            }

            // From here on, reads and writes alternate. A missing tracking_code_native means
            // nothing is written, but a missing appearance.background_color leaves every earlier
            // setter applied and every later one skipped, including L.set.
            mGlobalPreferences.setTrackingCode(tracking.getString("tracking_code_native"));
            mGlobalPreferences.setApprovalEnabled(approvalEnabled);
            mGlobalPreferences.setLoginMeaLogoEnabled(loginMeaLogoEnabled);
            if(!appearance.optString("start_bg_pic").equals("null")) {
                mGlobalPreferences.setLoginBackgroundImageUrl("https://cms.example" + appearance.optString("start_bg_pic"));
            }
            // Same rule as the background image, applied to the start logo path.
            if(!appearance.optString("start_logo_pic").equals("null")) {
                mGlobalPreferences.setLoginLogoUrl("https://cms.example" + appearance.optString("start_logo_pic"));
            }
            mGlobalPreferences.setMenuMeaLogoEnabled(meaMenuLogoEnabled);
            if ( gamificationLink != null ) {
                mGlobalPreferences.setMenuGamificationKey( gamificationLink );
            }
            mGlobalPreferences.setParticipantsListReqSetup(participantsListReqSetup);
            mGlobalPreferences.setExhibitorsListFavEnabled(exhibitorFavEnabled);
            // These switches come from the authentication, setup and user_profile sub-objects
            // rather than from the flat features map, so each one is a nested required boolean.
            mGlobalPreferences.setRegisterEnabled(authentification.getBoolean("register"));
            mGlobalPreferences.setRecoverPWEnabled(authentification.getBoolean("recover_password"));
            mGlobalPreferences.setLoginRequiredEnabled(authentification.getBoolean("login_required"));
            mGlobalPreferences.setLoginEnabled(authentification.getBoolean("login"));
            mGlobalPreferences.setSetupInfoTextEnabled(setup.getBoolean("infotext"));
            mGlobalPreferences.setSkipPasswordEnabled(skipPasswordEnabled);
            mGlobalPreferences.setUserProfileEmailEnabled(userProfile.getBoolean("show_email"));
            mGlobalPreferences.setUserProfileCompanyEnabled(userProfile.getBoolean("show_company"));
            mGlobalPreferences.setUserProfilePictureEnabled(userProfile.getBoolean("picture_available"));
            mGlobalPreferences.setQrCodeMemberEnabled(userProfile.getBoolean("qr_code"));
            mGlobalPreferences.setMatchmakingEnabled(matchmakingEnabled);
            mGlobalPreferences.setChatEnabled(chatEnabled);
            mGlobalPreferences.setLeadOverview(leadOverviewEnabled);

            // Colours are stored as the raw strings from the JSON; no format check happens here.
            mGlobalPreferences.setBackgroundColor(appearance.getString("background_color"));
            mGlobalPreferences.setListItemBackgroundColor(appearance.getString("list_item_background_color"));
            mGlobalPreferences.setListItemDividerColor(appearance.getString("list_item_divider_color"));
            mGlobalPreferences.setCorporateColor(appearance.getString("corporate_color"));
            mGlobalPreferences.setCorporateContrastColor(appearance.getString("corporate_contrast_color"));
            mGlobalPreferences.setMenuBackgroundColor(appearance.getString("menu_background_color"));
            mGlobalPreferences.setMenuDividerColor(appearance.getString("menu_divider_color"));
            mGlobalPreferences.setMenuTextColor(appearance.getString("menu_text_color"));
            mGlobalPreferences.setInputPlaceholderColor(appearance.getString("input_placeholder_color"));
            mGlobalPreferences.setInputBackgroundColor(appearance.getString("input_background_color"));
            mGlobalPreferences.setInputTextColor(appearance.getString("input_text_color"));
            mGlobalPreferences.setContentTextColor(appearance.getString("content_text_color"));
            mGlobalPreferences.setLighterContentTextColor(appearance.getString("lighter_content_text_color"));
            mGlobalPreferences.setLoginBackgroundColor(appearance.getString("start_bg_color"));
            mGlobalPreferences.setLoginInputBackgroundColor(appearance.getString("login_input_background_color"));
            mGlobalPreferences.setLoginInputPlaceholderColor(appearance.getString("login_input_placeholder_color"));
            mGlobalPreferences.setLoginInputTextColor(appearance.getString("login_input_text_color"));
            mGlobalPreferences.setLoginTextButtonColor(appearance.getString("login_text_button_color"));
            mGlobalPreferences.setLoginPushButtonBgColor(appearance.getString("login_push_button_background_color"));
            mGlobalPreferences.setLoginPushButtonTextColor(appearance.getString("login_push_button_text_color"));
            mGlobalPreferences.setLoginCheckboxBackgroundColor(appearance.getString("login_checkbox_background_color"));
            mGlobalPreferences.setLoginCheckboxForegroundColor(appearance.getString("login_checkbox_foreground_color"));
            mGlobalPreferences.setLoginCheckboxTextColor(appearance.getString("login_checkbox_text_color"));

            mGlobalPreferences.setBeaconEnabled( beaconsEnabled );

            mGlobalPreferences.setPlannerAppointments( plannerAppointment );

            mGlobalPreferences.setMemberFavoritesEnabled( participantsFavEnabled );

            mGlobalPreferences.setRankingEnabled( userRankingEnabled );
            mGlobalPreferences.setRankingFavMulti( rankingMemberFav );
            mGlobalPreferences.setRankingRateEventMulti( rankingRateEvent );
            mGlobalPreferences.setRankingWoiLikesMultiplier( rankingWoiLikes );
            mGlobalPreferences.setRankingWoiPostMultiplier( rankingWoiPost );

            mGlobalPreferences.setWlanInfo(content.getString("wlan"));
            mGlobalPreferences.setWlanPopUpEnabled(wlanPopUpEnabled);
            // Latitude and longitude are stored as strings, not parsed into numbers.
            mGlobalPreferences.setLocationLat( location.getString("latitude") );
            mGlobalPreferences.setLocationLon( location.getString("longitude") );
            // Called last, so it runs only when every earlier read succeeded.
            L.set( localization );

        } catch (JSONException e) {
            // The error is printed and swallowed, and the caller cannot tell success from failure.
            e.printStackTrace();
        }
        // Outside the try, so the elapsed time is logged even after a parse failure.
        Log.b(TAG, "InsertConfiguration ElapsedTime = " + (System.currentTimeMillis() - start));
    }

    /**
     * Expects an object holding a days array. Any other shape throws JSONException, which is
     * swallowed before insertDays runs.
     */
    public void insertDaysFromConfiguration(String json_Days) {
        final long start = System.currentTimeMillis();

        try {
            JSONObject jsonObjectConfiguration = new JSONObject(json_Days);

            JSONArray jsonArrayDays = jsonObjectConfiguration.getJSONArray("days");

            insertDays(jsonArrayDays);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.b(TAG, "InsertDaysFromConfiguration ElapsedTime = " + (System.currentTimeMillis() - start));
    }

    /**
     * Passes the array to the inherited insertJSONArray along with the Day DAO, a callback that
     * builds each Day, and a comparator that judges whether two Days hold the same data.
     */
    private void insertDays(JSONArray jsonArray) {
        insertJSONArray(jsonArray
                , mDaoSession.getDayDao()
                , new ObjectInsert<Day>() {
                    @Override
                    public Day insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                        // The id is recorded in newPkList before the Day is built; day_id is read
                        // twice, once for the list and once as the entity key.
                        newPkList.add(dataObject.getLong("day_id"));
                        return new Day(dataObject.getLong("day_id")
                                , dataObject.getString("day_date")
                        );

                    }
                }
                , new Comparable<Day>() {
                    @Override
                    public boolean equals(Day newDay, Day oldDay) {
                        // Equality rests on day_date alone, compared as exact strings, so two
                        // differently formatted spellings of the same date count as different.
                        return newDay.getDay_date().equals(oldDay.getDay_date());
                    }
                });
    }

}
