/*
 * Gson target for a ranking response. Its meta section holds a correct-rate ranking list, a
 * study-time ranking list, and a map of student details keyed by passport id. The Meta getters
 * join the rank entries with those details to build new OtherUser lists on each call. The
 * correct-rate and study-time getters copy the rank sent by the server. The gold getter leaves
 * rank unset.
 */
package com.alvivel.android.student.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RankInfoDTO {
    private Meta meta;
    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        @SerializedName("exer_correct_rate_rank")
        List<RankInfo> correctRank;

        @SerializedName("study_time_rank")
        List<RankInfo> studyTimeRank;

        @SerializedName("student_infos")
        Map<String, StudentInfo> studentInfo;

        /**
         * Each entry's passportId is looked up in studentInfo, and the result is used directly.
         * display_name goes into chineseName, so OtherUser.getDisplayName returns it first
         * whenever it is non-empty.
         */
        public List<OtherUser> getCorrectRank() {
            List<OtherUser> otherUsers = new ArrayList<>();
            if (correctRank == null || correctRank.isEmpty()) {
                return otherUsers;
            }
            for (RankInfo rankInfo : correctRank) {
                OtherUser otherUser = new OtherUser();
                StudentInfo student = studentInfo.get(rankInfo.passportId);
                otherUser.setAvatar(student.avatar);
                otherUser.setChineseName(student.displayName);
                otherUser.setRank(rankInfo.rank);
                otherUser.setPassportId(rankInfo.passportId);
                otherUser.setCorrectRate(rankInfo.correctRate);
                otherUser.setAvatarBox(student.avatarBox);
                otherUser.setGender(student.gender);
                otherUsers.add(otherUser);
            }
            return otherUsers;
        }

        /**
         * Same join as getCorrectRank, but it copies studyTime, which OtherUser.getStudyTime later
         * reads back with 0.5 added.
         */
        public List<OtherUser> getStudyTimeRank() {
            List<OtherUser> otherUsers = new ArrayList<>();
            if (studyTimeRank == null || studyTimeRank.isEmpty()) {
                return otherUsers;
            }
            for (RankInfo rankInfo : studyTimeRank) {
                OtherUser otherUser = new OtherUser();
                StudentInfo student = studentInfo.get(rankInfo.passportId);
                otherUser.setAvatar(student.avatar);
                otherUser.setChineseName(student.displayName);
                otherUser.setPassportId(rankInfo.passportId);
                otherUser.setRank(rankInfo.rank);
                otherUser.setStudyTime(rankInfo.studyTime);
                otherUser.setAvatarBox(student.avatarBox);
                otherUser.setGender(student.gender);
                otherUsers.add(otherUser);
            }
            return otherUsers;
        }

        /**
         * Unlike the other two getters, this one has no empty check and reads studentInfo
         * directly. The order follows the map's iteration order, and no rank is set, so callers
         * can run OtherUser.sortItem and then calculateRank to order and rank the result.
         */
        public List<OtherUser> getGoldRank() {
            List<OtherUser> otherUsers = new ArrayList<>();
            for (Map.Entry<String, StudentInfo> studentInfoEntry : studentInfo.entrySet()) {
                OtherUser otherUser = new OtherUser();
                StudentInfo student = studentInfoEntry.getValue();
                otherUser.setAvatarBox(student.avatarBox);
                otherUser.setAvatar(student.avatar);
                otherUser.setGold(student.gold);
                // The map key, not StudentInfo.passportId, supplies the passport id.
                otherUser.setPassportId(studentInfoEntry.getKey());
                otherUser.setChineseName(student.displayName);
                otherUser.setGender(student.gender);
                otherUsers.add(otherUser);
            }
            return otherUsers;
        }

    }

    /**
     * Only correctRate, passportId, studyTime and rank are read by the Meta getters.
     */
    static class RankInfo {
        @SerializedName("correct_rate")
        double correctRate;
        String unit;
        @SerializedName("student_id")
        String studentId;
        @SerializedName("passport_id")
        String passportId;
        @SerializedName("study_time")
        double studyTime;
        int rank;
    }

    /**
     * Private, so only Meta can read these fields; Gson fills them from each value of the
     * student_infos map.
     */
    private static class StudentInfo {
        @SerializedName("display_name")
        String displayName;
        Map<String, String> avatar;
        String passportId;
        String gender;
        int gold;
        String avatarBox;
    }
}
