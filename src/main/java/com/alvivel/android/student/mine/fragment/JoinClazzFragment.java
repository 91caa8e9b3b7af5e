/*
 * Lets a student join a class by entering its code. initViews sets up an eight-digit numeric field
 * and hands it to a FormSubmitHandler with the search button, the error text and this fragment as
 * its ConfirmButtonListener. onConfirmButtonClick looks the class up by code; if it exists and is
 * not forbidden, a dialog lists it, and confirming calls requestJoinClazz. A successful join logs,
 * toasts, refreshes the configurations and then onJoinSuccess posts sticky refresh events and
 * finishes the host activity with RESULT_OK. Lookup errors go to handleJoinError, while join
 * errors are mapped by code to toasts or alerts.
 */
package com.alvivel.android.student.mine.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.activity.BaseViewBindingFragment;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.activity.ConfirmButtonListener;
import com.alvivel.android.student.helper.ConfigHelper;
import com.alvivel.android.student.helper.SchoolHelper;
import com.alvivel.android.student.model.Clazz;
import com.alvivel.android.student.model.util.DialogVOModelUtil;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.alvivel.android.student.view.FormSubmitHandler;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.google.common.collect.Lists;

import app.databinding.FragmentJoinClazzBinding;

import dialog.DialogVO;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import collection.CollectionUtils;

import subscriber.ActionSubscriber;
import network.ErrorHandler;
import callback.RequestCallback;

import event.ClazzJoinedEvent;
import event.DashboardRefreshEvent;

import org.greenrobot.eventbus.EventBus;

import common.LoadingTransformer;
import common.ToastUtil;

import ui.DatePickerStyles;

public class JoinClazzFragment extends BaseViewBindingFragment<FragmentJoinClazzBinding> implements ConfirmButtonListener {

    /**
     * Takes no arguments; all input comes from the code the user types.
     */
    public static JoinClazzFragment newInstance() {
        JoinClazzFragment joinClazzFragment = new JoinClazzFragment();
        return joinClazzFragment;
    }

    @Override
    public void setupContent() {
        initViews();
    }

    @Override
    public FragmentJoinClazzBinding createBinding(ViewGroup container) {
        return FragmentJoinClazzBinding.inflate(getLayoutInflater(), container, false);
    }

    /**
     * The class id is final so the success callback can log it with the join event.
     */
    private void requestJoinClazz(final String clazzId) {
        SchoolHelper.getSchoolHelper()
                .joinClazz(clazzId)
                .compose(LoadingTransformer.forFragmentRequest(JoinClazzFragment.this, true))
                .subscribe(new RequestCallback(JoinClazzFragment.this) {
                    @Override
                    public void onSuccess() {
                        LogDataMap map = new LogDataMap();
                        map.put("clazz_id", clazzId);
                        LogCollector.event(JoinClazzFragment.this.getPageName() + ".join_class_click", null, map);
                        ToastUtil.showSuccess(JoinClazzFragment.this.getString(R.string.join_succ));
                        // Configurations are refreshed before onJoinSuccess, which may finish the
                        // host activity.
                        ConfigHelper.getInstance().refreshConfigurations();
                        JoinClazzFragment.this.onJoinSuccess();
                    }

                    @Override
                    public void onError(ApiError error) {
                        String errorCode = error.getErrorCode();
                        // Skips the specific messages when the code is blank or the fragment is no
                        // longer attached to an activity; both cases go to the generic handler.
                        if (StringUtils.isNotEmpty(errorCode) && com.alvivel.android.student.mine.fragment.JoinClazzFragment.this.getActivity() != null) {
                            // A missing class or a class already joined gives a toast; a full
                            // public or private class gives an alert with a single acknowledge
                            // button; any other code goes to ErrorHandler.
                            switch (errorCode) {
                                case "clazzs.not_find_clazzs":
                                    ToastUtil.show(
                                            JoinClazzFragment.this.getString(R.string.clazz_not_found));
                                    break;
                                case "clazzs.already_join_clazz":
                                    ToastUtil.show(
                                            JoinClazzFragment.this.getString(R.string.already_add_this_clazz));
                                    break;
                                case "clazzs.public_clazz_is_full":
                                    DatePickerStyles.showAlert(
                                            JoinClazzFragment.this.getActivity(),
                                            null,
                                            JoinClazzFragment.this.getString(R.string.public_clazz_full),
                                            JoinClazzFragment.this.getString(R.string.known));
                                    break;
                                case "clazzs.private_clazz_is_full":
                                    DatePickerStyles.showAlert(
                                            JoinClazzFragment.this.getActivity(),
                                            null,
                                            JoinClazzFragment.this.getString(R.string.private_clazz_full),
                                            JoinClazzFragment.this.getString(R.string.known));
                                    break;
                                default:
                                    ErrorHandler.handle(JoinClazzFragment.this.getActivity(), error);
                            }
                        } else {
                            ErrorHandler.handle(JoinClazzFragment.this.getActivity(), error);
                        }
                    }
                });
    }

