package com.anyang.android.student;

import static com.anyang.android.student.MediaJobsTest.open;
import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backendstub.StandInBackend;
import com.alvivel.android.quavanix.activity.QuavaNixEntryActivity;
import com.alvivel.android.quavanix.activity.QuavaNixRankActivity;
import com.alvivel.android.library.view.AudioGridItem;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 54: the sing-dance show, its works and likes, its ranking. */
@RunWith(RobolectricTestRunner.class)
public class SingDanceJobsTest {

    private StandInBackend backend;

    @Before
    public void signedIn() throws Exception {
        backend = useBackend();
        TermsConfigUtil.markTermsValid();
    }

    /**
     * The show lists its works, most liked first, under its top work; a like on another's work
     * counts once; the ranking shows the student's place, and the live show can be joined.
     */
    @Test
    public void theShowListsItsWorksTakesALikeAndRanksThem() {
        signIn("13800000001", "study2026");
        Activity show = open("/quavanix/home", QuavaNixEntryActivity.class);
        View root = show.getWindow().getDecorView();
        waitFor("the show's works", () -> visibleTexts(root).contains("Shake It Out"));
        View like = likeOf(root, "Shake It Out");
        like.performClick();
        waitFor("the like counted", () -> "2".equals(((TextView) like).getText().toString()));
        like.performClick();
        assertEquals("2", ((TextView) like).getText().toString());
        assertEquals(2, likes("8102"));

        show.findViewById(R.id.iv_ranking).performClick();
        Activity rank = follow(QuavaNixRankActivity.class);
        String twoLikes = rank.getString(R.string.praise_count, "2");
        waitFor("the student's place", () -> visibleTexts(rank.getWindow().getDecorView())
                .containsAll(Arrays.asList("Shake It Out", twoLikes)));
        rank.finish();

        assertTrue(show.findViewById(R.id.btn_start_record).isEnabled());
    }

    /** The like button of the first listed work of that title. */
    static View likeOf(View view, String title) {
        if (view instanceof AudioGridItem && visibleTexts(view).contains(title)) {
            return view.findViewById(R.id.tv_audio_grid_like);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = likeOf(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int likes(String workId) {
        for (JsonElement w : backend.snapshot("dancing_works")) {
            JsonObject work = w.getAsJsonObject();
            if (workId.equals(work.get("id").getAsString())) {
                return work.getAsJsonArray("liked_by").size();
            }
        }
        throw new AssertionError("No work " + workId);
    }
}
