/*
 * Shows the signed-in account beside the first other stored account, and lets the user add an
 * account, switch to the stored one, or remove it. onCreate wires the clicks and fills both cards,
 * from UserSession and from the other user's stored last session. It then shows a highlight guide
 * on the add icon. Account ids come from AccountConfigUtil's list, and each user's profile and
 * tokens sit in a preferences file of their own under "key_last_session". A switch replaces the
 * session, re-registers the push id, logs the login and restarts the task at MainActivity.
 */
package com.alvivel.android.student.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import app.databinding.AccountSwitchBinding;
import com.alvivel.android.aoc.R;
import com.alvivel.android.library.guide.model.GuideConfig;
import com.alvivel.android.library.guide.model.GuideOverlay;
import com.alvivel.android.library.guide.model.HighLight;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.App;
import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.helper.UserHelper;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.AccountConfigUtil;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.LoginUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import guide.view.GuideViewBuilder;
import com.alvivel.android.student.util.ImageLoader;
import prefs.Preferences;
import com.alvivel.android.aoc.utils.DisplayUtils;
import app.json.JsonUtils;
import subscriber.ActionSubscriber;
import callback.RequestCallback;
import prefs.PrefsUtil;
import app.page.ViewBindingActivity;
import session.LoginSession;
import ui.DatePickerStyles;
import ui.ViewUtils;
import app.guide.GuideFactory;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

