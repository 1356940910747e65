/*
 * Builds the imprint screen: three scrollable panels (imprint, privacy policy and a
 * contact/realization text with the app version) switched by a three-button segmented control.
 * Panel text and colors come from mGlobalPreferences, and labels come from L. The shared index
 * mCurrentSelection drives both the button styling in radioButtonPress and the visible panel in
 * updateView. A deep link can preset that index before the screen is drawn. Two buttons replace
 * the main view with a WebViewFragment that is pushed on the back stack.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.LinkMovementToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaRegularTextView;

public class ImprintFragment extends MeaFragment {
private static final String TAG = "ImprintFragment";
/**
 * Static, so one title is shared by every instance of this fragment; setName writes it, and
 * onStart and getName read it.
 */
private static String mName;
private ScrollView mImprintScrollView;
private ScrollView mPolicyScrollView;
private ScrollView mRealizationScrollView;

private MeaLightTextView mRadioButtonImprint;
private MeaLightTextView mRadioButtonPolicy;
private MeaLightTextView mRadioButtonRealization;

private View mImprintLayout;

/**
 * Panel index: 0 is imprint, 1 is policy and 2 is realization. The click listeners and
 * initDeepLinkParams write it, and radioButtonPress and updateView read it.
 */
private int mCurrentSelection = 0;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    Log.d(TAG, "onCreateView");
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    mImprintLayout = inflater.inflate(R.layout.imprint, container, false);
    mImprintLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
    return mImprintLayout;
}

@Override
public void onStart() {
    Log.d(TAG, "onStart");
    enableMenuButton();
    mGoogleAnalytics.trackScreen("Imprint", mActivity.getApplicationContext());
    setTitle(mName);

    // These lookups go through mImprintLayout, so onCreateView must have run before onStart.
    mImprintScrollView = (ScrollView) mImprintLayout.findViewById(R.id.imprint_sv);
    mPolicyScrollView = (ScrollView) mImprintLayout.findViewById(R.id.policy_sv);
    mRealizationScrollView = (ScrollView) mImprintLayout.findViewById(R.id.realization_sv);

    // Imprint Text
    TextView imprintText = (TextView) mImprintLayout.findViewById(R.id.imprintText);
    imprintText.setLinkTextColor(mGlobalPreferences.getCorporateColor());
    imprintText.setText(Utils.prepareContent(mGlobalPreferences.getImprint()));
    imprintText.setTextColor(mGlobalPreferences.getContentTextColor());
    // Each text view gets its own LinkMovementToWebView built with the fragment manager, so taps
    // on links in the text go to that class instead of being ignored.
    imprintText.setMovementMethod(new LinkMovementToWebView(getFragmentManager()));

    /// Policy Text
    TextView policyText = (TextView) mImprintLayout.findViewById(R.id.policyText);
    policyText.setLinkTextColor(mGlobalPreferences.getCorporateColor());
    policyText.setText(Utils.prepareContent(mGlobalPreferences.getPolicy()));
    policyText.setTextColor(mGlobalPreferences.getContentTextColor());
    policyText.setMovementMethod(new LinkMovementToWebView(getFragmentManager()));

    /// Realization Text
    String realizationContent = L.get("features//imprint//realization//label//lbl_contact_text") + "<br><br>" + mController.getAppVersion();
    TextView realizationText = (TextView) mImprintLayout.findViewById(R.id.contactTextView);
    realizationText.setLinkTextColor(mGlobalPreferences.getCorporateColor());
    realizationText.setText(Html.fromHtml(realizationContent));
    realizationText.setTextColor(mGlobalPreferences.getContentTextColor());
    realizationText.setMovementMethod(new LinkMovementToWebView(getFragmentManager()));

    final MeaRegularTextView caldetraButton = (MeaRegularTextView) mImprintLayout.findViewById(R.id.caldetraButton);
    // SRC_ATOP paints the corporate color only over the drawable's opaque pixels, so the button
    // keeps its shape but takes the brand color.
    caldetraButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
    caldetraButton.setTextColor(mGlobalPreferences.getCorporateContrastColor());
    caldetraButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The web view replaces the main view and goes on the back stack under "WEB_VIEW", so
            // Back returns to this screen.
            WebViewFragment webViewFragment = new WebViewFragment("http://www.vendor.example", true);
            getFragmentManager().beginTransaction()
                    .replace(R.id.mainView, webViewFragment)
                    .addToBackStack("WEB_VIEW")
                    .commit();
        }
    });

    final MeaRegularTextView meaButton = (MeaRegularTextView) mImprintLayout.findViewById(R.id.meaButton);
    meaButton.setTextColor(mGlobalPreferences.getCorporateContrastColor());
    meaButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
    meaButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebViewFragment webViewFragment = new WebViewFragment("http://product.example", true);
            getFragmentManager().beginTransaction()
                    .replace(R.id.mainView, webViewFragment)
                    .addToBackStack("WEB_VIEW")
                    .commit();
        }
    });

    LinearLayout selectionRadioGroup = (LinearLayout) mImprintLayout.findViewById(R.id.imprintRadioGroup);
    selectionRadioGroup.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);

    mRadioButtonImprint = (MeaLightTextView) mImprintLayout.findViewById(R.id.radioImprint);
    mRadioButtonImprint.setText(L.get("features//imprint//button//btn_segmented_control_imprint"));
    // Single line with an end ellipsis keeps long translated labels from wrapping and changing the
    // control's height.
    mRadioButtonImprint.setEllipsize(TextUtils.TruncateAt.END);
    mRadioButtonImprint.setSingleLine(true);

    mRadioButtonPolicy = (MeaLightTextView) mImprintLayout.findViewById(R.id.radioPolicy);
    mRadioButtonPolicy.setText(L.get("features//imprint//button//btn_segmented_control_policy"));
    mRadioButtonPolicy.setEllipsize(TextUtils.TruncateAt.END);
    mRadioButtonPolicy.setSingleLine(true);

    mRadioButtonRealization = (MeaLightTextView) mImprintLayout.findViewById(R.id.radioRealization);
    mRadioButtonRealization.setText(L.get("features//imprint//button//btn_segmented_control_realization"));
    mRadioButtonRealization.setEllipsize(TextUtils.TruncateAt.END);
    mRadioButtonRealization.setSingleLine(true);

    mRadioButtonImprint.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Both calls are needed: radioButtonPress only restyles the buttons and updateView
            // only switches the panels.
            mCurrentSelection = 0;
            radioButtonPress();
            updateView();
        }
    });

    mRadioButtonPolicy.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            mCurrentSelection = 1;
            radioButtonPress();
            updateView();
        }
    });

    mRadioButtonRealization.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            mCurrentSelection = 2;
            radioButtonPress();
            updateView();
        }
    });

    // Draws the first state from whatever mCurrentSelection already holds. That is 0 by default,
    // or the value set by initDeepLinkParams.
    radioButtonPress();
    updateView();

    super.onStart();
}

