/*
 * Shows the units of one course's study plan. loadFirstPage copies the intent extras into the
 * fields. If classId or clazzType is empty, it first fetches the student's study plans and takes
 * those values from the plan whose courseId equals entityId; if no plan matches, it shows a toast
 * and finishes. Otherwise it loads the course header and the plan units. The units reply's meta
 * values set the subtitle, the adapter display mode, the lock threshold, a completion button and a
 * first-completion dialog. A released unit opens its task list for a result, and result code 1101
 * reloads the units. Pull-to-refresh is off.
 */
package com.alvivel.android.student.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.dialog.Alo7DialogFragment;
import com.alvivel.android.library.dialog.BaseDialogFragment;
import com.alvivel.android.library.dialog.DialogCallback;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.LearningCourse;
import com.alvivel.android.student.studyplan.activity.PlanCompleteActivity;
import com.alvivel.android.student.studyplan.activity.StudyPlanTaskListActivity;
import com.alvivel.android.student.studyplan.model.StudyPlan;
import com.alvivel.android.student.studyplan.model.StudyPlanUnit;
import com.alvivel.android.student.studyplan.view.PlanCompleteView;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import app.databinding.ActivityCourseUnitListBinding;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.StudyPlanUnitAdapter;

import app.launcher.LoginCheckedLauncher;

import collection.CollectionUtils;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;
import common.ToastUtil;

import holder.ViewFinder;

@Route(path = "/course/studyplan")
public class StudyPlanLessonListActivity extends BaseCourseActivity {
    /**
     * Passed when the task list is launched, and matched in onActivityResult to decide whether to
     * reload.
     */
    private static final int REQUEST_CODE_HAND_IN = 1100;
    @Autowired(name = "clazzId")
    String classId;
    @Autowired
    String entityId;
    @Autowired
    String clazzType;
    /**
     * Set from the "lockCorrectRate" meta value. It stays null, or keeps an earlier value, when a
     * reply omits that key.
     */
    private Integer lockCorrectRate;
    private String courseName;
    private String courseType;

    private StudyPlanUnitAdapter adapter;

    /**
     * Same header request as for homework, but with the "STUDY_PLAN" type and clazzType, so it has
     * to run after clazzType is known.
     */
    private void loadCourseDetail() {
        ApiServiceFactory.getApiService().getCourseDetail(classId, entityId, "STUDY_PLAN", clazzType).compose(LoadingTransformer.<LearningCourse>withLoading(this, false)).subscribe(new ActionSubscriber<LearningCourse>(null) {

            @Override
            public void onNext(LearningCourse learningCourse) {
                handleCourse(learningCourse);
            }

            public void handleCourse(final LearningCourse course) {
                courseName = course.getCourseName();
                courseType = course.getType();
                loadCoverImage(course.getCourseCover());
                loadThumbnail(course.getCourseCover());
                setTitle2(course.getCourseName());
                setTags(course.getCourseTypeDesc());
            }
        });
    }

    /**
     * Fallback used when the intent lacked classId or clazzType. Any API error finishes the
     * activity after the default error handling.
     */
    private void loadStudyPlanCourses() {
        ApiServiceFactory.getApiService().getStudyPlanCourses().compose(LoadingTransformer.withDefaultLoading()).subscribe(new ActionSubscriber<List<StudyPlan>>(null) {

            @Override
            public void onError(ApiError apiError) {
                super.onError(apiError);
                finish();
            }

            @Override
            public void onNext(List<StudyPlan> plans) {
                handlePlans(plans);
            }

            public void handlePlans(List<StudyPlan> plans) {
                // A null or empty plan list means no plan exists yet, so the user gets a toast and
                // the screen closes.
                if (plans == null || plans.isEmpty()) {
                    ToastUtil.show(getString(R.string.study_plan_not_generated));
                    finish();
                    return;
                }
                String currentClazzId = null;
                String currentClazzType = null;
                // The first plan whose courseId equals entityId wins, and later matches are
                // ignored. getCourseId is called on every plan before a match, so each one needs a
                // non-null course id.
                for (int index = 0; index < plans.size(); ++index) {
                    final StudyPlan plan = plans.get(index);
                    if (plan.getCourseId().equals(entityId)) {
                        currentClazzId = plan.getClazzId();
                        currentClazzType = plan.getClazzType();
                        break;
                    }
                }
                // Covers both no matching plan and a match whose clazzId is empty. Either way the
                // screen closes.
                if (TextUtils.isEmpty(currentClazzId)) {
                    ToastUtil.show(getString(R.string.study_plan_not_generated));
                    finish();
                } else {
                    // The fields are overwritten before the two loads because both requests read
                    // them.
                    classId = currentClazzId;
                    clazzType = currentClazzType;
                    loadCourseDetail();
                    refreshStudyPlanUnits();
                }
            }
        });
    }

