/*
 * Base for request tasks that, once finished, run an optional callback and first swap the main
 * view for an error screen when the result's text carries the session-expired marker.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.fragments.ErrorFragment;

public abstract class RequestWithCallback<PARAMS, PROGRESS, RESULT> extends AsyncTask<PARAMS, PROGRESS, RESULT> {

    private Callback mCallback;
    protected Integer m401ErrorMessage = R.string.sessionExpired;

    @Override
    protected void onPostExecute(RESULT result) {
        if (mCallback != null) {

            // The marker is the decimal text of the string resource id, not the message itself.
            // With no callback set, neither step runs.
            if ( result != null && result.toString().contains(m401ErrorMessage.toString()) ) {
                Controller.getInstance().getCurrentActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.mainView, new ErrorFragment()).commit();
            }

            mCallback.callback();
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void callback();
    }
}
