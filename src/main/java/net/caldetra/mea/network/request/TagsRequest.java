/*
 * Fetches the tag list with a GET and parses the JSON array into Tag objects. Unlike the callback
 * requests, it reports only through its AsyncTask result.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.List;

import net.caldetra.mea.model.entity.tag.Tag;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

public class TagsRequest extends AsyncTask<Void, Void, List<Tag>> {
    private static final String TAG = "TagsRequest";
    private ObjectMapper mapper;
    private StringBuilder response;

    public TagsRequest() {
        mapper = new ObjectMapper();
    }

    @Override
    protected List<Tag> doInBackground(Void... params) {
        List<Tag> ret = null;

        // request returns 0 for HTTP 200 and -1 for any other status, not the status itself, so
        // only 200 bodies are parsed.
        if (request() > -1) {
            Tag[] arr = null;
            try {
                arr = mapper.readValue(response.toString(), Tag[].class);
            } catch (Exception e) {
                Log.e(TAG, "Error during user tags request.");
                e.printStackTrace();
            }
            // Null means either a non-200 reply or an unparsable body. Arrays.asList gives a
            // fixed-size list backed by the array.
            ret = arr != null ? Arrays.asList(arr) : null;
        }
        return ret;
    }

    private int request() {
        int postStatus = 0;
        String uri = "https://cms.example/conference/api/tags";
        response = new StringBuilder();
        int result = RequestHelper.makeGetRequest(uri, response, null);

        if (result == 200) {
            Log.d(TAG, response.toString());
        } else {
            postStatus = -1;
        }
        return postStatus;
    }


}
