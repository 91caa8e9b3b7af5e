/*
 * Recycler adapter for StudyPlanTask items that picks one of three layouts by task type and passes
 * taps and deep links to its owner. It keeps startIndex and endIndex, the span of ordinary tasks
 * between the last online lesson and the first report or comment card. An AdapterDataObserver
 * recomputes both on every change notification. Ordinary-task holders read the span while binding
 * to draw connector lines above and below each task, coloured by completion status. Lines appear
 * only in mode 1 or 2, and only when more than one ordinary task exists.
 */
package studyplan.adapter;

import static com.alvivel.android.student.studyplan.model.StudyPlanTask.TaskType.TYPE_ONLINE_LESSON;
import static com.alvivel.android.student.studyplan.model.StudyPlanTask.TaskType.TYPE_ONLINE_LESSON_COMMENT;
import static com.alvivel.android.student.studyplan.model.StudyPlanTask.TaskType.TYPE_ONLINE_LESSON_REPORT;
import static com.alvivel.android.student.studyplan.model.StudyPlanTask.TaskType.TYPE_STUDY_PLAN_LESSON_REPORT;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.studyplan.StudyPlanCardHolder;
import app.studyplan.StudyPlanLessonHolder;
import app.studyplan.StudyPlanTaskHolder;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.studyplan.model.StudyPlanTask;
import com.anyang.android.student.R;

import java.util.List;

public abstract class StudyPlanAdapter extends BaseRecyclerAdapter {
    /**
     * Only 1 and 2 count as active. With any other value the index scans return early and keep
     * their last values.
     */
    private int mode;
    /**
     * Passed to each holder's constructor, so changing it affects only holders created afterwards.
     */
    private boolean editable;
    /**
     * Both start at -1 and change only when an observer event fires, so until the first notify
     * call the indicator check treats the span as empty.
     */
    private int startIndex = -1;
    private int endIndex = -1;

    public abstract void onLinkClicked(String deepLink);

