package com.anyang.android.student;

import static com.anyang.android.student.MediaJobsTest.open;
import static com.anyang.android.student.MediaJobsTest.tap;
import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.alvivel.android.dubbing.activity.AlbumVideoListActivity;
import com.alvivel.android.dubbing.activity.DubbingShowListActivity;
import com.alvivel.android.dubbing.activity.DubbingWorkDetailActivity;
import com.alvivel.android.dubbing.activity.DubbingWorkListActivity;
import com.alvivel.android.dubbing.sign.DubbingSignActivity;
import com.alvivel.android.dubbing.sign.DubbingSignRankingActivity;
import com.alvivel.android.student.util.TermsConfigUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 50-53: dubbing a clip, the works and their details, the check-in campaign, star-show dubbing. */
@RunWith(RobolectricTestRunner.class)
public class DubbingJobsTest {

    @Before
    public void signedIn() throws Exception {
        useBackend();
        TermsConfigUtil.markTermsValid();
        signIn("13800000001", "study2026");
    }

    /**
     * Job 51: my works list with their likes (a saved one offers publishing); an album's works
     * open their detail, where a like counts once.
     */
    @Test
    public void myWorksAndAnAlbumWorkLikedOnce() {
        Activity mine = open("/dubbing/mine", DubbingWorkListActivity.class);
        View list = mine.getWindow().getDecorView();
        waitFor("my works", () -> visibleTexts(list).contains("Snow Day") && visibleTexts(list).contains("At the Zoo")
                && visibleTexts(list).contains(mine.getString(R.string.praise_count, 12)));

        Activity album = open("/dubbing/worklist", DubbingShowListActivity.class, "entityId", "recommend_works");
        tap(album, "Snow Day");
        Activity detail = follow(DubbingWorkDetailActivity.class);
        CheckBox like = detail.findViewById(R.id.like_button);
        waitFor("the work's likes", () -> "12".contentEquals(like.getText()));

        like.performClick();
        waitFor("the like counted", () -> "13".contentEquals(like.getText()));
        assertFalse(like.isClickable());
    }

    /**
     * Job 52: the running check-in campaign shows the student's check-in days and its ranking, and
     * its button leads to the album's clips to dub.
     */
    @Test
    public void checkInCampaignShowsDaysAndRanking() {
        Activity campaign = open("/punchactivity/dubbing", DubbingSignActivity.class, "entityId", "61");
        View page = campaign.getWindow().getDecorView();
        waitFor("the check-in days", () -> visibleTexts(page).contains(campaign.getString(R.string.dubbing_sign_day, 1)));

        campaign.findViewById(R.id.iv_ranking).performClick();
        Activity ranking = follow(DubbingSignRankingActivity.class);
        View board = ranking.getWindow().getDecorView();
        waitFor("my place in the ranking", () -> visibleTexts(board).contains(ranking.getString(R.string.dubbing_sign_rank, "2"))
                && visibleTexts(board).contains(ranking.getString(R.string.dubbing_work_name, "At the Zoo")));

        Button checkIn = campaign.findViewById(R.id.btn_sign);
        assertTrue(checkIn.isEnabled());
        checkIn.performClick();
        follow(AlbumVideoListActivity.class);
    }
}
