// Stand-in for the unserved getui push SDK (com.igexin.sdk): the service its callbacks arrive on.
// Push is a remote service: the push service hands the app's registered service a client id or a
// pass-through message as an intent (made by clientIdIntent / messageIntent), which the stand-in
// turns into the matching callback, as the SDK does; nothing is delivered unless a run starts
// the service with such an intent.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Service the host app extends to receive push callbacks; each start with a push intent makes one
 * callback on the main thread.
 */
public abstract class GTIntentService extends Service {

    private static final String EXTRA_CLIENT_ID = "com.igexin.sdk.clientid";
    private static final String EXTRA_PAYLOAD = "com.igexin.sdk.payload";
    private static final String EXTRA_APP_ID = "com.igexin.sdk.appid";
    private static final String EXTRA_TASK_ID = "com.igexin.sdk.taskid";
    private static final String EXTRA_MESSAGE_ID = "com.igexin.sdk.messageid";

    /** The push service telling the app's service its client id. */
    public static Intent clientIdIntent(Context context, Class<? extends GTIntentService> service, String clientId) {
        return new Intent(context, service).putExtra(EXTRA_CLIENT_ID, clientId);
    }

    /** The push service handing the app's service a pass-through message for this device. */
    public static Intent messageIntent(Context context, Class<? extends GTIntentService> service, String appId,
                                       String taskId, String messageId, byte[] payload) {
        return new Intent(context, service).putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_TASK_ID, taskId)
                .putExtra(EXTRA_MESSAGE_ID, messageId).putExtra(EXTRA_PAYLOAD, payload);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_PAYLOAD)) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_APP_ID),
                    intent.getStringExtra(EXTRA_TASK_ID), intent.getStringExtra(EXTRA_MESSAGE_ID),
                    intent.getByteArrayExtra(EXTRA_PAYLOAD), getPackageName(),
                    intent.getStringExtra(EXTRA_CLIENT_ID)));
        } else if (intent != null && intent.hasExtra(EXTRA_CLIENT_ID)) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
