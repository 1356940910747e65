/*
 * Runs the registration screen. The layout is inflated in onCreateView, and onStart binds the
 * fields, sets their localized hints and wires focus, keyboard and send handlers. Sending first
 * checks first name, last name and email with checkInput. It then builds a User from all six
 * fields and sends it with an asynchronous RegistrationRequest, whose result opens a success,
 * duplicate-entry or failure dialog. Confirming the success dialog pops the back stack. The field
 * members are only assigned in onStart, so checkInput and every listener depend on onStart having
 * run.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import net.caldetra.mea.model.entity.register.Response;
import net.caldetra.mea.model.entity.register.User;
import net.caldetra.mea.network.request.RegistrationRequest;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaCondensedLightEditText;
import net.caldetra.mea.view.customViews.MeaRegularTextView;

public class RegistrationFragment extends MeaFragment {
	private static final String TAG = "RegistrationFragment";

	/**
	 * Static, so one name is shared by every instance of this fragment and outlives any single
	 * instance.
	 */
	private static String mName;

    // EditText fields for User Info
    private MeaCondensedLightEditText mTitleEditText;
    private MeaCondensedLightEditText mLastNameEditText;
    private MeaCondensedLightEditText mFirstNameEditText;
    private MeaCondensedLightEditText mEmailEditText;
    private MeaCondensedLightEditText mCompanyEditText;
    private MeaCondensedLightEditText mCompanyPositionEditText;

    // Click listener for successful alert dialog box
    private DialogInterface.OnClickListener mRegistrationSuccessListener;

	/**
	 * Inflates without attaching, passing the container only for layout parameters. Fields are not
	 * bound here; onStart does that once the view exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
		return view;
	}

	/**
	 * Runs each time the fragment becomes visible, so hints, colors and listeners are set up again
	 * on every start. super.onStart is called only after all the wiring is done.
	 */
	@Override
	public void onStart() {
		Log.d(TAG,"onStart");

		mGoogleAnalytics.trackScreen("Registration",mActivity.getApplicationContext());

		setTitle(L.get("features//register//navigation//nav_item_title"));
		enableBackButton();
		disableMenuButton();

        // Returns the view inflated in onCreateView, so it is available by this point in the
        // lifecycle.
        View mRegistrationView = getView();

        // Info label
        MeaRegularTextView label = (MeaRegularTextView) mRegistrationView.findViewById(R.id.headerText);
        label.setText(L.get("features//register//label//lbl_info"));
        label.setTextColor(mGlobalPreferences.getContentTextColor());

        // Optional
        mTitleEditText = (MeaCondensedLightEditText) mRegistrationView.findViewById(R.id.titlePerson);
        mTitleEditText.setHint(L.get("features//register//label//lbl_title"));
        mTitleEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Mandatory
        mLastNameEditText = (MeaCondensedLightEditText) mRegistrationView.findViewById(R.id.lastname);
        mLastNameEditText.setHint(L.get("features//register//label//lbl_lastname"));
        mLastNameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Gaining focus restores the normal input color, which clears the red border checkInput
        // set after a failed validation. Losing focus changes nothing.
        mLastNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange (View v,boolean hasFocus){
                if (hasFocus) {
                    mLastNameEditText.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
                }
            }
        });

        // Mandatory
        mFirstNameEditText = (MeaCondensedLightEditText) mRegistrationView.findViewById(R.id.firstname);
        mFirstNameEditText.setHint(L.get("features//register//label//lbl_firstname"));
        mFirstNameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mFirstNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange (View v,boolean hasFocus){
                if (hasFocus) {
                    mFirstNameEditText.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
                }
            }
        });

        // Mandatory
        mEmailEditText = (MeaCondensedLightEditText) mRegistrationView.findViewById(R.id.emailAddress);
        mEmailEditText.setHint(L.get("features//register//label//lbl_email"));
        mEmailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange (View v,boolean hasFocus){
                if (hasFocus) {
                    mEmailEditText.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
                }
            }
        });
        // Done on the email field only validates, marking fields and showing the alert when
        // something is wrong; it does not send. Returning false lets the default handling of the
        // action continue. setNextFocus never targets email as the current field, so this listener
        // is not replaced.
        mEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkInput();
                }
                return false;
            }
        });

        // Optional
        mCompanyEditText = (MeaCondensedLightEditText) mRegistrationView.findViewById(R.id.company);
        mCompanyEditText.setHint(L.get("features//register//label//lbl_company"));
        mCompanyEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Optional
        mCompanyPositionEditText = (MeaCondensedLightEditText) mRegistrationView.findViewById(R.id.companyPosition);
        mCompanyPositionEditText.setHint(L.get("features//register//label//lbl_position"));
        mCompanyPositionEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Alert dialog box for successful registration
        mRegistrationSuccessListener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
              backToStartPage();
            }
        };

        MeaRegularTextView sendButton = (MeaRegularTextView) mRegistrationView.findViewById(R.id.sendButton);
        sendButton.setBackgroundColor(mGlobalPreferences.getCorporateColor());
        sendButton.setText(L.get("features//register//button//btn_send"));
        sendButton.setTextColor(mGlobalPreferences.getCorporateContrastColor());
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure checkInput has already marked the bad fields and shown its own alert,
                // so nothing more is needed here.
                if (checkInput()) {
                    // Argument order is title, last name, first name, company, position, email.
                    // Optional fields go as empty strings when left blank, and the company fields
                    // are read even when hidden.
                    User user = new User(
                            mTitleEditText.getText().toString(),
                            mLastNameEditText.getText().toString(),
                            mFirstNameEditText.getText().toString(),
                            mCompanyEditText.getText().toString(),
                            mCompanyPositionEditText.getText().toString(),
                            mEmailEditText.getText().toString()
                    );
                    // The answer is handled when the request has finished, on the UI thread, so
                    // the screen isn't blocked while it runs.
                    new RegistrationRequest() {
                        @Override
                        protected void onPostExecute(Response response) {
                            try {
                                // Any exception from the result lands in the catch below and shows
                                // the failure alert. A null response counts too, since success()
                                // would throw.
                                if (response.success()) {
                                    // Successful registration, alert
                                    alertDialog("",
                                            L.get("features//register//alert//alertmessage//alert_msg_registered_successfully"),
                                            L.get("generalui//button//btn_ok"),
                                            mRegistrationSuccessListener);
                                }
                                else if (!(response.getError() == null) && !response.getError().equals("")) {
                                    // Alert for duplicate database entry
                                    mEmailEditText.setBackgroundResource(R.drawable.edittext_red_border);
                                    alertDialog(L.get("generalui//alert//alerttitle//alert_title_error"),
                                            L.get("features//register//alert//alertmessage//alert_msg_data_already_exists"),
                                            L.get("generalui//button//btn_ok"),
                                            null);
                                }
                                // Runs after either branch, but is skipped when an exception was
                                // thrown above.
                                Log.d(TAG, "Registration response: " + response);
                            } catch (Exception e) {
                                // Alert for failed registration
                                alertDialog(L.get("generalui//alert//alerttitle//alert_title_error"),
                                        L.get("features//register//alert//alertmessage//alert_msg_registration_failed"),
                                        L.get("generalui//button//btn_ok"),
                                        null);
                                e.printStackTrace();
                            }
                        }
                    }.execute(user);
                }
            }
        });

        // Enter moves focus in the order title, first name, last name, company, position, email. A
        // view holds one editor action listener, so the last call for a field wins.
        setNextFocus(mTitleEditText, mFirstNameEditText);
        setNextFocus(mFirstNameEditText, mLastNameEditText);
        setNextFocus(mLastNameEditText, mCompanyEditText);
        setNextFocus(mCompanyEditText, mCompanyPositionEditText);
        setNextFocus(mCompanyPositionEditText, mEmailEditText);

        // Must come after the chain above: when company fields are disabled it replaces the last
        // name's listener so Enter jumps straight to email.
        configureRegistrationLayout();

		super.onStart();
	}

    /**
     * Hides the soft keyboard while the email field's window is still attached, before the views
     * are torn down.
     */
    @Override
    public void onDestroyView() {
        Utils.hideKeyboard(mEmailEditText, mActivity);
        super.onDestroyView();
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
     * Every check runs without stopping early, so all invalid fields get a red border in one pass
     * and valid ones are reset to the normal color. For example, a first name of "  " trims to ""
     * and is marked, a filled last name is reset, and one alert is shown before false is returned.
     */
    private boolean checkInput() {
        Utils.hideKeyboard(mEmailEditText, mActivity);
        mTitleEditText.clearFocus();
        mLastNameEditText.clearFocus();
        mCompanyEditText.clearFocus();
        mCompanyPositionEditText.clearFocus();
        mEmailEditText.clearFocus();
        boolean returnValue = true;
        if(mFirstNameEditText.getText().toString().trim().equals("")) {
            mFirstNameEditText.setBackgroundResource(R.drawable.edittext_red_border);
            returnValue = false;
        } else {
            mFirstNameEditText.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
        }
        if(mLastNameEditText.getText().toString().trim().equals("")) {
            mLastNameEditText.setBackgroundResource(R.drawable.edittext_red_border);
            returnValue =  false;
        } else {
            mLastNameEditText.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
        }
        // Unlike the names, the email text is passed without trimming.
        if (!Utils.validateEmail(mEmailEditText.getText().toString())) {
            mEmailEditText.setBackgroundResource(R.drawable.edittext_red_border);
            returnValue =  false;
        } else {
            mEmailEditText.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
        }
        if (!returnValue) {
            alertDialog(L.get("generalui//alert//alerttitle//alert_title_missing_data"),
                    L.get("features//register//alert//alertmessage//alert_msg_invalid_data"),
                    L.get("generalui//button//btn_ok"),
                    null);
        }
        return returnValue;
    }

    /**
     * Reacts only when a key event with KEYCODE_ENTER arrives. IME action buttons that report a
     * null event return false and fall back to the default behaviour.
     */
    private void setNextFocus(final MeaCondensedLightEditText currentEditText, final MeaCondensedLightEditText nextEditText) {
        currentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    nextEditText.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
    }


    /**
     * Builds and shows the dialog in one go. With a null listener the button only dismisses it.
     */
    private void alertDialog(String header, String message, String button, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setTitle(header)
                .setMessage(message)
                .setPositiveButton(button, listener)
                .create()
                .show();
    }

    private void backToStartPage() {
        // Returns to the screen that was shown before registration.
        getFragmentManager().popBackStack();
    }

    private void configureRegistrationLayout() {
        // GONE removes both company fields from the layout entirely, and Enter on the last name is
        // rerouted to email so focus never lands on a hidden field.
        if (!mGlobalPreferences.getUserProfileCompanyEnabled()) {
            mCompanyEditText.setVisibility(View.GONE);
            mCompanyPositionEditText.setVisibility(View.GONE);
            setNextFocus(mLastNameEditText, mEmailEditText);
        }
    }
}