public class AccountSwitchActivity extends ViewBindingActivity<AccountSwitchBinding> implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindClickListeners();
        setWhiteBackground();
        hideTitleDivider();
        refreshAccountViews();
        showSwitchGuide();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Every listener is set in bindClickListeners, so a new clickable
        // view needs a listener there as well as a case here.
        switch (v.getId()) {
            // 添加账号
            case com.anyang.android.student.R.id.account_add_icon:
                ViewUtils.setClickDelay(v, 1000);
                // Logs a click named "<page>.change_account" whose status is "new" for adding and
                // "exist" for switching.
                logSwitchStatus("new");
                // On while this screen and the login screen it opens are alive, so the account
                // signed in there is stored beside this one; onDestroy turns it off again.
                LoginUtil.enableAccountLogging();
                // The extra key and its value are handed to LoginActivity as they stand; nothing
                // on this screen reads them back.
                navigator().putExtra("key_input_account", "key_input_account_default")
                        .to(LoginActivity.class)
                        .go();
                break;
            // 切换账号
            case com.anyang.android.student.R.id.account_another_icon:
                ViewUtils.setClickDelay(v, 1000);
                logSwitchStatus("exist");
                // With no signed-in user there is no id to exclude from the list, so the click
                // does nothing.
                User currentUser = UserSession.getUser();
                if (currentUser == null) {
                    return;
                }
                List<String> accounts = AccountConfigUtil.getAccountList();
                // A list of zero or one id holds only the current account, so there is nothing to
                // switch to. For example, ["A"] returns here, while ["A","B"] with current user
                // "A" continues with "B".
                if (accounts.isEmpty() || accounts.size() <= 1) {
                    return;
                }
                // removeAccountFromList edits the list itself and returns it, so accounts and
                // otherAccount are the same list. Index 0 is the first stored id left after the
                // current one is removed.
                List<String> otherAccount = removeAccountFromList(accounts, currentUser.getId());
                // The target's stored session supplies its profile here and its tokens below; if
                // it has no stored session the switch stops.
                LoginSession lastSession = readLastSession(otherAccount.get(0));
                if (lastSession == null) {
                    return;
                }
                // The switch runs as side effects on the stored user. Its stream is merged with
                // tryLoginAgain, and openMainScreen runs once, on the first emitted user or on an
                // API error, so the user always leaves this screen.
                Observable.just(lastSession.getUser())
                        .doOnNext(user -> {
                            Preferences.putString("key_login_account", user.getMobilePhone());
                            // A new session is built from the stored profile. The stored token,
                            // refresh token and session key are then copied from the preferences
                            // file of the id the profile carries. If that file has none, the new
                            // session is set without tokens.
                            sessiondata.SessionInfo newSession = new sessiondata.SessionInfo(user);
                            LoginSession oldSession = readLastSession(user.getId());
                            if (oldSession != null) {
                                newSession.setTokens(oldSession.getToken(), oldSession.getRefreshToken(), oldSession.getSessionKey());
                            }
                            // The refresh, retry, promote and push calls below all run after the
                            // session is replaced, so any of them that read UserSession see the
                            // target account.
                            UserSession.setSession(newSession);
                            App.getInstance().refreshUserInfo();
                            App.retryUserRequest();
                            AccountConfigUtil.promoteAccount(user.getId());

                            // 重新为当前用户注册推送 client id
                            String pushId = PrefsUtil.getString("client_id", null);
                            // With no stored push client id the push update is skipped; its
                            // success callback does nothing.
                            if (StringUtils.isNotEmpty(pushId)) {
                                UserHelper2.getUserHelper().updatePushToken2(pushId).subscribe(new RequestCallback() {
                                    @Override
                                    public void onSuccess() {
                                    }
                                });
                            }
                            // The event carries a mobile field only when the phone is non-empty;
                            // otherwise a null map is passed.
                            LogDataMap eventMap = null;
                            if (!TextUtils.isEmpty(user.getMobilePhone())) {
                                eventMap = new LogDataMap();
                                eventMap.put("mobile", user.getMobilePhone());
                            }

                            LogCollector.event("login.changeacount", user.getPassportId(), eventMap);
                            LogCollector.login(user.getId(),
                                    user.getUuid(),
                                    user.getPassportId(),
                                    App.getAppContext().getString(com.anyang.android.student.R.string.client_type));
                        })
                        .mergeWith(UserHelper.getInstance().tryLoginAgain())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ActionSubscriber<User>(this) {
                            // Both merged streams can emit or fail, so this flag lets
                            // openMainScreen run only on the first result or error.
                            private boolean mainScreenOpened;

                            private void openMainScreenOnce() {
                                if (!mainScreenOpened) {
                                    mainScreenOpened = true;
                                    openMainScreen();
                                }
                            }

                            @Override
                            public void onResult(User user) {
                                openMainScreenOnce();
                            }

                            @Override
                            public void onError(ApiError error) {
                                super.onError(error);
                                // 接口返回error，也进入首页
                                openMainScreenOnce();
                            }
                        });

                break;
            // 清除登录记录
            case com.anyang.android.student.R.id.account_clean_mark:
                // The clean mark toggles delete mode; this click is logged without a phone number.
                logClickEvent(".remove_history", null);
                updateCleanMarkView();
                break;
            // 删除账号
            case com.anyang.android.student.R.id.account_delete_icon:
                logClickEvent(".remove_account", UserSession.getMobilePhone());
                // The listeners follow the button order. The cancel one turns delete mode back off
                // and closes the dialog, and the confirm one removes the stored account.
                DatePickerStyles.showConfirmDialog(this, getString(com.anyang.android.student.R.string.confirm_delete),
                        getString(com.anyang.android.student.R.string.confirm_delete_account_message),
                        getString(R.string.cancel),
                        getString(com.anyang.android.student.R.string.button_text_sure),
                        (dialog, which) -> {
                            updateCleanMarkView();
                            dialog.dismiss();
                        }, (dialog, which) -> onRemoveAccountConfirmed(dialog, which));

                break;
            default:
                break;
        }
    }

    /**
     * Flips the delete icon between VISIBLE and INVISIBLE, then sets the clean-mark text from the
     * new state: "cancel" while the icon shows, the clean-login text while it is hidden. Any state
     * other than VISIBLE, GONE included, becomes VISIBLE.
     */
    private void updateCleanMarkView() {
        getBinding().deleteIcon.setVisibility(getBinding().deleteIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);

        getBinding().cleanMark.setText(getBinding().deleteIcon.getVisibility() == View.VISIBLE ? getText(R.string.cancel) :
                getText(com.anyang.android.student.R.string.clean_login_mark));
    }

    /**
     * Fills the current card, records the current id, and if another stored account has a readable
     * session, advances the switcher to that account's card and fills it. The page.begin event
     * logs source_account and target_account. target_account is -1 when the list holds at most one
     * id, and it is left out when another id exists but has no stored session.
     */
    private void refreshAccountViews() {
        User currentUser = UserSession.getUser();
        if (currentUser == null) {
            return;
        }

        ImageLoader.with(this).load(UserSession.getAvatarUrl())
                .placeholder(UserSession.getGender()).into(getBinding().icon);
        getBinding().name.setText(UserSession.getChineseName());
        getBinding().phone.setText(TextUtils.isEmpty(UserSession.getMobilePhone()) ? "" : AppUtil.maskPhone(UserSession.getMobilePhone()));

        // The current id is saved before the list is read, so the size check below counts the
        // current account.
        AccountConfigUtil.saveAccount(UserSession.getId());
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("source_account", UserSession.getMobilePhone());

        List<String> accounts = AccountConfigUtil.getAccountList();
        if (!accounts.isEmpty() && accounts.size() > 1) {
            List<String> otherAccount = removeAccountFromList(accounts, UserSession.getId());
            LoginSession lastSession = readLastSession(otherAccount.get(0));
            if (lastSession != null) {
                // One showNext per refresh; onRemoveAccountConfirmed's showPrevious reverses it.
                getBinding().addSwitcher.showNext();
                User user = lastSession.getUser();
                ImageLoader.with(this).load(user.getAvatarUrl())
                        .placeholder(user.getGender()).into(getBinding().anotherIcon);
                getBinding().anotherName.setText(user.getChineseName());
                getBinding().anotherPhone.setText(TextUtils.isEmpty(user.getMobilePhone()) ? "" : AppUtil.maskPhone(user.getMobilePhone()));
                dataMap.put("target_account", user.getMobilePhone());
            }
        } else {
            dataMap.put("target_account", -1);
        }

        LogCollector.event("page.begin", getPageName(), dataMap);
    }

    /**
     * Reads the preferences file named "student_" plus the id and parses its stored JSON into a
     * LoginSession. Returns null when the key is absent.
     */
    private LoginSession readLastSession(String userId) {
        SharedPreferences userPrefs = PrefsUtil.getPrefs("student_" + userId);
        if (userPrefs.contains("key_last_session")) {
            String json = userPrefs.getString("key_last_session", "{}");
            return JsonUtils.fromJson(json, LoginSession.class);
        }

        return null;
    }

    /**
     * The drawer draws the dashed circle from drawHighlightCircle. The mask layout is given
     * Gravity.BOTTOM and 15dp converted to pixels.
     */
    private GuideConfig buildSwitchGuide() {
        return new GuideConfig.Builder()
                .setDrawer((canvas, rectF) ->
                        drawHighlightCircle(canvas, rectF))
                .setViewBuilder(new GuideViewBuilder(com.anyang.android.student.R.layout.switch_account_guide_mask,
                        Gravity.BOTTOM, DisplayUtils.dp2px(15)))
                .build();
    }

    /**
     * Removes the first element equal to accountId from the given list itself and returns that
     * same list; an id not in the list leaves it unchanged.
     */
    private List<String> removeAccountFromList(List<String> accounts, String accountId) {
        accounts.remove(accountId);
        return accounts;
    }

    private void bindClickListeners() {
        getBinding().addIcon.setOnClickListener(this);
        getBinding().anotherIcon.setOnClickListener(this);
        getBinding().deleteIcon.setOnClickListener(this);
        getBinding().cleanMark.setOnClickListener(this);
    }

    /**
     * CLEAR_TASK together with NEW_TASK clears the existing task before MainActivity starts, so
     * back cannot return to this screen.
     */
    private void openMainScreen() {
        navigator().to(MainActivity.class).start(false, false,
                Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Draws a dashed ring around the highlighted view: a 1.5dp stroke, 5dp dashes with 3dp gaps,
     * white at 35% alpha. The radius is half the rect's width plus the dp_2 dimension. For
     * example, a 48px-wide rect with dp_2 at 6px gives a 30px radius.
     */
    private void drawHighlightCircle(Canvas canvas, RectF rectF) {

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(com.alvivel.android.dubbing.R.color.white_alpha_35));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getResources().getDimension(com.alvivel.android.dubbing.R.dimen.dp_1_5));
        //设置线段长度分别为5和3
        PathEffect effects = new DashPathEffect(
                new float[]{getResources().getDimension(com.alvivel.android.dubbing.R.dimen.dp_5),
                        getResources().getDimension(com.alvivel.android.dubbing.R.dimen.dp_3)},
                0.0f);
        paint.setPathEffect(effects);
        canvas.drawCircle(rectF.centerX(), rectF.centerY(),
                rectF.width() / 2 + +getResources().getDimension(com.alvivel.android.dubbing.R.dimen.dp_2),
                paint);
    }

    /**
     * Logs with the current phone, removes through AccountConfigUtil.removeAccount(1), closes the
     * dialog and flips the switcher back to the add view.
     */
    private void onRemoveAccountConfirmed(DialogInterface dialog, int which) {
        logClickEvent(".remove_account_confirm", UserSession.getMobilePhone());
        AccountConfigUtil.removeAccount(1);
        dialog.dismiss();
        getBinding().addSwitcher.showPrevious();
    }

    private void logSwitchStatus(String status) {
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("status", status);
        LogCollector.event("click", getPageName() +".change_account", dataMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when the add-account path never turned logging on.
        LoginUtil.disableAccountLogging();
    }

    /**
     * Passes a null map when mobile is empty, so the event then carries only its name.
     */
    private void logClickEvent(String key, String mobile) {
        LogDataMap dataMap = null;
        if (!TextUtils.isEmpty(mobile)) {
            dataMap = new LogDataMap();
            dataMap.put("mobile", mobile);
        }
        LogCollector.event("click", getPageName() + key, dataMap);
    }

    /**
     * The key identifies this guide to GuideFactory. With the window's decor view as root, the
     * overlay spans the whole window and circles the add icon.
     */
    private void showSwitchGuide() {
        GuideFactory.with(this).setKey("key_switch_account_guide")
                .setRootView(getWindow().getDecorView())
                .addOverlay(GuideOverlay.newBuilder()
                        .addHighLight(getBinding().addIcon, HighLight.Shape.CIRCLE, buildSwitchGuide()))
                .show();
    }

    @Override
    protected AccountSwitchBinding createViewBinding() {
        return AccountSwitchBinding.inflate(getLayoutInflater());
    }
}
