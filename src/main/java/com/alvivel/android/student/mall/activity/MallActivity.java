/*
 * Builds the mall home screen: a collapsing toolbar with the user's coin balance and a pager of
 * goods lists. On create it sets up the toolbar, refreshes the balance, then probes the server for
 * physical goods. That probe decides whether the pager gets two tabs (physical and virtual) or one
 * virtual list. The probe result is also kept in hasEntityGoods for the coin-strategy screen. The
 * activity is registered on the EventBus between setupToolbar3 and onDestroy, so sticky GoldEvents
 * refresh the balance label. Goods clicks come back from GoodsFragment through the
 * OnGoodsClickListener interface, which every GoodsFragment requires of its host.
 */
package com.alvivel.android.student.mall.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.mall.fragment.GoodsFragment;
import com.alvivel.android.student.mall.model.Goods;
import com.alvivel.android.student.mine.activity.GoldRecordActivity;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.mall.GoodsCheckAdapter;
import app.page.ViewBindingActivity;
import app.databinding.ActivityMallBinding;
import event.GoldEvent;
import ui.pager.FragmentSparseAdapter;
import prefs.PrefsUtil;
import subscriber.ActionSubscriber;
import statusbar.StatusBarUtil;
import common.LoadingTransformer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mall/home")
public class MallActivity extends ViewBindingActivity<ActivityMallBinding>
    implements GoodsCheckAdapter.OnGoodsClickListener, AppBarLayout.OnOffsetChangedListener {
  /**
   * Set to true only by loadGoodsTabs once the probe returns at least one physical item; passed to
   * CoinStrategyActivity as key_show_entity.
   */
  protected boolean hasEntityGoods = false;
  /**
   * Starts null, so the first offset callback always records a state.
   */
  private CollapsingToolbarLayoutState collapsingState;

  /**
   * Physical goods take index 0 when both lists are shown. The tab strip is shown only in that
   * case, since a single page needs no tabs. Titles are set only for the two-page case.
   */
  private PagerAdapter createPagerAdapter(boolean showVirtualGoodsAndRealGoods) {
    SparseArray<Fragment> fragmentSparseArray = new SparseArray<>();
    FragmentSparseAdapter fragmentPagerAdapter =
        new FragmentSparseAdapter(getSupportFragmentManager());
    if (showVirtualGoodsAndRealGoods) {
      // 展示实体商品 虚拟商品 两个
      binding.tabInclude.getRoot().setVisibility(View.VISIBLE);
      fragmentSparseArray.put(0, GoodsFragment.newInstance("actual"));
      fragmentSparseArray.put(1, GoodsFragment.newInstance("virtual"));
      fragmentPagerAdapter.setTitles(getResources().getStringArray(R.array.mall_tab));
    } else {
      // 只展示虚拟商品
      fragmentSparseArray.put(0, GoodsFragment.newInstance("virtual"));
      binding.tabInclude.getRoot().setVisibility(View.GONE);
    }

    fragmentPagerAdapter.setFragments(fragmentSparseArray);
    return fragmentPagerAdapter;
  }

  /**
   * The returned User is not read. On success the label is re-read from UserSession.getGold(), so
   * the request is only useful if it updates that session value as a side effect.
   */
  private void loadCoinBalance() {
    UserHelper2.getUserHelper()
        .getUserInfoBasic()
        .compose(LoadingTransformer.ioMainTransformer())
        .subscribe(
            new ActionSubscriber<User>(this) {
              @Override
              public void onSuccess(User user) {
                binding.tvCoinCount.setText(String.valueOf(UserSession.getGold()));
              }
            });
  }

  /**
   * Asks for page 1 with a page size of 1 of "actual" goods, which is enough to learn whether any
   * physical goods exist. For example, an empty list builds the virtual-only pager, and one item
   * builds the two-tab pager.
   */
  private void loadGoodsTabs() {
    ApiServiceFactory.getApiService()
        .getGoodsList("actual", 1, 1)
        .compose(LoadingTransformer.activityTransformer(this, true))
        .subscribe(
            new ActionSubscriber<List<Goods>>(this) {
              @Override
              public void onSuccess(List<Goods> goodsList) {
                if (goodsList.size() >= 1) {
                  hasEntityGoods = true;
                  binding.viewPager.setAdapter(createPagerAdapter(true));
                  // setupWithViewPager binds tabs to pages; the two extra listeners below keep the
                  // tab indicator and the selected page in step in both directions.
                  binding.tabInclude.getRoot().setupWithViewPager(binding.viewPager);
                  binding.viewPager.addOnPageChangeListener(
                      new TabLayout.TabLayoutOnPageChangeListener(binding.tabInclude.getRoot()));
                  binding.tabInclude
                      .getRoot()
                      .addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.viewPager));
                } else {
                  binding.viewPager.setAdapter(createPagerAdapter(false));
                }
              }
            });
  }

  /**
   * Must run before the EventBus registration it ends with, because onGoldEvent writes to binding
   * views.
   */
  private void setupToolbar3() {
    ((ViewGroup.MarginLayoutParams) binding.toolbarMall.getLayoutParams())
        .topMargin = StatusBarUtil.getStatusBarHeight();
    binding.toolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
    binding.toolbarLayout.setExpandedTitleColor(Color.WHITE);
    binding.toolbarLayout.setTitleEnabled(false);
    binding.toolbarMall.setNavigationOnClickListener(view -> onNavigateUp(view));
    binding.appBar.addOnOffsetChangedListener(this);
    binding.toolbarMall.inflateMenu(R.menu.menu_mall);
    ActionMenuItemView actionMenuItemView =
        binding.toolbarMall.findViewById(R.id.action_coin_strategy);
    // Outside Chinese locales the coin-strategy icon is made invisible (alpha 0) but stays in the
    // menu; onOptionsItemSelected then consumes its click without navigating.
    if (!AppUtil.isChinese()) {
      actionMenuItemView.getItemData().getIcon().setAlpha(0);
    }

    binding.tvCoinCount.setText(String.valueOf(UserSession.getGold()));
    // The same preference key is written by hideCoinGuide, so once the guide is dismissed it stays
    // hidden on later visits.
    boolean hideCoinGuide = PrefsUtil.getBoolean("KEY_HIDE_COIN_GUID", false);

    binding.tvCoinGuide.setVisibility(hideCoinGuide ? View.GONE : View.VISIBLE);
    EventBus.getDefault().register(this);
  }

  private void onNavigateUp(View view) {
    onBackPressed();
  }

  private void logEvent(String logEvent) {
    LogCollector.event(getPageName() + logEvent, null);
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
    if (i == 0) {
      if (collapsingState != CollapsingToolbarLayoutState.EXPANDED) {
        collapsingState = CollapsingToolbarLayoutState.EXPANDED;
      }
    } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
      if (collapsingState != CollapsingToolbarLayoutState.COLLAPSED) {
        binding.playButton.setVisibility(View.VISIBLE);
        collapsingState = CollapsingToolbarLayoutState.COLLAPSED;
      }
    } else {
      if (collapsingState != CollapsingToolbarLayoutState.INTERNEDIATE) {
        collapsingState = CollapsingToolbarLayoutState.INTERNEDIATE;
      }
    }
  }

  @Override
  protected PtrFrameLayout.Mode getPtrMode() {
    return PtrFrameLayout.Mode.LOAD_MORE;
  }

  @Override
  protected ActivityMallBinding createViewBinding2() {
    return ActivityMallBinding.inflate(getLayoutInflater());
  }

  @Override
  public void onGoodsClick(View view, Goods goods) {
    getNavigator()
        .to(GoodsDetailActivity.class)
        .withParam("entityType", goods.getType())
        .withExtra("entityId", goods.getId())
        .start();
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("product", goods.isActualGoods() ? "entity" : "virtual");
    LogCollector.event(
        getPageName() + ".prdct_click",
        goods.getId(),
        logDataMap);
  }

  /**
   * Writes the preference only on the first dismissal; later calls find the flag true and do
   * nothing.
   */
  public void hideCoinGuide() {
    if (!PrefsUtil.getBoolean("KEY_HIDE_COIN_GUID", false)) {
      binding.tvCoinGuide.setVisibility(View.GONE);
      PrefsUtil.putBoolean("KEY_HIDE_COIN_GUID", true);
    }
  }

  public void openGoldRecord() {
    getNavigator().to(GoldRecordActivity.class).start();
    logEvent(".gold_count_click");
  }

  public void onCoinGuideClick() {
    logEvent(".bubble_click");
  }

  /**
   * Dispatches by view id. Tapping either the coin area or the guide bubble also dismisses the
   * guide for good.
   */
  public void onClick(View v) {
    if (v.getId() == R.id.ll_coin) {
      openGoldRecord();
      hideCoinGuide();
    } else if (v.getId() == R.id.tv_coin_guide) {
      onCoinGuideClick();
      hideCoinGuide();
    } else if (v.getId() == R.id.tv_record_view) {
      openExchangeHistory();
    }
  }

  public void openExchangeHistory() {
    getNavigator().to(ExchangeHistoryActivity.class).start();
    logEvent(".exchange_dtl_click");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // super.onCreate must come first because the binding used below is created by the base class.
    super.onCreate(savedInstanceState);
    applyStatusBarStyle();
    setAppBarVisibility(View.GONE);
    setSupportActionBar(binding.toolbarMall);
    setupToolbar3();
    loadCoinBalance();
    // Runs after setupToolbar3, so the tab strip it shows or hides already has its toolbar layout
    // in place.
    loadGoodsTabs();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_mall, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    // Pairs with the register call in setupToolbar3.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Sticky, so a GoldEvent posted before this screen registered is still delivered right after
   * registration. It runs on the main thread because it touches views, and re-reads the balance
   * from UserSession rather than from the event.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onGoldEvent(GoldEvent event) {
    binding.tvCoinCount.setText(String.valueOf(UserSession.getGold()));
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_coin_strategy) {
      if (AppUtil.isChinese()) {
        getNavigator().to(CoinStrategyActivity.class)
            .withBoolean("key_show_entity", hasEntityGoods)
            .start();
        logEvent(".gold_tips_click");
      }
      // Returns true even when the locale check skips navigation, so the base class never handles
      // this item.
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private enum CollapsingToolbarLayoutState {
    EXPANDED,
    COLLAPSED,
    INTERNEDIATE
  }
}
