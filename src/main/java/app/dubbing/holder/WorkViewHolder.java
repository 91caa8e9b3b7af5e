/*
 * Binds one work row to its author's name and avatar. Views are found once in the constructor, and
 * bindData forwards the list's untyped item to bindWork.
 */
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

    /**
     * Both views are looked up once here and reused for every bind of this holder.
     */
    public WorkViewHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatar_view);
        usernameView = (TextView) itemView.findViewById(R.id.tv_username);
    }

    @Override
    public void bindData(Object data) {
        // data must be a non-null Work: other types fail the cast, and null fails at getAuthor in
        // bindWork.
        bindWork((Work) data);
    }

    public void bindWork(Work work) {
        // With no author the name is cleared and the avatar hidden, so nothing from a recycled
        // holder stays visible.
        if (work.getAuthor() != null) {
            // Visibility is restored here because the no-author branch hides the avatar, and the
            // holder may be reused.
            avatarView.setVisibility(View.VISIBLE);
            usernameView.setText(work.getAuthor().getName());
            // The avatar request takes the author's URL, the gender mapped through GenderFormatter
            // and the avatar box as decoration, then loads into the avatar view.
            AvatarLoader.getInstance().url(work.getAuthor().getAvatarUrl()).gender(GenderFormatter.format(work.getAuthor().getGender())).decoration(work.getAuthor().getAvatarBox()).into(avatarView);
        } else {
            usernameView.setText("");
            avatarView.setVisibility(View.INVISIBLE);
        }
    }
}
