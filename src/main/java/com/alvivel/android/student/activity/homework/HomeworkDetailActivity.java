/*
 * Shows one homework's detail page: a header, the main practice entry, extra study units, an
 * optional knowledge map card and a top-three ranking. onCreate injects the route extras, binds
 * the ranking views and calls loadDetail, which fetches the detail and its rank users together and
 * runs the render methods in a fixed order on the merged HomeworkDetail. Every render step reads
 * the shared view binding and the detail's expired and permission flags to choose enabled or
 * greyed styling and what a tap does. Results from child screens arrive through onActivityResult,
 * and unit taps set reloadOnResume so onResume refetches the detail once without a loading
 * indicator. Taps and lifecycle steps are reported to LogCollector along the way.
 */
package com.alvivel.android.student.activity.homework;

import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.student.activity.HomeworkBaseActivity;
import com.alvivel.android.student.activity.videolesson.TamicPreviewActivity;
import com.alvivel.android.student.activity.videolesson.TeacherInfoActivity;
import com.alvivel.android.student.helper.HomeworkHelper;
import com.alvivel.android.student.mine.activity.ClazzActivityMessageListActivity;
import com.alvivel.android.student.model.HomeworkDetail;
import com.alvivel.android.student.model.HomeworkDetailRankUser;
import com.alvivel.android.student.model.TeacherParcel;
import com.alvivel.android.student.model.util.DialogVOModelUtil;
import com.alvivel.android.student.studyplan.model.StudyPlanTask;
import com.alvivel.android.student.util.ASConfigUtil;
import com.alvivel.android.student.util.PortraitUtil;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;

import app.databinding.HomeworkDetailBinding;

import java.util.List;

import subscriber.ActionSubscriber;

import io.reactivex.Observable;

import common.LoadingTransformer;
import util.DateUtils2;
import common.ToastUtil;
import common.SchedulerProvider;
import ui.ViewUtils;

import text.StringUtils;

import collection.CollectionUtils;

import ui.ToastUtils;
import ui.ViewHelper;

import popup.RewardDialogs;

import avatar.AvatarLoader;

/**
 * Opened through the "/homework/home" route; entityId selects which homework loads, and pageSource
 * only changes the begin-log data.
 */
@Route(path = "/homework/home")
public class HomeworkDetailActivity extends HomeworkBaseActivity {
    /**
     * Homework id, filled from the "entityId" extra by injection in onCreate; it is passed to both
     * network requests and is the key of every load and homework transaction log.
     */
    String entityId;
    String pageSource;

    /**
     * Three slots each, filled by bindAvatarViews in first, second, third order, so index i of
     * both arrays belongs to the same rank position.
     */
    AvatarView[] avatarViews;
    TextView[] rankNameViews;

    /**
     * Id returned by beginTransaction in loadDetail and closed by logLoadEnd; each new load
     * replaces it.
     */
    private String loadTransactionId;
    LinearLayout extendUnitContainer;
    /**
     * Value of the plain "source" intent extra, attached to the page begin and end events.
     */
    private String sourceName;

    @Override
    public LogDataMap getBeginLogData() {
        if (TextUtils.equals(pageSource, ClazzActivityMessageListActivity.class.getSimpleName())) {
            LogDataMap logDataMap = new LogDataMap();
            logDataMap.put("source", "msg_center");
            return logDataMap;
        }
        return super.getBeginLogData();
    }

    /**
     * Maps the common-unit finish rate to a status code: 0 when nothing is done, 4 at 100 or
     * above, 2 for anything between, so a rate of 40 logs status 2. A null detail still sends the
     * event, with an empty map.
     */
    private void logDetailClick(HomeworkDetail homeworkDetail, String event) {
        LogDataMap logDataMap = new LogDataMap();
        if (homeworkDetail != null) {
            int type;
            if (homeworkDetail.getCommonUnitFinishRate() == 0) {
                type = 0;
            } else if (homeworkDetail.getCommonUnitFinishRate() >= 100) {
                type = 4;
            } else {
                type = 2;
            }
            logDataMap.put("homework_id", homeworkDetail.getId());
            logDataMap.put("status", type);
        }
        LogCollector.event("click", event, logDataMap);
    }

