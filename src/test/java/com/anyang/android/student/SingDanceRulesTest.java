package com.anyang.android.student;

import static com.anyang.android.student.MediaJobsTest.open;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static com.anyang.android.student.SingDanceJobsTest.likeOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alvivel.android.quavanix.activity.QuavaNixEntryActivity;
import com.alvivel.android.student.util.TermsConfigUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules of the sing-dance show: an ended show takes no one in, a like is given once. */
@RunWith(RobolectricTestRunner.class)
public class SingDanceRulesTest {

    @Before
    public void signedIn() throws Exception {
        useBackend();
        TermsConfigUtil.markTermsValid();
    }

    /** A student whose show is past its end sees it ended, and its join button is off. */
    @Test
    public void anEndedShowRefusesEntry() {
        signIn("13800000003", "change2026");
        Activity show = open("/quavanix/home", QuavaNixEntryActivity.class);
        waitFor("the show's end", () -> visibleTexts(show.getWindow().getDecorView())
                .contains(show.getString(R.string.activity_is_end)));
        assertFalse(show.findViewById(R.id.btn_start_record).isEnabled());
    }

    /**
     * A work liked in the list is not liked again there; the same work on top, not yet marked
     * liked, is told by the server that the like was given.
     */
    @Test
    public void aLikeIsGivenOnce() {
        signIn("13800000001", "study2026");
        Activity show = open("/quavanix/home", QuavaNixEntryActivity.class);
        View root = show.getWindow().getDecorView();
        TextView top = show.findViewById(R.id.tv_like_count);
        waitFor("the top work", () -> "2".contentEquals(top.getText()) && likeOf(root, "Head and Shoulders") != null);
        likeOf(root, "Head and Shoulders").performClick();
        waitFor("the like counted", () -> "3".equals(((TextView) likeOf(root, "Head and Shoulders")).getText().toString()));
        likeOf(root, "Head and Shoulders").performClick();
        top.performClick();
        waitFor("the repeated like refused", () -> ShadowToast.getLatestToast() != null);
        assertEquals(show.getString(R.string.like_repeat), ShadowToast.getTextOfLatestToast());
        assertEquals("3", ((TextView) likeOf(root, "Head and Shoulders")).getText().toString());
        assertTrue(ShadowToast.shownToastCount() == 1);
    }
}
