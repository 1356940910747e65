/*
 * Jackson-mapped profile of a member: identity, contact and company details, primary group, status
 * flags, tag lists, password fields, photo links, groups, default blocks, score and rank. The
 * public constants hold the JSON keys that the field annotations use. LeadRequest reads
 * getPrimaryGroup through the session's login data. The getters for title, company and position
 * turn null into an empty string, and every other getter returns the stored value, null included.
 */
package net.caldetra.mea.model.entity.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Keys in the input with no matching field are ignored, so the server may send extra data without
 * breaking parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Profile implements Serializable {

	/**
	 * Changing this value makes instances stored earlier with Java serialization unreadable; the
	 * Group and DefaultBlocks elements must also be serializable.
	 */
	private static final long serialVersionUID = 1L;

	public static final String MEMBER_ID = "member_id";
	public static final String MEMBER_FIRSTNAME = "member_firstname";
	public static final String MEMBER_LASTNAME = "member_lastname";
	public static final String MEMBER_EMAIL = "member_email";
	public static final String MEMBER_TITLE = "member_title";
	public static final String MEMBER_COMPANY = "member_company";
	public static final String MEMBER_POSITION_COMPANY = "member_position";
	public static final String PRIMARY_GROUP = "primary_group";
	public static final String MEMBER_PHOTO = "member_photo";
	public static final String MEMBER_THUMBNAIL = "member_thumbnail";
	public static final String MEMBER_CHAT = "member_chat";
	/**
	 * The constant's name says points but its key is "member_score"; it fills the points field
	 * that getMemberPoints returns.
	 */
	public static final String MEMBER_POINTS = "member_score";
	public static final String MEMBER_RANK = "member_rank";
	public static final String MEMBER_EMAIL_FLAG = "member_email_flag";
	/**
	 * The setup, chat and email flags are kept as the strings received; nothing here turns them
	 * into booleans.
	 */
	public static final String MEMBER_SETUP_COMPLETE_FLAG = "member_setup_complete";
	public static final String SEARCH_TAGS = "search_tags";
	public static final String HAS_TAGS = "has_tags";
	public static final String PASSWORD = "password";
	public static final String PASSWORD_CONFIRM = "password_confirm";
	public static final String BLOCKS = "blocks";
	public static final String SUCCESS = "success";
	public static final String GROUPS = "groups";

	@JsonProperty(Profile.MEMBER_ID)
	private String memberId;

	@JsonProperty(Profile.MEMBER_TITLE)
	private String title;

	@JsonProperty(Profile.MEMBER_LASTNAME)
	private String lastName;

	@JsonProperty(Profile.MEMBER_FIRSTNAME)
	private String firstName;

	@JsonProperty(Profile.MEMBER_EMAIL)
	private String email;

	@JsonProperty(Profile.MEMBER_COMPANY)
	private String company;

	@JsonProperty(Profile.MEMBER_POSITION_COMPANY)
	private String positionCompany;

	/**
	 * Primitive field: if the key is missing, the value stays 0, which LeadRequest would then send
	 * as group_id.
	 */
	@JsonProperty(Profile.PRIMARY_GROUP)
	private long primaryGroup;

	@JsonProperty(Profile.MEMBER_SETUP_COMPLETE_FLAG)
	private String setupComplete;

	@JsonProperty(Profile.MEMBER_CHAT)
	private String chat;

	@JsonProperty(Profile.MEMBER_EMAIL_FLAG)
	private String emailFlag;
	
	@JsonProperty(Profile.SEARCH_TAGS)
	private List<String> searchTags;

	@JsonProperty(Profile.HAS_TAGS)
	private List<String> hasTags;
	
	/**
	 * Password and confirmation are plain fields with ordinary getters; only toString hides their
	 * values.
	 */
	@JsonProperty(Profile.PASSWORD)
	private String password;
	
	@JsonProperty(Profile.PASSWORD_CONFIRM)
	private String passwordConfirm;

	@JsonProperty(Profile.MEMBER_PHOTO)
	private String photo;

	@JsonProperty(Profile.MEMBER_THUMBNAIL)
	private String thumbnail;

	/**
	 * Group memberships and default blocks stay null when their keys are absent, so callers must
	 * check for null before iterating.
	 */
	@JsonProperty(Profile.GROUPS)
	private List<Group> groups;

	@JsonProperty(Profile.BLOCKS)
	private List<DefaultBlocks> blocks;

	/**
	 * Score and rank are primitives and read as 0 when the response leaves them out.
	 */
	@JsonProperty(Profile.MEMBER_POINTS)
	private int points;

	@JsonProperty(Profile.MEMBER_RANK)
	private int rank;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	/**
	 * Null becomes "" here, which lets callers concatenate or display the title without a null
	 * check.
	 */
	public String getTitle() {
		return (title != null) ? title : "";
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompany() {
		return (company != null) ? company : "";
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPositionCompany() {
		return (positionCompany != null) ? positionCompany : "";
	}

	public void setPositionCompany(String positionCompany) {
		this.positionCompany = positionCompany;
	}

	public String getSetupComplete() {
		return setupComplete;
	}

	public void setSetupComplete(String setupComplete) {
		this.setupComplete = setupComplete;
	}

	public String getChat() {
		return chat;
	}

	public void setChat(String chat) {
		this.chat = chat;
	}

	public String getEmailFlag() {
		return emailFlag;
	}

	public void setEmailFlag(String emailFlag) {
		this.emailFlag = emailFlag;
	}

	public List<String> getSearchTags() {
		return searchTags;
	}

	public void setSearchTags(List<String> searchTags) {
		this.searchTags = searchTags;
	}

	public List<String> getHasTags() {
		return hasTags;
	}

	public void setHasTags(List<String> hasTags) {
		this.hasTags = hasTags;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordConfirm() {
		return passwordConfirm;
	}

	public void setPasswordConfirm(String passwordConfirm) {
		this.passwordConfirm = passwordConfirm;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public List<DefaultBlocks> getBlocks() {
		return blocks;
	}

	public void setBlocks(List<DefaultBlocks> blocks) {
		this.blocks = blocks;
	}

    public long getPrimaryGroup() {
        return primaryGroup;
    }

    public void setPrimaryGroup(long primaryGroup) {
        this.primaryGroup = primaryGroup;
    }

	/**
	 * The accessor name differs from the field name "rank"; the JSON key stays "member_rank"
	 * because the field annotation sets it.
	 */
	public int getMemberRank() {
		return rank;
	}

	public void setMemberRank(int rank) {
		this.rank = rank;
	}

	public int getMemberPoints() {
		return points;
	}

	public void setMemberPoints(int points) {
		this.points = points;
	}

	@Override
	public String toString() {
		// Prints only part of the profile. It leaves out title, position, primary group,
		// thumbnail, groups, blocks, points and rank. Company is printed from the raw field, so it
		// can show "null" where getCompany would return "". Each password shows as "****" when set
		// and "null" when not, which reveals only whether it is present.
		return "Profile [memberId=" + memberId + ", lastName=" + lastName + ", firstName=" + firstName + ", email="
				+ email + ", company=" + company + ", setupComplete=" + setupComplete + ", photo=" + photo + ", chat="
				+ chat + ", emailFlag=" + emailFlag + ", searchTags=" + searchTags + ", hasTags=" + hasTags
				+ ", password=" + (password != null ? "****" : null) + ", passwordConfirm="
				+ (passwordConfirm != null ? "****" : null) + "]";
	}
}
