/*
 * A school class stored in the ORMLite table Clazz and read as the JSON:API type clazzs. It holds
 * display data, an integer type that decides isPublic, a string clazzType, a main course,
 * self-learning courses, a school and other users. hasClazzCourse checks whether any class has a
 * visible course. sortClazzs orders classes with public ones first and the rest by start time,
 * newest string first. The nested subclasses fix what isFinished returns, and FakeClazz adds a
 * text field and hides the class type.
 */
package com.alvivel.android.student.model;

import androidx.annotation.Keep;
import androidx.annotation.StringDef;

import at.rags.morpheus.annotation.Type;

import com.alvivel.android.frameworkbase.manager.model.persister.AnyJsonType;
import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import collection.CollectionUtils;

@DatabaseTable(tableName = "Clazz")
@Type("clazzs")
public class Clazz extends BaseModel {

    /**
     * Values of clazzType, the string field, which is separate from the integer type that isPublic
     * reads.
     */
    public static final String TYPE_COMMON = "common";     // 普通班
    public static final String TYPE_AWJCLAZZ = "awjClazz";  // 公开课班
    private static final long serialVersionUID = 8502908242385006473L;
    /**
     * 班级显示名字
     */
    public static final String FIELD_DISPLAY_NAME = "display_name";
    /**
     * 班级学校名字
     */
    public static final String FIELD_SCHOOL_NAME = "school_name";
    /**
     * 班级年级
     */
    public static final String FIELD_GRADE = "grade";
    /**
     * 班级头像
     */
    public static final String FIELD_ICON_URL = "icon_url";
    /**
     * 班级code
     */
    public static final String FIELD_CODE = "code";
    /**
     * 开始时间
     */
    public static final String FIELD_START_TIME = "start_time";
    /**
     * 结束时间
     */
    public static final String FIELD_END_TIME = "end_time";
    /**
     * 类型
     */
    public static final String FIELD_TYPE = "type";

    public static final String FIELD_CLAZZ_TYPE = "clazz_type";


    @StringDef({TYPE_COMMON, TYPE_AWJCLAZZ})
    public @interface ClazzType {
    }

    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;

    @DatabaseField(columnName = FIELD_DISPLAY_NAME, dataType = DataType.STRING)
    @SerializedName("display_name")
    private String displayName;

    @DatabaseField(columnName = FIELD_SCHOOL_NAME, dataType = DataType.STRING)
    @SerializedName("school_name")
    private String schoolName;

    @DatabaseField(columnName = FIELD_GRADE, dataType = DataType.INTEGER_OBJ)
    private Integer grade;

    /**
     * A map of icon URLs stored as JSON in one column; getAvatarUrl and getMaxIconUrl both pass it
     * to getMaxPhoto and return the same value.
     */
    @DatabaseField(columnName = FIELD_ICON_URL, persisterClass = AnyJsonType.class)
    @SerializedName("icon_url")
    private Map<String, String> iconUrl;

    @DatabaseField(columnName = FIELD_CLAZZ_TYPE, dataType = DataType.STRING)
    @SerializedName("clazz_type")
    private String clazzType;

    @DatabaseField(columnName = FIELD_CODE, dataType = DataType.STRING)
    private String code;

    @DatabaseField(columnName = FIELD_START_TIME, dataType = DataType.STRING)
    @SerializedName("start_time")
    private String startTime;

    @DatabaseField(columnName = FIELD_END_TIME, dataType = DataType.STRING)
    @SerializedName("end_time")
    private String endTime;

    /**
     * May be null, in which case isPublic treats the class as not public.
     */
    @DatabaseField(columnName = FIELD_TYPE, dataType = DataType.INTEGER_OBJ)
    private Integer type;

    /**
     * The course relationships, school and other users have no DatabaseField, so they are never
     * stored in the Clazz table and come only from JSON:API relationships.
     */
    @SerializedName("main_course")
    @at.rags.morpheus.annotation.Relationship("main_course")
    private CourseBook course;

    @SerializedName("self_learning_courses")
    @at.rags.morpheus.annotation.Relationship("self_learning_courses")
    private List<CourseBook> assistCourses;

    @at.rags.morpheus.annotation.Relationship("school")
    private School school;

    @SuppressWarnings("Unused")
    @SerializedName("other_users")
    @at.rags.morpheus.annotation.Relationship("other_users")
    private List<OtherUser> otherUsers;

