/*
 * Keeps the app's global settings in one private SharedPreferences file, reached through a single
 * lazily created instance. Each getter reads one key and returns a fixed default when the key is
 * absent. Most setters write one key with a synchronous commit(). Colour setters parse colour
 * strings into packed ARGB ints at write time. Several text setters pass their input through
 * Utils.transformHtmlTags first, and a few keys are built per wall by appending the wall id to a
 * prefix.
 */
package net.caldetra.mea.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.util.Utils;

public class GlobalPreferences {
	
	/**
	 * The string values, not the constant names, are what is stored on the device, so changing any
	 * value here leaves the setting saved under the old key unread on existing installs.
	 */
	private static final String QR_CODE_MEMBER_ENABLED = "qrCodeMemberEnabled";
	private static final String FIRST_START = "firstStart";
	private static final String UPDATE_VERSION = "updateVersioni";
	private static final String PREFS_NAME = "GlobalPreferences";
	private static final String TRACKING_CODE = "gaTrackingCode";
	private static final String VERSION_OFFLINE = "versionOffline";
	private static final String VERSION_CONFIG = "versionConfig";
	private static final String VERSION_MEMBER = "versionMember";
	private static final String FIRST_SYNC = "firstSync";
	private static final String IMPRINT = "imprint";
	private static final String APPROVAL = "approval";
	private static final String WLAN_INFO = "wlanInfo";
	
	private static final String MENU_BG_COLOR = "menuBgColor";
	private static final String MENU_DIVIDER_COLOR = "menuDividerColor";
	private static final String MENU_TEXT_COLOR = "menuTextColor";
	private static final String MENU_MEA_LOGO_ENABLED = "menuMeaLogoEnabled";
	private static final String MENU_MEA_GAMIFICATION_KEY = "menuGamificationLey";

	
	private static final String MATCHMAKING_ENABLED = "matchmakingEnabled";
	private static final String CHAT_ENABLED = "chatEnabled";
	private static final String REGISTER_ENABLED = "registerEnabled";
	private static final String RECOVER_PW_ENABLED = "recoverPwEnabled";
	private static final String LOGIN_ENABLED = "loginEnabled";
	private static final String SETUP_INFOTEXT_ENABLED = "setupInfoTextEnabled";
	
	private static final String USER_PROFILE_EMAIL_ENABLED = "userProfileEmailEnabled";
	private static final String USER_PROFILE_COMPANY_ENABLED = "userProfileCompanyEnabled";
	private static final String USER_PROFILE_PICTURE_ENABLED = "userProfilePictureEnabled";
	
	private static final String WLAN_POPUP_ENABLED = "wlanPopUpEnabled";
	private static final String WLAN_POPUP_SHOWN = "wlanPopUpShown";
	
	private static final String BACKGROUND_COLOR = "backgroundColor";
	private static final String CORPORATE_COLOR = "corporateColor";
	private static final String CONTENT_TEXT_COLOR = "contentTextColor";
	private static final String CORPORATE_CONTRAST_COLOR = "corporateContrastColor";
	private static final String LIGHTER_CONTENT_TEXT_COLOR = "lighterContentTextColor";
	private static final String INPUT_PLACEHOLDER_COLOR = "inputPlaceholderColor";
	private static final String INPUT_BACKGROUND_COLOR = "inputBackgroundColor";
	private static final String INPUT_TEXT_COLOR = "inputTextColor";
	private static final String LIST_ITEM_BG_COLOR = "listItemBgColor";
	private static final String LIST_DIVIDER_COLOR = "listDividerColor";
	
	private static final String LOGIN_BG_IMAGE_URL = "loginBgImageUrl";
	private static final String LOGIN_LOGO_URL = "loginLogoUrl";
	private static final String LOGIN_MEA_LOGO_ENABLED = "loginMeaLogoEnabled";
	
	private static final String LOGIN_BACKGROUND_COLOR = "loginBackgroundColor";
	private static final String LOGIN_TEXT_BUTTON_COLOR = "loginTextButtonColor";
	private static final String LOGIN_PUSH_BUTTON_TEXT_COLOR = "loginPushButtonTextColor";
	private static final String LOGIN_PUSH_BUTTON_BG_COLOR = "loginPushButtonBgColor";
	private static final String LOGIN_CHECKBOX_BACKGROUND_COLOR = "loginCheckboxBackgroundColor";
	private static final String LOGIN_CHECKBOX_FOREGROUND_COLOR = "loginCheckboxForegroundColor";
	private static final String LOGIN_CHECKBOX_TEXT_COLOR = "loginCheckboxTextColor";
	private static final String LOGIN_INPUT_PLACEHOLDER_COLOR = "loginInputPlaceholderColor";
	private static final String LOGIN_INPUT_BACKGROUND_COLOR = "loginInputBackgroundColor";
	private static final String LOGIN_INPUT_TEXT_COLOR = "loginInputTextColor";
	
