/*
 * Returns the operation activity list from the API. It is subscribed on io and no observe
 * scheduler is set, so subscribers receive results off the main thread.
 */
package com.alvivel.android.student.helper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class OperationActivityHelper extends ASApiHelper {

  public static OperationActivityHelper getOperationActivityHelper() {
    return (OperationActivityHelper) StudentApiHelper.getInstance();
  }

  public Observable getOperationActivities() {
    return getApiService().getOperationActivityList().subscribeOn(Schedulers.io());
  }
}
