package net.caldetra.mea.model.entity.register;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Plain answer of the register, activate (forgot password) and lead endpoints: a status, and an
 * error or message when the request did not work.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response {

	public static final String STATUS = "status";
	public static final String ERROR = "error";
	public static final String MESSAGE = "message";
	/**
	 * SUCCESS is the expected status value, not a JSON key like the three above.
	 */
	public static final String SUCCESS = "success";

	@JsonProperty(Response.STATUS)
	private String status;

	@JsonProperty(Response.ERROR)
	private String error;

	/**
	 * Server text, e.g. "lead already exists" for a lead that was sent before.
	 */
	@JsonProperty(Response.MESSAGE)
	private String message;

	/**
	 * True only for the status "success".
	 */
	public boolean success() {
		// The constant comes first, so a missing status gives false instead of throwing.
		return SUCCESS.equals(status);
	}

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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Used for logging. Any field that is missing prints as "null".
		return "Response [status=" + status + ", error=" + error + ", message=" + message + "]";
	}
}
