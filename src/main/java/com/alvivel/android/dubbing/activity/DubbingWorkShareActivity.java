/*
 * Lets the user share one dubbing work to one of three channels, and hands the work back to the
 * caller when the screen closes. Each channel button logs a share event and calls
 * requestShareModel with a channel code. The share model is fetched off the main thread, and
 * shareToChannel uses that channel's own model or falls back to the common one. Back always goes
 * through finishWithResult, which can show a published toast and returns the work in "key_work"
 * with RESULT_OK.
 */
package com.alvivel.android.dubbing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.dubbing.DubbingBaseActivity;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import app.dubbing.binding.DubbingWorkShareBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.locale.LanguageHelper;
import app.locale.ShareHelper;

import subscriber.ActionSubscriber;

import common.ToastUtil;

public class DubbingWorkShareActivity extends DubbingBaseActivity<DubbingWorkShareBinding> {

  /**
   * Read from the "key_work" extra; logging and sharing both dereference it.
   */
  protected Work work;
  protected String sourceType;
  protected String sourceId;
  /**
   * Set from an extra the preview screen passes after publishing.
   */
  protected boolean showPublishedToast = false;

  private void onWechatClick(View view) {
    shareWechat();
  }

  private void onMomentsClick(View view) {
    shareMoments();
  }

  private void onQqClick(View view) {
    shareQq();
  }

  private void shareQq() {
    // Code 0 falls into the default branch of shareToChannel.
    logShareEvent("qq");
    requestShareModel(0);
  }

  private void shareMoments() {
    logShareEvent("moments");
    requestShareModel(2);
  }

  private void shareWechat() {
    logShareEvent("wechat");
    requestShareModel(1);
  }

  protected void logShareEvent(String channel) {
    LogDataMap data = new LogDataMap();
    data.put("content_id", work.getId());
    data.put("channel", channel);
    // sourceId may be null when the screen was not opened for a source.
    data.put("activity_id", sourceId);
    LogCollector.event("share", getPageName(), data);
  }

  @Override
  protected DubbingWorkShareBinding createViewBinding2() {
    return DubbingWorkShareBinding.inflate(getLayoutInflater());
  }

  protected void finishWithResult() {
    if (showPublishedToast) {
      ToastUtil.showSuccess(getString(R.string.dubbing_work_publish_success));
    }
    Intent intent = new Intent();
    // The list screen reads this work back to replace the row that was shared.
    intent.putExtra("key_work", work);
    setResult(RESULT_OK, intent);
    finish();
  }

  // 1: WeChat session, 2: WeChat moments, anything else: QQ
  protected void shareToChannel(int requestCode, ShareModel shareModel) {
    // A null model shares nothing.
    if (shareModel == null) return;

    Alo7Share alo7Share = Alo7Share.create();
    // Each branch prefers the channel's own model and falls back to the common model with a
    // channel name string; if both are null, nothing is shared.
    switch (requestCode) {
      case 1:
        if (shareModel.getWechatModel() != null) {
          alo7Share.shareWeChat(shareModel.getWechatModel());
        } else if (shareModel.getCommonModel() != null) {
          alo7Share.shareCommon("wechatSession", shareModel.getCommonModel());
        }
        break;
      case 2:
        if (shareModel.getWechatMoment() != null) {
          alo7Share.shareWeChatMoment(shareModel.getWechatMoment());
        } else if (shareModel.getCommonModel() != null) {
          alo7Share.shareCommon("wechatMoment", shareModel.getCommonModel());
        }
        break;
      default:
        if (shareModel.getQqModel() != null) {
          alo7Share.shareQQ(shareModel.getQqModel());
        } else if (shareModel.getCommonModel() != null) {
          alo7Share.shareCommon("qq", shareModel.getCommonModel());
        }
        break;
    }
  }

  protected void requestShareModel(int requestCode) {
    // Fetched on the io scheduler and delivered on the main thread, so the share call starts on
    // the UI thread.
    ShareHelper.getShareModel(
            this, work.getId(), work.getVideoTitle(), work.getVideo().getCoverUrl(), sourceId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new ActionSubscriber<ShareModel>(this) {
              @Override
              public void onSuccess(ShareModel data) {
                handleShareModel(data);
              }

              public void handleShareModel(ShareModel model) {
                shareToChannel(requestCode, model);
              }
            });
  }

  @Override
  public void onBackPressed() {
    // Back always returns the result instead of using the default behaviour.
    finishWithResult();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sourceId = getIntent().getStringExtra("sourceId");
    sourceType = getIntent().getStringExtra("sourceType");
    binding.weChat.setOnClickListener(this::onWechatClick);
    binding.weChatMoment.setOnClickListener(this::onMomentsClick);
    binding.qq.setOnClickListener(this::onQqClick);
    setWhiteBackground();
    setMiddleTextValue(getString(R.string.share_dubbing_work));
    setLeftIconWithPadding(R.drawable.btn_close, R.dimen.common_page_margin);

    work = (Work) getIntent().getSerializableExtra("key_work");
    if (work == null) {
      ToastUtil.showError(getString(R.string.dubbing_work_nothing_to_share));
      finish();
    }
    showPublishedToast = getIntent().getBooleanExtra("key_should_show_work_published_toast", false);

    // When sharing is disabled for the current language setting, the share buttons are hidden, but
    // closing still returns the work.
    if (!LanguageHelper.Companion.isShareEnabled()) {
      binding.shareContainer.setVisibility(View.INVISIBLE);
    }
  }
}
