/*
 * Shows a gold-earned dialog built from the arguments set by one of the two factory methods. When
 * its views are bound, onViewBound collects them, configures the dialog, inflates the reward stub
 * and the optional share and operation-banner stubs, sets up the avatar line and plays the scene
 * animation. The share buttons send either a mini-program card to a WeChat chat or a rendered
 * image to Moments, and the Moments image first needs a QR code from the API. The fragment is the
 * share engine's listener and dismisses itself on any share result. Analytics events carry the
 * source tag, which a share payload's scene can replace.
 */
package com.alvivel.android.student.operation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Scene;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.ShareEngineListener;
import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.alo7share.model.WechatMomentModel;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.library.dialog.BaseDialogFragment;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.update.UpdateHelper;
import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.student.App;
import com.alvivel.android.student.activity.OperationWebViewActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.mall.activity.MallActivity;
import com.alvivel.android.student.model.AppConfiguration;
import com.alvivel.android.student.model.GoldShare;
import com.alvivel.android.student.model.MiniAppQRCodeReq;
import com.alvivel.android.student.util.ASConfigUtil;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.ImageLoader;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.GoldShareView;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.trello.rxlifecycle3.android.FragmentEvent;

import avatar.AvatarLoader;

import viewholder.DialogViewHolder;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.launcher.ActivityLauncher;
import app.launcher.FragmentLoginCheckedLauncher;

import app.weblinks.WebLinks;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import router.Router;

import subscriber.ActionSubscriber;

import io.reactivex.functions.Function3;

import common.ToastUtil;
import ui.ViewUtils;

public class GoldOperationFragment extends BaseDialogFragment implements ShareEngineListener {
	/**
	 * Set in onViewBound and null before it. Each ViewStub can be inflated only once, because a
	 * stub leaves the hierarchy when inflated.
	 */
	ViewGroup sceneRoot;
	ViewStub rewardContainer;
	ViewStub shareContainer;
	ViewStub operateContainer;
	AvatarView avatarView;
	TextView descView;
	/**
	 * Source tag for analytics events. It is read in populateContent and may be replaced there by
	 * the payload's scene, so share clicks log the replaced value.
	 */
	private String source;

	/**
	 * Stores no gold count, so populateContent takes the share branch and reads the gold and
	 * exercise count from the payload.
	 */
	public static GoldOperationFragment newInstanceWithShare(GoldShare goldShare, String source) {
		GoldOperationFragment goldOperationFragment = new GoldOperationFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("gold_share", goldShare);
		bundle.putString("gold_source", source);
		goldOperationFragment.setArguments(bundle);
		return goldOperationFragment;
	}

	/**
	 * Stores no share object, so a num of 0 or less leaves the reward view uninflated. Only the
	 * impression event and the operation banner remain.
	 */
	public static GoldOperationFragment newInstanceWithGold(int num, String source) {
		GoldOperationFragment goldOperationFragment = new GoldOperationFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("gold_num", num);
		bundle.putString("gold_source", source);
		goldOperationFragment.setArguments(bundle);
		return goldOperationFragment;
	}

	private void populateContent() {
		// Without arguments nothing is inflated, no impression is logged and the operation banner
		// is skipped.
		if (getArguments() == null) {
			return;
		}
		source = getArguments().getString("gold_source", null);
		int goldNum = getArguments().getInt("gold_num", 0);
		GoldShare goldShare = (GoldShare) getArguments().getSerializable("gold_share");
		// A positive gold_num wins, and -1 hides the exercise row. For example,
		// newInstanceWithGold(5, "x") shows 5 in the coin row only.
		if (goldNum > 0) {
			showRewardContent(goldNum, -1);
		} else if (goldShare != null) {
			GoldShare.Payload payload = goldShare.getPayload();
			// A non-empty scene replaces the argument source for every event logged afterwards.
			String sourceFromPayload = payload.getScene();
			if (sourceFromPayload != null && sourceFromPayload.length() > 0) {
				source = sourceFromPayload;
			}
			showRewardContent(payload.getGold(), payload.getExerciseNum());
			if (goldShare.enableShareSwitch()) {
				shareContainer.setLayoutResource(R.layout.advance_reward_dialog_share);
				View shareView = shareContainer.inflate();
				// When sharing is disabled the section is still inflated and wired, then hidden.
				// Calling setVisibility on an inflated stub applies to the inflated view, and the
				// share impression is still logged.
				if(!AppUtil.isShareEnabled()) {
					shareContainer.setVisibility(View.GONE);
				}
				TextView descTextView = shareView.findViewById(R.id.share_desc);
				descTextView.setText(goldShare.getText());

				shareView.findViewById(R.id.share_we_chat).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						shareToWechat(goldShare);
					}
				});

