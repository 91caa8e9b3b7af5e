/*
 * Builds a scrolling list of the app's third-party SDKs in code. onCreate inflates a vertical
 * LinearLayout, wraps it in a ScrollView, sets the title and white background, then appends one
 * card per SDK_ENTRIES row. Each card comes from createEntryView, which stacks three TextViews
 * made by createText, and dp turns dp sizes into pixels for the device's screen.
 */
package com.alvivel.android.student;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.anyang.android.student.R;

import app.page.PullRefreshActivity;

/**
 * Lists the third-party SDKs built into the app: what each is used for and what it receives.
 */
public class ThirdPartyInfoListActivity extends PullRefreshActivity {

    /** Each row: SDK name, purpose, information it receives. */
    static final String[][] SDK_ENTRIES = {
            {"微信 OpenSDK", "微信登录、分享到微信好友和朋友圈", "设备信息、网络状态、分享内容"},
            {"QQ 互联 SDK", "分享到 QQ", "设备信息、网络状态、分享内容"},
            {"微博 SDK", "分享到微博", "设备信息、网络状态、分享内容"},
            {"Bugly 崩溃统计 SDK", "收集崩溃信息，用于修复问题", "设备型号、系统版本、崩溃日志"},
            {"语音评测 SDK", "跟读和口语练习的发音评分", "练习录音、设备信息"},
            {"ZXing 二维码库", "扫描二维码", "摄像头画面、所选图片（仅在本机处理）"},
    };

    private static final String TITLE = "第三方信息共享清单";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the layout's root to be a LinearLayout; with a null parent its own
        // layout params are dropped, so the ScrollView params below decide its size.
        LinearLayout list = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.activity_personal_info_list, null, false);
        ScrollView scrollView = new ScrollView(this);
        // WRAP_CONTENT height lets the list grow taller than the screen so the ScrollView can
        // scroll it.
        scrollView.addView(list, new ScrollView.LayoutParams(
                ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        setMiddleTextValue(TITLE);
        setWhiteBackground();
        // Cards appear in array order; each row needs at least three strings or entry[2] throws.
        for (String[] entry : SDK_ENTRIES) {
            list.addView(createEntryView(entry[0], entry[1], entry[2]));
        }
    }

    private View createEntryView(String name, String purpose, String info) {
        int padding = dp(16);
        LinearLayout item = new LinearLayout(this);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(padding, dp(12), padding, dp(12));
        TextView nameView = createText(name, 16, R.color.black_alpha_75);
        // Fake bold thickens the default typeface without loading a bold one.
        nameView.getPaint().setFakeBoldText(true);
        item.addView(nameView);
        item.addView(createText("使用目的：" + purpose, 14, R.color.black_alpha_45));
        item.addView(createText("共享信息：" + info, 14, R.color.black_alpha_45));
        return item;
    }

    private TextView createText(String text, int sizeSp, int colorRes) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(ContextCompat.getColor(this, colorRes));
        view.setPadding(0, dp(2), 0, dp(2));
        return view;
    }

    private int dp(int value) {
        // Rounds the scaled value: dp(12) at density 1.5 gives 18.0, so 18 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
