/*
 * Describes one gold-coin change: the amount changed, the balance left, a reason with its
 * description, a remark, the creation time as a raw string and optional vendor details.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

import config.AppConfig;

import org.joda.time.DateTime;

public class GoldRecord extends BaseJsonModel {

  private String id;

  private String remark; // 备注信息

  /**
   * An Integer object, as is leftAmount, so both amounts may be null and callers unboxing them
   * must check.
   */
  private Integer changedAmount; // 变化的金币数量

  private Integer leftAmount;

  private String reason; // 获取以及失去的原因

  private String reasonDescription; // 获取和失去的原因的描述信息

  private String createdAt;

  /**
   * May be null, in which case getVendorName returns null instead of failing.
   */
  private AdditionalInfo additionalInfos;

  private static class AdditionalInfo {
    String vendorName;
    String vendorId;
  }

  public Integer getChangedAmount() {
    return changedAmount;
  }

  private DateTime getCreatedDateTime() {
    return AppConfig.parseDateTime(createdAt);
  }

  /**
   * Parses createdAt on every call and formats it with the pattern yyyy-MM-dd, dropping the time
   * of day.
   */
  public String getCreatedTime() {
    return AppConfig.parseDateTime(createdAt).toString("yyyy-MM-dd");
  }

  @Override public String getId() {
    return id;
  }

  public Integer getLeftAmount() {
    return leftAmount;
  }

  public String getReasonDescription() {
    return reasonDescription;
  }

  public String getRemark() {
    return remark;
  }

  public String getVendorName() {
    return additionalInfos == null ? null : additionalInfos.vendorName;
  }

  public void setChangedAmount(Integer changedAmount) {
    this.changedAmount = changedAmount;
  }

  /**
   * Despite the name, it stores the raw createdAt string as given, not a formatted value.
   */
  public void setCreatedTime(String createdAt) {
    this.createdAt = createdAt;
  }

  public void setLeftAmount(Integer leftAmount) {
    this.leftAmount = leftAmount;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public void setReasonDescription(String reasonDescription) {
    this.reasonDescription = reasonDescription;
  }
}
