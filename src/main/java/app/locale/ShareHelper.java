package app.locale;

import android.app.Activity;
import android.content.Context;

import app.dubbing.DubbingServices;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.model.share.CommShareData;

import helper.ShareModelConverter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import subscriber.ActionSubscriber;

/**
 * Loads the share channels the server configures for a dubbing work and opens the share panel.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    /**
     * Emits the work's share model, or fails when the server offers nothing to share.
     */
    public static Observable<ShareModel> getShareModel(Context context, final String workId, final String title,
                                                       final String coverUrl, final String sourceId) {
        return DubbingServices.getService().getShareChannel(workId)
                .map(new Function<BaseJsonResponse<CommShareData>, ShareModel>() {
                    @Override
                    public ShareModel apply(BaseJsonResponse<CommShareData> response) {
                        ShareModel model = ShareModelConverter.convert(response.getData());
                        if (model == null) {
                            throw new IllegalStateException("Work " + workId + " has nothing to share");
                        }
                        return model;
                    }
                });
    }

    public static void shareWork(final Activity activity, String workId, String title, String coverUrl,
                                 String sourceId) {
        getShareModel(activity, workId, title, coverUrl, sourceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionSubscriber<ShareModel>(activity) {
                    @Override
                    public void onSuccess(ShareModel shareModel) {
                        Alo7Share.createBuilder(activity).setShareModel(shareModel).share();
                    }
                });
    }
}
