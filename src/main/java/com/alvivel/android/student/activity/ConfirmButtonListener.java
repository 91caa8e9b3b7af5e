package com.alvivel.android.student.activity;

import android.view.View;

/**
 * Called when a form's confirm button is clicked and every checked input is valid.
 */
public interface ConfirmButtonListener {

    void onConfirmButtonClick(View view);
}
