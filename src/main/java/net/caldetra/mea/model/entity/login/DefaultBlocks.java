/*
 * Jackson-mapped record of one default schedule block as carried in a login profile's "blocks"
 * list. It holds the block id, room, start and end, day and event ids and event name as strings,
 * plus the list of groups. Each field's @JsonProperty uses the public key constants, so changing a
 * constant changes the JSON name that is read and written.
 */
package net.caldetra.mea.model.entity.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Keys in the input with no matching field are skipped instead of causing a parse failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DefaultBlocks implements Serializable {

	/**
	 * Changing this value makes instances stored earlier with Java serialization unreadable;
	 * serializing also needs the Group elements to be serializable.
	 */
	private static final long serialVersionUID = 3L;

	public static final String DAY_ID = "day_id";
	public static final String EVENT_ID = "event_id";
	public static final String EVENT_NAME = "event_name";
	public static final String BLOCK_ROOM = "block_room";
	public static final String BLOCK_START = "block_start";
	public static final String BLOCK_END = "block_end";
	public static final String BLOCK_ID = "block_id";
	/**
	 * This constant maps to "groups", not "block_groups", unlike the naming of the other block
	 * keys.
	 */
	public static final String BLOCK_GROUPS = "groups";

	/**
	 * Times, ids and room are kept as the raw strings received; nothing in this class parses or
	 * validates them.
	 */
	@JsonProperty(DefaultBlocks.BLOCK_ID)
	private String block_id;

	@JsonProperty(DefaultBlocks.BLOCK_GROUPS)
	private List<Group> block_groups;

	@JsonProperty(DefaultBlocks.BLOCK_ROOM)
	private String block_room;

	@JsonProperty(DefaultBlocks.BLOCK_START)
	private String block_start;

	@JsonProperty(DefaultBlocks.BLOCK_END)
	private String block_end;

	@JsonProperty(DefaultBlocks.DAY_ID)
	private String day_id;

	@JsonProperty(DefaultBlocks.EVENT_ID)
	private String event_id;

	@JsonProperty(DefaultBlocks.EVENT_NAME)
	private String event_name;

	public void setBlockId(String block_id) {
		this.block_id = block_id;
	}

	public String getBlockId() {
		return block_id;
	}

	public void setBlockGroups(List<Group> block_groups) {
		this.block_groups = block_groups;
	}

	public List<Group> getBlockGroups() {
		return block_groups;
	}

	public void setBlockRoom(String block_room) {
		this.block_room = block_room;
	}

	public String getBlockRoom() {
		return block_room;
	}

	public void setBlockStart(String block_start) {
		this.block_start = block_start;
	}

	public String getBlockStart() {
		return block_start;
	}

	public void setBlockEnd(String block_end) {
		this.block_end = block_end;
	}

	public String getBlockEnd() {
		return block_end;
	}

	public void setDayId(String day_id) {
		this.day_id = day_id;
	}

	public String getDayId() {
		return day_id;
	}

	public void setEventId(String event_id) {
		this.event_id = event_id;
	}

	public String getEventId() {
		return event_id;
	}

	public void setEventName(String event_name) {
		this.event_name = event_name;
	}

	public String getEventName() {
		return event_name;
	}
}