    /**
     * 是否禁止进行班级中操作
     */
    private boolean isForbidOperation;

    /**
     * Returns true as soon as one class has a non-hidden main course or any non-hidden
     * self-learning course, skipping null entries; a null or empty list gives false. For example,
     * a class with a hidden main course and one visible self-learning course counts.
     */
    public static boolean hasClazzCourse(List<Clazz> clazzes) {
        if (CollectionUtils.isEmpty(clazzes)) {
            return false;
        }

        for (Clazz clazz : clazzes) {
            CourseBook courseBook = clazz.getCourse();
            if (courseBook != null && !courseBook.isHidden()) {
                return true;
            }

            List<CourseBook> assistCourseBooks = clazz.getAssistCourses();
            if (CollectionUtils.isNotEmpty(assistCourseBooks)) {
                for (CourseBook assistCourseBook : assistCourseBooks) {
                    if (assistCourseBook != null && !assistCourseBook.isHidden()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Sorts in place. Two public classes compare as equal, so Collections.sort, being stable,
     * keeps their input order. Two non-public classes compare start time strings in reverse, so
     * both must be non-null. For example, public A, B starting "b" and C starting "c" become A, C,
     * B.
     */
    public static void sortClazzs(List<Clazz> clazzs) {
        if (clazzs == null || clazzs.size() == 0) {
            return;
        }

        if (CollectionUtils.isNotEmpty(clazzs)) {
            Collections.sort(clazzs, new Comparator<Clazz>() {
                @Override
                public int compare(Clazz o1, Clazz o2) {
                    if (o1.isPublic() && o2.isPublic()) {
                        return 0;
                    } else if (!o1.isPublic() && !o2.isPublic()) {
                        return o2.getStartTime().compareTo(o1.getStartTime());
                    } else {
                        return o1.isPublic() ? -1 : 1;
                    }
                }
            });
        }
    }

    public List<CourseBook> getAssistCourses() {
        return assistCourses;
    }

    public String getAvatarUrl() {
        return getMaxPhoto(iconUrl);
    }

    @ClazzType
    public String getClazzType() {
        return clazzType;
    }

    public String getCode() {
        return code;
    }

    public CourseBook getCourse() {
        return course;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getGrade() {
        return grade;
    }

    public Map<String, String> getIconUrl() {
        return iconUrl;
    }

    public String getMaxIconUrl() {
        return getMaxPhoto(iconUrl);
    }

    public List<OtherUser> getOtherUsers() {
        return otherUsers;
    }

    public School getSchool() {
        return school;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getStartTime() {
        return startTime;
    }

    public Integer getType() {
        return type;
    }

    /**
     * The base class is never finished; the nested subclasses override this to fix the answer.
     */
    public boolean isFinished() {
        return false;
    }


    /**
     * Reads the field directly rather than through getClazzType, so overrides of that getter don't
     * change it.
     */
    public boolean isAwjClazz() {
        return TYPE_AWJCLAZZ.equals(clazzType);
    }

    public boolean isForbidOperation() {
        return isForbidOperation;
    }

    /**
     * Any non-null, non-zero type counts as public.
     */
    public boolean isPublic() {
        return type != null && type != 0;
    }

    public void setAssistCourses(List<CourseBook> assistCourses) {
        this.assistCourses = assistCourses;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCourse(CourseBook course) {
        this.course = course;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setForbidOperation(boolean isForbidOperation) {
        this.isForbidOperation = isForbidOperation;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public void setIconUrl(Map<String, String> iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Keep
    public static class OnGoingClazz extends Clazz {

        @Override
        public final boolean isFinished() {
            return false;
        }
    }

    @Keep
    public static class FinishedClazz extends Clazz {
        @Override
        public final boolean isFinished() {
            return true;
        }
    }

    @Keep
    public static class QuitClazz extends Clazz {
        @Override
        public boolean isFinished() {
            return true;
        }
    }

    /**
     * A Clazz carrying free text in fakeText, whose getClazzType is final and always returns null;
     * isAwjClazz still reads the field itself.
     */
    public static class FakeClazz extends Clazz {
        private String fakeText;

        public String getFakeText() {
            return fakeText;
        }

        public void setFakeText(String fakeText) {
            this.fakeText = fakeText;
        }

        @Override
        public final String getClazzType() {
            return null;
        }
    }
}
