/*
 * Fetches classes, courses, units and the user from the API service and writes them into local
 * managers as a side effect. It returns the observable, so the caller decides when to subscribe.
 * Each sync hooks its save step into the stream with doOnNext or map, so the local writes happen
 * for each emission before downstream observers receive it. Raw Consumer and Function types are
 * used, so each accept or apply casts the emitted value to the expected model class. A value of
 * another type throws ClassCastException and ends the stream with an error.
 */
package app.student.sync;

import androidx.lifecycle.ViewModel;

import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.manager.ClazzManager;
import com.alvivel.android.student.manager.CourseBookManager;
import com.alvivel.android.student.manager.PackageManager;
import com.alvivel.android.student.manager.UnitGroupManager;
import com.alvivel.android.student.manager.UnitManager;
import com.alvivel.android.student.manager.UserManager;
import com.alvivel.android.student.model.Clazz;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.model.Unit;
import com.alvivel.android.student.model.UnitGroup;
import com.alvivel.android.student.util.UserSession;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import auth.AuthSession;

import collection.CollectionUtils;

public class DataSyncViewModel extends ViewModel {

    public Observable syncAllClazzes() {
        return ApiServiceFactory.getApiService().getAllClazzes()
                .doOnNext(new Consumer() {
                    // Null data skips the save entirely, but a null or empty fetched list still
                    // calls saveClazzes with an empty list. Items for which isAwjClazz is true are
                    // dropped; for example, three fetched classes with one such item save two.
                    public void saveUnfinishedClazzes(com.alvivel.android.student.model.AllUserClazz data) {
                        if (data != null) {
                            List<com.alvivel.android.student.model.Clazz.OnGoingClazz> validClazzs = new ArrayList();
                            List<com.alvivel.android.student.model.Clazz.OnGoingClazz> fetchedClazzs = data.getUnfinishedClazzs();
                            if (CollectionUtils.isNotEmpty(fetchedClazzs)) {
                                for (com.alvivel.android.student.model.Clazz.OnGoingClazz item : fetchedClazzs) {
                                    if (item.isAwjClazz()) {
                                        continue;
                                    }
                                    validClazzs.add(item);
                                }
                            }
                            ClazzManager.getInstance().saveClazzes(validClazzs);
                        }
                    }

                    @Override
                    public void accept(Object obj) {
                        saveUnfinishedClazzes((com.alvivel.android.student.model.AllUserClazz) obj);
                    }
                });

    }

    public Observable syncCourse(final String courseId) {
        List<String> includes = new ArrayList<>();
        includes.add("units.unit_group");
        includes.add("units.packages");
        includes.add("unit_groups.extend_units");
        // The include list names the relations that the mapping below reads from the book: units,
        // unit groups and their extended units.
        return ApiServiceFactory.getApiService().getCourseById(courseId, includes, Collections.emptyMap())
                .map(new Function() {

                    com.alvivel.android.student.model.CourseBook createCourseBook(AuthSession authSession) {
                        // The first element of the response data list is taken as the course. An
                        // empty list throws here, outside the try, and ends the stream with an
                        // error.
                        CourseBook book = (CourseBook) (((List) authSession.getData()).get(0));
                        try {
                            CourseBookManager.getInstance().createOrUpdate(book);
                            CourseBookManager.getInstance().updateRelations(book);
                            List<Unit> units = book.getUnits();
                            if (CollectionUtils.isNotEmpty(units)) {
                                for (Unit unit : units) {
                                    UnitManager.getInstance().save(unit);
                                }
                            }
                            List<UnitGroup> unitGroups = book.getUnitGroups();
                            if (CollectionUtils.isNotEmpty(unitGroups)) {
                                for (UnitGroup unitGroup : unitGroups) {
                                    List<Unit> extendUnits = unitGroup.getExtendUnits();
                                    // setKejianUrl runs on a group's extended units, with the
                                    // response's extra value, before that group is saved.
                                    Unit.setKejianUrl(extendUnits, authSession.getExtra());
                                    UnitGroupManager.getInstance().save(unitGroup);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from these saves is only printed, and the book is
                            // still returned, so a partial local write does not fail the stream.
                            e.printStackTrace();
                        }

                        return book;
                    }

                    @Override
                    public Object apply(Object act) {
                        return createCourseBook((AuthSession) act);
                    }
                });

    }

    public Observable syncUnit(final String unitId) {
        List<String> includes = new ArrayList<>();
        includes.add("packages");
        return ApiServiceFactory.getApiService().getUnitById(unitId, includes, Collections.emptyMap())
                .doOnNext(new Consumer() {
                    public void saveUnit(com.alvivel.android.student.model.Unit unit) {
                        // A null unit is ignored, and failures while saving are printed and
                        // swallowed, so the unit still flows downstream.
                        if (unit != null) {
                            try {
                                UnitManager.getInstance().createOrUpdate(unit);
                                // Packages are read after sortPackages, so saveAll receives the
                                // list as it stands after that call.
                                unit.sortPackages();
                                List<com.alvivel.android.student.model.Package> packages = unit.getPackages();
                                if (CollectionUtils.isNotEmpty(packages)) {
                                    PackageManager.getInstance().saveAll(packages);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void accept(Object obj) {
                        saveUnit((com.alvivel.android.student.model.Unit) obj);
                    }
                });
    }

    public Observable syncUser() {
        List includes = Lists.newArrayList("clazzs", "clazzs.school", "clazzs.main_course", "clazzs.self_learning_courses");
        return ApiServiceFactory.getApiService().getUserInfo(includes, new HashMap<>())
                .doOnNext(new Consumer() {
                    public void saveUser(com.alvivel.android.student.model.User user) {
                        if (user != null) {
                            UserManager.getInstance().createOrUpdate(user);
                            List<Clazz> clazzs = user.getClazzs();
                            // The whole list goes to saveClazzes, even when it is null or empty,
                            // and then each class is also saved one by one with saveClazz.
                            ClazzManager.getInstance().saveClazzes(clazzs);
                            if (CollectionUtils.isNotEmpty(clazzs)) {
                                for (Clazz clazz : clazzs) {
                                    ClazzManager.getInstance().saveClazz(clazz);
                                }
                            }
                            // The session is updated last, after the user and the classes are
                            // stored.
                            UserSession.updateUser(user, true);
                        }
                    }

                    @Override
                    public void accept(Object obj) {
                        saveUser((com.alvivel.android.student.model.User) obj);
                    }
                });
    }

    public Completable quitClazz(String str) {
        // Returned as is, so completion or error comes straight from the API call.
        return ApiServiceFactory.getApiService().quitClazz(str);
    }
}
