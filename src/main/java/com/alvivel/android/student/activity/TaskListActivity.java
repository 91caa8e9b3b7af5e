/*
 * Shows the student's tasks in two tabs, unfinished and finished, and adds a type filter to the
 * title bar once task types load. The filter button toggles a list popup. Choosing an unchecked
 * type marks it checked and reloads every TaskFragment with that type's list. isFolded records
 * whether the first entry was the last choice, and that decides whether the filter icon stays
 * highlighted after the popup closes.
 */
package com.alvivel.android.student.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.student.fragment.TaskFragment;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.StudentTaskType;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import app.adapter.TaskFilterAdapter;
import app.page.PullRefreshActivity;
import collection.CollectionUtils;
import common.LoadingTransformer;
import app.databinding.TaskFilterBtnBinding;
import app.databinding.TaskListBinding;
import com.alvivel.android.student.util.ImageLoader;
import ui.pager.FragmentSparseAdapter;
import subscriber.ActionSubscriber;

import java.util.ArrayList;
import java.util.List;

public class TaskListActivity extends PullRefreshActivity {

    private TaskListBinding binding;
    /**
     * Null until task types load; updateFilterIcon does nothing before then.
     */
    private TaskFilterBtnBinding filterBinding;
    /**
     * True when the first filter entry was last tapped; starts true, so the icon starts
     * unhighlighted.
     */
    private boolean isFolded = true;
    /**
     * Kept so a second tap on the filter button can close the open popup instead of opening
     * another.
     */
    private ListPopupWindow mTaskFilterPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBackground();
        hideTitleDivider();
        setMiddleTextValue(getString(R.string.practice_task));

        binding = TaskListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupTabs();
        loadTaskTypes();
    }

    /**
     * Loads task types behind the loading transformer. An empty or missing list leaves the right
     * title area untouched, so no filter appears. Otherwise it installs the filter button, checks
     * the first type and opens the popup anchored to the title bar on tap.
     */
    private void loadTaskTypes() {
        ApiServiceFactory.getApiService()
                .getStudentTaskType()
                .compose(LoadingTransformer.create())
                .subscribe(new ActionSubscriber<BaseJsonResponse<List<StudentTaskType>>>(this) {

                    @Override
                    public void onResult(BaseJsonResponse<List<StudentTaskType>> result) {
                        final List<StudentTaskType> taskTypes = result.getData();
                        if (CollectionUtils.isEmpty(taskTypes)) {
                            return;
                        }
                        rightLayout.removeAllViews();
                        rightLayout.setVisibility(View.VISIBLE);
                        filterBinding = TaskFilterBtnBinding.inflate(getLayoutInflater());
                        rightLayout.addView(filterBinding.getRoot());
                        StudentTaskType.setChecked(taskTypes, 0);
                        setRightLayoutClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogCollector.event2("typechoose_click", null);
                                showFilterPopup(titleLayout, taskTypes);
                            }
                        });
                    }
                });
    }

    /**
     * Tab keys 0 and 1 fix the order unfinished then finished, with titles from the task_tab
     * array; both fragments start with no type filter.
     */
    private void setupTabs() {
        final FragmentSparseAdapter adapter = new FragmentSparseAdapter(getSupportFragmentManager());
        SparseArray<Fragment> fragments = new SparseArray<>();
        fragments.put(0, TaskFragment.newUnfinishedInstance(null));
        fragments.put(1, TaskFragment.newFinishedInstance(null));
        adapter.setFragments(fragments);
        adapter.setTitles(getResources().getStringArray(R.array.task_tab));
        binding.tabInclude.setupWithViewPager(binding.viewPager);
        binding.viewPager.setAdapter(adapter);
    }

    /**
     * Reloads every TaskFragment the fragment manager currently holds, so both tabs follow the new
     * type list; other fragments are skipped.
     */
    private void refreshFragments(ArrayList<String> taskTypes) {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof TaskFragment) {
                ((TaskFragment) fragment).loadTasks(true, true, taskTypes, 1);
            }
        }
    }

    /**
     * Highlighted uses the hover icon and blue text, otherwise the plain icon and 65% black; it is
     * skipped before the button exists.
     */
    private void updateFilterIcon(boolean highlighted) {
        if (filterBinding == null) {
            return;
        }
        filterBinding.filterImg.setImageResource(highlighted ? R.drawable.ic_task_filter_hover : R.drawable.ic_task_filter);
        filterBinding.filterText.setTextColor(highlighted
                ? ContextCompat.getColor(this, com.alvivel.android.commonlib.R.color.alo7_blue)
                : ContextCompat.getColor(this, com.alvivel.android.dubbing.R.color.black_alpha_65)
        );
    }

    /**
     * Toggles the filter popup: if it is showing, the tap only dismisses it. Otherwise a new
     * full-width modal popup is built over the mask view. It has a null background and a
     * transparent selector, so the adapter's rows supply all the visuals.
     */
    private void showFilterPopup(final View titleLayout, final List<StudentTaskType> taskTypes) {
        if (mTaskFilterPop != null && mTaskFilterPop.isShowing()) {
            mTaskFilterPop.dismiss();
            return;
        }
        final TaskFilterAdapter adapter = new TaskFilterAdapter(this, taskTypes, ImageLoader.with(this));
        mTaskFilterPop = new ListPopupWindow(this);
        mTaskFilterPop.setAnchorView(titleLayout);
        mTaskFilterPop.setVerticalOffset(getResources().getDimensionPixelOffset(com.alvivel.android.dubbing.R.dimen.dp_20));
        mTaskFilterPop.setBackgroundDrawable(null);
        mTaskFilterPop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mTaskFilterPop.setListSelector(new ColorDrawable(0));
        mTaskFilterPop.setAdapter(adapter);
        mTaskFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // After any dismissal the icon stays highlighted only if a type other than the
                // first was chosen, and the mask is hidden.
                updateFilterIcon(!TaskListActivity.this.isFolded);
                binding.maskView.setVisibility(View.GONE);
            }
        });
        mTaskFilterPop.setModal(true);
        mTaskFilterPop.show();
        binding.maskView.setVisibility(View.VISIBLE);

        // The list view exists only after show(); without it the popup still shows, but no item
        // handler is attached.
        final ListView listView = mTaskFilterPop.getListView();
        if (listView == null) {
            return;
        }
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setVerticalScrollBarEnabled(false);
        updateFilterIcon(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                StudentTaskType studentTaskType = adapter.getItem(position);
                // Set before the checked test, so tapping the current type still updates the
                // highlight state.
                isFolded = position == 0;
                // Tapping the type already checked does nothing and leaves the popup open.
                if (studentTaskType.isChecked()) {
                    return;
                }

                StudentTaskType.setChecked(taskTypes, position);
                // The chosen type's list is passed to refreshFragments.
                refreshFragments(studentTaskType.typeToList());
                mTaskFilterPop.dismiss();
            }
        });
    }
}
