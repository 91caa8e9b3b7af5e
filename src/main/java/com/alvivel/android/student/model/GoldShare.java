package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * A gold reward that may be shared: the share text, the reward in payload and whether sharing is
 * switched on.
 */
public class GoldShare extends BaseJsonModel {

    private static final long serialVersionUID = -8338316961802052919L;

    /**
     * Id of the reward action; the mini program page of the share takes it as "id".
     */
    private long actionId;
    private String text;
    private boolean shareSwitch;
    private Payload payload;

    public long getActionId() {
        return actionId;
    }

    public String getText() {
        return text;
    }

    public boolean enableShareSwitch() {
        return shareSwitch;
    }

    public Payload getPayload() {
        return payload;
    }

    /**
     * The reward: gold given, exercises answered and the scene it was earned in.
     */
    public static class Payload extends BaseJsonModel {

        private static final long serialVersionUID = 2962880497463389659L;

        private int gold;
        private int exerciseNum;
        private String scene;

        public int getGold() {
            return gold;
        }

        public int getExerciseNum() {
            return exerciseNum;
        }

        public String getScene() {
            return scene;
        }
    }
}
