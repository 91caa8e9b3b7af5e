/*
 * Shows the user's own dance works as a paged list with pull-to-refresh, and opens a work's detail
 * page on tap. onRefreshReset sets currentPage back to 1 and calls onRefreshStarted. Each
 * successful load either replaces or appends the items, decides whether more pages can be loaded,
 * and advances currentPage.
 */
package com.alvivel.android.quavanix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.alvivel.android.quavanix.QuavaNixResources;
import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.model.WorkUnit;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseVideoUnit;
import com.alvivel.android.library.view.recyclerview.SingleTypeAdapter;
import com.alvivel.android.library.view.recyclerview.ViewHolder;
import com.bumptech.glide.Glide;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import api.service.QuavaNixManager;
import quavanix.binding.QuavaNixWorkListBinding;
import decoration.DividerDecoration;
import com.alvivel.android.aoc.utils.DisplayUtils;
import app.page.PullRefreshActivity;
import app.page.ViewBindingActivity;
import subscriber.ActionSubscriber;
import util.DateUtils2;
import common.LoadingTransformer;

public class QuavaNixWorkListActivity extends ViewBindingActivity<QuavaNixWorkListBinding> {

  private SingleTypeAdapter workAdapter;

  @Override
  protected QuavaNixWorkListBinding createViewBinding() {
    return QuavaNixWorkListBinding.inflate(getLayoutInflater());
  }

  /**
   * Opens the detail page with the work and the WORK_LIST page marker.
   */
  private void onWorkClick(WorkUnit workUnit, View view) {
    getNavigator()
        .to(HotWorkShowActivity.class)
        .putString("WITCH_PAGE", "WORK_LIST")
        .putSerializable("WORK_SHOW_UNIT", workUnit)
        .start();
  }

  /**
   * Binds one work row with its cover, an extra-info badge, the video name, the like count and the
   * creation time from DateUtils2.formatTime; tapping the row opens the detail page.
   */
  private void bindWork(ViewHolder holder, int position, WorkUnit data) {

    final ImageView rawCoverView = (ImageView) holder.findView(R.id.video_cover);
    Glide.with(QuavaNixWorkListActivity.this)
        .load(data.getCover())
        .placeholder(R.drawable.center_show_work_placeholder)
        .into(rawCoverView);

    // INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not the badge
    // is shown.
    holder.findView(R.id.extra_info).setVisibility(data.hasExtraInfo() ? View.VISIBLE : View.INVISIBLE);
    BaseVideoUnit videoUnit = data.getVideoUnit();
    if (null != videoUnit) {
      TextView nameView = (TextView) holder.findView(R.id.video_name);
      nameView.setText(videoUnit.getName());
    }

    TextView likeCount = (TextView) holder.findView(R.id.work_like_count);
    likeCount.setText(
        QuavaNixWorkListActivity.this.getString(
            R.string.praise_count, String.valueOf(data.getPraiseCount())));

    TextView selectTime = (TextView) holder.findView(R.id.video_time);
    selectTime.setText(
        DateUtils2.formatTime(QuavaNixWorkListActivity.this, data.getCreateTime(), false));

    holder.itemView.setOnClickListener(view -> onWorkClick(data, view));
  }

  /**
   * Sets up the title, the refresh layout and its background color, a 0.5dp divider between rows
   * and the adapter, then calls finishRefreshDelayed.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setWhiteBackground();
    setMiddleText(R.string.my_dance_work);
    bindRefreshLayout(R.id.work_list_ptr_layout);

    refreshLayout.setBackgroundColor(
        getResources().getColor(QuavaNixResources.getWorkListBackgroundColor()));

    DividerDecoration divider =
        new DividerDecoration(
            QuavaNixWorkListActivity.this,
            DividerItemDecoration.VERTICAL,
            DisplayUtils.dpToPx(0.5f),
            getResources().getColor(QuavaNixResources.getWorkDividerColor()));
    binding.recyclerView.addItemDecoration(divider);

    workAdapter =
        new SingleTypeAdapter<WorkUnit>(
            R.layout.dance_work_item,
            (holder, posion, resource) -> bindWork(holder, posion, resource));
    binding.recyclerView.setAdapter(workAdapter);
    finishRefreshDelayed();
  }

  /**
   * Loads page currentPage at defaultPageSize. On error the refresh is ended and currentPage is
   * left unchanged, so the next attempt asks for the same page.
   */
  @Override
  public void onRefreshStarted() {
    QuavaNixManager.getInstance()
        .getWorkList2(currentPage, PullRefreshActivity.defaultPageSize)
        .compose(LoadingTransformer.create(this, false))
        .subscribe(
            new ActionSubscriber<List<WorkUnit>>(this) {
              @Override
              public void onError(ApiError error) {
                super.onError(error);
                refreshLayout.finishRefresh();
              }

              @Override
              public void onSuccess(List<WorkUnit> response) {
                handleWorkList(response);
              }

              public void handleWorkList(List<WorkUnit> response) {
                // Page 1 replaces the list and any later page is appended.
                if (currentPage == 1) {
                  workAdapter.setItems(response);
                } else {
                  workAdapter.addItems(response);
                }
                // Load-more stays on only while the list holds at least currentPage full pages;
                // after page 2, anything short of two full pages turns it off.
                loadMoreDisabled =
                    workAdapter.getItemCount() < (currentPage * PullRefreshActivity.defaultPageSize);
                refreshLayout.finishRefresh();
                // Advanced only after a successful load, so the next load-more requests the
                // following page.
                currentPage++;
              }
            });
  }

  /**
   * Starts over from the first page, which makes the next load replace the list instead of
   * appending to it.
   */
  @Override
  public void onRefreshReset(PtrFrameLayout frame) {
    currentPage = 1;
    onRefreshStarted();
  }
}
