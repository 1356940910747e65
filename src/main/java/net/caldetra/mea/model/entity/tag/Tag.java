package net.caldetra.mea.model.entity.tag;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One matchmaking tag from the tags endpoint, which answers with a JSON array of these.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag {

	public static final String TAG_ID = "tag_id";
	public static final String TAG_NAME = "tag_name";

	/**
	 * A primitive int, so a missing tag_id leaves 0.
	 */
	@JsonProperty(Tag.TAG_ID)
	private int id;

	@JsonProperty(Tag.TAG_NAME)
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
