/*
 * Shows a paged grid of albums for one entityId, filtered by an optional label, and opens an
 * album's video list on tap. loadAlbums fetches a page from ApiClient and appends it to
 * albumAdapter; on non-refresh loads it also rebuilds the label lists from the response meta.
 * Tapping a filter tab fills the shared popup adapter with the matching labels, and picking a
 * label stores its argument in selectedLabel and reloads from page one. The page counter,
 * load-more flag and refresh layout belong to the base activity and are updated only in the
 * success callback.
 */
package com.alvivel.android.dubbing.starshow;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.dubbing.DubbingBaseActivity;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.GridSpacingDecoration;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.album.AlbumAdapter;
import app.album.DubbingItemAdapter;

import annotation.DubbingPage;

import api.ApiClient;

import app.dubbing.binding.StarShowAlbumListBinding;

import label.LabelItem;

import app.launcher.LoginCheckedLauncher;

import app.page.PullRefreshActivity;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

/**
 * Opened with an "entityId" extra, which is sent as sourceId to every screen launched through
 * getPageLauncher.
 */
@Route(path = "/dubbing/starshow/albums", extras = 100)
@DubbingPage
public class StarShowAlbumListActivity extends DubbingBaseActivity implements View.OnClickListener {

    /**
     * True while the popup shows type labels; toggled by the type tab and cleared when a label is
     * picked or the popup container is tapped.
     */
    private boolean typeFilterOpen;

    /**
     * Same as typeFilterOpen, for the level header held in headerText.
     */
    private boolean levelFilterOpen;

    Alo7RecyclerView recyclerView;

    TextView headerText;
    private AlbumAdapter albumAdapter;
    /**
     * Popup list adapter, created on the first tab click and refilled on every click with either
     * typeLabels or levelLabels.
     */
    private DubbingItemAdapter labelAdapter;
    private List<LabelItem> typeLabels = new ArrayList<>();
    /**
     * Holds the LabelItem objects shown in the popup; addAll in onClick copies references, so
     * selection flags set through labelAdapter also change these items.
     */
    private List<LabelItem> levelLabels = new ArrayList<>();

    String entityId;

    String sourceType;
    /**
     * Argument of the chosen label, sent as the filter in every album request; null until a label
     * is picked.
     */
    private String selectedLabel;

    @Override
    protected boolean isOperationMode() {
        return true;
    }

    @Override
    public void onRefreshTrigger(PtrFrameLayout frame) {
        super.onRefreshTrigger(frame);
        // Passes refresh as false, so the request uses the current page counter and the labels are
        // rebuilt from the reply.
        loadAlbums(false, false);
    }

    @Override
    public void onRefreshReset(PtrFrameLayout frame) {
        // Restarts at page 1 and clears the grid once the reply arrives; the labels are left as
        // they are.
        loadAlbums(true, false);
    }

    @Override
    protected StarShowAlbumListBinding createViewBinding2() {
        return StarShowAlbumListBinding.inflate(getLayoutInflater());
    }

