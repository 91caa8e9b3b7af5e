/*
 * Shows the dance ranking list and the current user's own entry above it, and lets that user share
 * their work. onCreate wraps rankAdapter in wrapperAdapter and then calls loadRankList; the
 * response adds a date-range hint header and a spacer footer, fills the list and calls bindHeader.
 * bindHeader stores the user's WorkUnit in workUnit, and both getShareParams and shareListener
 * read that field. Sharing goes through QuavaNixShare with this activity as its ShareListener,
 * which then drives the empty-state or refresh callbacks.
 */
package com.alvivel.android.quavanix.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.quavanix.model.Author;
import com.alvivel.android.quavanix.model.RankDTO;
import com.alvivel.android.quavanix.model.WorkUnit;
import com.alvivel.android.quavanix.share.QuavaNixShare;
import com.alvivel.android.library.R;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.model.BaseVideoUnit;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.SingleTypeAdapter;
import com.alvivel.android.library.view.recyclerview.ViewHolder;

import api.service.QuavaNixManager;
import quavanix.binding.QuavaNixRankBinding;
import config.AppConfig;
import org.joda.time.base.AbstractDateTime;
import com.alvivel.android.aoc.utils.DisplayUtils;
import com.alvivel.android.student.util.ImageLoader;
import model.DataHolder;
import app.page.ViewBindingActivity;
import subscriber.ActionSubscriber;
import tracking.ShareTracker;
import util.GenderFormatter;
import common.LoadingTransformer;
import util.NumberFormatUtil;

import java.util.Map;

