/*
 * Holds a user's participation in one operation activity, the type
 * ActivityApiService.getOperationActivityInfo returns. It has getters only, so its fields are
 * filled outside this class.
 */
package com.alvivel.android.commonlib.operation.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.UUID;

public class OperationActivity extends BaseJsonModel {

  private static final long serialVersionUID = 9127934844242277170L;

  private String activityId;
  private String joinTime;
  private String organizationUuid;
  private String passportId;
  private String schoolName;
  private String sn;

  public String getActivityId() {
    return activityId;
  }

  public String getJoinTime() {
    return joinTime;
  }

  public String getOrganizationUuid() {
    return organizationUuid;
  }

  public String getPassportId() {
    return passportId;
  }

  public String getSchoolName() {
    return schoolName;
  }

  public String getSn() {
    return sn;
  }

  /**
   * Returns a new random UUID on every call, so two calls on the same object give different ids
   * and the result never reflects activityId.
   */
  @Override
  public String getId() {
    return UUID.randomUUID().toString();
  }
}
