/*
 * Receives push-service callbacks: it keeps the push client id in preferences and uploads it for a
 * logged-in user, and turns each JSON push payload into either an event-bus post or a system
 * notification. A transmitted message flows from onReceiveMessageData, where it is parsed with
 * Gson, to handlePushMessage, which picks an action by type. Two of those types go on to
 * showNotification. The remaining push callbacks are empty overrides.
 */
package com.alvivel.android.student.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.alvivel.android.student.activity.homework.HomeworkDetailActivity;
import com.alvivel.android.student.activity.videolesson.AwjLessonDetailActivity;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.model.PushMessagePayload;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.ImageLoader;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import bus.EventHub;

import app.log.AppLog;

import text.StringHelper;

import callback.RequestCallback;

import event.HomeworkMarkedEvent;
import event.AwjLessonUpdateEvent;

import compat.NotificationChannelFactory;
import compat.ChannelSupport;
import compat.NotificationBuilderFactory;

import prefs.PrefsUtil;

public class ASIntentService extends GTIntentService {

    /**
     * Dispatches on the payload type. Homework marking, reminder and comment pushes only post a
     * HomeworkMarkedEvent. Lesson updates post an AwjLessonUpdateEvent. New homework and new video
     * homework raise a notification that opens the matching detail screen with the entity id.
     * Unknown types are ignored.
     */
    private void handlePushMessage(PushMessagePayload pushMessagePayload, Context context) {
        Notification.Builder builder = new Notification.Builder(ASIntentService.this);
        builder.setContentText(pushMessagePayload.getAlert());
        switch (pushMessagePayload.getType()) {
            case "subjective_homework_marked":
            case "remind_homework":
            case "subjective_homework_comment":
                EventHub.getDefault().post(new HomeworkMarkedEvent());
                break;
            case "new_homework":
                // The entity id is read from the entity_change map and passed under the extra key
                // the homework detail screen reads.
                showNotification(pushMessagePayload.getAlert(), HomeworkDetailActivity.class, "entityId", (String) pushMessagePayload.getEntityChange().get("entity_id"));
                break;
            case "new_video_homework":
                showNotification(pushMessagePayload.getAlert(), AwjLessonDetailActivity.class,
                    "key_awj_lesson_id", (String) pushMessagePayload.getEntityChange().get("entity_id"));
                break;
            case "awjcls_lesson_update":
                EventHub.getDefault().post(new AwjLessonUpdateEvent());
                break;
            default:
                break;
        }
    }

    /**
     * Builds and posts a notification that opens targetActivity with "source" and the given extra.
     * The notification id is dataKey.hashCode(), so a second push of the same kind replaces the
     * first. For example, two new_homework pushes share the id of "entityId", so only the latest
     * one stays in the shade.
     */
    private void showNotification(String contentText, Class targetActivity, String dataKey, String dataValue) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bitmap = ImageLoader.drawableToBitmap(getResources().getDrawable(R.mipmap.student_icon));
        Notification.Builder notificationBuilder;
        // Android O and later require a channel, so one is created using the package name as its
        // id. Creating a channel that already exists with that id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getPackageName();
            ChannelSupport.prepare();
            NotificationChannel notificationChannel = NotificationChannelFactory.create(channelId, getString(R.string.alo7_app_name), NotificationManager.IMPORTANCE_HIGH);
            // 开启指示灯
            notificationChannel.enableLights(true);
            // 是否在桌面icon右上角展示小圆点
            notificationChannel.setShowBadge(true);
            //设置锁屏可见性 VISIBILITY_PRIVATE=隐藏敏感内容
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            //设置绕过免打扰模式
            notificationChannel.setBypassDnd(true);

            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }

            notificationBuilder = NotificationBuilderFactory.create(this, channelId);
        } else {
            notificationBuilder = new Notification.Builder(this);
        }
        // NEW_TASK is needed because the activity is started from a service context, not from an
        // activity.
        Intent intent = new Intent(ASIntentService.this, targetActivity);
        intent.putExtra("source", "message");
        intent.putExtra(dataKey, dataValue);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flag;
        // Android 12 and later require a PendingIntent to state whether it is mutable, so
        // FLAG_MUTABLE is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Request code 0 plus FLAG_UPDATE_CURRENT means a later notification for the same activity
        // reuses this PendingIntent and overwrites its extras with the newest entity id.
        PendingIntent pi =
            PendingIntent.getActivity(ASIntentService.this, 0, intent, flag);

        notificationBuilder.setLargeIcon(bitmap)
            .setSmallIcon(R.mipmap.student_icon).setContentTitle(getString(R.string.alo7_app_name))
            .setContentText(contentText).setContentIntent(pi).setAutoCancel(true);
        if(manager != null) {
            manager.notify(dataKey.hashCode(), notificationBuilder.build());
        }
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // GT客户端SDK在获取CID后会调此方法
        Log.e("intentSer", "onReceiveClientId -> " + "clientid = " + clientId);
        // Compares the new id with the stored one. Only a changed id is saved, marked as not yet
        // sent, and uploaded.
        String oldClientId = PrefsUtil.getString("client_id", "");
        boolean isClientIdChanged = !StringHelper.isEqual(oldClientId, clientId);
        if (!isClientIdChanged) {
            // 重复的clientId信息
            AppLog.infoWithTag("Get client id: ", clientId);
        } else {
            // 保存clientId，并更新是否推送成功的标识
            PrefsUtil.putString("client_id", clientId);
            PrefsUtil.putString("send_client_id_succ", Boolean.FALSE.toString());
            AppLog.infoWithTag("Get new client id: ", clientId);
            User loggedInUser = UserSession.getUser();
            // The upload runs only for an authorized session whose user has a non-empty id.
            // Otherwise the id stays stored with the not-sent flag.
            if (loggedInUser != null && UserSession.getSession().isAuthorized()) {
                // Assert uuid not null or empty.
                if (!StringHelper.isNotEmpty(loggedInUser.getId())) {
                    return;
                }
                uploadClientId(clientId);
            }
        }
    }

    /**
     * Sends the id as the user's push token. The callback ignores completion, so the result is not
     * checked here.
     */
    private void uploadClientId(String clientId) {
        UserHelper2.getUserHelper().updatePushToken2(clientId).subscribe(new RequestCallback() {
            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String clientId = msg.getClientId();

        // A null payload is only logged and nothing is dispatched.
        if (payload == null) {
            AppLog.info("onReceiveMessageData: empty msg");
        } else {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            PushMessagePayload pushMessagePayload = new Gson().fromJson(data, PushMessagePayload.class);
            // Gson returns null for an empty body, so this check skips dispatch in that case while
            // the raw text is still logged.
            if (pushMessagePayload != null) {
                handlePushMessage(pushMessagePayload, context);
            }
            AppLog.infoWithTag("onReceiveMessageData: ", data);

        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}
