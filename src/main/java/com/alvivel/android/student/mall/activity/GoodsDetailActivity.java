/*
 * Shows one mall item and buys it with coins. onCreate injects entityId and entityType, builds the
 * banner and a wrapping list of specifications, and then loads the item. applyGoods and
 * bindGoodsInfo set the buy button, price and banner, and pre-check the first selectable
 * specification. Tapping a specification makes it the only checked one and recomputes the button.
 * Tapping buy opens a confirm dialog, and confirming calls the physical (type 1) or virtual
 * endpoint. On success the expected balance is stored, an exchange event is posted, and
 * BuySuccessActivity opens when an accessory is returned.
 */
package com.alvivel.android.student.mall.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.GoodsDetailBinding;
import app.mall.GoodsBannerHolder;
import app.mall.GoodsInfoAdapter;
import app.page.ViewBindingActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.mall.model.Accessory;
import com.alvivel.android.student.mall.model.Goods;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import subscriber.ActionSubscriber;

import event.GoodsExchangedEvent;

import org.greenrobot.eventbus.EventBus;

import common.LoadingTransformer;
import common.ToastUtil;

import ui.ViewUtils;

@Route(path = "/mall/item")
public class GoodsDetailActivity extends ViewBindingActivity<GoodsDetailBinding> implements ItemClickListener, View.OnClickListener {
    /**
     * Package-private so the router injector can write it. It is sent to getGoodsInfo to identify
     * the item.
     */
    String entityId;
    /**
     * A value of 1 selects the "actual" endpoint path; any other value selects "virtual". The
     * value is also passed to GoodsInfoAdapter.
     */
    int entityType;
    /**
     * Null until loadGoods succeeds. onItemClick and onBuyClick both test for null and do nothing
     * before the item is loaded.
     */
    private Goods goods;
    BannerViewPager<Goods.ImagesBean> banner;
    private GoodsInfoAdapter goodsInfoAdapter;

