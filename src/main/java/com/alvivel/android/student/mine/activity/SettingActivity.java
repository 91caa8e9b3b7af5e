/*
 * Settings page that sends each row click to another page, an update check, cache clearing, logout
 * or an external link. The cache size is computed in the background on creation and again after
 * clearing, both through CacheManager.getSizeString on the same directory. Back always returns
 * RESULT_OK with an empty intent, and the displayed user name is refreshed on each resume.
 */
package com.alvivel.android.student.mine.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.update.UpdateChecker;
import com.alvivel.android.student.ThirdPartyInfoListActivity;
import com.alvivel.android.student.util.SessionNavigator;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import app.databinding.SettingBinding;

import app.page.ViewBindingActivity;

import app.util.AppUtils;

import io.reactivex.Observable;

import common.CacheManager;
import common.LoadingTransformer;
import common.ToastUtil;

import ui.DatePickerStyles;
import ui.ViewUtils;

@SuppressLint("CheckResult")
@Route(path = "/settings/home")
public class SettingActivity extends ViewBindingActivity<SettingBinding> implements View.OnClickListener {

	@Override
	protected SettingBinding createViewBinding2() {
		return SettingBinding.inflate(getLayoutInflater());
	}

	/**
	 * Back always reports RESULT_OK, with no extras, instead of the default cancelled result.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Throttles the clicked view for 1000 ms so rapid taps do not open a page twice.
		ViewUtils.throttleClick(v, 1000);
		switch (v.getId()) {
			case R.id.user_info:
				getRouter().target(UserInfoActivity.class).navigate();
				break;

			case R.id.third_party_info:
				getRouter().target(ThirdPartyInfoListActivity.class).navigate();
				break;

			case R.id.bind_account:
				getRouter().target(BindingAccountActivity.class).navigate();
				break;

			case R.id.check_update:
				UpdateChecker.check(this);
				break;

			case R.id.clean_cache:
				showCleanCacheDialog();
				break;

			case R.id.change_password:
				getRouter().target(ChangePasswordActivity.class).navigate();
				break;

			case R.id.safe_center:
				getRouter().target(SafeCenterActivity.class).navigate();
				break;

			case R.id.switch_account:
				getRouter().target(AccountSwitchActivity.class).navigate();
				break;
			case R.id.logout:
				// The logout event is recorded before LogCollector.logout is called.
				SessionNavigator.startGuide(this, "");
				LogCollector.event("logout.normal", null);
				LogCollector.logout();
				break;

			case R.id.user_clazz:
				LogCollector.event(getTitle2() + ".class_click", null);
				getRouter().target(ClazzListActivity.class).navigate();
				break;
			case R.id.user_visa:
				LogCollector.event(getTitle2() + ".visa_click", null);
				getRouter().target(VisaListActivity.class).navigate();
				break;
			case R.id.link_beian:
				// Opens the configured URL through any app that handles ACTION_VIEW.
				Uri uri = Uri.parse(getString(R.string.beian_url));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
			case R.id.personal_info:
				getRouter().target(PersonalInfoListActivity.class).navigate();
				break;
            default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMiddleText(R.string.setting);
		setWhiteBackground();
		bindClickListeners();
		// The size string is computed inside a callable and shown through updateCacheSizeText once
		// it arrives.
		Observable.fromCallable(() -> getCacheSize())
				.compose(LoadingTransformer.withLoading(this, false))
				.subscribe(result -> updateCacheSizeText((String) result));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this page, so a name changed on another page shows without
		// recreating the activity.
		if (UserSession.getUser() != null) {
			getBinding().userInfo.setSubText(UserSession.getDisplayName());
		}
	}

	private void bindClickListeners() {
		// Besides wiring the listeners, sets the version label and hides the check button of the
		// terms row. That row gets no listener here, so its clicks never reach onClick.
		getBinding().appVersion.setText(getString(R.string.current_app_version, AppUtils.getVersionName(this)));

		getBinding().settingTerms.getCompoundCheckedButton().setVisibility(View.GONE);
		getBinding().userInfo.setOnClickListener(this);
		getBinding().bindAccount.setOnClickListener(this);
		getBinding().checkUpdate.setOnClickListener(this);
		getBinding().cleanCache.setOnClickListener(this);
		getBinding().changePassword.setOnClickListener(this);
		getBinding().safeCenter.setOnClickListener(this);
		getBinding().switchAccount.setOnClickListener(this);
		getBinding().logout.setOnClickListener(this);
		getBinding().userClazz.setOnClickListener(this);
		getBinding().userVisa.setOnClickListener(this);
		getBinding().linkBeian.setOnClickListener(this);
		getBinding().personalInfo.setOnClickListener(this);
		getBinding().thirdPartyInfo.setOnClickListener(this);
	}

	private void showCleanCacheDialog() {
		LogCollector.event("click", getTitle2() + ".clean");
		DatePickerStyles.showTwoButtonDialog(
				this,
				getString(R.string.tips),
				getString(R.string.clean_cache_description),
				getString(R.string.button_text_sure),
				getString(R.string.button_text_cancel),
				this::onCleanConfirmed,
				this::onCleanCancelled
		);
	}

	/**
	 * Clearing and measuring both happen inside the callable; the remaining size then updates the
	 * row and a success toast is shown.
	 */
	private void onCleanConfirmed(DialogInterface dialog, int which) {
		Observable.fromCallable(() -> clearCacheAndGetSize())
				.compose(LoadingTransformer.withLoading(this, false))
				.subscribe(result -> showCacheCleared((String) result));
	}

	/**
	 * Logs the Y choice, clears the cache, then measures the same directory so the row shows what
	 * is left after clearing.
	 */
	private String clearCacheAndGetSize() {
		logCleanBoxClick("Y");
		CacheManager.clearCache(this);
		return CacheManager.getSizeString(CacheManager.getCacheDir(this));
	}

	private void showCacheCleared(String size) {
		getBinding().cleanCache.setSubText(size);
		ToastUtil.showSuccess(getString(R.string.clean_cache_success));
	}

	/**
	 * Cancel path logs N and closes the dialog; the cache is untouched.
	 */
	private void onCleanCancelled(DialogInterface dialog, int which) {
		logCleanBoxClick("N");
		dialog.dismiss();
	}

	/**
	 * Records the dialog choice, Y or N, under button_name in a clean_box click event.
	 */
	private void logCleanBoxClick(String yes) {
		LogDataMap logDataMap = new LogDataMap();
		logDataMap.put("button_name", yes);
		LogCollector.event("click", getTitle2() + ".clean_box", logDataMap);
	}

	private String getCacheSize() {
		return CacheManager.getSizeString(CacheManager.getCacheDir(this));
	}

	private void updateCacheSizeText(String size) {
		getBinding().cleanCache.setSubText(size);
	}
}
