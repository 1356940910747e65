/*
 * Reuses the participant list's row rendering but fills the list only with the people referenced
 * by leader records. Tapping a row opens their details, flagged as coming from the participants
 * list.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.greenDao.Leader;
import net.caldetra.mea.model.greenDao.LeaderDao;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.fragments.ParticipantsDetailsFragment;

public class LeaderAdapter extends ParticipantsListViewAdapter {

    public LeaderAdapter(Activity a, int layResId, FragmentManager fManager) {
        super(a, layResId, fManager);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The parent builds and binds the row; only the entry's click listener is swapped, since
        // setOnClickListener replaces the one set there.
        View ret = super.getView(position, convertView, parent);
        LinearLayout listEntry = (LinearLayout) ret.findViewById(R.id.participandlistEntryLayout);
        listEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is resolved against mParticipantsList at tap time, not at bind
                // time.
                final ParticipantsDetailsFragment participantsDetailsFragment = new ParticipantsDetailsFragment(mParticipantsList.get(position).getID());
                participantsDetailsFragment.setComingFromParticipantsListTrue();
                mFragmentManager.beginTransaction().replace(R.id.mainView, participantsDetailsFragment).addToBackStack("PARTICIPANT_DETAIL").commit();
            }
        });
        return ret;
    }

    @Override
    public void refreshData() {
        LeaderDao leaderDao = DatabaseController.getDaoSession().getLeaderDao();
        List<Leader> leaders = leaderDao.loadAll();

        mParticipantDao = DatabaseController.getDaoSession().getPersonDao();
        mQbParticipant = mParticipantDao.queryBuilder();

        mTagList = initTagsList();

        // mGlobalList and mParticipantsList refer to one list, filled with each leader's person
        // loaded by participant ID, in leader order.
        mGlobalList = mParticipantsList = new ArrayList<>();
        for (Leader leader : leaders) {
            mParticipantsList.add(mParticipantDao.load(leader.getParticipantID()));
        }

        // Own search tags are read from the session only while mUserIsLoggedIn is set.
        if(mUserIsLoggedIn) {
            mOwnSearchTags = SessionController.getInstance().getLoginData().getProfile().getSearchTags();
        }
    }
}
