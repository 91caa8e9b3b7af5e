/*
 * Shows report reasons as rows in a bottom sheet, with a confirm footer below them. Tapping a row
 * stores its index in selectedPosition and rebinds every row, so only that row is highlighted.
 * Tapping the footer hands the sheet and that index to the listener, which decides whether to
 * dismiss. The reasons come from the arguments that newInstance sets, and both selecting and
 * confirming do nothing until setListener has been called.
 */
package com.alvivel.android.commonlib.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.commonlib.R;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Displays a list of report reasons for the user to choose from.
 */

public class ReportPickerFragment extends BottomSheetDialogFragment {

  private Alo7RecyclerView recyclerView;
  private OnReasonSelectedListener listener;
  private String[] reasons;
  /**
   * -1 means no row has been chosen, and it is passed on as is when the footer is tapped first.
   */
  private int selectedPosition = -1;

  /**
   * Footer taps are ignored until a listener is set.
   */
  private void onFooterClicked(View v) {
    if (listener == null) {
      return;
    }
    // This sends selectedPosition even while it is still -1, and leaves it to the listener to
    // reject it.
    listener.onReasonSelected(this, selectedPosition);
  }

  /**
   * The reasons travel in the arguments Bundle under REPORT_REASON_ARRAY, so onViewCreated can
   * read them back.
   */
  public static ReportPickerFragment newInstance(String[] reasons) {
    ReportPickerFragment fragment = new ReportPickerFragment();
    Bundle args = new Bundle();
    args.putStringArray("REPORT_REASON_ARRAY", reasons);
    fragment.setArguments(args);
    return fragment;
  }

  public void setListener(OnReasonSelectedListener listener) {
    this.listener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,  ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_report_picker, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The whole inflated layout is cast, so the root view of fragment_report_picker must be an
    // Alo7RecyclerView or this throws ClassCastException.
    recyclerView = (Alo7RecyclerView) view;
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    Bundle args = getArguments();
    // A missing Bundle gives an empty array, while a Bundle without the key gives null, which the
    // adapter treats as zero rows.
    reasons = args != null ? args.getStringArray("REPORT_REASON_ARRAY") : new String[0];
    recyclerView.setAdapter(new ReasonAdapter());
    recyclerView.setItemAnimator(null);
    // add footer
    TextView footer =
        (TextView) getLayoutInflater().inflate(R.layout.report_footer, recyclerView, false);
    footer.setText(getString(R.string.report_confirm));
    footer.setTextColor(
        getResources().getColor(com.alvivel.android.library.R.color.report_text_color));
    footer.setOnClickListener(this::onFooterClicked);
    // The confirm footer sits after the reason rows, and a tap on it reports the current
    // selection.
    recyclerView.addFooterView(footer);
  }

  private final class ReasonAdapter extends RecyclerView.Adapter {

    public void bindReason(ReasonViewHolder viewHolder, int position) {
      // Rows are left unbound when reasons is null or the position is past its end.
      if (reasons != null && position < reasons.length) {
        viewHolder.reasonText.setText(reasons[position]);
        // The selected row is drawn with black_alpha_75 and every other row with black_alpha_45,
        // so with selectedPosition at -1 all rows use black_alpha_45.
        if (selectedPosition == position) {
          viewHolder.reasonText.setTextColor(
              ContextCompat.getColor(viewHolder.itemView.getContext(),
                  com.alvivel.android.library.R.color.black_alpha_75));
        } else {
          viewHolder.reasonText.setTextColor(
              ContextCompat.getColor(viewHolder.itemView.getContext(),
                  com.alvivel.android.library.R.color.black_alpha_45));
        }
      }
    }

    @Override
    public ReportPickerFragment.ReasonViewHolder onCreateViewHolder(ViewGroup parent,
        int viewType) {
      return new ReportPickerFragment.ReasonViewHolder(LayoutInflater.from(
          parent.getContext()), parent);
    }

    @Override
    public int getItemCount() {
      return reasons == null ? 0 : reasons.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder only ever creates ReasonViewHolder.
      bindReason((ReportPickerFragment.ReasonViewHolder) holder, position);
    }
  }

  private final class ReasonViewHolder extends RecyclerView.ViewHolder {

    final TextView reasonText;

    ReasonViewHolder(LayoutInflater inflater, ViewGroup parent) {
      super(inflater.inflate(R.layout.item_report_reason, parent, false));
      reasonText = itemView.findViewById(R.id.tv_reason);
      itemView.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
      // getAdapterPosition can return NO_POSITION while a layout is pending, and such taps are
      // dropped.
      int position = getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        // With no listener set, a tap does not even change the selection.
        if (listener == null) {
          return;
        }
        // Rebinding every row recolors both the old and the new selection, because the selection
        // lives in the fragment, not in the holder.
        selectedPosition = position;
        recyclerView.getAdapter().notifyDataSetChanged();
      }
    }
  }

  /**
   * The callback receives the sheet itself, so the caller can dismiss it, plus the chosen index or
   * -1.
   */
  public interface OnReasonSelectedListener {

    void onReasonSelected(BottomSheetDialogFragment fragment, int position);
  }
}
