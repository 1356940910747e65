/*
 * Tracks which member is signed in and keeps two layers of SharedPreferences. One app-wide file
 * holds the current and last logged-in member ids and the chosen agenda and planner days. One file
 * per member, opened by the inner UserPreferences, holds login data, session id, credentials and
 * flags. checkAndSetUser stores a new id and points UserPreferences at that member's file. When a
 * different real member had logged in before, it also clears notes, chats, schedule entries and
 * favourites from the database. Profiles' groups can be expanded into all ancestor groups through
 * the group-in-group table.
 */
package net.caldetra.mea.controll.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.login.Group;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.ExhibitorDao;
import net.caldetra.mea.model.greenDao.GroupIsInGroup;
import net.caldetra.mea.model.greenDao.GroupIsInGroupDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.util.AESEncryption;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.ScheduleHelper;
import net.caldetra.mea.util.Utils;

public class MeaUserManager {

	private static final String TAG = "MeaUserManager";

	private static MeaUserManager sInstance;
	private static final String PREFS_NAME = "userManagerPreferences";
	private static final String CURRENT_USER = "currentUser";
	private static final String LAST_LOGGED_USER = "lastLoggedUser";
	private static final String PLANNER_DAY = "plannerDay";
	private static final String AGENDA_DAY = "agendaDay";
	private SharedPreferences mUserManagerPreferences;
	private UserPreferences mUserPreferences;

	public static MeaUserManager getInstance(){
		if (sInstance == null){
			sInstance = new MeaUserManager();
		}
		return sInstance;
	}

	/**
	 * The app-wide file must be opened before getCurrentUserId reads it; with no stored id the
	 * shared "standardUser" file is used.
	 */
	private MeaUserManager(){
		// Sets up the current user manager preferences.
		mUserManagerPreferences = Controller.getInstance().getCurrentApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// Sets up the preferences for the current user. (Logged in user)
		String lastUser = getCurrentUserId();
		if (lastUser.equals("")) {
			mUserPreferences = new UserPreferences("standardUser");
		} else {
			mUserPreferences = new UserPreferences(lastUser);
		}
	}

	/**
	 * Compares against the profile's groups plus all their ancestors, so a member of a child group
	 * also counts as a member of its parent.
	 */
	public boolean isInGroup(Profile userProfile, Long groupId){
		List<Long> groupIDsFromProfile = resolveGroupIdsFromProfile(userProfile);
		return groupIDsFromProfile.contains(groupId);
	}

	/**
	 * Returns an empty list for a null profile or one without groups; each group id must parse as
	 * a long or Long.parseLong throws.
	 */
	public List<Long> resolveGroupIdsFromProfile(Profile userProfile) {
		List<Long> resolvedGroups = new ArrayList<>();

		if (userProfile != null){

			List<Group> userGroups = userProfile.getGroups();
			if(userGroups != null && !userGroups.isEmpty()) {
				for (Group currentGroup : userGroups) {
					// Resolve group and add to list
					getResolvedGroupIds(Long.parseLong(currentGroup.getId()), DatabaseController.getDaoSession().getGroupIsInGroupDao(), resolvedGroups);
				}
			}
		}

		return resolvedGroups;
	}

	/**
	 * checks if the current user is in the local preferences and sets the id and user preferences to the passed id
	 * if necessary.
	 * Also clears the app if necessary.
	 *
	 * @param newMemberID The member id of the user to set
	 */
	public void checkAndSetUser(String newMemberID) {
		// When the id matches the stored one nothing happens, so repeated calls for the same
		// member neither reopen preferences nor clear data.
		String oldMemberId = mUserManagerPreferences.getString(CURRENT_USER, "");
		if (!oldMemberId.equals(newMemberID)) {
			Log.d(TAG, "New user set, memberID: " + newMemberID);
			setCurrentUserId(newMemberID);
			mUserPreferences.setUser(newMemberID);
			// prepareApp must run before setLastLoggedInUserId, because it compares the new id
			// with the previous last logged-in id, which the next line overwrites.
			prepareApp(newMemberID);
			setLastLoggedInUserId(newMemberID);
		}
	}

