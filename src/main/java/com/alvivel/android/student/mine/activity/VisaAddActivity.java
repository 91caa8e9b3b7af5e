/*
 * Redeems a recharge code typed by the user. The add button looks up a Visa for the trimmed code;
 * fund visas open VisaConfirmActivity, and other visas get a confirm dialog whose right button
 * activates the code directly. Both paths end this screen with RESULT_OK on success, and
 * activation first shows a completion dialog. Lookup and activation failures both go through
 * handleCodeInfo, which marks the input as failed and shows a mapped message or the generic
 * handler's tips or toast. Each step logs a LogCollector event under the page name.
 */
package com.alvivel.android.student.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.Visa;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.utils.Utils;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import app.databinding.VisaAddBinding;

import errors.ErrorMessages;

import app.page.ViewBindingActivity;

import subscriber.ActionSubscriber;
import network.ErrorHandler;
import callback.RequestCallback;

import utils.DateUtils;
import common.LoadingTransformer;
import common.ToastUtil;

import text.StringUtils;

import ui.ViewUtils;

@Route(path = "/visas/recharge")
public class VisaAddActivity extends ViewBindingActivity<VisaAddBinding> {

    private static final String CLICK = "click";
    private static final String IMPRESSION = "impression";
    private static final String CLICK_ADD_PACKAGE = "click_button_add_package_code";
    /**
     * onActivityResult closes this screen with OK only when the confirm screen started with this
     * code returns OK.
     */
    private static final int REQUEST_CODE_VISA_CONFIRM = 101;

    /**
     * Logs a "click.fail" event for the add-button element, then maps the error code through
     * ErrorMessages. A non-blank message is shown under the input; otherwise ErrorHandler routes
     * its text into the tips view or a toast. Every call also logs exchange_confirm with status 0.
     */
    private void handleCodeInfo(ApiError error) {
        LogCollector.event(StringUtils.concat(new String[]{"click", ".fail"}),
                StringUtils.concat(new String[]{getPageName(), ".", CLICK_ADD_PACKAGE}));
        String packageCode = ErrorMessages.fromCode(error.getErrorCode());
        if(StringUtils.isNotBlank(packageCode)) {
            showCode(packageCode);

        } else {
            getBinding().addEdit.showError();
            ErrorHandler.handle(this, error, new ErrorHandler.Callback() {
                @Override
                public void showTips(String s) {
                    getBinding().tips.setText(s);
                }

                @Override
                public void showToast(String s) {
                    ToastUtil.show(s);
                }
            });
        }
        logExchangeConfirm(0, null, null);
    }

    /**
     * type and time_length are added only for status 1; handleCodeInfo, the only caller shown,
     * passes 0.
     */
    private void logExchangeConfirm(int status, String type, String timeLength) {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("status", status);
        if(status == 1){
            logDataMap.put("type", type);
            logDataMap.put("time_length", timeLength);
        }
        LogCollector.event(CLICK, getPageName() + ".exchange_confirm", logDataMap);
    }

    /**
     * Sends the trimmed code. On success the error styling is reset, and then the visa's fund flag
     * chooses the confirm screen or the in-page dialog.
     */
    private void fetchVisaInfo() {
        ApiServiceFactory.getApiService()
                .getVisaInfo(getBinding().addEdit.getText().trim())
                .compose(LoadingTransformer.create(this, true))
                .subscribe(
                        new ActionSubscriber<Visa>(this) {
                            @Override
                            public void onSuccess(Visa visa) {
                                clearCodeInput();
                                if (visa.isFundVisa()) {
                                    startVisaConfirm(visa);
                                } else {
                                    showChargeDialog(visa);
                                    LogDataMap logDataMap = new LogDataMap();
                                    // The code is still in the input here because clearCodeInput
                                    // resets only the background and tips, not the text.
                                    logDataMap.put("activate_code", getBinding().addEdit.getText().trim());
                                    LogCollector.event(IMPRESSION, pageName + ".rchrg_double_check", logDataMap);
                                }
                            }

                            @Override
                            public void onFailure(ApiError apiError) {
                                handleCodeInfo(apiError);
                            }
                        });
    }

    private void startVisaConfirm(Visa visa) {
        getActivityJumper()
                .putExtra("visa", visa)
                .setTarget(VisaConfirmActivity.class)
                .setRequestCode(REQUEST_CODE_VISA_CONFIRM)
                .start();
    }

    /**
     * Adapts the dialog's button callback: starts activation, then closes the dialog.
     */
    private void onRechargeConfirmed(Visa visa, Alo7Dialog dialog, DialogInterface dialogInterface, int i) {
        activateVisa(visa);
        dialog.dismiss();
    }

    /**
     * Logs the submitted code with status 1 or 0.
     */
    private void logRechargeSubmit(boolean status) {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("activate_code", getBinding().addEdit.getText().trim());
        logDataMap.put("status", status ? 1 : 0);
        LogCollector.event(CLICK, pageName + ".rchrg_submit", logDataMap);
    }

