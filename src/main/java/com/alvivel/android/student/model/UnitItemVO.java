/*
 * Holds one Unit together with its course id, unit group name, group position and a previous group
 * name, so a list can carry grouping context alongside each unit. The class implements
 * Serializable, so the held Unit must itself be serializable for the whole object to serialize.
 * The one-argument constructor sets only the unit, and lastUnitGroupName is filled only by its
 * setter.
 */
package com.alvivel.android.student.model;

import java.io.Serializable;

public class UnitItemVO implements Serializable {

    private static final long serialVersionUID = 3259726119794402584L;
    private Unit unit;
    private String courseId;
    private String unitGroupName;
    private int ugPosition;
    private String lastUnitGroupName;

    public UnitItemVO(Unit unit) {
        this.unit = unit;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getLastUnitGroupName() {
        return lastUnitGroupName;
    }

    public int getUgPosition() {
        return ugPosition;
    }

    public Unit getUnit() {
        return unit;
    }

    public String getUnitGroupName() {
        return unitGroupName;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setLastUnitGroupName(String lastUnitGroupName) {
        this.lastUnitGroupName = lastUnitGroupName;
    }

    public void setUgPosition(int ugPosition) {
        this.ugPosition = ugPosition;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public void setUnitGroupName(String unitGroupName) {
        this.unitGroupName = unitGroupName;
    }

    /**
     * Parameter order puts ugPosition before unitGroupName, the reverse of the field order.
     */
    public UnitItemVO(Unit unit, String courseId, int ugPosition, String unitGroupName) {
        this.unit = unit;
        this.courseId = courseId;
        this.unitGroupName = unitGroupName;
        this.ugPosition = ugPosition;
    }

    public UnitItemVO() {

    }
}
