/*
 * Lists the user's saved notes and lets them be sent by email. All notes are loaded from the
 * database in onCreateView, and in onStart that list decides whether the note list with a send
 * button or a placeholder text is shown. Sending turns the same list into an HTML message with
 * each note's event name and text, then hands it to an email app the user picks.
 */
package net.caldetra.mea.view.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.MyNoticesListViewAdapter;
import net.caldetra.mea.view.customViews.MeaLightTextView;

public class MyNotesFragment extends MeaFragment {

    private static final String TAG = "MyNoticesFragment";
    /**
     * Static, so all instances share one name.
     */
    private static String mName;
    private ListView mNotesListView;
    private List<Note> mNotes;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Loaded once each time the view is created; notes saved later only reach mNotes after the
        // view is rebuilt.
        mNotes = mDaoSession.getNoteDao().loadAll();

        View layout = inflater.inflate(R.layout.my_notes, container, false);
        layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        return layout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        mGoogleAnalytics.trackScreen("Notes List", mActivity.getApplicationContext());

        enableMenuButton();

        setTitle(mName);

        mNotesListView = (ListView)getView().findViewById(R.id.noticesList);

        // apply custom divider color and height
        mNotesListView.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
        mNotesListView.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));

        // The adapter gets no note list, so what it shows may differ from mNotes.
        mNotesListView.setAdapter(new MyNoticesListViewAdapter(
                mActivity,
                R.layout.item_note,
                getFragmentManager()
        ));

        controlDisplayedElements();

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

    private void controlDisplayedElements() {
        MeaLightTextView noNotesTextView = (MeaLightTextView)getView().findViewById(R.id.noNotesTextView);
        noNotesTextView.setText(L.get("features//notes//label//lbl_placeholder"));
        noNotesTextView.setTextColor(mGlobalPreferences.getLighterContentTextColor());

        // The back button is hidden first, so the left slot is free for the send button or stays
        // empty.
        disableBackButton();

        // With at least one note, for example two, the send button and the list show and the
        // placeholder hides; with zero notes the reverse applies.
        if (mNotes.size() > 0) {
            // show send button
            enableLeftMultiPurposeButton(
                    L.get("generalui//button//btn_send"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendNotices();
                        }
                    });

            noNotesTextView.setVisibility(View.GONE);
            mNotesListView.setVisibility(View.VISIBLE);
        } else {
            disableLeftMultiPurposeButton();
            mNotesListView.setVisibility(View.GONE);
            noNotesTextView.setVisibility(View.VISIBLE);
        }
    }

    private void sendNotices() {
        StringBuilder sb = new StringBuilder();

        for (Note currentNote : mNotes) {
            String eventName = currentNote.getEvent().getName();
            String text = currentNote.getText();

            // Each note becomes a bold paragraph with its event name, followed by a small
            // paragraph with its text, in the order of mNotes.
            sb.append("<p><b>")
                    .append(eventName)
                    .append("</b></p>")
                    .append("<small><p>")
                    .append(text)
                    .append("</p></small>");
        }

        sb.append("<small><p>")
                .append(L.get("features//mail//label//lbl_email_default_mea_footer"))
                .append("</p></small>");

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, L.get("features//notes//mail//email_subject"));
        // Html.fromHtml turns the markup into styled text, so the mail carries bold and small
        // formatting rather than raw tags.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));

        emailIntent.setType("text/html");

        // The chooser lets the user pick any app that handles ACTION_SEND with the type text/html.
        startActivity(Intent.createChooser(emailIntent, L.get("generalui//button//btn_send")));
    }
 }
