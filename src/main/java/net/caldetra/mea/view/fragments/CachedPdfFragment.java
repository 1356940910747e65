/*
 * Shows a PDF taken either from a stored Document row or from a URL, caching the file on external
 * storage and opening it in an external viewer. onResume calls checkStateAndStartLoading, which
 * records the screen, sets the title and calls processLoadedDocument. If the cached file is
 * missing, it requests a download and waits for onNetworkTaskFinished, which runs
 * processLoadedDocument again once the matching result arrives. If the file exists, it is opened
 * with an ACTION_VIEW intent. mBackFromPdfActivity is set when the viewer starts, so the next
 * onResume pops the back stack instead of loading again.
 */
package net.caldetra.mea.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;

public class CachedPdfFragment extends MeaFragment implements NetworkControllerListener {
    private static final String TAG = "CachedPdfFragment";
    /**
     * Static, so every instance shares the name set through setName.
     */
    private static String mName;
    private Document mDocument;
    private File mDocumentFile;
    private boolean mBackFromPdfActivity;
    private RelativeLayout mLayout;
    private MeaConnectionManager mMeaConnectionManager;
    /**
     * Chooses in every method between mPdfUrl (true) and mDocument (false).
     */
    private boolean mIsUrl = false;
    private String mPdfUrl;

    public CachedPdfFragment() {
    }

    public CachedPdfFragment(String pdfUrl) {
        if (pdfUrl != null && !pdfUrl.isEmpty()) {
            // Every occurrence of ".pdf" is removed, e.g. "files/guide.pdf" becomes "files/guide";
            // the stripped value is what the title, request and cache name use.
            if (pdfUrl.contains(".pdf")) {
                this.mPdfUrl = pdfUrl.replace(".pdf", "");
            } else {
                errorHandling();
            }
            // Set whenever a non-empty string was given, including the branch where mPdfUrl stays
            // null.
            this.mIsUrl = true;
        }
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onCreateView takes the document from them.
        Bundle arguments = new Bundle();
        arguments.putString("pdf_url", mPdfUrl);
        arguments.putBoolean("is_url", mIsUrl);
        setArguments(arguments);
    }

    /**
     * Loads the row at construction time, so mDaoSession must be set before this runs; no "is_url"
     * key is stored, so a rebuild reads false for it.
     */
    public CachedPdfFragment(long documentID) {
        mDocument = mDaoSession.getDocumentDao().load(documentID);
        Bundle arguments = new Bundle();
        arguments.putLong("document_id", documentID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The !mIsUrl check keeps a URL instance that was constructed directly from rereading
        // arguments; after a rebuild, absent keys fall back to null, false and 0.
        if (mDocument == null && !mIsUrl && getArguments() != null) {
            mPdfUrl = getArguments().getString("pdf_url");
            mIsUrl = getArguments().getBoolean("is_url");
            mDocument = mDaoSession.getDocumentDao().load(getArguments().getLong("document_id"));
        }

        mLayout = (RelativeLayout) inflater.inflate(R.layout.cached_document_fragment, container, false);
        mLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        mMeaConnectionManager = MeaConnectionManager.getInstance();

        return mLayout;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // Runs on every resume, including the return from the external viewer, which is how
        // checkStateAndStartLoading knows to close this screen.
        checkStateAndStartLoading();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        // Removing here covers a download still pending when the view goes away.
        mNetworkController.removeNetworkListener(this);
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

    @Override
    public void onNetworkTaskFinished(EEventType eventType, Object... objects) {
        // The first extra is compared with what this fragment asked for, so completions of other
        // downloads are ignored.
        String result = (String) objects[0];
        if (!this.mIsUrl) {
            if (eventType == EEventType.downloadSingleDocument) {
                if (result.equals(mDocument.getDocument_file())) {
                    afterDocumentRequest();
                }
            }
        } else {
            if (eventType == EEventType.downloadSingleDocument) {
                if (result.equals(mPdfUrl)) {
                    afterDocumentRequest();
                }
            }
        }

    }

    private void processLoadedDocument() {
        String documentUrl;
        if (!this.mIsUrl) {
            documentUrl = mDocument.getDocument_file();
        } else {
            documentUrl = mPdfUrl;
        }
        // The literal string "null" is treated the same as a missing file reference.
        if (documentUrl != null && !documentUrl.equals("null")) {
            loadDocument();
            // After the download callback this check runs again, and if the file is still absent
            // another request is started.
            if (mDocumentFile == null || !mDocumentFile.exists()) {
                startDocumentRequest();
                if (!this.mIsUrl) {
                    Log.d(TAG, "*** Load Document " + mDocument.getDocument_name() + " from backend into file system ***");
                }
            } else {
                showCachedDocument();
                if (!this.mIsUrl) {
                    Log.d(TAG, "*** Document " + mDocument.getDocument_name() + " loaded from file system ***");
                }
            }
        }
    }

    private void startDocumentRequest() {
        // Without a connection nothing is requested and no listener is added, so the screen stays
        // on the empty layout.
        boolean doRequest = mMeaConnectionManager.isNetworkConnected();
        if (doRequest) {
            // Added before the request so its completion is not missed; afterDocumentRequest
            // removes it again.
            mNetworkController.addNetworkListener(this);
            if (!this.mIsUrl) {
                mNetworkController.handleRequest(EEventType.downloadSingleDocument, mDocument.getDocument_file());
            } else {
                mNetworkController.handleRequest(EEventType.downloadSingleDocument, mPdfUrl);
            }
        }
    }

    private void showCachedDocument() {
        // Set before leaving so the next onResume pops this screen instead of reopening the
        // viewer.
        mBackFromPdfActivity = true;

        mLayout.setVisibility(View.GONE);
        mLayout.invalidate();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(mDocumentFile), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    private void loadDocument() {
        String mDocumentPath;
        if (!this.mIsUrl) {
            // The cache file is named by the string's hashCode, which can be negative, e.g.
            // CachedDocuments/-123.pdf.
            mDocumentPath = AppSettings.externalRootDir + "/CachedDocuments/" + mDocument.getDocument_file().hashCode() + ".pdf";
        } else {
            mDocumentPath = AppSettings.externalRootDir + "/CachedDocuments/" + mPdfUrl.hashCode() + ".pdf";
        }
        mDocumentFile = new File(mDocumentPath);
    }

    private void afterDocumentRequest() {
        mNetworkController.removeNetworkListener(this);
        processLoadedDocument();
    }

    private void checkStateAndStartLoading() {
        // A URL instance skips the mDocument null check because it has no document row.
        if (this.mIsUrl) {
            if (!mBackFromPdfActivity) {
                mGoogleAnalytics.trackScreen("Document " + mPdfUrl, mActivity.getApplicationContext());

                setTitle(mPdfUrl);
                processLoadedDocument();
            } else {
                // Reached on the resume after the viewer was shown; removes the top back-stack
                // entry.
                getFragmentManager().popBackStack();
            }
        } else {
            if (mDocument != null) {
                if (!mBackFromPdfActivity) {
                    mGoogleAnalytics.trackScreen("Document " + mDocument.getDocument_name(), mActivity.getApplicationContext());

                    setTitle(mDocument.getDocument_name());
                    processLoadedDocument();
                } else {
                    getFragmentManager().popBackStack();
                }
            } else {
                errorHandling();
            }
        }
    }

}
