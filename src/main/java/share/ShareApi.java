package share;

import android.content.Context;

import com.alvivel.android.alo7share.model.ShareModel;

import app.locale.ShareHelper;

import io.reactivex.Observable;

/**
 * Requests the share model of a dubbing work from the server, for the share panel.
 */
public final class ShareApi {

    private ShareApi() {
    }

    /**
     * Emits the share model of a work opened from a star-show activity.
     */
    public static Observable<ShareModel> getShareModel(Context context, String workId, String activityId) {
        return ShareHelper.getShareModel(context, workId, null, null, activityId);
    }

    /**
     * Emits the share model of a work opened from its detail page.
     */
    public static Observable<ShareModel> getWorkShareModel(Context context, String workId, String sourceId) {
        return ShareHelper.getShareModel(context, workId, null, null, sourceId);
    }
}
