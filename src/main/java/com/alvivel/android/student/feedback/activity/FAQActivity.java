/*
 * Shows the help-and-feedback screen: a list that, after a network request, holds a FAQ header
 * row, the returned frequent questions, then a fix-tools section, followed by a footer. initViews
 * must run before loadFrequentlyQuestions, because it creates the issues list that the adapter
 * reads and the request callbacks append to. Row taps go through onItemClick to onIssueClick. That
 * method opens a detail page for web-address descriptions, or sends the two negative-id tool rows
 * to their tool screens. The bottom bar opens device detection or problem feedback, and the
 * toolbar's right text offers the customer service phone number.
 */
package com.alvivel.android.student.feedback.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.student.feedback.model.response.IssuesResponse;
import com.alvivel.android.student.feedback.view.FeedbackBottomView;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import adapter.IssuesAdapter;
import app.page.ViewBindingActivity;
import app.databinding.FaqBinding;
import ui.DatePickerStyles;

import java.util.ArrayList;
import java.util.List;

import subscriber.ActionSubscriber;

import common.LifecycleTransformers;
import common.ToastUtil;

@Route(path = "/help/home")
public class FAQActivity extends ViewBindingActivity<FaqBinding> implements FeedbackBottomView.FeedbackClickListener, OnItemClickListener {

    /**
     * Sent as the "entityId" string extra to SystemDetectionActivity. At its initial value that
     * extra is "-1".
     */
    private int entityId = -1;
    /**
     * Row list shared by reference with IssuesAdapter through setData. The load callbacks append
     * to this same list instead of handing the adapter a new one.
     */
    private List issues;
    /**
     * Created empty in initViews and forwarded as the "categories" extra to both
     * ProblemCategoryActivity and FAQDetailActivity.
     */
    private ArrayList categories;

    /**
     * Builds three rows: a section title marked by view type -1, then two tappable rows with ids
     * -100 and -101. They have no description, so onIssueClick sends them down its id-matching
     * branch.
     */
    private List buildFixToolIssues() {
        List issues = new ArrayList();

        IssuesResponse response = new IssuesResponse();
        response.setViewType(-1);
        response.setTitle(getText(R.string.fix_tools).toString());
        issues.add(response);

        response = new IssuesResponse();
        response.setId(-100);
        response.setTitle(getText(R.string.help_feedback_fix_data).toString());
        issues.add(response);

        response = new IssuesResponse();
        response.setId(-101);
        response.setTitle(getText(R.string.log_push).toString());
        issues.add(response);

        return issues;
    }

    //构建faq header使它看起来像RecyclerView的一项
    private IssuesResponse buildFaqHeader() {
        IssuesResponse response = new IssuesResponse();
        // View type -1 is the same marker buildFixToolIssues uses for its section title row.
        response.setViewType(-1);
        response.setTitle(getText(R.string.faq).toString());
        return response;
    }

    private View createFooterView() {
        // Inflated against the recycler view for its layout params but not attached, since
        // addFooterView does the attaching.
        View footerView = LayoutInflater.from(this).inflate(R.layout.view_feed_back_and_help_footer, binding.recyclerView, false);
        TextView footerTv = footerView.findViewById(R.id.footer_view);
        footerTv.setText(getString(R.string.help_feedback_footer));
        return footerView;
    }


    @Override
    public void onPositionClick(FeedbackBottomView.Pos pos) {
        // Only FIRST and SECOND are handled; any other position does nothing and logs nothing.
        if (pos == FeedbackBottomView.Pos.FIRST) {
            getJumper().to(SystemDetectionActivity.class).putString("entityId", String.valueOf(entityId)).jump();
            LogCollector.event("click", getPageName() + ".check_dvc");
        } else if (pos == FeedbackBottomView.Pos.SECOND) {
            getJumper().to(ProblemCategoryActivity.class).putParcelableList("categories", categories).jump();
            LogCollector.event("click", getPageName() + ".prob_fdbk");
        }
    }

