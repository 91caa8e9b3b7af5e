/*
 * Wraps two class-message API calls in Observables that are subscribed on io and deliver on the
 * Android main thread. The fetch reads the mutable page field when it is called, so setPage must
 * run before getClazzActivityMessages to get another page. Each request asks for 10 messages with
 * homework included.
 */
package com.alvivel.android.student.helper;

import com.google.common.collect.Lists;

import auth.AuthSession;
import com.alvivel.android.student.model.ClazzActivityMessage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import callback.RequestCallback;

public class ClazzMessageHelper extends ASApiHelper {
  /**
   * Starts at 1. Nothing in this class advances it, so paging is driven by callers through
   * setPage.
   */
  private int page = 1;

  public ClazzMessageHelper() {}

  public Observable getClazzActivityMessages() {
    ArrayList<String> includes = Lists.newArrayList("homework");
    return getApiService()
        .getClazzActivityMessage(includes, page, 10)
        .map(
            new Function() {
              // Turns the session's data into ClazzActivityMessage items through getDataList.
              public List toMessages(AuthSession response) {
                return response.getDataList(ClazzActivityMessage.class);
              }

              @Override
              public Object apply(Object o) {
                return toMessages((AuthSession) o);
              }
            })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public int getPage() {
    return page;
  }

  public Observable setMessageRead2(int messageId) {
    return getApiService()
        .setMessageRead(messageId)
        .map(
            new Function() {
              // Ignores the response body: any successful response maps to true, while request
              // errors still travel down the stream's error path.
              public Boolean toReadResult(AuthSession session) {
                return true;
              }

              @Override
              public Object apply(Object o) {
                return toReadResult((AuthSession) o);
              }
            })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public void setPage(int page) {
    this.page = page;
  }

  public ClazzMessageHelper(Observer subscribeScheduler, Observer observeScheduler, RequestCallback callback) {
    super(subscribeScheduler, observeScheduler, callback);
  }
}
