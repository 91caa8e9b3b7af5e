/*
 * Shows one daily-knowledge item and lets the user share it as an image. The item comes either
 * from the "KEY_DAILY_KNOWLEDGE" intent extra or, when that extra is absent, from a request for
 * today's item. Once the item is bound, the activity shows the card and an optional advert.
 * Tapping share lays out an off-screen share view, saves it to a file on an io thread, and passes
 * the file to the share library. When a share completes, it is recorded on the server and logged
 * with a source taken from the platform name. The order of steps in onCreate matters: the extra is
 * read before loadKnowledge decides whether to fetch.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;
import android.view.View;

import text.StringChecks;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.model.CommonModel;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.DailyKnowledge;
import com.alvivel.android.student.model.ShareRecordRequest;
import com.alvivel.android.student.util.ImageLoader;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.DailyKnowledgeShareView;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.databinding.DailyKnowledgeBinding;
import app.page.ViewBindingActivity;
import subscriber.ActionSubscriber;
import popup.AdvertActions;
import common.LoadingTransformer;
import common.ViewCapture;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@Route(path = "/dailyknowledge/today")
public class DailyKnowledgeActivity
    extends ViewBindingActivity<DailyKnowledgeBinding> implements View.OnClickListener {

  /**
   * Stays null until it is set from the intent extra or from a fetched reply with content;
   * onClick, shareAsImage and bindKnowledge all do nothing while it is null.
   */
  private DailyKnowledge knowledge;

  @Override
  protected DailyKnowledgeBinding createViewBinding() {
    return DailyKnowledgeBinding.inflate(getLayoutInflater());
  }

  /**
   * An item passed in the intent is bound straight away with no request; otherwise today's item is
   * fetched, and a loading indicator is shown while the request runs.
   */
  private void loadKnowledge() {
    if (knowledge != null) {
      bindKnowledge();
    } else {
      ApiServiceFactory.getApiService()
          .getTodayKnowledge()
          .compose(LoadingTransformer.forObservable(this, true))
          .subscribe(new ActionSubscriber<DailyKnowledge>(this) {
            @Override
            public void onSuccess(DailyKnowledge knowledge) {
              onKnowledgeLoaded(knowledge);
            }

            public void onKnowledgeLoaded(DailyKnowledge knowledge) {
              // A reply that is null or has null content is dropped, so knowledge stays null and
              // the share and advert taps remain inert.
              if (knowledge != null && knowledge.getContent() != null) {
                DailyKnowledgeActivity.this.knowledge = knowledge;
                bindKnowledge();
              }
            }
          });
    }
  }

  private void initViews() {
    binding.ivKnowledgeShare.setOnClickListener(this);
    binding.ivAd.setOnClickListener(this);
    setWhiteBackground();
    setMiddleTextValue(getString(R.string.daily_knowledge));
    setRightTextWithDefaultColor(R.string.all);
    setOnRightClickListener(this::openHistory);
  }

  private void openHistory(View view) {
    LogCollector.event("click", getPageName() + ".knowledge_more", null);
    getNavigator().to(DailyKnowledgeListActivity.class).jumpWithOptions(true, true);
  }

  /**
   * Sends entity type "TIPS_SHARE" with the current item's id; both callbacks are empty, so
   * success and failure alike go unreported to the user.
   */
  private void recordShare() {
    ShareRecordRequest shareRecordRequest = new ShareRecordRequest();
    shareRecordRequest.setEntityType("TIPS_SHARE");
    shareRecordRequest.setEntityId(knowledge.getId());

    ApiServiceFactory.getApiService()
        .shareRecord(shareRecordRequest)
        .compose(LoadingTransformer.forCompletable(this, false))
        .subscribe(() -> { }, throwable -> { });
  }

  private void shareAsImage() {
    // Guests who are not logged in, and any tap before an item is loaded, produce no image.
    if (!UserSession.isLoggedIn() || knowledge == null) {
      return;
    }

    // The share view is laid out off-screen and rendered into an image file.
    final DailyKnowledgeShareView shareView = new DailyKnowledgeShareView(this);
    showLoading("");
    // Width is fixed exactly to the share-view dimension. A height spec with size 0 and mode 0
    // (UNSPECIFIED) lets the view take whatever height its content needs. Both specs are also
    // handed to ViewCapture.saveToFile.
    final int width = View.MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.daily_knowledge_share_view_width), View.MeasureSpec.EXACTLY);
    final int height = View.MeasureSpec.makeMeasureSpec(0, 0);
    shareView.measure(width, height);
    shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
    shareView.setKnowledge(knowledge);

    // Capture waits for getShareSource to emit and then runs on an io thread. The chain is
    // unsubscribed when the activity is destroyed.
    shareView.getShareSource()
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .map(new Function<Boolean, File>() {
          @Override
          public File apply(Boolean s) {
            return ViewCapture.saveToFile(shareView, width, height);
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ActionSubscriber<File>(this) {
          @Override
          public void onError(ApiError apiError) {
            super.onError(apiError);
            // Both the error path and the success path call refresh, after the showLoading("")
            // call made above.
            DailyKnowledgeActivity.this.refresh();
          }

          @Override
          public void onSuccess(File file) {
            onImageReady(file);
          }

          public void onImageReady(File file) {
            DailyKnowledgeActivity.this.refresh();
            shareImageFile(file);
          }
        });
  }

  /**
   * The advert row is made visible only when the advert switch is on and the picture URL is
   * non-empty; this method never hides it again.
   */
  private void bindKnowledge() {

    if (knowledge != null) {
      binding.knowledgeCard.setKnowledgeData(knowledge);

      if (knowledge.isAdvertSwitch() && !StringChecks.isEmpty(knowledge.getAdvertPic())) {
        binding.llAd.setVisibility(View.VISIBLE);
        ImageLoader.load(knowledge.getAdvertPic(), binding.ivAd, 0);
      }
    }
  }

  /**
   * Runs after the share library reports a finished share: it records the share first, then logs a
   * click event carrying the item id.
   */
  private final SimpleShareEngineListener shareListener = new SimpleShareEngineListener() {

    @Override
    public void onComplete(Platform platform, BaseShareResp response) {
      recordShare();
      if (knowledge != null) {
        String source = "";
        // Maps platform names to log sources: "wechatSession" gives "wechat", "qq" gives "qq", and
        // "wechatMoment" gives "moments"; any other name leaves source as "".
        if (platform.getName().equals("wechatSession")) {
          source = "wechat";
        }

        if (platform.getName().equals("qq")) {
          source = "qq";
        }

        if (platform.getName().equals("wechatMoment")) {
          source = "moments";
        }

        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("source", source);
        logDataMap.put("knowledge_id", knowledge.getId());
        LogCollector.event("click", getPageName() + ".share", logDataMap);
      }
    }
  };

  protected void shareImageFile(File imageFile) {
    // A null file, a missing file or a zero-length file skips sharing silently.
    if (imageFile == null || !imageFile.exists() || imageFile.length() <= 0) {
      return;
    }

    // Offers the same three platforms that the completion listener maps to log sources.
    CommonModel commonModel =
        new CommonModel.CommonImageBuilder()
            .setChannels(new ArrayList<>(Arrays.asList(
                "wechatMoment",
                "wechatSession",
                "qq"
            ))).setImagePath(imageFile.getAbsolutePath())
            .build();

    ShareModel shareModel =
        new ShareModel.ShareModelBuilder()
            .setCommonModel(commonModel)
            .build();

    Alo7Share.createBuilder(this)
        .setShareModel(shareModel)
        .setShareEngineListener(shareListener)
        .share();
  }

  @Override
  public void onClick(View v) {
    // Both taps are ignored until an item is loaded; the advert tap passes the item's advert
    // payload to AdvertActions.
    if (knowledge != null) {
      if (v.getId() == R.id.iv_knowledge_share) {
        shareAsImage();
      } else if (v.getId() == R.id.iv_ad) {
        AdvertActions.handleAdvertClick(getNavigator(), knowledge.getAdvertPayload());
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initPage();
    // Must be read before loadKnowledge runs, because a non-null value here skips the network
    // fetch.
    knowledge = (DailyKnowledge) getIntent().getSerializableExtra("KEY_DAILY_KNOWLEDGE");
    initViews();
    loadKnowledge();
  }
}
