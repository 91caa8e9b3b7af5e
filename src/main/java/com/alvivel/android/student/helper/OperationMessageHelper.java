package com.alvivel.android.student.helper;

import com.alvivel.android.student.manager.OperationMessageManager;

import java.util.List;

public class OperationMessageHelper extends ASApiHelper {
  public static OperationMessageHelper getOperationMessageHelper() {
    return (OperationMessageHelper) StudentApiHelper.getInstance();
  }

  public ne.n_2 fetchOperationMessages() {
    return getApiService()
        .getOperationMessages()
        .doOnNext(
            new te.f_2() {
              // The fetched list is saved to OperationMessageManager before downstream receives
              // it. The emitted value must be a List.
              public void cacheMessages(List list) {
                OperationMessageManager.getInstance().saveMessages(list);
              }

              @Override
              public void accept(Object o) {
                cacheMessages((List) o);
              }
            })
        .subscribeOn(af.a_2.b());
  }
}
