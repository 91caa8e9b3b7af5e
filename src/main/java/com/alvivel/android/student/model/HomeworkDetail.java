package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A homework as shown on its detail page: the exercise units with their finish state, the extra
 * courseware and movie units, the student's result and the publishing teacher. The ranking is
 * fetched separately and attached with setHomeworkDetailRankUsers.
 */
public class HomeworkDetail extends BaseJsonModel {

    private static final long serialVersionUID = 2218311318580153001L;

    private static final String TYPE_COMMON_SPOKEN_HOMEWORK = "COMMON_SPOKEN_HOMEWORK";
    private static final String TYPE_SIMULATION_SPOKEN_HOMEWORK = "SIMULATION_SPOKEN_HOMEWORK";
    private static final String TYPE_RECITE_TEXT_HOMEWORK = "RECITE_TEXT_HOMEWORK";

    private String id;
    private String courseId;
    private String homeworkType;
    private String homeworkDisplayText;
    private String publishTime;
    private String knowledgeMapUrl;
    private boolean expired;
    private boolean hasPermission;
    private boolean hasCoursewarePermission;
    private boolean courseHidden;
    /**
     * Finish rate over the exercise units, 0 to 100.
     */
    private int commonUnitFinishRate;
    /**
     * The exercise units ("normal" or "recite_text").
     */
    private List<Unit> units;
    /**
     * Courseware ("kejian_unit", "tamic_unit") and movie ("movie_unit") units.
     */
    private List<Unit> extendUnits;
    private HomeworkResult homeworkResult;
    private Teacher teacher;
    private List<HomeworkDetailRankUser> homeworkDetailRankUsers;

    @Override
    public String getId() {
        return id;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public String getHomeworkDisplayText() {
        return homeworkDisplayText;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getKnowledgeMapUrl() {
        return knowledgeMapUrl;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public boolean isHasCoursewarePermission() {
        return hasCoursewarePermission;
    }

    /**
     * Whether the course of the homework was taken off.
     */
    public boolean courseIsHidden() {
        return courseHidden;
    }

    public int getCommonUnitFinishRate() {
        return commonUnitFinishRate;
    }

    public HomeworkResult getHomeworkResult() {
        return homeworkResult;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public List<HomeworkDetailRankUser> getHomeworkDetailRankUsers() {
        return homeworkDetailRankUsers;
    }

    public void setHomeworkDetailRankUsers(List<HomeworkDetailRankUser> homeworkDetailRankUsers) {
        this.homeworkDetailRankUsers = homeworkDetailRankUsers;
    }

    public boolean isOralHomework() {
        return TYPE_COMMON_SPOKEN_HOMEWORK.equals(homeworkType)
                || TYPE_SIMULATION_SPOKEN_HOMEWORK.equals(homeworkType);
    }

    public boolean isReciteHomework() {
        return TYPE_RECITE_TEXT_HOMEWORK.equals(homeworkType);
    }

    /**
     * Exercise homework: neither oral nor recite homework.
     */
    public boolean isNormalHomework() {
        return !isOralHomework() && !isReciteHomework();
    }

    public boolean hasNormalUnit() {
        return hasUnitOfType(Unit.TYPE_NORMAL);
    }

    public boolean hasReciteUnit() {
        return hasUnitOfType(Unit.TYPE_RECITE_TEXT);
    }

    private boolean hasUnitOfType(String unitType) {
        if (units == null) {
            return false;
        }
        for (Unit unit : units) {
            if (unit != null && unitType.equals(unit.getUnitType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when there are exercise units and every one of them is hidden.
     */
    public boolean allNormalUnitsHidden() {
        if (units == null || units.isEmpty()) {
            return false;
        }
        for (Unit unit : units) {
            if (unit != null && !unit.isHidden()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A sorted copy of the extend units: tamic courseware first, then each type by position.
     * Empty when there are none.
     */
    public List<Unit> getSortExtendUnits() {
        List<Unit> sorted = new ArrayList<>();
        if (extendUnits == null) {
            return sorted;
        }
        for (Unit unit : extendUnits) {
            if (unit != null) {
                sorted.add(unit);
            }
        }
        Collections.sort(sorted, new Comparator<Unit>() {
            @Override
            public int compare(Unit lhs, Unit rhs) {
                boolean lhsTamic = Unit.TYPE_TAMIC.equals(lhs.getUnitType());
                boolean rhsTamic = Unit.TYPE_TAMIC.equals(rhs.getUnitType());
                if (lhsTamic != rhsTamic) {
                    return lhsTamic ? -1 : 1;
                }
                return lhs.getPosition() - rhs.getPosition();
            }
        });
        return sorted;
    }

    /**
     * A unit of the homework with the student's finish rate.
     */
    public static class Unit extends BaseJsonModel {

        private static final long serialVersionUID = 6817082856452922709L;

        static final String TYPE_NORMAL = "normal";
        static final String TYPE_RECITE_TEXT = "recite_text";
        static final String TYPE_TAMIC = "tamic_unit";

        private String id;
        private String name;
        private String unitType;
        private int position;
        private boolean hidden;
        /**
         * 0 to 100.
         */
        private int finishRate;
        /**
         * Page of a courseware or movie unit.
         */
        private String extendUnitUrl;
        /**
         * Task type logged when the unit is opened.
         */
        private int taskType;

        @Override
        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUnitType() {
            return unitType;
        }

        public int getPosition() {
            return position;
        }

        public boolean isHidden() {
            return hidden;
        }

        public int getFinishRate() {
            return finishRate;
        }

        public String getExtendUnitUrl() {
            return extendUnitUrl;
        }

        public int getTaskType() {
            return taskType;
        }
    }

    /**
     * The student's result. State 1 means completed; the rates are percentages and may be null.
     */
    public static class HomeworkResult extends BaseJsonModel {

        private static final long serialVersionUID = -2941047853624806017L;

        private Integer state;
        private Integer correctRate;
        private Integer firstCorrectRate;

        public Integer getState() {
            return state;
        }

        public Integer getCorrectRate() {
            return correctRate;
        }

        public Integer getFirstCorrectRate() {
            return firstCorrectRate;
        }

        /**
         * The correct rate as a plain score, 0 when there is none.
         */
        public int getCorrectRateOrZero() {
            return correctRate == null ? 0 : correctRate;
        }
    }

    /**
     * The teacher who published the homework.
     */
    public static class Teacher extends BaseJsonModel {

        private static final long serialVersionUID = 2797939081300359447L;

        private String displayName;
        private String avatar;
        private String gender;

        public String getDisplayName() {
            return displayName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }
    }
}
