/*
 * Describes an uploaded image, icon or audio resource whose file URLs sit in a map keyed by size
 * labels, with fields annotated for ORMLite columns and for Gson under the FIELD_ names. Every
 * photo getter goes through getPhoto, which tries size keys in an order the caller chooses and
 * falls back to the origin entry. The fan counter and flag change together through fan(), and the
 * source type string decides which of isImage, isIcon and isAduio is true. A new instance gets a
 * random id ending in mock until setId replaces it.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.frameworkbase.manager.model.persister.AnyJsonType;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UploadResource {

    public static final String FIELD_FILES = "files";
    public static final String FIELD_FANS_AMOUNTS = "fans_amounts";
    public static final String FIELD_PATH_INFO = "path_info";
    public static final String FIELD_SOURCE_TYPE = "source_type";
    public static final String FIELD_META = "meta";
    private static final String KEY_ORIGIN = "origin";
    private static final String KEY_AUDTIO_DURATION = "audioDuration";
    private static final String KEY_120X120 = "120x120";
    private static final String KEY_60X60 = "60x60";
    private static final String KEY_180X180 = "180x180";
    public static final String META_FILESIZE = "filesize";
    public static final String mock = "mock";
    /**
     * Public alias of KEY_120X120, so callers can name that size key.
     */
    public static final String ICON_SIZE_120X120 = KEY_120X120;
    /**
     * Holds the same text as KEY_ORIGIN, so it addresses the origin entry of files.
     */
    public static final String KEY_FILES = "origin";
    private static final long serialVersionUID = -1L;

    /**
     * Not a database column, so an object loaded from the database starts with false here; fan()
     * flips it.
     */
    public boolean isFans = false;
    @SerializedName(FIELD_FANS_AMOUNTS)
    @DatabaseField(columnName = FIELD_FANS_AMOUNTS, dataType = DataType.INTEGER)
    private int fansAmounts;
    @DatabaseField(columnName = FIELD_FILES, persisterClass = AnyJsonType.class)
    @SerializedName(FIELD_FILES)
    private Map<String, String> files;
    /**
     * Has no SerializedName, so Gson matches it by the field name meta, which equals the column
     * name.
     */
    @DatabaseField(columnName = FIELD_META, persisterClass = AnyJsonType.class)
    private HashMap<String, String> meta;
    @SerializedName(FIELD_PATH_INFO)
    @DatabaseField(columnName = FIELD_PATH_INFO, dataType = DataType.STRING)
    private String pathInfo;

    @SerializedName(FIELD_SOURCE_TYPE)
    @DatabaseField(columnName = FIELD_SOURCE_TYPE, dataType = DataType.STRING)
    private String sourceType;

    public boolean canSave = true;

    @DatabaseField(id = true, dataType = DataType.STRING)
    private String id;

    /**
     * Not a column, so it is lost when the object is stored and reloaded.
     */
    private int resId;

    public UploadResource() {
        // The random UUID plus the mock suffix gives each new object a distinct primary key before
        // setId is called.
        id = UUID.randomUUID().toString() + mock;
    }

    /**
     * Returns the value of the first key in size that files contains, even if that value is empty;
     * only when none is present does it fall back to origin. Example: with only 60x60 and origin
     * in files, getMaxPhoto tries 120x120 and 180x180, misses both, then returns the 60x60 value.
     */
    private String getPhoto(String... size) {
        String photo;
        // A null files map gives null, not even the origin entry.
        if (files == null) {
            return null;
        }
        for (String key : size) {
            if (files.containsKey(key)) {
                photo = files.get(key);
                return photo;
            }
        }
        photo = getPhotoOfOriginKey();
        return photo;
    }

    /**
     * Builds a new map with origin and the three sizes all set to empty strings; it does not
     * assign files. Used as files, it makes every photo getter return an empty string instead of
     * null.
     */
    public Map<String, String> createNullPictureResource() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(KEY_ORIGIN, "");
        map.put(KEY_60X60, "");
        map.put(KEY_120X120, "");
        map.put(KEY_180X180, "");
        return map;
    }

    /**
     * isFans flips on each call, so repeated calls alternate between adding and removing. Starting
     * from 0, one call gives 1 and true, and a second call gives 0 and false.
     */
    public void fan() {
        if (isFans) {
            fansAmounts--;
        } else {
            fansAmounts++;
        }
        isFans = !isFans;
    }

    public int getFansAmounts() {
        return fansAmounts;
    }

    public int getFansCount() {
        return fansAmounts;
    }

    public Map<String, String> getFiles() {
        return files;
    }

    public String getId() {
        return id;
    }

    public String getMaxPhoto() {
        return getPhoto(KEY_120X120, KEY_180X180, KEY_60X60);
    }

    public String getMinPhoto() {
        return getPhoto(KEY_60X60, KEY_120X120, KEY_180X180);
    }

    /**
     * 180x180 is never consulted here, so with only 180x180 and origin present this returns the
     * origin value.
     */
    public String getMinPhotoAvatar() {
        return getPhoto(KEY_60X60, KEY_120X120, KEY_ORIGIN);
    }

    public Map<String, String> getModelMeta() {
        return meta;
    }

    public String getPathInfo() {
        return pathInfo;
    }

    public String getPhoto120x120() {
        return getPhoto(KEY_120X120, KEY_180X180, KEY_60X60);
    }

    /**
     * Returns null when files is null or has no origin entry.
     */
    public String getPhotoOfOriginKey() {
        return null == files ? null : files.get(KEY_ORIGIN);
    }

    public String getPhotoOrigin() {
        return files.get(KEY_ORIGIN);
    }

    public int getResId() {
        return resId;
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * Compares against the private ResourceType strings; the match is exact, case included.
     */
    public boolean isAduio() {
        return sourceType.equals(ResourceType.ADUIO);
    }

    public boolean isFan() {
        return isFans;
    }

    public boolean isIcon() {
        return sourceType.equals(ResourceType.ICON);
    }

    public boolean isImage() {
        return sourceType.equals(ResourceType.IMAGE);
    }

    public void setFansAmounts(int fansCount) {
        fansAmounts = fansCount;
    }

    public void setFiles(Map<String, String> files) {
        this.files = files;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPathInfo(String pathInfo) {
        this.pathInfo = pathInfo;
    }

    public void setResId(int res) {
        resId = res;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Source type strings that isAduio, isImage and isIcon compare against.
     */
    private interface ResourceType {
        String ADUIO = "UploadVoice";
        String IMAGE = "UploadImage";
        String ICON = "UploadIcon";
    }

}
