package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 实体类
 */
@DatabaseTable(tableName = "PackageExerciseRel")
public class PackageExerciseRel extends BaseRel {

    /*
     * 数据库字段定义
     */
    public static final String FIELD_PACKAGE_ID = "package_id";
    public static final String FIELD_EXERCISE_ID = "exercise_id";

    /**
     * The database assigns this on insert; leave it unset when building a new link.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = FIELD_PACKAGE_ID, dataType = DataType.STRING)
    private String packageId;

    @DatabaseField(columnName = FIELD_EXERCISE_ID, dataType = DataType.STRING)
    private String exerciseId;

    /**
     * Needed by ORMLite to instantiate rows from query results.
     */
    public PackageExerciseRel() {
    }

    /**
     * Argument order is package id first, then exercise id; both are plain strings, so swapping
     * them goes unnoticed.
     */
    public PackageExerciseRel(String packageId, String exerciseId){
        this.packageId = packageId;
        this.exerciseId = exerciseId;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
}
