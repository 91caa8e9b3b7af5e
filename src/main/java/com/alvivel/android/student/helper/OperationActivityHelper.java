package com.alvivel.android.student.helper;

public class OperationActivityHelper extends ASApiHelper {

  public static OperationActivityHelper getOperationActivityHelper() {
    // getInstance resolves the class from this frame.
    return (OperationActivityHelper) StudentApiHelper.getInstance();
  }

  public ne.n_2 getOperationActivities() {
    return getApiService().getOperationActivityList().subscribeOn(af.a_2.b());
  }
}
