/*
 * Shows a book in a web view whose address comes either from the server, looked up by entityId, or
 * straight from the "library_book_url" extra. ARouter fills entityId and studyPlanTaskId before
 * the base class is created. initViews2 then wires the buttons and a bridge handler that sends
 * finished-exercise results to the server and announces any gold earned over EventBus. When the
 * student cannot access the book, a recharge dialog opens, and its outcome, returned under request
 * code 111, either reloads the book or closes the screen. Leaving by the back button reports
 * RESULT_OK to the caller.
 */
package com.alvivel.android.student.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.mine.activity.VisaAddActivity;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;
import com.google.gson.reflect.TypeToken;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import bridge.EventMessage;
import bridge.MessageListener;

import event.GoldChangedEvent;

import json.JsonHelper;

import app.launcher.LoginCheckedLauncher;

import common.LoadingTransformer;

import subscriber.ActionSubscriber;

@Route(path = "/librarybook/learn")
public class LibraryBookDetailActivity extends UniversalWebViewActivity implements View.OnClickListener {
    /**
     * Package-visible so the ARouter injector can assign it. When it is null, the page comes from
     * the "library_book_url" extra and exercise results are credited to study plan task
     * studyPlanTaskId.
     */
    String entityId;
    String studyPlanTaskId;
    /**
     * Background layer that stays visible while no book page is loaded and reappears when the URL
     * request fails.
     */
    private View backgroundView;

    /**
     * Asks the server for the page URL of entityId while a loading indicator shows. On success the
     * "url" entry of the response meta is loaded, and a response without it leaves the screen
     * unchanged.
     */
    private void loadLibraryBookUrl() {
        ApiServiceFactory.getApiService().getLibraryBooksUrl(entityId)
                .compose(LoadingTransformer.create(this, true))
                .subscribe(new ActionSubscriber<BaseJsonResponse>(this) {
                    @Override
                    public void onSuccess(@NonNull BaseJsonResponse baseJsonResponse) {
                        Map<String, Object> result = baseJsonResponse.getMeta();
                        if (result != null && result.get("url") != null) {
                            try {
                                backgroundView.setVisibility(View.GONE);
                                String url = (String) result.get("url");
                                loadPage(webView, url);
                            } catch (Exception e) {
                                //ignore
                            }
                        }

                    }

                    @Override
                    public void onError(ApiError error) {
                        backgroundView.setVisibility(View.VISIBLE);
                        // This error code means the student lacks access to the book, so a
                        // recharge offer replaces the default error handling, with its log events
                        // prefixed by this page's title.
                        if ("library_book.no_accessible_visa".equals(error.getCode())) {
                            showRechargeDialog(LibraryBookDetailActivity.this, getTitle2());
                        } else {
                            super.onError(error);
                        }
                    }
                });
    }

