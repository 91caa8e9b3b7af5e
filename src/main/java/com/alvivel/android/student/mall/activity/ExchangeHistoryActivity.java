/*
 * Lists the user's exchange records. One probe request decides the layout: two tabs with actual
 * and virtual lists, or a single virtual list. buildPagerAdapter builds the fragments and either
 * wires the tab layout to the pager or hides it. It is called once per request outcome.
 */
package com.alvivel.android.student.mall.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import app.databinding.ExchangeHistoryBinding;
import app.page.ViewBindingActivity;
import ui.pager.FragmentSparseAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.mall.fragment.ExchangeHistoryFragment;
import com.anyang.android.student.R;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

@Route(path = "/mall/orderlist")
public class ExchangeHistoryActivity extends ViewBindingActivity<ExchangeHistoryBinding> {

    @Override
    protected ExchangeHistoryBinding createViewBinding2() {
        return ExchangeHistoryBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setTitleText(getString(R.string.exchange_record));
        // The pager stays without an adapter until the probe returns, so nothing is shown before
        // then.
        loadExchangeHistory();
    }

    private void loadExchangeHistory(){
        ApiServiceFactory.getApiService()
                .getExchangeHistory("actual",1,1)
                .compose(LoadingTransformer.forObservable(this, true))
                .subscribe(new ActionSubscriber<List<?>>(this) {
                    @Override
                    public void onApiError(ApiError error) {
                        super.onApiError(error);
                        // On an API error the tabbed layout is still built after the base
                        // handling, so both lists stay reachable.
                        binding.viewPager.setAdapter(buildPagerAdapter(true));
                    }

                    @Override
                    public void onSuccess(List<?> exchangeHistoryList) {
                        // A null or empty result means there is no physical history, so only the
                        // virtual list is shown. For example, a result of size 0 gives one page
                        // and a hidden tab bar.
                        if (exchangeHistoryList == null || exchangeHistoryList.size() < 1) {
                            binding.viewPager.setAdapter(buildPagerAdapter(false));
                        } else {
                            binding.viewPager.setAdapter(buildPagerAdapter(true));
                        }
                    }
                });
    }

    /**
     * Fragments are keyed by page position in a SparseArray. Titles from R.array.mall_tab are set
     * only in tabbed mode, in the order actual, then virtual.
     */
    private PagerAdapter buildPagerAdapter(boolean isShowTabLayout) {
        SparseArray<Fragment> fragments = new SparseArray<>();
        FragmentSparseAdapter adapter = new FragmentSparseAdapter(getSupportFragmentManager());
        if (isShowTabLayout) {
            binding.tabLayout.getRoot().setVisibility(View.VISIBLE);
            // Besides setupWithViewPager, explicit listeners are added in both directions so that
            // swipes and tab taps each move the other view.
            binding.tabLayout.getRoot().setupWithViewPager(binding.viewPager);
            binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout.getRoot()));
            binding.tabLayout.getRoot().addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.viewPager));
            fragments.put(0, ExchangeHistoryFragment.newInstance("actual"));
            fragments.put(1, ExchangeHistoryFragment.newInstance("virtual"));
            adapter.setTitles(getResources().getStringArray(R.array.mall_tab));
        }else {
            // Single-page mode shows only virtual records at position 0 and gives no titles.
            fragments.put(0, ExchangeHistoryFragment.newInstance("virtual"));
            binding.tabLayout.getRoot().setVisibility(View.GONE);
        }
        adapter.setFragments(fragments);
        return adapter;
    }

}
