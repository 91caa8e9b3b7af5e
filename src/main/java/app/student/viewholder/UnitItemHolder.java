/*
 * Binds one unit card with a unit-type icon, an optional group header, a last-learned marker read
 * from preferences, the name and the progress.
 */
package app.student.viewholder;

import android.view.View;

import com.alvivel.android.library.view.recyclerview.BaseBindingViewHolder;
import com.alvivel.android.student.model.Unit;
import com.alvivel.android.student.model.UnitItemVO;
import com.anyang.android.student.R;

import prefs.PrefsUtil;
import app.databinding.UnitCardBinding;

import org.apache.commons.lang3.StringUtils;

/**
 * Unit列表-单个item
 */
public class UnitItemHolder extends BaseBindingViewHolder {

    public UnitItemHolder(View itemView) {
        super(UnitCardBinding.bind(itemView));
    }

    /**
     * tamic_unit gets the courseware icon. normal and every other type get the plain unit icon.
     */
    private void bindIcon(Unit unit) {
        switch (unit.getUnitType()) {
            case "tamic_unit":
                ((UnitCardBinding) binding).unitIcon.setImageResource(R.drawable.ic_unit_couresware);
                break;
            case "normal":
                ((UnitCardBinding) binding).unitIcon.setImageResource(R.drawable.ic_unit);
                break;
            default:
                ((UnitCardBinding) binding).unitIcon.setImageResource(R.drawable.ic_unit);
                break;
        }
    }

    /**
     * A null item or unit returns early. At adapter position 0, the group header shows whenever
     * the last group name is non-empty. Elsewhere it hides when the group name is empty or equals
     * the last group name: after group A, a row in group A hides the header and a row in group B
     * shows it.
     */
    public void bindUnitItem(UnitItemVO unitItem) {
        if (unitItem == null || unitItem.getUnit() == null) {
            return;
        }
        Unit unit = unitItem.getUnit();
        bindIcon(unit);
        ((UnitCardBinding) binding).unitGroupName.setText(unitItem.getUnitGroupName());
        if (getAdapterPosition() == 0 && StringUtils.isNotEmpty(unitItem.getLastUnitGroupName())) {
            ((UnitCardBinding) binding).unitGroupName.setVisibility(View.VISIBLE);
        } else {
            ((UnitCardBinding) binding).unitGroupName.setVisibility(StringUtils.isEmpty(unitItem.getUnitGroupName()) || unitItem.getUnitGroupName().equals(unitItem.getLastUnitGroupName()) ? View.GONE : View.VISIBLE);
        }
        String unitId = unit.getId();
        // The last-learned marker shows only when the id stored under key_last_learn_unit_id
        // equals this unit's id. When nothing is stored, the default is null and the marker hides.
        String lastUnitId = PrefsUtil.getString("key_last_learn_unit_id", null);
        ((UnitCardBinding) binding).txtLastLearn.setVisibility(unitId.equals(lastUnitId) ? View.VISIBLE : View.GONE);
        ((UnitCardBinding) binding).unitName.setText(unit.getName() == null ? "" : unit.getName());
        ((UnitCardBinding) binding).learningProgress.setProgress(unit.getRoundedFinishRate());
    }
}
