/*
 * Holds one lesson read from JSON and answers what pages ask of it. The course kind is found by
 * comparing type against fixed codes, ignoring case. Teachers are picked by list position, with
 * null when absent. The textbook list is never null.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A lesson of a wisdom (AOFC), dual-teacher (ABC) or AI dual-teacher (ABSC) course: its teachers,
 * the textbook units it covers, the key point page and the AI report.
 */
public class AOFCLessonDetail extends BaseJsonModel {

    private static final long serialVersionUID = -6016040566208402150L;

    private static final String TYPE_DUAL_TEACHER = "ABC";
    private static final String TYPE_AI_DUAL_TEACHER = "ABSC";

    private String id;
    private String type;
    private String startDateTime;
    /**
     * Null when attendance is not known yet.
     */
    private Boolean hasAttendedClass;
    private String knowledgePointUrl;
    private boolean hasReadKeyPoint;
    private String aiReportUrl;
    private List<Teacher> teachers;
    private List<TextBook> textBooks;

    @Override
    public String getId() {
        return id;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    /**
     * Boxed, so unboxing straight into a boolean throws NullPointerException while attendance is
     * unknown.
     */
    public Boolean hasAttendedClass() {
        return hasAttendedClass;
    }

    public String getKnowledgePointUrl() {
        return knowledgePointUrl;
    }

    public boolean hasReadKeyPoint() {
        return hasReadKeyPoint;
    }

    public String getAiReportUrl() {
        return aiReportUrl;
    }

    /**
     * equalsIgnoreCase is called on the constant, so "abc" also matches and a null type yields
     * false instead of throwing.
     */
    public boolean isDualTeacherCourse() {
        return TYPE_DUAL_TEACHER.equalsIgnoreCase(type);
    }

    public boolean isAIDualTeacherCourse() {
        return TYPE_AI_DUAL_TEACHER.equalsIgnoreCase(type);
    }

    public Teacher getFirstTeacher() {
        return getTeacher(0);
    }

    public Teacher getSecondTeacher() {
        return getTeacher(1);
    }

    /**
     * Bounds-checked lookup: with one teacher, index 1 fails size() > 1 and yields null instead of
     * throwing.
     */
    private Teacher getTeacher(int index) {
        return teachers != null && teachers.size() > index ? teachers.get(index) : null;
    }

    /**
     * Never null; empty when the lesson lists no textbook.
     */
    public List<TextBook> getTextBooks() {
        // The fresh list for a null field is not kept on the object, so items added to it are
        // lost.
        return textBooks == null ? new ArrayList<TextBook>() : textBooks;
    }

    /**
     * One entry of teachers; getFirstTeacher and getSecondTeacher return entries by their order in
     * that list.
     */
    public static class Teacher extends BaseJsonModel {

        private static final long serialVersionUID = 8121713985924180862L;

        private String name;
        private String avatarUrl;
        private String gender;

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getGender() {
            return gender;
        }
    }

    /**
     * A textbook unit taught in the lesson.
     */
    public static class TextBook extends BaseJsonModel {

        private static final long serialVersionUID = -5705303002768622294L;

        private String unitName;

        /**
         * Read-only like the other fields; the value comes only from the parsed data.
         */
        public String getUnitName() {
            return unitName;
        }
    }
}
