package net.caldetra.mea.view.activities;

import android.app.Activity;
import android.content.Intent;

/**
 *  Forwards the authority and path of a custom scheme URI to MainActivity.
 */
public class CustomSchemeHandler extends Activity {

    /**
     * Extra holding authority plus path, e.g. host "event" and path "/agenda" give "event/agenda".
     */
    public static final String EXTRA_PAGE_KEY = "net.caldetra.keyExtra";

    @Override
    protected void onStart() {
        super.onStart();
        Intent scheme = new Intent(this, MainActivity.class);
        // An intent without a data URI throws here.
        scheme.putExtra(EXTRA_PAGE_KEY, getIntent().getData().getAuthority() +  getIntent().getData().getPath());
        scheme.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This makes each request different
        scheme.setAction("action" + System.currentTimeMillis());
        finish();
        startActivity(scheme);
    }

}
