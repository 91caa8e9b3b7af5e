/*
 * Shows a label row from a LabelItem. The selected item gets a visible indicator and the
 * star_show_primary_color text color; unselected rows hide the indicator and use black_alpha_70.
 */
package home;

import android.view.View;
import android.widget.TextView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.library.view.recyclerview.BindingViewHolder;

import app.dubbing.binding.LabelItemBinding;

import label.LabelItem;

public class StatusTextHolder extends BindingViewHolder {

    public StatusTextHolder(LabelItemBinding binding) {
        super(binding);
    }


    public void bindStatus(LabelItem item) {
        TextView textView = ((LabelItemBinding) binding).labelText;
        textView.setText(item.getText());

        // Both branches set visibility and color, so a recycled row never keeps the previous
        // selection's look.
        if (item.isSelected()) {
            ((LabelItemBinding) binding).selectedIndicator.setVisibility(View.VISIBLE);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.star_show_primary_color));
        } else {
            ((LabelItemBinding) binding).selectedIndicator.setVisibility(View.GONE);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.black_alpha_70));
        }
    }
}
