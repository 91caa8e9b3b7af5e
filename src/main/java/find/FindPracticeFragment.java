/*
 * Shows the practice block of a page with three entries: self-study, a custom zone and an error
 * bank. loadData first fills the error-bank text from the cached session count, then requests the
 * page config; applyPracticeConfig stores that config, shows or hides each entry, and sets their
 * titles. resume calls loadLastLearnCourse, which switches the study entry between a prompt and
 * the name of the last course stored in preferences. Clicks are throttled and open either the unit
 * list or the routes from the config. binding is created in createView, and every other method
 * relies on it already existing.
 */
package find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.databinding.FindFragmentItemPracticeBinding;

import base.ActivityView;

import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.student.activity.selfstudy.UnitListActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.manager.CourseManager;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.model.FindPracticeConfig;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.model.util.VisaUtil;
import com.alvivel.android.student.util.ASConfigUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import click.ClickThrottle;

import common.LoadingTransformer;
import ui.ViewUtils;

import views.ViewItem;

import prefs.PrefsUtil;

import route.RouteUtils;

import subscriber.ActionSubscriber;

import track.SelfStudyTracker;

import org.apache.commons.lang3.StringUtils;

public class FindPracticeFragment extends ViewItem implements View.OnClickListener {
    private FindFragmentItemPracticeBinding binding;
    /**
     * Stays null until the config request succeeds, so each click branch checks it before reading
     * a path.
     */
    private FindPracticeConfig practiceConfig;

    public FindPracticeFragment(ActivityView presenter) {
        super(presenter);
    }

    @Override
    public View createView(ViewGroup parent) {
        binding = FindFragmentItemPracticeBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        binding.practiceContainerOne.setOnClickListener(this);
        binding.practiceContainerTwo.setOnClickListener(this);
        binding.rlCustom.setOnClickListener(this);
        ViewUtils.setupClickable(binding.practiceContainerOne);
        ViewUtils.setupClickable(binding.practiceContainerTwo);
        ViewUtils.setupClickable(binding.rlCustom);
        loadData();
        return binding.getRoot();
    }

    @Override
    public void resume() {
        // Runs on every resume, so the study entry reflects a last course that was changed or
        // removed on another screen.
        loadLastLearnCourse();
    }

    @Override
    public void release() {
        loadData();
    }

    private void loadData() {
        // The cached error count is shown at once, before the network config arrives and replaces
        // it.
        updateTitles(UserSession.getErrorBankAmount());

        UserHelper2.getUserHelper().refreshUserClazzs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionSubscriber<User>(presenter, true) {
                    @Override
                    public void onNext(User user) {
                        handleUser(user);
                    }

                    private void handleUser(User user) {

                    }
                });