				shareView.findViewById(R.id.share_circle).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						shareToMoments(goldShare);
					}
				});
				LogDataMap logDataMap = new LogDataMap();
				logDataMap.put("guide_code",goldShare.getText());
				LogCollector.event("gold_acquired_share_impression", source,logDataMap);
			}
		}
		LogCollector.event("gold_acquired_impression", source);
		populateOperate();
	}

	/**
	 * Shows a banner only when the configuration has an info block and a non-empty image URL. The
	 * image becomes clickable only when a jump path is also set.
	 */
	private void populateOperate() {
		AppConfiguration.Info info;
		if (ASConfigUtil.findGoldShareImageConfig() == null || ASConfigUtil.findGoldShareImageConfig().getInfo() == null) {
			return;
		}
		info = ASConfigUtil.findGoldShareImageConfig().getInfo();
		final String title = info.getTitle();
		String flashUrl = info.getImageUrl();
		final String jumpPath = info.getImageJumpPath();
		if (!TextUtils.isEmpty(flashUrl)) {
			operateContainer.setLayoutResource(R.layout.advance_reward_dialog_operate);
			ImageView imageView = operateContainer.inflate().findViewById(R.id.share_img);

			Glide.with(this)//指定Glide的Context变量
					.load(flashUrl)//指定图片的URL地址
					.into(imageView);//指定图片最终要显示到的ImageView
			if (!TextUtils.isEmpty(jumpPath)) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogDataMap logDataMap = new LogDataMap();
						logDataMap.put("activity_name", title);
						LogCollector.event("gold_acquired_operation_click", null, logDataMap);
						if (jumpPath == null || !jumpPath.toLowerCase().startsWith("http")) {
							if (Router.canOpen(jumpPath)) {
								Router.open(getContext(), jumpPath);
							} else {
								UpdateHelper.promptUpdate(getContext());
							}
						} else {
							// Web pages launch through the login-checked launcher. The share
							// title, icon and content are added only when the info marks the page
							// as sharable.
							ActivityLauncher activityLauncher = FragmentLoginCheckedLauncher.createForFragment(getActivity(),GoldOperationFragment.this).setTargetClass(OperationWebViewActivity.class)
									.putString("source", "gold_window")
									.putString("pageTitle", title)
									.putString("sourceUrl", jumpPath)
									.putBoolean("shareable", info.isSharable());
							if (info.isSharable()) {
								activityLauncher
										.putString("shareTitle", info.getShareTitle())
										.putString("shareIconUrl", info.getShareImage())
										.putString("shareContent", info.getShareContent());

							}
							activityLauncher.start();
						}
						// Every banner click closes the dialog, whichever branch ran.
						dismiss();
					}
				});
			}
			LogDataMap logDataMap = new LogDataMap();
			logDataMap.put("activity_name", title);
			LogCollector.event("gold_acquired_operation_impression", null, logDataMap);
		}
	}

	/**
	 * An exerciseNum of 0 or less hides both the answers row and its spacer. A positive value
	 * fills the answers text with the same placeholder format used for the coin count.
	 */
	private void showRewardContent(int gold, int exerciseNum) {
		rewardContainer.setLayoutResource(R.layout.advance_reward_dialog_content);
		View contentView = rewardContainer.inflate();
		if (exerciseNum <= 0) {
			contentView.findViewById(R.id.content_answers_container).setVisibility(View.GONE);
			contentView.findViewById(R.id.content_space).setVisibility(View.GONE);
		} else {
			contentView.findViewById(R.id.content_space).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.content_answers_container).setVisibility(View.VISIBLE);
			TextView answer = contentView.findViewById(R.id.content_answers);
			answer.setText(String.format(getString(R.string.add_placeholder), exerciseNum));
		}

		TextView coin = contentView.findViewById(R.id.content_coin);
		coin.setText(String.format(getString(R.string.add_placeholder), gold));
	}

	/**
	 * Scene.enter replaces sceneRoot's children with the scene layout, then runs the enter action.
	 * The Lottie views are therefore looked up after the layout exists, then made visible and
	 * started.
	 */
	private void startSceneAnimation() {
		final Scene scene = Scene.getSceneForLayout(sceneRoot, R.layout.advance_reward_dialog_scene, getContext());
		scene.setEnterAction(new Runnable() {
			@Override
			public void run() {
				LottieAnimationView bgAnimalView = scene.getSceneRoot().findViewById(R.id.dialog_animal_bg);
				bgAnimalView.setVisibility(View.VISIBLE);
				bgAnimalView.playAnimation();
				LottieAnimationView momentAnimalView = scene.getSceneRoot().findViewById(R.id.dialog_animal_moment);
				momentAnimalView.setVisibility(View.VISIBLE);
				momentAnimalView.playAnimation();
			}
		});
		scene.enter();
	}

	/**
	 * Back presses and outside taps don't close the dialog. It closes only through the confirm
	 * button, a banner or mall click, or a share result.
	 */
	private void configureDialog() {
		setDialogWidth(280);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setDimAmount(0.6F);
	}

	/**
	 * With no avatar box, the description becomes an underlined link that logs a click and opens
	 * the mall. Otherwise the description is hidden.
	 */
	private void setupAvatar() {
		AvatarLoader.create().url(UserSession.getAvatarUrl())
				.placeholder(ImageLoader.getDefaultAvatar(UserSession.getGender()))
				.avatarBox(UserSession.getAvatarBox())
				.into(avatarView);
		if (TextUtils.isEmpty(UserSession.getAvatarBox())) {
			descView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			descView.getPaint().setAntiAlias(true);
			descView.setText(R.string.exchange_accessories_right_now);
			descView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogCollector.event("gold_acquired_exchange_click", "no_headwear");
					// Dismisses first, then opens the mall through the login-checked launcher.
					dismiss();
					openMall();
				}
			});
		} else {
			descView.setVisibility(View.GONE);
		}
	}

	private void openMall(){
		FragmentLoginCheckedLauncher.createForFragment(getActivity(),this).setTargetClass(MallActivity.class).start();
	}

	@Override
	public void onViewBound(DialogViewHolder holder, BaseDialogFragment dialogFragment) {
		// Every field must be assigned before the steps below, because populateContent,
		// setupAvatar and startSceneAnimation read them. populateContent also runs before
		// setupAvatar so the source tag is set for the events that follow.
		avatarView = (AvatarView) holder.getView(R.id.dialog_avatar);
		descView = (TextView) holder.getView(R.id.dialog_avatar_desc);
		rewardContainer = (ViewStub) holder.getView(R.id.dialog_reward_container);
		shareContainer = (ViewStub) holder.getView(R.id.dialog_share_container);
		operateContainer = (ViewStub) holder.getView(R.id.dialog_operate_container);
		holder.setOnClickListener(R.id.confirm_view, view -> onConfirmClick(view));
		sceneRoot = (ViewGroup) holder.getView(R.id.dialog_scene_root);

		configureDialog();
		populateContent();
		setupAvatar();
		startSceneAnimation();
	}

	private void onConfirmClick(View view) {
		onKnowClick();
	}

	@Override
	public int getLayoutId() {
		return R.layout.advance_reward_dialog_fragment;
	}


	/**
	 * Needs a logged-in user and a share. The card's path carries the share's action id, and its
	 * title names the user through getShareDisplayName.
	 */
	private void shareToWechat(GoldShare goldShare) {
		if (!UserSession.isLoggedIn() || goldShare == null) {
			return;
		}
		LogDataMap logDataMap = new LogDataMap();
		logDataMap.put("share_to", "wechat");
		logDataMap.put("guide_code",goldShare.getText());
		LogCollector.event("gold_acquired_share_click", source,logDataMap);

		WechatModel wechatModel = new WechatModel.WechatMiniProgramBuilder()
				.setWxUserName(WebLinks.appIdFor("parent", "staging"))
				.setWxPath(WebLinks.goldShellPath(String.valueOf(goldShare.getActionId())))
				.setUrl(App.getAppContext().getString(R.string.wx_miniapp_fake_url))
				.setTitle(App.getAppContext().getString(R.string.gold_share_mini_app_title, this.getShareDisplayName()))
				.setText(goldShare.getText())
				.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.gold_share_mini_app_cover))
				.setWxMiniProgramType(WebLinks.defaultEnvironment())
				.build();
		// Registering this fragment as listener makes the share result close the dialog.
		Alo7Share.create().setShareEngineListener(this).shareWeChat(wechatModel);
	}

	private String getShareDisplayName() {
		// Uses the English name, then the Chinese name, each only if it passes StringUtils.isNotEmpty. Otherwise it
		// falls back to a generic string.
		if (StringUtils.isNotEmpty(UserSession.getEnglishName())) {
			return UserSession.getEnglishName();
		} else if (StringUtils.isNotEmpty(UserSession.getChineseName())) {
			return UserSession.getChineseName();
		} else {
			return App.getAppContext().getString(R.string.gold_share_mini_app_display_name_me);
		}
	}

	/**
	 * Needs a logged-in user and a share. Renders an off-screen GoldShareView, fetches a QR code
	 * for the share's action id, draws the code into the view and shares the saved image.
	 */
	private void shareToMoments(GoldShare goldShare) {
		UserSession.getUser();
		if (!UserSession.isLoggedIn() || goldShare == null) {
			return;
		}
		LogDataMap logDataMap = new LogDataMap();
		logDataMap.put("share_to", "moments");
		logDataMap.put("guide_code",goldShare.getText());
		LogCollector.event("gold_acquired_share_click", source,logDataMap);

		GoldShareView shareView = new GoldShareView(getContext());
		int width = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.gold_share_view_width);
		// An exact width from the dimension resource and an unspecified height let the view take
		// its content height. layout then places it at the origin with that measured size, so it
		// has a real size before it is saved to a file.
		shareView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
		// The QR request times out after 3000 ms. The chain subscribes on the IO scheduler,
		// delivers on the main thread and is dropped when the fragment stops. Failures reach
		// onApiError, which shows a loading-failed toast and leaves the dialog open.
		shareView.bindData(goldShare, getShareDisplayName());

		// Waits for the QR code, the avatar and the share layout, then decodes the QR code image
		Observable.zip(ApiServiceFactory.getApiService()
						.getQRCode(new MiniAppQRCodeReq("id=" + goldShare.getActionId(), "pages/gold-shell/index"))
						.timeout(3000, TimeUnit.MILLISECONDS),
						shareView.loadAvatar(UserSession.getAvatarBox()),
						shareView.buildShareSource(),
						new Function3<ResponseBody, Boolean, Boolean, Bitmap>() {
							@Override
							public Bitmap apply(ResponseBody body, Boolean avatarResult, Boolean buildResult) throws IOException {
								// The avatar and build flags are ignored, since zip only waits
								// until all three sources emit. Try-with-resources closes the QR
								// response body after reading, whether the read succeeds or
								// throws.
								try (ResponseBody qrBody = body) {
									byte[] qrCodeByteArray = qrBody.source().readByteArray();
									return BitmapFactory.decodeByteArray(qrCodeByteArray, 0, qrCodeByteArray.length);
								}
							}
						})
				.compose(this.bindUntilEvent(FragmentEvent.STOP))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ActionSubscriber<Bitmap>(null) {
					@Override
					public void onApiError(ApiError apiError) {
						ToastUtil.show(App.getAppContext().getString(R.string.loading_failed));
					}

					@Override
					public void onApiSuccess(Bitmap shareBitmap) {
						applyQrCode(shareBitmap);
					}

					// The view was measured and laid out before the request, so it can be saved to
					// a file as soon as the code is set.
					private void applyQrCode(Bitmap shareBitmap) {
						shareView.setQrCode(shareBitmap);
						shareImageToMoments(ViewUtils.saveViewToFile(shareView));
					}
				});
	}

	/**
	 * Shares only an existing, non-empty file. If saving the view produced nothing, this returns
	 * silently and the dialog stays open.
	 */
	protected void shareImageToMoments(File file) {
		if (file == null || !file.exists() || file.length() <= 0) {
			return;
		}
		WechatMomentModel momentModel = new WechatMomentModel.WechatImageBuilder().setImagePath(file.getAbsolutePath()).build();
		Alo7Share alo7Share = Alo7Share.create();
		alo7Share.setShareEngineListener(this);
		alo7Share.shareWeChatMoment(momentModel);
	}

	/**
	 * Also handles the confirm button, through onConfirmClick.
	 */
	public void onKnowClick() {
		LogCollector.event("gold_acquired_know_click", source);
		dismiss();
	}

	/**
	 * Cancel, complete and error all just dismiss the dialog.
	 */
	@Override
	public void onCancel(Platform platform) {
		dismiss();
	}

	@Override
	public void onComplete(Platform platform, BaseShareResp baseShareResp) {
		dismiss();
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		dismiss();
	}
}
