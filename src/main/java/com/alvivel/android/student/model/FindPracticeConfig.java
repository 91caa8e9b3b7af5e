/*
 * Holds up to three optional practice entrances (custom zone, error bank and study), each made of
 * a title and a path read from the key on its field. Every accessor is null-safe. A missing
 * entrance makes its path and title getters return null and its shouldShow method return false, so
 * the presence of the nested object alone decides visibility.
 */
package com.alvivel.android.student.model;

import androidx.annotation.Keep;

import com.alvivel.android.library.model.BaseJsonModel;

import com.google.gson.annotations.SerializedName;

public class FindPracticeConfig extends BaseJsonModel {

  @Keep
  public static class PracticeConfigItem {

    public String getPath() {
      return path;
    }

    public String getTitle() {
      return title;
    }

    public void setPath(String path) {
      this.path = path;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    private String title;
    private String path;
  }

  @SerializedName("CUSTOM_ZONE_ENTRANCE")
  private PracticeConfigItem mCustomZoneEntrance;

  @SerializedName("ERROR_BANK_ENTRANCE")
  private PracticeConfigItem mErrorBankEntrance;

  @SerializedName("STUDY_ENTRANCE")
  private PracticeConfigItem mStudyEntrance;

  public String getCustomZonePath() {
    return mCustomZoneEntrance == null ? null : mCustomZoneEntrance.getPath();
  }

  public String getCustomZoneTitle() {
    return mCustomZoneEntrance == null ? null : mCustomZoneEntrance.getTitle();
  }

  public String getErrorBankPath() {
    return mErrorBankEntrance == null ? null : mErrorBankEntrance.getPath();
  }

  public String getErrorBankTitle() {
    return mErrorBankEntrance == null ? null : mErrorBankEntrance.getTitle();
  }

  /**
   * Always null; this object has no id of its own.
   */
  @Override public String getId() {
    return null;
  }

  public String getStudyPath() {
    return mStudyEntrance == null ? null : mStudyEntrance.getPath();
  }

  public String getStudyTitle() {
    return mStudyEntrance == null ? null : mStudyEntrance.getTitle();
  }

  /**
   * An entrance that is present with a null path or title still counts as shown.
   */
  public boolean shouldShowCustomZone() {
    return mCustomZoneEntrance != null;
  }

  public boolean shouldShowErrorBank() {
    return mErrorBankEntrance != null;
  }

  public boolean shouldShowStudy() {
    return mStudyEntrance != null;
  }
}
