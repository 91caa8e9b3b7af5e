/*
 * Shows an album as a titled grid of up to four video cards. The constructor inflates the grid
 * layout and wires each card's click to a throttled handler. bindAlbum fills the title view and
 * binds each slot to the video at its index, hiding or blanking the unused slots. A click forwards
 * the video stored for that slot, with its 1-based position, to the registered listener. The
 * layout may lack the fourth card and the row spacer, so both are null-checked before use.
 */
package com.alvivel.android.dubbing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.dubbing.model.Video;

import java.util.List;

import ui.ViewUtils;

public class AlbumItemView extends LinearLayout {

  public interface OnItemClickListener {
    void onItemClick(Video videoDetail, int order);
  }

  /**
   * Slot n is shown only when the album has at least this many videos; the four values are
   * compared against the list size in bindAlbum.
   */
  public static int MIN_VIDEOS_FOR_FIRST = 1;
  public static int MIN_VIDEOS_FOR_SECOND = 2;
  public static int MIN_VIDEOS_FOR_THIRD = 3;
  public static int MIN_VIDEOS_FOR_FOURTH = 4;

  /**
   * Shared by every instance; bindAlbum compares it with the card_number_one_row resource to
   * decide whether the grid is laid out as a single row.
   */
  public static int cardsPerRow = 3;

  DubbingGridItem firstItem;
  DubbingGridItem secondItem;
  DubbingGridItem thirdItem;
  DubbingGridItem fourthItem;
  DubbingColumnTitleView columnTitleView;

  private Video firstVideo;
  private Video secondVideo;
  private Video thirdVideo;
  private Video fourthVideo;

  View rowSpace;

  private OnItemClickListener itemClickListener;

  public AlbumItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * A slot with no bound video reports nothing, and the listener is optional, so a click can end
   * with no callback.
   */
  private void notifyItemClick(Video videoDetail, int order) {
    if (videoDetail == null) {
      return;
    }
    if (null != itemClickListener) {
      itemClickListener.onItemClick(videoDetail, order);
    }
  }

  /**
   * The column icon is hidden first and stays hidden; hideIcon only decides whether the hot
   * drawable is set on it. A null or empty video list hides the cards and returns early, leaving
   * the row spacer as it was.
   */
  public void bindAlbum(Album album, boolean hideIcon) {
    columnTitleView.setIconHidden(true);
    columnTitleView.setArrowVisible(true);
    if (!hideIcon) {
      columnTitleView.setColumnIcon(R.drawable.ic_hot2);
    }
    columnTitleView.setColumnName(album.getName());
    columnTitleView.columnDesc.setText(album.getDescription());
    final List<Video> videoDetails = album.getVideos();
    int cardsInOneRow = getResources().getInteger(R.integer.card_number_one_row);
    // For example, if card_number_one_row is 3 and cardsPerRow keeps its value of 3, the grid
    // counts as one row.
    boolean isOneRow = cardsPerRow == cardsInOneRow;
    if (videoDetails == null || videoDetails.size() <= 0) {
      ViewUtils.hide(firstItem);
      ViewUtils.hide(secondItem);
      ViewUtils.hide(thirdItem);
      if (fourthItem != null) {
        ViewUtils.hide(fourthItem);
      }
      return;
    }

    int size = videoDetails.size();
    // a single row of cards needs no spacing below it
    if (null != rowSpace) {
      rowSpace.setVisibility(size <= cardsInOneRow ? View.GONE : View.VISIBLE);
    }

    if (size >= MIN_VIDEOS_FOR_FIRST) {
      ViewUtils.show(firstItem);
      firstVideo = videoDetails.get(0);
      firstItem.bindVideo(firstVideo);
    } else {
      ViewUtils.hide(firstItem);
    }

    if (size >= MIN_VIDEOS_FOR_SECOND) {
      ViewUtils.show(secondItem);
      secondVideo = videoDetails.get(1);
      secondItem.bindVideo(secondVideo);
    } else {
      // INVISIBLE keeps the card's space in the row, so the first card keeps its position and
      // width.
      secondItem.setVisibility(View.INVISIBLE);
    }

    if (size >= MIN_VIDEOS_FOR_THIRD) {
      ViewUtils.show(thirdItem);
      thirdVideo = videoDetails.get(2);
      thirdItem.bindVideo(thirdVideo);
    } else {
      // In a one-row grid a missing third card keeps its space, as INVISIBLE. In a multi-row grid
      // it is removed with GONE. For example, 2 videos in a one-row grid leave an empty third
      // cell.
      thirdItem.setVisibility(isOneRow ? View.INVISIBLE : View.GONE);
    }

    // Only binding is guarded by the null check. When the fourth card is present but there are
    // fewer than four videos, a one-row grid removes it. A multi-row grid keeps it INVISIBLE when
    // there are exactly 3 videos, which balances the second row, and removes it when there are
    // fewer.
    if (size >= MIN_VIDEOS_FOR_FOURTH) {
      ViewUtils.show(fourthItem);
      fourthVideo = videoDetails.get(3);
      if (fourthItem != null) {
        fourthItem.bindVideo(fourthVideo);
      }
    } else {
      if (fourthItem != null) {
        if (isOneRow) {
          fourthItem.setVisibility(View.GONE);
        } else {
          fourthItem.setVisibility( size >= MIN_VIDEOS_FOR_THIRD ?
            View.INVISIBLE : View.GONE);
        }
      }
    }
  }


