/*
 * Selectable report category with a type code, display text and checked flag, plus helpers that
 * map codes to localized labels via the app context. The type getter hides the all-reports code as
 * null but records the stored code in rawType, and typeLabel reads that. setChecked keeps exactly
 * one entry checked in a list.
 */
package com.alvivel.android.student.model

import android.content.Context
import com.alvivel.android.library.model.BaseJsonModel
import com.alvivel.android.student.App
import com.anyang.android.student.R

class ReportType : BaseJsonModel {
    var isChecked: Boolean? = false
    var type // 类型
        : String? = null
        get() {
            rawType = field
            return if (REPORT_TYPE_ALL == field) null else field
        }

    @Transient
    private var rawType: String? = null

    val typeLabel: String
        get() = type.let { getReportTypeLabel(rawType) }
    var text // 名称
            : String? = null

    companion object {
        const val REPORT_TYPE_AWJ = "AWJ" // 视频课程
        const val REPORT_TYPE_ONLINE_TUTORING = "ONLINE_TUTORING"
        const val REPORT_TYPE_ALL = "ALL_REPORT" // 全部
        const val REPORT_TYPE_ABC = "ABC" // 双师课程
        const val REPORT_TYPE_ASC_AI = "ASC_AI" // AI课程
        const val REPORT_TYPE_AOFC = "AOFC" // 智慧双师课
        const val REPORT_TYPE_ABSC = "ABSC" // AI双师课程
        const val REPORT_TYPE_HOMEWORK_OCR = "HOMEWORK_OCR" // 拍照批改

        @JvmStatic
        fun getReportTypeLabel(type: String?): String {
            val context: Context = App.getAppContext()
            // Null and unrecognised codes fall through to the new-type label.
            return when (type) {
                REPORT_TYPE_HOMEWORK_OCR -> // 拍照批改
                    context.getString(R.string.correct_by_taking_photo)
                REPORT_TYPE_ABC -> // 双师课程
                    context.getString(R.string.dual_teacher_course)
                REPORT_TYPE_AWJ -> // 视频课程
                    context.getString(R.string.video_lesson)
                REPORT_TYPE_ABSC ->                // AI双师课程
                    context.getString(R.string.ai_dual_teacher_course)
                REPORT_TYPE_AOFC ->                // 智慧双师课
                    context.getString(R.string.wisdom_course)
                REPORT_TYPE_ONLINE_TUTORING ->
                    context.getString(R.string.wisdom_lesson)
                REPORT_TYPE_ALL -> context.getString(R.string.all)
                REPORT_TYPE_ASC_AI -> context.getString(R.string.ai_lesson)
                else -> context.getString(R.string.new_type_report)
            }
        }

        @JvmStatic
        fun isKnownType(type: String?): Boolean {
            // False for ALL_REPORT and null; only the seven concrete course codes count.
            return REPORT_TYPE_AWJ == type
                    || REPORT_TYPE_ONLINE_TUTORING == type
                    || REPORT_TYPE_ASC_AI == type
                    || REPORT_TYPE_AOFC == type
                    || REPORT_TYPE_ABSC == type
                    || REPORT_TYPE_ABC == type
                    || REPORT_TYPE_HOMEWORK_OCR == type
        }

        @JvmStatic
        fun setChecked(reportTypes: List<ReportType>?, position: Int) {
            // A null list or out-of-range position leaves every flag unchanged; e.g. with size 3,
            // position 3 returns early, while position 1 yields false, true, false.
            if (reportTypes == null || position < 0 || position >= reportTypes.size) {
                return
            }

            // 全部设置为false
            val reportTypesSize = reportTypes.size
            for (i in 0 until reportTypesSize) {
                reportTypes[i].isChecked = false
            }

            // 操作者的设置为true
            reportTypes[position].isChecked = true
        }
    }

    constructor() : super() {}

    constructor(isChecked: Boolean?, type: String?, text: String?) : super() {
        this.isChecked = isChecked
        this.type = type
        this.text = text
    }
}
