/*
 * Confirms a finished mall purchase and lets the user close the page or wear the bought decoration
 * at once. The decoration id and URL arrive as intent extras, which GoodsDetailActivity sets when
 * a purchase returns an accessory. "Use now" sends the id to the accessories endpoint. On success
 * it stores the URL as the avatar frame and closes the page.
 */
package com.alvivel.android.student.mall.activity;

import android.os.Bundle;
import android.view.View;

import app.databinding.ActivityBuySuccessBinding;
import app.page.ViewBindingActivity;

import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import callback.RequestCallback;

import common.LoadingTransformer;
import common.ToastUtil;

public class BuySuccessActivity extends ViewBindingActivity<ActivityBuySuccessBinding> {

    @Override
    protected ActivityBuySuccessBinding createViewBinding2() {
        return ActivityBuySuccessBinding.inflate(getLayoutInflater());
    }

    /**
     * Each branch first logs a click event prefixed with the page name, and only then acts.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_complete) {
            LogCollector.event(getPageName() + ".to_cmplt_click", null);
            onBackPressed();
        } else if (v.getId() == R.id.btn_use_now) {
            LogCollector.event(getPageName() + ".to_use_click", null);
            putOnDecoration();
        }
    }

    /** 佩戴(更换)装饰 */
    private void putOnDecoration() {
        // The id is read at click time, so it is whatever extra the launching intent carried.
        String decorationId = getIntent().getStringExtra("KEY_DECORATION_ID");
        ApiServiceFactory.getApiService()
                .updateAccessories(decorationId)
                .compose(LoadingTransformer.forCompletable(this, true))
                .subscribe(
                        new RequestCallback(this) {
                            @Override
                            public void onSuccess() {
                                ToastUtil.showSuccess(getString(R.string.head_wear_put_on));
                                // The URL is read only after the server accepts the change, so the
                                // local avatar frame never gets ahead of the server.
                                UserSession.updateAvatarBox(
                                        getIntent().getStringExtra("KEY_DECORATION_URL"));
                                finish();
                            }
                        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarVisibility(View.GONE);

        initTitleBar();

        // The default of 0 keeps "use now" visible. GoodsDetailActivity passes 1 for physical
        // goods, which swaps the button for the tvGet label.
        if (getIntent().getIntExtra("goods_type", 0) == 1) {
            binding.btnUseNow.setVisibility(View.GONE);
            binding.tvGet.setVisibility(View.VISIBLE);
        }
    }

}
