package com.alvivel.android.student.feedback.aoc;

/**
 * The AOC service's verdict on a device check: a hint for the user, whether the device passed,
 * and an optional device recommendation button.
 */
public class AocDetectResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The verdict.
     */
    public static class Data {

        private String hint;
        private boolean detectionPass;
        private boolean displayDeviceRecommendationButton;
        private String buttonName;
        private String deviceRecommendationLink;

        public String getHint() {
            return hint;
        }

        public boolean isDetectionPass() {
            return detectionPass;
        }

        public boolean isDisplayDeviceRecommendationButton() {
            return displayDeviceRecommendationButton;
        }

        public String getButtonName() {
            return buttonName;
        }

        public String getDeviceRecommendationLink() {
            return deviceRecommendationLink;
        }
    }
}
