/*
 * Pages a list of data items, turning each item into a view through the caller's ViewFactory when
 * the pager instantiates that page. The view itself serves as the page key, so isViewFromObject
 * compares by identity and destroyItem removes the view from the container. getItemPosition always
 * returns POSITION_NONE, so the notifyDataSetChanged in setItems recreates every page. The page
 * the pager marks as primary is remembered for getPrimaryItem.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

  public interface ViewFactory<T> {
    View createView(ViewGroup container, T data);
  }

  private ViewFactory viewFactory;
  private List items;
  private Object primaryItem;

  public ViewPagerAdapter(ViewFactory viewFactory) {
    this.items = new ArrayList();
    this.viewFactory = viewFactory;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = viewFactory.createView(container, items.get(position));
    container.addView(view);
    return view;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getItemPosition(Object object) {
    // Reporting every page as gone makes the pager rebuild all pages from the new items after a
    // data change.
    return POSITION_NONE;
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    // Stores the object returned by instantiateItem, which is the page view.
    primaryItem = object;
  }

  // Null or empty data leaves the current items untouched.
  public void setItems(Collection data) {
    if (data != null && !data.isEmpty()) {
      items.clear();
      items.addAll(data);
      notifyDataSetChanged();
    }
  }

  public Object getPrimaryItem() {
    return primaryItem;
  }

  public Object getItemAt(int position) {
    // A position at or past the end returns null instead of throwing.
    if (items.size() > position) {
      return items.get(position);
    }
    return null;
  }
}
