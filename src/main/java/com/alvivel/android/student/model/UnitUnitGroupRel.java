/*
 * Maps one row of the UnitUnitGroupRel table through ORMLite, linking a unit id to a unit group id
 * under a database-generated integer key. FIELD_UNIT_ID and FIELD_UNIT_GROUP_ID name the two
 * columns for queries.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UnitUnitGroupRel")
public class UnitUnitGroupRel extends BaseRel {

    public static final String FIELD_UNIT_ID = "unit_id";
    public static final String FIELD_UNIT_GROUP_ID = "unit_group_id";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = FIELD_UNIT_ID, dataType = DataType.STRING)
    private String unitId;
    @DatabaseField(columnName = FIELD_UNIT_GROUP_ID, dataType = DataType.STRING)
    private String unitGroupId;

    public UnitUnitGroupRel() {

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

    /**
     * Takes the unit group id first, the opposite of UnitPackageRel, whose constructor takes the
     * unit id first; swapped arguments store each id in the wrong column.
     */
    public UnitUnitGroupRel(String unitGroupId, String unitId) {
        this.unitGroupId = unitGroupId;
        this.unitId = unitId;
    }
}
