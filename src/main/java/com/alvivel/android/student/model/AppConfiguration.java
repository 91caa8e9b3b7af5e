package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * A named entry of the app configuration list (floating icon, reward popup, share image, ...),
 * with its settings in info.
 */
public class AppConfiguration extends BaseJsonModel {

    private static final long serialVersionUID = -1975566003806051612L;

    private String name;
    private Info info;

    public String getName() {
        return name;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * Settings of one configuration. Which fields are filled depends on the entry: a floating icon
     * has type "FloatingIcon", an icon and a closable flag; a reward popup has the button and box
     * icons; the target page is given by destination, url and the share fields.
     */
    public static class Info extends BaseJsonModel {

        private static final long serialVersionUID = 5474315269941052262L;

        private String type;
        private String title;
        private String icon;
        private boolean closable;
        /**
         * Empty or "page" for an in-app web page, otherwise a link handled by the destination.
         */
        private String destination;
        private String url;
        private String wxMiniAppId;
        private boolean sharable;
        private String shareTitle;
        private String shareImage;
        private String shareContent;
        private String buttonIcon;
        private String boxIcon;
        private String imageUrl;
        private String imageJumpPath;
        private float dubbingStartDuration;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public boolean isClosable() {
            return closable;
        }

        public String getDestination() {
            return destination;
        }

        public String getUrl() {
            return url;
        }

        public String getWxMiniAppId() {
            return wxMiniAppId;
        }

        public boolean isSharable() {
            return sharable;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareImage() {
            return shareImage;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getButtonIcon() {
            return buttonIcon;
        }

        public String getBoxIcon() {
            return boxIcon;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getImageJumpPath() {
            return imageJumpPath;
        }

        public float getDubbingStartDuration() {
            return dubbingStartDuration;
        }
    }
}
