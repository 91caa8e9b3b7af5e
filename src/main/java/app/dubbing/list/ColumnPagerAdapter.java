/*
 * Feeds a ViewPager with one ColumnFragment per Column in a raw list and titles each page with
 * that column's name; a null list yields zero pages.
 */
package app.dubbing.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alvivel.android.dubbing.fragment.ColumnFragment;
import com.alvivel.android.dubbing.model.Column;

import java.util.List;

public class ColumnPagerAdapter extends FragmentPagerAdapter {

  private List columns;

  public ColumnPagerAdapter(FragmentManager fm, List columns) {
    super(fm);
    this.columns = columns;
  }

  @Override public int getCount() {
    return columns != null ? columns.size() : 0;
  }

  @Override public CharSequence getPageTitle(int position) {
    if (columns != null) {
      if (columns.size() > position) {
        Column column = (Column) columns.get(position);
        if (column != null) {
          return ((Column) columns.get(position)).getName();
        }
      }
    }
    // Positions at or past the list size, and null entries, get an empty title.
    return "";
  }

  @Override public Fragment getItem(int position) {
    String columnId = null;
    if (columns != null) {
      if (columns.size() > position) {
        Column column = (Column) columns.get(position);
        if (column != null) {
          columnId = ((Column) columns.get(position)).getId();
        }
      }
    }
    // When the position has no Column, columnId stays null and the fragment is created with a null
    // id.
    return ColumnFragment.newInstance(columnId);
  }
}
