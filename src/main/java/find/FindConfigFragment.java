/*
 * Shows the find page's configurable boards in a grid. setupRecycler creates a flat list that
 * mixes FindBoard headers with their ItemBean children, and a keyed adapter: headers are matched
 * by getType against ALBUM or IMAGE, and items use the small adapter. A span lookup gives items
 * one cell and headers the full row. loadConfig fetches the boards and rebuilds the flat list,
 * trimming each item list to whole rows. setupRecycler must run before loadConfig, because boards
 * and adapter are created there.
 */
package find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.student.model.FindBoard;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.banner.KeyedTypeAdapter;
import app.find.adapter.ClickableCategoryAdapter;
import app.find.adapter.DubbingSmallAdapter;
import app.find.adapter.WideImageAdapter;
import subscriber.ActionSubscriber;
import app.rx.FlatMapFunction;
import views.ViewItem;
import base.ActivityView;

import com.alvivel.android.student.helper.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class FindConfigFragment extends ViewItem {
  private RecyclerView recyclerView;
  private KeyedTypeAdapter adapter;
  /**
   * One list instance is shared by the adapter and the span lookup; loadConfig changes it in place
   * rather than replacing it.
   */
  private List<Object> boards;

  public FindConfigFragment(ActivityView presenter) {
    super(presenter);
  }

  @Override
  public View createView(ViewGroup parent) {
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.find_fragment_item_config, parent, false);

    recyclerView = view.findViewById(R.id.config_recycler_view);
    setupRecycler();
    loadConfig();
    return view;
  }

  private List<FindBoard.ItemBean> trimToSpan(List<FindBoard.ItemBean> items) {
    List<FindBoard.ItemBean> list = new ArrayList<>();
    if (items == null) {
      return list;
    }

    // Lists of two or fewer items are kept whole. Longer lists drop the remainder that would leave
    // a partial last row: with a span count of 3, seven items keep six and five keep three, while
    // two stay two.
    int lastItemNum = items.size() <= 2 ? 0 : items.size() % presenter.getContext().getResources().getInteger(R.integer.find_dubbing_controller_span_count);
    int listSize = items.size() - lastItemNum;

    for (int i = 0; i < listSize; i++) {
      list.add(items.get(i));
    }

    return list;
  }

  @Override
  public void release() {
    loadConfig();
  }


  private void setupRecycler() {
    GridLayoutManager layoutManager =
        new GridLayoutManager(
            presenter.getContext(),
            presenter.getContext().getResources().getInteger(R.integer.find_dubbing_controller_span_count));
    recyclerView.setLayoutManager(layoutManager);

    boards = new ArrayList<>();

    adapter = new KeyedTypeAdapter(boards);
    adapter
        .registerWithKey(
            FindBoard.class,
            new ClickableCategoryAdapter(),
            "ALBUM",
            new FlatMapFunction<FindBoard, String>() {
              @Override
              public String apply(FindBoard findBoard) {
                return findBoard.getType();
              }
            });
    adapter.registerWithKey(
        FindBoard.class,
        new WideImageAdapter(),
        "IMAGE",
        new FlatMapFunction<FindBoard, String>() {
          @Override
          public String apply(FindBoard findBoard) {
            return findBoard.getType();
          }
        });
    adapter.register(FindBoard.ItemBean.class, new DubbingSmallAdapter());

    recyclerView.setAdapter(adapter);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Item rows take one cell and every other row the full width, so each board sits on its
        // own row above its items.
        if (boards.get(position) instanceof FindBoard.ItemBean) {
          return 1;
        }

        return layoutManager.getSpanCount();
      }
    });
  }

  public void loadConfig() {
    ApiServiceFactory.getApiService()
        .getAppConfigWithFindPage()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(presenter.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .subscribe(
            new ActionSubscriber<List<FindBoard>>(presenter) {
              @Override
              public void onSuccess(List<FindBoard> data) {
                showBoards(data);
              }

              private void showBoards(List<FindBoard> data) {
                if (data != null) {
                  boards.clear();
                  // The list is emptied and announced before the refill, then announced again once
                  // filled.
                  adapter.notifyDataSetChanged();
                  int size = data.size();
                  for (int i = 0; i < size; i++) {
                    FindBoard board = data.get(i);
                    List<FindBoard.ItemBean> items = board.getItems();
                    boolean added = false;
                    if (items != null && !items.isEmpty()) {
                      // A board whose items trimToSpan reduces to nothing is dropped along with
                      // them, apart from the IMAGE case below.
                      List<FindBoard.ItemBean> itemList = trimToSpan(items);
                      if (!itemList.isEmpty()) {
                        boards.add(board);
                        boards.addAll(itemList);
                        added = true;
                      }
                    }
                    // IMAGE boards are appended even when none of their items survive.
                    if (!added && "IMAGE".equalsIgnoreCase(board.getType())) {
                      boards.add(board);
                    }
                  }
                  adapter.notifyDataSetChanged();
                }
              }
            });
  }
}
