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

import com.alvivel.android.dubbing.activity.DubbingWorkDetailActivity;
import com.alvivel.android.dubbing.activity.DubbingWorkListActivity;
import com.alvivel.android.dubbing.sign.DubbingSignActivity;
import com.alvivel.android.student.util.TermsConfigUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the dubbing jobs rest on: banned works locked, a campaign's end. */
@RunWith(RobolectricTestRunner.class)
public class DubbingRulesTest {

    @Before
    public void signedIn() throws Exception {
        useBackend();
        TermsConfigUtil.markTermsValid();
    }

    /** A banned work shows as banned in its owner's list, and its detail is locked: no play, no buttons. */
    @Test
    public void aBannedWorkIsLocked() {
        signIn("13800000002", "reading42");
        Activity mine = open("/dubbing/mine", DubbingWorkListActivity.class);
        View list = mine.getWindow().getDecorView();
        waitFor("the banned label", () -> visibleTexts(list).contains(mine.getString(R.string.video_baned))
                && visibleTexts(list).contains("The Lost Kitten"));

        tap(mine, "Snow Day");
        Activity detail = follow(DubbingWorkDetailActivity.class);
        assertTrue(detail.findViewById(R.id.empty_blocked_content).isShown());
        assertFalse(detail.findViewById(R.id.normal_content).isShown());
        assertFalse(detail.findViewById(R.id.btn_right).isShown());
    }

    /** A campaign past its end refuses check-ins: its button is disabled and says it ended. */
    @Test
    public void anEndedCampaignRefusesCheckIns() {
        signIn("13800000001", "study2026");
        Activity campaign = open("/punchactivity/dubbing", DubbingSignActivity.class, "entityId", "62");
        Button checkIn = campaign.findViewById(R.id.btn_sign);
        waitFor("the ended campaign", () -> campaign.getString(R.string.activity_end).contentEquals(checkIn.getText()));
        assertFalse(checkIn.isEnabled());
    }
}
