/*
 * Keeps the app's remote configuration list in preferences as one JSON string and answers feature
 * questions from it. saveConfigList writes the whole list under APP_CONFIGURATION_KEY.
 * getConfigList parses it back on every call, so each query below re-reads the stored JSON and
 * sees the latest saved list. The queries differ in how they match: by exact case-sensitive name,
 * by substring, or by info type. Most return a default (false, null, 0.0f or true) when nothing
 * matches.
 */
package com.alvivel.android.student.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvivel.android.student.model.AppConfiguration;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import collection.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import json.JsonHelper;
import prefs.PrefsUtil;

public abstract class ASConfigUtil {

    private static final String APP_CONFIGURATION_KEY = "APP_CONFIGURATION_KEY";
    private static final String DUBBING_COMMON_CONFIG = "DUBBING_COMMON_CONFIG";
    private static final String NEW_HOMEWORK_TEXT = "NEW_HOMEWORK_TEXT";
    private static final String HALLOWEEN_CONFIG = "HALLOWEEN_2019_CONFIG";

    private static final String AI_ERROR_BANK = "AI_ERROR_BANK";

    private static final String GOLD_SHARE_IMAGE_NAME_KEY = "GOLD_SHARE_IMAGE";

    /**
     * Saves the configuration list to preferences as JSON.
     */
    public static void saveConfigList(List<AppConfiguration> appConfigurationList) {
        PrefsUtil.putString(APP_CONFIGURATION_KEY, JsonHelper.getInstance().toJson(appConfigurationList));
    }

    public static AppConfiguration findFloatingIconConfig(List<AppConfiguration> configurationList) {
        if (CollectionUtils.isEmpty(configurationList)) {
            return null;
        }

        for (AppConfiguration configuration : configurationList) {
            if (configuration == null) {
                continue;
            }
            AppConfiguration.Info info = configuration.getInfo();
            if (info == null) {
                continue;
            }
            if (info.getType() != null && "FloatingIcon".equalsIgnoreCase(info.getType())
                    && !"STUDENT_ANNUAL_REPORT_2018".equalsIgnoreCase(configuration.getName())) {
                return configuration;
            }
        }
        return null;
    }

    public static boolean hasNewHomeworkTextConfig() {
        List<AppConfiguration> appConfigurations = getConfigList();
        if (CollectionUtils.isEmpty(appConfigurations)) {
            return false;
        }

        // Uses an exact, case-sensitive name match; any single entry named NEW_HOMEWORK_TEXT is
        // enough.
        return FluentIterable.from(appConfigurations).anyMatch(ASConfigUtil::isNewHomeworkTextConfig);
    }

    private static boolean isNewHomeworkTextConfig(AppConfiguration configuration) {
        return StringUtils.equals(configuration.getName(), NEW_HOMEWORK_TEXT);
    }

    public static float getDubbingStartDuration() {
        List<AppConfiguration> appConfigurations = getConfigList();
        if (CollectionUtils.isEmpty(appConfigurations)) {
            return 0.0f;
        }

        // Only the first entry named DUBBING_COMMON_CONFIG is read; later duplicates are ignored.
        Optional<AppConfiguration> dubbingCommonConfig = FluentIterable.from(appConfigurations).firstMatch(ASConfigUtil::isDubbingCommonConfig);
        if (!dubbingCommonConfig.isPresent()) {
            return 0.0f;
        }

        AppConfiguration.Info info = dubbingCommonConfig.get().getInfo();
        if (info == null) {
            return 0.0f;
        }

        // Returns 0.0f when nothing is stored, when no such entry exists, or when the entry has no
        // info block.
        return info.getDubbingStartDuration();
    }

    private static boolean isDubbingCommonConfig(AppConfiguration configuration) {
        return StringUtils.equals(configuration.getName(), DUBBING_COMMON_CONFIG);
    }

    /**
     * An empty or missing stored string yields a new empty list rather than a parse attempt.
     */
    public static List<AppConfiguration> getConfigList() {
        String configurationJson = PrefsUtil.getString(APP_CONFIGURATION_KEY, "");
        if (!TextUtils.isEmpty(configurationJson)) {
            TypeToken<List<AppConfiguration>> configurationListTypeToken = new TypeToken<List<AppConfiguration>>() {
            };
            return JsonHelper.getInstance().fromJson(configurationJson, configurationListTypeToken.getType());
        } else {
            return new ArrayList<AppConfiguration>();
        }
    }

    public static boolean hasHalloweenConfig() {
        boolean hasHalloweenConfig = false;
        List<AppConfiguration> appConfigurationList = getConfigList();
        if (!CollectionUtils.isEmpty(appConfigurationList)) {
            // The loop does not stop at the first match; the result is true if any entry has
            // exactly the name held by HALLOWEEN_CONFIG.
            for (AppConfiguration configuration : appConfigurationList) {
                if (configuration != null && HALLOWEEN_CONFIG.equals(configuration.getName())) {
                    hasHalloweenConfig = true;
                }
            }
        }
        return hasHalloweenConfig;
    }

    /**
     * Clears only the current user's preference file, named "student_" plus UserSession.getId().
     * apply() writes asynchronously.
     */
    public static void clearStudentPrefs(Context context) {
        SharedPreferences studentSharedPreferences = context.getSharedPreferences("student_" + UserSession.getId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = studentSharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Returns the first config whose name equals key exactly; a null or empty key, or an empty
     * list, gives null.
     */
    public static AppConfiguration findConfigByName(String key, List<AppConfiguration> newAppConfigs) {
        if (CollectionUtils.isEmpty(newAppConfigs) || key == null || key.length() <= 0) {
            return null;
        }
        for (AppConfiguration appConfig : newAppConfigs) {
            if (key.equals(appConfig.getName())) {
                return appConfig;
            }
        }
        return null;
    }

    /**
     * Defaults to on: the tab is reported off only when an entry named PUBLIC_COURSE_TAB_OFF
     * exists.
     */
    public static boolean isPublicCourseTabOn() {
        List<AppConfiguration> appConfigurations = ASConfigUtil.getConfigList();
        if (!CollectionUtils.isEmpty(appConfigurations)) {
            for (AppConfiguration configuration : appConfigurations) {
                if (configuration != null && "PUBLIC_COURSE_TAB_OFF".equals(configuration.getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static AppConfiguration findGoldShareImageConfig() {
        for (AppConfiguration appConfig : ASConfigUtil.getConfigList()) {
            // Matches by substring, so a name such as "SPRING_GOLD_SHARE_IMAGE" also counts; the
            // first matching entry in list order is returned, otherwise null.
            if (StringUtils.contains(appConfig.getName(), GOLD_SHARE_IMAGE_NAME_KEY)) {
                return appConfig;
            }
        }
        return null;
    }

    public static boolean hasAiErrorBankConfig() {
        for (AppConfiguration appConfig : ASConfigUtil.getConfigList()) {
            // Matches AI_ERROR_BANK by substring, as the gold share image lookup does, and returns
            // true on the first hit.
            if (StringUtils.contains(appConfig.getName(), AI_ERROR_BANK)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the context to PrefsUtil, through which every config read and write in this class
     * goes.
     */
    public static void init(Context context) {
        PrefsUtil.init(context);
    }
}
