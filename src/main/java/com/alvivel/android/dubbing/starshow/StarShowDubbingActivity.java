/*
 * Runs the star-show dubbing flow on top of DubbingActivity, adding scoring for each recorded
 * segment. Starting a recording disables the segment's score; when recording ends, ScoreManager
 * scores the file against the segment text and the row is updated. openPreview passes the rounded
 * mean of all segment scores to the preview screen with request code 5, and a result code 100 from
 * the preview is passed back to this screen's own caller. The scorer is created in onCreate and
 * released in onDestroy.
 */
package com.alvivel.android.dubbing.starshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.activity.DubbingActivity;
import com.alvivel.android.dubbing.adapter.DubbingSubtitleAdapter;
import com.alvivel.android.dubbing.model.DubbingSegment;
import com.alvivel.android.dubbing.util.VideoDownloadResult;
import com.alvivel.android.library.guide.model.GuideOverlay;
import com.alvivel.android.library.view.recyclerview.Alo7LinearLayoutManager;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;

import java.util.ArrayList;

import app.dubbing.holder.DubbingSegmentViewHolder;

import app.guide.GuideFactory;

import score.ScoreManager;

import common.ToastUtil;

public class StarShowDubbingActivity extends DubbingActivity {

    private ScoreManager scorer;

    /**
     * Returns the rounded mean of all segment scores, or 0 when there are no segments; for scores
     * 80 and 85 the sum is 165, 165 / 2 = 82.5, and Math.round gives 83. Segments whose scoring
     * failed hold 0 and lower the mean.
     */
    private int calculateAverageScore() {
        ArrayList<DubbingSegment> segList = getSegmentList();
        if (segList == null || segList.isEmpty()) {
            return 0;
        }

        // Summed as a float so the division keeps the fraction that Math.round then rounds.
        float totalScore = 0f;
        for (int i = 0, size = segList.size(); i < size; i++) {
            totalScore += segList.get(i).getScore();
        }
        return Math.round(totalScore / segList.size());
    }

    @Override
    protected boolean isOperationUi() {
        return true;
    }

    @Override
    public DubbingSubtitleAdapter createSubtitleAdapter(ArrayList<DubbingSegment> segmentList) {
        DubbingSubtitleAdapter subtitleAdapter = new DubbingSubtitleAdapter(segmentList, DubbingSubtitleAdapter.SubtitleTheme.STAR_SHOW);
        subtitleAdapter.setOnItemClickListener(this);
        return subtitleAdapter;
    }


    @Override
    protected Class getPreviewActivityClass() {
        return StarShowWorkPreviewActivity.class;
    }

    @Override
    public void openPreview(String combinedAudioPath, VideoDownloadResult videoDownloadResult) {
        // Request code 5 ties the preview's result to onActivityResult below.
        getPageLauncher()
            .setTargetClass(getPreviewActivityClass())
            .putString("key_combined_audio_path", combinedAudioPath)
            .putSerializable("key_video_download_result", videoDownloadResult)
            .putInt("total_score", calculateAverageScore())
            .withRequestCode(5)
            .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 100 from the preview is forwarded with setResult and this screen closes;
        // StarShowVideoDetailActivity reacts to that code by opening dubbing again.
        if (resultCode == 100) {
            setResult(100);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scorer = ScoreManager.create(this);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before onCreate has assigned the scorer.
        if (scorer != null) {
            scorer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRecordingStarted(DubbingSegment dubbingSegment) {
        super.onRecordingStarted(dubbingSegment);
        // Set after the base handling, so the segment's score is marked disabled for as long as
        // the new take is recorded.
        dubbingSegment.setScoreStatus(DubbingSegment.DubbingScoreStatus.SCORE_DISABLE);
    }

    @Override
    public void onRecordingFinished(String filePath, int position, DubbingSegment segment, Alo7RecyclerView recyclerView, Alo7LinearLayoutManager layoutManager) {
        super.onRecordingFinished(filePath, position, segment, recyclerView, layoutManager);
        // Scores the recorded file against the segment's text; the listener captures position,
        // segment and the list views, and uses them to update that one row.
        scorer.startScoring(segment.getText(), filePath, new ScoreManager.ScoreListener() {
            @Override
            public void onStart() {
                // Scrolling is locked while scoring so the row at position stays in place; it is
                // unlocked only in the delayed runnables of onSuccess and onFail.
                layoutManager.setScrollEnabled(false);
                segment.setScoreStatus(DubbingSegment.DubbingScoreStatus.SCORE_START);
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                // findViewHolderForAdapterPosition returns null for a row that is not laid out,
                // which the instanceof check rejects, so only the adapter notify runs then.
                if (holder instanceof DubbingSegmentViewHolder) {
                    ((DubbingSegmentViewHolder) holder).clearScoreViews();
                }
                recyclerView.getAdapter().notifyItemChanged(position);
            }

            @Override
            public void onSuccess(int score) {
                segment.setScoreStatus(DubbingSegment.DubbingScoreStatus.SCORE_SUCCESS);
                segment.setScore(score);
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder instanceof DubbingSegmentViewHolder) {
                    ((DubbingSegmentViewHolder) holder).showScore();
                }
                // The rebind and the scroll unlock wait 300 ms, after showScore has been called on
                // the current holder.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.getAdapter().notifyItemChanged(position);
                        layoutManager.setScrollEnabled(true);
                    }
                }, 300);
            }

            @Override
            public void onFail() {
                // A failed score is stored as 0, which still counts toward the mean in
                // calculateAverageScore.
                segment.setScore(0);
                segment.setScoreStatus(DubbingSegment.DubbingScoreStatus.SCORE_FAIL);
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder instanceof DubbingSegmentViewHolder) {
                    ((DubbingSegmentViewHolder) holder).refreshScoreViews();
                }
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.getAdapter().notifyItemChanged(position);
                        layoutManager.setScrollEnabled(true);
                    }
                }, 300);
                ToastUtil.showToast(getString(R.string.dubbing_score_failed));
            }
        });
    }

    @Override
    protected void showGuide(View anchor) {
        // Shows two guide pages, both highlighting the same anchor view, under the label
        // key_star_show_dubbing_guide.
        GuideFactory.with(this)
            .setLabel("key_star_show_dubbing_guide")
            .addPage(GuideOverlay.newInstance().setLayoutRes(R.layout.great_show_dubbing_guide_1, R.id.mask_image).addHighLight(anchor))
            .addPage(GuideOverlay.newInstance().setLayoutRes(R.layout.great_show_dubbing_guide_2, R.id.mask_image).addHighLight(anchor))
            .show();
    }
}
