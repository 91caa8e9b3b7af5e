/*
 * Row holder that finds a CommonTaskItem in the item view and hands each bound CustomTask straight
 * to its setData, keeping no state of its own.
 */
package app.student.viewholder;

import android.view.View;

import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.model.CustomTask;
import com.alvivel.android.student.view.CommonTaskItem;
import com.anyang.android.student.R;

public class CommonTaskHolder extends BaseViewHolder {
    protected CommonTaskItem taskItem;

    public CommonTaskHolder(View itemView) {
        super(itemView);
        taskItem = itemView.findViewById(R.id.common_task_item);
    }

    @Override
    public void bindData(Object data) {
        bindCustomTask((CustomTask) data);
    }

    public void bindCustomTask(CustomTask customTask) {
        taskItem.setData(customTask);
    }
}
