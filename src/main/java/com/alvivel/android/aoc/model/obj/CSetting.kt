/*
 * Carries the app settings the gate API returns, grouped into small Serializable holders. Every
 * group and every field is nullable, so a missing key leaves null and callers must supply their
 * own defaults.
 */
package com.alvivel.android.aoc.model.obj

import java.io.Serializable

/** App settings from the gate: push limits, timings, volumes and upgrade rules. */
class CSetting : BaseCGateModel() {
    var studentPushConfig: StudentPushConfig? = null
    var resultPageConfig: ResultPageConfig? = null
    var androidVolumeConfig: AndroidVolumeConfig? = null
    var webConfig: WebConfig? = null
    var innerClassExercise: InnerClassExercise? = null
    var mobileUpgradeSetting: UpgradeSetting? = null
    /**
     * Uses the same UpgradeSetting type as mobileUpgradeSetting, so each holds one string config.
     */
    var mobileSingleUpgradeSetting: UpgradeSetting? = null

    class StudentPushConfig : Serializable {
        var studentMaxPushCount: Int? = null
        var earliestPushTime: Long? = null
    }

    class ResultPageConfig : Serializable {
        var time: Long? = null
    }

    class AndroidVolumeConfig : Serializable {
        var roomVolume: Int? = null
        var effectVolume: Int? = null
        var systemVolume: Int? = null
    }

    class WebConfig : Serializable {
        var wrapperTimeout: Int? = null
        var tamicStartedTimeout: Int? = null
        var tamicTimeout: Int? = null
        var tamicUrls: String? = null
    }

    class InnerClassExercise : Serializable {
        var showUrl: String? = null
    }

    /** The configs are JSON arrays sent as strings. */
    class UpgradeSetting : Serializable {
        /**
         * The field name must match its JSON key exactly, or the field is left null.
         */
        var androidUpgradConfig: String? = null
    }
}