	public UserPreferences getCurrentUserPreferences() {
		return mUserPreferences;
	}

	public String getCurrentUserId(){
		return mUserManagerPreferences.getString(CURRENT_USER, "");
	}

	public String getLastLoggedInUserId() {
		return mUserManagerPreferences.getString(LAST_LOGGED_USER, "");
	}

	public String getAgendaDay() {
		// "-1" is returned while no day has been chosen; the planner day uses the same default.
		return mUserManagerPreferences.getString(AGENDA_DAY, "-1");
	}

	public String getPlannerDay() {
		return mUserManagerPreferences.getString(PLANNER_DAY, "-1");
	}

	public void setAgendaDay(String dayID) {
		mUserManagerPreferences.edit().putString(AGENDA_DAY, dayID).commit();
	}

	public void setPlannerDay(String dayID) {
		mUserManagerPreferences.edit().putString(PLANNER_DAY, dayID).commit();
	}

	/**
	 * The standard user is never recorded here, so a later sign-in is compared with the last real
	 * member rather than with the anonymous one.
	 */
	private void setLastLoggedInUserId(String memberId) {
		if (!memberId.equals("standardUser")) {
			mUserManagerPreferences.edit().putString(LAST_LOGGED_USER, memberId).commit();
		}
	}

	private void setCurrentUserId(String id){
		mUserManagerPreferences.edit().putString(CURRENT_USER, id).commit();
	}

	/**
	 * The groups contain other groups - for example: the Group "Congress" might
	 * contain the group "Company". Therefore every person which
	 * is in the "Company" group is also in the "Congress" group, but the
	 * "Congress" group is not defined in his profile.
	 * This small recursive method resolves all the parents of a group recursively.
	 *
	 * @param currentGroupId The group to resolve
	 * @param dao GroupIsIn table dao
	 * @param idStorage The list the resolved group ids are added to
	 */
	private void getResolvedGroupIds(Long currentGroupId, GroupIsInGroupDao dao, List<Long> idStorage){
		if (idStorage == null) {
			idStorage = new ArrayList<>();
		}

		// The contains check stops the recursion at groups already visited, so a shared ancestor
		// is added once and a cycle such as 5→2→5 ends instead of recursing forever.
		if (!idStorage.contains(currentGroupId)){
			Utils.addWithoutDuplicates(currentGroupId, idStorage);

			// Rows whose GroupID is the current group name its parents through getParentID; with
			// rows 5→2 and 2→1, group 5 expands to [5, 2, 1].
			List<GroupIsInGroup> currentParentGroups = dao.queryBuilder().where(net.caldetra.mea.model.greenDao.GroupIsInGroupDao.Properties.GroupID.eq(currentGroupId)).list();
			for (GroupIsInGroup currentParentGroup : currentParentGroups) {
				// recursively resolve further down
				getResolvedGroupIds(Long.parseLong(currentParentGroup.getParentID()), dao, idStorage);
			}
		}
	}

