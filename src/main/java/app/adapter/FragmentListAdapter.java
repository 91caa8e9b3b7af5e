/*
 * Pages a list of fragments supplied by the caller, with optional titles. Page positions follow
 * the list order, and each page's item id comes from its fragment's hashCode.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

  private List fragments;
  private String[] titles;

  public FragmentListAdapter(FragmentManager fm, List fragments, String[] titles) {
    super(fm);
    // A null list is rejected here because getCount and getItem read it without checks.
    if (fragments == null) {
      throw new IllegalArgumentException("fragmentList can not be null");
    }
    this.fragments = fragments;
    this.titles = titles;
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public int getItemPosition(Object object) {
    // -2 is PagerAdapter.POSITION_NONE, which tells the pager to drop a page whose fragment is no
    // longer in the list.
    if (!(object instanceof Fragment) || !fragments.contains(object)) {
      return -2;
    }
    return fragments.indexOf(object);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Without titles the base class's answer is returned. With titles, the array needs an entry
    // for every position or the lookup throws.
    return titles == null ? super.getPageTitle(position) : titles[position];
  }

  @Override
  public Fragment getItem(int position) {
    return (Fragment) fragments.get(position);
  }

  @Override
  public long getItemId(int position) {
    // FragmentPagerAdapter uses this id to tag and find its fragments, so a fragment keeps the
    // same id when it moves in the list.
    return (long) ((Fragment) fragments.get(position)).hashCode();
  }
}
