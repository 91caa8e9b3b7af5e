/*
 * Lists the student's class activity messages in a recycler with pull-up paging. onCreate builds
 * the views and a ClazzMessageHelper, then loadMessages(false) fetches the first page, and each
 * pull-up calls loadMessages(true) to append the next. After each batch of 10 or more,
 * updateLoadMore advances the helper's page and clears isLastPage, which lets checkCanDoLoadMore
 * allow another pull. Tapping a course message logs the click, opens a detail screen chosen by
 * type, and marks the message read on the server and in the shown list.
 */
package com.alvivel.android.student.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.student.activity.homework.HomeworkDetailActivity;
import com.alvivel.android.student.activity.videolesson.AwjLessonDetailActivity;
import com.alvivel.android.student.customtask.CustomTaskDetailActivity;
import com.alvivel.android.student.helper.ClazzMessageHelper;
import com.alvivel.android.student.model.ClazzActivityMessage;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.adapter.SocialMessageAdapter;
import app.databinding.ClazzMessageBinding;
import app.log.AppLog;
import app.page.ViewBindingActivity;

import observer.UserObserver;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.List;

import collection.CollectionUtils;
import ui.ViewUtils;

@Route(path = "/mine/messages")
public class ClazzActivityMessageListActivity extends ViewBindingActivity<ClazzMessageBinding>
        implements OnItemClickListener, PtrHandler2 {
    private SocialMessageAdapter messageAdapter;
    /**
     * The list the adapter shows. After the first non-empty load it is the loader's own list
     * object, and later batches are appended into it.
     */
    private List<ClazzActivityMessage> messages;
    private ClazzMessageHelper messageLoader;
    /**
     * Starts as true, so the checkCanDoLoadMore check refuses to start until a loaded batch has
     * cleared it.
     */
    private boolean isLastPage = true;

    /**
     * Only course messages produce a log: types 8 and 9 log as awj_course and every other course
     * type as homework. Any other main type leaves msgType empty, and nothing is sent.
     */
    private void logClickEvent(ClazzActivityMessage message) {
        String msgType = "";
        switch (message.getMainType()) {
            case "course":
                switch (message.getType()) {
                    case 8:
                    case 9:
                        msgType = "awj_course";
                        break;
                    default:
                        msgType = "homework";
                        break;
                }
                break;
        }

        if (!TextUtils.isEmpty(msgType)) {
            LogDataMap logDataMap = new LogDataMap();
            logDataMap.put("msg_type", msgType);
            logDataMap.put("msg_id", message.getId());
            LogCollector.event(
                    "click",
                    getTitle2()
                            + "."
                            + ClazzActivityMessage.getLogCollectorEventValue(message.getType()),
                    logDataMap);
        }
    }

    /**
     * Counts messages per log key; for example, two messages mapping to key A and one to B give
     * {A: 2, B: 1}, sent as one msg_refresh event.
     */
    private void logRefreshEvent(List<ClazzActivityMessage> messages) {
        LogDataMap messageRefreshLogDataMap = new LogDataMap();
        for (ClazzActivityMessage message : messages) {
            String keyName = ClazzActivityMessage.getLogCollectorEventValue(message.getType());
            int count = messageRefreshLogDataMap.get(keyName) == null ? 0 : (int) messageRefreshLogDataMap.get(keyName);
            messageRefreshLogDataMap.put(keyName, ++count);
        }
        LogCollector.event("msg_refresh", getTitle2(), messageRefreshLogDataMap);
    }

    private void initViews() {
        setWhiteBackground();

        setMiddleTextValue(getString(R.string.message_center));

        messageAdapter = new SocialMessageAdapter();
        getBinding().dataListRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        getBinding().dataListRecyclerview.setLoadingEndView(com.alvivel.android.commonlib.R.layout.no_more_footer);
        getBinding().dataListRecyclerview.setNestedScrollingEnabled(false);
        // The activity is its own pull handler, and its checks permit pull-up loading only.
        getBinding().ptrLayout.setPtrHandler(this);
        getBinding().dataListRecyclerview.setAdapter(messageAdapter);
        showDividerIfEnabled();
    }

    @Override
    protected ClazzMessageBinding createViewBinding2() {
        return ClazzMessageBinding.inflate(getLayoutInflater());
    }

    private void markRead(int id) {
        // The server's answer is only logged; onMessageClick sets the read mark shown on screen.
        messageLoader
                .setMessageRead2(id)
                .subscribe(
                        new UserObserver<Boolean>() {
                            public void handleReadResult(Boolean result) {
                                if (result) {
                                    AppLog.debug("set message read success");
                                }
                            }

                            @Override
                            public void onNext(Boolean result) {
                                handleReadResult(result);
                            }
                        });
    }

    /**
     * refresh is true for a pull-up load that appends. It is false for the first load, which
     * replaces the list and can switch to the empty state.
     */
    private void loadMessages(final boolean refresh) {
        if (!refresh) {
            showEmptyState();
        }
        messageLoader.getClazzActivityMessages().compose(
                        bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        new UserObserver<List<ClazzActivityMessage>>() {
                            public void handleMessages(List<ClazzActivityMessage> messages) {
                                ClazzActivityMessageListActivity.this.hideProgressDialog();
                                // Ends the pull indicator whether or not the batch had items.
                                getBinding().ptrLayout.refreshComplete();
                                if (CollectionUtils.isNotEmpty(messages)) {
                                    logRefreshEvent(messages);
                                    if (refresh) {
                                        ClazzActivityMessageListActivity.this.messages.addAll(messages);
                                    } else {
                                        ViewUtils.hide(getBinding().emptyLayout);
                                        ViewUtils.show(getBinding().dataListRecyclerview);
                                        ClazzActivityMessageListActivity.this.messages = messages;
                                    }
                                    messageAdapter.setDataList(ClazzActivityMessageListActivity.this.messages);
                                    getBinding().dataListRecyclerview.getAdapter().notifyDataSetChanged();
                                } else if (!refresh) {
                                    ViewUtils.hide(getBinding().ptrLayout);
                                    ViewUtils.show(getBinding().emptyLayout);
                                    getBinding().emptyImg.setImageResource(R.drawable.img_empty_nomessages_new);
                                    getBinding().emptyText.setText(getString(R.string.no_message));
                                }

                                // Runs for every response, so an empty appended batch also marks
                                // the last page.
                                updateLoadMore(messages.size());
                            }

                            @Override
                            public void onNext(List<ClazzActivityMessage> messages) {
                                handleMessages(messages);
                            }
                        });
    }

    /**
     * Ten items count as a full page. A batch of 10 moves the helper to the next page and reopens
     * loading; a batch of 7 marks the last page and shows the end footer. If the last page holds
     * exactly 10, one more load returning fewer is needed to stop.
     */
    private void updateLoadMore(int loadedSize) {
        if (loadedSize < 10) {
            isLastPage = true;
            getBinding().dataListRecyclerview.showLoadingEnd();
        } else {
            isLastPage = false;
            messageLoader.setPage(messageLoader.getPage() + 1);
            getBinding().dataListRecyclerview.enableLoadMore();
        }
    }

    @Override
    public void onLoadMoreBegin(PtrFrameLayout frame) {
        loadMessages(true);
    }

    /**
     * Left empty because checkCanDoRefresh always returns false, so a pull-down never starts.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
        // Both conditions must hold: more pages may exist, and the content is scrolled to its
        // bottom.
        return !isLastPage && PtrDefaultHandler2.checkContentCanBePulledUp(frame, content, header);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews creates the adapter, and the helper is created before the first load uses it.
        // The click listener is attached last.
        initViews();

        messageLoader = new ClazzMessageHelper();
        loadMessages(false);

        messageAdapter.setOnItemClickListener(this);
    }

    public void onMessageClick(View v, RecyclerView.ViewHolder vh, ClazzActivityMessage message) {
        int position = vh.getAdapterPosition();
        // A position of -1 means the holder is no longer bound to an item, so the tap is ignored.
        if (-1 == position) {
            return;
        }
        // The message is read from messages by adapter position, not from the clicked item, so the
        // two lists must stay in step.
        ClazzActivityMessage accessedMessage = messages.get(position);
        logClickEvent(accessedMessage);
        if ("course".equals(accessedMessage.getMainType())) {
            // Types 4–7 open homework detail by homework id, 8–9 open the lesson detail, and 10–12
            // open the custom task by source id. Other course types open nothing but are still
            // marked read.
            switch (accessedMessage.getType()) {
                case 4:
                case 5:
                case 6:
                case 7:
                    router()
                            .putString(
                                    "entityId",
                                    String.valueOf(accessedMessage.getHomeworkId()))
                            .putString(
                                    "page_source",
                                    ClazzActivityMessageListActivity.class.getSimpleName())
                            .putString("source", "message")
                            .target(HomeworkDetailActivity.class)
                            .start();
                    break;
                case 8:
                case 9:
                    router()
                            .putString("key_awj_lesson_id", String.valueOf(accessedMessage.getAwjLessonId()))
                            .putString("source", "message")
                            .target(AwjLessonDetailActivity.class)
                            .start();
                    break;
                case 10:
                case 11:
                case 12:
                    router()
                            .putString(
                                    "entityId",
                                    accessedMessage.getSourceId())
                            .target(CustomTaskDetailActivity.class)
                            .start();
                    break;
            }
            // The id must be numeric text for parseInt. The local flag and item refresh show the
            // read state without waiting for the server.
            markRead(Integer.parseInt(accessedMessage.getId()));
            messages.get(position).setRead(true);
            getBinding().dataListRecyclerview.getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder vh, Object o) {
        // Adapter items are cast to ClazzActivityMessage, so the adapter must hold only that type.
        onMessageClick(v, vh, (ClazzActivityMessage) o);
    }
}
