/*
 * Posts a lead's answers as JSON to the lead/create endpoint with the session identifier, keeping
 * the reply both as text and as a parsed Response. doInBackground returns the raw reply text
 * whatever the status. getResult exposes the parsed form once the task has run, or null if parsing
 * failed.
 */
package net.caldetra.mea.network.request;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.lead.LeadRequest;
import net.caldetra.mea.model.entity.register.Response;
import net.caldetra.mea.network.RequestHelper;

public class LeadQuestionsRequest extends
		RequestWithCallback<LeadRequest, Void, String> {

	private StringBuilder mResponse;
	private ObjectMapper mapper = new ObjectMapper();
	private Response mResult;

	@Override
	protected String doInBackground(LeadRequest... params) {
		send(params[0]);
		try {
			mResult = mapper.readValue(mResponse.toString(), Response.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mResponse.toString();
	}

	/**
	 * Serializes the LeadRequest with Jackson. Login data must exist, because the identifier is
	 * read from it without a check.
	 */
	private int send(LeadRequest questions) {
		int status = 0;
		mResponse = new StringBuilder();
		String requestJson = null;

		try {
			requestJson = mapper.writeValueAsString(questions);

		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		status = RequestHelper
				.makePostRequest(
						"https://events-backend.example/conference/api/lead/create/",
						mResponse, requestJson, SessionController.getInstance()
								.getLoginData().getIdentifier());

		return status;
	}

	public Response getResult() {
		return mResult;
	}

}
