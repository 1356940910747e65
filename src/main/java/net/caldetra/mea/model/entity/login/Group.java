package net.caldetra.mea.model.entity.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A group the member or a default block belongs to, mapped from JSON. Only the id is kept; other
 * keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Group implements Serializable {

	/**
	 * Stored login data holds groups. Keep this id while the fields stay compatible, or the saved
	 * data no longer deserializes.
	 */
	private static final long serialVersionUID = 1L;

	public static final String GROUP_ID = "group_id";

	/**
	 * Kept as the server's string; callers parse it to a long.
	 */
	@JsonProperty(Group.GROUP_ID)
	private String id;

	/**
	 * The server's text as is; parsing it to a long throws if it is not a number.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
