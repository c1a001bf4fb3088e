/*
 * Serves a ViewPager its pages from a list of fragments: page N is fragments.get(N), and the page
 * count is the list's size.
 */
package privefen.zerostage.myPlug;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments, one page each, in list order.
 */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, not copied; if the caller changes the list, the pager must be told
     * through notifyDataSetChanged.
     */
    private ArrayList<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount()-1; FragmentStatePagerAdapter may destroy off-screen
        // page fragments and recreate them with their saved state.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
