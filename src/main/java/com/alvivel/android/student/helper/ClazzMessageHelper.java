package com.alvivel.android.student.helper;

import com.google.common.collect.Lists;

import response.AuthSession;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback;

public class ClazzMessageHelper extends ASApiHelper {
  /**
   * Starts at 1 and changes only through setPage. Fetching does not advance it, and each request
   * asks for 10 messages.
   */
  private int page = 1;

  public ClazzMessageHelper() {}

  public ne.n_2 getClazzActivityMessages() {
    ArrayList<String> includes = Lists.j("homework");
    return getApiService()
        .getClazzActivityMessage(includes, page, 10)
        .map(
            new te.n_2() {
              public List toMessages(AuthSession response) {
                // response must be non-null.
                return response.getData();
              }

              @Override
              public Object apply(Object o) {
                return toMessages((AuthSession) o);
              }
            })
        .subscribeOn(af.a_2.b())
        .observeOn(qe.a_2.a());
  }

  public int getPage() {
    return page;
  }

  public ne.n_2 setMessageRead2(int messageId) {
    return getApiService()
        .setMessageRead(messageId)
        .map(
            new te.n_2() {
              public Boolean toReadResult(AuthSession session) {
                // Emits true for any successful response, whatever its content.
                return true;
              }

              @Override
              public Object apply(Object o) {
                return toReadResult((AuthSession) o);
              }
            })
        .subscribeOn(af.a_2.b())
        .observeOn(qe.a_2.a());
  }

  public void setPage(int page) {
    this.page = page;
  }

  public ClazzMessageHelper(ne.u_2 subscribeScheduler, ne.u_2 observeScheduler, RequestCallback callback) {
    super(subscribeScheduler, observeScheduler, callback);
  }
}