@Route(path = "/quavanix/ranklist")
public class QuavaNixRankActivity extends ViewBindingActivity<QuavaNixRankBinding>
    implements QuavaNixShare.ShareListener, View.OnClickListener {

  /**
   * The user's own work from the latest rank response, or null when they have none; set only in
   * bindHeader and read when sharing.
   */
  private WorkUnit workUnit;
  SingleTypeAdapter rankAdapter;
  HeaderAdapter wrapperAdapter;

  @Override
  protected QuavaNixRankBinding createViewBinding() {
    return QuavaNixRankBinding.inflate(getLayoutInflater());
  }

  /**
   * The PREPARE state shows the empty state, and every other share state triggers refresh().
   */
  @Override
  public void onShareStateChanged(QuavaNixShare.ShareState shareState) {
    if (shareState == QuavaNixShare.ShareState.PREPARE) {
      showEmptyState();
    } else {
      refresh();
    }
  }

  @Override
  public Context getContext() {
    return this;
  }

  /**
   * Builds the text header shown above the ranking from the response meta: activityStartTime and
   * activityEndTime are parsed by AppConfig.parseDate and shown as month.day values in the
   * dance_rank_hint string.
   */
  private TextView createHintView(final Map metaMap) {
    final int verticalPadding = getResources().getDimensionPixelSize(R.dimen.padding_normal);
    final AbstractDateTime startTime =
        AppConfig.parseDate((String) metaMap.get("activityStartTime"));
    final AbstractDateTime endTime = AppConfig.parseDate((String) metaMap.get("activityEndTime"));

    TextView hintView = new TextView(this);
    hintView.setPadding(0, verticalPadding, 0, verticalPadding);
    hintView.setTextColor(
        ContextCompat.getColor(this, com.alvivel.android.quavanix.R.color.font_rank_hint));
    // The dimension is in pixels, so the size is applied with COMPLEX_UNIT_PX to avoid scaling it
    // a second time.
    hintView.setTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        getResources().getDimensionPixelSize(R.dimen.alo7_label_big));
    hintView.setText(
        getString(
            com.alvivel.android.quavanix.R.string.dance_rank_hint,
            startTime.toString("MM.dd"),
            endTime.toString("MM.dd")));
    return hintView;
  }

  /**
   * An empty view whose only content is 36dp of bottom padding, added as the list footer.
   */
  private View createSpacerView() {
    TextView spacerView = new TextView(this);
    spacerView.setPadding(0, 0, 0, DisplayUtils.dpToPx(36.0F));
    return spacerView;
  }

  /**
   * Stores the work for sharing, then shows one of two header layouts: noWorkLayout with the
   * user's avatar and name when work is null, or shareWorkLayout with the rank, name, video title
   * and like count.
   */
  private void bindHeader(WorkUnit workUnit) {
    this.workUnit = workUnit;
    if (workUnit == null) {
      binding.noWorkLayout.setVisibility(View.VISIBLE);
      ImageLoader.with(this)
          .load(GenderFormatter.getAvatarUrl())
          .placeholder(GenderFormatter.getDefaultAvatar())
          .into(binding.noWorkIconView);
      binding.noWorkAuthorView.setText(GenderFormatter.getUserName());
    } else {
      binding.shareWorkLayout.setVisibility(View.VISIBLE);

      int rankInt = workUnit.getRank();
      // A rank of 0 is shown as 101 and any other rank as itself, so rank 7 shows "7" and rank 0
      // shows "101".
      String rankDisplayText = NumberFormatUtil.format(rankInt == 0 ? 101 : rankInt);
      binding.rankText.setText(rankDisplayText);
      binding.authorView.setText(GenderFormatter.getUserName());

      ImageLoader.with(this)
          .load(GenderFormatter.getAvatarUrl())
          .placeholder(GenderFormatter.getDefaultAvatar())
          .into(binding.iconView);

      BaseVideoUnit videoUnit = workUnit.getVideoUnit();
      if (videoUnit != null) {
        binding.nameView.setText(workUnit.getVideoUnit().getName());
      }
      binding.likeCount.setText(
          getString(R.string.praise_count, String.valueOf(workUnit.getPraiseCount())));
    }
  }

  // Medal icons for the first three places.
  private int getRankIcon(int index) {
    int rankIcon = com.alvivel.android.quavanix.R.drawable.dance_gold;
    if (index == 1) {
      rankIcon = com.alvivel.android.quavanix.R.drawable.dance_silver;
    }
    if (index == 2) {
      rankIcon = com.alvivel.android.quavanix.R.drawable.dance_copper;
    }
    return rankIcon;
  }

  /**
   * Binds one ranking row, where index is the 0-based adapter position: the first three rows show
   * a medal icon and hide the number, and later rows show index + 1, so index 5 shows "6".
   */
  private void bindItem(ViewHolder holder, int index, WorkUnit data) {
    final ImageView iconView =
        (ImageView) holder.findView(com.alvivel.android.quavanix.R.id.icon_view);
    TextView numView = (TextView) holder.findView(com.alvivel.android.quavanix.R.id.like_num);
    numView.setText(getString(R.string.praise_count, String.valueOf(data.getPraiseCount())));
    ImageView rankIcon = (ImageView) holder.findView(com.alvivel.android.quavanix.R.id.rank_icon);
    TextView rankText = (TextView) holder.findView(com.alvivel.android.quavanix.R.id.rank_text);

    Author author = data.getAuthor();
    ImageLoader.with(this)
        .load(author.getAvatarUrl())
        .placeholder(author.getGender())
        .into(iconView);
    if (index < 3) {
      rankIcon.setVisibility(View.VISIBLE);
      rankText.setVisibility(View.INVISIBLE);
      rankIcon.setImageResource(getRankIcon(index));
    } else {
      rankIcon.setVisibility(View.INVISIBLE);
      rankText.setVisibility(View.VISIBLE);
      rankText.setText(String.valueOf(index + 1));
    }

    holder.itemView.setOnClickListener(view -> onWorkClick(data, index, view));

    TextView authorView =
        (TextView) holder.findView(com.alvivel.android.quavanix.R.id.author_view);
    authorView.setText(author.getUserName());
    BaseVideoUnit videoUnit = data.getVideoUnit();
    TextView nameView = (TextView) holder.findView(com.alvivel.android.quavanix.R.id.name_view);
    // The name is cleared when there is no video unit, so a recycled row does not keep the
    // previous row's title.
    if (null != videoUnit) {
      nameView.setText(videoUnit.getName());
    } else {
      nameView.setText("");
    }
  }

  /**
   * Sets the work's rank to its 1-based list position before passing it on, so the detail page
   * gets the rank that was shown, for example 1 for the top row.
   */
  private void onWorkClick(WorkUnit data, int index, View view) {
    data.setRank(index + 1);
    getNavigator()
        .to(HotWorkShowActivity.class)
        .putSerializable("WORK_SHOW_UNIT", data)
        .putString("WITCH_PAGE", "RANKING_LIST")
        .start();
  }

  /**
   * Requests the ranking with a loading indicator; the response handler relies on rankAdapter and
   * wrapperAdapter, so this must run after they are created in onCreate.
   */
  private void loadRankList() {
    QuavaNixManager.getInstance()
        .getRankList2(true)
        .compose(LoadingTransformer.create(this, true))
        .subscribe(
            new ActionSubscriber<BaseJsonResponse<RankDTO>>(this) {
              @Override
              public void onSuccess(BaseJsonResponse<RankDTO> response) {
                handleRankResponse(response);
              }

              public void handleRankResponse(BaseJsonResponse<RankDTO> response) {
                RankDTO data = response.getData();
                final Map metaMap = response.getMeta();

                // The hint header is added only when the response has meta, but the spacer footer
                // is always added.
                if (metaMap != null) {
                  wrapperAdapter.addHeaderView(createHintView(metaMap));
                }
                wrapperAdapter.addFooterView(createSpacerView());
                // The list is filled before bindHeader, which then sets workUnit from myWorkUnit
                // and may leave it null.
                rankAdapter.setItems(response.getData().getRankList());
                bindHeader(data.getMyWorkUnit());
              }
            });
  }

  /**
   * Sends a share event to ShareTracker for WeChat session, QQ or WeChat moment, matched by
   * platform name; any other platform, or a share with no workUnit, is not tracked.
   */
  SimpleShareEngineListener shareListener =
      new SimpleShareEngineListener() {

        @Override
        public void onTrigger(Platform platform) {
          if (workUnit != null) {
            if (platform.getName().equals("wechatSession")) {
              ShareTracker.shareToWechatSession(
                  getActivityContext(), workUnit.getId(), workUnit.getUserId());
            } else if (platform.getName().equals("qq")) {
              ShareTracker.shareToQq(
                  getActivityContext(), workUnit.getId(), workUnit.getUserId());
            } else if (platform.getName().equals("wechatMoment")) {
              ShareTracker.shareToWechatMoment(
                  getActivityContext(), workUnit.getId(), workUnit.getUserId());
            }
          }
        }
      };

  /**
   * Packs the user's work into DataHolder slots: the id, the share text, the video name, the user
   * name, the avatar URL, the work URL and the cover. When workUnit is null it returns an empty
   * holder.
   */
  @Override
  public DataHolder getShareParams() {
    DataHolder dataHolder = new DataHolder();
    if (workUnit != null) {
      dataHolder.setSeventh(workUnit.getId());
      dataHolder.setSecond(
          getResources()
              .getString(com.alvivel.android.quavanix.R.string.center_show_share_img_extra_own));
      if (workUnit.getVideoUnit() != null) {
        dataHolder.setThird(workUnit.getVideoUnit().getName());
      }
      dataHolder.setFifth(GenderFormatter.getUserName());
      dataHolder.setFirst(GenderFormatter.getAvatarUrl());
      dataHolder.setSixth(workUnit.getUrl());
      dataHolder.setFourth(workUnit.getCover());
    }
    return dataHolder;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setWhiteBackground();
    setMiddleText(com.alvivel.android.quavanix.R.string.rank_list);

    binding.recordView.setOnClickListener(this);
    binding.shareView.setOnClickListener(this);

    // rankAdapter is wrapped in HeaderAdapter so that loadRankList can add the hint header and
    // spacer footer around the ranked rows.
    rankAdapter =
        new SingleTypeAdapter<WorkUnit>(
            com.alvivel.android.quavanix.R.layout.dance_rank_item,
            (holder, posion, resource) -> bindItem(holder, posion, resource));
    wrapperAdapter = new HeaderAdapter(rankAdapter);
    binding.recyclerView.setAdapter(wrapperAdapter);

    loadRankList();
  }

  /**
   * The record button opens the template list and logs the entry; the share button starts
   * QuavaNixShare with this activity as the listener and shareListener for platform events.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == com.alvivel.android.quavanix.R.id.record_view) {
      getNavigator().to(QuavaNixVideoListActivity.class).start();
      ShareTracker.trackRecordEntry(getActivityContext());
    } else if (id == com.alvivel.android.quavanix.R.id.share_view) {
      QuavaNixShare.getInstance().share(this, shareListener);
    }
  }
}