    @Override
    protected GoodsDetailBinding createViewBinding2() {
        return GoodsDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onClick(View v) {
        // Blocks a repeated tap on the same view within 1000 ms, so one tap cannot open two
        // confirm dialogs.
        ViewUtils.preventDoubleClick(v, 1000);
        if (v.getId() == R.id.btn_buy_goods) {
            onBuyClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before initViews and loadGoods, because both read entityType, and loadGoods also
        // reads entityId.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // Must be assigned before initViews configures it. onDestroy assumes it is non-null.
        banner = findViewById(R.id.banner_view_pager);

        initViews();
        loadGoods();
    }

    @Override
    protected void onDestroy() {
        // Stops the auto-loop before teardown so the banner does not keep scheduling page changes.
        banner.stopLoop();
        super.onDestroy();
    }

    /**
     * Orders one unit of the chosen specification. A 403 with "beyond limit" shows the limit
     * dialog. A 403 with "lack of goods" shows a toast and disables the button. Non-403 errors go
     * to the base handler.
     */
    private void buyActualGoods2(int goodsInfoId, int gold){
        Map<String, Object> params = new HashMap<>();
        params.put("goodsAmount",1);
        params.put("goodsInfoId",goodsInfoId);
        ApiServiceFactory.getApiService().buyActualGoods(params)
                .compose(LoadingTransformer.forObservable(GoodsDetailActivity.this, true))
                .subscribe(new ActionSubscriber<Accessory>(GoodsDetailActivity.this) {
                    @Override
                    public void onSuccess(Accessory accessory) {
                        onBuySuccess(accessory, gold);
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        if (error.getStatusCode() == 403) {
                            if ("store.number_beyond_limit".equals(error.getErrorCode())) {
                                showTipDialog(getString(R.string.limit_tips), getString(R.string.goods_buy_limit));
                            } else if ("store.lack_of_goods".equals(error.getErrorCode())) {
                                ToastUtil.show(getString(R.string.no_stock_available));
                                disableBuyButton();
                            }
                        } else {
                            super.onApiError(error);
                        }
                    }
                });
    }

    /**
     * Same error mapping as the physical purchase, except that an out-of-stock reply only shows a
     * toast and leaves the button as it was.
     */
    private void buyVirtualGoods2(int goodsInfoId, int gold){
        ApiServiceFactory.getApiService().buyVirtualGoods(goodsInfoId)
                .compose(LoadingTransformer.forObservable(GoodsDetailActivity.this, true))
                .subscribe(new ActionSubscriber<Accessory>(GoodsDetailActivity.this) {
                    @Override
                    public void onSuccess(Accessory accessory) {
                        onBuySuccess(accessory, gold);
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        if (error.getStatusCode() == 403) {
                            if ("store.number_beyond_limit".equals(error.getErrorCode())) {
                                showTipDialog(getString(R.string.limit_tips), getString(R.string.goods_buy_limit));
                            } else if ("store.lack_of_goods".equals(error.getErrorCode())) {
                                ToastUtil.show(getString(R.string.no_stock_available));
                            }
                        } else {
                            super.onApiError(error);
                        }
                    }
                });
    }

    /**
     * Type 1 goes to the physical endpoint; every other type, including 0, goes to the virtual
     * one.
     */
    private void buyGoods(int goodsInfoId, int gold){
        if(goods.getType() == 1){
            buyActualGoods2(goodsInfoId, gold);
        }else{
            buyVirtualGoods2(goodsInfoId, gold);
        }
    }


    private void loadGoods(){
        ApiServiceFactory.getApiService()
                .getGoodsInfo(getEntityTypeName(), entityId)
                .compose(LoadingTransformer.forObservable(this, true))
                .subscribe(new ActionSubscriber<Goods>(this) {

                    @Override
                    public void onSuccess(Goods goods) {
                        GoodsDetailActivity.this.goods = goods;
                        applyGoods(goods);
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        // An invalid item only produces a toast. goods stays null, so later buy
                        // and specification taps are ignored.
                        if (error.getStatusCode() == 404 && "store.invalid_goods".equals(error.getErrorCode())) {
                            ToastUtil.show(getString(com.alvivel.android.dubbing.R.string.goods_not_existed));
                        }else {
                            super.onApiError(error);
                        }
                    }
                });
    }

    /**
     * Type 0 (virtual) that is already owned shows a disabled "own" button. Otherwise the button
     * is enabled when the balance covers the item price. For example, with a balance of 120 and a
     * price of 100 it reads "exchange now"; with a balance of 80 it is disabled with the
     * lack-of-coin text. For type 1 the stock check comes first. Other types leave the button
     * untouched.
     */
    private void applyGoods(Goods goods){
        // 设置购买按钮信息
        if (goods.getType() == 0) {
            // 如果是虚拟物品，已拥有则不可购买，否则根据金币决定是否可以购买
            if (goods.isOwn()) {
                binding.buyButton.setEnabled(false);
                binding.buyButton.setText(getString(R.string.own));
            } else {
                boolean isGoldEnough = UserSession.getGold() >= goods.getPrice();
                updateBuyButton(isGoldEnough);
            }
        } else if (goods.getType() == 1) {

            // 如果是实物，先根据库存数状态，决定是否可以进行购买
            if (goods.isGoodsEnough()) {
                // 有库存
                boolean isGoldEnough = UserSession.getGold() >= goods.getPrice();
                updateBuyButton(isGoldEnough);
            } else {
                // 无库存
                disableBuyButton();
            }
        }

        if (goods.getGoodsInfos() != null) {
            // Appends to the list created in initViews. That same list is what onItemClick and
            // getSelectedGoodsInfo read.
            goodsInfoAdapter.getData().addAll(goods.getGoodsInfos());
            // Notifies through the RecyclerView's own adapter, which is the HeaderAdapter wrapper
            // rather than goodsInfoAdapter.
            binding.recyclerView.getAdapter().notifyDataSetChanged();
        }
        if (goods.getImages() != null) {
            // 批量设定关联的虚拟装饰地址
            for (Goods.ImagesBean imagesBean : goods.getImages()) {
                // Gives every banner image the item's URL before the banner is refreshed with
                // them.
                imagesBean.setAvatarDecoration(goods.getUrl());
            }
            banner.refreshData(goods.getImages());
        }
        // Runs after the specifications are in the adapter, so the one it checks is the one the
        // list shows as checked.
        bindGoodsInfo(goods);
    }

    /**
     * Returns the first checked specification, or null when none is checked. onBuyClick turns null
     * into a "select a specification" toast.
     */
    private Goods.GoodsInfosBean getSelectedGoodsInfo() {
        List<Goods.GoodsInfosBean> goodsInfosBeans = goodsInfoAdapter.getData();
        if (goodsInfosBeans != null) {
            for (Goods.GoodsInfosBean goodsInfosBean : goodsInfosBeans) {
                if (goodsInfosBean.isChecked()) {
                    return goodsInfosBean;
                }
            }
        }
        return null;
    }

    private CharSequence buildConfirmMessage() {
        if (goods.getType() == 1) {
            // Only physical goods use an HTML-formatted confirm text. Other types use the plain
            // string with the item name.
            return Html.fromHtml(getString(R.string.buy_actual_goods_tips, goods.getName()));
        }
        return getString(R.string.buy_goods_tips, goods.getName());
    }

    private String getEntityTypeName(){
        if (entityType == 1) {
            return "actual";
        } else {
            return "virtual";
        }
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        List<Goods.GoodsInfosBean> goodsInfosBeans = goodsInfoAdapter.getData();
        // The position indexes goodsInfoAdapter's data directly.
        Goods.GoodsInfosBean selectedGoodsInfo = goodsInfosBeans.get(position);
        // && binds tighter than ||, so the limit check applies only to type 1. For example, a
        // physical specification with limit 2 and holdings 2 ignores taps, while a virtual one
        // with the same numbers does not.
        if (goods == null || !goods.isCanBuyGoods() || goods.getType() == 1 && (selectedGoodsInfo.getLimit() <= selectedGoodsInfo.getHoldings())) {
            // 单品超过限购数之后，点击就无效
            return;
        }

        // Unchecks every other entry so that at most one specification is checked.
        for (int i = 0; i < goodsInfosBeans.size(); i++) {
            if (i != position) {
                goodsInfosBeans.get(i).setChecked(false);
            }
        }

        binding.price.setText(getString(R.string.avatar_adornment_price,
                selectedGoodsInfo.getPrice()));

        selectedGoodsInfo.setChecked(true);
        binding.recyclerView.getAdapter().notifyDataSetChanged();
        // An item that is out of stock overall, or a specification with amount 0, disables the
        // button even when the coins would suffice. A virtual item that is already owned leaves
        // the button as it was.
        if (goods.isGoodsEnough()) {
            if (selectedGoodsInfo.getAmount() <= 0) {
                disableBuyButton();
            } else if ((goods.getType() == 0 && !goods.isOwn()) || goods.getType() == 1) {
                // Compares the balance with the specification's own price, not the item price
                // shown before selection.
                boolean isGoldEnough = UserSession.getGold() >= selectedGoodsInfo.getPrice();
                updateBuyButton(isGoldEnough);
            }
        } else {
            disableBuyButton();
        }
    }

    /**
     * gold is the balance already computed as the current balance minus the price. The event is
     * posted on every success. When the accessory is null the user stays on this page.
     */
    private void onBuySuccess(Accessory accessory, int gold) {
        // 更新用户金币数据
        UserSession.updateGold(gold);
        EventBus.getDefault().post(new GoodsExchangedEvent());

        if (accessory != null) {
            // 拿到了配饰，打开购买成功页
            getNavigator().to(BuySuccessActivity.class)
                    .putInt("goods_type", goods.getType())
                    .putString("KEY_DECORATION_ID", accessory.getAccessoryId())
                    .putString("KEY_DECORATION_URL", accessory.getUrl())
                    .start();
            // Closes the detail page so that going back from the success page does not return to a
            // stale item.
            finish();
        }
    }

    private void initViews() {
        setTitleBarVisibility(View.GONE);
        initStatusBar();
        binding.titleLayout.setNavigationOnClickListener(v -> onNavigationClick(v));
        binding.titleLayout.setVisibility(View.VISIBLE);
        binding.titleLayout.setTitle(getString(R.string.goods_detail));
        binding.titleLayout.setupWithHeader(banner);
        binding.buyButton.setOnClickListener(this);
        // 设置轮播
        banner.setInterval(5000)
                .setAutoPlay(true)
                .setCanLoop(true)
                .setIndicatorSliderColor(getResources().getColor(R.color.goods_banner_normal),
                        getResources().getColor(R.color.goods_banner_selected))
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorStyle(2)
                .setAdapter(new GoodsBannerHolder())
                .create();

        // Lays out the specification chips in rows that wrap, with space around each one.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.SPACE_AROUND);
        binding.recyclerView.setLayoutManager(flexboxLayoutManager);
        // Starts with an empty mutable list so that applyGoods can addAll into it later.
        goodsInfoAdapter = new GoodsInfoAdapter(new ArrayList<>(), entityType);
        goodsInfoAdapter.setOnItemClickListener(this);
        binding.recyclerView.setAdapter(new HeaderAdapter(goodsInfoAdapter));
        binding.recyclerView.setNestedScrollingEnabled(false);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onCancelExchange(Alo7Dialog dialog, LogDataMap dataMap, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        // Logs "0" for a cancel; onConfirmExchange logs "1" for the same event name.
        LogCollector.event(getPageName() + ".exchange_click", "0", dataMap);
    }

    private void onConfirmExchange(Alo7Dialog dialog, Goods.GoodsInfosBean selectedGoodsInfo, LogDataMap dataMap, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        // Sends the expected balance to the purchase. For example, 300 coins and a price of 120
        // pass 180, which is stored only after success.
        buyGoods(selectedGoodsInfo.getId(), UserSession.getGold() - selectedGoodsInfo.getPrice());
        LogCollector.event(getPageName() + ".exchange_click", "1", dataMap);
    }

    private static void dismissDialog(Alo7Dialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

    private void updateBuyButton(boolean isGoldEnough) {
        binding.buyButton.setEnabled(isGoldEnough);
        binding.buyButton.setText(isGoldEnough ? getString(R.string.exchange_now)
                : getString(com.alvivel.android.dubbing.R.string.lack_of_coin));
    }

    /**
     * The item price is shown first. Then the first specification that is virtual-type or has an
     * amount above 0 is checked, and its price replaces the item price. For example, physical
     * specifications with amounts [0, 3] get the second one checked. If none qualifies, the item
     * price stays.
     */
    private void bindGoodsInfo(Goods goods) {
        List<Goods.GoodsInfosBean> goodsInfos = goods.getGoodsInfos();
        binding.price.setText(getString(R.string.avatar_adornment_price, goods.getPrice()));
        if (goodsInfos != null) {
            for (Goods.GoodsInfosBean goodsInfosBean : goodsInfos) {
                if (this.goods.getType() == 0 || goodsInfosBean.getAmount() > 0) {
                    goodsInfosBean.setChecked(true);
                    // 将第一个可选的单品设置为Checked，并更新其价格显示给用户
                    binding.price.setText(getString(R.string.avatar_adornment_price,
                            goodsInfosBean.getPrice()));
                    break;
                }
            }
        }
        binding.title.setText(goods.getName());
        binding.description.setText(goods.getDescription());
        // The provider line is shown only when the text is non-empty; otherwise its visibility is
        // left as it is.
        if (!TextUtils.isEmpty(goods.getProvider())) {
            binding.provider.setVisibility(View.VISIBLE);
            binding.provider.setText(goods.getProvider());
        }
    }

    private void disableBuyButton() {
        binding.buyButton.setEnabled(false);
        // The disabled state always uses the no-stock text. onItemClick also uses it when a
        // specification has amount 0.
        binding.buyButton.setText(getString(R.string.no_stock_available));
    }

    private void onBuyClick() {
        if (goods != null) {
            LogDataMap dataMap = new LogDataMap();
            dataMap.put("product", goods.isActualGoods() ? "entity" : "virtual");
            Goods.GoodsInfosBean selectedGoodsInfo = getSelectedGoodsInfo();
            if (selectedGoodsInfo == null) {
                ToastUtil.show(getString(R.string.select_goods_specification));
                return;
            }
            // This repeats onItemClick's rule. For type 1, the holdings must be below the limit:
            // holdings 1 with limit 2 opens the confirm dialog, while holdings 2 shows the limit
            // tip.
            if (goods.isCanBuyGoods() && (goods.getType() != 1 || (selectedGoodsInfo.getHoldings() < selectedGoodsInfo.getLimit()))) {
                Alo7Dialog dialog = new Alo7Dialog(this);
                dialog.setTitle(getString(R.string.confirm_buy))
                        .setMessage(buildConfirmMessage())
                        .setLeftButton(getString(com.alvivel.android.aoc.R.string.cancel), (dialogInterface, which) -> {
                            onCancelExchange(dialog, dataMap, dialogInterface, which);
                        })
                        .setRightButton(getString(com.alvivel.android.aoc.R.string.confirm), (dialogInterface, which) -> {
                            onConfirmExchange(dialog, selectedGoodsInfo, dataMap, dialogInterface, which);
                        })
                        .setTopImage(R.drawable.icon_dialog_buy_goods)
                        .show();
                // Logged after the dialog is shown, as the item id and the specification sub-name
                // joined by "_".
                LogCollector.event(getPageName() + ".exchange_button_click", goods.getId() + "_" + selectedGoodsInfo.getSubName(), dataMap);
            } else {
                showTipDialog(getString(R.string.limit_tips), getString(R.string.goods_buy_limit));
            }
        }
    }

    /**
     * A single confirm button only dismisses the dialog; it triggers no other action.
     */
    private void showTipDialog(String title, String message) {
        Alo7Dialog dialog = new Alo7Dialog(this);
        dialog.setTitle(title)
                .setMessage(message)
                .setMiddleButton(getString(com.alvivel.android.aoc.R.string.confirm), (dialogInterface, which) -> {
                    dismissDialog(dialog, dialogInterface, which);
                })
                .setTopImage(R.drawable.tip_goods_limit).show();
    }
}