@Override
public boolean initDeepLinkParams(String deepLink) {
    // Example: "imprint/policy" splits into ["imprint", "policy"], so parts[1] selects 1. A link
    // with no "/" leaves the current selection unchanged.
    String[] parts = deepLink.split("/");
    if (parts.length > 1) {
        switch (parts[1]) {
            case "policy":
                mCurrentSelection = 1;
                break;
            case "realization":
                mCurrentSelection = 2;
                break;
            default:
                mCurrentSelection = 0;
        }
    }
    // Returns true even for an unknown segment; the default case has already fallen back to the
    // imprint panel.
    return true;
}

@Override
public String getName() {
    return mName;
}

@Override
public void setName(String name) {
    mName = name;
}

/**
 * Hides all three panels first, so exactly one is visible for 0 to 2. Any other value leaves all
 * three hidden.
 */
private void updateView() {
    Log.d(TAG, "updateView");

    mImprintScrollView.setVisibility(View.GONE);
    mPolicyScrollView.setVisibility(View.GONE);
    mRealizationScrollView.setVisibility(View.GONE);

    if (mCurrentSelection == 0) {
        mImprintScrollView.setVisibility(View.VISIBLE);
    }
    else if (mCurrentSelection == 1) {
        mPolicyScrollView.setVisibility(View.VISIBLE);
    }
    else if (mCurrentSelection == 2) {
        mRealizationScrollView.setVisibility(View.VISIBLE);
    }
}


/**
 * The selected segment gets contrast-colored text on a corporate-tinted "checked" drawable. The
 * other segments get corporate text on the background color. A value outside 0 to 2 changes
 * nothing.
 */
private void radioButtonPress() {
    if (mCurrentSelection == 0) {
        mRadioButtonImprint.setTextColor(mGlobalPreferences.getCorporateContrastColor());
        mRadioButtonImprint.setBackgroundResource(R.drawable.radio_button_round_edges_left_checked);
        mRadioButtonImprint.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);

        mRadioButtonPolicy.setTextColor(mGlobalPreferences.getCorporateColor());
        // The middle segment uses a flat background color instead of a drawable, because it has no
        // rounded edges to draw.
        mRadioButtonPolicy.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        mRadioButtonRealization.setTextColor(mGlobalPreferences.getCorporateColor());
        mRadioButtonRealization.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
        mRadioButtonRealization.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
    }
    else if (mCurrentSelection == 1) {
        mRadioButtonImprint.setTextColor(mGlobalPreferences.getCorporateColor());
        mRadioButtonImprint.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
        mRadioButtonImprint.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        mRadioButtonPolicy.setTextColor(mGlobalPreferences.getCorporateContrastColor());
        mRadioButtonPolicy.setBackgroundColor(mGlobalPreferences.getCorporateColor());

        mRadioButtonRealization.setTextColor(mGlobalPreferences.getCorporateColor());
        mRadioButtonRealization.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
        mRadioButtonRealization.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
    }

    else if (mCurrentSelection == 2) {
        mRadioButtonImprint.setTextColor(mGlobalPreferences.getCorporateColor());
        mRadioButtonImprint.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
        mRadioButtonImprint.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        mRadioButtonPolicy.setTextColor(mGlobalPreferences.getCorporateColor());
        mRadioButtonPolicy.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        mRadioButtonRealization.setTextColor(mGlobalPreferences.getCorporateContrastColor());
        mRadioButtonRealization.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
        mRadioButtonRealization.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
    }
}

}
