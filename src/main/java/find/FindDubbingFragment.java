/*
 * Shows a grid card made of a header board and a random pick of dubbing videos from an album
 * fetched from the server. createView inflates the layout, builds the grid and adapter, then
 * starts loadAlbum. The load callback stores the album and copies its videos into the shared
 * videos pool, and populateAlbum draws a random subset and rebuilds displayItems in place. Tapping
 * the toggle rotates its icon and redraws from the cached album without a new request. release
 * fetches the album again.
 */
package find;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.find.adapter.ClickableCategoryAdapter;
import app.find.adapter.DubbingVideoAdapter;

import base.ActivityView;

import collection.CollectionUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.student.model.FindBoard;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import app.banner.MultiTypeAdapter;

import api.ApiClient;

import common.LoadingTransformer;

import views.ViewItem;

import route.RouteUtils;

import subscriber.ActionSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FindDubbingFragment extends ViewItem implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayout columnToggle;
    private ImageView changeImage;

    /**
     * Holds the full video pool from the last loaded album. displayItems is the adapter's own
     * backing list: the board comes first, then the picked videos.
     */
    private List<Video> videos = new ArrayList<>();
    private List displayItems;
    private Album album;
    private MultiTypeAdapter adapter;

    public FindDubbingFragment(ActivityView presenter) {
        super(presenter);
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_fragment_item_config, parent, false);
        recyclerView = view.findViewById(R.id.config_recycler_view);
        columnToggle = view.findViewById(R.id.change_column);
        changeImage = view.findViewById(R.id.change_img);
        columnToggle.setOnClickListener(this);
        // initRecyclerView must run before loadAlbum, because populateAlbum clears displayItems
        // and notifies the adapter, and both are only created there.
        initRecyclerView();
        loadAlbum();

        return view;
    }

    @Override
    public void release() {
        // Releasing this item starts a fresh album request, which replaces the pool and reshuffles
        // the grid when it returns.
        loadAlbum();
    }

    /**
     * 从服务端获取相册
     */
    public void loadAlbum() {
        ApiClient.getApi().limit(50).compose(LoadingTransformer.create(presenter, false)).subscribe(new ActionSubscriber(presenter) {
            @Override
            public void onNext(Object obj) {
                // The untyped subscriber hands over an Object, which is cast to Album here.
                onAlbumLoaded((Album) obj);
            }

            private void onAlbumLoaded(Album album) {
                FindDubbingFragment.this.album  =album;
                // The pool is cleared and refilled rather than replaced, so the toggle's later
                // redraws use the newest album's videos.
                videos.clear();
                videos.addAll(album.getVideos());
                populateAlbum(album);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Until the first album arrives, album is null and taps on the toggle do nothing.
        if (album != null) {
            Context context = v.getContext();
            Animation animation = AnimationUtils.loadAnimation(context, com.alvivel.android.library.R.anim.rotate);
            // Clearing the running animation first lets a quick second tap restart the rotation
            // from the beginning.
            changeImage.clearAnimation();
            changeImage.startAnimation(animation);
            populateAlbum(album);
        }
    }

    /**
     * 设置专辑，走刷新列表数据流程
     * @param album 专辑
     */
    private void populateAlbum(Album album) {
        int requiredVideos = presenter.getContext().getResources().getInteger(R.integer.dubbing_controller_video_size);
        List<Video> displayVideos = pickRandomVideos(videos, requiredVideos);

        // pickRandomVideos returns null for a count of zero or less, and an empty list for an
        // empty album. In either case the current grid is left as it was and the toggle is not
        // made visible here.
        if (CollectionUtils.isEmpty(displayVideos)) {
            return;
        }

        columnToggle.setVisibility(View.VISIBLE);
        FindBoard FindBoard = new FindBoard();

        FindBoard.setTitle(album.getName());
        FindBoard.setSlogan(album.getDescription());

        // The board only gets the default route path when the album has a description. Otherwise
        // its path stays null.
        String path = TextUtils.isEmpty(album.getDescription()) ? null : RouteUtils.getDefaultPath();
        FindBoard.setPath(path);

        // displayItems is cleared and refilled in place because the adapter was built on this same
        // list object, so a new list would not be seen.
        displayItems.clear();
        adapter.notifyDataSetChanged();

        displayItems.add(FindBoard);
        displayItems.addAll(displayVideos);

        adapter.notifyDataSetChanged();
    }

    /**
     * Draws count videos without replacement. It returns null for a null pool or a count of zero
     * or less, and a full copy when the pool has no more than count videos. For example, with 10
     * videos and a count of 4, each step picks a random index among the ones left, takes that
     * video out, and stops after the fourth.
     */
    private List<Video> pickRandomVideos(List<Video> videos, int count) {
        if (videos == null || count <= 0) {
            return null;
        }

        if (videos.size() <= count) {
            return new ArrayList<>(videos);
        }

        List<Video> remainingVideos = new ArrayList<>(videos);
        List<Video> selectedVideos = new ArrayList<>(count);

        Random random = new Random();
        // The loop is bounded by the pool size, but since this branch runs only when the pool is
        // larger than count, the break at count always ends it first.
        for (int i = 0, n = videos.size(); i < n; i++) {
            Video video = remainingVideos.get(random.nextInt(remainingVideos.size()));
            selectedVideos.add(video);
            remainingVideos.remove(video);
            if (selectedVideos.size() == count) {
                break;
            }
        }
        return selectedVideos;
    }

    private void initRecyclerView() {
        displayItems = new ArrayList<>();

        final GridLayoutManager layoutManager = new GridLayoutManager(
                presenter.getContext(),
                presenter.getContext().getResources().getInteger(R.integer.find_dubbing_controller_span_count)
        );

        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Videos fill one column each, and any other item, here the board, spans the full
                // row. With a span count of 2, the board takes a whole row and the videos sit two
                // per row beneath it.
                if (displayItems.get(position) instanceof Video) {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });

        adapter = new MultiTypeAdapter(displayItems);
        adapter.register(FindBoard.class, new ClickableCategoryAdapter());
        adapter.register(Video.class, new DubbingVideoAdapter() {
            @Override
            protected void onCoverClick(int position) {
                // The position counts the board at index 0, so the first video is logged as
                // position 1.
                Video video = (Video) displayItems.get(position);
                LogDataMap dataMap = new LogDataMap();
                dataMap.put("content_id", video.getId());
                dataMap.put("title", video.getTitle());
                dataMap.put("position", position);
                // The click is logged under the presenter's title plus ".hot_dub" before the app
                // opens the video's detail route.
                LogCollector.event("click", presenter.getTitle2() + ".hot_dub", dataMap);

                ARouter.getInstance().build("/dubbing/item")
                        .withString("entityId", video.getId())
                        .navigation(presenter.getContext());
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
