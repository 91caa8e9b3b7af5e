/*
 * Shows a paged list of redeemed items of one goods type and lets the user wear or remove one of
 * them. The type arrives in the arguments and is read in onCreate, before initView loads page 1.
 * Each successful load appends to the adapter's list, advances page, and sets hasMore, which
 * canLoadMore reports to the base class's load-more handling. Wear and remove both call
 * updateAccessories, then rewrite the using flags locally and remember the worn item's url. That
 * url is handed to UserSession when the fragment is destroyed.
 */
package com.alvivel.android.student.mall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivel.android.library.activity.BaseViewBindingFragment;
import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.mall.model.ExchangeHistory;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import app.mall.ExchangeHistoryAdapter;
import app.databinding.FragmentExchangeHistoryBinding;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import subscriber.ActionSubscriber;
import callback.RequestCallback;

import common.LoadingTransformer;
import common.ToastUtil;

public class ExchangeHistoryFragment
    extends BaseViewBindingFragment<FragmentExchangeHistoryBinding>
    implements ExchangeHistoryAdapter.ExchangeListener {
  private ExchangeHistoryAdapter historyAdapter;
  private String goodsType;
  private Alo7RecyclerView recyclerView;
  /**
   * Next page to request. It starts at 1 and is advanced only by a successful load, so a failed
   * request is retried with the same page number.
   */
  private int page = 1;
  /**
   * A single toast is created once and reused; its text view is rewritten before each show.
   */
  private final Toast toast = ToastUtil.createTextToast(null);
  /**
   * Stays null unless a wear or remove call succeeds; wear stores the item's url, and remove
   * stores an empty string.
   */
  private String usingUrl;

  /**
   * The parameter shadows the field; the increment below explicitly targets the field. A page at
   * least pageSize long keeps hasMore true. For example, with pageSize 10, 10 rows allow another
   * request and 4 rows stop it.
   */
  private void loadHistory(int page) {
    ApiServiceFactory.getApiService()
        .getExchangeHistory(goodsType, page, pageSize)
        .compose(LoadingTransformer.fragmentTransformer(this, true))
        .subscribe(
            new ActionSubscriber<List<ExchangeHistory>>(this) {
              @Override
              public void onSuccess(List<ExchangeHistory> exchangeHistories) {
                refreshLayout.refreshComplete();
                ExchangeHistoryFragment.this.page++;

                historyAdapter.getData().addAll(exchangeHistories);
                // Load-more is switched on only after the first successful response.
                recyclerView.setLoadMoreEnabled(true);
                recyclerView.getAdapter().notifyDataSetChanged();
                hasMore = exchangeHistories.size() >= pageSize;
              }
            });
  }

  private View createEmptyView() {
    DefaultPage defaultPage = new DefaultPage(getContext());
    defaultPage.setText(getString(R.string.exchange_record_empty));
    defaultPage.setImageResource(com.alvivel.android.library.R.drawable.img_empty_content);
    defaultPage.setGravity(Gravity.CENTER);
    defaultPage.setLayoutParams(
        new ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.MATCH_PARENT));
    return defaultPage;
  }

  private void setupRecycler() {
    setupPtrLayout(binding.recordPtrLayout);
    historyAdapter = new ExchangeHistoryAdapter(new ArrayList<>());
    historyAdapter.setListener(this);
    // The empty view must be set before the adapter, so the recycler can show it while the list is
    // empty.
    recyclerView.setEmptyView(createEmptyView());
    recyclerView.setAdapter(historyAdapter);
  }

  public static ExchangeHistoryFragment newInstance(String goodsType) {
    ExchangeHistoryFragment instance = new ExchangeHistoryFragment();
    Bundle bundle = new Bundle();
    bundle.putString("goods_type", goodsType);
    instance.setArguments(bundle);
    return instance;
  }

  @Override
  protected boolean canLoadMore() {
    return hasMore;
  }

  @Override
  protected PtrFrameLayout.Mode getPtrMode() {
    return PtrFrameLayout.Mode.LOAD_MORE;
  }

  @Override
  public void onLoadMore() {
    loadHistory(page);
  }

  @Override
  public void initView() {
    recyclerView = binding.recordRecyclerView;
    setupRecycler();
    loadHistory(page);
  }

  @Override
  public FragmentExchangeHistoryBinding createBinding(ViewGroup container) {
    return FragmentExchangeHistoryBinding.inflate(getLayoutInflater(), container, false);
  }

  @Override
  public void onRedeem(String id, int position) {
    LogCollector.event(getPageName() + ".using_button_click", id);
    ApiServiceFactory.getApiService()
        .updateAccessories(id)
        .compose(LoadingTransformer.fragmentCompletableTransformer(this, false))
        .subscribe(new RequestCallback(this) {
          @Override
          public void onSuccess() {
            List<ExchangeHistory> list = historyAdapter.getData();
            for (int i = 0; i < list.size(); i++) {
              list.get(i).setUsing(false);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
            TextView textView =
                toast.getView().findViewById(com.alvivel.android.dubbing.R.id.toast_text);
            textView.setText(R.string.head_wear_take_off);
            toast.show();
            usingUrl = "";
          }
        });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      goodsType = arguments.getString("goods_type");
    }
  }

  @Override
  public void onDestroy() {
    // Runs before super.onDestroy so the last worn or removed state is recorded even if neither
    // action was taken; in that case usingUrl is still null.
    UserSession.updateAvatarBox(usingUrl);
    super.onDestroy();
  }

  @Override
  public void onCancel(String id, int position) {
    LogCollector.event(getPageName() + ".to_use_button_click", id);
    ApiServiceFactory.getApiService()
        .updateAccessories(id)
        .compose(LoadingTransformer.fragmentCompletableTransformer(this, false))
        .subscribe(new RequestCallback(this) {
          @Override
          public void onSuccess() {
            List<ExchangeHistory> list = historyAdapter.getData();
            for (int i = 0; i < list.size(); i++) {
              list.get(i).setUsing(false);
            }
            list.get(position).setUsing(true);
            recyclerView.getAdapter().notifyDataSetChanged();
            TextView textView =
                toast.getView().findViewById(com.alvivel.android.dubbing.R.id.toast_text);
            textView.setText(R.string.head_wear_put_on);
            toast.show();
            usingUrl = list.get(position).getUrl();
          }
        });
  }
}
