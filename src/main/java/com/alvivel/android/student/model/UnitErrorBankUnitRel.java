package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UnitErrorBankUnitRel")
public class UnitErrorBankUnitRel extends BaseRel {

  public static final String FIELD_UNIT_ERROR_BANK_ID = "unit_error_bank_id";
  public static final String FIELD_UNIT_ID = "unit_id";

  /**
   * With generatedId, the database assigns the key on insert, so a new row holds zero until it is
   * saved.
   */
  @DatabaseField(generatedId = true)
  private int id;
  @DatabaseField(columnName = FIELD_UNIT_ERROR_BANK_ID, dataType = DataType.STRING)
  private String unitErrorBankId;
  @DatabaseField(columnName = FIELD_UNIT_ID, dataType = DataType.STRING)
  private String unitId;

  /**
   * ORMLite builds rows through this no-argument constructor when it reads them.
   */
  public UnitErrorBankUnitRel() {
  }

  public UnitErrorBankUnitRel(String unitErrorBankId, String unitId) {
    this.unitErrorBankId = unitErrorBankId;
    this.unitId = unitId;
  }

  public int getId() {
    return id;
  }

  public String getUnitErrorBankId() {
    return unitErrorBankId;
  }

  public String getUnitId() {
    return unitId;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setUnitErrorBankId(String unitErrorBankId) {
    this.unitErrorBankId = unitErrorBankId;
  }

  public void setUnitId(String unitId) {
    this.unitId = unitId;
  }
}
