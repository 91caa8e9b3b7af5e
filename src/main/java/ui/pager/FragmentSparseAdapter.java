/*
 * Pager adapter whose pages come from a SparseArray keyed by position, with optional titles. Both
 * are given through setters and read when the pager asks.
 */
package ui.pager;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentSparseAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private SparseArray fragments;

    public FragmentSparseAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles the default title is used. When titles are set, the array needs an entry
        // for every page.
        return (titles == null) ? super.getPageTitle(position) : titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Looks up by key, not index, so keys must run from 0 to size-1; a gap returns null to the
        // pager.
        return (Fragment) fragments.get(position);
    }

    public void setFragments(SparseArray fragments) {
        this.fragments = fragments;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }
}
