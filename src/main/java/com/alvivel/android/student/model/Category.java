/*
 * A course category that is stored in the ORMLite table Category and read as the JSON:API type
 * categories, with a name, hidden flag, position, course count, group id, icon and related
 * courses. sortCategories builds the list shown to the user. Through getLearningCategory it pulls
 * out the category whose id matches the one saved in preferences under key_last_learn_category,
 * and it drops every other category that is hidden or not in the PUBLIC group. It then sorts what
 * remains by position and puts the pulled-out category first. The list passed in is changed in
 * place by both the removals and the sort.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import collection.CollectionUtils;
import prefs.PrefsUtil;

@com.j256.ormlite.table.DatabaseTable(tableName = "Category")
@at.rags.morpheus.annotation.Type("categories")
public class Category extends BaseModel {

    /**
     * Group id a category must carry to survive the filtering in getLearningCategory.
     */
    public static final String PUBLIC = "Free_Public";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_ISHIDDEN = "is_hidden";

    /**
     * 类别icon字段名
     */
    public static final String FIELD_ICON = "icon";

    public static final String FIELD_POSITION = "position";
    /**
     * 类别包含的课程数量
     */
    public static final String FIELD_COURSE_NUMBER = "course_number";
    /**
     * 类别组id字段名
     */
    public static final String FIELD_CATEGORY_GROUP_ID = "category_group_id";
    private static final long serialVersionUID = 1560799394826284566L;
    @com.j256.ormlite.field.DatabaseField(dataType = DataType.STRING, id = true)
    private String id;

    /**
     * 类别名字
     */
    @com.j256.ormlite.field.DatabaseField(columnName = FIELD_NAME, dataType = DataType.STRING)
    private String name;

    /**
     * 是否隐藏
     */
    @SerializedName(FIELD_ISHIDDEN)
    @com.j256.ormlite.field.DatabaseField(columnName = FIELD_ISHIDDEN, dataType = DataType.BOOLEAN)
    private boolean isHidden;

    /**
     * 类别的顺序
     */
    @com.j256.ormlite.field.DatabaseField(columnName = FIELD_POSITION, dataType = DataType
            .INTEGER)
    private int position;

    @com.j256.ormlite.field.DatabaseField(columnName = FIELD_COURSE_NUMBER, dataType = DataType
            .INTEGER)
    @SerializedName(FIELD_COURSE_NUMBER)
    private int courseNumber;

    @com.j256.ormlite.field.DatabaseField(columnName = FIELD_CATEGORY_GROUP_ID, dataType = DataType
            .STRING)
    @SerializedName(FIELD_CATEGORY_GROUP_ID)
    private String categoryGroupId;

    @com.j256.ormlite.field.DatabaseField(columnName = FIELD_ICON, dataType = DataType.STRING)
    private String icon;

    /**
     * Not stored in the table; filled only from the JSON:API courses relationship.
     */
    @at.rags.morpheus.annotation.Relationship("courses")
    private List<CourseBook> courses;

    /**
     * 排序，将学过的放在最上面，然后才是公开课
     */
    public static List<Category> sortCategories(List<Category> categories) {
        // Must run before the sort: it removes the learned category and the filtered-out ones from
        // categories, so the sort and addAll below see only public, visible categories.
        Category learningCategory = getLearningCategory(categories);

        List<Category> allCategories = new ArrayList<Category>();
        if (CollectionUtils.isNotEmpty(categories)) {
            Collections.sort(categories, new Comparator<Category>() {
                @Override
                public int compare(Category lhs, Category rhs) {
                    return lhs.getPosition() - rhs.getPosition();
                }
            });
        }

        // The learned category is added even if it is hidden or outside the PUBLIC group, because
        // the id match is checked before those filters.
        if (learningCategory != null) {
            allCategories.add(learningCategory);
        }

        allCategories.addAll(categories);
        return allCategories;
    }


    /**
     * For example, with saved id c2 and a list [c1 public visible, c2 in another group, c3 public
     * hidden], it returns c2 and leaves the list as [c1]. Every category must have a non-null id,
     * and the list must support Iterator.remove.
     */
    private static Category getLearningCategory(List<Category> categories) {
        String lastLearnCategoryId = PrefsUtil.getString("key_last_learn_category", "");

        Category learningCategory = null;

        Iterator<Category> iterator = categories.iterator();
        while (iterator.hasNext()) {
            Category category = iterator.next();
            if (category.getId().equals(lastLearnCategoryId)) {
                learningCategory = category;
                iterator.remove();
                continue;
            }

            // A category with a null group id fails this test and is removed.
            if (!PUBLIC.equals(category.getCategoryGroupId())) {
                iterator.remove();
            } else if (category.isHidden()) {
                iterator.remove();
            }
        }
        return learningCategory;
    }

    public String getCategoryGroupId() {
        return categoryGroupId;
    }

    public int getCourseNumber() {
        return courseNumber;
    }

    public List<CourseBook> getCourses() {
        return courses;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setCategoryGroupId(String categoryGroupId) {
        this.categoryGroupId = categoryGroupId;
    }

    public void setCourseNumber(int courseNumber) {
        this.courseNumber = courseNumber;
    }

    public void setCourses(List<CourseBook> courses) {
        this.courses = courses;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String getId() {
        return id;
    }
}
