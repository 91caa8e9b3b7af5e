/*
 * Turns an image result returned to an activity into a ProgressItem and hands it to the subclass
 * through onImageResult. Only a successful result for request code 1001 or 1002 with non-null data
 * gets that far; every other result stops after the superclass has seen it.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;

import com.alvivel.android.student.model.ImageResult;

import app.page.ViewBindingActivity;

import model.ProgressItem;

public abstract class ImageResultActivity<B extends androidx.viewbinding.ViewBinding> extends ViewBindingActivity<B> {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1001 || requestCode == 1002) {
            if (data != null) {
                ProgressItem progressItem = new ProgressItem();
                ImageResult imageResult = (ImageResult) data.getSerializableExtra("key_image_result");

                progressItem.title = imageResult.target;
                progressItem.data = imageResult.data;
                progressItem.count = imageResult.statusCode;

                // The request code, either 1001 or 1002, is stored on the item through
                // setProgress.
                progressItem.setProgress(requestCode);

                onImageResult(progressItem);
            }
        }
    }

    protected abstract void onImageResult(ProgressItem item);

}
