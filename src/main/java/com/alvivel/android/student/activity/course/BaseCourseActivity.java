/*
 * An abstract course-unit list screen with a collapsing header that shows a cover image, title,
 * tags and a subtitle above a paged list. onCreate applies the status bar style, hides the base
 * app bar, builds the views with the subclass's adapter and then asks the subclass to load the
 * first page. Pull-to-refresh and paging are passed to the abstract hooks. onListLoaded updates
 * the inherited paging state (currentPage, loadMoreDisabled) and ends the refresh indicator.
 * onDestroy logs a page_end event carrying the subclass's page type.
 */
package com.alvivel.android.student.activity.course;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.media.R;
import com.alvivel.android.student.util.ImageUtils;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;

import app.databinding.ActivityCourseUnitListBinding;

import app.page.PullRefreshActivity;
import app.page.ViewBindingActivity;

import statusbar.StatusBarUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;
import java.util.List;

import com.alvivel.android.aoc.utils.DisplayUtils;

public abstract class BaseCourseActivity extends ViewBindingActivity<ActivityCourseUnitListBinding> {

  /**
   * Runs from onCreate before loadFirstPage, so the adapter, empty view and end footer are in
   * place before any data arrives.
   */
  private void setupViews() {
    setRefreshLayout(getBinding().refreshView);

    // The spacer view takes the system status bar height, so the header content sits below the
    // status bar.
    ViewGroup.LayoutParams lp = getBinding().statusBar.getLayoutParams();
    lp.height = StatusBarUtils.getStatusBarHeight();
    getBinding().statusBar.setLayoutParams(lp);
    getBinding().toolbarBack.setImageResource(R.drawable.ic_back_white);
    getBinding().category.setText(getString(com.anyang.android.student.R.string.catalog));
    getBinding()
        .toolbarBack
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // An exception thrown while going back is caught and dropped, so a tap on the back
                // button does not end the app.
                try {
                  onBackPressed();
                } catch (Exception ignored) {
                }
              }
            });
    getBinding()
        .appBar
        .addOnOffsetChangedListener(
            new AppBarLayout.OnOffsetChangedListener() {

              @Override
              public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Scroll range is the gap between the catalog label's top and the background bar's
                // bottom. With a gap of 200 px and an offset of -100, both bars get alpha 0.5, and
                // they reach 1 once the offset reaches the full gap.
                float realMaxScroll =
                    getBinding().category.getTop() - getBinding().bgBar.getBottom();
                getBinding().bgBar.setAlpha(Math.abs(offset) / realMaxScroll);
                getBinding().statusBar.setAlpha(Math.abs(offset) / realMaxScroll);
                // Scrolling more than 5 px switches to the dark back icon and calls
                // onAppBarCollapsed on every such offset change. Within 5 px, the white icon comes
                // back and the toolbar title is cleared, so text set through setTopTitle shows
                // only while scrolled.
                if (Math.abs(offset) > 5) {
                  getBinding()
                      .toolbarBack
                      .setImageResource(com.alvivel.android.dubbing.R.drawable.ic_back);
                  onAppBarCollapsed();
                } else {
                  getBinding().toolbarBack.setImageResource(R.drawable.ic_back_white);
                  getBinding().toolbarTitle.setText(null);
                }
              }
            });

    // Set as the list's empty view, with a 20dp top margin.
    DefaultPage emptyView = new DefaultPage(this);
    emptyView.setText(getString(com.anyang.android.student.R.string.no_content));
    emptyView.setImageResource(com.alvivel.android.library.R.drawable.img_empty_content);
    ViewGroup.MarginLayoutParams lp1 =
        new ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp1.setMargins(0, DisplayUtils.dpToPx(20), 0, 0);
    emptyView.setLayoutParams(lp1);
    getBinding().recyclerView.setEmptyView(emptyView);
    // Footer layout that showLoadingEnd displays once the last page has loaded.
    getBinding()
        .recyclerView
        .setLoadingEndView(com.alvivel.android.commonlib.R.layout.no_more_footer);
    getBinding().recyclerView.setAdapter(createAdapter());
  }

  /**
   * Called once, in setupViews; refreshAdapter later notifies this same adapter.
   */
  public abstract BaseRecyclerAdapter createAdapter();

  @Override
  protected final boolean canPullRefresh() {
    return refreshLayout.getTop() >= getBinding().appBar.getHeight();
  }

  @Override
  protected ActivityCourseUnitListBinding createViewBinding2() {
    return ActivityCourseUnitListBinding.inflate(getLayoutInflater());
  }

  public ImageButton getBackButton() {
    return getBinding().floatButton;
  }

  /**
   * null gives "unknow", true gives "complete" and false gives "uncomplete".
   */
  protected String getCompletionText(Boolean completed) {
    return completed == null ? "unknow" : completed ? "complete" : "uncomplete";
  }

  protected void refreshAdapter() {
    getBinding().recyclerView.getAdapter().notifyDataSetChanged();
  }

  /**
   * The sequence argument is stored under "lesson_type" and eventName under "business_type", and
   * lessonType is sent as the event label.
   */
  protected void logUnitLessonClick(String sequence, String eventName, String lessonType) {
    LogDataMap logData = new LogDataMap();
    logData.put("lesson_type", sequence);
    logData.put("business_type", eventName);
    LogCollector.event(getTitle2() + ".unit_lesson_click", lessonType, logData);
  }

  @Override
  public void onRefreshTrigger(PtrFrameLayout frame) {
    super.onRefreshTrigger(frame);
    onRefreshStart();
  }

  @Override
  public void onRefreshReset(PtrFrameLayout frame) {
    super.onRefreshReset(frame);

    onLoadMore();
  }

  /**
   * Hook that runs on every app bar offset change beyond 5 px, so it can fire many times in one
   * scroll; by default it does nothing.
   */
  protected void onAppBarCollapsed() {
    // empty
  }

  /**
   * The cover is loaded as a Bitmap and run through ImageUtils.createBackgroundBitmap before it is
   * shown. If loading fails, the bundled course cover resource is decoded and processed the same
   * way, so the header still gets a background. onLoadCleared does nothing, so the last bitmap
   * stays on the view.
   */
  public void loadCoverImage(String url) {
    Glide.with(this)
        .asBitmap()
        .load(url)
        .into(
            new CustomTarget<Bitmap>() {
              @Override
              public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                getBinding()
                    .topBgImg
                    .setImageBitmap(
                        ImageUtils.createBackgroundBitmap(
                            BaseCourseActivity.this,
                            BitmapFactory.decodeResource(
                                BaseCourseActivity.this.getResources(),
                                com.anyang.android.student.R.drawable.ic_course_cover)));
              }

              @Override
              public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {
                getBinding()
                    .topBgImg
                    .setImageBitmap(ImageUtils.createBackgroundBitmap(BaseCourseActivity.this, bmp));
              }

              @Override
              public void onLoadCleared(Drawable placeholder) {
                // ignore
              }
            });
  }

  /**
   * The bundled course cover shows while the image loads and again if loading fails.
   */
  protected void loadThumbnail(String imgUrl) {
    Glide.with(this)
        .load(imgUrl)
        .error(com.anyang.android.student.R.drawable.ic_course_cover)
        .placeholder(com.anyang.android.student.R.drawable.ic_course_cover)
        .into(getBinding().courseCover);
  }

  protected void setTitle2(String title) {
    getBinding().courseName.setText(title);
  }

  /**
   * Both a null array and no arguments end up in showTags(null), which hides the tag row.
   */
  protected void setTags(String... tagsArr) {
    if (tagsArr != null && tagsArr.length > 0) {
      showTags(Arrays.asList(tagsArr));
    } else {
      showTags(null);
    }
  }

  /**
   * The tag row is rebuilt from scratch on each call. A null or empty list hides it. Empty strings
   * are skipped, so ["A", "", "B"] produces two chips, and a list of only empty strings leaves the
   * row visible but with no children.
   */
  protected void showTags(List<String> tagsArr) {
    if (tagsArr == null || tagsArr.isEmpty()) {
      getBinding().courseTags.removeAllViews();
      getBinding().courseTags.setVisibility(View.GONE);
      return;
    }
    getBinding().courseTags.removeAllViews();
    getBinding().courseTags.setVisibility(View.VISIBLE);
    for (int i = 0, size = tagsArr.size(); i < size; i++) {
      String tagText = tagsArr.get(i);
      if (TextUtils.isEmpty(tagText)) {
        continue;
      }
      // Each chip uses 11sp text, the tag colour, a rounded background and 8dp of horizontal
      // padding.
      TextView tag = new TextView(this);
      tag.setText(tagText);
      tag.setTextSize(11);
      tag.setTextColor(
          ContextCompat.getColor(
              this, com.anyang.android.student.R.color.course_unit_list_tag_color));
      tag.setBackgroundResource(
          com.anyang.android.student.R.drawable.bg_solid_black_35_corner_4);
      tag.setPadding(DisplayUtils.dpToPx(8), 0, DisplayUtils.dpToPx(8), 0);
      getBinding().courseTags.addView(tag);
    }
  }

  /**
   * An empty or null subtitle hides the time view rather than showing blank text.
   */
  protected void setSubtitle(String time) {
    if (TextUtils.isEmpty(time)) {
      getBinding().time.setVisibility(View.GONE);
    } else {
      getBinding().time.setVisibility(View.VISIBLE);
      getBinding().time.setText(time);
    }
  }

  /**
   * Passing true turns off load-more on the list.
   */
  protected void setPullEnabled(boolean isLoadMoreDisabled) {
    getBinding().recyclerView.setLoadMoreDisabled(isLoadMoreDisabled);
  }

  /**
   * A short page marks the end of the list. With a page size of 20, a page of 12 items disables
   * load-more and shows the end footer. A page of 20 items advances currentPage and completes
   * load-more. The refresh indicator is completed in both cases.
   */
  protected void onListLoaded(int size) {
    if (size < PullRefreshActivity.defaultPageSize) {
      loadMoreDisabled = true;
      getBinding().recyclerView.showLoadingEnd();
    } else {
      loadMoreDisabled = false;
      currentPage = currentPage + 1;
      getBinding().recyclerView.loadMoreComplete();
    }
    refreshLayout.refreshComplete();
  }

  protected void setTopTitle(String str) {
    getBinding().toolbarTitle.setText(str);
  }

  /**
   * A fixed prefix used for the unit click and page_end event names.
   */
  @Override
  public String getTitle2() {
    return "LessonListActivity";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    applyStatusBarStyle();
    setAppBarVisibility(View.GONE);
    setupViews();
    loadFirstPage();
  }

  @Override
  protected void onDestroy() {
    // The page_end event carries the subclass's getPageType value under "type".
    super.onDestroy();
    LogDataMap logData = new LogDataMap();
    logData.put("type", getPageType());
    LogCollector.event(getTitle2() + ".page_end", null, logData);
  }

  protected abstract String getPageType();

  protected abstract void loadFirstPage();

  protected abstract void onRefreshStart();

  protected abstract void onLoadMore();
}
