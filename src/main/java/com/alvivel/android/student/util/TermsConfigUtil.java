/*
 * Resets app data when the terms change and records whether the terms were accepted. init stops
 * the heartbeat, then loadConfig prepares and loads data, initialises ASConfigUtil, clears student
 * preferences and the session, and emits true, after which every activity is finished.
 */
package com.alvivel.android.student.util;

import android.content.Context;

import com.alvivel.android.student.App;

import clazz.join.HeartBeatScheduler;

import io.reactivex.Emitter;
import io.reactivex.Observable;

import rxutil.DataInitializer;
import common.LoadingTransformer;

import prefs.Preferences;

public abstract class TermsConfigUtil {

    /**
     * Stays false until markTermsValid writes it, so isTermsValid returns false on a fresh
     * install.
     */
    private static final String TERMS_VALID = "terms_valid_config_V4";

    public static void init(Context context) {
        HeartBeatScheduler.stopHeartBeat();
        initConfig(context);
    }

    public static void initConfig(final Context context) {
        Observable.create(emitter -> loadConfig(context, emitter))
                .compose(LoadingTransformer.applySchedulers())
                .subscribe(result -> onConfigLoaded((Boolean) result));
    }

    public static boolean isTermsValid() {
        return Preferences.getBoolean(TERMS_VALID, false);
    }


    private static void loadConfig(Context context, Emitter emitter) {
        DataInitializer.prepare(context);
        DataInitializer.load(context);
        ASConfigUtil.init(context);
        ASConfigUtil.clearStudentPrefs(context);
        SessionNavigator.clearSession("");
        emitter.onNext(true);
    }

    private static void onConfigLoaded(Boolean result) {
        App.finishAllActivities();
    }

    public static void markTermsValid() {
        Preferences.putBoolean(TERMS_VALID, true);
    }
}
