/*
 * Models a course unit that is both an ORMLite table row and a Morpheus/Gson JSON resource, with a
 * type code behind helpers such as isOralUnit and isSelfStudySupported. Static helpers order units
 * by type and position. They also merge extend-unit urls and finish rates from response meta into
 * an existing unit list by matching ids. The unit group and packages relationship fields are not
 * columns, so only the scalar fields are stored in the table.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import collection.CollectionUtils;

import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.log.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

import text.StringUtils;

@Type("units")
@DatabaseTable(tableName = "Unit")
public class Unit extends BaseModel implements Cloneable {

  /**
   * These names are the database column names, and several of them are also JSON keys through
   * SerializedName. Renaming one changes both the schema and the parsing.
   */
  public static final String FIELD_NAME = "name";
  public static final String FIELD_DISPLAY_NAME = "display_name";
  public static final String FIELD_UNIT_TYPE = "unit_type";
  public static final String FIELD_POSITION = "position";
  public static final String FIELD_IS_HIDDEN = "is_hidden";
  public static final String FIELD_FINISH_RATE = "finish_rate";
  public static final String FIELD_SCORE = "score";
  public static final String FIELD_EXTEND_UNIT_URL = "extend_unit_url";

  public static final String FIELD_ALL_EXERCISES_HIDDEN = "all_exercises_hidden";

  /**
   * Unit type codes, compared against unitType by the is... helpers and by compareUnit.
   */
  public static final String TYPE_NORMAL = "normal";
  public static final String TYPE_MOVIE_UNIT = "movie_unit";
  public static final String TYPE_EXAM = "exam";
  public static final String TYPE_RECITE_TEXT = "recite_text";
  public static final String TYPE_ORAL_DAILY = "daily_oral";
  public static final String TYPE_ORAL_SIMULATION = "simulation_oral";
  public static final String TYPE_KEJIAN_UNIT = "kejian_unit";
  public static final String TYPE_LIBRARY_BOOK_UNIT = "library_book_unit";
  public static final String TYPE_TAMIC_KEJIAN_UNIT = "tamic_unit";
  private static final long serialVersionUID = -6523969570691579827L;
  /**
   * Keys read from each extend_unit_infos entry in setKejianUrl.
   */
  private static final String META_KEY_KEJIAN_ID = "id";
  private static final String META_KEY_KEJIAN_URL = "url";
  private static final String META_KEY_KEJIAN_FINISH_RATE = "finish_rate";
  /**
   * For the same type, orders by ascending position: positions 3 and 5 give -2, so the first unit
   * sorts earlier, and both positions must be non-null for the unboxing. For different types,
   * returns 1 when unit2 is tamic_unit and -1 otherwise: normal against tamic_unit gives 1, which
   * puts the tamic unit first.
   */
  public static int compareUnit(Unit unit1, Unit unit2) {
    if (StringUtils.equals(unit1.getUnitType(), unit2.getUnitType())) {
      return unit1.getPosition() - unit2.getPosition();
    } else {
      // units of different types: tamic extend units come first
      return unit2.isTamciExtendUnit() ? 1 : -1;
    }
  }

  /**
   * Expects meta's extend_unit_infos value to be a JSONArray of objects with id, url and an
   * optional finish_rate. Returns early on null meta, a missing key or empty units.
   */
  public static void setKejianUrl(List<Unit> units, Map<String, Object> meta) {
    if (meta == null || meta.get("extend_unit_infos") == null || !CollectionUtils.isNotEmpty(units)) {
      return;
    }
    JSONArray jsonArray = (JSONArray) meta.get("extend_unit_infos");
    if (jsonArray == null || jsonArray.length() < 0) {
      return;
    }
    for (int i = 0; i < jsonArray.length(); i++) {
      try {
        JSONObject extendUnit = (JSONObject) jsonArray.get(i);
        String extUnitUrl = null;
        String extUnitId = extendUnit.has(META_KEY_KEJIAN_ID) ? extendUnit.get(META_KEY_KEJIAN_ID).toString() : null;
        if (extendUnit.has(META_KEY_KEJIAN_URL)) {
          extUnitUrl = extendUnit.get(META_KEY_KEJIAN_URL).toString();
        }
        // Entries without a non-empty id or url are skipped and change no unit.
        if (!StringUtils.isNotEmpty(extUnitId) || !StringUtils.isNotEmpty(extUnitUrl)) {
          continue;
        }
        // Every unit with a matching id is updated, so units that share an id in the list all get
        // the same url and rate.
        for (Unit unit : units) {
          if (!StringUtils.equals(unit.getId(), extUnitId)) {
            continue;
          }
          unit.setExtendUnitUrl(extUnitUrl);
          if (extendUnit.has(META_KEY_KEJIAN_FINISH_RATE)) {
            unit.setFinishRate((int) extendUnit.get(META_KEY_KEJIAN_FINISH_RATE));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        AppLog.error("Parse kejian url failure");
      }
    }
  }

  /**
   * String primary key set by the application; the database does not generate it because there is
   * no generatedId.
   */
  @DatabaseField(dataType = DataType.STRING, id = true)
  private String id;

  @DatabaseField(columnName = FIELD_NAME, dataType = DataType.STRING)
  private String name;

  @DatabaseField(columnName = FIELD_DISPLAY_NAME, dataType = DataType.STRING)
  @SerializedName(FIELD_DISPLAY_NAME)
  private String displayName;

  @DatabaseField(columnName = FIELD_UNIT_TYPE, dataType = DataType.STRING)
  @SerializedName(FIELD_UNIT_TYPE)
  private String unitType;

  /**
   * Stored as a nullable integer object, unlike UnitGroup's primitive position, so an absent
   * position stays null.
   */
  @DatabaseField(columnName = FIELD_POSITION, dataType = DataType.INTEGER_OBJ)
  private Integer position;

  @DatabaseField(columnName = FIELD_IS_HIDDEN, dataType = DataType.BOOLEAN)
  @SerializedName(FIELD_IS_HIDDEN)
  private boolean isHidden;

  @DatabaseField(columnName = FIELD_FINISH_RATE, dataType = DataType.INTEGER)
  @SerializedName(FIELD_FINISH_RATE)
  private int finishRate;

  @DatabaseField(columnName = FIELD_SCORE, dataType = DataType.FLOAT)
  private float score;

  /**
   * These relationship fields carry no DatabaseField, so a unit loaded from the table has them
   * unset until they are assigned.
   */
  @Relationship("unit_group")
  @SerializedName("unit_group")
  private UnitGroup unitGroup;

  @Relationship("packages")
  private List<Package> packages;

  @DatabaseField(columnName = FIELD_EXTEND_UNIT_URL, dataType = DataType.STRING)
  private String extendUnitUrl;

  @DatabaseField(columnName = FIELD_ALL_EXERCISES_HIDDEN, dataType = DataType.BOOLEAN)
  @SerializedName(FIELD_ALL_EXERCISES_HIDDEN)
  private boolean allExercisesHidden;

  @Override
  public String getId() {
    return id;
  }

  @Override
  public void setId(String id) {
    this.id = id;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getExtendUnitUrl() {
    return extendUnitUrl;
  }

  public int getFinishRate() {
    return finishRate;
  }

  public String getName() {
    return name;
  }

  public List<Package> getPackages() {
    return packages;
  }

  public Integer getPosition() {
    return position;
  }

  /**
   * Rounds down to a multiple of ten by integer division: 87 gives 80, 9 gives 0 and 100 stays
   * 100.
   */
  public int getRoundedFinishRate() {
    return finishRate / 10 * 10;
  }

  public float getScore() {
    return score;
  }

  public UnitGroup getUnitGroup() {
    return unitGroup;
  }

  public boolean isAllExercisesHidden() {
    return allExercisesHidden;
  }

  public boolean isHidden() {
    return isHidden;
  }

  @UnitType
  public String getUnitType() {
    return unitType;
  }

  public boolean isOralUnit() {
    return StringUtils.equals(unitType, TYPE_ORAL_DAILY)
        || StringUtils.equals(unitType, TYPE_ORAL_SIMULATION);
  }

  /**
   * True only for the tamic_unit and normal types; every other type, including the oral ones, is
   * excluded.
   */
  public boolean isSelfStudySupported() {
    return isTamciExtendUnit() || StringUtils.equals(unitType, TYPE_NORMAL);
  }

  public boolean isTamciExtendUnit() {
    return StringUtils.equals(unitType, TYPE_TAMIC_KEJIAN_UNIT);
  }

  public void setAllExercisesHidden(boolean allExercisesHidden) {
    this.allExercisesHidden = allExercisesHidden;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setExtendUnitUrl(String extendUnitUrl) {
    this.extendUnitUrl = extendUnitUrl;
  }

  public void setFinishRate(int finishRate) {
    this.finishRate = finishRate;
  }

  public void setHidden(boolean hidden) {
    isHidden = hidden;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPackages(List<Package> packages) {
    this.packages = packages;
  }

  public void setPosition(Integer position) {
    this.position = position;
  }

  public void setScore(float score) {
    this.score = score;
  }

  public void setUnitGroup(UnitGroup unitGroup) {
    this.unitGroup = unitGroup;
  }

  public void setUnitType(@UnitType String unitType) {
    this.unitType = unitType;
  }

  public Unit shallowCloneUnit() throws CloneNotSupportedException {
    return (Unit) super.clone();
  }

  /**
   * Sorts the packages list in place, with null packages first and the rest by ascending package
   * position. A null or empty list is left as it is.
   */
  public void sortPackages() {
    if (CollectionUtils.isEmpty(packages)) {
      return;
    }
    Collections.sort(packages, new Comparator<Package>() {
      @Override
      public int compare(Package o1, Package o2) {
        if (o1 == null && o2 == null) {
          return 0;
        }
        if (o1 == null || o2 == null) {
          return o1 == null ? -1 : 1;
        }
        return o1.getPosition() - o2.getPosition();
      }
    });
  }

  /**
   * Marker annotation used on the unit-type getter and setter. It declares no members, so it lists
   * no allowed values and checks nothing.
   */
  public @interface UnitType {

  }
}
