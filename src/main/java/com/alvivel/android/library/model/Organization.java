/*
 * Holds one organization's profile, startup page, share settings and home cover images as a row of
 * the ORMLite table "Organization", keyed by its id. ORMLite creates instances through the
 * no-argument constructor and fills the annotated fields directly, so the class has getters only.
 * Every field except showInfo has a column named by one of the FIELD_ constants. getId overrides
 * the base so the stored key is visible wherever the base type is used.
 */
package com.alvivel.android.library.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The school organization of the current user: its profile, the startup page, the share settings
 * and the home cover. Parsed from JSON and kept in the user database, one row per organization.
 */
@DatabaseTable(tableName = "Organization")
public class Organization extends BaseJsonModel {

    /**
     * Fixes the serialized form; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2306183712253581465L;

    /**
     * Column names of the table; changing one renames its column, so values stored under the old
     * name are no longer read into that field.
     */
    public static final String FIELD_UUID = "uuid";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_LOGO = "logo";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_CONTACT_PHONE = "contact_phone";
    public static final String FIELD_QRCODE_IMAGE_URL = "qrcode_image_url";
    public static final String FIELD_STARTUP_PAGE_IMG = "startup_page_img";
    public static final String FIELD_STARTUP_PAGE_LINK = "startup_page_link";
    public static final String FIELD_SHARE_TITLE = "share_title";
    public static final String FIELD_SHARE_CONTENT = "share_content";
    public static final String FIELD_SHARE_ICON = "share_icon";
    public static final String FIELD_SHARE_SWITCH = "share_switch";
    public static final String FIELD_HOME_COVER = "home_cover";
    public static final String FIELD_HOME_COVER_PAD = "home_cover_pad";
    public static final String FIELD_GROSS_SCHOOL_NAME = "gross_school_name";

    /**
     * Primary key; with no columnName given, ORMLite names the column after the field, "id".
     */
    @DatabaseField(id = true, dataType = DataType.STRING)
    private String id;

    @DatabaseField(columnName = FIELD_UUID, dataType = DataType.STRING)
    private String uuid;

    @DatabaseField(columnName = FIELD_NAME, dataType = DataType.STRING)
    private String name;

    @DatabaseField(columnName = FIELD_LOGO, dataType = DataType.STRING)
    private String logo;

    @DatabaseField(columnName = FIELD_DESCRIPTION, dataType = DataType.STRING)
    private String description;

    @DatabaseField(columnName = FIELD_CONTACT_PHONE, dataType = DataType.STRING)
    private String contactPhone;

    @DatabaseField(columnName = FIELD_QRCODE_IMAGE_URL, dataType = DataType.STRING)
    private String qrcodeImageUrl;

    @DatabaseField(columnName = FIELD_STARTUP_PAGE_IMG, dataType = DataType.STRING)
    private String startupPageImg;

    @DatabaseField(columnName = FIELD_STARTUP_PAGE_LINK, dataType = DataType.STRING)
    private String startupPageLink;

    @DatabaseField(columnName = FIELD_SHARE_TITLE, dataType = DataType.STRING)
    private String shareTitle;

    @DatabaseField(columnName = FIELD_SHARE_CONTENT, dataType = DataType.STRING)
    private String shareContent;

    @DatabaseField(columnName = FIELD_SHARE_ICON, dataType = DataType.STRING)
    private String shareIcon;

    /**
     * The one boolean column; every other stored field is a string.
     */
    @DatabaseField(columnName = FIELD_SHARE_SWITCH, dataType = DataType.BOOLEAN)
    private boolean shareSwitch;

    /**
     * The field name differs from its column, home_cover, so queries must use FIELD_HOME_COVER
     * rather than the field name.
     */
    @DatabaseField(columnName = FIELD_HOME_COVER, dataType = DataType.STRING)
    private String decoratorHomeCover;

    /**
     * Likewise stored under home_cover_pad, not under the field name.
     */
    @DatabaseField(columnName = FIELD_HOME_COVER_PAD, dataType = DataType.STRING)
    private String decoratorHomeCoverPad;

    @DatabaseField(columnName = FIELD_GROSS_SCHOOL_NAME, dataType = DataType.STRING)
    private String grossSchoolName;

    /**
     * Whether the organization page may be shown. Not stored, so a row read back from the
     * database reads false.
     */
    private boolean showInfo;

    /**
     * ORMLite needs this no-argument constructor to create the objects it reads back.
     */
    public Organization() {
    }

    /**
     * Returns the stored primary key instead of the base's null, so code reading ids through
     * BaseJsonModel gets this row's key.
     */
    @Override
    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getQrcodeImageUrl() {
        return qrcodeImageUrl;
    }

    public String getStartupPageImg() {
        return startupPageImg;
    }

    public String getStartupPageLink() {
        return startupPageLink;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public boolean isShareSwitch() {
        return shareSwitch;
    }

    public String getDecoratorHomeCover() {
        return decoratorHomeCover;
    }

    public String getDecoratorHomeCoverPad() {
        return decoratorHomeCoverPad;
    }

    public String getGrossSchoolName() {
        return grossSchoolName;
    }

    public boolean isShowInfo() {
        return showInfo;
    }
}