        ApiServiceFactory.getApiService().getFindPageConfig()
                .compose(LoadingTransformer.create(presenter, false))
                .subscribe(new ActionSubscriber<BaseJsonResponse>(presenter) {
                    @Override
                    public void onNext(BaseJsonResponse jsonResponse) {
                        handleResponse(jsonResponse);
                    }

                    public void handleResponse(BaseJsonResponse baseJsonResponse) {
                        applyPracticeConfig(baseJsonResponse);
                    }
                });
    }

    private void applyPracticeConfig(BaseJsonResponse baseJsonResponse) {
        // A response with no config data hides all three entries and keeps practiceConfig null, so
        // every click does nothing but log.
        practiceConfig = (FindPracticeConfig) baseJsonResponse.getData();
        if (practiceConfig == null) {
            binding.practiceContainerOne.setVisibility(View.GONE);
            binding.rlCustom.setVisibility(View.GONE);
            binding.practiceContainerTwo.setVisibility(View.GONE);
            return;
        }

        // The count comes from response meta as a Double. If the value is missing or of another
        // type, the exception leaves the count at 0, which updateTitles shows as empty text; a
        // meta value of 3.0 gives 3.
        int errorAmount = 0;
        try {
            errorAmount = ((Double)BaseJsonResponse.retrieveValueFromMeta(baseJsonResponse, "errorBankAmount")).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters here: updateTitles sets the error-bank title from local config, and the
        // branch below then overwrites it with the server title whenever that entry is shown.
        updateTitles(errorAmount);

        if (practiceConfig.shouldShowStudy()) {
            binding.practiceContainerOne.setVisibility(View.VISIBLE);
            binding.practiceContainerOneTitle.setText(practiceConfig.getStudyTitle());
        } else {
            binding.practiceContainerOne.setVisibility(View.GONE);
        }

        if (practiceConfig.shouldShowCustomZone()) {
            binding.rlCustom.setVisibility(View.VISIBLE);
            binding.tvCustomTitle.setText(practiceConfig.getCustomZoneTitle());
        } else {
            binding.rlCustom.setVisibility(View.GONE);
        }

        if (practiceConfig.shouldShowErrorBank()) {
            binding.practiceContainerTwo.setVisibility(View.VISIBLE);
            binding.practiceContainerTwoTitle.setText(practiceConfig.getErrorBankTitle());
        } else {
            binding.practiceContainerTwo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Throttles the view for 1000 ms against repeated taps.
        ClickThrottle.throttle(v, 1000);
        switch (v.getId()) {
            case R.id.practice_container_one:
                SelfStudyTracker.track();

                // If a last course is stored, the study entry opens the unit list directly; only
                // without one does it fall back to the config's study route.
                String lastLearnCourse = PrefsUtil.getString("key_last_learn_course", "");
                if (StringUtils.isNotEmpty(lastLearnCourse)) {
                    presenter.getPermissionHelper().toActivity(UnitListActivity.class).go();
                } else {
                    if (practiceConfig != null && StringUtils.isNotEmpty(practiceConfig.getStudyPath())) {
                        RouteUtils.openRoute(v.getContext(), practiceConfig.getStudyPath());
                    }
                }
                break;
            case R.id.rl_custom:
                if (practiceConfig != null && StringUtils.isNotEmpty(practiceConfig.getCustomZonePath())) {
                    RouteUtils.openRoute(v.getContext(), this.practiceConfig.getCustomZonePath());
                }
                // The custom-zone click is logged even when no route is configured.
                logPunchZoneClick();
                break;
            case R.id.practice_container_two:
                // The error-bank click is logged before the path is checked, so it is recorded
                // even when nothing opens.
                LogCollector.event("click", presenter.getTitle2() + ".smart_err_exer", null);
                if (practiceConfig != null && StringUtils.isNotEmpty(practiceConfig.getErrorBankPath())) {
                    RouteUtils.openRoute(v.getContext(), practiceConfig.getErrorBankPath());
                }
                break;
            default:
                break;
        }
    }

    private void logPunchZoneClick() {
        LogCollector.event(presenter.getTitle2() + ".punch_zone_click", null);
    }

    /**
     * With no stored course, the prompt view is shown at once. Otherwise the course is loaded off
     * the main thread, and the subscription ends when the view is destroyed, so the callback does
     * not touch a destroyed binding.
     */
    public void loadLastLearnCourse() {
        String courseId = PrefsUtil.getString("key_last_learn_course", "");
        if (StringUtils.isNotEmpty(courseId)) {
            try {
                CourseManager.getInstance().getCourseById(courseId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(presenter.<CourseBook>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .subscribe(new Consumer<CourseBook>() {
                            @Override
                            public void accept(CourseBook course) {
                                // The visa check applies only when the last course is also the
                                // stored main course. Without a visa, the prompt is shown and the
                                // stored last course is removed, so later resumes take the empty
                                // branch and a click follows the config's study route.
                                if (courseId.equals(PrefsUtil.getString("key_last_learn_main_course", ""))) {
                                    if (VisaUtil.isUserHasVisa(course)) {
                                        updateLastLearnView(false, course.getName());
                                    } else {
                                        updateLastLearnView(true, course.getName());
                                        PrefsUtil.remove("key_last_learn_course");
                                    }
                                } else {
                                    updateLastLearnView(false, course.getName());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Load errors are only printed, and the study entry keeps whatever
                                // it showed before.
                                throwable.printStackTrace();
                            }
                        });
            } catch (Exception e) {
                // Catches exceptions thrown while the request is being built, before any
                // subscription runs.
                e.printStackTrace();
            }
        } else {
            updateLastLearnView(true, "");
        }
    }

    /**
     * When true, the prompt is shown and the extra text hidden; when false, the course name is
     * shown, with null shown as empty text.
     */
    private void updateLastLearnView(boolean selectView, String name) {
        if (selectView) {
            binding.practiceContainerOneSelect.setVisibility(View.VISIBLE);
            binding.practiceContainerOneExtra.setVisibility(View.GONE);
        } else {
            binding.practiceContainerOneSelect.setVisibility(View.GONE);
            binding.practiceContainerOneExtra.setVisibility(View.VISIBLE);
            binding.practiceContainerOneExtra.setText(name == null ? "" : name);
        }
    }

    private void updateTitles(int amount) {
        if (ASConfigUtil.hasAiErrorBankConfig()) {
            binding.practiceContainerTwoTitle.setText(presenter.getContext().getString(R.string.ai_practise));
        } else {
            binding.practiceContainerTwoTitle.setText(presenter.getContext().getString(R.string.error_bank));
        }

        // The count is shown only to a logged-in non-guest user and only when it is positive; a
        // count of 0 shows empty text.
        if (UserSession.isLoggedInNonGuest()) {
            binding.practiceContainerTwoExtra.setText(amount > 0 ? presenter.getContext().getString(R.string.error_bank_amount, amount) : "");
        } else {
            binding.practiceContainerTwoExtra.setText("");
        }
    }
}
