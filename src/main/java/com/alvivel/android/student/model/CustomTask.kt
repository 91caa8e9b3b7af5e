/*
 * Models a custom task as JSON-backed data: the teacher's published content (Detail), the
 * student's submission (Answer) and the teacher's grading (MarkResult), along with status and
 * teacher avatar icons. Media is held as PictureRes, VideoRes and VoiceRes lists. The add and
 * clear helpers on Detail and Answer change those lists in place, so anyone holding a list
 * reference sees the change.
 */
package com.alvivel.android.student.model

import com.alvivel.android.library.model.BaseJsonModel
import com.alvivel.android.student.model.util.AvatarMapUtil
import config.AppConfig

class CustomTask : BaseJsonModel() {
    var taskDetail: Detail? = null

    var taskResult: Answer? = null

    var markDetail: MarkResult? = null

    var marked: Boolean = false

    /**
     * Raw status string; the Status enum below lists expected values, but nothing here converts
     * between them.
     */
    var taskStatus: String? = null

    var teacherName: String? = null

    /**
     * Starts as an empty insertion-ordered map, so getTeacherAvatarUrl receives a non-null map
     * even when no icons are set.
     */
    var teacherIcons: Map<String, String> = linkedMapOf()

    /**
     * Delegates to AvatarMapUtil.getMaxPhoto with the icon map; the result may be null.
     */
    fun getTeacherAvatarUrl(): String? {
        return AvatarMapUtil.getMaxPhoto(teacherIcons)
    }

    /**
     * Teacher's grading of a submission: score defaults to 0, and comment and voices may be null.
     */
    class MarkResult : BaseJsonModel() {

        var teacherName: String? = null
        var teacherIcons: Map<String, String> = linkedMapOf()
        var score: Int = 0
        var comment: String? = null
        var voices: List<VoiceRes>? = null
        var createTime: String? = null
        var passportId: String? = null

        fun getTeacherAvatarUrl(): String? {
            return AvatarMapUtil.getMaxPhoto(teacherIcons)
        }

    }

    enum class Status(name: String) {
        // 待完成
        TODO("TODO"),
        // 超时待完成
        TODO_DELAY("TODO_DELAY"),
        // 已完成，未批改
        FINISHED("FINISHED"),
        FINISHED_DELAY("FINISHED_DELAY"),
        END("END"),
        // 已完成，已批改
        MARKED("MARKED"),
        EXPIRED("EXPIRED"),
    }

    // 老师发布的内容
    class Detail : BaseJsonModel() {

        var videos: List<VideoRes>? = null

        var photos: MutableList<PictureRes> = mutableListOf()

        /**
         * Private, and readable only through the getId override below.
         */
        private var id: String? = null

        var uuid: String? = null
        var clazzId : String ? = null

        var status: String? = null

        var publishTime: String? = null

        var createTime: String? = null

        var endTime: String? = null

        var allowDelay: Boolean = false

        var name: String? = null

        var content: String? = null

        var voices: List<VoiceRes>? = null

        var publishTimeTips: String? = null

        var hasEnded: Boolean = false

        override fun getId(): String? = id

        /**
         * True when publishTime, parsed by AppConfig.parseTime, lies after the current moment,
         * meaning the task is scheduled but not yet published.
         */
        fun isScheduleTask(): Boolean = AppConfig.parseTime(publishTime).isAfterNow

        enum class Status(name: String) {
            NORMAL("NORMAL"),
            CANCELED("CANCELED"),
            REMIND("REMIND")
        }

        fun addPhoto(photo: PictureRes) {
            photos.add(photo)
        }

        fun clearPhotos() {
            photos.clear()
        }
    }

    // 学生上传的内容
    class Answer : BaseJsonModel() {

        var photos: MutableList<PictureRes> = mutableListOf()

        /**
         * Unlike Detail.videos and voices, all Answer media lists are non-null and mutable, so the
         * add and clear helpers need no null checks.
         */
        var videos: MutableList<VideoRes> = mutableListOf()

        var voices: MutableList<VoiceRes> = mutableListOf()

        var answer: String? = null

        var createTime: String? = null

        var customTaskId: String? = null

        var userId: String? = null


        fun addPhoto(photo: PictureRes) {
            photos.add(photo)
        }

        fun addVoice(voice: VoiceRes) {
            voices.add(voice)

        }
        fun clearPhotos() {
            photos.clear()
        }
        fun clearVideo(){
            videos.clear()
        }
        fun clearVoice(){
            voices.clear()
        }
    }

}
