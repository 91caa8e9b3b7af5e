package app.dubbing.holder;

import android.view.View;
import android.widget.TextView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;

import util.GenderFormatter;
import avatar.AvatarLoader;

public class WorkViewHolder extends BaseViewHolder {
    private TextView usernameView;
    private AvatarView avatarView;

    public WorkViewHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatar_view);
        usernameView = (TextView) itemView.findViewById(R.id.tv_username);
    }

    @Override
    public void bindData(Object data) {
        // The data must be a Work. Anything else fails the cast with a ClassCastException.
        bindWork((Work) data);
    }

    public void bindWork(Work work) {
        // With no author nothing is set, so the name and avatar keep whatever the recycled holder
        // showed before.
        if (work.getAuthor() != null) {
            usernameView.setText(work.getAuthor().getName());
            AvatarLoader.getInstance().url(work.getAuthor().getAvatarUrl()).gender(GenderFormatter.format(work.getAuthor().getGender())).decoration(work.getAuthor().getAvatarBox()).into(avatarView);
        }
    }
}