	private static final String LEAD_OVERVIEW = "leadOverview";
	private static final String SPONSOR_CATEGORY = "sponsorCategory";
	private static final String POLICY = "policy";
	private static final String SETUP_INFOTEXT = "setupInfoText";
	private static final String APPROVAL_ENABLED = "approvalEnabled";
	private static final String APPROVAL_DISPLAYED = "approvalDisplayed";
	private static final String SKIP_PASSWORD_ENABLED = "skipPasswordEnabled";
	private static final String BEACON_ENABLED = "beaconEnabled";
	private static final String PUSH_TOKEN = "pushToken";
	
	private static final String RANKING_ENABLED = "rankingEnabled";
	private static final String MEMBER_FAVORITES_ENABLED = "memberFavoritesEnabled";
	private static final String EXHIBITOR_FAVS_ENABLED = "exhibitorsFavsEnabled";
	private static final String RANKING_FAV_MULTI = "rankingFavMuliplier";
	private static final String RANKING_RATE_EVENT_MULTI = "rankingRateEventMuliplier";
	private static final String RANKING_WOI_LIKES_MULTI = "rankingWioLikesMuliplier";
	private static final String RANKING_WOI_POST_MULTI = "rankingWioPostsMuliplier";
	
	private static final String PARTICIPANTS_LIST_REQ_SETUP = "participantsListReqSetup";
	private static final String LOCATION_LAT = "locationLatitude";
	private static final String LOCATION_LON = "locationLongitude";
	
	private static final String MENU = "menu";
	private static final String LAST_WEATHER_DATA = "lastWeatherData";
	private static final String LAST_WOI_POST_FEED_DATA = "lastWoiPostFeedData";
	private static final String LAST_WEATHER_UPDATE_TIME = "lastWeatherUpdateTime";
	private static final String WOI_POPUP_SHOWN = "woiPopupShown";
	private static final String LOGIN_REQUIRED_ENABLED = "loginRequiredEnabled";
    private static final String PLANNER_APPOINTMENTS = "plannerAppointments";
    private static final String FIRST_BLUETOOTH_POPUP = "fristBluetoothPopup";
    private static final String LOCALIZATION_DATA = "localizationData";
    private static final String CURRENT_LANGUAGE = "currentLanguage";
    private static final String AGENDA_FIRST_VISIT = "firstVisitAgenda";
	
	/**
	 * Set on the first getInstance call and reused for the rest of the process, so every caller
	 * shares one preferences handle.
	 */
	private static GlobalPreferences sInstance;
	
	/**
	 * Opened once in the constructor, in private mode, on the file named by PREFS_NAME. Every
	 * getter and setter below goes through it.
	 */
	private SharedPreferences mSettings;

	/**
	 * The first call builds the instance, which opens the preferences through the Controller's
	 * current application. That application must therefore be available before the first call;
	 * later calls only return the cached object.
	 */
	public static GlobalPreferences getInstance(){
		if (sInstance == null) {
			sInstance = new GlobalPreferences();
		}
		return sInstance;
	}
	
