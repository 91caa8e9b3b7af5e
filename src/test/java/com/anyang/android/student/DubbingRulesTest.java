/*
 * Drives the dubbing screens through their activities the way a user would, then checks what the
 * views show and what the backend recorded. Each test signs in its own account and opens a screen
 * by route with helpers shared from the other job tests. Outcomes are read either from view state,
 * such as whether a view is shown or enabled and what a button says, or from snapshots of backend
 * tables such as dubbing_works. Those reads only hold once the waitFor polls have let the
 * asynchronous loading and saving finish.
 */
package com.anyang.android.student;

import static com.anyang.android.student.DubbingJobsTest.card;
import static com.anyang.android.student.DubbingJobsTest.dubLines;
import static com.anyang.android.student.DubbingJobsTest.readyToDub;
import static com.anyang.android.student.DubbingJobsTest.startDubbing;
import static com.anyang.android.student.MediaJobsTest.open;
import static com.anyang.android.student.MediaJobsTest.tap;
import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import backendstub.StandInBackend;
import com.alvivel.android.dubbing.activity.DubbingActivity;
import com.alvivel.android.dubbing.activity.DubbingVideoDetailActivity;
import com.alvivel.android.dubbing.activity.DubbingWorkDetailActivity;
import com.alvivel.android.dubbing.activity.DubbingWorkListActivity;
import com.alvivel.android.dubbing.activity.DubbingWorkPreviewActivity;
import com.alvivel.android.dubbing.sign.DubbingSignActivity;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the dubbing jobs rest on: one line recorded at a time and the preview only after every
 * line, banned works locked, a campaign's end.
 */
@RunWith(RobolectricTestRunner.class)
public class DubbingRulesTest {

    /**
     * Set before each test and read afterwards to inspect the tables the app writes, for example
     * dubbing_works when a dubbing is saved.
     */
    private StandInBackend backend;

    @Before
    public void signedIn() throws Exception {
        backend = useBackend();
        // Runs in the @Before step, so it comes before every sign-in and every screen the tests
        // open.
        TermsConfigUtil.markTermsValid();
    }

    /**
     * Only the current line offers recording, and the preview waits until every line is recorded;
     * a previewed dubbing can be saved instead of published.
     */
    @Test
    public void theDubbingIsPreviewedOnlyWhenEveryLineIsRecorded() {
        signIn("13800000001", "study2026");
        readyToDub(backend);
        // Opens video 502's detail by route and starts dubbing from it. The line cards and the
        // preview button both live in this activity's subtitle list.
        Activity dubbing = startDubbing(open("/dubbing/item", DubbingVideoDetailActivity.class, "entityId", "502"), DubbingActivity.class);
        RecyclerView lines = dubbing.findViewById(R.id.subtitle_recyclerview);
        // Only the first line is recorded here. The second stays unrecorded, so the preview must
        // still be locked when it is checked below.
        dubLines(dubbing, "The pandas are eating.");
        // The second card has to be laid out before it can be inspected. The wait polls until its
        // text is among the visible texts.
        lines.scrollToPosition(1);
        waitFor("the next line", () -> visibleTexts(lines).contains("I like the baby panda."));
        // isShown is false when the button or any of its ancestors is hidden, so this checks that
        // the card offers no recording at all.
        assertFalse(card(lines, "I like the baby panda.").findViewById(R.id.record_audio).isShown());
        // The preview button sits in the list's last item, at count - 1. The list is scrolled
        // there and polled until that item is bound.
        lines.scrollToPosition(lines.getAdapter().getItemCount() - 1);
        waitFor("the preview button", () -> lines.findViewById(R.id.btn_preview) != null);
        Button preview = lines.findViewById(R.id.btn_preview);
        // With one line still missing, the button carries the not-complete text and is disabled.
        assertEquals(dubbing.getString(R.string.dubbing_preview_btn_text_not_complete), preview.getText().toString());
        assertFalse(preview.isEnabled());

        // Scrolls back so the second card is laid out again before it is recorded.
        lines.scrollToPosition(1);
        dubLines(dubbing, "I like the baby panda.");
        // The tap finds the button by its complete-state text, so it also checks that the text
        // changed once every line was recorded.
        tap(dubbing, dubbing.getString(R.string.dubbing_preview_btn_text));
        Activity previewing = follow(DubbingWorkPreviewActivity.class);
        // Saves instead of publishing. The preview activity finishes when the save is done, and
        // that is what the wait polls for.
        previewing.findViewById(R.id.preview_save).performClick();
        waitFor("the dubbing saved", previewing::isFinishing);
        // The newest dubbing_works row is the one just saved. The status unreleased marks it as
        // saved rather than published.
        JsonObject saved = DubbingJobsTest.newest(backend, "dubbing_works");
        assertEquals("502", saved.get("video_id").getAsString());
        assertEquals("unreleased", saved.get("status").getAsString());
    }

