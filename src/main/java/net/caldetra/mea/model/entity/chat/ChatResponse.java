package net.caldetra.mea.model.entity.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.caldetra.mea.model.greenDao.ChatDetail;
import net.caldetra.mea.model.greenDao.ChatOverview;

/**
 * One chat message from the messages endpoints. The thread endpoint lists the messages between
 * two members; the overview endpoint lists the latest message per chat partner, with the
 * partner's name. Each is turned into the matching table row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatResponse {

	/**
	 * JSON keys of both endpoints. Any other key is skipped because of ignoreUnknown.
	 */
	public static final String MESSAGE_ID = "message_id";
	public static final String MESSAGE_FROM = "message_from";
	public static final String MESSAGE_TO = "message_to";
	public static final String MESSAGE_TEXT = "message_text";
	public static final String MESSAGE_TIMESTAMP = "message_timestamp";
	public static final String PARTNER_ID = "partner_id";
	public static final String PARTNER_FIRSTNAME = "partner_firstname";
	public static final String PARTNER_LASTNAME = "partner_lastname";

	/**
	 * Boxed, so a missing id stays null instead of becoming 0.
	 */
	@JsonProperty(ChatResponse.MESSAGE_ID)
	private Long messageID;

	/**
	 * Member ids of sender and receiver.
	 */
	@JsonProperty(ChatResponse.MESSAGE_FROM)
	private String fromID;

	@JsonProperty(ChatResponse.MESSAGE_TO)
	private String toID;

	@JsonProperty(ChatResponse.MESSAGE_TEXT)
	private String text;

	/**
	 * "yyyy-MM-dd HH:mm:ss", as the chat lists parse it.
	 */
	@JsonProperty(ChatResponse.MESSAGE_TIMESTAMP)
	private String timestamp;

	/**
	 * The other member of the chat; sent in the overview only.
	 */
	@JsonProperty(ChatResponse.PARTNER_ID)
	private String partnerID;

	@JsonProperty(ChatResponse.PARTNER_FIRSTNAME)
	private String partnerFirstname;

	@JsonProperty(ChatResponse.PARTNER_LASTNAME)
	private String partnerLastname;

	/**
	 * For the thread list. The partner fields are left out, because the thread endpoint does not
	 * send them.
	 */
	public ChatDetail getDetailEntity() {
		ChatDetail detail = new ChatDetail();
		detail.setMessageID(messageID);
		detail.setFromID(fromID);
		detail.setToID(toID);
		detail.setText(text);
		detail.setTimestamp(timestamp);
		return detail;
	}

	/**
	 * For the overview. The sender and receiver ids are dropped; the partner id identifies the
	 * chat.
	 */
	public ChatOverview getOverviewEntity() {
		ChatOverview overview = new ChatOverview();
		overview.setMessageID(messageID);
		overview.setPartner(partnerID);
		overview.setFirstname(partnerFirstname);
		overview.setLastname(partnerLastname);
		overview.setText(text);
		overview.setTimestamp(timestamp);
		return overview;
	}
}
