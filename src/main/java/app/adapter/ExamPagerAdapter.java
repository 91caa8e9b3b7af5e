/*
 * Supplies two ExamListFragment pages to a view pager. Both fragments are created in the
 * constructor with arguments 0 and 1 and kept in a SparseArray keyed by page index. Page titles
 * come from the given array, or from the superclass when the array is null.
 */
package app.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alvivel.android.student.fragment.ExamListFragment;

public class ExamPagerAdapter extends FragmentPagerAdapter {

	private String[] titles;
	private SparseArray fragments;

	public ExamPagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
		fragments = new SparseArray();
		fragments.put(0, ExamListFragment.newInstance(0));
		fragments.put(1, ExamListFragment.newInstance(1));
	}

	@Override
	public int getCount() {
		// The page count is the number of stored fragments, which is always two after
		// construction.
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A non-null titles array needs an entry for each page index, or this throws
		// ArrayIndexOutOfBoundsException.
		return titles == null ? super.getPageTitle(position) : titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		// This returns the fragment created in the constructor instead of building a new one for
		// each request.
		return (Fragment) fragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
}