    /**
     * Fetches every unit in one request with no paging. Each call replaces the whole list.
     */
    private void refreshStudyPlanUnits() {
        ApiServiceFactory.getApiService().getStudyPlan(entityId, clazzType, classId)
                .compose(LoadingTransformer.<BaseJsonResponse<List<StudyPlanUnit>>>withLoading(this, true))
                .subscribe(new ActionSubscriber<BaseJsonResponse<List<StudyPlanUnit>>>(this) {
                    @Override
                    public void onNext(BaseJsonResponse<List<StudyPlanUnit>> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(BaseJsonResponse<List<StudyPlanUnit>> response) {
                        // Null or empty data only re-enables pull, leaving the list as it was.
                        if (CollectionUtils.isEmpty(response.getData())) {
                            setPullEnabled(true);
                        } else {
                            StudyPlanUnit unit = response.getData().get(0);
                            // The first unit's online flag and course name drive the header. That
                            // name, not the courseName field, is what the completion screen and
                            // dialog receive.
                            bindPlanMeta(response, unit.hasOnlineLesson(), unit.getCourseName());
                            // Clearing and notifying before adding gives the adapter an empty pass
                            // before it is refilled with the new units.
                            adapter.clear();
                            refreshAdapter();
                            adapter.getItems().addAll(response.getData());
                            refreshAdapter();
                            ((ActivityCourseUnitListBinding) getBinding()).recyclerView.refreshComplete();
                        }
                    }
                });
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        adapter = new StudyPlanUnitAdapter(new ArrayList<StudyPlanUnit>());
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                StudyPlanUnit lessUnit = (StudyPlanUnit) adapter.getItems().get(position);
                // For an unreleased unit, lockMode picks the message. An empty teach-plan id or
                // mode 0 shows "not published", mode 1 shows "locked", and mode 2 shows the
                // correct-rate threshold. Any other mode shows nothing, but the click is still
                // logged.
                int lockMode = lessUnit.getLockMode();
                if (lessUnit.hasReleased()) {
                    openStudyPlanTasks(lessUnit);
                } else {
                    if (TextUtils.isEmpty(lessUnit.getClazzTeachPlanId())) {
                        ToastUtil.showError(getString(R.string.study_plan_not_publish));
                    } else if (lockMode == 0) {
                        ToastUtil.showError(getString(R.string.study_plan_not_publish));
                    } else if (1 == lockMode) {
                        ToastUtil.showError(getString(R.string.study_plan_locked));
                    } else if (2 == lockMode) {
                        // Out-of-range or missing values fall back to 100. For example, 80 gives
                        // 80, while null, 120 or -5 each give 100.
                        int lockRate = (null == lockCorrectRate || lockCorrectRate > 100 || lockCorrectRate < 0) ? 100 : lockCorrectRate;
                        ToastUtil.showError(getString(R.string.correct_x_percent_not_enough, lockRate));
                    }
                }

                logUnitLessonClick("STUDY_PLAN", lessUnit.getBusinessType(), getUnitStatus(lessUnit));
            }
        });
        return adapter;
    }

    /**
     * Returns "unknow" only for a null unit. An unreleased unit counts as "locked" whatever its
     * finished flag says.
     */
    private String getUnitStatus(StudyPlanUnit unit) {
        String status = "unknow";
        if (unit != null) {
            if (!unit.hasReleased()) {
                status = "locked";
            } else {
                status = unit.hasFinished() ? "complete" : "uncomplete";
            }
        }
        return status;
    }

    /**
     * Reads the reply's meta map. Numbers are cast to Double and strings and flags to their own
     * types. Counts become integer strings: a planCount of 3.0 gives "3", and a missing one gives
     * "0".
     */
    private void bindPlanMeta(BaseJsonResponse<List<StudyPlanUnit>> response, boolean isOnline, String courseName) {
        Double totalFinishedRate = (Double) BaseJsonResponse.retrieveValueFromMeta(response, "totalFinishRate");
        Double planCount = (Double) BaseJsonResponse.retrieveValueFromMeta(response, "planCount");
        String strPlanCount = String.valueOf(planCount == null ? 0 : planCount.intValue());
        Double completedTaskCount = (Double) BaseJsonResponse.retrieveValueFromMeta(response, "totalTaskCount");
        String strTaskCount = String.valueOf(completedTaskCount == null ? 0 : completedTaskCount.intValue());
        String strFinishedCount = (String) BaseJsonResponse.retrieveValueFromMeta(response, "finishedText");
        Boolean isFirstFinished = (Boolean) BaseJsonResponse.retrieveValueFromMeta(response, "firstFinished");
        Double displayModel = (Double) BaseJsonResponse.retrieveValueFromMeta(response, "mode");
        String startTime = (String) BaseJsonResponse.retrieveValueFromMeta(response, "startTime");
        String endTime = (String) BaseJsonResponse.retrieveValueFromMeta(response, "endTime");
        Double lockRate = (Double) BaseJsonResponse.retrieveValueFromMeta(response, "lockCorrectRate");
        if (lockRate != null) {
            lockCorrectRate = lockRate.intValue();
        }
        // Stays -1 when "mode" is absent. The adapter's display mode is then left alone, and the
        // publish-date subtitle is skipped.
        int mode = -1;
        if (displayModel != null) {
            mode = displayModel.intValue();
            adapter.setDisplayMode(mode);
        }
        // Online units take precedence and show the start–end time text. Otherwise only mode 1
        // shows the first unit's publish date, and any other mode leaves the subtitle unchanged.
        if (isOnline) {
            setSubtitle(LearningCourse.getTimeDesc(this, startTime, endTime));
        } else if (mode == 1) {
            setSubtitle(response.getData().get(0).getPublishDateDesc(this, false));
        }

        // The completion button appears only at 100 or more. For example, 99.5 or a missing rate
        // hides it, while 100.0 shows it and logs an impression.
        if (totalFinishedRate == null || totalFinishedRate < 100) {
            getBackButton().setVisibility(View.GONE);
        } else {
            getBackButton().setVisibility(View.VISIBLE);
            getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlanCompleteActivity.start(StudyPlanLessonListActivity.this, courseName, strPlanCount, strTaskCount, strFinishedCount);
                    LogCollector.event(getTitle2() + ".crsplan_cmpltd_click", null);
                }
            });
            LogCollector.event(getTitle2() + ".crsplan_cmpltd_impression", null);
        }
        // Boolean.TRUE.equals treats a missing "firstFinished" value as false, so the dialog shows
        // only when the meta says true.
        if (Boolean.TRUE.equals(isFirstFinished)) {
            showPlanCompleteDialog(strTaskCount, strPlanCount, strFinishedCount, courseName);
        }
    }

    /**
     * Uses a request code so that the task list's result comes back to onActivityResult. The
     * unit's id goes under "KEY_PLAN_ID".
     */
    private void openStudyPlanTasks(StudyPlanUnit lessUnit) {
        launcher().withRequestCode(REQUEST_CODE_HAND_IN)
                .putString("key_clazz_id", classId)
                .putString("clazzType", clazzType)
                .putString("source", "unit_lesson")
                .putString("KEY_PLAN_ID", lessUnit.getId())
                .setTargetClass(StudyPlanTaskListActivity.class).start();
    }

    /**
     * Logs an impression, then shows the completion dialog built from the dialog_plan_complete
     * layout. bindView fills its PlanCompleteView.
     */
    private void showPlanCompleteDialog(String taskCount, String planCount, String finishedCount, final String courseName) {
        LogCollector.event(getTitle2() + ".crsplan_cmpltd_flip_impression", null);
        Alo7DialogFragment.create()
                .setLayoutRes(R.layout.dialog_plan_complete)
                .setCallback(new DialogCallback() {
                    private static void dismissDialog(final BaseDialogFragment dialog, View view) {
                        dialog.dismiss();
                    }

                    private void logShare(String category) {
                        LogCollector.event(getTitle2() + ".crsplan_cmpltd_flip_share", category);
                    }

                    @Override
                    protected void bindView(ViewFinder finder, final BaseDialogFragment dialog) {
                        PlanCompleteView planCompleteView = (PlanCompleteView) finder.getView(R.id.plan_complete_view);
                        // The course name goes into setTotalCount, and taskCount is the string
                        // built from the "totalTaskCount" meta value.
                        planCompleteView.setTaskCount(taskCount).setPlanCount(planCount).setFinishedCount(finishedCount).setTotalCount(courseName);
                        planCompleteView.setBaseCompatActivity(StudyPlanLessonListActivity.this);
                        // The close button dismisses this dialog. Share logs its category under
                        // the same event prefix as the impression.
                        planCompleteView.setOnCloseListener((view) -> dismissDialog(dialog, view));
                        planCompleteView.setOnShareListener((category) -> logShare(category));
                    }
                }).show(getSupportFragmentManager());
    }

    @Override
    protected String getPageType() {
        return courseType;
    }

    /**
     * Pull gestures are off, and both refresh hooks below are left empty. Reloads happen only
     * through loadFirstPage and onActivityResult.
     */
    @Override
    protected PtrFrameLayout.Mode getPtrMode() {
        return PtrFrameLayout.Mode.NONE;
    }

    @Override
    protected void loadFirstPage() {
        ARouter.getInstance().inject(this);
        // If either value is empty, both are looked up from the plan list, even when one of them
        // came in the intent.
        if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(clazzType)) {
            loadStudyPlanCourses();
        } else {
            loadCourseDetail();
            refreshStudyPlanUnits();
        }
    }

    @Override
    protected void onRefreshStart() {
    }

    @Override
    protected void onLoadMore() {
    }

    @Override
    protected void onAppBarCollapsed() {
        super.onAppBarCollapsed();
        if (courseName != null) {
            setTopTitle(courseName);
        }
    }

    /**
     * Puts the same three extra keys that the injector reads.
     */
    public static void start(Activity activity, String clazzType, String clazzId, String entityId) {
        LoginCheckedLauncher.create(activity)
                .putString("clazzType", clazzType)
                .putString("clazzId", clazzId)
                .putString("entityId", entityId)
                .setTargetClass(StudyPlanLessonListActivity.class)
                .start();
    }

    /**
     * This fixed name is the prefix of every LogCollector event this screen sends.
     */
    @Override
    public String getTitle2() {
        return "StudyPlanUnitListActivity";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // reload the units once the task list reports a successful hand-in
        switch (requestCode) {
            case REQUEST_CODE_HAND_IN:
                // Any other result code for this request leaves the list as it is.
                if (resultCode == 1101) {
                    refreshStudyPlanUnits();
                }
                break;
            default:
                break;
        }
    }
}
