/*
 * Binds the activity_novice_welcome layout, rooted at a ConstraintLayout, to ten typed children:
 * three BaseAlo7EditText inputs, a completion button, three TextViews, an ImageView and two
 * RadioButtons. inflate() builds the tree and passes it to bind(), which looks the ids up in
 * alphabetical order of their names, nesting each lookup inside the previous success. It builds
 * the holder only if all ten are present; otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvivel.android.student.view.BaseAlo7EditText;
import com.anyang.android.student.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityNoviceWelcomeBinding implements ViewBinding {
    public final BaseAlo7EditText informationBirthdayDate;
    public final TextView informationBottomTips;
    public final BaseAlo7EditText informationChineseName;
    public final Button informationComplete;
    public final BaseAlo7EditText informationEnglishName;
    public final TextView informationError;
    public final ImageView informationSexImg;
    public final TextView informationTopTips;
    private final ConstraintLayout rootView;
    public final RadioButton rbFemale;
    public final RadioButton rbMale;

    /**
     * The constructor takes three BaseAlo7EditText and three TextView parameters positionally, in
     * the order bind() finds them. Their types alone do not stop a swap, for example passing the
     * Chinese-name input where the birthday input belongs.
     */
    private ActivityNoviceWelcomeBinding(ConstraintLayout constraintLayout, BaseAlo7EditText baseAlo7EditText, TextView textView, BaseAlo7EditText baseAlo7EditText2, Button button, BaseAlo7EditText baseAlo7EditText3, TextView textView2, ImageView imageView, TextView textView3, RadioButton rbFemale, RadioButton rbMale) {
        this.rootView = constraintLayout;
        this.informationBirthdayDate = baseAlo7EditText;
        this.informationBottomTips = textView;
        this.informationChineseName = baseAlo7EditText2;
        this.informationComplete = button;
        this.informationEnglishName = baseAlo7EditText3;
        this.informationError = textView2;
        this.informationSexImg = imageView;
        this.informationTopTips = textView3;
        this.rbFemale = rbFemale;
        this.rbMale = rbMale;
    }

    public static ActivityNoviceWelcomeBinding inflate(LayoutInflater layoutInflater) {
        // Delegates with a null parent and attachToParent false, so the null viewGroup is never
        // used for addView.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityNoviceWelcomeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // viewGroup supplies LayoutParams during inflation only; the tree is attached afterwards
        // through addView, which needs a non-null viewGroup when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.activity_novice_welcome, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityNoviceWelcomeBinding bind(View view) {
        // Setting id before every lookup keeps it pointing at the id currently being checked,
        // which is what the final exception reports.
        int id = R.id.information_birthday_date;
        BaseAlo7EditText baseAlo7EditText = (BaseAlo7EditText) ViewBindings.findChildViewById(view, id);
        if (baseAlo7EditText != null) {
            id = R.id.information_bottom_tips;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.information_chinese_name;
                BaseAlo7EditText baseAlo7EditText2 = (BaseAlo7EditText) ViewBindings.findChildViewById(view, id);
                if (baseAlo7EditText2 != null) {
                    id = R.id.information_complete;
                    Button button = (Button) ViewBindings.findChildViewById(view, id);
                    if (button != null) {
                        id = R.id.information_english_name;
                        BaseAlo7EditText baseAlo7EditText3 = (BaseAlo7EditText) ViewBindings.findChildViewById(view, id);
                        if (baseAlo7EditText3 != null) {
                            id = R.id.information_error;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView2 != null) {
                                id = R.id.information_sex_img;
                                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (imageView != null) {
                                    id = R.id.information_top_tips;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (textView3 != null) {
                                        // rb_female is looked up before rb_male, so if both radio
                                        // buttons are absent, the error names rb_female.
                                        id = R.id.rb_female;
                                        RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(view, id);
                                        if (radioButton != null) {
                                            id = R.id.rb_male;
                                            RadioButton radioButton2 = (RadioButton) ViewBindings.findChildViewById(view, id);
                                            if (radioButton2 != null) {
                                                // radioButton and radioButton2 become rbFemale and
                                                // rbMale, in that order, matching the lookup order
                                                // above.
                                                return new ActivityNoviceWelcomeBinding((ConstraintLayout) view, baseAlo7EditText, textView, baseAlo7EditText2, button, baseAlo7EditText3, textView2, imageView, textView3, radioButton, radioButton2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only the first missing id is reported. For example, a layout lacking both
        // information_error and rb_male fails at information_error, because the walk never reaches
        // rb_male.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