    /**
     * Handles errors from the lookup step only: it logs a failure event, then shows a tip for an
     * unknown class code when attached and passes anything else to ErrorHandler.
     */
    protected void handleJoinError(ApiError error) {
        // The joined strings give the event name "click.fail" and a value of the page name
        // followed by ".click_button_join_class".
        LogCollector.event(
                StringUtils.join(new String[]{"click", ".fail"}),
                StringUtils.join(new String[]{getPageName(), ".", "click_button_join_class"}));
        if (StringUtils.equals(error.getErrorCode(), "clazzs.not_find_clazzs") && getActivity() != null) {
            DatePickerStyles.showTip(
                    getActivity(),
                    getString(com.alvivel.android.dubbing.R.string.network_dialog_tip_title),
                    getString(R.string.clazz_not_found));
        } else {
            ErrorHandler.handle(getActivity(), error);
        }
    }

    public void initViews() {
        getBinding().guideText.setText(getString(R.string.join_clazz_prompt_message));
        getBinding().inputEditText.setHint(getString(R.string.clazz_code));
        getBinding().inputEditText.setIcon(R.drawable.ic_classnumber_new);
        getBinding().searchBtn.setText(getString(R.string.search_clazz));
        getBinding().inputEditText.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.CLASS_NO);
        // The handler gets the single input field, the search button, the error text and this
        // fragment, whose onConfirmButtonClick runs the lookup.
        new FormSubmitHandler(Lists.newArrayList(new BaseAlo7EditText[]{getBinding().inputEditText}),
                getBinding().searchBtn, getBinding().errorText, this);
        // The search button starts disabled; the text watcher set below is given the button.
        getBinding().searchBtn.setEnabled(false);
        getBinding().inputEditText.applyInputType(InputType.TYPE_CLASS_NUMBER);
        // Class codes are digits only and at most eight characters long.
        getBinding().inputEditText.setMaxLength(8);
        getBinding().inputEditText.setTextWatcher(getBinding().searchBtn);
    }

    public void onJoinSuccess() {
        // Sticky posts stay available to subscribers that register after this fragment's activity
        // has finished.
        EventBus.getDefault().postSticky(new DashboardRefreshEvent());
        EventBus.getDefault().postSticky(new ClazzJoinedEvent());
        Activity activity = getActivity();
        // When detached, the events are still posted but no activity result is set.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onConfirmButtonClick(View view) {
        // The lookup runs on the io scheduler and its result is handled on the main thread, where
        // the dialog is built.
        SchoolHelper.getSchoolHelper()
                .fetchSchoolClazzByCode(getBinding().inputEditText.getText())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LoadingTransformer.forFragment(JoinClazzFragment.this, true))
                .subscribe(
                        new ActionSubscriber(JoinClazzFragment.this) {
                            @Override
                            public void onError(ApiError error) {
                                JoinClazzFragment.this.handleJoinError(error);
                            }

                            @Override
                            public void onSuccess(Object value) {
                                onClazzLoaded((Clazz) value);
                            }

                            public void onClazzLoaded(final Clazz clazzInfo) {
                                // A class that forbids the operation only shows a toast; no dialog
                                // is shown and no success event is logged.
                                if (clazzInfo.isForbidOperation()) {
                                    ToastUtil.show(JoinClazzFragment.this.getString(R.string.join_clazz_forbid));
                                } else {
                                    LogCollector.event(StringUtils.join(new String[]{"click", ".success"}),
                                            StringUtils.join(new String[]{
                                                    JoinClazzFragment.this.getPageName(), ".", "click_button_join_class"}));
                                    // The dialog rows are built from a one-element list holding
                                    // the found class.
                                    final List<DialogVO> items =
                                            DialogVOModelUtil.getVOList(Lists.newArrayList(new Clazz[]{clazzInfo}), false);
                                    // Nothing is shown if the fragment has lost its activity or
                                    // the class produced no rows.
                                    if (JoinClazzFragment.this.getActivity() == null || !CollectionUtils.isNotEmpty(items)) {
                                        return;
                                    }

                                    new Alo7Dialog(JoinClazzFragment.this.getActivity())
                                            .setTopImage(R.drawable.pic_popup_class)
                                            .setTitle(JoinClazzFragment.this.getString(R.string.join_clazz))
                                            .setListItems(items)
                                            .setLeftButton(JoinClazzFragment.this.getString(com.alvivel.android.aoc.R.string.cancel))
                                            .setRightButton(
                                                    JoinClazzFragment.this.getString(R.string.confirm_to_join),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialogInterface, int i) {
                                                            // The join request is sent only for a class with a
                                                            // non-empty id; the dialog is dismissed in every
                                                            // case.
                                                            if (clazzInfo != null
                                                                    && StringUtils.isNotEmpty(clazzInfo.getId())) {
                                                                JoinClazzFragment.this.showLoading();
                                                                JoinClazzFragment.this.requestJoinClazz(clazzInfo.getId());
                                                            }

                                                            dialogInterface.dismiss();
                                                        }
                                                    })
                                            .show();
                                }
                            }
                        });
    }
}
