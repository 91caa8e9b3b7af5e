package com.alvivel.android.student.helper;

/**
 * Not an API helper subclass. The holder class is loaded on the first getInstance call, and the
 * JVM creates the single instance exactly once.
 */
public class GoldHelper {
  public static GoldHelper getInstance() {
    return InstanceHolder.getInstance();
  }

  public ne.a_2 consumeGold2(String activityCode, int count) {
    return ApiServiceFactory.getApiService()
        .consumeGold(activityCode, count)
        .z(af.a_2.b())
        .r(qe.a_2.a());
  }

  public ne.n_2 getGoldRecords2(int page, int pageSize) {
    // A null type is passed straight through, leaving the record type unset.
    final String type = null;
    return getGoldRecordsByType(type, page, pageSize);
  }

  public ne.n_2 getGoldRecordsByType(String type, int page, int pageSize) {
    return ApiServiceFactory.getApiService().getGoldRecords(type, page, pageSize);
  }

  private static final class InstanceHolder {
    private static GoldHelper INSTANCE = new GoldHelper();

    static GoldHelper getInstance() {
      return INSTANCE;
    }
  }
}
