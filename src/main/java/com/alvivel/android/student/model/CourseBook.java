/*
 * Course record stored through ORMLite and read from JSON:API documents, with static helpers that
 * choose courses from classes and an instance method that builds the unit rows for display.
 * getMainCourses reads every stored Clazz and collects each class's visible main course once;
 * filterOutMainCourses strips those courses from a given list. getSortedAllClazzCourses gathers
 * the main and assist courses of the given classes, with duplicate ids removed and the result
 * ordered by numeric id. getSortedUnitItemList turns the unitGroups and units relationships into
 * UnitItemVO rows ordered by group position and then Unit.compareUnit. Each async variant wraps
 * its method in Observable.fromCallable, so the work runs only when subscribed and runs again on
 * each subscription.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import com.alvivel.android.frameworkbase.manager.model.persister.AnyJsonType;
import com.alvivel.android.library.model.BaseModel;
import com.alvivel.android.student.manager.ClazzManager;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import collection.CollectionUtils;

import io.reactivex.Observable;

/**
 * 这个类和Clazz的AssistCourses其实是一个东西,
 * 需要将这个类映射到数据库中. 所以我们需要一个持久化类.
 */
@Type("courses")
@DatabaseTable(tableName = "Course")
public class CourseBook extends BaseModel {

    /**
     * Column names shared by the field annotations below, so a query built from these constants
     * matches the table.
     */
    public static final String FIELD_POSITION                    = "position";
    public static final String FIELD_NAME                        = "name";
    public static final String FIELD_ICON                        = "icon";
    public static final String FIELD_TYPE                        = "type";
    public static final String FIELD_VISA_ICON_TYPE              = "visa_icon_type";
    public static final String FIELD_IS_HIDDEN                   = "is_hidden";
    public static final String FIELD_ACCESSIBLE_VISAS            = "accessible_visas";
    public static final String FIELD_ACCESSIBLE_ADD_ON_VISAS     = "accessible_add_on_visas";
    public static final String FIELD_HAS_PERMISSION              = "has_permission";
    public static final String FIELD_START_STATE                 = "start_state";

    private static final long   serialVersionUID                 = 5836189078934160644L;

    /**
     * String primary key. The helpers compare courses by this value, and sortCoursesById expects
     * it to parse as an integer.
     */
    @DatabaseField(id = true, dataType = DataType.STRING)
    private String              id;

    @Relationship("category")
    private Category            category;

    /**
     * Ascending key for sortCourses, and the second key after category position in
     * CourseErrorBank.sortCourseErrorBankList.
     */
    @DatabaseField (columnName = FIELD_POSITION, dataType = DataType.INTEGER)
    private int                 position;

    @DatabaseField (columnName = FIELD_NAME, dataType = DataType.STRING)
    private String               name;

    @DatabaseField (columnName = FIELD_ICON, dataType = DataType.STRING)
    private String               icon;

    @DatabaseField (columnName = FIELD_TYPE, dataType = DataType.STRING)
    private String               type;

    @DatabaseField (columnName = FIELD_VISA_ICON_TYPE, dataType = DataType.STRING)
    @SerializedName (value = "visa_icon_type")
    private String visaIconType;

    // 签证
    @DatabaseField (columnName = FIELD_ACCESSIBLE_VISAS, persisterClass = AnyJsonType.class)
    @SerializedName (value = "accessible_visas")
    private List<String> accessibleVisas;

    // 增值签证
    @DatabaseField (columnName = FIELD_ACCESSIBLE_ADD_ON_VISAS, persisterClass = AnyJsonType.class)
    @SerializedName (value = "accessible_add_on_visas")
    private List<String> accessibleAddOnVisas;

    /**
     * Read through hasPermission(), not an is-prefixed getter.
     */
    @DatabaseField (columnName = FIELD_HAS_PERMISSION, dataType = DataType.BOOLEAN)
    @SerializedName (value = "has_permission")
    private boolean hasPermission;

