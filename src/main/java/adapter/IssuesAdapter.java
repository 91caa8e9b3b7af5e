/*
 * Renders IssuesResponse rows as TextViews built in code, choosing between two looks by the row's
 * view type. Title rows are bold 16sp with 12dp vertical padding, and issue rows are 14sp with
 * 16dp. Only issue rows react to taps, and the listener receives the IssuesResponse itself rather
 * than a position.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.feedback.model.response.IssuesResponse;

/**
 * The help page's issue list: rows with view type -1 are bold section titles, the others are
 * issues whose tap goes to the item click listener with the issue.
 */
public class IssuesAdapter extends BaseRecyclerAdapter<IssuesResponse, IssuesAdapter.IssueHolder> {

    private static final int TYPE_TITLE = -1;
    private static final int TYPE_ISSUE = 0;

    @Override
    public int getItemViewType(int position) {
        // Any view type other than -1 maps to TYPE_ISSUE, so only two kinds of holder are ever
        // created.
        return data.get(position).getViewType() == TYPE_TITLE ? TYPE_TITLE : TYPE_ISSUE;
    }

    @Override
    public IssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        TextView textView = new TextView(context);
        // Horizontal padding is always 16dp. At a density of 2.0, the vertical padding is 24px for
        // titles and 32px for issues.
        int padding = dp(context, viewType == TYPE_TITLE ? 12 : 16);
        textView.setPadding(dp(context, 16), padding, dp(context, 16), padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        if (viewType == TYPE_TITLE) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new IssueHolder(textView);
    }

    @Override
    public void onBindViewHolder(final IssueHolder holder, int position) {
        final IssuesResponse issue = data.get(position);
        holder.textView.setText(issue.getTitle());
        if (issue.getViewType() == TYPE_TITLE) {
            // A holder recycled from an issue row may still carry its listener. Clearing the
            // listener and the clickable flag keeps title rows inert.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        // The listener captures the issue of this binding. Each rebind replaces the listener, so
        // the captured issue always matches the row shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder, issue);
                }
            }
        });
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest. For example, 16dp at density 1.5 gives
     * 24.
     */
    private static int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    static final class IssueHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        IssueHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
