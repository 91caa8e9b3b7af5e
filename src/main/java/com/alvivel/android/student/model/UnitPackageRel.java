/*
 * Maps one row of the UnitPackageRel table through ORMLite, linking a unit id to a package id
 * under a database-generated integer key. The FIELD_ constants name the two columns so queries can
 * refer to them.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UnitPackageRel")
public class UnitPackageRel extends BaseRel {

    public static final String FIELD_PACKAGE_ID = "package_id";
    public static final String FIELD_UNIT_ID = "unit_id";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = FIELD_PACKAGE_ID, dataType = DataType.STRING)
    private String packageId;
    @DatabaseField(columnName = FIELD_UNIT_ID, dataType = DataType.STRING)
    private String unitId;

    public UnitPackageRel() {

    }

    public int getId() {
        return id;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Takes the unit id first and the package id second; swapped arguments store each id in the
     * other column.
     */
    public UnitPackageRel(String unitId, String packageId) {
        this.packageId = packageId;
        this.unitId = unitId;
    }
}
