/*
 * Holds one daily knowledge item as plain mutable state. It has id and publishing fields, a nested
 * ContentBean for the text body, and a group of advert fields whose payload sits in a nested
 * AdvertPayloadBean. Every member is a direct getter or setter with no checks, so null strings and
 * absent nested beans pass straight through to callers. getId overrides the base type's accessor
 * and returns whatever setId stored.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.io.Serializable;

public class DailyKnowledge extends BaseJsonModel {
    private String id;
    private String onlineTime;
    private String title;
    private String pic;
    /**
     * Null until setContent is called, so callers reading answer, desc or translation must check
     * it first.
     */
    private ContentBean content;
    private String advertPic;
    /**
     * A primitive, so it reads false, never null, when no value was set. The advert picture and
     * payload are separate fields and are neither cleared nor checked against this flag.
     */
    private boolean advertSwitch;
    private AdvertPayloadBean advertPayload;
    /**
     * Also primitive, so an unset column id reads as 0.
     */
    private int columnId;
    private String icon;

    public String getAdvertPic() {
        return advertPic;
    }

    public AdvertPayloadBean getAdvertPayload() {
        return advertPayload;
    }

    public String getIcon() {
        return icon;
    }

    public int getColumnId() {
        return columnId;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public ContentBean getContent() {
        return content;
    }

    public boolean isAdvertSwitch() {
        return advertSwitch;
    }

    /**
     * An ordinary instance field despite sitting after the getters; getBackgroundImage and
     * setBackgroundImage read and write it.
     */
    private String backgroundImage;

    public void setAdvertPic(String advertPic) {
        this.advertPic = advertPic;
    }

    public void setAdvertPayload(AdvertPayloadBean advertPayload) {
        this.advertPayload = advertPayload;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setAdvertSwitch(boolean advertSwitch) {
        this.advertSwitch = advertSwitch;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Serializable, so the body text can go through Java serialization together with its holder
     * when the holder is serialized.
     */
    public static class ContentBean implements Serializable {
        private String answer;
        private String desc;
        private String translation;

        public String getAnswer() {
            return answer;
        }

        public String getDesc() {
            return desc;
        }

        public String getTranslation() {
            return translation;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }
    }

    /**
     * Serializable for the same reason. Any of its three strings may be null, and nothing here
     * requires destination, mini-app id and path to be set together.
     */
    public static class AdvertPayloadBean implements Serializable {
        private String destination;
        private String wxMiniAppId;
        private String path;

        public String getDestination() {
            return destination;
        }

        public String getWxMiniAppId() {
            return wxMiniAppId;
        }

        public String getPath() {
            return path;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public void setWxMiniAppId(String wxMiniAppId) {
            this.wxMiniAppId = wxMiniAppId;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
