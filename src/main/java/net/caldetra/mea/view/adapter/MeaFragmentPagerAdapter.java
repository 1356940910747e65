package net.caldetra.mea.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.PagingContentContainerFragment;

/**
 * Pages between the content container and the main menu
 */
public class MeaFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Two fixed pages: 0 is the content container, 1 the main menu.
     */
    private static final int sNumPages = 2;
    private MeaFragment mMenu;
    private PagingContentContainerFragment mContent;

    /**
     * Both fragments are created once and returned for every getItem call; instances restored by
     * the pager replace them in instantiateItem, so page state lives in the shown instances.
     */
    public MeaFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mContent = new PagingContentContainerFragment();
        mMenu = new MainMenuFragment();
    }

    @Override
    public Fragment getItem(int position) {
        MeaFragment fragment;
        switch (position) {
            case 0:
                fragment = mContent;
                break;
            case 1:
                fragment = mMenu;
                break;
            default:
                // Positions beyond the two pages yield null.
                fragment = null;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return sNumPages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (position == 0) {
            mContent = (PagingContentContainerFragment) item;
        } else if (position == 1) {
            mMenu = (MeaFragment) item;
        }
        return item;
    }

    /**
     * Only sets the start page on the content container; it does not change the pager position.
     */
    public void switchToFragment(String pageID) {
        mContent.setStartPageID(pageID);
    }
}
