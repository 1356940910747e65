/*
 * Lets the user write, save or delete the note attached to one event. The event is loaded by id
 * through the DAO session, either in the id constructor or again from the saved arguments in
 * onCreateView. onStart fills the screen and wires both buttons only when the event exists, and
 * otherwise calls errorHandling. Saving stores a note stamped with the current time and writes the
 * event again. Deleting detaches the note and removes it. Either action then updates the main menu
 * counter and navigates back.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaCondensedLightEditText;

public class NoteFragment extends MeaFragment {

    private static final String TAG = "CreateNoteFragment";
    /**
     * Static, so the name is shared by all instances of this fragment.
     */
    private static String mName;
    /**
     * Stays null when no event matches the id. onStart then shows the error path instead of the
     * note screen.
     */
    private Event mEvent;

    public NoteFragment() {
    }

    public NoteFragment(long eventId) {
        mEvent = mDaoSession.getEventDao().load(eventId);
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onCreateView loads the event again from them.
        Bundle arguments = new Bundle();
        arguments.putLong("event_id", eventId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Reloads only when the field is empty, as after a rebuild through the empty constructor.
        // A missing "event_id" key makes getLong return 0.
        if (mEvent == null && getArguments() != null) {
            mEvent = mDaoSession.getEventDao().load(getArguments().getLong("event_id"));
        }

        return inflater.inflate(R.layout.note, container, false);

    }



    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // All view setup below depends on the event, so a missing event skips it entirely.
        if(mEvent != null) {

            final View noteView = this.getView();

            mGoogleAnalytics.trackScreen("Note Detail " + mEvent.getName(), mActivity.getApplicationContext());

            noteView.findViewById(R.id.createANoteRelativeLaylout).setBackgroundColor(mGlobalPreferences.getBackgroundColor());


            setTitle(mEvent.getName());
            enableBackButton();
            enableMenuButton();

            final TextView eventName = (TextView) noteView.findViewById(R.id.noteEventName);
            eventName.setText(mEvent.getName());
            eventName.setTextColor(mGlobalPreferences.getContentTextColor());

            final MeaCondensedLightEditText noteEditText = (MeaCondensedLightEditText) noteView.findViewById(R.id.noteEditText);
            noteEditText.setTextColor(mGlobalPreferences.getContentTextColor());
            /**
             * NoteEditText hint color
             */
            noteEditText.setHintTextColor(mGlobalPreferences.getInputPlaceholderColor());
            // Prefills the editor with the stored note text, if the event already has a note.
            if(mEvent.getNote() != null)
                noteEditText.setText(mEvent.getNote().getText());

            TextView saveNoteButton = (TextView) noteView.findViewById(R.id.saveNoteButton);
            /**
             * Save button background color
             */
            saveNoteButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            saveNoteButton.setText(L.get("features//notes//notesdetail//button//btn_save_note"));
            saveNoteButton.setTextColor(mGlobalPreferences.getBackgroundColor());
            saveNoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-blank text is saved exactly as typed, without trimming. Blank input such
                    // as "   " is cleared instead, the field loses focus and the keyboard is
                    // hidden.
                    if(noteEditText.getText().toString().trim().length() != 0)
                    {
                        saveNote(noteEditText.getText().toString());
                        MainMenuFragment.updateMenuCounter();
                        handleBackButton();
                    }
                    else
                    {
                        noteEditText.getText().clear();
                        noteEditText.clearFocus();
                        Utils.hideKeyboard(noteView, mActivity);
                    }

                    // After blank input the field is now empty and unfocused, so this also
                    // navigates back. After a save the text is still non-blank, so this check does
                    // not fire a second time.
                    if(noteEditText.getText().toString().trim().length() < 1 && !noteEditText.isFocused() ) {
                        handleBackButton();
                    }
                }
            });

            TextView deleteNoteButton = (TextView) noteView.findViewById(R.id.deleteNoteButton);
            /**
             * Delete button background color
             */
            deleteNoteButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            deleteNoteButton.setText(L.get("features//notes//notesdetail//button//btn_delete_note"));
            deleteNoteButton.setTextColor(mGlobalPreferences.getBackgroundColor());
            deleteNoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With text present, the note is deleted only if the event already has one.
                    // Text typed for an event without a note is simply discarded by navigating
                    // back.
                    if(noteEditText.getText().toString().trim().length() != 0)
                    {
                        if (mEvent.getNote() != null){
                            deleteNote();
                            MainMenuFragment.updateMenuCounter();
                        }
                        handleBackButton();
                    }
                    else
                    {
                        noteEditText.getText().clear();
                        noteEditText.clearFocus();
                        Utils.hideKeyboard(getView(), mActivity);
                    }

                    // As in the save handler, this navigates back after blank input has been
                    // cleared.
                    if(noteEditText.getText().toString().trim().length() < 1 && !noteEditText.isFocused() ) {
                        handleBackButton();
                    }
                }
            });


        } else {
            errorHandling();
        }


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

    private void saveNote(String enteredText) {
        // Formats day, month, year, hour and minute joined by colons, using the default locale and
        // time zone.
        String timeStamp = new SimpleDateFormat("dd:MM:yyyy:HH:mm").format(new Date());

        // An existing note is updated in place. The event is then written again through
        // insertOrReplace.
        if(mEvent.getNote() != null) {
            mEvent.getNote().setText(enteredText);
            mEvent.getNote().setTime(timeStamp);
            mDaoSession.getNoteDao().update(mEvent.getNote());
            mDaoSession.getEventDao().insertOrReplace(mEvent);
        } else {
            Note newNote = new Note();
            newNote.setEvent(mEvent);
            newNote.setText(enteredText);
            newNote.setTime(timeStamp);
            // The new note is inserted before it is attached, so it is stored before the event row
            // that refers to it is written.
            mDaoSession.getNoteDao().insert(newNote);
            mEvent.setNote(newNote);
            mDaoSession.getEventDao().insertOrReplace(mEvent);
        }
    }

    private void deleteNote() {
        // The note is kept in a local variable so it can still be deleted after the event drops
        // its reference. The event is then saved with no note.
        Note oldNote = mEvent.getNote();
        mEvent.setNote(null);
        mDaoSession.getNoteDao().delete(oldNote);
        mDaoSession.getEventDao().insertOrReplace(mEvent);
    }
}