    @Override
    public LoginCheckedLauncher getPageLauncher() {
        // Extends the base launcher so every screen opened from here, such as the album in
        // openAlbum, also gets sourceType and the operation-mode flag, which is true here.
        LoginCheckedLauncher launcher = super.getPageLauncher();
        launcher.putString("sourceId", entityId)
                .putString("sourceType", sourceType)
                .putBoolean("IS_OPERATION_MODE", this.isOperationMode());
        return launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadAlbums at the end of onCreate, since the request reads the entityId
        // filled in here.
        ARouter.getInstance().inject(this);
        recyclerView = ((StarShowAlbumListBinding) binding).recyclerView;
        headerText = ((StarShowAlbumListBinding) binding).tvLevel;
        setStatusBarColor(getResources().getColor(R.color.star_show_primary_color), false);
        setToolbarBackground(R.color.star_show_primary_color);
        setLeftIcon(R.drawable.ic_back_white);
        setMiddleTextValue(getString(R.string.hot_dubbing));
        setMiddleTextColor(getResources().getColor(R.color.white));
        bindRefreshLayout(R.id.ptr_layout);
        headerText.setOnClickListener(this);
        ((StarShowAlbumListBinding) binding).tvType.setOnClickListener(this);
        ((StarShowAlbumListBinding) binding).llPop.setOnClickListener(this);
        // The span count and the spacing decoration both read card_number_one_row, so changing
        // that resource keeps columns and gaps in step.
        recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.card_number_one_row)));
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getInteger(R.integer.card_number_one_row),
            getResources().getDimensionPixelSize(R.dimen.common_item_gap), false, 0));
        albumAdapter = new AlbumAdapter(new ArrayList<>());
        recyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener((com.alvivel.android.library.view.recyclerview.OnItemClickListener<Album>) this::openAlbum);
        recyclerView.setLoadingEndView(R.layout.no_more_footer);
        // The first load is not a refresh: it shows a loading indicator, requests the current page
        // and builds the filter labels.
        loadAlbums(false, true);
    }

    private void loadAlbums(boolean refresh, boolean showLoading) {
        // The page number is 1 for a refresh and the base currentPage otherwise; the page size is
        // the shared defaultPageSize.
        ApiClient.getInstance().getStarShowAlbums(entityId, selectedLabel, refresh ? 1 : currentPage, PullRefreshActivity.defaultPageSize)
            .compose(LoadingTransformer.withLoading(this, showLoading))
            .subscribe(new ActionSubscriber<BaseJsonResponse<List<Album>>>(this) {

                @Override
                public void onFailure(ApiError error) {
                    super.onFailure(error);
                    // Stops the pull-to-refresh indicator on error; currentPage is left unchanged,
                    // so the next non-refresh load asks for the same page again.
                    StarShowAlbumListActivity.this.refreshLayout.refreshComplete();
                }

                @Override
                public void onSuccess(BaseJsonResponse<List<Album>> homeworkAlbumBaseJsonResponse) {
                    handleResponse(homeworkAlbumBaseJsonResponse);
                }

                public void handleResponse(BaseJsonResponse<List<Album>> response) {
                    if (refresh) {
                        // After a refresh the counter is set to 1 and then incremented, so the
                        // next non-refresh load asks for page 2; otherwise it advances by one from
                        // its old value.
                        currentPage = 1;
                    }
                    currentPage++;
                    if(refresh) {
                        // Old albums are removed only once the refresh reply arrives, so a failed
                        // refresh keeps the previous grid.
                        albumAdapter.clearData();
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    albumAdapter.getData().addAll(response.getData());
                    recyclerView.getAdapter().notifyDataSetChanged();

                    // A short page marks the end: if defaultPageSize were 20, a reply of 12 albums
                    // disables load-more and shows the no_more_footer view, while 20 albums keeps
                    // it enabled.
                    if (response.getData().size() < PullRefreshActivity.defaultPageSize) {
                        loadMoreDisabled = true;
                        recyclerView.showLoadingEndView();
                    } else {
                        loadMoreDisabled = false;
                        recyclerView.hideLoadingEndView();
                    }
                    refreshLayout.refreshComplete();

                    // Called last, with this request's refresh flag, so a refresh never resets the
                    // labels or their selection.
                    bindLabels(response, refresh);
                }
            });
    }

    // Labels come from the response meta and are only rebuilt on the first page load
    private void bindLabels(BaseJsonResponse<List<Album>> response, boolean refresh) {
        if (refresh) {
            return;
        }
        // Both lists are emptied before rebuilding, so repeated loads do not duplicate entries;
        // only levelLabels is refilled below.
        typeLabels.clear();
        levelLabels.clear();
        ((StarShowAlbumListBinding) binding).llSelector.setVisibility(View.VISIBLE);


        // Both meta values are cast unchecked and either may be null; then the header text keeps
        // its old value, or levelLabels stays empty.
        Map<String, String> selfLabel = (Map<String, String>) BaseJsonResponse.retrieveValueFromMeta(response, "selfLabelType");
        List<Map<String, String>> labelTypes = (List<Map<String, String>>) BaseJsonResponse.retrieveValueFromMeta(response, "labelTypes");


        if (selfLabel != null) {
            headerText.setText(selfLabel.get("name"));
        }

        if (labelTypes != null) {
            for (int i = 0; i < labelTypes.size(); i++) {
                Map<String, String> labelType = labelTypes.get(i);
                LabelItem item = new LabelItem();
                item.setArgument(labelType.get("argument"));
                item.setName(labelType.get("name"));
                // Marks the entry whose argument matches the meta's own label; for entries with
                // arguments a and b and a selfLabel argument of b, only the second is selected.
                if (selfLabel != null && item.getArgument().equals(selfLabel.get("argument"))) {
                    item.setSelected(true);
                }
                levelLabels.add(item);
            }
        }
    }

    private void openAlbum(View view, RecyclerView.ViewHolder holder, Album item) {
        // Opens the album's video list with the album id as entityId; the launcher also carries
        // this list's entityId as sourceId.
        getPageLauncher().setTargetClass(StarShowVideoAlbumActivity.class)
                .putString("entityId", item.getId())
                .start();
    }

    public void onLabelClick(View view, RecyclerView.ViewHolder viewHolder, LabelItem item) {

        // Clears every flag in the popup's current list first, so one label stays selected; since
        // the items are shared with typeLabels or levelLabels, the choice persists the next time
        // the popup opens.
        for (LabelItem labelItem : (List<LabelItem>) labelAdapter.getData()) {
            labelItem.setSelected(false);
        }
        item.setSelected(true);
        labelAdapter.notifyDataSetChanged();

        ((StarShowAlbumListBinding) binding).llPop.setVisibility(View.GONE);
        // Both flags are reset because the popup is hidden, so the next tab tap opens it again
        // instead of closing it.
        typeFilterOpen = false;
        levelFilterOpen = false;
        headerText.setText(item.getName());
        headerText.setBackgroundColor(getResources().getColor(R.color.alo7_background));

        // The new argument is sent by the refresh below, which restarts at page 1 with a loading
        // indicator and keeps the label lists as they are.
        selectedLabel = item.getArgument();

        loadAlbums(true, true);
    }


    @Override
    public void onClick(View view) {
        // The adapter and its layout manager are set up once, on the first click on any of the
        // three views this activity listens to.
        if (labelAdapter == null) {
            labelAdapter = new DubbingItemAdapter(new ArrayList<>());
            ((StarShowAlbumListBinding) binding).popRecycler.setLayoutManager(new LinearLayoutManager(this));
            ((StarShowAlbumListBinding) binding).popRecycler.setAdapter(labelAdapter);
        }
        // Every click empties the popup list before a tab adds its labels; a click on llPop leaves
        // it empty.
        labelAdapter.clearData();
        labelAdapter.notifyDataSetChanged();
        labelAdapter.setOnItemClickListener((com.alvivel.android.library.view.recyclerview.OnItemClickListener<LabelItem>) this::onLabelClick);
        if (view.getId() == R.id.tv_type) {
            // Tapping the same tab twice opens and then closes the popup; the open tab is drawn
            // white and the other tab gets the background colour.
            typeFilterOpen = !typeFilterOpen;
            ((StarShowAlbumListBinding) binding).llPop.setVisibility(typeFilterOpen ? View.VISIBLE : View.GONE);
            labelAdapter.getData().addAll(typeLabels);
            ((StarShowAlbumListBinding) binding).tvType.setBackgroundColor(getResources().getColor(typeFilterOpen ? R.color.white :
                R.color.alo7_background));
            headerText.setBackgroundColor(getResources().getColor(R.color.alo7_background));

        } else if (view.getId() == R.id.tv_level) {
            levelFilterOpen = !levelFilterOpen;
            ((StarShowAlbumListBinding) binding).llPop.setVisibility(levelFilterOpen ? View.VISIBLE : View.GONE);
            labelAdapter.getData().addAll(levelLabels);
            headerText.setBackgroundColor(getResources().getColor(levelFilterOpen ? R.color.white :
                R.color.alo7_background));
            ((StarShowAlbumListBinding) binding).tvType.setBackgroundColor(getResources().getColor(R.color.alo7_background));

        } else if (view.getId() == R.id.ll_pop) {
            // Tapping the popup container closes it whichever tab opened it and restores both tab
            // backgrounds.
            levelFilterOpen = false;
            typeFilterOpen = false;
            ((StarShowAlbumListBinding) binding).llPop.setVisibility(View.GONE);
            ((StarShowAlbumListBinding) binding).tvType.setBackgroundColor(getResources().getColor(R.color.alo7_background));
            headerText.setBackgroundColor(getResources().getColor(R.color.alo7_background));
        }

        // One notify after the branches covers both the clear and any labels that were added.
        labelAdapter.notifyDataSetChanged();
    }
}
