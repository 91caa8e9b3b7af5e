/*
 * Lists the units of one book as a horizontal strip over a wide background image that pans in
 * proportion to the list. onCreate reads entityId, sets up the list, then loads the units with a
 * loading indicator and scrolls toward the unit last entered. Tapping a unit opens
 * LibraryBookDetailActivity under request code 100. When that screen returns RESULT_OK, the units
 * reload quietly and the scroll position is kept.
 */
package com.alvivel.android.student.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.LibraryBookUnit;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import app.adapter.LibraryBookUnitAdapter;
import app.databinding.BookUnitListBinding;
import app.page.ViewBindingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import ui.ViewUtils;

@Route(path = "/librarybook/album")
public class LibraryBookUnitListActivity extends ViewBindingActivity<BookUnitListBinding> implements OnItemClickListener<LibraryBookUnit> {
    private LibraryBookUnitAdapter unitAdapter;
    /**
     * scrollRatio, contentWidthDiff and scrollRange are measured lazily by scrollBy, and
     * scrollOffset holds the list's total horizontal scroll in pixels.
     */
    private float scrollRatio;
    private int contentWidthDiff;
    private int scrollRange;
    private int scrollOffset;
    String entityId;

    /**
     * Maps the list's scroll onto the background so both reach their ends together. The
     * measurements are taken again on each call until all are nonzero with a positive ratio, since
     * widths read zero before layout. Example: list content 3000 and window 1000 give scrollRange
     * 2000; image width 2000 gives contentWidthDiff 1000; the ratio is 2, so a list offset of 400
     * moves the background to 200.
     */
    private void scrollBy(int dx) {
        if (contentWidthDiff == 0 || scrollRange == 0 || scrollRatio <= 0) {
            scrollRange = binding.recyclerView.computeHorizontalScrollRange() - getWindow().getDecorView().getWidth();
            contentWidthDiff = binding.backgroundImage.getWidth() - getWindow().getDecorView().getWidth();
            scrollRatio = scrollRange / (float) contentWidthDiff;
        }

        scrollOffset += dx;
        binding.scrollView.smoothScrollTo((int) (scrollOffset / scrollRatio), 0);
    }


    /**
     * RGB_565 stores two bytes per pixel instead of four, which halves memory for this large image
     * but drops transparency.
     */
    private Bitmap loadBackgroundBitmap() {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(getResources(), R.drawable.bg_library_item, option);
    }


    /**
     * Replaces the adapter data with the server's units. showLoading also marks the first load:
     * only then does the list scroll to the meta's lastEnteredUnitId, so a refresh after returning
     * from a book keeps the current position.
     */
    private void loadUnits(boolean showLoading) {
        ApiServiceFactory.getApiService().getLibraryBookUnits(entityId)
                .compose(LoadingTransformer.create(this, showLoading))
                .subscribe(new ActionSubscriber<BaseJsonResponse<List<LibraryBookUnit>>>(this) {
                    @Override
                    public void onSuccess(@NonNull BaseJsonResponse<List<LibraryBookUnit>> listBaseJsonResponse) {
                        unitAdapter.getData().clear();
                        binding.recyclerView.getAdapter().notifyDataSetChanged();
                        unitAdapter.getData().addAll(listBaseJsonResponse.getData());
                        binding.recyclerView.getAdapter().notifyDataSetChanged();
                        Map<String, Object> meta = listBaseJsonResponse.getMeta();
                        if (meta == null || !showLoading) {
                            return;
                        }
                        Double lastUnitId = (Double) meta.get("lastEnteredUnitId");
                        if (lastUnitId != null) {
                            scrollToUnit(lastUnitId.intValue());
                        }
                    }
                });
    }

    /**
     * Finds the unit whose id equals lastUnitId; the Integer is unboxed, so ids match by value. A
     * match at index 0 or 1 causes no scroll. Otherwise the list scrolls one item past the match
     * when there is one, so among five units a match at index 2 scrolls to 3 and a match at index
     * 4 scrolls to 4.
     */
    private void scrollToUnit(int lastUnitId) {
        List<LibraryBookUnit> units = unitAdapter.getData();
        for (int i = 0; i < units.size(); i++) {
            Integer art = Integer.valueOf(units.get(i).getId());
            if (art == lastUnitId) {
                if (i < 2) {
                    break;
                } else {
                    int position;
                    if (i + 1 < units.size()) {
                        position = i + 1;
                    } else {
                        position = i;
                    }
                    binding.recyclerView.smoothScrollToPosition(position);
                }
                return;
            }
        }
    }

    private void initViews() {
        binding.titleText.setText(getIntent().getStringExtra("LIBRARY_UNIT_NAME"));
        binding.backgroundImage.setImageBitmap(loadBackgroundBitmap());
        unitAdapter = new LibraryBookUnitAdapter(new ArrayList<>());
        unitAdapter.setOnItemClickListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.recyclerView.setAdapter(unitAdapter);
        // Spacer header placed before the first unit; it is inflated unattached because the list
        // adds it itself.
        View headerView = LayoutInflater.from(this).inflate(R.layout.space_horizontal, binding.recyclerView, false);
        binding.recyclerView.addHeaderView(headerView);

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each horizontal scroll step moves the background through scrollBy.
                int scrollX = dx;
                scrollBy(scrollX);
            }
        });
    }

    @Override
    protected BookUnitListBinding createViewBinding2() {
        return BookUnitListBinding.inflate(getLayoutInflater());
    }

    /**
     * Ignores further taps on this view for 1000 ms, logs the book name, then opens the book's
     * detail for a result under request code 100.
     */
    public void onUnitClick(View view, RecyclerView.ViewHolder holder, LibraryBookUnit unit) {
        ViewUtils.preventDoubleClick(view, 1000);
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("picture_book_name", unit.getName());
        LogCollector.event(getTitle2() + ".picture_book_click", null, logDataMap);
        getLauncher().setTargetClass(LibraryBookDetailActivity.class)
                .putString("entityId", unit.getId())
                .withRequestCode(100).start();
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder viewHolder, LibraryBookUnit item) {
        onUnitClick(v, viewHolder, item);
    }

    /**
     * Only the iv_back view triggers back navigation; onCreate registers this method for that
     * view.
     */
    public void backClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen reports RESULT_OK from its back button. This reload skips both the
        // loading indicator and the scroll to the last unit.
        if (requestCode == 100 && resultCode == RESULT_OK) {//Detail finish
            loadUnits(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this::backClick);
        clearWindowBackground();
        hideActionBar();
        // Must be set before loadUnits, which requests the units for this id.
        entityId = getIntent().getStringExtra("entityId");
        initViews();
        loadUnits(true);
    }
}
