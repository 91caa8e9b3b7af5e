/*
 * A tab-like label that opens a DropDownPopup listing DropBean items, with an arrow showing
 * whether the list is open. setData is the setup step: it marks the first item selected, sets the
 * label, and builds the adapter and popup. A tap flips the checked state, and setChecked shows or
 * hides the popup and swaps the arrow. Picking a new item moves the selected flag, updates the
 * label, hides the popup and reports the index. The popup's dismissal resets the checked state
 * through onDismiss. The adapter holds the same list object, so selection flags changed here
 * appear on the next redraw.
 */
package com.alvivel.android.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvivel.android.library.R;
import com.alvivel.android.library.model.DropBean;

import java.util.List;

public class DropDownButton extends RelativeLayout
    implements Checkable, View.OnClickListener, DropDownPopup.DismissListener,
        AdapterView.OnItemClickListener {

  private TextView labelView;
  private DropDownAdapter adapter;
  private DropDownPopup popup;
  private boolean checked;

  private List<DropBean> data;

  /**
   * Index in data of the item whose selected flag is set; it is reset to 0 by setData.
   */
  private int selectedIndex;

  private Context context;

  /**
   * When true, a list of one item or fewer never opens.
   */
  private boolean oneItemNotUnfold;

  private OnDropItemSelectListener dropItemSelectListener;

  /**
   * When true, setChecked only records the state and does not touch the arrow or the popup.
   */
  private boolean arrowHidden;

  public DropDownButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DropDownButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    this.context = context;

    // 获取自定义属性
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DropDownButton);
    // The inflated layout, main_tab_layout by default, must contain a tab_text view, which becomes
    // the label.
    int layoutId =
        typedArray.getResourceId(
            R.styleable.DropDownButton_main_tab_layout, R.layout.main_tab_layout);
    oneItemNotUnfold =
        typedArray.getBoolean(R.styleable.DropDownButton_one_item_not_unfold, false);

    labelView = LayoutInflater.from(getContext()).inflate(layoutId, this, true).findViewById(R.id.tab_text);
    // The label stays on one line of at most 14 ems, with overflow cut off by an ending ellipsis.
    labelView.setMaxLines(1);
    labelView.setMaxEms(14);
    labelView.setEllipsize(TextUtils.TruncateAt.END);

    setOnClickListener(this);
    typedArray.recycle();
  }

  public List<DropBean> getData() {
    return this.data;
  }

  public boolean isChecked() {
    return checked;
  }

  public void onClick(View view) {
    // data is null until a non-empty setData, which is also when the popup is created, so taps
    // before that do nothing.
    if (data == null) {
      return;
    }
    // With oneItemNotUnfold set, a one-item list ignores taps, so its label stays fixed.
    if (oneItemNotUnfold && data.size() <= 1) {
      return;
    }

    setChecked(!checked);
  }

  /**
   * Called when the popup is dismissed, so the checked flag and the arrow follow the popup.
   */
  public void onDismiss() {
    setChecked(false);
  }

  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // Tapping the current item returns early: the popup stays open and no callback fires.
    if (selectedIndex == position) {
      return;
    }

    // For example, with item 0 selected, tapping position 2 clears item 0's flag, sets item 2's,
    // shows item 2's name, refreshes the list, and finally reports 2 to the listener.
    data.get(selectedIndex).setSelected(false);
    data.get(position).setSelected(true);
    labelView.setText(data.get(position).getName());
    adapter.notifyDataSetChanged();
    selectedIndex = position;

    popup.hide();
    if (dropItemSelectListener != null) {
      dropItemSelectListener.onDropItemSelect(position);
    }
  }

  /**
   * Requires setData to have run, since popup is created there. With arrowHidden set, only the
   * flag changes.
   */
  public void setChecked(boolean checked) {
    this.checked = checked;
    if (!arrowHidden) {
      Drawable arrowDrawable;
      if (checked) {
        arrowDrawable = getResources().getDrawable(R.drawable.arrow_up);
        popup.show();
      } else {
        arrowDrawable = getResources().getDrawable(R.drawable.arrow_down);
        popup.hide();
      }
      labelView.setCompoundDrawablesWithIntrinsicBounds(
          null, null, arrowDrawable, null);
    }
  }

  /**
   * Reads the same list object as the button, so it shows the selection flags that onItemClick and
   * setData change.
   */
  class DropDownAdapter extends BaseAdapter {

    private Context context;

    private List data;

    public DropDownAdapter(List data, Context context) {
      this.data = data;
      this.context = context;
    }

    public int getCount() {
      return data.size();
    }

    /**
     * Returns the position itself, not the DropBean.
     */
    public Object getItem(int position) {
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

      ViewHolder viewHolder;
      // Reuses recycled rows through the ViewHolder stored in the tag, and inflates only when no
      // row is available for reuse.
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView =
            LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
        viewHolder.nameView = convertView.findViewById(R.id.menu_item_name);
        viewHolder.stateView = convertView.findViewById(R.id.menu_item_state);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      viewHolder.nameView.setText(((DropBean) data.get(position)).getName());
      // The selected row shows its state icon and blue text; other rows hide the icon and use
      // translucent black.
      if (((DropBean) data.get(position)).isSelected()) {
        viewHolder.stateView.setVisibility(View.VISIBLE);
        viewHolder.nameView.setTextColor(
            ContextCompat.getColor(context, R.color.alo7_blue));
      } else {
        viewHolder.nameView.setTextColor(
            ContextCompat.getColor(context, R.color.black_alpha_75));
        viewHolder.stateView.setVisibility(View.GONE);
      }
      return convertView;
    }

    private class ViewHolder {
      TextView nameView;
      ImageView stateView;
    }
  }

  public void setOnDropItemSelectListener(OnDropItemSelectListener dropItemSelectListener) {
    this.dropItemSelectListener = dropItemSelectListener;
  }

  public interface OnDropItemSelectListener {
    void onDropItemSelect(int index);
  }

  /**
   * A null or empty list is ignored and the previous data stays in place. Each accepted call
   * builds a new adapter and popup. For lists longer than one item, setChecked(false) shows the
   * down arrow. A one-item list gets no arrow.
   */
  public void setData(List<DropBean> dropDownButtonData) {
    if (dropDownButtonData == null || dropDownButtonData.isEmpty()) {
      return;
    }
    data = dropDownButtonData;
    // Only item 0's flag is set here; flags already on the other items are left as they are.
    data.get(0).setSelected(true);
    labelView.setText(data.get(0).getName());
    selectedIndex = 0;

    // Inflated without a parent because the view is handed to DropDownPopup rather than added to
    // this layout.
    View menuView = LayoutInflater.from(context).inflate(R.layout.dropdown_content, null);
    View rl = menuView.findViewById(R.id.content);
    // Tapping the content area around the list hides the popup.
    rl.setOnClickListener(
        new OnClickListener() {
          public void onClick(View v) {
            popup.hide();
          }
        });
    ListView menuList = (ListView) menuView.findViewById(R.id.menu_list);
    menuList.setOnItemClickListener(this);
    adapter = new DropDownAdapter(data, context);
    menuList.setAdapter(adapter);
    popup = new DropDownPopup(menuView, this);
    popup.setDismissListener(this);
    if (data.size() > 1) {
      setChecked(false);
    }
  }

  /**
   * Unlike onClick, this skips the null-data and one-item checks, so it also depends on setData
   * having run.
   */
  public void toggle() {
    setChecked(!checked);
  }

}
