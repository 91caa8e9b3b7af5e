/*
 * Supplies the three main pages: position 0 is ASCourseFragment, 1 is FindFragment, and any other
 * position is MineFragment. Each fragment is created once through its newInstance. It is then kept
 * in fragmentCache under its class's simple name, so repeated getItem calls for a position return
 * the same instance.
 */
package app.adapter;

import android.util.ArrayMap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alvivel.android.library.fragment.AbsFragment;
import com.alvivel.android.student.fragment.ASCourseFragment;
import com.alvivel.android.student.fragment.find.FindFragment;
import com.alvivel.android.student.mine.MineFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

  /**
   * Keys are simple class names and values are fragment instances. Entries are only added here,
   * never removed.
   */
  protected ArrayMap fragmentCache = new ArrayMap();

  public MainPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public int getCount() {
    // Fixed at three pages to match the three switch branches.
    return 3;
  }

  @Override
  public Fragment getItem(int position) {
    AbsFragment fragment;
    String name;
    switch (position) {
      case 0:
        name = ASCourseFragment.class.getSimpleName();
        if (fragmentCache.get(name) != null) {
          return (Fragment) fragmentCache.get(name);
        } else {
          fragment = ASCourseFragment.newInstance();
          fragmentCache.put(name, fragment);
          return fragment;
        }
      case 1:
        name = FindFragment.class.getSimpleName();
        if (fragmentCache.get(name) != null) {
          return (Fragment) fragmentCache.get(name);
        } else {
          fragment = FindFragment.newInstance();
          fragmentCache.put(name, fragment);
          return fragment;
        }
      // Position 2, and any other number, ends up here.
      default:
        name = MineFragment.class.getSimpleName();
        if (fragmentCache.get(name) != null) {
          return (Fragment) fragmentCache.get(name);
        } else {
          fragment = MineFragment.newInstance();
          fragmentCache.put(name, fragment);
          return fragment;
        }
    }
  }
}
