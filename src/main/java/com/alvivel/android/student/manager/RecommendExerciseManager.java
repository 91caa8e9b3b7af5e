/*
 * Caches the recommended error-bank exercise. createOrUpdate keeps a single row by deleting all
 * rows before it writes. fetchRecommendExercise defers its read until subscription and fails when
 * the table is empty. clearRecommendCache empties the table, and DataRepairManager.repair calls
 * it.
 */
package com.alvivel.android.student.manager;

import com.alvivel.android.student.model.RecommendExercise;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Caches the recommended error-bank exercise in the RecommendExercise table of the current
 * user's database.
 */
public class RecommendExerciseManager {

    private static volatile RecommendExerciseManager instance;

    private RecommendExerciseManager() {
    }

    public static RecommendExerciseManager getInstance() {
        if (instance == null) {
            synchronized (RecommendExerciseManager.class) {
                if (instance == null) {
                    instance = new RecommendExerciseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the exercise as the only cached one.
     */
    public void createOrUpdate(RecommendExercise recommendExercise) {
        if (recommendExercise == null || recommendExercise.getId() == null) {
            return;
        }
        try {
            // Every row is deleted before the insert, so after a successful call this exercise is
            // the only row. If the insert fails, the table is left empty.
            UnitManager.<RecommendExercise, String>dao(RecommendExercise.class).deleteBuilder().delete();
            UnitManager.<RecommendExercise, String>dao(RecommendExercise.class).createOrUpdate(recommendExercise);
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits the cached exercises, read when subscribed; fails with NoSuchElementException when
     * nothing is cached.
     */
    public Observable<List<RecommendExercise>> fetchRecommendExercise() {
        return Observable.fromCallable(new Callable<List<RecommendExercise>>() {
            @Override
            public List<RecommendExercise> call() throws Exception {
                // When it was written only through createOrUpdate, this list holds at most one
                // exercise.
                List<RecommendExercise> exercises =
                        UnitManager.<RecommendExercise, String>dao(RecommendExercise.class).queryForAll();
                if (exercises == null || exercises.isEmpty()) {
                    throw new NoSuchElementException("No recommended exercise cached");
                }
                return exercises;
            }
        });
    }

    public void clearRecommendCache() {
        try {
            // The connection source is taken from the DAO because creating the DAO first creates
            // the table if it is missing. That way clearing a table that was never written does
            // not fail.
            TableUtils.clearTable(
                    UnitManager.<RecommendExercise, String>dao(RecommendExercise.class).getConnectionSource(),
                    RecommendExercise.class);
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
