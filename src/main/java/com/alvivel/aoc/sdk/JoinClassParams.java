/*
 * Immutable value object for one join: Builder collects token, user uuid, display name, phone
 * number and lesson id, and build() copies them into final fields. Any field left unset stays
 * null, and the builder does not validate, so AocSDK.joinClass is where a missing lesson id or
 * token is rejected and null optional fields are left out of the join URI.
 */
package com.alvivel.aoc.sdk;

/**
 * The user and lesson a join is made for; built with JoinClassParams.Builder.
 */
public class JoinClassParams {
    private final String token;
    private final String userUUID;
    private final String displayName;
    private final String phoneNumber;
    private final String lessonId;

    /**
     * Copies the builder's values, so changing the Builder after build() does not affect an
     * instance already built.
     */
    private JoinClassParams(Builder builder) {
        this.token = builder.token;
        this.userUUID = builder.userUUID;
        this.displayName = builder.displayName;
        this.phoneNumber = builder.phoneNumber;
        this.lessonId = builder.lessonId;
    }

    public String getToken() {
        return token;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLessonId() {
        return lessonId;
    }

    public static class Builder {
        private String token;
        private String userUUID;
        private String displayName;
        private String phoneNumber;
        private String lessonId;

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder userUUID(String userUUID) {
            this.userUUID = userUUID;
            return this;
        }

        public Builder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder lessonId(String lessonId) {
            this.lessonId = lessonId;
            return this;
        }

        /**
         * May be called repeatedly; each call returns a new instance with the builder's current
         * values.
         */
        public JoinClassParams build() {
            return new JoinClassParams(this);
        }
    }
}