  public void setColumnTitle(String columnTitle) {
    columnTitleView.setColumnName(columnTitle);
  }

  public void setItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public OnItemClickListener getItemClickListener() {
    return itemClickListener;
  }

  public DubbingColumnTitleView getColumnTitleView() {
    return columnTitleView;
  }

  public void setTitleTextSize(float textSize) {
    columnTitleView.setTitleTextSize(textSize);
  }
  /**
   * The layout is inflated into this view before any lookup, so the child references are valid for
   * bindAlbum. The fourth card and row_space are optional in the layout.
   */
  public AlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.setBackgroundColor(
        ContextCompat.getColor(context, R.color.alo7_white));
    setOrientation(LinearLayout.VERTICAL);
    LayoutInflater.from(context).inflate(R.layout.dubbing_album_grid_layout, this);

    columnTitleView = this.findViewById(R.id.list_title);

    firstItem = this.findViewById(R.id.first);
    secondItem = this.findViewById(R.id.second);
    thirdItem = this.findViewById(R.id.third);
    fourthItem = this.findViewById(R.id.fourth);
    rowSpace = this.findViewById(R.id.row_space);

    firstItem.setOnClickListener(v -> handleFirstClick(v));

    secondItem.setOnClickListener(v -> handleSecondClick(v));

    thirdItem.setOnClickListener(v -> handleThirdClick(v));

    if (fourthItem != null) {
      fourthItem.setOnClickListener(v -> handleFourthClick(v));
    }
  }

  private void handleFirstClick(View v) {
    onFirstItemClick(v);
  }

  private void handleSecondClick(View v) {
    onSecondItemClick(v);
  }

  private void handleThirdClick(View v) {
    onThirdItemClick(v);
  }

  private void handleFourthClick(View v) {
    onFourthItemClick(v);
  }

  /**
   * Throttles repeated taps through ViewUtils, then reports the first slot's video with order 1.
   * The other three handlers follow the same pattern.
   */
  public void onFirstItemClick(View v) {
    ViewUtils.throttleClick(v, 1000);
    notifyItemClick(firstVideo, 1);
  }

  public void onSecondItemClick(View v) {
    ViewUtils.throttleClick(v, 1000);
    notifyItemClick(secondVideo, 2);
  }

  public void onThirdItemClick(View v) {
    ViewUtils.throttleClick(v, 1000);
    notifyItemClick(thirdVideo, 3);
  }

  public void onFourthItemClick(View v) {
    ViewUtils.throttleClick(v, 1000);
    notifyItemClick(fourthVideo, 4);
  }
}
