package app.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.q_2;

import com.alvivel.android.student.fragment.LibraryBookFragment;

public class LibraryPagerAdapter extends q_2 {

    private SparseArray fragments = null;

    private String[] titles = null;

    public LibraryPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        fragments = new SparseArray();
        // Only key 0 is ever filled, so d() returns 1.
        fragments.put(0, LibraryBookFragment.newInstance(0));
    }

    @Override
    public int d() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence f(int position) {
        if (titles == null) {
            return super.f(position);
        }
        // titles needs an entry for each index up to d() - 1.
        return titles[position];
    }

    @Override
    public Fragment t(int index) {
        // Returns null for an index with no stored fragment.
        return (Fragment) fragments.get(index);
    }
}
