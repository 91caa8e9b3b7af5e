/*
 * A bean for one star group of the roomUserDetail command, filled by Gson through
 * UserDetailPayload.StudentsGroupInfo. It holds the group's index and its members, and each member
 * is a participant id with a star count.
 */
package com.alvivel.android.aoc.vm;

import java.util.List;

/** A student group ordered by stars, with its members. */
public class GroupDetail {
    private int groupIndex;
    private List<Member> groupList;

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public List<Member> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Member> groupList) {
        this.groupList = groupList;
    }

    /** A group member: participant id and star count. */
    public static class Member {
        private String participantId = "";
        /**
         * A count missing from the JSON stays 0.
         */
        private int starCount;

        public String getParticipantId() {
            // Falls back to an empty string when the field holds null, e.g. after a JSON null was
            // mapped in, so callers can compare ids without a null check.
            return participantId == null ? "" : participantId;
        }

        public void setParticipantId(String participantId) {
            this.participantId = participantId;
        }

        public int getStarCount() {
            return starCount;
        }

        public void setStarCount(int starCount) {
            this.starCount = starCount;
        }
    }
}