    /**
     * When true, getMainCourses, getSortedAllClazzCourses and
     * CourseErrorBank.filterCourseErrorBanks leave this course out.
     */
    @DatabaseField (columnName = FIELD_IS_HIDDEN, dataType = DataType.BOOLEAN)
    private boolean              isHidden;
    
    @DatabaseField (columnName = FIELD_START_STATE, dataType = DataType.BOOLEAN)
    @SerializedName (value = "start_state")
    private boolean              startState;

    /**
     * Not a column. It arrives through the JSON:API relationship named units, and
     * getSortedUnitItemList walks it after unitGroups.
     */
    @Relationship("units")
    private List<Unit>           units;
    
    /**
     * Not a column either. The JSON:API relationship and Gson both use the key unit_groups, and
     * getSortedUnitItemList reads each group's extend units from it.
     */
    @Relationship("unit_groups")
    @SerializedName("unit_groups")
    private List<UnitGroup> unitGroups;
    
    /**
     * Removes matching courses from the given list in place and returns that same list, so the
     * list must support Iterator.remove. A course is removed when StringUtils.equals matches its id with any
     * main course id. Null entries are kept. Every course is checked against every main course, so
     * the cost grows with both sizes.
     */
    public static List<CourseBook> filterOutMainCourses(List<CourseBook> courses) {
        // Null or empty input is returned as is, which skips the database read that getMainCourses
        // performs.
        if (CollectionUtils.isEmpty(courses)) {
            return courses;
        }
        // Reads every stored class on each call. asyncFilterOutMainCourses lets a caller move this
        // onto another scheduler.
        List<CourseBook> mainCourses = getMainCourses();
        if (CollectionUtils.isEmpty(mainCourses)) {
            return courses;
        }
        Iterator<CourseBook> courseBookIterator = courses.iterator();
        while (courseBookIterator.hasNext()) {
            CourseBook courseBook = courseBookIterator.next();
            boolean filteredOut = false;
            for (CourseBook m : mainCourses) {
                if (courseBook != null && m != null && StringUtils.equals(courseBook.getId(), m.getId())) {
                    filteredOut = true;
                    break;
                }
            }
            if (filteredOut) {
                // Removing through the iterator rather than the list avoids
                // ConcurrentModificationException while walking it.
                courseBookIterator.remove();
            }
        }
        return courses;
    }

    /**
     * Calls filterOutMainCourses on subscription. The emitted list is the same object passed in,
     * now trimmed.
     */
    public static Observable<List<CourseBook>> asyncFilterOutMainCourses(final List<CourseBook> courses) {
        return Observable.fromCallable(new Callable<List<CourseBook>>() {
            @Override
            public List<CourseBook> call() {
                return filterOutMainCourses(courses);
            }
        });
    }

    /**
     * Collects each stored class's main course in the order Clazz.sortClazzs leaves the classes,
     * keeping the first course seen for each id. Hidden courses and classes with no course add
     * nothing. With no classes the result is an empty list.
     */
    public static List<CourseBook> getMainCourses() {
        List<Clazz> clazzes = ClazzManager.getInstance().queryForAll();
        Clazz.sortClazzs(clazzes);

        List<CourseBook> mainCourses = new ArrayList<CourseBook>();
        // Ids already taken. Each id is checked with contains before an add, so a course shared by
        // two classes appears once.
        List<String> courseBookIds = new ArrayList<String>();
        for (Clazz clazz : clazzes) {
            CourseBook courseBook = clazz.getCourse();
            if (courseBook != null && !courseBookIds.contains(courseBook.getId()) && !courseBook.isHidden()) {
                courseBookIds.add(courseBook.getId());
                mainCourses.add(courseBook);
            }
        }
        return mainCourses;
    }

