package net.caldetra.mea.model.entity.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Answer of the login and profile endpoints: status, an optional error, the session identifier
 * and the member's profile. It is stored serialized as the login data, so it stays Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileResponse implements Serializable {

	/**
	 * Saved login data is read back with this id. Changing the fields incompatibly without
	 * changing the id breaks that read.
	 */
	private static final long serialVersionUID = 1L;

	public static final String STATUS = "status";
	public static final String ERROR = "error";
	public static final String IDENTIFIER = "identifier";
	public static final String PROFILE = "profile";

	/**
	 * "success" when the request worked.
	 */
	@JsonProperty(ProfileResponse.STATUS)
	private String status;

	/**
	 * Null when there is no error. Requests also put the session-expired marker here, which
	 * toString carries to RequestWithCallback.
	 */
	@JsonProperty(ProfileResponse.ERROR)
	private String error;

	/**
	 * The session id. Profile updates may come without one; the session keeps the old one then.
	 */
	@JsonProperty(ProfileResponse.IDENTIFIER)
	private String identifier;

	/**
	 * Profile must be Serializable as well, or storing this response fails.
	 */
	@JsonProperty(ProfileResponse.PROFILE)
	private Profile profile;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	@Override
	public String toString() {
		// Only status and error: RequestWithCallback looks for the session-expired marker in this
		// text, and profile values must not be mistaken for it.
		return "ProfileResponse [status=" + status + ", error=" + error + "]";
	}
}