    /**
     * Activates with the visa's own code. On success a completion dialog appears, and its button
     * sets OK and finishes. On failure handleCodeInfo runs first (logging exchange_confirm 0),
     * then the submit is logged as 0.
     */
    private void activateVisa(Visa visa) {
        ApiServiceFactory.getApiService()
                .rechargeActivate(visa.getActivateCode(), null)
                .compose(LoadingTransformer.createForCompletable(this, true, false))
                .subscribe(
                        new RequestCallback(this) {
                            @Override
                            public void onSuccess() {
                                new Alo7Dialog(VisaAddActivity.this)
                                        .setTopImage(R.drawable.pic_popup_purchase)
                                        .setTitle(getString(R.string.recharge_succ))
                                        .setMessage(visa.getVisaName())
                                        .setMiddleButton(getString(R.string.complete), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent intent = new Intent();
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        })
                                        .show();
                                logRechargeSubmit(true);
                            }

                            @Override
                            public void onFailure(ApiError apiError) {
                                handleCodeInfo(apiError);
                                logRechargeSubmit(false);
                            }
                        });
    }

    /**
     * Resets the error background and empties the tips, but leaves the typed text.
     */
    private void clearCodeInput() {
        getBinding().addEdit.showNormalBackground();
        getBinding().tips.setText(null);
    }

    private void showCode(String message) {
        getBinding().addEdit.showError();
        getBinding().tips.setText(message);
    }

    /**
     * Called from setupViews after the add button has been disabled, and links the input's watcher
     * to that button.
     */
    private void setupCodeInput() {
        getBinding().addEdit.applyInputType(1);
        getBinding().addEdit.setTextWatcher(getBinding().addButton);
    }

    /**
     * Fills the custom content: a title with the user's Chinese name, a last-recharge line
     * formatted as yyyy.MM.dd (hidden when there is no time), and the visa name and period. The
     * right button activates and the left one only cancels.
     */
    private void showChargeDialog(final Visa visa) {
        final Alo7Dialog dialog = new Alo7Dialog(this);
        View contentView =
                LayoutInflater.from(this)
                        .inflate(
                                R.layout.view_charge_dialog_content, dialog.getCustomContentContainer(), false);
        TextView contentTitle = (TextView) contentView.findViewById(R.id.content_title);
        TextView contentSubTitle = (TextView) contentView.findViewById(R.id.content_sub_title);
        TextView contentItemTitle = (TextView) contentView.findViewById(R.id.content_item_title);
        TextView contentItemSubTitle =
                (TextView) contentView.findViewById(R.id.content_item_sub_title);

        contentTitle.setText(getString(R.string.charge_for, UserSession.getChineseName()));

        if(!TextUtils.isEmpty(visa.getLastRechargeTime())) {
            contentSubTitle.setVisibility(View.VISIBLE);
            contentSubTitle.setText(
                    getString(
                            R.string.recent_charge_time,
                            DateUtils.format(visa.getLastRechargeTime(), "yyyy.MM.dd")));
        } else {
            contentSubTitle.setVisibility(View.GONE);
        }


        contentItemTitle.setText(visa.getVisaName());
        contentItemSubTitle.setText(visa.getPeriodTypeString());

        dialog.setTopImage(R.drawable.pic_popup_purchase)
                .setTitle(Utils.getContext().getString(R.string.charge_info_confirm))
                .setContentContainerView(contentView)
                .setRightButton(
                        getString(R.string.recharge_ensure),
                        (dialogInterface, i) -> onRechargeConfirmed(visa, dialog, dialogInterface, i))
                .setLeftButton(getString(com.alvivel.android.aoc.R.string.cancel))
                .show();
    }

    @Override
    protected VisaAddBinding createViewBinding() {
        return VisaAddBinding.inflate(getLayoutInflater());
    }

    protected void setupViews() {
        getBinding().addEdit.setHint(getString(R.string.recharge_code));
        getBinding().addEdit.setIcon(R.drawable.ic_recharge_code);
        getBinding().addButton.setEnabled(false);
        setupCodeInput();
    }

    /**
     * An OK from the confirm screen is passed back to this screen's caller, and the screen closes;
     * other results leave it open.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_CODE_VISA_CONFIRM && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * The toolbar's right icon opens a notice dialog. The content is attached before the add
     * button gets its listener, which logs the click and then looks up the code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.recharge_by_code));
        setToolbarRightIcon(R.drawable.ic_intro);
        setToolbarRightClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewUtils.preventRepeatClick(view, 1000);
                        new Alo7Dialog(VisaAddActivity.this)
                                .setTopImage(R.drawable.pic_popup_purchase)
                                .setTitle(getString(R.string.recharge_notice))
                                .setMessage(getString(R.string.recharge_content))
                                .setMiddleButton(getString(com.alvivel.android.commonlib.R.string.got_it))
                                .show();
                    }
                });
        attachContentView();

        getBinding().addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventRepeatClick(v, 1000);
                LogCollector.event(CLICK, StringUtils.concat(new String[]{getPageName(), ".", CLICK_ADD_PACKAGE}));
                fetchVisaInfo();
            }
        });
        setupViews();
    }
}
