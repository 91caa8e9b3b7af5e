/*
 * Base screen for picking a course book: it shows `courses` in a RecyclerView, then opens the
 * tapped course or asks for a visa. initViews binds the adapter to the shared `courses` list and
 * asks the subclass for local and then remote data. A click stores selectedCourse and either calls
 * openCourse or shows a dialog leading to VisaAddActivity with request code 17. A successful
 * return from that screen reloads remote courses with loading shown. Subclasses then call
 * checkSelectedCoursePermission, which finds the remembered course in the new list and opens it if
 * it is now permitted.
 */
package com.alvivel.android.student.activity.selfstudy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.commonlib.R;
import com.alvivel.android.library.activity.BaseViewBindingFragment;
import com.alvivel.android.library.view.recyclerview.GapItemDecoration;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.mine.activity.VisaAddActivity;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.model.util.VisaUtil;

import app.databinding.BookListFragmentBinding;

import app.adapter.BookAdapter;

import java.util.ArrayList;
import java.util.List;

import common.ToastUtil;

import prefs.PrefsUtil;

public abstract class AbsChooseCourseFragment extends BaseViewBindingFragment<BookListFragmentBinding>
        implements ItemClickListener {
    protected RecyclerView recyclerView;
    protected BookAdapter adapter;
    /**
     * The adapter holds this exact list instance, so subclasses must change it in place (clear,
     * addAll) and notify; assigning a new list here would leave the adapter showing the old one.
     */
    protected List<CourseBook> courses = new ArrayList<>();

    /**
     * Kept across reloads so that, after the visa screen returns, the refreshed list can be
     * checked for the same course.
     */
    protected CourseBook selectedCourse;

    @Override
    public void initViews() {
        adapter = new BookAdapter(courses);
        adapter.setOnItemClickListener(this);
        recyclerView = binding.recyclerView;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GapItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_item_gap)));

        // The local data appears quickly; the remote refresh follows without a loading indicator
        // because isShowLoading is false.
        loadLocalCourses();
        loadRemoteCourses(false);
    }

    protected abstract void loadLocalCourses();

    protected abstract void loadRemoteCourses(boolean isShowLoading);

    /**
     * The match is by id, case-insensitive, not by reference, because a reload fills the list with
     * new objects. The first match either opens or shows the no-visa notice; no match does
     * nothing.
     */
    protected void checkSelectedCoursePermission() {
        if (selectedCourse == null) {
            return;
        }
        for (CourseBook course : courses) {
            if (course != null && selectedCourse.getId().equalsIgnoreCase(course.getId())) {
                if (course.hasPermission()) {
                    openCourse();
                } else {
                    ToastUtil.showNotice(getString(com.anyang.android.student.R.string.no_visa_notice));
                }
                break;
            }
        }
    }

    @Override
    public BookListFragmentBinding inflateBinding(ViewGroup container) {
        return BookListFragmentBinding.inflate(getLayoutInflater());
    }

    protected void openCourse() {
        // The id is stored twice: as the last-learned course, and as the key of a true flag for
        // that course.
        PrefsUtil.putString("key_last_learn_course", selectedCourse.getId());
        PrefsUtil.putBoolean(selectedCourse.getId(), true);

        // Skipped when the fragment is detached. Otherwise finishAffinity closes this activity and
        // those below it in the task with the same affinity, leaving the unit list as the
        // remaining screen.
        if (getActivity() != null) {
            getActivityJumper().to(UnitListActivity.class).jumpWithFlags(true, true);
            getActivity().finishAffinity();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code used when opening VisaAddActivity
        if (requestCode == 17 && resultCode == Activity.RESULT_OK){
            // Only RESULT_OK reloads; a cancelled visa screen leaves the list and selection as
            // they were.
            loadRemoteCourses(true);
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // An out-of-range click clears selectedCourse so a later reload cannot reopen a stale
        // course.
        if (courses == null || position < 0 || position >= courses.size()) {
            selectedCourse = null;
            return;
        }
        selectedCourse = courses.get(position);
        // The first check uses VisaUtil on the clicked item; the re-check after a reload uses
        // hasPermission on the refreshed item.
        if (VisaUtil.isUserHasVisa(selectedCourse)) {
            openCourse();
        } else {
            new Alo7Dialog(getContext())
                    .setTopImage(com.anyang.android.student.R.drawable.pic_popup_lock)
                    .setTitle(getString(com.anyang.android.student.R.string.open_packages_lib_title_middle_text))
                    .setMessage(getString(com.anyang.android.student.R.string.visa_required))
                    .setLeftButton(getString(com.anyang.android.student.R.string.not_open))
                    .setRightButton(getString(com.anyang.android.student.R.string.open_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivityJumper().to(VisaAddActivity.class).requestCode(17).jump();
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
}
