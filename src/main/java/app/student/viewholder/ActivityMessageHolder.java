/*
 * Displays one class activity message as a list row. The constructor looks up the row's views and
 * installs one click listener. bindMessage fills the views from a ClazzActivityMessage and uses
 * the main type to decide whether the row can be tapped. The click handler reads the message field
 * at tap time, so it forwards whatever message was bound last.
 */
package app.student.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.student.App;
import com.alvivel.android.student.model.ClazzActivityMessage;
import com.anyang.android.student.R;

import ui.ViewUtils;
import util.DateUtils2;

public class ActivityMessageHolder extends BaseItemViewHolder {
    /**
     * Holds the last bound message, which bindMessage sets even when it is null; the click handler
     * passes this value to the listener.
     */
    protected ClazzActivityMessage message;
    ImageView icon;
    TextView title;
    TextView time;
    TextView content;
    ImageView arrow;
    View readHintView;
    protected OnItemClickListener itemClickListener;

    public ActivityMessageHolder(View itemView, OnItemClickListener itemClickListener) {
        super(itemView);

        icon = itemView.findViewById(R.id.message_icon);
        title = itemView.findViewById(R.id.main_title);
        time = itemView.findViewById(R.id.message_time);
        content = itemView.findViewById(R.id.message_content);
        arrow = itemView.findViewById(R.id.right_arrow);
        readHintView = itemView.findViewById(R.id.read_hint_view);

        this.itemClickListener = itemClickListener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //防止多次点击
                ViewUtils.preventRepeatClick(itemView, 1000);

                // The listener is read from the field on each tap. When it is null, a tap does
                // nothing beyond the repeat-click guard.
                OnItemClickListener listener = ActivityMessageHolder.this.itemClickListener;
                if (listener != null) {
                    listener.onItemClick(view, ActivityMessageHolder.this, message);
                }
            }
        });
    }

    @Override
    public void bindData(Object data) {
        bindMessage((ClazzActivityMessage) data);
    }

    /**
     * A null message is stored and the method returns early, so the views keep the previous row's
     * content.
     */
    public void bindMessage(ClazzActivityMessage clazzActivityMessage) {
        this.message = clazzActivityMessage;

        if (message == null) {
            return;
        }

        // The unread dot is visible only while isRead() is false.
        readHintView.setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        title.setText(message.getTitle());
        time.setText(DateUtils2.formatTime(App.getContext(), message.getCreatedAt(), true));
        content.setText(message.getContent());

        // course and interactive messages make the row clickable and show the arrow. system and
        // any other type make it non-clickable and hide the arrow, so only the first two respond
        // to taps. Each case sets the icon, clickability and arrow, so a recycled row never keeps
        // the previous type's state.
        switch (message.getMainType()) {
            case "course":
                icon.setImageResource(R.drawable.ic_message_course);
                itemView.setClickable(true);
                ViewUtils.show(arrow);
                break;
            case "interactive":
                icon.setImageResource(R.drawable.ic_message_interaction);
                itemView.setClickable(true);
                ViewUtils.show(arrow);
                break;

            case "system":
                icon.setImageResource(R.drawable.ic_message_system);
                itemView.setClickable(false);
                ViewUtils.hide(arrow);
                break;

            default:
                icon.setImageResource(R.drawable.ic_message_others);
                itemView.setClickable(false);
                ViewUtils.hide(arrow);
                break;
        }
    }
}
