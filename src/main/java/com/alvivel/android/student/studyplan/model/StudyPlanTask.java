/*
 * Models one study plan task parsed from JSON, with status and rate fields, permission and comment
 * flags, and helpers that derive state from them. The static collectResourceIds gathers the tasks
 * that share a given task's type and album into a list of AudioTaskEntity items. It records where
 * that task sits in the list and wraps both in the nested AudioTaskEntityList, whose constructor
 * rejects a position outside the list. The nested TaskType enum pairs named task kinds with the
 * integer codes 1 to 19.
 */
package com.alvivel.android.student.studyplan.model;

import android.text.TextUtils;

import com.alvivel.android.library.model.BaseJsonModel;
import com.alvivel.android.student.audio.model.AudioTaskEntity;
import com.alvivel.android.student.model.Lesson;

import java.util.ArrayList;
import java.util.List;

public class StudyPlanTask extends BaseJsonModel {

    /**
     * These codes are negative, so they cannot collide with the 1 to 19 codes of TaskType.
     */
    public static final int TYPE_KNOWLEDGE_MAP = -1;
    public static final int TYPE_COURSE_IMPORTANT = -2;
    public static final int TYPE_DAILY_ORAL_PRACTICE = -3; // 口语作业
    public static final int TYPE_REAL_ORAL_PRACTICE = -4; // 真实情景对话

    /**
     * isDoing and isReleased compare the status field against these codes.
     */
    public static final int STATUS_NOT_RELEASE = 1; // 未发布
    public static final int STATUS_RELEASED    = 2; // 已发布
    public static final int STATUS_FINISHED    = 3; // 已做完

    private String id;
    private String url;
    private String name;
    private String iconUrl;
    private int status;
    private int type;
    private int finishRate;
    private String publishDate;
    private String albumId;
    private String resourceId;
    private List<String> unitIds;
    private int correctRate;
    private boolean hasPermission;
    private Lesson awjLesson;
    private long clazzTeachPlanTaskId;
    private String commentTeacherStatus;
    private int lockMode;

    /**
     * Walks the list in order and keeps only tasks whose type and albumId equal those of task;
     * each kept task's albumId must be non-null, since equals is called on it. playPosition
     * becomes the index, among the kept entries, of the last one whose clazzTeachPlanTaskId
     * matches task's, or 0 if none matches. For example, with A(album x, id 10), B(album y) and
     * C(album x, id 12), all of one type, and task C, the result holds A and C with position 1. An
     * empty result makes the AudioTaskEntityList constructor throw.
     */
    public static AudioTaskEntityList collectResourceIds(List<StudyPlanTask> studyPlanTasks,
                                                         StudyPlanTask task) {
        int playPosition = 0;
        int duplicateToPlayPosition = 0;
        ArrayList<AudioTaskEntity> audioTaskEntities = new ArrayList<>();
        for (int i = 0, studyPlanTasksSize = studyPlanTasks.size(); i < studyPlanTasksSize; i++) {
            StudyPlanTask currTask = studyPlanTasks.get(i);
            if (currTask.getType() != task.getType() || !currTask.getAlbumId()
                                                                 .equals(task.getAlbumId())) {
                continue;
            }
            AudioTaskEntity audioTaskEntity = new AudioTaskEntity();
            audioTaskEntity.entityId = currTask.getResourceId();
            audioTaskEntity.teachPlanTaskId = String.valueOf(currTask.getClazzTeachPlanTaskId());
            audioTaskEntity.sourceType = "study_plan";
            if (currTask.getClazzTeachPlanTaskId() == task.getClazzTeachPlanTaskId()) {
                playPosition = duplicateToPlayPosition;
            }
            audioTaskEntities.add(audioTaskEntity);
            // Counts only kept entries, so it is always the index the next kept entry will get.
            duplicateToPlayPosition++;
        }
        return new AudioTaskEntityList(audioTaskEntities, playPosition);
    }

