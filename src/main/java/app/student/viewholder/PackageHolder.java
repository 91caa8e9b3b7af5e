/*
 * Fills a package row through view binding with a category icon, learning progress, the name and a
 * star rating.
 */
package app.student.viewholder;

import android.view.View;

import com.alvivel.android.library.view.recyclerview.BaseBindingViewHolder;
import com.alvivel.android.student.model.Package;
import com.anyang.android.student.R;

import app.databinding.PackageItemBinding;

public class PackageHolder extends BaseBindingViewHolder {

    public PackageHolder(View itemView) {
        super(PackageItemBinding.bind(itemView));
    }

    /**
     * A null package returns without touching the views. The rating is the rounded score divided
     * by 20, so 80 gives 4.0 and 100 gives 5.0. A null name shows empty text.
     */
    public void bindPackage(Package p) {
        if (p == null) {
            return;
        }
        int iconRes = R.drawable.ic_package_other;
        // Category 7 maps to video, 5 to read aloud and 1 to flash card. Any other value keeps the
        // generic icon.
        switch (p.getCategory()) {
            case 7:
                iconRes = R.drawable.ic_package_video;
                break;
            case 5:
                iconRes = R.drawable.ic_package_read_aloud;
                break;
            case 1:
                iconRes = R.drawable.ic_package_flash_card;
                break;
            default:
                break;
        }
        ((PackageItemBinding) binding).packageIcon.setImageResource(iconRes);
        ((PackageItemBinding) binding).learningProgress.setProgress(p.getRoundedFinishRate());
        ((PackageItemBinding) binding).packageName.setText(p.getName() == null ? "" : p.getName());
        ((PackageItemBinding) binding).packageCorrectRating.setRating(p.getRoundedScore() / 20f);
    }
}
