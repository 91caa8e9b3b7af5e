/*
 * Shows error-bank entries as a two-level expandable list, with each CourseErrorBank in banks as a
 * group and its UnitErrorBank list as that group's children. ExpandableAdapter asks for counts,
 * ids and holders by group and child index. The shared ExpandablePositionHelper maps flat adapter
 * positions to those indices and records which groups are open. Unit clicks are turned back into
 * group and child indices and reported through UnitClickListener. The keyword is applied to unit
 * rows only when they are bound, so setKeyword changes rows bound after the call.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.expandable.ExpandablePositionHelper;
import app.expandable.adapter.ExpandableAdapter;
import app.student.viewholder.CourseErrorBankHolder;
import app.student.viewholder.UnitErrorBankHolder;
import collection.CollectionUtils;
import ui.ViewUtils;

import com.alvivel.android.student.model.CourseErrorBank;
import com.alvivel.android.student.model.UnitErrorBank;
import com.anyang.android.student.R;

import java.util.List;

public class ErrorBankAdapter extends ExpandableAdapter {

  /**
   * The caller's list object is stored as given, so later changes to that list affect counts and
   * binding.
   */
  protected List<CourseErrorBank> banks;
  private String keyword;
  protected ExpandablePositionHelper positionHelper;
  protected UnitClickListener unitClickListener;

  public ErrorBankAdapter(ExpandablePositionHelper positionHelper,List<CourseErrorBank> banks) {
    // With stable ids, RecyclerView treats the getUniqueId values of courses and units below as
    // the identity of each row across expand and collapse.
    setHasStableIds(true);
    this.banks = banks;
    this.positionHelper = positionHelper;
  }

  @Override
  public int getGroupCount() {
    return banks.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return banks.get(groupPosition).getUniqueId();
  }

  @Override
  public int getChildCount(int groupPosition) {
    List<UnitErrorBank> list = banks.get(groupPosition).getUnitErrorBanks();
    // A null or empty unit list counts as zero children, so that course shows only its header row.
    return CollectionUtils.isEmpty(list) ? 0 : list.size();
  }

  @Override
  public long getChildId(int groupPosition, int unitPosition) {
    return banks.get(groupPosition).getUnitErrorBanks().get(unitPosition).getUniqueId();
  }

  @Override
  public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int position, int offset) {
    bindGroup((CourseErrorBankHolder) holder, position, offset);
  }

  public void bindGroup(CourseErrorBankHolder holder, int groupPosition, int offset) {
    // A null course entry is skipped, and the holder keeps whatever it showed before.
    if (banks.get(groupPosition) == null) {
      return;
    }
    holder.bindCourseErrorBank(banks.get(groupPosition));
    // The first argument is whether the course has any units. The second is whether positionHelper
    // currently records this group as open.
    holder.setExpanded(CollectionUtils.isNotEmpty(banks.get(groupPosition).getUnitErrorBanks())
      && banks.get(groupPosition).getUnitErrorBanks().size() > 0, positionHelper.isGroupExpanded(groupPosition));
  }
  @Override
  public CourseErrorBankHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.error_bank_group_header, parent, false);
    return new CourseErrorBankHolder(v);
  }

  @Override
  public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int offset) {
    bindUnit((UnitErrorBankHolder) holder, groupPosition, childPosition, offset);
  }


  public void bindUnit(UnitErrorBankHolder holder, int groupPosition, int childPosition, int offset) {
    CourseErrorBank courseBank = banks.get(groupPosition);
    if (courseBank != null) {
      List<UnitErrorBank> unitBanks = courseBank.getUnitErrorBanks();
      if (CollectionUtils.isNotEmpty(unitBanks)) {
        // setFullLineVisible receives the child index itself.
        holder.setFullLineVisible(childPosition);
        // Only the last unit of a course gets the trailing empty space. For example, with 3 units,
        // only childPosition 2 passes true.
        holder.setEmptySpaceVisible(childPosition == unitBanks.size() - 1);
        UnitErrorBank unitErrorBank = unitBanks.get(childPosition);
        holder.bindUnitErrorBank(unitErrorBank);
        // The current keyword is applied each time a unit row is bound.
        holder.setRightAmountMode(keyword);
      }
    }
  }

  @Override
  public UnitErrorBankHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
    final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.error_bank_item, parent, false);
    final UnitErrorBankHolder holder = new UnitErrorBankHolder(v);
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewUtils.preventDoubleClick(v, 1000);
        if (unitClickListener != null) {
          // The position is read at click time, because a holder can move when groups expand or
          // collapse.
          int adapterPosition = holder.getAdapterPosition();
          if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
          }
          // The flat adapter position is converted into a packed long that holds both the group
          // and child index, and the two lines below unpack it.
          long packedPosition = positionHelper.getExpandablePosition(adapterPosition);
          int groupPosition = ExpandablePositionHelper.getPackedPositionGroup(packedPosition);
          int childPosition = ExpandablePositionHelper.getPackedPositionChild(packedPosition);

          CourseErrorBank courseBank = banks.get(groupPosition);
          if (courseBank != null) {
            List<UnitErrorBank> unitBanks = courseBank.getUnitErrorBanks();
            if (CollectionUtils.isNotEmpty(unitBanks)) {
              UnitErrorBank unitErrorBank = unitBanks.get(childPosition);
              // The listener receives the group position as courseIndex.
              unitClickListener.onUnitClick(unitErrorBank, groupPosition);
            }
          }

        }
      }
    });
    return holder;
  }

  public void setUnitClickListener(UnitClickListener unitClickListener) {
    this.unitClickListener = unitClickListener;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  @Override
  public boolean canExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int flatPosition, boolean isOpen) {
    return shouldAnimate((CourseErrorBankHolder) holder, groupPosition, childPosition, flatPosition, isOpen);
  }

  /**
   * This always returns true, so every group may expand or collapse. Subclasses can override it to
   * block particular groups.
   */
  public boolean shouldAnimate(CourseErrorBankHolder holder, int groupPosition, int childPosition, int flatPosition, boolean isOpen) {
    return true;
  }

  public interface UnitClickListener {
    void onUnitClick(UnitErrorBank unitErrorBank, int courseIndex);
  }
}