	/**
	 * Private, so instances can only come from getInstance.
	 */
	@SuppressWarnings("static-access")
	private GlobalPreferences(){
		mSettings = Controller.getInstance().getCurrentApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Booleans missing from the file fall back to the default passed here. This one reads as false
	 * until the flag is stored.
	 */
	public boolean getQrCodeMemberEnabled(){
		return mSettings.getBoolean(QR_CODE_MEMBER_ENABLED, false);
	}
	
	public void setQrCodeMemberEnabled(boolean qrCodeMemberEnabled){
		// Each setter builds a new editor and calls commit(), which writes to disk synchronously
		// on the calling thread. Its boolean result is ignored here.
		mSettings.edit().putBoolean(QR_CODE_MEMBER_ENABLED, qrCodeMemberEnabled).commit();
	}
	
	/**
	 * Defaults to true, so a fresh install reports a first start until setFirstStart(false) is
	 * stored.
	 */
	public boolean getFirstStart(){
		return mSettings.getBoolean(FIRST_START, true);
	}
	
	public void setFirstStart(boolean firstStart){
		mSettings.edit().putBoolean(FIRST_START, firstStart).commit();
	}
	
	/**
	 * Reads false until a true value has been stored.
	 */
	public boolean isUpdateVersion(){
		return mSettings.getBoolean(UPDATE_VERSION, false);
	}
	
	public void setUpdateVersion(boolean updateVersion){
		mSettings.edit().putBoolean(UPDATE_VERSION, updateVersion).commit();
	}
	
	public void setTrackingCode(String trackingCode){
		mSettings.edit().putString(TRACKING_CODE, trackingCode).commit();
	}
	
	/**
	 * The text "-1" is returned when no code has been stored, so callers get a sentinel string
	 * rather than null.
	 */
	public String getTrackingCode(){
		return mSettings.getString(TRACKING_CODE, "-1");
	}
	
	public void setVersionOffline(int dataVersion){
		mSettings.edit().putInt(VERSION_OFFLINE, dataVersion).commit();
	}
	
	/**
	 * -1 is returned when no version has been saved, which lets a caller tell never-saved apart
	 * from a stored 0. The config and member versions below use the same default.
	 */
	public int getVersionOffline(){
		return mSettings.getInt(VERSION_OFFLINE, -1);
	}
	
	public void setVersionConfig(int dataVersion){
		mSettings.edit().putInt(VERSION_CONFIG, dataVersion).commit();
	}
	
	public int getVersionConfig(){
		return mSettings.getInt(VERSION_CONFIG, -1);
	}
	
	public void setVersionMember(int dataVersion){
		mSettings.edit().putInt(VERSION_MEMBER, dataVersion).commit();
	}
	
	public int getVersionMember(){
		return mSettings.getInt(VERSION_MEMBER, -1);
	}
	
	/**
	 * Defaults to true, so the first sync counts as pending until setFirstSync(false) is stored.
	 */
	public boolean isFirstSync(){
		return mSettings.getBoolean(FIRST_SYNC, true);
	}
	
	public void setFirstSync(boolean sync){
		mSettings.edit().putBoolean(FIRST_SYNC, sync).commit();
	}
	
	/**
	 * Approval handling defaults to enabled, while wasApprovalDisplayed defaults to false, so a
	 * fresh install has approval on and not yet shown.
	 */
	public boolean getApprovalEnabled(){
		return mSettings.getBoolean(APPROVAL_ENABLED, true);
	}
	
	public void setApprovalEnabled(boolean approvalEnabled){
		mSettings.edit().putBoolean(APPROVAL_ENABLED, approvalEnabled).commit();
	}
	
	public boolean wasApprovalDisplayed(){
		return mSettings.getBoolean(APPROVAL_DISPLAYED, false);
	}
	
	public void setApprovalDisplayed(boolean approvalDisplayed){
		mSettings.edit().putBoolean(APPROVAL_DISPLAYED, approvalDisplayed).commit();
	}
		
	/**
	 * The text getters for imprint, policy, setup info text, approval and WLAN info return the
	 * string "-1" when nothing is stored.
	 */
	public String getImprint(){
		return mSettings.getString(IMPRINT, "-1");
	}
	
	public void setImprint(String imprint){
		// The text is stored only after Utils.transformHtmlTags has processed it, so getImprint
		// returns the processed form, not the raw argument. Policy, setup info text and approval
		// follow the same path.
		mSettings.edit().putString(IMPRINT, Utils.transformHtmlTags(imprint)).commit();
	}
	
	public String getPolicy(){
		return mSettings.getString(POLICY, "-1");
	}
	
	public void setPolicy(String policy){
		mSettings.edit().putString(POLICY, Utils.transformHtmlTags(policy)).commit();
	}
	
	public String getSetupInfotext(){
		return mSettings.getString(SETUP_INFOTEXT, "-1");
	}
	
	public void setSetupInfotext(String setupInfoText){
		mSettings.edit().putString(SETUP_INFOTEXT, Utils.transformHtmlTags(setupInfoText)).commit();
	}
	
	public String getApproval(){
		return mSettings.getString(APPROVAL, "-1");
	}
	
	public void setApproval(String approval){
		mSettings.edit().putString(APPROVAL, Utils.transformHtmlTags(approval)).commit();
	}
	
	public String getWlanInfo(){
		return mSettings.getString(WLAN_INFO, "-1");
	}
	
	public void setWlanInfo(String wlanInfo){
		// Unlike the imprint, policy, setup text and approval setters, this stores its argument
		// unchanged.
		mSettings.edit().putString(WLAN_INFO, wlanInfo).commit();
	}
	
	public String getMenu(){
		// Returns the two characters [] when no menu has been stored, so a caller that reads the
		// text as a JSON array gets an empty list.
		return mSettings.getString(MENU, "[]");
	}
	
	public void setMenu(String menu){
		mSettings.edit().putString(MENU, menu).commit();
	}
	
	public boolean getMenuMeaLogoEnabled(){
		return mSettings.getBoolean(MENU_MEA_LOGO_ENABLED, true);
	}
	
	public void setMenuMeaLogoEnabled(boolean menuMeaLogoEnabled){
		mSettings.edit().putBoolean(MENU_MEA_LOGO_ENABLED, menuMeaLogoEnabled).commit();
	}
	
	public void setMenuGamificationKey(String key) {
		mSettings.edit().putString(MENU_MEA_GAMIFICATION_KEY,key).commit();
	}
	
	public String getMenuGamificationKey() {
		// Returns an empty string when no key has been stored.
		return mSettings.getString(MENU_MEA_GAMIFICATION_KEY, "");
	}
	
	public boolean getParticipantsListReqSetup(){
		// Defaults to true, so setup counts as required for the participants list until false is
		// stored.
		return mSettings.getBoolean(PARTICIPANTS_LIST_REQ_SETUP, true);
	}
	
	public void setParticipantsListReqSetup(boolean participantsListReqSetup){
		mSettings.edit().putBoolean(PARTICIPANTS_LIST_REQ_SETUP, participantsListReqSetup).commit();
	}
	
	public boolean getExhibitorsListFavEnabled(){
		// The feature flags from here through the skip-password flag default to true when absent,
		// so each feature starts enabled until the server side stores false. The login-required
		// flag is the exception.
		return mSettings.getBoolean(EXHIBITOR_FAVS_ENABLED, true);
	}
	
	public void setExhibitorsListFavEnabled(boolean exhibitorsListFavEnabled){
		mSettings.edit().putBoolean(EXHIBITOR_FAVS_ENABLED, exhibitorsListFavEnabled).commit();
	}
	
	public boolean getMatchmakingEnabled(){
		return mSettings.getBoolean(MATCHMAKING_ENABLED, true);
	}
	
	public void setMatchmakingEnabled(boolean matchmakingEnabled){
		mSettings.edit().putBoolean(MATCHMAKING_ENABLED, matchmakingEnabled).commit();
	}
	
	public boolean getChatEnabled(){
		return mSettings.getBoolean(CHAT_ENABLED, true);
	}
	
	public void setChatEnabled(boolean chatEnabled){
		mSettings.edit().putBoolean(CHAT_ENABLED, chatEnabled).commit();
	}
	
	public boolean getRegisterEnabled(){
		return mSettings.getBoolean(REGISTER_ENABLED, true);
	}
	
	public void setRegisterEnabled(boolean registerEnabled){
		mSettings.edit().putBoolean(REGISTER_ENABLED, registerEnabled).commit();
	}
	
	public boolean getRecoverPWEnabled(){
		return mSettings.getBoolean(RECOVER_PW_ENABLED, true);
	}
	
	public void setRecoverPWEnabled(boolean recoverPWEnabled){
		mSettings.edit().putBoolean(RECOVER_PW_ENABLED, recoverPWEnabled).commit();
	}
	
	public boolean getLoginRequiredEnabled(){
		// Unlike the neighbouring flags, login-required defaults to false, so login is not forced
		// on a fresh install.
		return mSettings.getBoolean(LOGIN_REQUIRED_ENABLED, false);
	}
	
	public void setLoginRequiredEnabled(boolean logInRequiredEnabled){
		mSettings.edit().putBoolean(LOGIN_REQUIRED_ENABLED, logInRequiredEnabled).commit();
	}
	
	public boolean getLoginEnabled(){
		return mSettings.getBoolean(LOGIN_ENABLED, true);
	}
	
	public void setLoginEnabled(boolean loginEnabled){
		mSettings.edit().putBoolean(LOGIN_ENABLED, loginEnabled).commit();
	}
	
	public boolean getSetupInfoTextEnabled(){
		return mSettings.getBoolean(SETUP_INFOTEXT_ENABLED, true);
	}
	
	public void setSetupInfoTextEnabled(boolean setupInfoTextEnabled){
		mSettings.edit().putBoolean(SETUP_INFOTEXT_ENABLED, setupInfoTextEnabled).commit();
	}
	
	public boolean getSkipPasswordEnabled(){
		return mSettings.getBoolean(SKIP_PASSWORD_ENABLED, true);
	}
	
	public void setSkipPasswordEnabled(boolean skipPasswordEnabled){
		mSettings.edit().putBoolean(SKIP_PASSWORD_ENABLED, skipPasswordEnabled).commit();
	}
	
	public boolean getUserProfileEmailEnabled(){
		return mSettings.getBoolean(USER_PROFILE_EMAIL_ENABLED, true);
	}
	
	public void setUserProfileEmailEnabled(boolean userProfileEmailEnabled){
		mSettings.edit().putBoolean(USER_PROFILE_EMAIL_ENABLED, userProfileEmailEnabled).commit();
	}
	
	public boolean getUserProfileCompanyEnabled(){
		return mSettings.getBoolean(USER_PROFILE_COMPANY_ENABLED, true);
	}
	
	public void setUserProfileCompanyEnabled(boolean userProfileCompanyEnabled){
		mSettings.edit().putBoolean(USER_PROFILE_COMPANY_ENABLED, userProfileCompanyEnabled).commit();
	}
	
	public boolean getUserProfilePictureEnabled(){
		return mSettings.getBoolean(USER_PROFILE_PICTURE_ENABLED, true);
	}
	
	public void setUserProfilePictureEnabled(boolean userProfilePictureEnabled){
		mSettings.edit().putBoolean(USER_PROFILE_PICTURE_ENABLED, userProfilePictureEnabled).commit();
	}
	
	public boolean getWlanPopUpEnabled(){
		// Both WLAN popup flags default to false: the popup is off and counts as not yet shown.
		return mSettings.getBoolean(WLAN_POPUP_ENABLED, false);
	}
	
	public void setWlanPopUpEnabled(boolean wlanPopUpEnabled){
		mSettings.edit().putBoolean(WLAN_POPUP_ENABLED, wlanPopUpEnabled).commit();
	}
	
	public boolean getWlanPopUpShown(){
		return mSettings.getBoolean(WLAN_POPUP_SHOWN, false);
	}
	
	public void setWlanPopUpShown(boolean wlanPopUpShown){
		mSettings.edit().putBoolean(WLAN_POPUP_SHOWN, wlanPopUpShown).commit();
	}
	
	public int getBackgroundColor(){
		// Colour getters return -1 when nothing is stored. As a packed ARGB int, -1 is 0xFFFFFFFF,
		// which is opaque white, so an unset colour cannot be told apart from one stored as white.
		return mSettings.getInt(BACKGROUND_COLOR, -1);
	}
	
	public void setBackgroundColor(String backgroundColor){
		// Color.parseColor turns text such as "#FF0000" into the int 0xFFFF0000, which is -65536.
		// Text it cannot parse throws an IllegalArgumentException before anything is written, so
		// the previous value stays. Every other colour setter here works the same way.
		mSettings.edit().putInt(BACKGROUND_COLOR, Color.parseColor(backgroundColor)).commit();
	}
	
	public int getListItemBackgroundColor(){
		return mSettings.getInt(LIST_ITEM_BG_COLOR, -1);
	}
	
	public void setListItemBackgroundColor(String listItemBgColor){
		// List item background and divider colours follow the same parse-then-store path and share
		// the -1 default.
		mSettings.edit().putInt(LIST_ITEM_BG_COLOR, Color.parseColor(listItemBgColor)).commit();
	}
	
	public int getListItemDividerColor(){
		return mSettings.getInt(LIST_DIVIDER_COLOR, -1);
	}
	
	public void setListItemDividerColor(String listItemDividerColor){
		mSettings.edit().putInt(LIST_DIVIDER_COLOR, Color.parseColor(listItemDividerColor)).commit();
	}
	
	public int getCorporateColor(){
		return mSettings.getInt(CORPORATE_COLOR, -1);
	}
	
	public void setCorporateColor(String corporateColor){
		mSettings.edit().putInt(CORPORATE_COLOR, Color.parseColor(corporateColor)).commit();
	}
	
	public int getMenuBackgroundColor(){
		// The three menu colours are stored as parsed ints. Their getters return -1, opaque white,
		// until a value arrives.
		return mSettings.getInt(MENU_BG_COLOR, -1);
	}
	
	public void setMenuBackgroundColor(String menuBgColor){
		mSettings.edit().putInt(MENU_BG_COLOR, Color.parseColor(menuBgColor)).commit();
	}
	
	public int getMenuDividerColor(){
		return mSettings.getInt(MENU_DIVIDER_COLOR, -1);
	}
	
	public void setMenuDividerColor(String menuDividerColor){
		mSettings.edit().putInt(MENU_DIVIDER_COLOR, Color.parseColor(menuDividerColor)).commit();
	}
	
	public int getMenuTextColor(){
		return mSettings.getInt(MENU_TEXT_COLOR, -1);
	}
	
	public void setMenuTextColor(String menuTextColor){
		mSettings.edit().putInt(MENU_TEXT_COLOR, Color.parseColor(menuTextColor)).commit();
	}
	
	public int getContentTextColor(){
		// The content text, contrast and input colours below share the parse-on-write rule and the
		// -1 default.
		return mSettings.getInt(CONTENT_TEXT_COLOR, -1);
	}
	
	public void setContentTextColor(String contentTextColor){
		mSettings.edit().putInt(CONTENT_TEXT_COLOR, Color.parseColor(contentTextColor)).commit();
	}
	
	public int getCorporateContrastColor(){
		return mSettings.getInt(CORPORATE_CONTRAST_COLOR, -1);
	}
	
	public void setCorporateContrastColor(String corporateContrastColor){
		mSettings.edit().putInt(CORPORATE_CONTRAST_COLOR, Color.parseColor(corporateContrastColor)).commit();
	}
	
	public int getLighterContentTextColor(){
		return mSettings.getInt(LIGHTER_CONTENT_TEXT_COLOR, -1);
	}
	
	public void setLighterContentTextColor(String lighterContentTextColor){
		mSettings.edit().putInt(LIGHTER_CONTENT_TEXT_COLOR, Color.parseColor(lighterContentTextColor)).commit();
	}
	
	public int getInputPlaceholderColor(){
		return mSettings.getInt(INPUT_PLACEHOLDER_COLOR, -1);
	}
	
	public void setInputPlaceholderColor(String inputPlaceholderColor){
		mSettings.edit().putInt(INPUT_PLACEHOLDER_COLOR, Color.parseColor(inputPlaceholderColor)).commit();
	}
	
	public int getInputBackgroundColor(){
		return mSettings.getInt(INPUT_BACKGROUND_COLOR, -1);
	}
	
	public void setInputBackgroundColor(String inputBackgroundColor){
		mSettings.edit().putInt(INPUT_BACKGROUND_COLOR, Color.parseColor(inputBackgroundColor)).commit();
	}
	
	public int getInputTextColor(){
		return mSettings.getInt(INPUT_TEXT_COLOR, -1);
	}
	
	public void setInputTextColor(String inputTextColor){
		mSettings.edit().putInt(INPUT_TEXT_COLOR, Color.parseColor(inputTextColor)).commit();
	}
	
	public int getLoginBackgroundColor(){
		// Login screen colours are kept under separate keys from the general ones, so theming the
		// login screen does not change the rest of the app.
		return mSettings.getInt(LOGIN_BACKGROUND_COLOR, -1);
	}
	
	public void setLoginBackgroundColor(String loginBackgroundColor){
		mSettings.edit().putInt(LOGIN_BACKGROUND_COLOR, Color.parseColor(loginBackgroundColor)).commit();
	}
	
	public int getLoginInputBackgroundColor(){
		return mSettings.getInt(LOGIN_INPUT_BACKGROUND_COLOR, -1);
	}
	
	public void setLoginInputBackgroundColor(String loginInputBackgroundColor){
		mSettings.edit().putInt(LOGIN_INPUT_BACKGROUND_COLOR, Color.parseColor(loginInputBackgroundColor)).commit();
	}
	
	public int getLoginInputPlaceholderColor(){
		return mSettings.getInt(LOGIN_INPUT_PLACEHOLDER_COLOR, -1);
	}
	
	public void setLoginInputPlaceholderColor(String loginInputPlaceholderColor){
		mSettings.edit().putInt(LOGIN_INPUT_PLACEHOLDER_COLOR, Color.parseColor(loginInputPlaceholderColor)).commit();
	}
	
	public int getLoginInputTextColor(){
		return mSettings.getInt(LOGIN_INPUT_TEXT_COLOR, -1);
	}
	
	public void setLoginInputTextColor(String loginInputTextColor){
		mSettings.edit().putInt(LOGIN_INPUT_TEXT_COLOR, Color.parseColor(loginInputTextColor)).commit();
	}
	
	public int getLoginTextButtonColor(){
		return mSettings.getInt(LOGIN_TEXT_BUTTON_COLOR, -1);
	}
	
	public void setLoginTextButtonColor(String loginTextButtonColor){
		mSettings.edit().putInt(LOGIN_TEXT_BUTTON_COLOR, Color.parseColor(loginTextButtonColor)).commit();
	}
	
	public int getLoginPushButtonBgColor(){
		return mSettings.getInt(LOGIN_PUSH_BUTTON_BG_COLOR, -1);
	}
	
	public void setLoginPushButtonBgColor(String loginPushButtonBgColor){
		mSettings.edit().putInt(LOGIN_PUSH_BUTTON_BG_COLOR, Color.parseColor(loginPushButtonBgColor)).commit();
	}
	
	public int getLoginPushButtonTextColor(){
		return mSettings.getInt(LOGIN_PUSH_BUTTON_TEXT_COLOR, -1);
	}
	
	public void setLoginPushButtonTextColor(String loginPushButtonTextColor){
		mSettings.edit().putInt(LOGIN_PUSH_BUTTON_TEXT_COLOR, Color.parseColor(loginPushButtonTextColor)).commit();
	}
	
	public int getLoginCheckboxBackgroundColor(){
		return mSettings.getInt(LOGIN_CHECKBOX_BACKGROUND_COLOR, -1);
	}
	
	public void setLoginCheckboxBackgroundColor(String loginCheckboxBackgroundColor){
		// An empty string is handled before parsing because Color.parseColor does not accept it. A
		// null argument throws a NullPointerException at equals().
		if (!loginCheckboxBackgroundColor.equals("")) {
			mSettings.edit().putInt(LOGIN_CHECKBOX_BACKGROUND_COLOR, Color.parseColor(loginCheckboxBackgroundColor)).commit();
		} else {
			// 0 has alpha 0, so an empty server value gives a fully transparent checkbox
			// background rather than a parse failure.
			mSettings.edit().putInt(LOGIN_CHECKBOX_BACKGROUND_COLOR, 0).commit(); //0 = transparent
		}
	}
	
	public int getLoginCheckboxForegroundColor(){
		return mSettings.getInt(LOGIN_CHECKBOX_FOREGROUND_COLOR, -1);
	}
	
	public void setLoginCheckboxForegroundColor(String loginCheckboxForegroundColor){
		// Unlike the background setter, this one has no empty-string branch, so an empty value
		// reaches Color.parseColor and throws.
		mSettings.edit().putInt(LOGIN_CHECKBOX_FOREGROUND_COLOR, Color.parseColor(loginCheckboxForegroundColor)).commit();
	}
	
	public int getLoginCheckboxTextColor(){
		return mSettings.getInt(LOGIN_CHECKBOX_TEXT_COLOR, -1);
	}
	
	public void setLoginCheckboxTextColor(String loginCheckboxTextColor){
		mSettings.edit().putInt(LOGIN_CHECKBOX_TEXT_COLOR, Color.parseColor(loginCheckboxTextColor)).commit();
	}
	
	public String getLoginBackgroundImageUrl(){
		// The default is the four-character string "null", not a Java null. Callers that check for
		// a missing URL must compare against that text. The logo URL getter does the same.
		return mSettings.getString(LOGIN_BG_IMAGE_URL, "null");
	}
	
	public void setLoginBackgroundImageUrl(String loginBackgroundImageUrl){
		mSettings.edit().putString(LOGIN_BG_IMAGE_URL, loginBackgroundImageUrl).commit();
	}
	
	public String getLoginLogoUrl(){
		return mSettings.getString(LOGIN_LOGO_URL, "null");
	}
	
	public void setLoginLogoUrl(String loginLogoUrl){
		mSettings.edit().putString(LOGIN_LOGO_URL, loginLogoUrl).commit();
	}
	
	public boolean getLoginMeaLogoEnabled(){
		// Defaults to true, so the logo shows on the login screen until false is stored.
		return mSettings.getBoolean(LOGIN_MEA_LOGO_ENABLED, true);
	}
	
	public void setLoginMeaLogoEnabled(boolean loginMeaLogoEnabled){
		mSettings.edit().putBoolean(LOGIN_MEA_LOGO_ENABLED, loginMeaLogoEnabled).commit();
	}
	
	public String getLocationLat(){
		// Latitude and longitude are kept as text exactly as given, with an empty string when
		// unset. No numeric check is made here.
		return mSettings.getString(LOCATION_LAT, "");
	}
	
	public void setLocationLat(String locationLat){
		mSettings.edit().putString(LOCATION_LAT, locationLat).commit();
	}
	
	public String getLocationLon(){
		return mSettings.getString(LOCATION_LON, "");
	}
	
	public void setLocationLon(String locationLon){
		mSettings.edit().putString(LOCATION_LON, locationLon).commit();
	}
	
	public boolean isLeadOverview(){
		// Defaults to false until a value is stored.
		return mSettings.getBoolean(LEAD_OVERVIEW, false);
	}
	
	public void setLeadOverview(boolean leadOverview){
		mSettings.edit().putBoolean(LEAD_OVERVIEW, leadOverview).commit();
	}
	
	public int getSponsorCategory(){
		// Returns -1 when no category has been stored.
		return mSettings.getInt(SPONSOR_CATEGORY, -1);
	}
	
	public void setSponsorCategory(int sponsorCategory){
		mSettings.edit().putInt(SPONSOR_CATEGORY, sponsorCategory).commit();
	}
	
	public String getLastWeatherData(){
		return mSettings.getString(LAST_WEATHER_DATA, "-1");
	}
	
	public void setLastWeatherData(String lastWeatherData){
		// The data is committed first. The update time is then stamped from the device clock in a
		// second, separate commit, so the two values are written one after the other rather than
		// together.
		mSettings.edit().putString(LAST_WEATHER_DATA, lastWeatherData).commit();
        // The pattern gives day.month.four-digit-year followed by hour:minute on a 24-hour clock.
        // SimpleDateFormat uses the device's default time zone and locale.
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        String date = df.format(Calendar.getInstance().getTime());
		mSettings.edit().putString(LAST_WEATHER_UPDATE_TIME, date).commit();
	}
	
	/**
	 * Returns "-1" until setLastWeatherData has run at least once, because only that method writes
	 * this key.
	 */
	public String getLastWeatherUpdateTime(){
		return mSettings.getString(LAST_WEATHER_UPDATE_TIME, "-1");
	}
	
	public String getLastWOIPostFeedData(long wallId){
		// The key is the prefix followed by the wall id in decimal. For wallId 42 it becomes
		// "lastWoiPostFeedData42", so each wall has its own cached feed, and "-1" means nothing is
		// cached for that wall.
		return mSettings.getString(LAST_WOI_POST_FEED_DATA + String.valueOf(wallId), "-1");
	}
	
	public void setLastWOIPostFeedData(String lastWOIPostFeedData,long wallId){
		mSettings.edit().putString(LAST_WOI_POST_FEED_DATA + String.valueOf(wallId), lastWOIPostFeedData).commit();
	}
	
	public boolean getWOIPopupShown(long wallId){
		// Uses the same prefix-plus-id key scheme as the feed cache. It reads false for any wall
		// whose popup has not been marked.
		return mSettings.getBoolean(WOI_POPUP_SHOWN + String.valueOf(wallId), false);
	}
	
	public void setWOIPopupShown(long wallId){
		// Always stores true. No method here sets the flag back to false for a wall.
		mSettings.edit().putBoolean(WOI_POPUP_SHOWN + String.valueOf(wallId), true).commit();
	}

	public void setBeaconEnabled(boolean beaconEnabled) {
		mSettings.edit().putBoolean(BEACON_ENABLED, beaconEnabled).commit();
    }

    public boolean isBeaconEnabled(){
		// Beacons default to off, unlike most feature flags in this class.
		return mSettings.getBoolean(BEACON_ENABLED, false);
    }
    
    public void setPlannerAppointments(boolean plannerAppointments) {
		mSettings.edit().putBoolean(PLANNER_APPOINTMENTS, plannerAppointments).commit();
    }

    public boolean isPlannerAppointmentEnabled(){
		// Defaults to true. The setter is setPlannerAppointments, which writes the same key.
		return mSettings.getBoolean(PLANNER_APPOINTMENTS, true);
    }
    
    public boolean showBluetoothNotification() {
    	// Defaults to true, so the Bluetooth notice counts as due until
    	// setBluetoothNotification(false) is stored.
    	return mSettings.getBoolean(FIRST_BLUETOOTH_POPUP, true);
    }
    
    public void setBluetoothNotification(boolean first) {
    	mSettings.edit().putBoolean(FIRST_BLUETOOTH_POPUP, first).commit();
    }
    
    public String getLocalizationData(){
		// Localization data and the current language both default to an empty string when nothing
		// has been stored.
		return mSettings.getString(LOCALIZATION_DATA, "");
	}
	
	public void setLocalizationData(String localizationData){
		mSettings.edit().putString(LOCALIZATION_DATA, localizationData).commit();
	}
    
	public String getCurrentLanguage(){
		return mSettings.getString(CURRENT_LANGUAGE, "");
	}
	
	public void setCurrentLanguage(String currentLanguage){
		mSettings.edit().putString(CURRENT_LANGUAGE, currentLanguage).commit();
	}

	public boolean isMemberFavEnabled() {
		// Member favourites and ranking both default to enabled.
		return mSettings.getBoolean(MEMBER_FAVORITES_ENABLED, true);
	}
	
	public void setMemberFavoritesEnabled(boolean enabled) {
		mSettings.edit().putBoolean(MEMBER_FAVORITES_ENABLED, enabled).commit();
	}

	public boolean isRankingEnabled() {
		return mSettings.getBoolean(RANKING_ENABLED, true);
	}
	
	public void setRankingEnabled(boolean enabled) {
		mSettings.edit().putBoolean(RANKING_ENABLED, enabled).commit();
	}

	public int getRankingFavMultiplier() {
		// Each ranking multiplier defaults to 0 when nothing is stored.
		return mSettings.getInt(RANKING_FAV_MULTI, 0);
	}

	public void setRankingFavMulti(int multiplier) {
		mSettings.edit().putInt(RANKING_FAV_MULTI, multiplier).commit();
	}
	
	public int getRankingRateEventMultiplier() {
		return mSettings.getInt(RANKING_RATE_EVENT_MULTI, 0);
	}

	public void setRankingRateEventMulti(int multiplier) {
		mSettings.edit().putInt(RANKING_RATE_EVENT_MULTI, multiplier).commit();
	}

	public int getRankingWoiLikesMultiplier() {
		return mSettings.getInt(RANKING_WOI_LIKES_MULTI, 0);
	}

	public void setRankingWoiLikesMultiplier(int multiplier) {
		mSettings.edit().putInt(RANKING_WOI_LIKES_MULTI, multiplier).commit();
		
	}

	public int getRankingWoiPostMultiplier() {
		return mSettings.getInt(RANKING_WOI_POST_MULTI, 0);
	}

	public void setRankingWoiPostMultiplier(int multiplier) {
		mSettings.edit().putInt(RANKING_WOI_POST_MULTI, multiplier).commit();
		
	}

	public void setPushToken(String token) {
		// The push token is stored as given. getPushToken returns an empty string until one has
		// been set.
		mSettings.edit().putString(PUSH_TOKEN, token).commit();
	}

	public String getPushToken() {
		return mSettings.getString(PUSH_TOKEN, "");
	}
	
	public boolean getAgendaFirstVisit() {
		// Defaults to true, so the agenda counts as on its first visit until false is stored.
		return mSettings.getBoolean(AGENDA_FIRST_VISIT, true);
	}
	
	public void setAgendaFirstVisit(boolean isVisit) {
		mSettings.edit().putBoolean(AGENDA_FIRST_VISIT, isVisit).commit();
	}
}
