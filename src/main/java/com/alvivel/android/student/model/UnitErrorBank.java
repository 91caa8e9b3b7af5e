/*
 * Models a unit's error bank (error count, corrected count and a url) as an ORMLite row and a
 * Morpheus JSON resource linked to its Unit. Two static helpers prepare lists of banks.
 * filterUnitErrorBanks drops entries that have no visible unit, and sortUnitErrorBanks orders the
 * rest by unit position. Calling filter first removes the null cases that the sort would otherwise
 * push to the front.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import collection.CollectionUtils;

import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@Type("course_unit_error_banks")
@DatabaseTable(tableName = "UnitErrorBank")
public class UnitErrorBank extends BaseModel {

  public static final String FIELD_ERROR_UNIT_AMOUNT = "amount";
  public static final String FIELD_ERROR_BANK_CORRECT_AMOUNT = "corrected_amount";
  public static final String FIELD_ERROR_BANK_URL = "error_bank_url";

  private static final long serialVersionUID = 8100455029736481283L;

  @DatabaseField(dataType = DataType.STRING, id = true)
  private String id;
  /**
   * There is no SerializedName here, so the JSON key is the field name amount, which is also the
   * column name.
   */
  @DatabaseField(columnName = FIELD_ERROR_UNIT_AMOUNT)
  private int amount;
  @DatabaseField(columnName = FIELD_ERROR_BANK_CORRECT_AMOUNT)
  @SerializedName(FIELD_ERROR_BANK_CORRECT_AMOUNT)
  private int correctedAmount;
  @DatabaseField(columnName = FIELD_ERROR_BANK_URL, dataType = DataType.STRING)
  @SerializedName("error_bank_url")
  private String errorBankUrl;

  // 临时ID，不做持久化存储
  private transient long uniqueId;

  /**
   * Not a column, so a bank read from the table has no unit until one is set.
   */
  @Relationship("unit")
  private Unit unit;

  /**
   * Null or empty input is returned as the same reference. Otherwise, a new list keeps only the
   * non-null banks whose unit is present and not hidden, in their original order, and the input is
   * not changed.
   */
  public static List<UnitErrorBank> filterUnitErrorBanks(List<UnitErrorBank> unitErrorBanks) {
    if (CollectionUtils.isEmpty(unitErrorBanks)) {
      return unitErrorBanks;
    }

    List<UnitErrorBank> errorBanks = new ArrayList<>();
    for (UnitErrorBank errorBank : unitErrorBanks) {
      if (errorBank == null) {
        continue;
      }
      Unit unit = errorBank.getUnit();
      if (unit == null || unit.isHidden()) {
        continue;
      }
      errorBanks.add(errorBank);
    }
    return errorBanks;
  }

  /**
   * Sorts in place and returns the same list: null banks first, then banks with no unit, then by
   * ascending unit position. For example, positions 4 and 2 give 2, so the second bank comes
   * first. Unit positions must be non-null for the unboxing.
   */
  public static List<UnitErrorBank> sortUnitErrorBanks(List<UnitErrorBank> unitErrorBanks) {
    if (CollectionUtils.isEmpty(unitErrorBanks)) {
      return unitErrorBanks;
    }
    Collections.sort(unitErrorBanks, new Comparator<UnitErrorBank>() {
      @Override
      public int compare(UnitErrorBank bank1, UnitErrorBank bank2) {
        if (bank1 == null && bank2 == null) {
          return 0;
        }
        if (bank1 == null || bank2 == null) {
          return bank1 == null ? -1 : 1;
        }
        Unit unit1 = bank1.getUnit();
        Unit unit2 = bank2.getUnit();
        if (unit1 == null && unit2 == null) {
          return 0;
        }
        if (unit1 == null || unit2 == null) {
          return unit1 == null ? -1 : 1;
        }
        return unit1.getPosition() - unit2.getPosition();
      }
    });
    return unitErrorBanks;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public void setId(String id) {
    this.id = id;
  }

  public int getAmount() {
    return amount;
  }

  public int getCorrectedAmount() {
    return correctedAmount;
  }

  public String getErrorBankUrl() {
    return errorBankUrl;
  }

  public long getUniqueId() {
    return uniqueId;
  }

  public Unit getUnit() {
    return unit;
  }

  public void setAmount(int amount) {
    this.amount = amount;
  }

  public void setCorrectedAmount(int correctedAmount) {
    this.correctedAmount = correctedAmount;
  }

  public void setErrorBankUrl(String errorBankUrl) {
    this.errorBankUrl = errorBankUrl;
  }

  public void setUniqueId(long uniqueId) {
    this.uniqueId = uniqueId;
  }

  public void setUnit(Unit unit) {
    this.unit = unit;
  }
}