    /**
     * True only when commentTeacherStatus is exactly havent_commented or commented and url is
     * neither null nor empty; any other status, including null, gives false.
     */
    public boolean isCanCommentTeacher() {
        return ("havent_commented".equals(commentTeacherStatus) || "commented"
                .equals(commentTeacherStatus)) && !TextUtils.isEmpty(url);
    }

    public String getAlbumId() {
        return albumId;
    }

    public Lesson getAwjLesson() {
        return awjLesson;
    }

    public long getClazzTeachPlanTaskId() {
        return clazzTeachPlanTaskId;
    }

    public String getCommentTeacherStatus() {
        return commentTeacherStatus;
    }

    public int getCorrectRate() {
        return correctRate;
    }

    public int getFinishRate() {
        return finishRate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getLockMode() {
        return lockMode;
    }

    public String getName() {
        return name;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public List<String> getUnitIds() {
        return unitIds;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasPermission() {
        return hasPermission;
    }

    /**
     * True for a released task that is partly done: finishRate 50 gives true, 0 or 100 give false,
     * and STATUS_FINISHED always gives false.
     */
    public boolean isDoing() {
        return status == STATUS_RELEASED && finishRate > 0 && finishRate < 100;
    }

    /**
     * A finished task also counts as released; STATUS_NOT_RELEASE or any other code gives false.
     */
    public boolean isReleased() {
        return status == STATUS_RELEASED || status == STATUS_FINISHED;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setClazzTeachPlanTaskId(long clazzTeachPlanTaskId) {
        this.clazzTeachPlanTaskId = clazzTeachPlanTaskId;
    }

    public void setCorrectRate(int correctRate) {
        this.correctRate = correctRate;
    }

    public void setFinishRate(int finishRate) {
        this.finishRate = finishRate;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnitIds(List<String> unitIds) {
        this.unitIds = unitIds;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Named task kinds, each carrying the integer code that getType returns.
     */
    public enum TaskType {
        TYPE_HOMEWORK(1),
        TYPE_DUBBING(2),
        TYPE_MOLISTEN(3),
        TYPE_PHONICS(4),
        TYPE_TALES_OF_CHINA(5),
        TYPE_HAWAII(6),
        TYPE_LIBRARYBOOK(7),
        TYPE_VIDEO_THEATRE(8),
        TYPE_VIDEO_FULL(9),
        TYPE_KEJIAN(10),
        TYPE_ClASS_PREVIEW(11),
        TYPE_ONLINE_LESSON(12),
        TYPE_ONLINE_LESSON_REPORT(13),
        TYPE_ONLINE_LESSON_COMMENT(14),
        TYPE_ORAL_HOMEWORK(15),
        TYPE_COMMON_VIDEO(16),
        TYPE_COMMON_AUDIO(17),
        TYPE_STUDY_PLAN_LESSON(18),
        TYPE_STUDY_PLAN_LESSON_REPORT(19);

        TaskType(int type) {
            this.type = type;
        }

        private int type;

        public int getType() {
            return type;
        }
    }

    /**
     * Pairs the audio entries with the index of the entry to select first.
     */
    public static class AudioTaskEntityList {
        private ArrayList<AudioTaskEntity> taskEntities;
        private int selectPos;

        public AudioTaskEntityList(ArrayList<AudioTaskEntity> taskEntities, int selectPos) {
            // A selectPos outside 0 to size minus 1 throws, so an empty list always throws; the
            // list is kept by reference, not copied.
            if (selectPos < 0 || selectPos >= taskEntities.size()) {
                throw new IndexOutOfBoundsException(
                        "The selectPos can't be larger than " + "taskEntities's size or less than 0");
            }
            this.taskEntities = taskEntities;
            this.selectPos = selectPos;
        }

        public int getSelectPos() {
            return selectPos;
        }

        public ArrayList<AudioTaskEntity> getTaskEntities() {
            return taskEntities;
        }
    }
}