    public StudyPlanAdapter(List data) {
        super(data);
        // Every kind of change triggers a full rescan of both indices. The two scans are
        // independent of each other.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshStartIndex(StudyPlanAdapter.this);
                refreshEndIndex(StudyPlanAdapter.this);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                refreshStartIndex(StudyPlanAdapter.this);
                refreshEndIndex(StudyPlanAdapter.this);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                refreshStartIndex(StudyPlanAdapter.this);
                refreshEndIndex(StudyPlanAdapter.this);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                refreshStartIndex(StudyPlanAdapter.this);
                refreshEndIndex(StudyPlanAdapter.this);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                refreshStartIndex(StudyPlanAdapter.this);
                refreshEndIndex(StudyPlanAdapter.this);
            }
        });
    }

    /**
     * Reads the position at click time and ignores NO_POSITION, which a holder reports while its
     * item is being removed or not yet laid out.
     */
    private void onTaskClicked(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(view, holder, position);
        }
    }

    /**
     * Counts tasks other than online lessons, lesson reports and lesson comments, skipping nulls,
     * and stops at the second one. TYPE_STUDY_PLAN_LESSON_REPORT is counted here. Fewer than two
     * items, or an inactive mode, gives false.
     */
    private boolean hasOtherTasks() {
        if (data == null || data.size() < 2 || !isModeActive()) {
            return false;
        }
        int startIndex = data.size() - 1;
        int count = 0;
        for (int i = startIndex; i >= 0; i--) {
            StudyPlanTask task = (StudyPlanTask) data.get(i);
            if (task != null && task.getType() != TYPE_ONLINE_LESSON.getType() &&
                    task.getType() != TYPE_ONLINE_LESSON_REPORT.getType() &&
                    task.getType() != TYPE_ONLINE_LESSON_COMMENT.getType()) {
                count++;
                if (count > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans from the top. The result is the position just before the first comment, lesson report
     * or study plan report card, or the last position if there is none; a card at position 0 gives
     * -1. Fewer than two items resets it to -1.
     */
    private void computeEndIndex() {
        if (data == null || data.size() < 2) {
            endIndex = -1;
            return;
        }
        if (!isModeActive()) {
            return;
        }

        boolean flag = false;
        for (int i = 0; i < data.size(); i++) {
            StudyPlanTask task = (StudyPlanTask) data.get(i);
            if (task != null &&
                    (task.getType()  == TYPE_ONLINE_LESSON_COMMENT.getType() ||
                    task.getType()  == TYPE_ONLINE_LESSON_REPORT.getType() ||
                    task.getType()  == TYPE_STUDY_PLAN_LESSON_REPORT.getType())) {
                endIndex = (i - 1) < 0 ? -1 : i - 1;
                flag = true;
                break;
            }

        }
        if (!flag) {
            endIndex = data.size() - 1;
        }
    }

    /**
     * Scans from the bottom. The result is the position just after the last online lesson, 0 if
     * there is none, and -1 if that lesson is the final item. Example: types [lesson, task, task,
     * report] give startIndex 1 and endIndex 2, so item 1 hides its top line and item 2 hides its
     * bottom line.
     */
    private void computeStartIndex() {
        if (data == null || data.size() < 2) {
            startIndex = -1;
            return;
        }

        if (!isModeActive())  {
            return;
        }

        boolean flag = false;
        for (int i = data.size() - 1; i >= 0; i--) {//从下往上找最后一个在线课
            StudyPlanTask task = (StudyPlanTask) data.get(i);
            if (task != null && task.getType()  == TYPE_ONLINE_LESSON.getType()) {
                startIndex = (i + 1) >= data.size() ? -1 : (i + 1);
                flag = true;
                break;
            }
        }
        if (!flag) {
            startIndex = 0;
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, Object object) {
        bindTask((BaseViewHolder) holder, (StudyPlanTask) object);
    }

    public void bindTask(BaseViewHolder holder, StudyPlanTask task) {
        holder.bind(task);
    }

    public boolean isModeActive() {
        return mode == 1 || mode == 2;
    }

    /**
     * viewType is the task type from getItemViewType. Every inflated layout must contain a
     * task_item view, because the click listener is attached to it without a null check.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        View view;
        if (viewType == TYPE_ONLINE_LESSON.getType()) {//在线课
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_lesson_task, parent, false);
            holder = new StudyPlanLessonHolder(view, editable);
        } else if (viewType == TYPE_ONLINE_LESSON_REPORT.getType() ||
                viewType == TYPE_STUDY_PLAN_LESSON_REPORT.getType() ||
                viewType == TYPE_ONLINE_LESSON_COMMENT.getType()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_awj_lesson_report, parent, false);
            holder = new StudyPlanCardHolder(view, editable);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_task, parent, false);
            holder = new StudyPlanTaskHolder(view, editable) {

                @Override
                public void bindViews(View indicatorTop, View indicatorBottom) {
                    if (shouldShowIndicator(StudyPlanAdapter.this)) {
                        // Both lines stay hidden unless 0 <= start < end < size, so a one-task
                        // span or an unset index draws nothing.
                        if (getStartIndex(StudyPlanAdapter.this) < 0 || getStartIndex(StudyPlanAdapter.this) >= StudyPlanAdapter.this.data.size() ||
                                getEndIndex(StudyPlanAdapter.this) < 0 || getEndIndex(StudyPlanAdapter.this) >= StudyPlanAdapter.this.data.size() ||
                                getStartIndex(StudyPlanAdapter.this) >= getEndIndex(StudyPlanAdapter.this)) {
                            indicatorTop.setVisibility(View.INVISIBLE);
                            indicatorBottom.setVisibility(View.INVISIBLE);
                            return;
                        }

                        indicatorTop.setVisibility(View.VISIBLE);
                        indicatorBottom.setVisibility(View.VISIBLE);
                        if (getAdapterPosition() == getStartIndex(StudyPlanAdapter.this)) {
                            indicatorTop.setVisibility(View.INVISIBLE);
                        }
                        if (getAdapterPosition() == getEndIndex(StudyPlanAdapter.this)) {
                            indicatorBottom.setVisibility(View.INVISIBLE);
                        }
                        // The top line follows this task's status and the bottom line the next
                        // item's status. For the last item the bottom background is not set, so it
                        // keeps whatever the recycled view had.
                        if (((StudyPlanTask) StudyPlanAdapter.this.getData().get(getAdapterPosition())).getStatus() == StudyPlanTask.STATUS_FINISHED) {
                            indicatorTop.setBackgroundResource(R.drawable.shape_course_detail_indicator_top);
                        } else {
                            indicatorTop.setBackgroundResource(R.drawable.shape_course_detail_indicator_disable_top);
                        }
                        if (getAdapterPosition() + 1 <= StudyPlanAdapter.this.getData().size() - 1) {
                            if (((StudyPlanTask) StudyPlanAdapter.this.getData().get(getAdapterPosition() + 1)).getStatus() == StudyPlanTask.STATUS_FINISHED) {
                                indicatorBottom.setBackgroundResource(R.drawable.shape_course_detail_indicator_bottom);
                            } else {
                                indicatorBottom.setBackgroundResource(R.drawable.shape_course_detail_indicator_disable_bottom);
                            }
                        }
                    } else {
                        indicatorTop.setVisibility(View.INVISIBLE);
                        indicatorBottom.setVisibility(View.INVISIBLE);
                        return;
                    }
                }


                @Override
                public void openWorks(String deepLink) {
                    StudyPlanAdapter.this.onLinkClicked(deepLink);
                }
            };
        }

        View.OnClickListener taskClickListener = clickView -> onTaskClicked(holder, clickView);

        View taskItem = view.findViewById(R.id.task_item);
        taskItem.setOnClickListener(taskClickListener);

        return holder;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        // The task type doubles as the view type. Entries must be non-null here, although the
        // index scans skip nulls.
        return ((StudyPlanTask) data.get(position)).getType();
    }

    /**
     * These static accessors give the anonymous holder and the observer access to the private
     * state and scans.
     */
    static boolean shouldShowIndicator(StudyPlanAdapter adapter) {
        return adapter.hasOtherTasks();
    }

    static int getStartIndex(StudyPlanAdapter adapter) {
        return adapter.startIndex;
    }

    static int getEndIndex(StudyPlanAdapter adapter) {
        return adapter.endIndex;
    }

    static void refreshEndIndex(StudyPlanAdapter adapter) {
        adapter.computeEndIndex();
    }

    static void refreshStartIndex(StudyPlanAdapter adapter) {
        adapter.computeStartIndex();
    }
}
