/*
 * Shows the student's classes grouped as ongoing, finished and quit, and lets the student join a
 * class or quit one. onCreate builds the list view and then calls loadClazzList, which refills the
 * shared clazzList from the view model and notifies the wrapping HeaderAdapter. Quitting takes
 * three steps: a confirmation dialog, then a parent gesture fragment whose onGestureCompleted
 * callback reads selectedClazzId, then quitClazz, which calls the server, clears local class and
 * course data and reloads. A join that returns RESULT_OK under request code 12 also reloads the
 * list.
 */
package com.alvivel.android.student.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ClazzAdapter;
import app.page.ViewBindingActivity;
import app.databinding.ActivityClazzListBinding;
import event.ClazzChangedEvent;
import event.CourseChangedEvent;
import app.student.sync.DataSyncViewModel;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.RecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.SpaceItemDecoration;
import com.alvivel.android.student.App;
import com.alvivel.android.student.helper.ConfigHelper;
import com.alvivel.android.student.manager.ClazzManager;
import com.alvivel.android.student.manager.CourseManager;
import com.alvivel.android.student.mine.fragment.ParentGestureDialogFragment;
import com.alvivel.android.student.model.AllUserClazz;
import com.alvivel.android.student.model.Clazz;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import collection.CollectionUtils;
import common.LoadingTransformer;
import dialog.DialogVO;
import prefs.PrefsUtil;
import subscriber.ActionSubscriber;
import callback.RequestCallback;
import text.StringUtils;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/clazzs/home")
public class ClazzListActivity extends ViewBindingActivity<ActivityClazzListBinding> implements ParentGestureDialogFragment.OnGestureCompletedListener {

    /**
     * Id of the class being quit. quitClazz sets it, deleteClazzLocally uses it for every cleanup
     * call, and the not-found failure path clears it to null.
     */
    protected String exitClazzId;
    /**
     * Raw list shared with ClazzAdapter, so rows change by mutating this list and notifying the
     * adapter. It mixes ongoing, finished and quit classes with FakeClazz rows that act as group
     * headers.
     */
    protected List clazzList = new ArrayList<>();
    private DataSyncViewModel viewModel;
    private HeaderAdapter adapter;
    private View emptyView;
    /**
     * Holds the class confirmed in the quit dialog until the gesture fragment reports back through
     * onGestureCompleted.
     */
    private String selectedClazzId;

    /**
     * Builds the quit dialog's single list row, which pairs the class's large icon with the
     * confirmation text.
     */
    private List<DialogVO> buildQuitDialogItems(Clazz clazz) {
        List<DialogVO> voList = new ArrayList<>();
        DialogVO dialogVO = new DialogVO();
        dialogVO.setIconUrl(clazz.getMaxIconUrl());
        dialogVO.setText(App.getContext().getString(R.string.confirm_quite_clazz_x));
        voList.add(dialogVO);
        return voList;
    }

