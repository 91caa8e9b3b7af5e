package dialog;

import android.text.TextUtils;

/**
 * One row of a list dialog: an icon, an optional main text (a display name) and a sub text. The
 * icon is an image URL, an avatar URL or a drawable resource, in that order of preference.
 */
public class DialogVO {

    private int iconRes;
    private String iconUrl;
    private String avatarUrl;
    private String displayName;
    private String text;

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The model to load into the row's icon: the icon URL, else the avatar URL, else the drawable
     * resource id.
     */
    public Object getIcon() {
        if (!TextUtils.isEmpty(iconUrl)) {
            return iconUrl;
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            return avatarUrl;
        }
        return iconRes;
    }

    /** Drawable shown while the icon loads or when it fails; 0 when no resource was set. */
    public int getDefaultIconRes() {
        return iconRes;
    }

    public String getMainText() {
        return displayName;
    }

    public String getSubText() {
        return text;
    }
}
