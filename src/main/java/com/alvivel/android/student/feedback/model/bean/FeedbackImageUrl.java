package com.alvivel.android.student.feedback.model.bean;

/**
 * The address of one uploaded feedback image.
 */
public class FeedbackImageUrl {

    private String url;

    public FeedbackImageUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
