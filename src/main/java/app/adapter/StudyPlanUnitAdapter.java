/*
 * Lists StudyPlanUnit items, each row showing a two-digit index, the name, an optional publish
 * time, an expired marker and a state icon. UnitViewHolder reads the adapter's displayMode at bind
 * time, so a mode change shows up as rows are bound again. Released units get the normal
 * backgrounds plus a green check once finished. Unreleased units get lock backgrounds and a grey
 * lock. Row clicks are debounced and passed to itemClickListener by position.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.studyplan.model.StudyPlanUnit;
import com.anyang.android.student.R;

import java.util.List;

import util.NumberFormatUtil;

import ui.ViewUtils;

public class StudyPlanUnitAdapter extends BaseRecyclerAdapter {
  /**
   * Stays -1 until setDisplayMode is called, and only the value 0 lets the publish time appear.
   */
  private int displayMode = -1;

  public StudyPlanUnitAdapter(List items) {
    super(items);
  }

  private void onUnitClick(UnitViewHolder holder, View view) {
    // The view is debounced before the position check, so even a click on a detached row throttles
    // it.
    ViewUtils.debounceClick(view, 1000);
    int position = holder.getAdapterPosition();
    if (position == RecyclerView.NO_POSITION) {
      return;
    }

    if (itemClickListener != null) {
      itemClickListener.onItemClick(view, holder, position);
    }
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, Object item) {
    bindUnit((UnitViewHolder) holder, (StudyPlanUnit) item);
  }

  public void bindUnit(UnitViewHolder holder, StudyPlanUnit unit) {
    holder.bindUnit(unit);
  }

  @Override
  public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
      LayoutInflater.from(parent.getContext()).inflate(R.layout.studyplan_course_unit_list_item, parent, false);

    final UnitViewHolder holder = new UnitViewHolder(view);
    view.setOnClickListener(v -> onUnitClick(holder, v));
    return holder;
  }

  /**
   * A non-static inner class, so bindUnit can read the enclosing adapter's displayMode.
   */
  class UnitViewHolder extends BaseViewHolder {

    private ViewGroup rootView;
    private TextView indexView;
    private TextView nameView;
    private TextView timeView;
    private TextView outOfDateView;
    private ImageView stateIcon;

    public UnitViewHolder(View itemView) {
      super(itemView);
      rootView = itemView.findViewById(R.id.unit_list_item);
      indexView = itemView.findViewById(R.id.unit_list_item_index);
      nameView = itemView.findViewById(R.id.unit_list_item_name);
      timeView = itemView.findViewById(R.id.unit_list_item_time);
      stateIcon = itemView.findViewById(R.id.unit_list_item_state);
      outOfDateView = itemView.findViewById(R.id.unit_list_item_out_of_date);
    }

    @Override
    public void bind(Object data) {
      bindUnit((StudyPlanUnit) data);
    }

    public void bindUnit(StudyPlanUnit unit) {
      // The index comes from the adapter position plus one, formatted with the pattern "00";
      // position 0 is passed as 1.
      indexView.setText(NumberFormatUtil.format(getAdapterPosition() + 1, "00"));
      outOfDateView.setVisibility(unit.isExpired() ? View.VISIBLE : View.GONE);

      nameView.setText(unit.getName());

      String timeDesc = unit.getPublishDateDesc(timeView.getContext(), false);
      // The time is hidden when there is no description or the unit is unreleased, and otherwise
      // shown only in mode 0. Example: a released unit with a description in the default mode -1
      // still has its time hidden.
      if (TextUtils.isEmpty(timeDesc)) {
        timeView.setVisibility(View.GONE);
      } else if (!unit.hasReleased()) {
        timeView.setVisibility(View.GONE);
      } else {
        // The publish date is only shown in display mode 0.
        if (displayMode == 0) {
          timeView.setVisibility(View.VISIBLE);
          timeView.setText(timeDesc);
        } else {
          timeView.setVisibility(View.GONE);
        }
      }

      // Every branch sets the icon's visibility and both backgrounds, because a recycled holder
      // may still show another unit's state.
      if (unit.hasReleased()) {
        if (unit.hasFinished()) {
          stateIcon.setVisibility(View.VISIBLE);
          stateIcon.setImageResource(R.drawable.ic_green_check);
        } else {
          stateIcon.setVisibility(View.GONE);
        }

        indexView.setBackgroundResource(R.drawable.shape_course_unit_item_circle);
        rootView.setBackgroundResource(com.alvivel.android.dubbing.R.drawable.bg_white_corner_10);
      } else {
        indexView.setBackgroundResource(R.drawable.shape_course_unit_item_lock_circle);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.ic_grey_lock);

        rootView.setBackgroundResource(R.drawable.bg_course_unit_item_lock);
      }
    }
  }

  /**
   * Changing the mode does not rebind rows already on screen; they pick it up when next bound.
   */
  public void setDisplayMode(int displayMode) {
    this.displayMode = displayMode;
  }
}
