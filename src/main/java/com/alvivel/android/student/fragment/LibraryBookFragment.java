/*
 * Shows all library books in a grid, fetched in a single request with no paging. The first load
 * starts in onCreate and shows a progress bar. A pull-to-refresh clears the adapter and reloads
 * the same list. addBooks then shows either the empty page or the grid with its no-more footer.
 * Tapping a book logs the click and opens that book's unit list.
 */
package com.alvivel.android.student.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.fragment.BaseSupportFragment;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.activity.LibraryBookUnitListActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.LibraryBook;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.LibraryBookAdapter;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import ui.ViewUtils;

public class LibraryBookFragment extends BaseSupportFragment implements ItemClickListener {

  private Alo7RecyclerView recyclerView;
  private LibraryBookAdapter adapter;
  private DefaultPage emptyPage;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_library_book;
  }

  @Override
  protected PtrFrameLayout.Mode getPtrMode() {
    // Only pull-to-refresh is enabled. There is no load-more, since one request returns every
    // book.
    return PtrFrameLayout.Mode.REFRESH;
  }

  @Override
  public void onRefresh(PtrFrameLayout ptrFrameLayout) {
    super.onRefresh(ptrFrameLayout);
    loadBooks(true, false);
  }

  @Override
  public void initView(View view) {
    emptyPage = view.findViewById(R.id.default_page);

    initPtrFrameLayout(R.id.ptr_layout);
    recyclerView = (Alo7RecyclerView) view.findViewById(R.id.recycler_view);
    // The column count comes from an integer resource, so it can vary with the resource
    // configuration.
    recyclerView.setLayoutManager(
        new GridLayoutManager(getContext(), getResources().getInteger(com.alvivel.android.commonlib.R.integer.card_number_one_row)));
    recyclerView.setLoadingEndView(com.alvivel.android.commonlib.R.layout.no_more_footer);

    adapter = new LibraryBookAdapter(new ArrayList());
    adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(adapter);
  }


  public void showEmptyState() {
    // Hides the whole refresh layout, list included, so that only the empty page is visible.
    ptrFrameLayout.setVisibility(View.INVISIBLE);
    emptyPage.setVisibility(View.VISIBLE);
    emptyPage.setText(getString(R.string.no_content));
    emptyPage.setImageResource(com.alvivel.android.library.R.drawable.img_empty_content);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Loading starts as soon as the fragment is created, with the progress bar, rather than
    // waiting for initView.
    loadBooks(false, true);
  }

  private void loadBooks(final boolean refresh, boolean showProgressbar) {
    ApiServiceFactory.getApiService().getLibraryBooks()
        .compose(LoadingTransformer.create(this, showProgressbar))
        .subscribe(new ActionSubscriber<List<LibraryBook>>(LibraryBookFragment.this) {
          @Override
          public void onApiError(ApiError apiError) {
            super.onApiError(apiError);
            // On error the error page is shown no matter how many books are already listed.
            ptrFrameLayout.refreshComplete();
            emptyPage.setVisibility(View.VISIBLE);
            emptyPage.showError();
          }

          @Override
          public void onResponse(List<LibraryBook> result) {
            ptrFrameLayout.refreshComplete();
            // On refresh the old list is cleared first, so the reloaded books replace it rather
            // than being added to it.
            if (refresh) {
              adapter.clearData();
            }
            addBooks(result);
          }
        });
  }

  private void addBooks(List<LibraryBook> result) {
    // Appends first and then checks the total, so an empty response after a refresh still leads to
    // the empty state.
    adapter.getData().addAll(result);
    if (adapter.getData().size() == 0) {
      showEmptyState();
    } else {
      // The whole collection arrives in one response, so the no-more footer is shown as soon as
      // anything is listed.
      recyclerView.showLoadingEndView();
      emptyPage.setVisibility(View.GONE);
    }
    // Notifies through the RecyclerView's adapter, which is the same LibraryBookAdapter set in
    // initView.
    recyclerView.getAdapter().notifyDataSetChanged();
  }

  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
    // Blocks a second tap on this view for 1000 ms so the unit list is not opened twice.
    ViewUtils.preventDoubleClick(view, 1000);
    LibraryBook libraryBook = (LibraryBook) adapter.getData().get(position);
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("album_name", libraryBook.getName());
    // Logs a click event named after the page name, carrying the album name.
    LogCollector.event(getPageName() + ".picture_book_album_click", null,
        logDataMap);

    // Opens the unit list, passing the book's name and id as extras.
    getActivityJumper()
        .to(LibraryBookUnitListActivity.class)
        .add("LIBRARY_UNIT_NAME", libraryBook.getName())
        .add("entityId", libraryBook.getId())
        .jump();
  }

  public static LibraryBookFragment newInstance(int libraryBookPageType) {
    LibraryBookFragment fragment = new LibraryBookFragment();
    Bundle args = new Bundle();
    args.putInt("LIBRARY_BOOK_PAGE_TYPE", libraryBookPageType);
    fragment.setArguments(args);
    return fragment;
  }
}
