/*
 * Shows a password-reset screen where the user types an email address and sends it. onStart styles
 * the views and wires three triggers to handleInput: the keyboard Done action, focus reaching the
 * inner layout, and the send button. handleInput validates the address and switches the field
 * border and the button opacity to match. send runs handleInput again and starts a
 * ForgotPasswordRequest with the typed text only when it passes. The result either shows a
 * confirmation and pops the back stack, or marks the field red and shows the not-found dialog.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.model.entity.register.Response;
import net.caldetra.mea.network.request.ForgotPasswordRequest;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaCondensedLightEditText;
import net.caldetra.mea.view.customViews.MeaRegularTextView;

/**
 * This class represents the fragment for the forgot password view
 *
 */
public class ForgotPasswordFragment extends MeaFragment {

    private final static String TAG = "ForgotPasswordFragment";

    /**
     * Static, so every instance of this fragment shares the last name passed to setName.
     */
    private static String mName;

    private MeaCondensedLightEditText mEmailEditText;
    private MeaRegularTextView mSendButton;

    /**
     * Root view inflated in onCreateView; onStart and configureForgotPasswordLayout look up every
     * child view through it, so they rely on onCreateView having run first.
     */
    private View mForgotPasswordLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mForgotPasswordLayout = inflater.inflate(R.layout.forgot_password,
                container, false);
        return mForgotPasswordLayout;
    }

    @Override
    public void onStart() {

        mGoogleAnalytics.trackScreen("Forgot Password", mActivity.getApplicationContext());

        configureForgotPasswordLayout();
        setTitle(L.get("features//forgotpassword//navigation//nav_item_title"));
        enableBackButton();
        disableMenuButton();


        MeaRegularTextView headerText = (MeaRegularTextView) mForgotPasswordLayout.findViewById(R.id.headerText);
        headerText.setText(L.get("features//forgotpassword//label//lbl_forgotpassword"));
        headerText.setTextColor(mGlobalPreferences.getContentTextColor());

        mEmailEditText = (MeaCondensedLightEditText) mForgotPasswordLayout
                .findViewById(R.id.emailAddress);
        mEmailEditText.setHint(L.get("features//forgotpassword//label//lbl_placeholder_mail"));
        // The Done action is what onEditorAction below checks for, so the address is validated
        // when the user finishes typing.
        mEmailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus only restores the normal background and does not validate, so
                    // a red border from a failed check is cleared as soon as the user returns to
                    // the field.
                    mEmailEditText.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
                }
            }
        });
        mEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handleInput();
                }
                // Returning false leaves the action unconsumed, so the system still carries out
                // its default Done handling after validation.
                return false;
            }
        });
        LinearLayout focusableLayout = (LinearLayout) mForgotPasswordLayout.findViewById(R.id.innerForgotPasswordLayout);
        // Validates whenever the inner layout itself gains focus, a second trigger besides the
        // Done key.
        focusableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    handleInput();
                }
            }
        });

        mSendButton = (MeaRegularTextView) mForgotPasswordLayout
                .findViewById(R.id.sendButton);
        mSendButton.setBackgroundColor(mGlobalPreferences.getCorporateColor());
        // Alpha 125 of 255 draws the button about half transparent while the address is not yet
        // valid; handleInput raises it to 255 once the address passes. The click listener stays
        // active either way, which is why send validates again.
        mSendButton.getBackground().setAlpha(125);
        mSendButton.setText(L.get("features//forgotpassword//button//btn_send"));
        mSendButton.setTextColor(mGlobalPreferences.getCorporateContrastColor());
        mSendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                send();
            }
        });

        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard tied to the email field before its view is torn down.
        Utils.hideKeyboard(mEmailEditText, mActivity);
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        ForgotPasswordFragment.mName = name;
    }

    private void send() {
        // The request starts only when validation passes; otherwise handleInput has already marked
        // the field red and nothing is sent.
        if (handleInput()) {
            // The answer is handled when the request has finished, on the UI thread, so the screen
            // isn't blocked while it runs.
            new ForgotPasswordRequest() {
                @Override
                protected void onPostExecute(Response passwordSendResponse) {
                    try {
                        // A null response is handled the same way as a server error: red border,
                        // cleared focus and the not-found dialog.
                        if (passwordSendResponse == null) {
                            mEmailEditText.setBackgroundResource(R.drawable.edittext_red_border);
                            mEmailEditText.clearFocus();
                            notRegisteredDialog();
                        } else if (passwordSendResponse.success()) {
                            Utils.alert(L.get("features//forgotpassword//alert//alertmessage//alert_msg_password_resetted"), L.get("generalui//button//btn_ok"), null, mActivity);
                            backToStartPage();
                        } else if (passwordSendResponse.getError() != null && !passwordSendResponse.getError().equals("")) {
                            mEmailEditText.setBackgroundResource(R.drawable.edittext_red_border);
                            mEmailEditText.clearFocus();
                            notRegisteredDialog();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error during user registration.");
                        mEmailEditText.setBackgroundResource(R.drawable.edittext_red_border);
                        mEmailEditText.clearFocus();
                        notRegisteredDialog();
                        e.printStackTrace();
                    }
                }
            }.execute(mEmailEditText.getText().toString());
        }
    }

    /**
     * Returns true only for text that is non-empty after trimming and that Utils.validateEmail
     * accepts. For example, three spaces trim to an empty string, so the field gets the red
     * border, the button drops to alpha 125 and false is returned. The keyboard is hidden and
     * focus cleared on every call, valid or not.
     */
    private boolean handleInput() {
        boolean validData;
        Utils.hideKeyboard(mEmailEditText, mActivity);
        mEmailEditText.clearFocus();


        if (mEmailEditText.getText() != null
                && !mEmailEditText.getText().toString().trim().equals("")
                && Utils.validateEmail(mEmailEditText.getText().toString())) {
            mEmailEditText.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
            mSendButton.getBackground().setAlpha(255);
            validData = true;
        } else {
            mEmailEditText.setBackgroundResource(R.drawable.edittext_red_border);
            mSendButton.getBackground().setAlpha(125);
            validData = false;
        }

        return validData;
    }

    /**
     * Shows an alert dialog as a hint for the user that there is no account for
     * the email address
     */
    private void notRegisteredDialog() {
        // The positive button has no listener, so tapping OK only dismisses the dialog.
        AlertDialog.Builder notRegisteredAlertDialog = new AlertDialog.Builder(mActivity);
        notRegisteredAlertDialog.setMessage(L.get("features//forgotpassword//alert//alertmessage//alert_msg_email_not_found"))
                .setPositiveButton(L.get("generalui//button//btn_ok"), null);
        notRegisteredAlertDialog.create().show();
    }

    /**
     * Returns to the previous screen on the back stack
     */
    private void backToStartPage() {
        getFragmentManager().popBackStack();
    }

    /**
     * Sets the background color of the main layout
     */
    private void configureForgotPasswordLayout() {
        mForgotPasswordLayout.findViewById(R.id.forgotPasswortLayout).setBackgroundColor(mGlobalPreferences.getBackgroundColor());
    }
}
