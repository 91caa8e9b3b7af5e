/*
 * Syncs categories and their course links into the database reached through UnitManager, and reads
 * them back as RxJava observables. Writes run on the calling thread and print, then swallow, any
 * SQL or runtime failure. Reads are deferred, so each subscription runs its query afresh on
 * whichever scheduler subscribes. Category rows and CategoryCourseRel rows are kept in step by
 * hand: links are always deleted or looked up by the category id column. Courses themselves are
 * written through CourseBookManager and are never deleted here.
 */
package com.alvivel.android.student.manager;

import com.alvivel.android.student.model.Category;
import com.alvivel.android.student.model.CategoryCourseRel;
import com.alvivel.android.student.model.CourseBook;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Keeps categories in the Category table of the current user's database, with their links to
 * courses (CategoryCourseRel).
 */
public class CategoryManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile CategoryManager instance;

    private CategoryManager() {
    }

    public static CategoryManager getInstance() {
        if (instance == null) {
            synchronized (CategoryManager.class) {
                if (instance == null) {
                    instance = new CategoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the fetched list as the whole set of categories: stored categories missing from it
     * are removed with their course links.
     */
    public void saveCategories(List<Category> categories) {
        // A null list leaves the table untouched, whereas an empty list removes every stored
        // category.
        if (categories == null) {
            return;
        }
        try {
            Dao<Category, String> categoryDao = UnitManager.dao(Category.class);
            // Entries with a null id cannot match a stored row and are skipped; duplicate ids
            // collapse in the set.
            Set<String> ids = new HashSet<String>();
            for (Category category : categories) {
                if (category != null && category.getId() != null) {
                    ids.add(category.getId());
                }
            }
            Dao<CategoryCourseRel, Integer> relDao = UnitManager.dao(CategoryCourseRel.class);
            for (Category stored : categoryDao.queryForAll()) {
                if (!ids.contains(stored.getId())) {
                    categoryDao.delete(stored);
                    UnitManager.deleteWhere(relDao, CategoryCourseRel.FIELD_CATEGORY_ID, stored.getId());
                }
            }
        } catch (SQLException | RuntimeException e) {
            // A failure here stops the pruning part-way, but the save loop below still runs.
            e.printStackTrace();
        }
        // Saving comes after pruning, so a category that is both stored and in the list is updated
        // rather than deleted; saveCategory drops null entries.
        for (Category category : categories) {
            saveCategory(category);
        }
    }

    /**
     * Stores the category; when it carries its courses, those are stored too and the category's
     * links to them replaced.
     */
    public void saveCategory(Category category) {
        if (category == null || category.getId() == null) {
            return;
        }
        try {
            UnitManager.<Category, String>dao(Category.class).createOrUpdate(category);
            List<CourseBook> courses = category.getCourses();
            // A null course list keeps the stored links; an empty one clears them.
            if (courses != null) {
                Dao<CategoryCourseRel, Integer> relDao = UnitManager.dao(CategoryCourseRel.class);
                // Old links go first, so afterwards the category links only to the courses in this
                // list; for example, stored links A and B with a list of B and C leave B and C.
                UnitManager.deleteWhere(relDao, CategoryCourseRel.FIELD_CATEGORY_ID, category.getId());
                for (CourseBook course : courses) {
                    if (course != null && course.getId() != null) {
                        // The course row is written before its link, so a failed course write
                        // throws before any link to it is created.
                        CourseBookManager.getInstance().createOrUpdate(course);
                        relDao.create(new CategoryCourseRel(category.getId(), course.getId()));
                    }
                }
            }
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits the stored categories, read when subscribed, each without its courses; emits nothing
     * when the database cannot be read.
     */
    public Observable<List<Category>> getCategories() {
        return Observable.defer(new Callable<ObservableSource<List<Category>>>() {
            @Override
            public ObservableSource<List<Category>> call() {
                try {
                    List<Category> categories = UnitManager.<Category, String>dao(Category.class).queryForAll();
                    // The list is captured at subscription time; a later saveCategories is seen
                    // only by a new subscription.
                    return Observable.just(categories);
                } catch (SQLException | RuntimeException e) {
                    e.printStackTrace();
                    return Observable.empty();
                }
            }
        });
    }

    /**
     * Emits the stored category with its stored courses, read when subscribed; emits nothing when
     * it is not stored or the database cannot be read.
     */
    public Observable<Category> getCategoryById(final String categoryId) {
        return Observable.defer(new Callable<ObservableSource<Category>>() {
            @Override
            public ObservableSource<Category> call() {
                try {
                    Category category = queryCategory(categoryId);
                    return category == null ? Observable.<Category>empty() : Observable.just(category);
                } catch (SQLException | RuntimeException e) {
                    e.printStackTrace();
                    return Observable.empty();
                }
            }
        });
    }

    private Category queryCategory(String categoryId) throws SQLException {
        if (categoryId == null) {
            return null;
        }
        Category category = UnitManager.<Category, String>dao(Category.class).queryForId(categoryId);
        if (category == null) {
            return null;
        }
        Dao<CourseBook, String> courseDao = UnitManager.dao(CourseBook.class);
        Dao<CategoryCourseRel, Integer> relDao = UnitManager.dao(CategoryCourseRel.class);
        List<CourseBook> courses = new ArrayList<CourseBook>();
        for (CategoryCourseRel rel : relDao.queryForEq(CategoryCourseRel.FIELD_CATEGORY_ID, categoryId)) {
            // A link whose course row is absent is skipped, so the list can be shorter than the
            // links; the order follows the link query.
            CourseBook course = courseDao.queryForId(rel.getCourseId());
            if (course != null) {
                courses.add(course);
            }
        }
        category.setCourses(courses);
        return category;
    }
}
