/*
 * Jackson reads the twitter endpoint's answer into this class. Only the hashtag and messages keys
 * are read, and any other key is skipped.
 */
package net.caldetra.mea.model.entity.twitter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the twitter endpoint: the event's hashtag and the latest tweets for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwitterResponse {

	public static final String HASHTAG = "hashtag";
	public static final String MESSAGES = "messages";

	@JsonProperty(TwitterResponse.HASHTAG)
	private String hashtag;

	/**
	 * Starts as an empty list, so an answer without a messages key still gives a list rather than
	 * null.
	 */
	@JsonProperty(TwitterResponse.MESSAGES)
	private List<TwitterMessage> messages = new ArrayList<TwitterMessage>();

	public String getHashtag() {
		return hashtag;
	}

	public List<TwitterMessage> getMessages() {
		return messages;
	}
}
