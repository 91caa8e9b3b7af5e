/*
 * Preview screen for a star-show dubbing that replaces the inherited notice area with a score
 * panel. The panel shows the video title, the "total_score" intent extra (0 when absent), a retry
 * button and a publish button. Publishing sets publishStatus to "released", starts the inherited
 * upload-URL request and logs a publish event tagged with sourceId. Retrying goes through a
 * confirmation dialog: confirming finishes the screen with result code 100, and cancelling only
 * closes the dialog.
 */
package com.alvivel.android.dubbing.starshow;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.activity.DubbingWorkPreviewActivity;
import com.alvivel.android.dubbing.model.Video;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import common.HighlightText;

public class StarShowWorkPreviewActivity extends DubbingWorkPreviewActivity {

    @Override
    protected boolean isOperationUi() {
        return true;
    }

    @Override
    public Integer getTotalScore() {
        // A missing key gives 0, so a preview opened without a score reports 0.
        return getIntent().getIntExtra("total_score", 0);
    }

    @Override
    protected Class getShareActivityClass() {
        return StarShowWorkShareActivity.class;
    }

    @Override
    public void showWorkOutNotice(LinearLayout linearLayout, Video video) {

        // The base version runs first. Everything it added to the container is then removed, so
        // only the inflated score panel remains.
        super.showWorkOutNotice(linearLayout, video);
        // 重写此方法
        linearLayout.removeAllViews();
        // Because attachToRoot is true, inflate returns the container itself, and the findViewById
        // calls below search the newly added children.
        View view = LayoutInflater.from(this).inflate(R.layout.view_score_preview_content, linearLayout, true);
        TextView contentTitle = view.findViewById(R.id.content_title);
        TextView contentScore = view.findViewById(R.id.content_score);
        Button dubbingAgain = view.findViewById(R.id.dubbing_again);
        Button dubbingSubmit = view.findViewById(R.id.dubbing_submit);
        contentTitle.setText(video.getTitle());
        // Shows the same "total_score" extra as getTotalScore, 0 when absent.
        contentScore.setText(HighlightText.format(getString(R.string.dubbing_work_score), getResources().getDimensionPixelSize(R.dimen.dubbing_score_size), String.valueOf(getIntent().getIntExtra("total_score", 0))));
        // 重新配音
        dubbingAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarShowWorkPreviewActivity.this.onDubbingAgain(StarShowWorkPreviewActivity.this);
            }
        });
        // 发布作品
        dubbingSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is assigned before requestUploadUrl is called, so it is already in
                // place when the inherited upload step starts.
                publishStatus = "released";
                requestUploadUrl();
                LogDataMap logDataMap = new LogDataMap();
                logDataMap.put("activity_id", sourceId);
                LogCollector.event(getPageName() + ".publish_voice", null, logDataMap);
            }
        });
    }

    /**
     * Static entry point used by the retry button's listener; it only forwards to the dialog.
     */
    static void onDubbingAgain(StarShowWorkPreviewActivity preview) {
        preview.showTryAgainDialog();
    }

    private void showTryAgainDialog() {
        Alo7Dialog dialog = new Alo7Dialog(this);

        dialog.setMessage(getString(R.string.dubbing_score_try_again_content))
                .setLeftButton(this.getString(R.string.cancel), (di, i) -> dismissDialog(dialog, di, i))
                .setRightButton(this.getString(R.string.confirm), (di, i) -> onTryAgainConfirmed(dialog, di, i))
                .show();
    }

    private static void dismissDialog(Alo7Dialog dialog, DialogInterface di, int i) {
        dialog.dismiss();
    }

    /**
     * Hands result code 100 to the launching screen before finishing; what that code means is up
     * to the caller.
     */
    private void onTryAgainConfirmed(Alo7Dialog dialog, DialogInterface di, int i) {
        dialog.dismiss();
        this.setResult(100);
        finish();
    }
}
