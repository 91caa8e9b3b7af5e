/*
 * Child row for one unit's error bank in an expandable list. bindUnitErrorBank fills the unit
 * name, mistake count and corrected count. Three separate setters toggle the spacer, the
 * corrected-count view and the full-width line.
 */
package app.student.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.ExpandableViewHolder;
import com.alvivel.android.student.model.Unit;
import com.alvivel.android.student.model.UnitErrorBank;
import com.anyang.android.student.R;

import ui.ViewUtils;

public class UnitErrorBankHolder extends ExpandableViewHolder {
    private TextView mistakeAmountView;
    private TextView unitNameView;
    private TextView rightAmountView;
    private View emptySpaceView;
    private View fullLineView;

    public UnitErrorBankHolder(View itemView) {
        super(itemView);

        mistakeAmountView = itemView.findViewById(R.id.text_mistake_amount);
        unitNameView = itemView.findViewById(R.id.unit_name);
        rightAmountView = itemView.findViewById(R.id.text_right_amount);
        emptySpaceView = itemView.findViewById(R.id.empty_space);
        fullLineView = itemView.findViewById(R.id.full_line);
    }

    @Override

    public void bindData(Object data) {
        bindUnitErrorBank((UnitErrorBank) data);
    }

    public void bindUnitErrorBank(UnitErrorBank unitErrorBank) {
        // A null bank, or a bank without a unit, binds nothing and leaves the row's texts
        // unchanged.
        if (unitErrorBank == null) return;

        Unit unit = unitErrorBank.getUnit();
        if(unit == null) {
            return;
        }
        unitNameView.setText(unit.getDisplayName());
        mistakeAmountView.setText(String.valueOf(unitErrorBank.getAmount()));
        rightAmountView.setText(String.valueOf(unitErrorBank.getCorrectedAmount()));
    }

    public void setEmptySpaceVisible(boolean emptySpaceVisible) {
        if (emptySpaceVisible) {
            ViewUtils.visible(emptySpaceView);
        } else {
            ViewUtils.gone(emptySpaceView);
        }
    }

    public void setRightAmountMode(String rightAmountMode) {
        // Only the exact string "whole" shows the corrected count; any other value, null included,
        // makes it INVISIBLE so the column keeps its width.
        if ("whole".equals(rightAmountMode)) {
            ViewUtils.visible(rightAmountView);
        } else {
            ViewUtils.invisible(rightAmountView);
        }
    }

    public void setFullLineVisible(int lineType) {
        // Line type 0 shows the full line; every other value removes it with GONE.
        if (lineType == 0) {
            ViewUtils.visible(fullLineView);
        } else {
            ViewUtils.gone(fullLineView);
        }
    }
}
