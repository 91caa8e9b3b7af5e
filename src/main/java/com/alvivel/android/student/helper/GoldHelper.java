/*
 * Handles gold spending and gold record requests. The single instance is created lazily by the
 * holder class, not by StudentApiHelper's per-caller cache. Only consumeGold2 sets schedulers; the
 * record queries return the raw service stream.
 */
package com.alvivel.android.student.helper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GoldHelper {
  public static GoldHelper getInstance() {
    return InstanceHolder.getInstance();
  }

  public Completable consumeGold2(String activityCode, int count) {
    return ApiServiceFactory.getApiService()
        .consumeGold(activityCode, count)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable getGoldRecords2(int page, int pageSize) {
    // Delegates with a null type, which getGoldRecordsByType forwards to the service unchanged.
    final String type = null;
    return getGoldRecordsByType(type, page, pageSize);
  }

  public Observable getGoldRecordsByType(String type, int page, int pageSize) {
    return ApiServiceFactory.getApiService().getGoldRecords(type, page, pageSize);
  }

  private static final class InstanceHolder {
    private static GoldHelper INSTANCE = new GoldHelper();

    static GoldHelper getInstance() {
      return INSTANCE;
    }
  }
}