    private void loadFrequentlyQuestions() {
        ApiServiceFactory.getApiService().getFrequentlyQuestion()
                .compose(LifecycleTransformers.applyObservable(this, true))
                .subscribe(new ActionSubscriber<List<IssuesResponse>>(this) {

                    @Override
                    public void onSuccess(List<IssuesResponse> issueResponses) {
                        // A null or empty answer returns before anything is added. The list then
                        // stays empty, with no tool rows, no footer, and the bottom bar not shown.
                        if (issueResponses == null || issueResponses.isEmpty()) {
                            return;
                        }

                        binding.feedbackBottomView.setVisibility(View.VISIBLE);
                        // Order matters for the rows' meaning: FAQ header, questions, tool
                        // section. For example, 5 questions give 1 + 5 + 3 = 9 rows.
                        issues.add(buildFaqHeader());
                        issues.addAll(issueResponses);
                        issues.addAll(buildFixToolIssues());
                        binding.recyclerView.addFooterView(createFooterView());
                    }

                    @Override
                    public void onFailure(ApiError e) {
                        super.onFailure(e);
                        // After the base failure handling, the tool section and footer are still
                        // added. There is no FAQ header, and the bottom bar is not made visible
                        // here.
                        issues.addAll(buildFixToolIssues());
                        binding.recyclerView.addFooterView(createFooterView());
                    }
                });
    }

    private void initViews() {
        binding.feedbackBottomView.setOnFeedbackClickListener(this);

        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tablets get an information-only dialog with the number and working hours. Other
                // devices get a confirm dialog whose Call button opens the dialer.
                if (AppUtil.isPad()) {
                    DatePickerStyles.showTipDialog(FAQActivity.this, FAQActivity.this.getString(R.string.dial_phone),
                            FAQActivity.this.getString(R.string.dial_phone_number) + "\n" + getString(R.string.customer_service_work_time),
                            FAQActivity.this.getString(R.string.i_know), (dialog, which) -> dialog.dismiss());

                } else {
                    DatePickerStyles.showConfirmDialog(FAQActivity.this, FAQActivity.this.getString(R.string.dial_phone),
                            FAQActivity.this.getString(R.string.dial_phone_number) + "\n" + getString(R.string.customer_service_work_time),
                            FAQActivity.this.getString(com.alvivel.android.aoc.R.string.cancel),
                            FAQActivity.this.getString(R.string.call), (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                                try {
                                    // ACTION_DIAL with a tel: URI opens the dialer prefilled
                                    // rather than placing the call. If starting it throws, for
                                    // example because no app handles it, a toast replaces it.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + FAQActivity.this.getString(R.string.dial_phone_number));
                                    intent.setData(data);
                                    FAQActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.show(getString(R.string.not_support_dial_phone));
                                }
                                LogCollector.event("click", getPageName() + ".call");
                            });
                }
                // Logged on every tap of the right text on both branches, separately from the
                // ".call" event.
                LogCollector.event("click", getPageName() + ".service");
            }
        });

        // Must exist before the adapter receives it and before any load callback appends to it.
        issues = new ArrayList();
        categories = new ArrayList();

        IssuesAdapter adapter = new IssuesAdapter();
        adapter.setData(issues);
        adapter.setOnItemClickListener(this);
        // The HeaderAdapter wrapper is what lets the recycler view accept the footer added after
        // loading.
        HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setAdapter(headerAdapter);
    }

    @Override
    protected FaqBinding createViewBinding2() {
        return FaqBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, Object o) {
        // The cast assumes every row object the adapter reports is an IssuesResponse.
        onIssueClick(view, vh, (IssuesResponse) o);

    }

    public void onIssueClick(View view, RecyclerView.ViewHolder vh, IssuesResponse response) {
        String url = response.getDescription();


        // A non-empty description opens a detail page only when it begins with "http", passing the
        // id, the address and categories; other descriptions do nothing. An empty description is
        // handled by matching the row id.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http") || url.startsWith("https")) {
                getJumper().putString("issueId", String.valueOf(response.getId()))
                        .putString("sourceUrl", url)
                        .putParcelableList("categories", categories)
                        .to(FAQDetailActivity.class).jump();
                LogDataMap lm = new LogDataMap();
                lm.put("question_id", response.getId());
                LogCollector.event("click", getPageName() + ".hot_question", lm);
            }

        } else {

            // -100 and -101 are the ids given in buildFixToolIssues, for data repair and log
            // upload. Any other row without a description only shows a no-content toast.
            if (response.getId() == -100) {
                LogCollector.event(getPageName() + ".repair_tool_click", "data_repair");
                getJumper().to(FAQFixDataActivity.class).jump();
            } else if (response.getId() == -101) {
                LogCollector.event(getPageName() + ".repair_tool_click", "upload_log");
                getJumper().to(FAQPushLogActivity.class).jump();

            } else {
                ToastUtil.show(getText(R.string.no_content).toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.help_feedback);
        setRightText(R.string.customer_phone, com.alvivel.android.dubbing.R.color.black_alpha_75,
                com.alvivel.android.dubbing.R.dimen.alo7_content_small);
        // initViews runs before loading, because the request callbacks write into the list it
        // creates.
        initToolbar();
        initViews();
        loadFrequentlyQuestions();
    }
}
