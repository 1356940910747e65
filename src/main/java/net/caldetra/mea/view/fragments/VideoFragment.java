package net.caldetra.mea.view.fragments;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;

/**
 * Plays a custom page's video: an MP4 address in Android's VideoView, with the usual play / pause
 * controls. A YouTube video (given by its id) is handed to the YouTube app or the browser, and this
 * screen closes itself when the user comes back.
 */
public class VideoFragment extends MeaFragment {

    private static final String TAG = "VideoFragment";
    private static final String YOUTUBE_URL = "https://www.youtube.com/watch?v=";
    /**
     * Static, as in the other screens: every instance shares the name.
     */
    private static String mName;

    private Uri mVideoUri;
    private String mYoutubeId;
    private String mVideoTitle;
    private boolean mYoutubeStarted = false;

    private VideoView mVideoView;
    private View mLoadingIndicator;

    public VideoFragment() {
    }

    public VideoFragment(Uri pVideoUri, String pVideoTitle) {
        mVideoUri = pVideoUri;
        mVideoTitle = pVideoTitle;
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onCreateView takes the video from them.
        Bundle arguments = new Bundle();
        arguments.putParcelable("video_uri", pVideoUri);
        arguments.putString("video_title", pVideoTitle);
        setArguments(arguments);
    }

    public VideoFragment(String pYoutubeId, String pVideoTitle) {
        mYoutubeId = pYoutubeId;
        mVideoTitle = pVideoTitle;
        Bundle arguments = new Bundle();
        arguments.putString("youtube_id", pYoutubeId);
        arguments.putString("video_title", pVideoTitle);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        if (mVideoUri == null && mYoutubeId == null && getArguments() != null) {
            mVideoUri = getArguments().getParcelable("video_uri");
            mYoutubeId = getArguments().getString("youtube_id");
            mVideoTitle = getArguments().getString("video_title");
        }
        View layout = inflater.inflate(R.layout.video_fragment, container, false);
        layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        mVideoView = (VideoView) layout.findViewById(R.id.videoView);
        mLoadingIndicator = layout.findViewById(R.id.loadingIndicator);

        if (mYoutubeId != null) {
            mLoadingIndicator.setVisibility(View.GONE);
            return layout;
        }

        MediaController mediaController = new MediaController(mActivity);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mLoadingIndicator.setVisibility(View.GONE);
                mVideoView.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.w(TAG, "Can not play " + mVideoUri + " (" + what + ", " + extra + ")");
                mLoadingIndicator.setVisibility(View.GONE);
                // false: VideoView shows its "can't play this video" dialog.
                return false;
            }
        });
        mVideoView.setVideoURI(mVideoUri);
        return layout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        mGoogleAnalytics.trackScreen("Video " + mVideoTitle, mActivity.getApplicationContext());
        setTitle(mVideoTitle);
        enableBackButton();
        super.onStart();

        if (mYoutubeId != null) {
            if (!mYoutubeStarted) {
                mYoutubeStarted = true;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_URL + mYoutubeId)));
            } else {
                // Back from the outside player: return to the page the video was opened from.
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        mVideoView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mVideoView.stopPlayback();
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
}
