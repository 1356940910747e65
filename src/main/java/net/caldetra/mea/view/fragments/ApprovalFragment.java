/*
 * Shows the approval text from global preferences with an accept button. Tapping accept records
 * that the approval was displayed and replaces the main view with the login screen. Views are
 * styled and wired in onStart, after onCreateView has built the layout.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaRegularTextView;

public class ApprovalFragment extends MeaFragment {
    /**
     * Static, so every instance of this fragment shares one name.
     */
    private static String mName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View approvalFragmentView = inflater.inflate(R.layout.approval_fragment, container, false);
        approvalFragmentView.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        return approvalFragmentView;
    }

    @Override
    public void onStart() {
        mGoogleAnalytics.trackScreen("Privacy", mActivity.getApplicationContext());
        setTitle(R.string.app_name);
        disableMenuButton();

        MeaLightTextView approvalText = (MeaLightTextView) getView().findViewById(R.id.approvalText);
        approvalText.setTextColor(mGlobalPreferences.getContentTextColor());
        approvalText.setText(Utils.prepareContent(mGlobalPreferences.getApproval()));

        MeaRegularTextView approvalButton = (MeaRegularTextView) getView().findViewById(R.id.approvalButton);
        approvalButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
        approvalButton.setTextColor(mGlobalPreferences.getBackgroundColor());
        approvalButton.setText(L.get("generalui//button//btn_accept"));

        approvalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is recorded before the login fragment replaces this one.
                mGlobalPreferences.setApprovalDisplayed(true);
                goToLoginPage();
            }
        });

        super.onStart();
    }

    @Override
    public String getName() {
        return mName;
    }
    @Override
    public void setName(String name) {
        mName = name;
    }

    private void goToLoginPage() {
        // No back-stack entry is added, so pressing back does not return to the approval screen.
        getFragmentManager().beginTransaction().replace(R.id.mainView, new LoginFragment()).commit();
    }
}
