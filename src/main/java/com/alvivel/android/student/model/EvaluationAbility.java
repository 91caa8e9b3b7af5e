/*
 * Stores one ability evaluation result as an ORMLite row in the EvaluationAbility table, keyed by
 * the string id. The FIELD_ constants serve as column names and, on most fields, as
 * @SerializedName keys, so the column and the JSON key share one spelling. The two score maps are
 * raw Map values written through the AnyJsonType persister class instead of a built-in ORMLite
 * type.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.frameworkbase.manager.model.persister.AnyJsonType;
import com.alvivel.android.library.model.BaseJsonModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@DatabaseTable(tableName = "EvaluationAbility")
public class EvaluationAbility extends BaseJsonModel {
  public static final String FIELD_SCORE = "score";
  public static final String FIELD_SCORE_BY_DOMAINS = "score_by_domains";
  public static final String FIELD_CREATED_AT = "created_at";
  public static final String FIELD_DATA_VERSION = "data_version";
  public static final String FIELD_REPORT_URL = "report_url";
  public static final String FIELD_POSITION = "position";
  public static final String FIELD_GENERAL_LEVEL = "general_level";
  private static final long serialVersionUID = -2067687759106579972L;

  @DatabaseField(columnName = FIELD_CREATED_AT, dataType = DataType.STRING)
  @SerializedName(FIELD_CREATED_AT)
  private String createdAt;

  @DatabaseField(columnName = FIELD_DATA_VERSION, dataType = DataType.STRING)
  @SerializedName(FIELD_DATA_VERSION)
  private String dataVersion;

  @DatabaseField(columnName = FIELD_GENERAL_LEVEL, dataType = DataType.STRING)
  @SerializedName(FIELD_GENERAL_LEVEL)
  private String generalLevel;

  /**
   * Marked id = true, so ORMLite treats it as the primary key, and two objects with the same id
   * map to one row.
   */
  @DatabaseField(dataType = DataType.STRING, id = true)
  private String id;

  @DatabaseField(columnName = FIELD_POSITION, dataType = DataType.DOUBLE_OBJ)
  private Double position;

  @DatabaseField(columnName = FIELD_REPORT_URL, dataType = DataType.STRING)
  @SerializedName(FIELD_REPORT_URL)
  private String reportUrl;

  /**
   * A raw Map with no key or value types, so callers must cast whatever they read. The persister
   * class, not a DataType, decides how it is written to the column.
   */
  @DatabaseField(columnName = FIELD_SCORE, persisterClass = AnyJsonType.class)
  private Map score;

  @DatabaseField(columnName = FIELD_SCORE_BY_DOMAINS, persisterClass = AnyJsonType.class)
  @SerializedName(FIELD_SCORE_BY_DOMAINS)
  private Map scoreByDomains;

  public String getCreatedAt() {
    return this.createdAt;
  }

  public String getDataVersion() {
    return this.dataVersion;
  }

  public String getGeneralLevel() {
    return this.generalLevel;
  }

  public Double getPosition() {
    return this.position;
  }

  public String getReportUrl() {
    return this.reportUrl;
  }

  public Map getScore() {
    return this.score;
  }

  public Map getScoreByDomains() {
    return this.scoreByDomains;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public void setDataVersion(String dataVersion) {
    this.dataVersion = dataVersion;
  }

  public void setGeneralLevel(String generalLevel) {
    this.generalLevel = generalLevel;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setPosition(Double position) {
    this.position = position;
  }

  public void setReportUrl(String reportUrl) {
    this.reportUrl = reportUrl;
  }

  @Override
  public String getId() {
    return this.id;
  }

  public void setScore(Map score) {
    this.score = score;
  }

  public void setScoreByDomains(Map scoreByDomains) {
    this.scoreByDomains = scoreByDomains;
  }

}
