/*
 * Single-button screen that runs a data repair once the user confirms it in a dialog, then reports
 * the result. The repair runs inside a Completable passed through the lifecycle transformer. On
 * success a sticky DataRepairedEvent is posted, a toast is shown and the screen closes. On error
 * only a toast is shown and the screen stays open, so the user can try again.
 */
package com.alvivel.android.student.feedback.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.student.manager.DataRepairManager;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import app.page.ViewBindingActivity;
import app.databinding.FixDataBinding;
import event.DataRepairedEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import common.LifecycleTransformers;
import common.ToastUtil;

public class FAQFixDataActivity extends ViewBindingActivity<FixDataBinding> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setTitleText(getString(R.string.fix_tools));

        binding.fixDataBtn.setOnClickListener(v -> onFixDataClick(v));

    }

    @Override
    protected FixDataBinding createViewBinding2() {
        return FixDataBinding.inflate(getLayoutInflater());
    }

    private void onFixDataClick(View v) {
        LogCollector.event(getPageName() + ".data_repair_click", null);

        showFixDataDialog();
    }

    private void showFixDataDialog() {
        // The left cancel button has no listener. The right button dismisses the dialog before
        // starting the repair.
        Alo7Dialog.create(this)
                .setTitle(getString(R.string.fix_data_dialog_title))
                .setMessage(getString(R.string.fix_data_dialog_content))
                .setLeftButton(getString(R.string.button_text_cancel))
                .setRightButton(getString(R.string.fix_data_dialog_confirm_btn_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                                fixData();
                            }
                        }).show();
    }

    private void fixData() {

        // fromAction defers repair() until subscription, and turns any exception it throws into
        // onError.
        Completable.fromAction(new Action() {
            @Override
            public void run() {
                DataRepairManager.getInstance().repair();
            }
        }).compose(LifecycleTransformers.applyCompletable(this, true, false))
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // Posted sticky so that subscribers registering after this screen closes
                        // still receive the event.
                        EventBus.getDefault().postSticky(new DataRepairedEvent());

                        ToastUtil.showMessage(getString(R.string.help_feedback_fix_data_success));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessage(getString(R.string.help_feedback_fix_data_error));
                    }
                });
    }
}
