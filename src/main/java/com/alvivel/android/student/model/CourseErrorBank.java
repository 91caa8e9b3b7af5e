/*
 * Error bank for one course, stored in its own table and read from JSON:API documents, with its
 * unit-level banks attached through a relationship. filterCourseErrorBanks drops banks whose
 * course is missing or hidden, and tidies each kept bank's unit banks with UnitErrorBank's filter
 * and sort. sortCourseErrorBankList runs that filter, writes the result back into the caller's
 * list and orders it by category position and then course position.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import collection.CollectionUtils;

@Type("course_error_banks")
@DatabaseTable(tableName = "CourseErrorBank")
public class CourseErrorBank extends BaseModel {

    public static final String TYPE_WHOLE             = "whole";
    public static final String TYPE_NORMAL            = "nomal";

    /**
     * Column names for the two counters below.
     */
    public static final String FIELD_ERROR_UNIT_AMOUNT             = "amount";
    public static final String FIELD_ERROR_UNIT_CORRECTED_AMOUNT   = "corrected_amount";

    private static final long  serialVersionUID = 5917688264068154766L;

    @DatabaseField(id = true, dataType = DataType.STRING)
    private String            id;

    /**
     * Not a column. It arrives through the JSON:API relationship, and filterCourseErrorBanks
     * rewrites this list in place.
     */
    @Relationship("course_unit_error_banks")
    @SerializedName("course_unit_error_banks")
    private List<UnitErrorBank> unitErrorBanks;

    /**
     * Not a column. A missing or hidden course drops the bank in filterCourseErrorBanks, and
     * sortCourseErrorBankList orders banks by this course's category and position.
     */
    @Relationship("course")
    private CourseBook         course;

    @SerializedName("corrected_amount")
    @DatabaseField (columnName = FIELD_ERROR_UNIT_CORRECTED_AMOUNT)
    private int correctedAmount;

    @DatabaseField (columnName = FIELD_ERROR_UNIT_AMOUNT)
    private int amount;

    private transient long              uniqueId;

    /**
     * Returns a new list of the banks whose course is present and not hidden; null banks are
     * dropped. Each kept bank's own unitErrorBanks list is filtered and sorted in place, so anyone
     * holding that list sees the change. When CollectionUtils.isEmpty holds, the input is returned as is.
     */
    public static List<CourseErrorBank> filterCourseErrorBanks(List<CourseErrorBank> courseErrorBanks) {
        if (CollectionUtils.isEmpty(courseErrorBanks)) {
            return courseErrorBanks;
        }
        List<CourseErrorBank> filteredCourseErrorBanks = new ArrayList<CourseErrorBank>();
        for (CourseErrorBank courseErrorBank : courseErrorBanks) {
            if (courseErrorBank == null) {
                continue;
            }
            CourseBook course = courseErrorBank.getCourse();
            if (course != null && !course.isHidden()) {
                List<UnitErrorBank> unitErrorBanks = courseErrorBank.getUnitErrorBanks();
                if (CollectionUtils.isNotEmpty(unitErrorBanks)) {
                    List<UnitErrorBank> tmpUnitErrorBanks = UnitErrorBank.filterUnitErrorBanks(unitErrorBanks);
                    // The same list object is cleared and refilled, so this bank and any holder of
                    // the list see the filtered units.
                    unitErrorBanks.clear();
                    unitErrorBanks.addAll(tmpUnitErrorBanks);
                }
                // Checked again because filtering may have left the list empty.
                if (CollectionUtils.isNotEmpty(unitErrorBanks)) {
                    UnitErrorBank.sortUnitErrorBanks(unitErrorBanks);
                }
                filteredCourseErrorBanks.add(courseErrorBank);
            }
        }
        return filteredCourseErrorBanks;
    }

    /**
     * Reorders and returns the caller's list, which must be mutable. Null or empty input is
     * returned as is.
     */
    public static List<CourseErrorBank> sortCourseErrorBankList(List<CourseErrorBank> courseErrorBanks) {
        if (CollectionUtils.isEmpty(courseErrorBanks)) {
            return courseErrorBanks;
        }
        List<CourseErrorBank> filteredCourseErrorBanks = filterCourseErrorBanks(courseErrorBanks);
        // filterCourseErrorBanks returns a new list for non-empty input, so clearing the argument
        // does not empty the filtered result.
        courseErrorBanks.clear();
        courseErrorBanks.addAll(filteredCourseErrorBanks);
        Collections.sort(courseErrorBanks, new Comparator<CourseErrorBank>() {
            @Override
            public int compare(CourseErrorBank lhs, CourseErrorBank rhs) {
                if (lhs == null && rhs == null) {
                    return 0;
                }
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                // After filtering, every bank and course here is non-null, so in practice only the
                // category checks below apply; missing categories go first.
                CourseBook lhsCourse = lhs.getCourse();
                CourseBook rhsCourse = rhs.getCourse();
                if (lhsCourse == null && rhsCourse == null) {
                    return 0;
                }
                if (lhsCourse == null) {
                    return -1;
                }
                if (rhsCourse == null) {
                    return 1;
                }
                Category lhsCategory = lhsCourse.getCategory();
                Category rhsCategory = rhsCourse.getCategory();
                if (lhsCategory == null && rhsCategory == null) {
                    return 0;
                }
                if (lhsCategory == null) {
                    return -1;
                }
                if (rhsCategory == null) {
                    return 1;
                }
                // Example: category positions 1 and 3 give −2, so the first bank leads. Equal
                // categories fall back to course position; course positions 4 and 2 give 2, which
                // places the second bank first.
                int categoryCompare = lhsCategory.getPosition() - rhsCategory.getPosition();
                if (categoryCompare == 0) {
                    return lhsCourse.getPosition() - rhsCourse.getPosition();
                } else {
                    return categoryCompare;
                }

            }
        });
        return courseErrorBanks;
    }

    public int getAmount() {
        return amount;
    }

    public int getCorrectedAmount() {
        return correctedAmount;
    }

    public CourseBook getCourse() {
        return course;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public List<UnitErrorBank> getUnitErrorBanks() {
        return unitErrorBanks;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCorrectedAmount(int correctedAmount) {
        this.correctedAmount = correctedAmount;
    }

    public void setCourse(CourseBook course) {
        this.course = course;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        this.id = id;

    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUnitErrorBanks(List<UnitErrorBank> unitErrorBanks) {
        this.unitErrorBanks = unitErrorBanks;
    }

}