    private void logPracticeClick(String type, String id) {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("homework_id", id);
        // The event name is the page name plus ".oral_practice" for COMMON_SPOKEN_HOMEWORK and
        // ".emula_practice" for every other type, null included.
        LogCollector.event("click", getPageName() +
                ("COMMON_SPOKEN_HOMEWORK".equals(type) ? ".oral_practice"
                        : ".emula_practice"), logDataMap);
    }

    @Override
    public void onHomeworkSelected(HomeworkDetail homeworkDetail) {
        // Logged as complete only when the common-unit finish rate reaches 100, so 99 counts as
        // uncomplete.
        logTaskClickEvent(StudyPlanTask.TaskType.TYPE_HOMEWORK.getType(), (homeworkDetail.getCommonUnitFinishRate() < 100) ? "uncomplete" : "complete");
    }

    @Override
    protected HomeworkDetailBinding createViewBinding2() {
        return HomeworkDetailBinding.inflate(getLayoutInflater());
    }

    /**
     * Inflates one extra-unit card without attaching it, leaving the caller to add it and set its
     * margin. Icon, label and background come from the unit type, the finish rate and the detail's
     * courseware permission and expiry, and the click listener chooses between the courseware
     * preview, the visa dialog, a toast and the web view.
     */
    private View createUnitView(final ViewGroup root, final HomeworkDetail.Unit unit, final HomeworkDetail homeworkDetail) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_homework_detail, root, false);
        ViewGroup unitBgView = (ViewGroup) view.findViewById(R.id.item_homework_detail);
        ImageView statusView = (ImageView) view.findViewById(R.id.item_homework_detail_status);
        ImageView unitTypeView = (ImageView) view.findViewById(R.id.item_homework_detail_logo);
        TextView unitTypeLabelView = (TextView) view.findViewById(R.id.item_homework_detail_name);
        TextView unitName = (TextView) view.findViewById(R.id.item_homework_detail_sub_name);
        ImageView arrowView = (ImageView) view.findViewById(R.id.item_homework_detail_meta_icon);
        ViewUtils.setCardBackground(unitBgView, R.drawable.bg_card_enable);
        // A finish rate below 100 shows the unfinished mark, so 99 is unfinished and 100 is
        // finished.
        int statusRes = unit.getFinishRate() < 100 ? R.drawable.ic_unfinish : R.drawable.ic_finish;
        int unitTypeImageRes = 0;
        int unitTypeLabelRes = 0;

        // Both courseware types share one icon and label, and the icon turns grey when the detail
        // lacks courseware permission; only these three unit types set resources here.
        switch (unit.getUnitType()) {
            case "kejian_unit":
            case "tamic_unit":
                unitTypeImageRes = homeworkDetail.isHasCoursewarePermission() ? R.drawable.ic_courseware_new : R.drawable.ic_courseware_grey;
                unitTypeLabelRes = R.string.study_kejian;
                break;
            case "movie_unit":
                unitTypeImageRes = R.drawable.ic_video_new;
                unitTypeLabelRes = R.string.watch_movie;
                break;
        }
        unitTypeView.setImageResource(unitTypeImageRes);
        statusView.setImageResource(statusRes);
        unitTypeLabelView.setText(unitTypeLabelRes);
        // Courseware units never show their own name, and an empty name hides the subtitle for any
        // type.
        if (TextUtils.isEmpty(unit.getName()) || "tamic_unit".equalsIgnoreCase(unit.getUnitType()) || "kejian_unit".equalsIgnoreCase(unit.getUnitType())) {
            unitName.setVisibility(View.GONE);
        } else {
            unitName.setVisibility(View.VISIBLE);
            unitName.setText(unit.getName());
        }

        // With permission the arrow is hidden and expiry greys the icon through grayscaleMatrix;
        // without permission the card is shown disabled with a dimmed label and an arrow, whether
        // expired or not.
        if (homeworkDetail.isHasCoursewarePermission()) {
            arrowView.setVisibility(View.GONE);
            if (homeworkDetail.isExpired()) {
                unitTypeView.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix));
                unitBgView.setBackgroundResource(R.drawable.bg_card_disable);
            } else {
                unitBgView.setBackgroundResource(R.drawable.bg_card_enable);
            }
        } else {
            arrowView.setVisibility(View.VISIBLE);
            unitBgView.setBackgroundResource(R.drawable.bg_card_disable);
            unitTypeLabelView.setTextColor(ContextCompat.getColor(this, com.alvivel.android.library.R.color.black_alpha_35));
        }

        unitBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expiry is checked before reloadOnResume is set, so tapping an expired unit
                // causes no refetch.
                if (homeworkDetail.isExpired()) {
                    ToastUtils.show(getString(R.string.out_of_date));
                    return;
                }

                // Set before any navigation so that returning from the preview, which starts with
                // no request code, still reloads the detail in onResume.
                reloadOnResume = true;
                ViewHelper.preventRepeatClick(v, 1000);
                String status = unit.getFinishRate() < 100 ? "uncomplete" : "complete";
                logTaskClickEvent(unit.getTaskType(), status);
                if ("tamic_unit".equals(unit.getUnitType())) {
                    if (homeworkDetail.isHasCoursewarePermission()) {
                        // Reports the unit as opened on an io thread with a default observer and
                        // does not wait for it; the preview opens right away.
                        HomeworkHelper.getHomeworkHelper().extendUnit(unit.getId(), "HOMEWORK", homeworkDetail.getId()).subscribeOn(SchedulerProvider.io()).subscribe(SchedulerProvider.observer());
                        openTamicPreviewPage(homeworkDetail.getId(), unit.getId());
                    } else {
                        showVisaRequiredDialog();
                    }
                } else if (StringUtils.isBlank(unit.getExtendUnitUrl())) {
                    ToastUtil.show(getString(R.string.change_exercise));
                } else {
                    // Opened with request code 103, whose result shows the gold reward and reloads
                    // the detail.
                    openHomeworkWebView(homeworkDetail.getId(), unit.getUnitType(), unit.getExtendUnitUrl());
                }
            }
        });
        return view;
    }

    /**
     * Set by a unit tap and cleared by the next onResume, so each tap triggers at most one reload
     * there.
     */
    private boolean reloadOnResume;

    /**
     * Fetches the detail and its rank users in parallel and zips them, storing the rank users on
     * the detail so the renderers read one object. zip emits only when both requests emit, and an
     * error from either goes to onFailure. doOnTerminate closes the load transaction on success
     * and on error; withLoading is false for every call except the first one in onCreate.
     */
    private void loadDetail(boolean withLoading) {
        loadTransactionId = LogCollector.beginTransaction("load_homework_detail.begin", entityId);
        Observable.zip(HomeworkHelper.getHomeworkHelper().getHomeworkDetail2(entityId),
                HomeworkHelper.getHomeworkHelper().getHomeworkRankUsers2(entityId), (homeworkDetail, rankUsers) -> {
                    ((HomeworkDetail) homeworkDetail).setHomeworkDetailRankUsers((List<HomeworkDetailRankUser>) rankUsers);
                    return homeworkDetail;
                }).doOnTerminate(() -> logLoadEnd()).compose(LoadingTransformer.of(this, withLoading)).subscribe(new ActionSubscriber<HomeworkDetail>(this) {
            @Override
            public void onFailure(ApiError e) {
                // An invalid id shows a long toast and closes the page; an expired homework only
                // shows a toast and keeps the page open; any other code gets the default handling.
                final String CODE = e.getCode();
                if ("homework.invalid_homework_id".equals(CODE)) {
                    ToastUtil.showLong(getString(R.string.homework_not_found));
                    finish();
                } else if ("homework.expired_homework".equals(CODE)) {
                    ToastUtil.show(getString(R.string.homework_expired));
                } else {
                    super.onFailure(e);
                }
            }

            @Override
            public void onSuccess(HomeworkDetail homeworkDetail) {
                onDetailLoaded(homeworkDetail);
            }

            // Makes the detail root visible, then renders each section in order;
            // renderKnowledgeMap receives only the three fields it needs.
            private void onDetailLoaded(HomeworkDetail homeworkDetail) {
                ((HomeworkDetailBinding) binding).lessonDetailRoot.setVisibility(View.VISIBLE);

                renderHeader(homeworkDetail);
                renderHomeworkEntry(homeworkDetail);
                renderExtendUnits(homeworkDetail);
                renderKnowledgeMap(homeworkDetail.getKnowledgeMapUrl(), homeworkDetail.getId(), homeworkDetail.isExpired());
                renderRankUsers(homeworkDetail);
            }
        });
    }

    /**
     * An expired homework shows the out-of-date banner and a toast on every render, reloads
     * included. The teacher block is filled only when a teacher is present, and its tap opens the
     * teacher page with a parcel built from name, gender and avatar.
     */
    private void renderHeader(final HomeworkDetail homeworkDetail) {
        if (homeworkDetail.isExpired()) {
            ((HomeworkDetailBinding) binding).outOfDate.setVisibility(View.VISIBLE);
            ToastUtils.show(getString(R.string.out_of_date));
        }

        ((HomeworkDetailBinding) binding).lessonName.setText(homeworkDetail.getHomeworkDisplayText());
        ((HomeworkDetailBinding) binding).timeView.setText(DateUtils2.formatDate(HomeworkDetailActivity.this, homeworkDetail.getPublishTime(), false));

        final HomeworkDetail.Teacher teacher = homeworkDetail.getTeacher();
        if (teacher != null) {
            ((HomeworkDetailBinding) binding).teacherName.setText(teacher.getDisplayName());
            Glide.with(this)
                    .load(teacher.getAvatar())
                    .placeholder(PortraitUtil.getPortraitRes(teacher.getGender()))
                    .into(((HomeworkDetailBinding) binding).teacherIcon);
            ((HomeworkDetailBinding) binding).teacherIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogCollector.event("click", getPageName() + ".teacher_icon");
                    TeacherParcel teacherParcel = new TeacherParcel();
                    teacherParcel.name = teacher.getDisplayName();
                    teacherParcel.gender = teacher.getGender();
                    teacherParcel.avatarUrl = teacher.getAvatar();
                    TeacherInfoActivity.startWithParcel(HomeworkDetailActivity.this, teacherParcel);
                }
            });
        }

        // The info icon and its notice dialog appear only for non-oral homework; the dialog's list
        // comes from the new text config when ASConfigUtil reports one.
        if (!homeworkDetail.isOralHomework()) {
            showRightIcon(R.drawable.ic_about_black);
            setRightIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.preventRepeatClick(view, 1000);
                    Alo7Dialog alo7Dialog = new Alo7Dialog(HomeworkDetailActivity.this)
                            .setTopImage(R.drawable.pic_popup_notice)
                            .setTitle(getString(R.string.homework_notice_title))
                            .setMiddleButton(getString(R.string.known));
                    if (ASConfigUtil.hasNewHomeworkTextConfig()) {
                        alo7Dialog.setListItems(DialogVOModelUtil.getNewModeHomeworkVOList());
                    } else {
                        alo7Dialog.setListItems(DialogVOModelUtil.getHomeworkVOList());
                    }
                    alo7Dialog.show();
                }
            });
        }
    }

    /**
     * Rebuilds the unit cards from the sorted extra units, and removeAllViews keeps a reload from
     * stacking duplicates. Null entries are skipped, and an empty or null list hides the
     * container.
     */
    private void renderExtendUnits(HomeworkDetail homeworkDetail) {
        List<HomeworkDetail.Unit> units = homeworkDetail.getSortExtendUnits();
        if (CollectionUtils.isNotEmpty(units)) {
            extendUnitContainer.setVisibility(View.VISIBLE);
            extendUnitContainer.removeAllViews();
            for (int i = 0; i < units.size(); i++) {
                HomeworkDetail.Unit unit = units.get(i);
                if (unit != null) {
                    View view = createUnitView(extendUnitContainer, unit, homeworkDetail);
                    extendUnitContainer.addView(view);
                    // The layout params exist because the view was inflated against this
                    // container; every card, the first included, gets the same top margin.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(0, getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.page_horizontal_margin_fixed), 0, 0);
                    view.setLayoutParams(layoutParams);
                }
            }
        } else {
            extendUnitContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only with a non-empty map URL, and the impression is logged on every render. An
     * expired map looks disabled but stays clickable, and the click handler then only shows a
     * toast.
     */
    private void renderKnowledgeMap(final String knowledgeMapUrl, String homeworkId, final boolean isExpired) {
        if (!TextUtils.isEmpty(knowledgeMapUrl)) {
            ((HomeworkDetailBinding) binding).mapRoot.setVisibility(View.VISIBLE);
            logKnowledgeMapImpression(".knowledge_map_impression", homeworkId);
            ((HomeworkDetailBinding) binding).mapCard.setCardEnabled(!isExpired);
            ((HomeworkDetailBinding) binding).mapCard.setOnClickListener(v -> onKnowledgeMapClick(isExpired, knowledgeMapUrl, v));
        } else {
            ((HomeworkDetailBinding) binding).mapRoot.setVisibility(View.GONE);
        }
    }

    private void renderRankUsers(HomeworkDetail homeworkDetail) {
        // Hidden for a null detail and for oral homework. With no rank users a notice is shown
        // instead, and the name views become INVISIBLE so they keep their space; otherwise up to
        // three users fill the slots in order.
        if (homeworkDetail == null) {
            ((HomeworkDetailBinding) binding).userRankCard.getRoot().setVisibility(View.GONE);
            return;
        }
        if (homeworkDetail.isOralHomework()) {
            ((HomeworkDetailBinding) binding).userRankCard.getRoot().setVisibility(View.GONE);
        } else {
            ((HomeworkDetailBinding) binding).userRankCard.getRoot().setVisibility(View.VISIBLE);
            boolean isFinished = false;
            if (CollectionUtils.isEmpty(homeworkDetail.getHomeworkDetailRankUsers())) {
                if (homeworkDetail.getHomeworkResult() != null) {
                    Integer state = homeworkDetail.getHomeworkResult().getState();
                    // state is an Integer, so the null check avoids unboxing null; only state 1
                    // counts as finished.
                    if (state != null && state == 1) {
                        isFinished = true;
                    }
                }
                ((HomeworkDetailBinding) binding).userRankCard.rankNoticeView.setText(isFinished ? R.string.homework_finished_not_ranking_notice : R.string.homework_not_finished_not_ranking_notice);
                ViewHelper.show(((HomeworkDetailBinding) binding).userRankCard.rankNoticeView);
                for (int i = 0; i < rankNameViews.length; i++) {
                    rankNameViews[i].setVisibility(View.INVISIBLE);
                }
            } else {
                ViewHelper.hide(((HomeworkDetailBinding) binding).userRankCard.rankNoticeView);
                // count caps the list at the three slots: with two users, slots 0 and 1 get names
                // and avatars and slot 2 gets only the unknown portrait.
                int count = Math.min(rankNameViews.length, homeworkDetail.getHomeworkDetailRankUsers().size());
                for (int i = 0; i < rankNameViews.length; i++) {
                    rankNameViews[i].setVisibility(View.VISIBLE);
                    if (i < count) {
                        HomeworkDetailRankUser rankUser = homeworkDetail.getHomeworkDetailRankUsers().get(i);
                        rankNameViews[i].setText(rankUser.getChineseName());
                        AvatarLoader.create()
                                .url(rankUser.getAvatarUrl())
                                .placeholder(PortraitUtil.getPortraitRes(rankUser.getGender()))
                                .avatarBox(rankUser.getAvatarBox())
                                .into(avatarViews[i]);
                    } else {
                        AvatarLoader.create()
                                .placeholder(com.alvivel.android.commonlib.R.drawable.portrait_unknown)
                                .into(avatarViews[i]);
                    }
                }
            }
        }
    }

    /**
     * Builds the right-hand title text of a finished oral card from the score.
     */
    private String buildScoreText(int score) {
        String text = getString(R.string.comprehensive_score, score);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(com.alvivel.android.dubbing.R.dimen.alo7_title_big)), 5, text.length() - 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 5, text.length() - 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder.toString();
    }

    /**
     * A null result intent shows nothing; a missing gold extra passes 0 to the reward dialog.
     */
    private void showGoldReward(Intent data) {
        if (data == null) {
            return;
        }
        final String resourceId = data.getStringExtra("actionId");
        final int goldNum = data.getIntExtra("key_gold_num_earned", 0);
        RewardDialogs.showGoldReward(this, resourceId, goldNum, null, "homework");
    }

    private void setupTitle() {
        ((HomeworkDetailBinding) binding).lessonName.setTypeface(Typeface.DEFAULT_BOLD);
        setStatusBarColor(ContextCompat.getColor(this, com.alvivel.android.utils.R.color.white), true);
    }

    /**
     * Must run before renderRankUsers, which indexes these arrays by slot; onCreate calls it right
     * after super.onCreate.
     */
    private void bindAvatarViews() {
        avatarViews = new AvatarView[]{
                ((HomeworkDetailBinding) binding).userRankCard.rankFirstView, ((HomeworkDetailBinding) binding).userRankCard.rankSecondView,
                ((HomeworkDetailBinding) binding).userRankCard.rankThirdView,
        };
        rankNameViews = new TextView[]{
                ((HomeworkDetailBinding) binding).userRankCard.rankFirstName, ((HomeworkDetailBinding) binding).userRankCard.rankSecondName,
                ((HomeworkDetailBinding) binding).userRankCard.rankThirdName,
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 102 and 103 show the gold reward and reload without a loading indicator, and 102
        // also closes the transaction as homework_try_again.end when isRedo is set or homework.end
        // otherwise. Code 104, from the knowledge map, only shows the reward, and 101 only
        // reloads.
        if (requestCode == 102 || requestCode == 103) {
            if (requestCode == 102) {
                LogCollector.transaction(isRedo ? "homework_try_again.end" : "homework.end", entityId, transactionId);
            }
            showGoldReward(data);
            loadDetail(false);
        } else if (requestCode == 104) {
            showGoldReward(data);
        } else if (requestCode == 101) {
            loadDetail(false);
        }
    }

    /**
     * Starts the web view in landscape host mode with request code 103; the entityId parameter
     * receives the homework id from the caller, not the field.
     */
    private void openHomeworkWebView(String entityId, String type, String sourceUrl) {
        getNavigator().target(HomeworkWebViewActivity.class)
                .requestCode(103)
                .putString("sourceUrl", sourceUrl)
                .putString("entityId", entityId)
                .putString("type", type)
                .putBoolean("webview_host_landscape_mode", true)
                .start();
    }

    /**
     * Started without a request code, so no result reaches onActivityResult and the reload comes
     * from reloadOnResume instead.
     */
    private void openTamicPreviewPage(String entityId, String unitId) {
        getNavigator().target(TamicPreviewActivity.class)
                .putString("sourceUrl", TamicPreviewActivity.homeworkUrl(entityId, unitId))
                .start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so entityId and pageSource are set before base
        // setup and before loadDetail reads entityId.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // The ranking arrays and extendUnitContainer read the binding and must be set before
        // loadDetail renders into them.
        bindAvatarViews();
        hideTitleDivider();
        extendUnitContainer = ((HomeworkDetailBinding) binding).unitRoot;
        setupTitle();
        loadDetail(true);
        // sourceName is read before logPageEvent so the begin event carries the source.
        sourceName = getIntent().getStringExtra("source");
        logPageEvent(".page_begin");
    }

    private void logLoadEnd() {
        LogCollector.transaction("load_homework_detail.end", entityId, loadTransactionId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports .page_end with the source; onPause separately sends a page.end event tagged
        // textbook on every pause.
        logPageEvent(".page_end");
    }

    @Override
    protected void onPause() {
        LogDataMap logDataMap = LogDataMap.create("value", getPageName());
        LogCollector.event2("page.end", "textbook", logDataMap);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            // Cleared before reloading, so one set flag yields exactly one quiet reload.
            reloadOnResume = false;
            loadDetail(false);
        }
    }

    /**
     * Oral homework fills the oral practice card, and any other homework goes to addHomeworkItem
     * with the same root and permission flag. The card depends on the common-unit finish rate:
     * below 100 it starts or unlocks the practice, and at 100 or above it shows the score and
     * reopens the practice.
     */
    public void renderHomeworkEntry(HomeworkDetail homeworkDetail) {
        boolean noPermission = !homeworkDetail.isHasPermission();
        if (homeworkDetail.isOralHomework()) {
            ((HomeworkDetailBinding) binding).oralPracticeRoot.setVisibility(View.VISIBLE);
            ViewUtils.setCardBackground(((HomeworkDetailBinding) binding).oralPracticeCard, R.drawable.bg_card_enable);
            ((HomeworkDetailBinding) binding).oralPracticeCard.setLeftIcon("COMMON_SPOKEN_HOMEWORK".equals(homeworkDetail.getHomeworkType())
                    ? R.drawable.ic_speaking_new : R.drawable.ic_speaking_super);
            ((HomeworkDetailBinding) binding).oralPracticeCard.setTitle("COMMON_SPOKEN_HOMEWORK".equals(homeworkDetail.getHomeworkType())
                    ? R.string.task_daily_oral : R.string.task_simulation_oral);
            ((HomeworkDetailBinding) binding).oralPracticeCard.setCardEnabled(!homeworkDetail.isExpired());
            if (homeworkDetail.getCommonUnitFinishRate() < 100) {
                // Without permission the unfinished card is greyed with a V icon but stays
                // clickable, so onOralHomeworkClick can run the free-trial check.
                if (noPermission) {
                    ((HomeworkDetailBinding) binding).oralPracticeCard.setRightIcon(R.drawable.ic_v);
                    ((HomeworkDetailBinding) binding).oralPracticeCard.setBackgroundResource(R.drawable.bg_card_disable);
                    ((HomeworkDetailBinding) binding).oralPracticeCard.setLeftIcon("COMMON_SPOKEN_HOMEWORK".equals(homeworkDetail.getHomeworkType())
                            ? R.drawable.ic_speaking_new_grey : R.drawable.ic_speaking_super_grey);
                    ((HomeworkDetailBinding) binding).oralPracticeCard.setTitleColor(ContextCompat.getColor(this, com.alvivel.android.library.R.color.black_alpha_35));
                }
                ((HomeworkDetailBinding) binding).oralPracticeState.setImageResource(R.drawable.ic_unfinish);
                ((HomeworkDetailBinding) binding).oralPracticeCard.setOnClickListener(v -> onOralHomeworkClick(homeworkDetail, noPermission, v));
            } else {
                ((HomeworkDetailBinding) binding).oralPracticeState.setImageResource(R.drawable.ic_finish);
                HomeworkDetail.HomeworkResult homeworkResult = homeworkDetail.getHomeworkResult();
                // The score stays 0 unless a result exists with state 1, in which case
                // getCorrectRateOrZero supplies it.
                int score = 0;
                if (homeworkResult != null
                        && homeworkResult.getState() != null
                        && homeworkResult.getState() == 1) {
                    score = homeworkResult.getCorrectRateOrZero();
                }
                ((HomeworkDetailBinding) binding).oralPracticeCard.setRightTitle(buildScoreText(score));
                ViewUtils.reset(((HomeworkDetailBinding) binding).oralPracticeCard);
                ((HomeworkDetailBinding) binding).oralPracticeCard.setOnClickListener(v -> onOralHomeworkDoneClick(homeworkDetail, v));
            }
        } else {
            addHomeworkItem(homeworkDetail, ((HomeworkDetailBinding) binding).oralPracticeRoot, noPermission);
        }
    }

    /**
     * Expired homework only shows a toast. Without permission the free-trial check runs instead of
     * starting the practice, and in both cases the task tap is logged as uncomplete, with type -4
     * for any homework type other than COMMON_SPOKEN_HOMEWORK.
     */
    private void onOralHomeworkClick(HomeworkDetail homeworkDetail, boolean noPermission, View v) {
        if (homeworkDetail.isExpired()) {
            ToastUtils.show(getString(R.string.out_of_date));
        } else {
            ViewHelper.preventRepeatClick(v, 1000);
            if (noPermission) {
                checkFreeTrialAndStart(homeworkDetail.getId(), homeworkDetail.getCourseId());
            } else {
                logDetailClick(homeworkDetail, getPageName() + ".homework_begin");
                startHomework("oral_homework", homeworkDetail.getId(),
                        homeworkDetail.getCourseId());
                logPracticeClick(homeworkDetail.getHomeworkType(), homeworkDetail.getId());
            }
            logTaskClickEvent("COMMON_SPOKEN_HOMEWORK".equals(homeworkDetail.getHomeworkType())
                    ? StudyPlanTask.TaskType.TYPE_ORAL_HOMEWORK.getType() : -4, "uncomplete");
        }

    }

    /**
     * Reopens a finished oral practice without the permission check and logs the tap as complete.
     */
    private void onOralHomeworkDoneClick(HomeworkDetail homeworkDetail, View v) {
        if (homeworkDetail.isExpired()) {
            ToastUtils.show(getString(R.string.out_of_date));
        } else {
            ViewHelper.preventRepeatClick(v, 1000);
            startHomework("oral_homework", homeworkDetail.getId(),
                    homeworkDetail.getCourseId());
            logPracticeClick(homeworkDetail.getHomeworkType(), homeworkDetail.getId());
            logTaskClickEvent("COMMON_SPOKEN_HOMEWORK".equals(homeworkDetail.getHomeworkType())
                    ? StudyPlanTask.TaskType.TYPE_ORAL_HOMEWORK.getType() : -4, "complete");
        }
    }

    /**
     * Opens the map URL with request code 104, whose result only shows the gold reward; the tap is
     * logged with task type -1.
     */
    private void onKnowledgeMapClick(final boolean isExpired, final String knowledgeMapUrl, View v) {
        if (isExpired) {
            ToastUtils.show(getString(R.string.out_of_date));
        } else {
            ViewHelper.preventRepeatClick(v, 1000);
            logTaskClickEvent(-1, "default");
            getNavigator().target(HomeworkWebViewActivity.class)
                    .requestCode(104)
                    .putString("sourceUrl", knowledgeMapUrl)
                    .start();
        }
    }

    private void logKnowledgeMapImpression(String impressionName, String homeworkId) {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("homework_id", homeworkId);
        // Sent with a null action, unlike the click events.
        LogCollector.event(getPageName() + impressionName, null, logDataMap);
    }

    private void logPageEvent(String action) {
        // sourceName is null when the intent had no "source" extra, and it is appended as it
        // stands.
        LogCollector.event(getPageName() + action, null, LogDataMap.create().append("source", sourceName));
    }

    private void logTaskClickEvent(int taskType, String action) {

        // Every task tap is tagged tab=textbook, and the action argument carries a status such as
        // complete or uncomplete.
        LogDataMap logDataMap = LogDataMap.create()
                .append("task_type", taskType)
                .append("tab", "textbook");
        LogCollector.event(getPageName() + ".task_click", action, logDataMap);
    }
}
