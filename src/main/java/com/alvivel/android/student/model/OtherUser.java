/*
 * Holds one user's profile and ranking figures (names, avatar map, gold, rank, correct rate, study
 * time), read from JSON resources of type "other_users" or filled in by hand. It works out a
 * display name through a chain of fallbacks. Two static helpers act on a list in place: sortItem
 * orders users by gold, highest first, and then by display name. calculateRank then gives shared
 * ranks to users with equal gold. calculateRank only gives equal ranks to equal-gold users that
 * sit next to each other, so a list must go through sortItem first.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseModel;
import com.alvivel.android.student.App;
import com.anyang.android.student.R;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import collection.CollectionUtils;

@Type("other_users")
public class OtherUser extends BaseModel {
    private static final long serialVersionUID = -6558973922730876859L;

    @SerializedName("avatar_name")
    private String avatarName;
    @SerializedName("chinese_name")
    private String chineseName;
    /**
     * A string-to-string map from the server; getAvatarUrl does not read it directly but passes
     * the whole map to the inherited getMinPhoto helper.
     */
    private Map<String, String> avatar;
    private int gold;

    private String avatarBox;

    private String gender;

    @SerializedName("english_name")
    private String englishName;

    private int rank;

    private double correctRate;

    @SerializedName("passport_id")
    private String passportId;

    private double studyTime;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatarBox() {
        return avatarBox;
    }

    public void setAvatarBox(String avatarBox) {
        this.avatarBox = avatarBox;
    }

    public Map<String, String> getAvatar() {
        return avatar;
    }

    public void setAvatar(Map<String, String> avatar) {
        this.avatar = avatar;
    }

    /**
     * The result depends entirely on the inherited getMinPhoto applied to the avatar map.
     */
    public String getAvatarUrl() {
        return getMinPhoto(avatar);
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public double getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(double correctRate) {
        this.correctRate = correctRate;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    /**
     * Fallback order is Chinese name, English name, then avatar name. Only when all three fail the
     * StringUtils.isNotEmpty check is the localized "not set" string returned.
     */
    public String getDisplayName() {
        if (StringUtils.isNotEmpty(chineseName)) {
            return chineseName;
        }

        if(StringUtils.isNotEmpty(englishName)){
            return englishName;
        }

        if (StringUtils.isNotEmpty(avatarName)) {
            return avatarName;
        }

        // The text comes from the app's string resources through the application-wide context, so
        // this getter needs App to provide a context.
        return App.getAppContext().getString(R.string.not_set_name);
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setStudyTime(double studyTime) {
        this.studyTime = studyTime;
    }

    /**
     * Adds 0.5 to the stored value, so a stored 2.6 reads as 3.1, and truncating that to int gives
     * 3, which is round-to-nearest for non-negative values. Setter and getter are not symmetric:
     * passing this result back to setStudyTime adds another 0.5 on the next read.
     */
    public double getStudyTime() {
        return studyTime + 0.5;
    }
    
    public static void sortItem(List<OtherUser> otherUserList) {
        if (CollectionUtils.isEmpty(otherUserList)) {
            return;
        }
        // Sorts the caller's list in place; nothing is returned.
        Collections.sort(otherUserList, new Comparator<OtherUser>() {
            @Override
            public int compare(OtherUser otherUser1, OtherUser otherUser2) {
                // Subtracting user1 from user2 gives descending order; for golds 30 and 50 the
                // result is 50-30=20, which is positive, so the 50-gold user comes first.
                int gold = otherUser2.getGold() - otherUser1.getGold();
                // Equal gold falls back to an ascending, case-insensitive compare of
                // getDisplayName, so users with no names compare by the localized "not set" text.
                return gold == 0 ? otherUser1.getDisplayName().compareToIgnoreCase(otherUser2.getDisplayName()) : gold;
            }
        });
    }


    public static void calculateRank(List<OtherUser> otherUserList) {
        if (CollectionUtils.isEmpty(otherUserList)) {
            return;
        }
        int rank = 0;
        // Starting at -1 makes the first user with any non-negative gold open a new rank at
        // position 1.
        int preGold = -1;
        for (int i = 0; i < otherUserList.size(); i++) {
            int currentGold = otherUserList.get(i).getGold();
            if (currentGold != preGold) {
                preGold = currentGold;
                // Competition-style ranking: golds [50, 50, 30] give ranks 1, 1, 3, because a new
                // rank jumps to the 1-based index rather than to the next number.
                rank = i + 1;
            }
            otherUserList.get(i).setRank(rank);
        }
    }
}