	private void prepareApp(String newMemberId) {
		String lastLoggedInUserId = getLastLoggedInUserId();

		// True only for a real member who differs from an earlier real member. With last "17", new
		// "23" clears data. A first login (last is "") keeps it, and so does returning as "17"
		// after the standard user.
		boolean userWasAlreadyLoggedIn = !newMemberId.equals("standardUser") && !lastLoggedInUserId.equals("") && !lastLoggedInUserId.equals(newMemberId);
		Log.d(TAG, "prepareApp() for new user " + newMemberId + ": " + userWasAlreadyLoggedIn);

		if (userWasAlreadyLoggedIn){
			DaoSession daoSession = DatabaseController.getDaoSession();

			daoSession.getNoteDao().deleteAll();
			daoSession.getChatOverviewDao().deleteAll();
			daoSession.getScheduleEntryDao().deleteAll();

			PersonDao personDao = daoSession.getPersonDao();
			Person currentParticipant;
			for (Person currentPerson : personDao.loadAll()) {
				currentParticipant = currentPerson;

				// Only persons whose primary group is "android::member" lose their favourite flag,
				// while every favourite exhibitor loses it below; each change is written back one
				// row at a time.
				boolean deleteFav = currentParticipant.getPrimaryGroup().equals("android::member") && currentParticipant.getFavorite();
				if (deleteFav) {
					currentParticipant.setFavorite(false);
					personDao.insertOrReplace(currentParticipant);
				}
			}

			ExhibitorDao exhibitorDao = daoSession.getExhibitorDao();
			Exhibitor currentExhibitor;
			for (Exhibitor exhibitor : exhibitorDao.loadAll()) {
				currentExhibitor = exhibitor;
				boolean deleteFav = currentExhibitor.getFavorite();
				if (deleteFav) {
					currentExhibitor.setFavorite(false);
					exhibitorDao.insertOrReplace(currentExhibitor);
				}
			}
		}
	}

	/**
	 * Wraps one SharedPreferences file named after the member id. Text values are encoded with
	 * AESEncryption under a key stored in that same file.
	 */
	public class UserPreferences {

		private static final String LOGIN_DATA = "loginData";
		private static final String SESSION_IDENTIFIER = "sessionIdentifier";
		private static final String USER_EMAIL = "userEmail";
		private static final String USER_PASSWORD = "userPassword";
		private static final String USER_KEY = "user_key";
		private static final String STAY_LOGGED = "stayLogged";
		private static final String DEFAULT_BLOCKS_EXISTS = "defaultBlocksExists";
		private static final String EVENT_VOTING = "event_voting";

		private SharedPreferences mCurrentUserPreferences;

		private UserPreferences(String userID) {
			initUserPreferences(userID);
		}

		private void initUserPreferences(String userID) {
			mCurrentUserPreferences = Controller.getInstance().getCurrentApplication().getSharedPreferences(
					userID, Context.MODE_PRIVATE);

			// A key is generated only when the file has none, so values written earlier stay
			// decodable each time the file is reopened.
			String userKey = mCurrentUserPreferences.getString(USER_KEY, "");
			if (userKey.equals("")) {
				String newKey = AESEncryption.getInstance().generateAESKey();
				mCurrentUserPreferences.edit().putString(USER_KEY, newKey).commit();
			}
		}

		public ProfileResponse getLoginData() {
			String key = mCurrentUserPreferences.getString(USER_KEY, "");

			String loginData = mCurrentUserPreferences.getString(LOGIN_DATA, "");
			if (!loginData.equals("")) {
				// Reverses setLoginData: decode with this file's key, then deserialise and cast to
				// ProfileResponse.
				return (ProfileResponse) Utils.deSerialiseFromString(AESEncryption.getInstance().decodeString(loginData, key));
			}

			return null;
		}

		public String getSessionIdentifier() {
			String key = mCurrentUserPreferences.getString(USER_KEY, "");

			String sessionIdentifier = mCurrentUserPreferences.getString(SESSION_IDENTIFIER, "");
			// An empty stored value returns "" directly instead of being passed to the decoder;
			// the email and password getters do the same.
			if (!sessionIdentifier.equals("")) {
				return AESEncryption.getInstance().decodeString(sessionIdentifier, key);
			}

			return "";
		}

		public String getUserEmail() {
			String key = mCurrentUserPreferences.getString(USER_KEY, "");

			String userEmail = mCurrentUserPreferences.getString(USER_EMAIL, "");
			if (!userEmail.equals("")) {
				return AESEncryption.getInstance().decodeString(userEmail, key);
			}

			return "";
		}

