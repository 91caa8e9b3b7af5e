/*
 * Shows the signed-in user's avatar, name and studying-days line, or a login prompt in the
 * placeholder state; the empty state changes nothing. The panel listener is set once in bindViews,
 * so a tap opens the user info screen with request code 14 in every state. The placeholder centers
 * the name vertically and showUser removes that rule again, so the name's position matches the
 * state shown.
 */
package app.mine.panel;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.student.mine.activity.UserInfoActivity;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.AvatarUtils;
import com.anyang.android.student.R;

import analytics.Tracker;
import avatar.AvatarLoader;
import base.ActivityView;
import ui.ViewUtils;

public class UserPanel implements Panel, View.OnClickListener {

    private ActivityView fragment;
    private View panel;
    private AvatarView avatar;
    private TextView nameText;
    private TextView extrasText;

    public UserPanel(ActivityView fragment, View view) {
        this.fragment = fragment;
        bindViews(view);
    }

    private void bindViews(View view) {
        panel = view.findViewById(R.id.mine_fragment_user_panel);
        avatar = view.findViewById(R.id.student_icon);
        nameText = view.findViewById(R.id.student_name);
        extrasText = view.findViewById(R.id.student_extras);
        panel.setOnClickListener(this);
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showPlaceholder() {
        avatar.setRatio(0.0F);
        avatar.setAvatar(androidx.core.content.ContextCompat.getDrawable(fragment.getContext(), com.alvivel.android.commonlib.R.drawable.portrait_unknown));
        nameText.setText(R.string.please_login);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
        // With the extras line hidden, centering keeps the single prompt line in the middle of the
        // panel.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nameText.setLayoutParams(layoutParams);
        extrasText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindData(Object data) {
        showUser((User) data);
    }

    public void showUser(User user) {
        // A null or guest user returns before anything changes, so whatever the panel showed
        // before stays on screen.
        if (user == null || user.isGuest()) {
            return;
        }
        resetNameLayout();
        AvatarLoader.create().url(user.getAvatarUrl())
                .defaultAvatar(AvatarUtils.getDefaultAvatar(user.getGender()))
                .avatarBox(user.getAvatarBox())
                .into(avatar);
        nameText.setText(user.getDisplayName());
        extrasText.setVisibility(View.VISIBLE);
        extrasText.setText(String.format(
                fragment.getContext().getString(R.string.study_duration_extend_placeholder),
                user.getStudyingDays()));
    }

    public void resetNameLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
        // removeRule undoes the centering added by showPlaceholder, so the name falls back to the
        // position set by its other layout rules.
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        nameText.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mine_fragment_user_panel) {
            ViewUtils.preventRepeatClick(view, 1000);
            fragment.getPermissionHelper()
                    .target(UserInfoActivity.class)
                    .requestCode(14)
                    .start();
            Tracker.trackProfileClick();
        }
    }

}
