/*
 * Binds the ranked works of a sign activity to rows inflated from the ranking header layout. Each
 * row shows the author's avatar and name, the work title, its like count and its rank.
 * onCreateViewHolder builds a row and attaches its click listener once per holder, and
 * bindViewHolder fills that row from one Work each time it is bound.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.DubbingUser;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;

import java.util.List;

import avatar.AvatarLoader;
import util.GenderFormatter;

/**
 * Ranked works of a dubbing sign activity, one row each with the author, work name, like count and rank.
 * Clicks report the holder's adapter position, so wrapping header rows count.
 */
public class DubbingSignRankingAdapter extends BaseRecyclerAdapter<Work, DubbingSignRankingAdapter.RankHolder> {

    public DubbingSignRankingAdapter(List<Work> data) {
        super(data);
    }

    @Override
    public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_dubbing_sign_ranking, parent, false);
        final RankHolder holder = new RankHolder(view);
        // The listener reads the adapter position at click time rather than capturing it, so it
        // stays right after items move. NO_POSITION, seen while a holder is being removed or
        // before layout, is skipped, as is a click with no listener set.
        view.setOnClickListener(v -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && itemClickListener != null) {
                itemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void bindViewHolder(RankHolder holder, Work work) {
        DubbingUser author = work.getAuthor();
        // Without an author object, the row falls back to the plain author name stored on the
        // work.
        holder.usernameView.setText(author != null ? author.getName() : work.getAuthorName());
        if (author != null) {
            AvatarLoader.getInstance()
                    .url(author.getAvatarUrl())
                    .gender(GenderFormatter.format(author.getGender()))
                    .decoration(author.getAvatarBox())
                    .into(holder.avatarView);
        } else {
            // A row with no author still runs the loader, with a null URL, so the recycled avatar
            // view is set anew on every bind like the other fields.
            AvatarLoader.getInstance().url(null).into(holder.avatarView);
        }
        holder.workNameText.setText(holder.itemView.getContext().getString(R.string.dubbing_work_name, work.getTitle()));
        holder.thumbCountText.setText(holder.itemView.getContext().getString(R.string.dubbing_sign_like_count, work.getLikeCount()));
        // A position above zero is shown as the rank, e.g. 3 gives "3"; zero or a negative value
        // shows "-".
        holder.rankText.setText(work.getPosition() > 0 ? String.valueOf(work.getPosition()) : "-");
    }

    /**
     * One ranked row; the share button of the shared row layout is hidden.
     */
    public static class RankHolder extends RecyclerView.ViewHolder {

        final AvatarView avatarView;
        final TextView usernameView;
        final TextView workNameText;
        final TextView thumbCountText;
        final TextView rankText;

        RankHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_view);
            usernameView = itemView.findViewById(R.id.tv_username);
            workNameText = itemView.findViewById(R.id.tv_work_name);
            thumbCountText = itemView.findViewById(R.id.tv_thumb_count);
            rankText = itemView.findViewById(R.id.tv_rank);
            // The button is hidden once, when the holder is made, so binds never need to touch it.
            itemView.findViewById(R.id.btn_share).setVisibility(View.GONE);
        }
    }
}