    /** A banned work shows as banned in its owner's list, and its detail is locked: no play, no buttons. */
    @Test
    public void aBannedWorkIsLocked() {
        signIn("13800000002", "reading42");
        // A second account whose works include banned ones. Its texts are searched over the whole
        // window.
        Activity mine = open("/dubbing/mine", DubbingWorkListActivity.class);
        View list = mine.getWindow().getDecorView();
        // Both the banned label and a title must show, so this wait also covers the list finishing
        // its load.
        waitFor("the banned label", () -> visibleTexts(list).contains(mine.getString(R.string.video_baned))
                && visibleTexts(list).contains("The Lost Kitten"));

        // Opens a work by its visible title. Its detail must show the blocked view, with the
        // normal content and the right title button hidden.
        tap(mine, "Snow Day");
        Activity detail = follow(DubbingWorkDetailActivity.class);
        waitFor("the locked work", () -> detail.findViewById(R.id.empty_blocked_content).isShown());
        assertFalse(detail.findViewById(R.id.normal_content).isShown());
        assertFalse(detail.findViewById(R.id.btn_right).isShown());
    }

    /** A campaign past its end refuses check-ins: its button is disabled and says it ended. */
    @Test
    public void anEndedCampaignRefusesCheckIns() {
        signIn("13800000001", "study2026");
        Activity campaign = open("/punchactivity/dubbing", DubbingSignActivity.class, "entityId", "62");
        Button checkIn = campaign.findViewById(R.id.btn_sign);
        // The campaign's state arrives asynchronously, so the test polls until the button text
        // matches the ended string. Only after that does the disabled check mean anything.
        waitFor("the ended campaign", () -> campaign.getString(R.string.activity_end).contentEquals(checkIn.getText()));
        assertFalse(checkIn.isEnabled());
    }

    /** A campaign work liked from its cell stays liked: the cell shows the new count after it is bound again. */
    @Test
    public void aCampaignWorkLikedFromItsCellStaysLiked() {
        signIn("13800000001", "study2026");
        Activity campaign = open("/punchactivity/dubbing", DubbingSignActivity.class, "entityId", "61");
        RecyclerView works = campaign.findViewById(R.id.recycler_view);
        // The cell reading 9 is the one to like. Waiting for it also waits for the campaign's
        // works to load.
        waitFor("the campaign's works", () -> likes(works, "9") != null);
        TextView like = likes(works, "9");
        ProgramDriver.tap(like);
        // The count rising from 9 to 10 shows that the tap was counted.
        waitFor("the like counted", () -> likes(works, "10") != null);
        // Forces every cell to bind again and waits until layout and adapter updates are done. A
        // count of 10 after that must come from the item's data, not only from the view that was
        // tapped.
        works.getAdapter().notifyDataSetChanged();
        waitFor("the cells bound again", () -> !works.isLayoutRequested() && !works.hasPendingAdapterUpdates());
        assertTrue(likes(works, "10") != null);
    }

    /** My works deleted elsewhere leave the list when it is pulled down again. */
    @Test
    public void myWorksDeletedElsewhereLeaveTheListOnRefresh() {
        signIn("13800000001", "study2026");
        // Cast so that onRefreshReset, the pull-down handler, can be called directly.
        DubbingWorkListActivity mine = (DubbingWorkListActivity) open("/dubbing/mine", DubbingWorkListActivity.class);
        View list = mine.findViewById(R.id.video_grid_list);
        waitFor("my works", () -> visibleTexts(list).contains("At the Zoo"));
        // Deletes, through ApiClient, every dubbing_works row whose author is the signed-in
        // passport. blockingAwait makes each delete finish before the refresh starts.
        for (JsonElement work : backend.snapshot("dubbing_works")) {
            if (UserSession.getPassportId().equals(work.getAsJsonObject().get("author_passport_id").getAsString())) {
                ApiClient.getInstance().deleteWork(work.getAsJsonObject().get("id").getAsString()).blockingAwait();
            }
        }
        // Triggers the same reload as a pull-down, passing null. The title can only leave the list
        // when the list is fetched again.
        mine.onRefreshReset(null);
        waitFor("the list emptied", () -> !visibleTexts(list).contains("At the Zoo"));
    }

    /** The like count of the shown work cell that reads the given count, or null. */
    private static TextView likes(RecyclerView works, String count) {
        for (int i = 0; i < works.getChildCount(); i++) {
            TextView like = works.getChildAt(i).findViewById(R.id.tv_audio_grid_like);
            if (like != null && like.isShown() && count.contentEquals(like.getText())) {
                return like;
            }
        }
        return null;
    }
}