    /**
     * Defers getMainCourses, and so its database read, until subscription.
     */
    public static Observable<List<CourseBook>> asyncGetMainCourses() {
        return Observable.fromCallable(new Callable<List<CourseBook>>() {
            @Override
            public List<CourseBook> call() {
                return getMainCourses();
            }
        });
    }

    /**
     * For each class that has a main course, adds that course and then its assist courses,
     * skipping hidden ones and ids already added. Assist courses of a class without a main course
     * are never examined. Returns a new list, which is empty when allClazzList is null or empty.
     */
    public static List<CourseBook> getSortedAllClazzCourses(List<Clazz> allClazzList) {
        List<CourseBook> allClazzCourses = new ArrayList<CourseBook>();
        if (CollectionUtils.isEmpty(allClazzList)) {
            return allClazzCourses;
        }
        // Sorting a copy leaves the caller's list in its original order.
        List<Clazz> tmpClazzList = new ArrayList<Clazz>(allClazzList);
        Clazz.sortClazzs(tmpClazzList);
        List<String> visitedCourses = new ArrayList<String>();
        for (Clazz clazz : tmpClazzList) {
            List<CourseBook> tmpCourses = new ArrayList<CourseBook>();
            CourseBook courseBook = clazz.getCourse();
            List<CourseBook> assistCourses = clazz.getAssistCourses();
            if (courseBook != null) {
                tmpCourses.add(courseBook);
                if (CollectionUtils.isNotEmpty(assistCourses)) {
                    tmpCourses.addAll(assistCourses);
                }
                // tmpCourses holds at least the main course at this point, so this branch always
                // runs.
                if (CollectionUtils.isNotEmpty(tmpCourses)) {
                    for (CourseBook tmpCourseBook : tmpCourses) {
                        if (visitedCourses.contains(tmpCourseBook.getId()) || tmpCourseBook.isHidden()) {
                            continue;
                        }
                        visitedCourses.add(tmpCourseBook.getId());
                        allClazzCourses.add(tmpCourseBook);
                    }
                    // Re-sorted by numeric id after each class, so the returned list is in id
                    // order; for example, ids "12", "9" then "3" end as 3, 9, 12. Any id that is
                    // not an integer throws from here.
                    sortCoursesById(allClazzCourses);
                }

            }

        }

        return allClazzCourses;
    }

    /**
     * 按 position 升序排序.
     */
    public static List<CourseBook> sortCourses(List<CourseBook> courseBooks) {
        // Null or empty lists are returned unchanged; otherwise the list itself is reordered and
        // returned. Example: positions 3, 1, 2 become 1, 2, 3, since the comparator returns l
        // minus r, which is negative when l comes first.
        if (!CollectionUtils.isNotEmpty(courseBooks)) {
            return courseBooks;
        }
        Collections.sort(courseBooks, new Comparator<CourseBook>() {
            @Override
            public int compare(CourseBook l, CourseBook r) {
                return l.getPosition() - r.getPosition();
            }
        });
        return courseBooks;
    }

    /**
     * Sorts in place by numeric id, so "9" comes before "10", unlike string order. Null courses
     * and ids for which StringUtils.isEmpty holds go first. Any other id that is not an integer makes
     * Integer.valueOf throw NumberFormatException and stops the sort.
     */
    public static List<CourseBook> sortCoursesById(List<CourseBook> courseBooks) {
        if (!CollectionUtils.isNotEmpty(courseBooks)) {
            return courseBooks;
        }
        Collections.sort(courseBooks, new Comparator<CourseBook>() {
            @Override
            public int compare(CourseBook l, CourseBook r) {
                // Two null entries tie. For plain numeric ids, "7" against "3" gives 7 − 3 = 4, so
                // the course with id 3 goes first.
                if (l == null && r == null) {
                    return 0;
                }
                if (l == null || StringUtils.isEmpty(l.getId())) {
                    return -1;
                }

                if (r == null || StringUtils.isEmpty(r.getId())) {
                    return 1;
                } else {
                    return Integer.valueOf(l.getId()) - Integer.valueOf(r.getId());
                }
            }
        });
        return courseBooks;
    }

