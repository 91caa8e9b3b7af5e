/*
 * A Gson bean for the roomUserDetail command: two lists of participant ids and a nested group info
 * that holds GroupDetail groups plus the ids outside any group. Every getter returns the field as
 * stored, so any list or the group info is null when the JSON leaves it out.
 */
package com.alvivel.android.aoc.vm;

import java.util.List;

/** The "roomUserDetail" command: who is on the wall, who may push a stream, and the star groups. */
public class UserDetailPayload {
    /**
     * Ids are kept in the order the command lists them.
     */
    private List<String> studentListOnTheWall;
    private List<String> studentListCanPushStream;
    /**
     * Null when the command carries no grouping, so this must be checked before groups are read.
     */
    private StudentsGroupInfo studentsGroupInfo;

    public List<String> getStudentListOnTheWall() {
        return studentListOnTheWall;
    }

    public void setStudentListOnTheWall(List<String> studentListOnTheWall) {
        this.studentListOnTheWall = studentListOnTheWall;
    }

    public List<String> getStudentListCanPushStream() {
        return studentListCanPushStream;
    }

    public void setStudentListCanPushStream(List<String> studentListCanPushStream) {
        this.studentListCanPushStream = studentListCanPushStream;
    }

    public StudentsGroupInfo getStudentsGroupInfo() {
        return studentsGroupInfo;
    }

    public void setStudentsGroupInfo(StudentsGroupInfo studentsGroupInfo) {
        this.studentsGroupInfo = studentsGroupInfo;
    }

    /** Groups ordered by stars, and the students in no group. */
    public static class StudentsGroupInfo {
        /**
         * Kept in the order received; the groupIndex inside each GroupDetail is read separately
         * and is not checked against the list position.
         */
        private List<GroupDetail> studentsGroupOrderByStar;
        private List<String> studentsWithoutGroup;

        public List<GroupDetail> getStudentsGroupOrderByStar() {
            return studentsGroupOrderByStar;
        }

        public void setStudentsGroupOrderByStar(List<GroupDetail> studentsGroupOrderByStar) {
            this.studentsGroupOrderByStar = studentsGroupOrderByStar;
        }

        public List<String> getStudentsWithoutGroup() {
            return studentsWithoutGroup;
        }

        public void setStudentsWithoutGroup(List<String> studentsWithoutGroup) {
            this.studentsWithoutGroup = studentsWithoutGroup;
        }
    }
}
