/*
 * Shows one goods type in a grid and loads it 18 items per page, appending each page to the
 * adapter. The type comes from the fragment arguments, read in onCreate. The click listener comes
 * from the host in onAttach and is passed to the adapter in initView, so goods clicks reach the
 * host activity. The page counter and the hasMore flag are shared by the first load,
 * pull-to-refresh and load-more. A full page keeps load-more active, and a shorter page shows the
 * no-more footer.
 */
package com.alvivel.android.student.mall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alvivel.android.commonlib.R;
import com.alvivel.android.library.activity.BaseViewBindingFragment;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.GridSpacingDecoration;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.mall.model.Goods;

import app.mall.GoodsCheckAdapter;
import app.databinding.FragmentGoodsBinding;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

public class GoodsFragment extends BaseViewBindingFragment<FragmentGoodsBinding> {
  /**
   * Held only between onAttach and onDetach; onDetach clears it.
   */
  private GoodsCheckAdapter.OnGoodsClickListener listener;
  private String goodsType;
  private GoodsCheckAdapter goodsAdapter;
  /**
   * Next page to request; it starts at 1 and is advanced only after a successful load.
   */
  private int page = 1;

  private void loadGoods(boolean needLoading) {
    ApiServiceFactory.getApiService()
        .getGoodsList(goodsType, page, 18)
        .compose(LoadingTransformer.fragmentTransformer(this, needLoading))
        .subscribe(
            new ActionSubscriber<List<Goods>>(this) {
              // Ends the pull indicator on failure too, so a failed request does not leave the
              // refresh spinner running.
              @Override
              public void onError(ApiError apiError) {
                super.onError(apiError);
                refreshLayout.refreshComplete();
              }

              @Override
              public void onSuccess(List<Goods> goodsList) {

                goodsAdapter.getData().addAll(goodsList);
                binding.rvMall.getAdapter().notifyDataSetChanged();
                // Only a full page of 18 counts as having more. For example, 18 items lead to a
                // request for the next page, while 7 items end loading and show the footer.
                hasMore = goodsList.size() == 18;
                page++;
                refreshLayout.refreshComplete();
                if (hasMore) {
                  binding.rvMall.loadMoreComplete();
                } else {
                  binding.rvMall.loadMoreEnd();
                }
              }
            });
  }

  public static GoodsFragment newInstance(String goodsType) {
    GoodsFragment instance = new GoodsFragment();
    Bundle bundle = new Bundle();
    bundle.putString("goods_type", goodsType);
    instance.setArguments(bundle);
    return instance;
  }

  @Override
  protected PtrFrameLayout.Mode getPtrMode() {
    return PtrFrameLayout.Mode.LOAD_MORE;
  }

  @Override
  public void onPullRefresh(PtrFrameLayout frame) {
    super.onPullRefresh(frame);
    loadGoods(false);
  }

  @Override
  public void initView() {
    setupPtrLayout(binding.ptrLayout);
    // The column count comes from a resource integer. The spacing decoration below uses the same
    // count and the recycler's header count, so both must stay in step.
    binding.rvMall.setLayoutManager(
        new GridLayoutManager(
            getContext(),
            getResources()
                .getInteger(R.integer.card_number_one_row)));
    goodsAdapter = new GoodsCheckAdapter(new ArrayList<>());
    // The adapter is wrapped in a HeaderAdapter; notifications are therefore sent through
    // binding.rvMall.getAdapter(), which is the wrapper.
    HeaderAdapter headerAdapter = new HeaderAdapter(goodsAdapter);
    binding.rvMall.setAdapter(headerAdapter);
    binding.rvMall
        .addItemDecoration(new GridSpacingDecoration(getResources()
            .getInteger(R.integer.card_number_one_row), getResources()
                                                            .getDimensionPixelSize(
                                                                com.anyang.android.student.R.dimen.goods_list_padding), true, binding.rvMall.getHeaderCount()));
    binding.rvMall.setLoadingEndView(R.layout.no_more_footer);
    // The listener was set in onAttach, which runs before the view is created, so it is non-null
    // here.
    goodsAdapter.setListener(listener);
    loadGoods(true);
  }

  @Override
  public FragmentGoodsBinding createBinding(ViewGroup container) {
    return FragmentGoodsBinding.inflate(getLayoutInflater(), container, false);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Rejects any host that does not implement OnGoodsClickListener, failing at attach time rather
    // than on the first click.
    if (context instanceof GoodsCheckAdapter.OnGoodsClickListener) {
      listener = (GoodsCheckAdapter.OnGoodsClickListener) context;
    } else {
      throw new RuntimeException(
          context.toString() + " must implement OnGoodsItemClickListener");
    }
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
  public void onDetach() {
    super.onDetach();
    listener = null;
  }
}
