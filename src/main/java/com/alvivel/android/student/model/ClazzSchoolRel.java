package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The Class ClazzSchoolRel.
 */
@DatabaseTable(tableName = "ClazzSchoolRel")
public class ClazzSchoolRel extends BaseRel {

    /**
     * The Constant FIELD_CLAZZ_ID.
     */
    public static final String FIELD_CLAZZ_ID = "clazz_id";

    /**
     * The Constant FIELD_SCHOOL_ID.
     */
    public static final String FIELD_SCHOOL_ID = "school_id";

    /**
     * The id.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The clazz id.
     */
    @DatabaseField(columnName = FIELD_CLAZZ_ID, dataType = DataType.STRING)
    private String clazzId;

    /**
     * The school id.
     */
    @DatabaseField(columnName = FIELD_SCHOOL_ID, dataType = DataType.STRING)
    private String schoolId;

    /**
     * Instantiates a new clazz school rel.
     */
    public ClazzSchoolRel() {
        // ORMLite needs a no-argument constructor to build rows read from the table.
        super();
    }

    public String getClazzId() {
        return clazzId;
    }

    /**
     * The database generates the id on insert, so it stays 0 until the row is created.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the school id.
     *
     * @return the school id
     */
    public String getSchoolId() {
        return schoolId;
    }

    public void setClazzId(final String clazzId) {
        this.clazzId = clazzId;
    }

    public void setId(final int id) {
        this.id = id;
    }

    /**
     * Sets the school id.
     *
     * @param schoolId the new school id
     */
    public void setSchoolId(final String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Leaves id at 0 so that the database assigns it on insert.
     */
    public ClazzSchoolRel(final String clazzId, final String schoolId) {
        this.clazzId = clazzId;
        this.schoolId = schoolId;
    }
}
