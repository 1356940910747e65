/*
 * Shows one exhibitor loaded from the DAO session by id: its name, its description with tappable
 * links, and an optional picture that can open the exhibitor's web link. The exhibitor comes from
 * the id constructor, from the saved "exhibitor_id" argument in onCreateView, or from a deep link
 * through initDeepLinkParams, and onStart fills the inflated views from it. With no exhibitor
 * loaded, onStart calls errorHandling and leaves the views untouched. A back press with an empty
 * back stack opens the exhibitor list.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.LinkMovementToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.CachedImageView;

public class ExhibitorDetailsFragment extends MeaFragment {

    private final static String TAG = "ExhibitorDetailsFragment";
    private Exhibitor mExhibitor;
    /**
     * Static, so the title set through setName is shared by every instance of this fragment.
     */
    private static String mName;


    public ExhibitorDetailsFragment(long exhibitorId){
        mExhibitor = mDaoSession.getExhibitorDao().load(exhibitorId);
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onCreateView loads the exhibitor again from them.
        Bundle arguments = new Bundle();
        arguments.putLong("exhibitor_id", exhibitorId);
        setArguments(arguments);
    }

    public ExhibitorDetailsFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Reloads only when no exhibitor is held yet, so one set by the id constructor or by a
        // deep link is kept.
        if (mExhibitor == null && getArguments() != null && getArguments().containsKey("exhibitor_id")) {
            mExhibitor = mDaoSession.getExhibitorDao().load(getArguments().getLong("exhibitor_id"));
        }
        View layout = inflater.inflate(R.layout.exhibitor_details, container, false);
        layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        return layout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // mExhibitor stays null when no row has the requested id, so this guards every getter call
        // below.
        if(mExhibitor != null){

            mGoogleAnalytics.trackScreen("Exhibitor Detail " + mExhibitor.getName(), mActivity.getApplicationContext());

            enableBackButton();
            enableMenuButton();
            this.setTitle(mExhibitor.getName());

            TextView exhibitorName = (TextView) getView().findViewById(R.id.exhibitorName);
            exhibitorName.setText(mExhibitor.getName());
            exhibitorName.setTextColor(mGlobalPreferences.getContentTextColor());

            TextView exhibitorDescription = (TextView) getView().findViewById(R.id.exhibitorDescription);
            exhibitorDescription.setLinkTextColor(mGlobalPreferences.getCorporateColor());
            exhibitorDescription.setText(Utils.prepareContent(mExhibitor.getDescription()));
            exhibitorDescription.setMovementMethod(new LinkMovementToWebView(getFragmentManager()));
            exhibitorDescription.setTextColor(mGlobalPreferences.getContentTextColor());

            //Picturelink
            final CachedImageView exhibitorImage = (CachedImageView) getView().findViewById(R.id.exhibitorImageView);
            // The picture link is compared with the literal text "null"; in that case the image
            // view is removed from the layout and no image or placeholder is loaded.
            if(!mExhibitor.getPicturelink().equals("null")){
                exhibitorImage.setCachedImagePlaceholder(R.drawable.imageplaceholder);
                exhibitorImage.setCachedImageUrl(mExhibitor.getPicturelink());
                exhibitorImage.commitCachedImage();
            }
            else{
                exhibitorImage.setVisibility(View.GONE);
            }

            // The image becomes clickable only for a non-empty web link; the web view is pushed
            // onto the back stack, so back returns to these details.
            if(!mExhibitor.getWeblink().isEmpty()){
                exhibitorImage.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction().replace(R.id.mainView,
                            new WebViewFragment(mExhibitor.getWeblink(), true)).addToBackStack("EXHIBITOR_DETAILS").commit();
                    }
                });
            }
        }
        else{
            errorHandling();
        }
        super.onStart();
    }


    @Override
    protected void handleBackButton() {
        // An empty back stack means nothing sits behind this screen, so the exhibitor list
        // replaces it instead of popping.
        if(getFragmentManager().getBackStackEntryCount() == 0) {
            mViewController.changeFragment(new ExhibitorsFragment(), false);
        } else {
            super.handleBackButton();
        }
    }

    @Override
    public boolean initDeepLinkParams(String deepLinkString){
        boolean success = true;
        long exhibitorId = 0;

        // Expects a string such as "x/42", with the id in the second slash-separated segment. With
        // fewer than two segments nothing is loaded and false is returned.
        String[] params = deepLinkString.split("/");

        if(params.length < 2){
            success = false;
        }else{

            try{
                // A non-numeric segment only prints the exception, so id 0 is loaded and success
                // stays true; if no row has that id, onStart reaches errorHandling.
                exhibitorId = Long.parseLong(params[1]);
            }catch(Exception e){
                e.printStackTrace();
            }

            mExhibitor = mDaoSession.getExhibitorDao().load(exhibitorId);
        }

        return success;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String mName) {
        this.mName = mName;
    }

}
