/*
 * Pager adapter that builds its page fragments up front, in the constructor, and keeps them in a
 * SparseArray keyed by page index. getCount() reports how many were stored. getItem() returns the
 * stored fragment for an index, and getPageTitle() reads titles by position.
 */
package app.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alvivel.android.student.fragment.LibraryBookFragment;

public class LibraryPagerAdapter extends FragmentPagerAdapter {

    /**
     * This is a raw SparseArray, so getItem casts each stored value back to Fragment.
     */
    private SparseArray fragments = null;

    private String[] titles = null;

    public LibraryPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        fragments = new SparseArray();
        // Only key 0 is ever filled, so getCount() returns 1.
        fragments.put(0, LibraryBookFragment.newInstance(0));
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            // Without titles, the title comes from the superclass.
            return super.getPageTitle(position);
        }
        // titles needs an entry for each index up to getCount() - 1.
        return titles[position];
    }

    @Override
    public Fragment getItem(int index) {
        // The pager asks only for indices below getCount(), which here means only 0.
        return (Fragment) fragments.get(index);
    }
}
