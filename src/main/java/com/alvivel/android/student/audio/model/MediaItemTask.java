package com.alvivel.android.student.audio.model;

/**
 * A playlist entry of the audio player that stands for a study plan task.
 */
public interface MediaItemTask {

    String getTeachPlanTaskId();
}