    /**
     * Must run after super.onCreate, because it looks up views in the inflated layout and
     * registers a handler on webView.
     */
    private void initViews2() {
        ImageButton home = (ImageButton) findViewById(R.id.book_detail_home);
        findViewById(R.id.book_detail_back).setOnClickListener(this);
        findViewById(R.id.book_detail_home).setOnClickListener(this);
        backgroundView = findViewById(R.id.library_book_detail_background);

        // Only launches that pass from=scan, as launch() does, get a visible home button leading
        // to the catalog.
        if ("scan".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
            home.setVisibility(View.VISIBLE);
        } else {
            home.setVisibility(View.INVISIBLE);
        }

        // The page calls this when an exercise ends, passing a JSON object of string values as the
        // event data.
        webView.registerHandler("onExerciseFinish", new MessageListener() {
            @Override
            public void onMessage(String eventData, EventMessage msg) {
                if (StringUtils.isNotEmpty(eventData)) {
                    try {
                        Map<String, String> params = JsonHelper.getInstance().fromJson(eventData, new TypeToken<Map<String, String>>() {
                        }.getType());
                        if (params != null) {
                            String exerciseId = params.get("exerciseId");
                            String unitId = params.get("unitId");
                            String correct = params.get("correct");
                            // A result missing any of the three fields is dropped and not posted.
                            if (StringUtils.isEmpty(exerciseId) || StringUtils.isEmpty(unitId) || StringUtils.isEmpty(correct)) {
                                return;
                            }
                            // Without an entityId the page came from a direct URL, so the result
                            // is credited to the study plan task. For example {exerciseId:"7",
                            // unitId:"3", correct:"true"} gains sourceType STUDY_PLAN and sourceId
                            // set to studyPlanTaskId.
                            if (entityId == null) {
                                params.put("sourceType", "STUDY_PLAN");
                                params.put("sourceId", studyPlanTaskId);
                            }
                            postExerciseResult(params);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Opens a book by id behind a login check and marks it as coming from a scan, which makes the
     * home button visible.
     */
    public static void launch(Activity activity, String bookId) {
        LoginCheckedLauncher.create(activity).setTargetClass(LibraryBookDetailActivity.class)
                .putString("entityId", bookId).putString("from", "scan").start();
    }

    /**
     * Logs an impression, plus a click event for whichever button is pressed, all prefixed with
     * eventPrefix. Declining closes the owning activity. Accepting opens the visa screen for a
     * result under request code 111, which onActivityResult handles.
     */
    private static void showRechargeDialog(FragmentActivity activity, String eventPrefix) {
        Alo7Dialog alo7Dialog = new Alo7Dialog(activity);
        LogCollector.event(eventPrefix + ".recharge_window_impression", null);
        alo7Dialog.setTopImage(R.drawable.pic_popup_lock)
                .setTitle(activity.getString(R.string.library_book_recharge_notice))
                .setMessage(activity.getString(R.string.library_book_recharge_content))
                .setLeftButton(activity.getString(R.string.library_book_recharge_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogCollector.event(eventPrefix + ".recharge_no_click", null);
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setRightButton(activity.getString(R.string.library_book_recharge_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogCollector.event(eventPrefix + ".recharge_yes_click", null);
                        dialog.dismiss();
                        LoginCheckedLauncher.create(activity).setTargetClass(VisaAddActivity.class).withRequestCode(111).start();
                    }
                })
                .show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_library_book_detail;
    }

    /**
     * Swipe-to-close is off, and the base toolbar is hidden below; the layout's own back and home
     * buttons serve instead.
     */
    @Override
    public boolean isSlideEnabled() {
        return false;
    }

    /**
     * Appends the session token as a query parameter and picks the separator by whether a query
     * already exists: "book" becomes "book?token=T" and "book?id=5" becomes "book?id=5&token=T". A
     * null or empty address gives an empty string.
     */
    @Override
    protected String buildUrl(String aUrl) {
        if(StringUtils.isNotEmpty(aUrl)) {
            return StringUtils.join(new String[]{aUrl, aUrl.contains("?") ? "&" : "?", "token", "=", UserSession.getToken()});
        } else {
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the recharge flow: a successful recharge retries the URL request, and anything
        // else, including backing out of the visa screen, closes the book.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                loadLibraryBookUrl();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // RESULT_OK here tells the unit list to refresh its units when this screen was opened from
        // it.
        if (v.getId() == R.id.book_detail_back) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            LogCollector.event(pageName + ".calatog_click", null);
            getLauncher().setTargetClass(LibraryBookAlbumActivity.class).start();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so that entityId is set when the base class builds
        // the page and when the branch below picks a source.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        initViews2();
        String url = getIntent().getStringExtra("library_book_url");
        // entityId takes priority over a direct URL; with neither, only the background shows.
        if (null != entityId) {
            loadLibraryBookUrl();
        } else if (url != null) {
            backgroundView.setVisibility(View.GONE);
            loadPage(webView, url);
        }
    }

    /**
     * Posts the result without a loading indicator. The "gold" meta value is cut to an int, so 2.0
     * posts a GoldChangedEvent of 2, while 0.5 or a missing value posts nothing.
     */
    private void postExerciseResult(Map<String, String> params) {
        ApiServiceFactory.getApiService().postLibraryBookExerciseResult(params)
                .compose(LoadingTransformer.create(this, false))
                .subscribe(new ActionSubscriber<BaseJsonResponse>(null) {
                    @Override
                    public void onSuccess(@NonNull BaseJsonResponse baseJsonResponse) {
                        Double meta = BaseJsonResponse.retrieveValueFromMeta(baseJsonResponse, "gold");
                        if (meta == null) {
                            return;
                        }
                        int gold = meta.intValue();
                        if (gold <= 0) {
                            return;
                        }
                        EventBus.getDefault().post(new GoldChangedEvent(2, gold));
                    }
                });
    }
}