    /**
     * Runs getSortedUnitItemList on subscription, passing courseId through as its languageType
     * argument.
     */
    public Observable<List<UnitItemVO>> asyncGetSortedUnitItemList(final String courseId) {
        return Observable.fromCallable(new Callable<List<UnitItemVO>>() {
            @Override
            public List<UnitItemVO> call() throws Exception {
                return getSortedUnitItemList(courseId);
            }
        });
    }
    
    /**
     * Records unit in units and returns the instance the caller may change. If an equal unit was
     * already recorded, the caller gets a shallow clone, so setting a unit group on it does not
     * overwrite the group of the row built earlier. If cloning fails, the shared instance is
     * returned.
     */
    private Unit ensureUnitInstance(List<Unit> units, Unit unit) {
        Unit result = unit;
        // copy 避免污染数据
        if (units.indexOf(unit) != -1) {
            try {
                result = unit.shallowCloneUnit();
            } catch (CloneNotSupportedException e) {
                result = unit;
            }
        }
        // The original is appended, not the clone, and it is appended whether or not it was seen
        // before. indexOf only needs one match, so duplicates in units do no harm.
        units.add(unit);
        return result;
    }

    /**
     * Builds display rows for this course, passing languageType into every UnitItemVO. Returns an
     * empty list when both units and unitGroups are null or empty. Group extend units are added
     * first and units second, but the final sort decides the order.
     */
    public List<UnitItemVO> getSortedUnitItemList(String languageType) {

        List<UnitItemVO> unitItemVOs = new ArrayList<UnitItemVO>();
        // Units already turned into a row, shared by both passes below through ensureUnitInstance.
        List<Unit> handledUnits = new ArrayList<Unit>();
        if (CollectionUtils.isEmpty(units) && CollectionUtils.isEmpty(unitGroups)) {
            return unitItemVOs;
        }
        
        if (CollectionUtils.isNotEmpty(unitGroups)) {
            for (UnitGroup unitGroup : unitGroups) {
                if (unitGroup == null) {
                    continue;
                }
                List<Unit> extendUnits = unitGroup.getExtendUnits();
                if (CollectionUtils.isNotEmpty(extendUnits)) {
                    for (Unit unit : extendUnits) {
                        // Only extend units flagged by isTamciExtendUnit become rows here. Each
                        // row takes the position and name of the group being walked.
                        if ( ! unit.isTamciExtendUnit()) {
                            continue;
                        }
                        // A unit listed under two groups gets a copy for the second group, so each
                        // row keeps its own group.
                        Unit ensuredUnit = ensureUnitInstance(handledUnits, unit);
                        ensuredUnit.setUnitGroup(unitGroup);
                        UnitItemVO unitItemVO = new UnitItemVO(ensuredUnit, languageType, unitGroup.getPosition(),
                                unitGroup.getName());
                        unitItemVOs.add(unitItemVO);
                    }
                }
            }
        }
        
        if (CollectionUtils.isNotEmpty(units)) {
            for (Unit unit : units) {

                // Units that are null, lack self-study support or are hidden produce no row at
                // all.
                if (unit == null || !unit.isSelfStudySupported() || unit.isHidden()) {
                    continue;
                }
                UnitGroup unitGroup = unit.getUnitGroup();

                // An extend unit from the flat list gets its own row, using its own group, or
                // position 0 and a null name when it has no group. The same unit can get a second
                // row from the package check below.
                if (unit.isTamciExtendUnit()) {
                    // Passes through ensureUnitInstance, so a unit already added from a group is
                    // copied before its group is set.
                    Unit ensuredUnit = ensureUnitInstance(handledUnits, unit);
                    ensuredUnit.setUnitGroup(unitGroup);
                    UnitItemVO unitItemVO = new UnitItemVO(ensuredUnit, languageType, unitGroup != null ? unitGroup.getPosition() : 0, unitGroup != null ? unitGroup.getName() : null);
                    unitItemVOs.add(unitItemVO);
                }

                List<Package> packages = unit.getPackages();
                if (CollectionUtils.isNotEmpty(packages)) {
                    for (Package pkg : packages) {
                        // Adds at most one row per unit: the first non-subjective package adds a
                        // row with the original unit, and then the loop breaks. A unit whose
                        // packages are all subjective or null adds no row here.
                        if (pkg != null && !pkg.isSubjective()) {
                            UnitItemVO unitItemVO = new UnitItemVO(unit, languageType, unitGroup != null ? unitGroup.getPosition() : 0, unitGroup != null ? unitGroup.getName() : null);
                            unitItemVOs.add(unitItemVO);
                            break;
                        }
                    }

                }
            }
        }

        // 做好unitItemVO数据 后开始排序.
        Collections.sort(unitItemVOs, new Comparator<UnitItemVO>() {
            @Override
            public int compare(UnitItemVO lhs, UnitItemVO rhs) {
                // Every row built above is a new, non-null object, so the null checks on the rows
                // do not fire for this list.
                if (lhs == null && rhs == null) {
                    return 0;
                }
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                Unit lhsUnit = lhs.getUnit();
                Unit rhsUnit = rhs.getUnit();
                if (lhsUnit == null && rhsUnit == null) {
                    return 0;
                }
                if (lhsUnit == null) {
                    return -1;
                }
                if (rhsUnit == null) {
                    return 1;
                }
                // 先按照group的位置排序.
                int lhsUgPosition = lhs.getUgPosition();
                int rhsUgPosition = rhs.getUgPosition();

                // Rows with the same group position fall back to Unit.compareUnit. Otherwise the
                // lower position goes first; for example, 2 sorts before 5 because 2 − 5 = −3.
                if (lhsUgPosition == rhsUgPosition) {
                    return Unit.compareUnit(lhsUnit, rhsUnit);
                } else {
                    return lhsUgPosition - rhsUgPosition;
                }
            }
        });
        // Each row stores the group name of the row before it, and the first row stores its own.
        // For example, rows in groups A, A, B, B store A, A, A, B, so a row whose stored name
        // differs from its own group begins a new group.
        for (int i = 0; i < unitItemVOs.size(); i++) {// 记下上一项的group name.
            UnitItemVO unitItemVO = unitItemVOs.get(i);
            UnitGroup preGroup = i == 0 ? unitItemVO.getUnit().getUnitGroup() : unitItemVOs.get(i - 1).getUnit().getUnitGroup();
            unitItemVO.setLastUnitGroupName(preGroup == null ? null : preGroup.getName());
        }

        return unitItemVOs;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVisaIconType() {
        return visaIconType;
    }

    public void setVisaIconType(String visaIconType) {
        this.visaIconType = visaIconType;
    }

    public List<String> getAccessibleVisas() {
        return accessibleVisas;
    }

    public void setAccessibleVisas(List<String> accessibleVisas) {
        this.accessibleVisas = accessibleVisas;
    }

    public List<String> getAccessibleAddOnVisas() {
        return accessibleAddOnVisas;
    }

    public void setAccessibleAddOnVisas(List<String> accessibleAddOnVisas) {
        this.accessibleAddOnVisas = accessibleAddOnVisas;
    }

    public boolean hasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public List<Unit> getUnits() {
        return units;
    }

    public void setUnits(List<Unit> units) {
        this.units = units;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public boolean isStartState() {
        return startState;
    }

    public void setStartState(boolean startState) {
        this.startState = startState;
    }

    public List<UnitGroup> getUnitGroups() {
        return unitGroups;
    }

    public void setUnitGroups(List<UnitGroup> unitGroups) {
        this.unitGroups = unitGroups;
    }

}
