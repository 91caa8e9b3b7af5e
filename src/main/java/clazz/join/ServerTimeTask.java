/*
 * Fetches the server time through one shared TimerTask instance whose run lets a java.util.Timer
 * trigger the fetch. A fetching flag drops calls made while a request is outstanding. On success
 * the time is stored through ServerTimeUtil, and either result goes to the single weakly held
 * callback. As one TimerTask instance, it can be scheduled on a Timer only once.
 */
package clazz.join;

import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.helper.ConfigHelper2;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

import org.joda.time.DateTime;

import common.LoadingTransformer;
import app.log.AppLog;
import prefs.ServerTimeUtil;
import subscriber.ActionSubscriber;

public class ServerTimeTask extends TimerTask {

    private WeakReference callbackRef;
    /**
     * Cleared in both onError and onTimeReceived, so the next fetch is allowed after either
     * outcome.
     */
    private boolean fetching = false;

    public interface ServerTimeCallback {

        void onTimeFetched(DateTime dateTime, ApiError apiError);
    }

    private static abstract class InstanceHolder {

        private static final ServerTimeTask INSTANCE = new ServerTimeTask();

        private static ServerTimeTask getInstance() {
            return INSTANCE;
        }
    }

    public static ServerTimeTask getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Replaces the shared callback for every holder of the instance.
     */
    public static ServerTimeTask getInstanceWithCallback(ServerTimeCallback callback) {
        InstanceHolder.getInstance().setCallback(callback);
        return InstanceHolder.getInstance();
    }

    /**
     * The latest call wins; null clears the callback.
     */
    public void setCallback(ServerTimeCallback callback) {
        if (callback != null) {
            callbackRef = new WeakReference(callback);
        } else {
            callbackRef = null;
        }
    }

    public void fetchServerTime() {

        if (fetching) {
            AppLog.warn("Already fetching, canceling this request");
            return ;
        }
        fetching = true;

        // The subscriber gets no request context and no loading UI; on failure nothing is stored
        // and the callback receives a null time.
        ConfigHelper2.getConfigHelper().syncServerTime().compose(LoadingTransformer.withoutLoading()).subscribe(new ActionSubscriber<DateTime>(null) {
            @Override
            public void onError(ApiError apiError) {
                fetching = false;
                if (callbackRef != null && callbackRef.get() != null) {
                    ((ServerTimeCallback) callbackRef.get()).onTimeFetched(null, apiError);
                }
            }

            @Override
            public void onNext(DateTime dateTime) {
                onTimeReceived(dateTime);
            }

            public void onTimeReceived(DateTime datetime) {
                ServerTimeUtil.setServerTime(datetime);
                fetching = false;
                if (callbackRef != null && callbackRef.get() != null) {
                    ((ServerTimeCallback) callbackRef.get()).onTimeFetched(datetime, null);
                }
            }
        });
    }

    @Override
    public void run() {
        fetchServerTime();
    }

    private ServerTimeTask() {

    }
}
