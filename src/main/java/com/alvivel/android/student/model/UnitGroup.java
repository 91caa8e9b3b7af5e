/*
 * Models a named, ordered group of units as an ORMLite row and a Morpheus JSON resource. It keeps
 * its regular units and its extend units in two separate relationship lists. Only id, name,
 * position and the hidden flag are columns. Both unit lists are filled only on objects parsed from
 * JSON or when set directly.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Type("unit_groups")
@DatabaseTable(tableName = "UnitGroup")
public class UnitGroup extends BaseModel {

  public static final String FIELD_NAME = "name";
  public static final String FIELD_POSITION = "position";
  public static final String FIELD_IS_HIDDEN = "is_hidden";

  private static final long serialVersionUID = -197373578947155429L;

  @DatabaseField(dataType = DataType.STRING, id = true)
  private String id;

  @DatabaseField(columnName = FIELD_NAME, dataType = DataType.STRING)
  private String name;

  /**
   * A primitive int, so a missing position reads as zero rather than null, unlike Unit's position.
   */
  @DatabaseField(columnName = FIELD_POSITION, dataType = DataType.INTEGER)
  private int position;

  /**
   * Through SerializedName, the JSON key is_hidden matches the column name.
   */
  @DatabaseField(columnName = FIELD_IS_HIDDEN, dataType = DataType.BOOLEAN)
  @SerializedName(FIELD_IS_HIDDEN)
  private boolean isHidden;

  @Relationship("units")
  private List<Unit> units;

  /**
   * Read from the extend_units relationship and kept in a list separate from units.
   */
  @Relationship("extend_units")
  @SerializedName("extend_units")
  private List<Unit> extendUnits;

  @Override
  public String getId() {
    return id;
  }

  @Override
  public void setId(String id) {
    this.id = id;
  }

  public List<Unit> getExtendUnits() {
    return extendUnits;
  }

  public String getName() {
    return name;
  }

  public int getPosition() {
    return position;
  }

  public List<Unit> getUnits() {
    return units;
  }

  public boolean isHidden() {
    return isHidden;
  }

  public void setExtendUnits(List<Unit> extendUnits) {
    this.extendUnits = extendUnits;
  }

  public void setHidden(boolean hidden) {
    isHidden = hidden;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void setUnits(List<Unit> units) {
    this.units = units;
  }
}
