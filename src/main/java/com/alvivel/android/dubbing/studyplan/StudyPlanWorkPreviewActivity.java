/*
 * Study-plan preview that, before the inherited submit handling runs, posts any positive gold
 * amount from the response's meta data as a GoldChangedEvent on the default event hub.
 */
package com.alvivel.android.dubbing.studyplan;

import com.alvivel.android.dubbing.activity.DubbingWorkPreviewActivity;
import com.alvivel.android.library.model.BaseJsonResponse;

import bus.EventHub;

import event.GoldChangedEvent;

public class StudyPlanWorkPreviewActivity extends DubbingWorkPreviewActivity {
    @Override
    protected boolean isOperationUi() {
        return true;
    }

    @Override
    public void handleSubmitResponse(BaseJsonResponse baseJsonResponse) {
        awardGold(baseJsonResponse);
        super.handleSubmitResponse(baseJsonResponse);
    }

    private void awardGold(BaseJsonResponse baseJsonResponse) {
        Double gold = BaseJsonResponse.retrieveValueFromMeta(baseJsonResponse, "gold");
        // Returns early when the response meta has no "gold" value.
        if (gold == null) {
            return;
        }

        // intValue drops the fraction: 0.9 becomes 0 and posts nothing, while 2.7 posts 2.
        int goldInt = gold.intValue();
        if (goldInt <= 0) {
            return;
        }

        EventHub.getDefault().post(new GoldChangedEvent(1, goldInt));
    }

    @Override
    protected Class getShareActivityClass() {
        return StudyPlanWorkShareActivity.class;
    }
}
