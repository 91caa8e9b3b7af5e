/*
 * Join row that pairs a unit group id with a unit id in its own table, keyed by an integer the
 * database generates.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UnitGroupUnitRel")
public class UnitGroupUnitRel extends BaseRel {

  public static final String FIELD_UNIT_GROUP_ID = "unit_group_id";
  public static final String FIELD_UNIT_ID = "unit_id";

  /**
   * Assigned by the database on insert because of generatedId.
   */
  @DatabaseField(generatedId = true)
  private int id;
  @DatabaseField(columnName = FIELD_UNIT_GROUP_ID, dataType = DataType.STRING)
  private String unitGroupId;
  @DatabaseField(columnName = FIELD_UNIT_ID, dataType = DataType.STRING)
  private String unitId;

  /**
   * ORMLite uses this no-argument constructor when it reads rows. The two-argument constructor
   * fills both link columns for new rows.
   */
  public UnitGroupUnitRel() {
  }

  public UnitGroupUnitRel(String unitGroupId, String unitId) {
    this.unitGroupId = unitGroupId;
    this.unitId = unitId;
  }

  public int getId() {
    return id;
  }

  public String getUnitGroupId() {
    return unitGroupId;
  }

  public String getUnitId() {
    return unitId;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setUnitGroupId(String unitGroupId) {
    this.unitGroupId = unitGroupId;
  }

  public void setUnitId(String unitId) {
    this.unitId = unitId;
  }
}
