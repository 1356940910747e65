/*
 * Offers two ways to add favourites: one button opens the participant list with a
 * "from_fav_scanner" flag, the other opens the QR code scanner. Each replaces the main view and
 * pushes onto the back stack. While its view exists, the fragment is the activity's back button
 * listener, and both back paths pop the back stack.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.view.customViews.Button;
import net.caldetra.mea.view.customViews.MeaCondensedRegularTextView;

public class FavScannerFragment extends MeaFragment implements BackButtonListener {

    private View mLayout;
    private Button mToFav;
    private Button mQRScanner;
    private TextView mInfoText;
    private MeaCondensedRegularTextView mInfo;
    private String mName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The inflated layout is kept so onStart can look up its buttons without getView.
        mLayout = inflater.inflate(R.layout.fav_scanner_fragment, container, false);
        mLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        return mLayout;
    }

    @Override
    public void onStart(){
        this.setTitle(mName);
        this.enableMenuButton();
        mToFav = (Button) mLayout.findViewById(R.id.toFavButton);
        mToFav.setText(L.get("features//personfavorite//button//btn_to_fav"));
        mToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The flag tells ParticipantsFragment it was opened from here. The back stack
                // entry named after its class lets back return to this screen.
                bundle.putBoolean("from_fav_scanner", true);
                ParticipantsFragment participantsFragment = new ParticipantsFragment();
                participantsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.mainView,
                        participantsFragment)
                        .addToBackStack(ParticipantsFragment.class.getName()).commit();

            }
        });
        mQRScanner = (Button) mLayout.findViewById(R.id.qrScannerButton);
        mQRScanner.setText(L.get("features//personfavorite//button//btn_start_scanner"));
        mQRScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().beginTransaction().replace(R.id.mainView,
                        new QRCodeScannerFragment())
                        .addToBackStack(QRCodeScannerFragment.class.getName()).commit();

            }
        });
        mInfo = (MeaCondensedRegularTextView) mLayout.findViewById(R.id.favInfoText);
        mInfo.setText(L.get("features//personfavorite//label//lbl_fav_scanner_info"));
        // Registered on every onStart and removed in onDestroyView, so the activity routes back
        // presses here only while the view exists.
        mActivity.setBackButtonListener(this);
        super.onStart();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String mName) {
        this.mName = mName;
    }


    @Override
    protected void handleBackButton() {
        // Sends the base class's back handling to the same pop as the activity listener, so both
        // paths end the same way.
        backButtonPressed();
    }

    @Override
    public void backButtonPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }

    @Override
    public void onDestroyView(){
        mActivity.removeBackButtonListener(this);
        super.onDestroyView();
    }
}
