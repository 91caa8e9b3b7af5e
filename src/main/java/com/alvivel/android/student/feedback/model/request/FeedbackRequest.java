/*
 * Carries the body of a feedback submission: the attached image URLs, the contact phone, the
 * description, the time and a service-detection item.
 */
package com.alvivel.android.student.feedback.model.request;

import com.alvivel.android.student.feedback.model.bean.FeedbackImageUrl;
import com.alvivel.android.student.feedback.model.bean.ServiceDetectItem;

import java.util.List;

public class FeedbackRequest {

    private List<FeedbackImageUrl> images;
    private String phoneNumber;
    private String description;
    private String time;
    private ServiceDetectItem serviceDetectItem;

    /**
     * This constructor leaves every field null, including serviceDetectItem, so callers must set
     * that item before they use it.
     */
    public FeedbackRequest() {
    }

    /**
     * The list is stored as the same reference, not copied, so later changes the caller makes to
     * it show up here. A new empty ServiceDetectItem is created for the request.
     */
    public FeedbackRequest(List<FeedbackImageUrl> images) {
        this.images = images;
        serviceDetectItem = new ServiceDetectItem();
    }

    public String getDescription() {
        return description;
    }

    public List<FeedbackImageUrl> getImages() {
        return images;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public ServiceDetectItem getServiceDetectItem() {
        return serviceDetectItem;
    }

    public String getTime() {
        return time;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setImages(List<FeedbackImageUrl> images) {
        this.images = images;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setServiceDetectItem(ServiceDetectItem serviceDetectItem) {
        this.serviceDetectItem = serviceDetectItem;
    }


    public void setTime(String time) {
        this.time = time;
    }

}