		public String getUserPassword() {
			String key = mCurrentUserPreferences.getString(USER_KEY, "");

			String userPass = mCurrentUserPreferences.getString(USER_PASSWORD, "");
			if (!userPass.equals("")) {
				return AESEncryption.getInstance().decodeString(userPass, key);
			}

			return "";
		}

		public boolean getStayLogged() {
			return mCurrentUserPreferences.getBoolean(STAY_LOGGED, false);
		}

		/**
		 * Answers are kept per survey and block pair in the member's own file and default to
		 * false.
		 */
		public boolean getEventVotingAnswered(long surveyId, long blockId) {
			return mCurrentUserPreferences.getBoolean(EVENT_VOTING + surveyId + blockId, false);
		}

		public boolean getDefaultBlocksExists() {
			return mCurrentUserPreferences.getBoolean(DEFAULT_BLOCKS_EXISTS, false);
		}

		public void setStayLogged(boolean stayLogged) {
			mCurrentUserPreferences.edit().putBoolean(STAY_LOGGED, stayLogged).commit();
		}

		public void setEventVotingAnswered(long surveyId, long blockId) {
			mCurrentUserPreferences.edit().putBoolean(EVENT_VOTING + surveyId + blockId, true).commit();
		}

		public void setDefaultBlocksExists(boolean defaultBlockExistsFlag) {
			mCurrentUserPreferences.edit().putBoolean(DEFAULT_BLOCKS_EXISTS, defaultBlockExistsFlag).commit();
		}

		public void setLoginData(ProfileResponse loginData) {
			String loginDataSerialised = "";
			String sessionID = "";

			// Both the session id and the serialised data stay "" unless the login data has an
			// identifier, so data without one is saved as an encoded empty string.
			if (loginData != null){
				if (loginData.getIdentifier() != null){
					sessionID = loginData.getIdentifier();
				}
			}

			if (loginData != null){
				if (loginData.getIdentifier() != null){
					loginDataSerialised = Utils.serialiseToString(loginData);
				}
			}

			// The stored id is decoded and compared first, so session-dependent functions refresh
			// only on a real change, including a change to "".
			if (!sessionID.equals(getSessionIdentifier())) {
				setSessionIdentifier(sessionID);
				SessionController.getInstance().updateSessionIDRelatedFunctions();
			}

			if (loginData != null){
				// For non-null login data, getProfile must not be null; default planner blocks are
				// added before the data is saved.
				if (loginData.getProfile().getBlocks() != null) {
					ScheduleHelper.addDefaultToMyPlanner(loginData);
				}
			}

			String key = mCurrentUserPreferences.getString(USER_KEY, "");
			String encryptedLoginData = AESEncryption.getInstance().encodeString(loginDataSerialised, key);

			mCurrentUserPreferences.edit().putString(LOGIN_DATA, encryptedLoginData).commit();
		}

		public void setUserEmail(String email) {
			String key = mCurrentUserPreferences.getString(USER_KEY, "");
			String encryptedEmail = AESEncryption.getInstance().encodeString(email, key);
			mCurrentUserPreferences.edit().putString(USER_EMAIL, encryptedEmail).commit();
		}

		public void setUserPassword(String password) {
			String key = mCurrentUserPreferences.getString(USER_KEY, "");
			String encryptedPW = AESEncryption.getInstance().encodeString(password, key);
			mCurrentUserPreferences.edit().putString(USER_PASSWORD, encryptedPW).commit();
		}

		/**
		 * Reopens this same object on another member's file instead of making a new one, so
		 * references already returned by getCurrentUserPreferences follow the switch.
		 */
		private void setUser(String userID) {
			initUserPreferences(userID);
		}

		private void setSessionIdentifier(String identifier) {
			String key = mCurrentUserPreferences.getString(USER_KEY, "");
			String encryptedIdentifier = AESEncryption.getInstance().encodeString(identifier, key);
			mCurrentUserPreferences.edit().putString(SESSION_IDENTIFIER, encryptedIdentifier).commit();
		}
	}
}
