package app.dubbing.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.library.view.AvatarView;

import avatar.AvatarLoader;

import util.GenderFormatter;

/**
 * A recommended user on the video detail page: the avatar and name of a work's author.
 */
public class RecommendUserViewHolder extends RecyclerView.ViewHolder {

    private final AvatarView avatarView;
    private final TextView usernameView;

    public RecommendUserViewHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatar_view);
        usernameView = (TextView) itemView.findViewById(R.id.tv_username);
    }

    /**
     * A work without an author leaves the views as they were.
     */
    public void bindWork(Work work) {
        if (work == null || work.getAuthor() == null) {
            return;
        }
        if (usernameView != null) {
            usernameView.setText(work.getAuthor().getName());
        }
        if (avatarView != null) {
            AvatarLoader.getInstance()
                    .url(work.getAuthor().getAvatarUrl())
                    .gender(GenderFormatter.format(work.getAuthor().getGender()))
                    .decoration(work.getAuthor().getAvatarBox())
                    .into(avatarView);
        }
    }
}
