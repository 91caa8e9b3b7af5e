/*
 * Represents a user both as a Morpheus resource of type users, read under the Gson names, and as a
 * row of the User table through ORMLite. Most members are plain accessors; the logic sits in the
 * name getters, which pick among chineseName, englishName and avatarName in different orders and
 * fall back to localized strings from the app context, and in getChineseName and getEnglishName,
 * which cut over-long names in place. getAvatarUrl and getPictureUrl pass the avatar and picture
 * maps to the inherited getMaxPhoto. A user counts as valid once uuid is set.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import com.alvivel.android.frameworkbase.manager.model.persister.AnyJsonType;
import com.alvivel.android.library.model.BaseModel;
import com.alvivel.android.student.App;
import com.anyang.android.student.R;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

import text.StringUtils;

import java.util.List;
import java.util.Map;

@Type("users")
@DatabaseTable(tableName = "User")
public class User extends BaseModel implements Cloneable {

    public static final String FIELD_UUID = "uuid";

    public static final String FIELD_AVATAR = "avatar";
    public static final String FIELD_AVATAR_NAME = "avatar_name";
    public static final String FIELD_BIRTH_DATE = "birth_date";
    public static final String FIELD_CHINESE_NAME = "chinese_name";
    public static final String FIELD_ENGLISH_NAME = "english_name";
    public static final String FIELD_MOBILE_PHONE = "mobile_phone";
    public static final String FIELD_MOBILE_PHONE_VALIDATED = "mobile_phone_validated";
    public static final String FIELD_GENDER = "gender";
    public static final String FIELD_IS_GUEST = "is_guest";
    public static final String FIELD_GROSS_SCHOOL_NAME = "gross_school_name";
    public static final String FIELD_VISA_TYPE = "visa_type";
    public static final String FIELD_PASSPORT_ID = "passport_id";
    public static final String FIELD_VISA_EXPIRED_DATE = "visa_expired_date";
    public static final String FIELD_GOLD = "gold";
    public static final String FIELD_ERROR_BANK_AMOUNT = "error_bank_amount";
    public static final String FIELD_GUIDE_PROGRESS = "guide_progress";

    public static final String GUIDE_PROGRESS_START = "ready_to_start";
    public static final String GUIDE_PROGRESS_JOIN_CLAZZ = "ready_to_join_clazz";
    public static final String GUIDE_PROGRESS_CHARGE = "ready_to_recharge";
    public static final String GUIDE_PROGRESS_FINISHED = "guide_finished";
    /**
     * Limits that getEnglishName and getChineseName apply, counted in Java chars.
     */
    public static final int MAX_ENGLISH_LENGTH = 16;
    public static final int MAX_CHINESE_LENGTH = 8;
    /**
     * Gender codes compared by getGenderText; any other value, null included, shows as the others
     * text.
     */
    public static final String MALE = "M";
    public static final String FEMALE = "F";
    private static final long serialVersionUID = -5250354667020799992L;
    private static final String FIELD_PICTURE = "picture";
    private static final String FIELD_STUDYING_DAYS = "studying_days";
    private static final String FIELD_SN_LIST = "sn_list";
    /**
     * No SerializedName, so Gson reads it by the field name avatar, which matches the column name.
     */
    @DatabaseField(columnName = FIELD_AVATAR, persisterClass = AnyJsonType.class)
    private Map<String, String> avatar;
    @DatabaseField(columnName = FIELD_AVATAR_NAME, dataType = DataType.STRING)
    @SerializedName(FIELD_AVATAR_NAME)
    private String avatarName;
    /**
     * Not a database column; starts as an empty string rather than null.
     */
    private String avatarBox = "";
    @DatabaseField(columnName = FIELD_BIRTH_DATE, dataType = DataType.STRING)
    @SerializedName(FIELD_BIRTH_DATE)
    private String birthDate;
    @DatabaseField(columnName = FIELD_CHINESE_NAME, dataType = DataType.STRING)
    @SerializedName(FIELD_CHINESE_NAME)
    private String chineseName;
    /**
     * Filled from the clazzs relationship by Morpheus; not stored in the User table, so a user
     * loaded from the database has null here.
     */
    @Relationship("clazzs")
    private List<Clazz> clazzs;
    /**
     * Read from JSON but not a column, so it is zero on a user loaded from the database.
     */
    @SerializedName(FIELD_STUDYING_DAYS)
    private long studyingDays;
    @DatabaseField(columnName = FIELD_ENGLISH_NAME, dataType = DataType.STRING)
    @SerializedName(FIELD_ENGLISH_NAME)
    private String englishName;
    /**
     * Primary key of the User table; getId and setId override the BaseModel versions.
     */
    @DatabaseField(id = true, dataType = DataType.STRING)
    private String id;
    @DatabaseField(columnName = FIELD_MOBILE_PHONE, dataType = DataType.STRING)
    @SerializedName(FIELD_MOBILE_PHONE)
    private String mobilePhone;
    @DatabaseField(columnName = FIELD_MOBILE_PHONE_VALIDATED, dataType = DataType.BOOLEAN)
    @SerializedName(FIELD_MOBILE_PHONE_VALIDATED)
    private boolean mobilePhoneValidated;
    /**
     * No SerializedName, so Gson uses the field name gender.
     */
    @DatabaseField(columnName = FIELD_GENDER, dataType = DataType.STRING)
    private String gender;
    @DatabaseField(columnName = FIELD_IS_GUEST, dataType = DataType.BOOLEAN)
    @SerializedName(FIELD_IS_GUEST)
    private boolean isGuest;
    @DatabaseField(columnName = FIELD_GROSS_SCHOOL_NAME, dataType = DataType.STRING)
    @SerializedName(FIELD_GROSS_SCHOOL_NAME)
    private String grossSchoolName;
    @DatabaseField(columnName = FIELD_VISA_TYPE, dataType = DataType.STRING)
    @SerializedName(FIELD_VISA_TYPE)
    private String visaType;
    @DatabaseField(columnName = FIELD_PASSPORT_ID, dataType = DataType.STRING)
    @SerializedName(FIELD_PASSPORT_ID)
    private String passportId;
    @DatabaseField(columnName = FIELD_VISA_EXPIRED_DATE, dataType = DataType.STRING)
    @SerializedName(FIELD_VISA_EXPIRED_DATE)
    private String visaExpiredDate;
    /**
     * Stored in the database without a SerializedName, so Gson uses the field name gold.
     */
    @DatabaseField(columnName = FIELD_GOLD, dataType = DataType.INTEGER)
    private int gold;
    @DatabaseField(columnName = FIELD_ERROR_BANK_AMOUNT)
    @SerializedName(FIELD_ERROR_BANK_AMOUNT)
    private int errorBankAmount;

    /**
     * Read from the verified_face_pic JSON key yet stored in the picture column, so the JSON key
     * and column name differ.
     */
    @DatabaseField(columnName = FIELD_PICTURE, persisterClass = AnyJsonType.class)
    @SerializedName("verified_face_pic")
    private Map<String, String> picture;
    @DatabaseField(columnName = FIELD_GUIDE_PROGRESS, dataType = DataType.STRING)
    @SerializedName(FIELD_GUIDE_PROGRESS)
    private String guideProgress;

    /**
     * No SerializedName, so Gson uses the field name uuid; isValid depends only on this field.
     */
    @DatabaseField(columnName = FIELD_UUID)
    private String uuid;

    /**
     * Stored through the AnyJsonType persister, like avatar and picture.
     */
    @DatabaseField(columnName = FIELD_SN_LIST, persisterClass = AnyJsonType.class)
    @SerializedName(FIELD_SN_LIST)
    private List<String> snList;

    public Map<String, String> getAvatar() {
        return avatar;
    }

    public String getAvatarBox() {
        return avatarBox;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public String getAvatarUrl() {
        return getMaxPhoto(avatar);
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getChineseName() {
        // Truncates the stored field itself, so after one call the longer name is gone from this
        // object and later reads and saves see the cut value. Example: a ten-char name keeps its
        // first 8 chars.
        if (chineseName != null && chineseName.length() > MAX_CHINESE_LENGTH) {
            chineseName = chineseName.substring(0, MAX_CHINESE_LENGTH);
        }
        return chineseName;
    }

    public List<Clazz> getClazzs() {
        return clazzs;
    }

    public String getDisplayName() {
        String displayName;
        // Prefers chineseName, then englishName, then avatarName, each only if
        // StringUtils.isNotEmpty accepts it. It reads the fields directly, so a name not yet cut
        // by its getter shows in full.
        if (StringUtils.isNotEmpty(chineseName)) {
            displayName = chineseName;
        } else if (StringUtils.isNotEmpty(englishName)) {
            displayName = englishName;
        } else if (StringUtils.isNotEmpty(avatarName)) {
            displayName = avatarName;
        } else {
            displayName = App.getAppContext().getString(R.string.not_set_name);
        }
        return displayName;
    }

    public String getEnglishName() {
        if (englishName != null && englishName.length() > MAX_ENGLISH_LENGTH) {
            englishName = englishName.substring(0, MAX_ENGLISH_LENGTH);
        }
        return englishName;
    }

    public int getErrorBankAmount() {
        return errorBankAmount;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Male and female texts come from the dubbing module's resources while the fallback comes from
     * this app's; null or any other gender code gives the others text.
     */
    public String getGenderText() {
        if (User.MALE.equals(gender)) {
            return App.getAppContext().getString(com.alvivel.android.dubbing.R.string.male);
        } else if (User.FEMALE.equals(gender)) {
            return App.getAppContext().getString(com.alvivel.android.dubbing.R.string.female);
        } else {
            return App.getAppContext().getString(R.string.others);
        }
    }

    public int getGold() {
        return gold;
    }

    public String getGrossSchoolName() {
        return grossSchoolName;
    }

    public String getGuideProgress() {
        return guideProgress;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getPassportId() {
        return passportId;
    }

    public Map<String, String> getPicture() {
        return picture;
    }

    public String getPictureUrl() {
        return getMaxPhoto(picture);
    }

    /**
     * Same order as getDisplayName, differing only in the fallback string used when all three
     * names are unset.
     */
    public String getRankDisplayName() {
        String displayName;
        if (StringUtils.isNotEmpty(chineseName)) {
            displayName = chineseName;
        } else if (StringUtils.isNotEmpty(englishName)) {
            displayName = englishName;
        } else if (StringUtils.isNotEmpty(avatarName)) {
            displayName = avatarName;
        } else {
            displayName = App.getAppContext().getString(R.string.default_rank_name);
        }
        return displayName;
    }

    /**
     * Puts englishName before chineseName, the reverse of getDisplayName, then avatarName, then
     * the not-set text.
     */
    public String getShareName() {
        String displayName;
        if (StringUtils.isNotEmpty(englishName)) {
            displayName = englishName;
        } else if (StringUtils.isNotEmpty(chineseName)) {
            displayName = chineseName;
        } else if (StringUtils.isNotEmpty(avatarName)) {
            displayName = avatarName;
        } else {
            displayName = App.getAppContext().getString(R.string.not_set_name);
        }
        return displayName;
    }

    public List<String> getSnList() {
        return snList;
    }

    public long getStudyingDays() {
        return studyingDays;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVisaType() {
        return visaType;
    }

    /**
     * Combines both names when both are set, English first: englishName A and chineseName B give
     * "A (B)". avatarName is never used here.
     */
    public String getZoomDisplayName() {
        String displayName;
        if (StringUtils.isNotEmpty(englishName) && StringUtils.isNotEmpty(chineseName)) {
            displayName = englishName + " (" + chineseName + ")";
        } else if (StringUtils.isNotEmpty(englishName)) {
            displayName = englishName;
        } else if (StringUtils.isNotEmpty(chineseName)) {
            displayName = chineseName;
        } else {
            displayName = App.getAppContext().getString(R.string.not_set_name);
        }
        return displayName;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public boolean isMobilePhoneValidated() {
        return mobilePhoneValidated;
    }

    /**
     * True once uuid is non-null; an empty uuid still counts as valid.
     */
    public boolean isValid() {
        return uuid != null;
    }

    public void setAvatar(Map<String, String> avatar) {
        this.avatar = avatar;
    }

    public void setAvatarBox(String avatarBox) {
        this.avatarBox = avatarBox;
    }

    public void setAvatarName(String avatarName) {
        this.avatarName = avatarName;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setClazzs(List<Clazz> clazzs) {
        this.clazzs = clazzs;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setErrorBankAmount(int errorBankAmount) {
        this.errorBankAmount = errorBankAmount;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setGrossSchoolName(String grossSchoolName) {
        this.grossSchoolName = grossSchoolName;
    }

    public void setGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public void setGuideProgress(String guideProgress) {
        this.guideProgress = guideProgress;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setMobilePhoneValidated(boolean mobilePhoneValidated) {
        this.mobilePhoneValidated = mobilePhoneValidated;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setPicture(Map<String, String> picture) {
        this.picture = picture;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVisaType(String visaType) {
        this.visaType = visaType;
    }

    public User shallowClone() throws CloneNotSupportedException {
        // Casts whatever the superclass clone returns to User; implementing Cloneable is what lets
        // Object.clone proceed without throwing.
        return (User) super.clone();
    }

    @Override
    public String toString() {
        // Lists only id, both names, gender and mobile phone.
        return "[user]-> id:" + id
                + ",englishName:" + englishName
                + ",chineseName:" + chineseName
                + ",gender:" + gender
                + ",mobile_phone:" + mobilePhone;
    }
}
