/*
 * Fetches operation messages and caches each emitted list through OperationMessageManager before
 * subscribers see it. The work is subscribed on io and no observe scheduler is set, so both the
 * save and the downstream callbacks run off the main thread.
 */
package com.alvivel.android.student.helper;

import com.alvivel.android.student.manager.OperationMessageManager;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class OperationMessageHelper extends ASApiHelper {
  public static OperationMessageHelper getOperationMessageHelper() {
    return (OperationMessageHelper) StudentApiHelper.getInstance();
  }

  public Observable fetchOperationMessages() {
    return getApiService()
        .getOperationMessages()
        .doOnNext(
            new Consumer() {
              public void cacheMessages(List list) {
                OperationMessageManager.getInstance().saveMessages(list);
              }

              @Override
              public void accept(Object o) {
                cacheMessages((List) o);
              }
            })
        .subscribeOn(Schedulers.io());
  }
}