    /**
     * Inflates the no-class page once and reuses it afterwards. loadClazzList places this same
     * view either as the list header or as the empty view. Inflating with the recycler view as
     * parent but without attaching gives it that parent's layout params.
     */
    private View createEmptyView() {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(this).inflate(R.layout.clazz_default_page, getBinding().recyclerView, false);
            ImageView emptyImg = emptyView.findViewById(R.id.empty_img);
            TextView emptyText = emptyView.findViewById(R.id.empty_text);
            Button button = emptyView.findViewById(R.id.empty_btn);
            emptyImg.setImageResource(R.drawable.img_empty_noclassroom_new);
            emptyText.setText(App.getContext().getString(R.string.no_clazz_notice));
            button.setText(App.getContext().getString(R.string.add_clazz));
            button.setOnClickListener(this::onAddClazz);
        }
        return emptyView;
    }

    /**
     * Both the toolbar button and the empty page's button land here, and repeat taps within 1000
     * ms are blocked. Request code 12 is the value onActivityResult checks to reload after a join.
     */
    private void onAddClazz(View v) {
        ViewUtils.preventRepeatClick(v, 1000);
        navigator().to(JoinClazzActivity.class).requestCode(12).start();
    }

    /**
     * Any row click opens the quit confirmation for that row's item.
     */
    private void onQuitClazzClick(View itemView, RecyclerView.ViewHolder holder, Clazz o) {
        showQuitDialog(o);
    }

    /**
     * Runs as the second step of quitClazz's chain, after the server quit completes. The non-empty
     * check is on clazzID, while every cleanup call uses exitClazzId, which quitClazz set to the
     * same value just before.
     */
    private void deleteClazzLocally(String clazzID, CompletableObserver action1) {
        try {
            if (!TextUtils.isEmpty(clazzID)) {
                // A class with no course id skips the course cleanup but is still removed from
                // both class stores, and the session user is still updated.
                String courseID = CourseManager.getInstance().getCourseIdByClazz(exitClazzId);
                if (StringUtils.isNotEmpty(courseID)) {
                    CourseManager.getInstance().clearCourseCache(exitClazzId);
                    String lastCourseID = PrefsUtil.getString("key_last_learn_course", null);
                    //判断当前的lastCourseID是被删除班级中的课程才进行删除
                    if (courseID.equals(lastCourseID)) {
                        PrefsUtil.remove("key_last_learn_main_course");
                        PrefsUtil.remove("key_last_learn_course");
                    }
                }
                ClazzManager.getInstance().deleteById(exitClazzId);
                ClazzManager.getInstance().deleteLocalClazz(exitClazzId);
                UserSession.updateUser(UserSession.getUser(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        action1.onComplete();
    }

    /**
     * Logs the confirm tap, closes the dialog, remembers the class id and asks for the parent
     * gesture. The quit itself waits for onGestureCompleted. The same params map goes to both the
     * log event and the fragment.
     */
    private void onQuitConfirmed(Clazz clazz, Alo7Dialog twoButtonDialog, DialogInterface dialog, int which) {
        LogDataMap params = new LogDataMap();
        params.put("clazz_id", clazz.getId());
        LogCollector.event(getPageName() + ".exit_class_click", null, params);
        twoButtonDialog.dismiss();
        selectedClazzId = clazz.getId();
        java.lang.String tips = getString(R.string.quit_class_tips);
        ParentGestureDialogFragment.newInstance(tips, "exit_class", params)
                .setCancelOutside(true)
                .setFullScreen()
                .showDialog(getSupportFragmentManager());
    }

    // 退出班级，完成后清理本地班级数据并刷新列表
    private void quitClazz(String clazzID) {
        // The id is kept in a field so deleteClazzLocally and the failure callback can reach it.
        // andThen makes the local cleanup start only after the server call completes.
        exitClazzId = clazzID;
        viewModel.quitClazz(clazzID)
                .andThen((io.reactivex.CompletableSource) action1 -> this.deleteClazzLocally(clazzID, action1))
                .compose(LoadingTransformer.withLoading(this, true))
                .subscribe(new RequestCallback() {
                    @Override
                    public void onFailure(ApiError apiError) {
                        // A class the server no longer finds is treated as already gone. It is
                        // deleted from the local store in the background, tied to the activity's
                        // lifetime, and the list is reloaded. Any other error gets the default
                        // failure handling.
                        if (StringUtils.isEqual(apiError.getCode(), "clazzs.not_find_clazzs")) {
                            if (!TextUtils.isEmpty(exitClazzId)) {
                                ClazzManager.getInstance().deleteClazzAsync(exitClazzId).subscribeOn(Schedulers.io()).
                                        observeOn(AndroidSchedulers.mainThread()).compose(ClazzListActivity.this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe();
                                exitClazzId = null;
                            }
                            loadClazzList();
                        } else {
                            super.onFailure(apiError);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // The events are posted sticky, so subscribers that register later still
                        // receive the class and course change.
                        EventBus.getDefault().postSticky(new ClazzChangedEvent());
                        EventBus.getDefault().postSticky(new CourseChangedEvent());
                        ConfigHelper.getInstance().refreshConfigurations();
                        loadClazzList();
                    }

                });
    }

    private void showQuitDialog(Clazz clazz) {
        LogDataMap params = new LogDataMap();
        params.put("clazz_id", clazz.getId());
        LogCollector.event(getPageName() + ".exit_class_button_click", null, params);
        Alo7Dialog dialog = new Alo7Dialog(this);
        dialog.setTopImage(R.drawable.pic_popup_class)
                .setTitle(getString(R.string.quit_clazz))
                .setListItems(buildQuitDialogItems(clazz))
                .setRightButton(getString(R.string.quit_clazz), (dialog1, which) -> onQuitConfirmed(clazz, dialog, dialog1, which))
                .setLeftButton(getString(com.alvivel.android.aoc.R.string.cancel))
                .show();
    }

    @Override
    protected ActivityClazzListBinding createViewBinding2() {
        return ActivityClazzListBinding.inflate(getLayoutInflater());
    }

    /**
     * Rebuilds clazzList from a full sync in this order: ongoing classes, then a FakeClazz header
     * row followed by the finished classes, then a header row followed by the quit classes. An
     * empty group adds no header. Example: 2 ongoing, 0 finished and 1 quit give four rows, namely
     * two ongoing classes, the quit header and the quit class.
     */
    public void loadClazzList() {
        viewModel.syncAllClazzes().compose(LoadingTransformer.withLoadingDialog(this, true))
                .subscribe(new ActionSubscriber<AllUserClazz>(this) {
                    @Override
                    public void onSuccess(AllUserClazz o) {
                        // Clearing first keeps repeated loads, such as after a join or a quit,
                        // from stacking duplicate rows.
                        clazzList.clear();
                        adapter.notifyDataSetChanged();
                        List<Clazz.OnGoingClazz> onGoingClazzes = o.getUnfinishedClazzs();
                        if (CollectionUtils.isNotEmpty(onGoingClazzes)) {
                            clazzList.addAll(onGoingClazzes);
                            adapter.notifyDataSetChanged();
                            adapter.setHeaderView(createEmptyView());
                        } else {
                            adapter.setEmptyView(createEmptyView());
                        }
                        // The one view reads as a header above the classes and as the notice of none.
                        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(CollectionUtils.isNotEmpty(onGoingClazzes)
                                ? R.string.ongoing_clazz_header_text : R.string.no_clazz_notice);
                        List<Clazz.FinishedClazz> finishedClazzes = o.getFinishedClazzs();
                        if (CollectionUtils.isNotEmpty(finishedClazzes)) {
                            Clazz.FakeClazz finished = new Clazz.FakeClazz();
                            finished.setFakeText(getString(R.string.finished_clazz_header_text));
                            clazzList.add(finished);
                            clazzList.addAll(finishedClazzes);
                            adapter.notifyDataSetChanged();
                        }

                        List<Clazz.QuitClazz> quitClazzes = o.getQuitClazzs();
                        if (CollectionUtils.isNotEmpty(quitClazzes)) {
                            Clazz.FakeClazz quit = new Clazz.FakeClazz();
                            quit.setFakeText(getString(R.string.quit_clazz_header_text));
                            clazzList.add(quit);
                            clazzList.addAll(quitClazzes);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Must run before loadClazzList, because it creates the adapter that loadClazzList notifies.
     * ClazzAdapter reads clazzList directly, and HeaderAdapter wraps it to hold the header or
     * empty view.
     */
    protected void initView() {
        setToolbarBackground(com.alvivel.android.commonlib.R.color.alo7_white);
        setMiddleTextValue(getString(R.string.my_clazz));
        setRightTextStyled(R.string.add_clazz, com.alvivel.android.commonlib.R.color.alo7_blue,
                com.alvivel.android.dubbing.R.dimen.alo7_content_small);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClazz(v);
            }
        });

        showDividerIfEnabled();
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerView.addItemDecoration(new SpaceItemDecoration(this.getResources().getDimensionPixelSize(com.alvivel.android.commonlib.R.dimen.common_item_gap)));
        RecyclerAdapter clazzAdapter = new ClazzAdapter(clazzList);
        adapter = new HeaderAdapter(clazzAdapter);
        clazzAdapter.setItemClickListener((itemView, holder, item) -> onQuitClazzClick(itemView, holder, (Clazz) item));
        getBinding().recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a join that returns RESULT_OK triggers a reload.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            loadClazzList();
        }
    }

    /**
     * initView runs before the view model is fetched, and loadClazzList runs last because it needs
     * both the adapter and the view model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBackground();
        initView();
        viewModel = ViewModelProviders.of(this).get(DataSyncViewModel.class);
        loadClazzList();
    }

    @Override
    public void onGestureCompleted() {
        quitClazz(selectedClazzId);
    }
}
