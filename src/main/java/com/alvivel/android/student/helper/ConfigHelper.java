/*
 * Refreshes configurations and publishes them as sticky EventBus events. A fetched list is saved
 * through ASConfigUtil and posted; on error the cached list is posted instead. Listeners therefore
 * get a list either way, and late registrants receive the last one posted.
 */
package com.alvivel.android.student.helper;

import com.alvivel.android.student.util.ASConfigUtil;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ConfigHelper extends StudentApiHelper {
  public static ConfigHelper getInstance() {
    return (ConfigHelper) StudentApiHelper.getInstance();
  }

  public void refreshConfigurations() {
    // Fire-and-forget on the io scheduler; both callbacks are empty because the saving and posting
    // happen inside fetchConfigurations.
    ConfigHelper.getInstance().fetchConfigurations()
        .subscribeOn(Schedulers.io())
        .subscribe(
            given -> onConfigsFetched((List) given),
            given -> onConfigsFetchError((Throwable) given)
        );
  }

  public Observable fetchConfigurations() {
    return ApiServiceFactory.getApiService().getConfigurations()
        .doOnNext(given -> saveAndPublishConfigs((List) given))
        .doOnError(given -> publishCachedConfigs((Throwable) given));
  }

  private static void onConfigsFetched(List configurations) {
    // Do nothing. The configs will be persisted and sent out via EventBus.
  }

  private static void onConfigsFetchError(Throwable throwable) {
    // Do nothing. The cached configs will be sent out via EventBus.
  }

  private static void saveAndPublishConfigs(List configurations) {
    ASConfigUtil.saveConfigList(configurations);
    EventBus.getDefault()
        .postSticky(configurations);
  }

  private static void publishCachedConfigs(Throwable throwable) {
    // The error itself is ignored; only the cached list is posted.
    EventBus.getDefault().postSticky(ASConfigUtil.getConfigList());
  }
}
