/*
 * Hosts a Flutter coin-explanation page inside a native activity with a titled bar. The boolean
 * extra key_show_entity, default false, reaches the Flutter route as isShowEntity.
 */
package com.alvivel.android.student.mall.activity;

import android.os.Bundle;

import app.base.BaseCardHolder;

import com.anyang.android.student.R;
import com.idlefish.flutterboost.containers.FlutterFragment;

import java.util.HashMap;
import java.util.Map;

public class CoinStrategyActivity extends BaseCardHolder {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.illustrate));

        initTitleBar();

        setContentView(R.layout.activity_coin_strategy_flutter_container);

        Map<String, Object> params = new HashMap<>();
        params.put("isShowEntity",getIntent().getBooleanExtra("key_show_entity",false));

        // Builds a fragment on a new engine, so this page does not share an engine instance with
        // other Flutter screens.
        FlutterFragment flutterFragment = new FlutterFragment.NewEngineFragmentBuilder()
                .url("alo7student://www.alvivel.com/mall/goldinfo")
                .params(params)
                .build();

        // The container id comes from the layout set just above, so the replace must follow
        // setContentView.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flutter_fragment_container, flutterFragment)
                .commit();
    }
}
