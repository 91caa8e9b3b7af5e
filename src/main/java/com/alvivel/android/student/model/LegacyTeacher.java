/*
 * Maps a teacher record to a JSON:API resource of type "teachers" and to the ORMLite table
 * Teacher. The Gson names and the column names come from the same FIELD_ constants, so each JSON
 * key and its column share one name. Plain getters and setters expose the fields. The avatar URL
 * is not stored: it is derived from the icon map on each call.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Type;

import com.alvivel.android.frameworkbase.manager.model.persister.AnyJsonType;
import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Type("teachers")
@DatabaseTable(tableName = "Teacher")
public class LegacyTeacher extends BaseModel {
  /**
   * Expected values of gender; nothing in this class checks that gender holds one of them.
   */
  public static final String TEACHER_GENDER_MALE = "male";
  public static final String TEACHER_GENDER_FEMALE = "female";

  /**
   * Each constant serves as both the Gson key and the database column name, so changing one
   * renames the field in JSON and in the table together.
   */
  public static final String FIELD_DISPLAY_NAME = "display_name";
  public static final String FIELD_GENDER = "gender";
  public static final String FIELD_ICON = "icon";
  public static final String FIELD_MOBILE_PHONE = "mobile_phone";

  /**
   * Primary key of the Teacher table; it has no SerializedName, so Gson reads it under the field
   * name id.
   */
  @DatabaseField(id = true, dataType = DataType.STRING)
  private String id;

  @SerializedName(FIELD_DISPLAY_NAME)
  @DatabaseField(columnName = FIELD_DISPLAY_NAME, dataType = DataType.STRING)
  private String displayName;

  @SerializedName(FIELD_GENDER)
  @DatabaseField(columnName = FIELD_GENDER, dataType = DataType.STRING)
  private String gender;

  /**
   * Persisted through AnyJsonType. Unlike the other fields, it has no SerializedName.
   */
  @DatabaseField(columnName = FIELD_ICON, persisterClass = AnyJsonType.class)
  private Map<String, String> icon; // 教师的头像

  @SerializedName(FIELD_MOBILE_PHONE)
  @DatabaseField(columnName = FIELD_MOBILE_PHONE, dataType = DataType.STRING)
  private String mobilePhone; // 教师的联系电话

  private static final long serialVersionUID = -8060448718348044719L;

  /**
   * Computed on each call by passing the icon map to getMaxPhoto, so a later setIcon changes the
   * result straight away.
   */
  public String getAvatarUrl() {
    return getMaxPhoto(icon);
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getGender() {
    return gender;
  }

  public Map<String, String> getIcon() {
    return icon;
  }

  public String getMobilePhone() {
    return mobilePhone;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setIcon(Map<String, String> icon) {
    this.icon = icon;
  }

  /**
   * Overrides the BaseModel id accessors, so the ORMLite key field is the one that is read and
   * written.
   */
  @Override
  public void setId(String id) {
    this.id = id;
  }

  public void setMobilePhone(String mobilePhone) {
    this.mobilePhone = mobilePhone;
  }

  @Override
  public String getId() {
    return id;
  }
}
