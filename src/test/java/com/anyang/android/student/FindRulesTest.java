package com.anyang.android.student;

import static com.anyang.android.student.FindJobsTest.nextScreen;
import static com.anyang.android.student.FindJobsTest.openFindTab;
import static com.anyang.android.student.FindJobsTest.shown;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.alvivel.android.dubbing.starshow.StarShowAlbumListActivity;
import com.alvivel.android.student.util.UserSession;

import sessiondata.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The find tab's channel dispatch: each channel's route opens its screen (the star show channel
 * its show's albums); one without a path opens none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
public class FindRulesTest {

    @Before
    public void signIn() throws Exception {
        ProgramDriver.useBackend();
        // The stored session is replaced with an empty SessionInfo before signing in, so the
        // sign-in does not start from a session left in this JVM.
        UserSession.updateSession(new SessionInfo(), false);
        ProgramDriver.signIn("13800000002", "reading42");
    }

    @Test
    public void channelsOpenTheirRoutes() {
        Activity main = openFindTab();
        ViewGroup channels = shown(main, R.id.tab_container);
        // The indices used below (0 to 4) depend on the container holding exactly these five
        // channel views in this order.
        waitFor("the channels", () -> channels.getChildCount() == 5);
        // These are full class names because they are compared with getComponent().getClassName(),
        // which holds the fully qualified name.
        String[] screens = {
                "com.alvivel.android.student.activity.VideoAlbumListActivity",
                "com.alvivel.android.student.activity.AudioAlbumListActivity",
                "com.alvivel.android.student.activity.LibraryBookAlbumActivity",
        };
        for (int i = 0; i < screens.length; i++) {
            channels.getChildAt(i).performClick();
            // Channel i must start screens[i]; for example, tapping child 1 must start
            // AudioAlbumListActivity.
            assertEquals(screens[i], nextScreen().getComponent().getClassName());
        }
        channels.getChildAt(3).performClick();
        // For the star show channel, the class alone is not enough: the test follows into the
        // screen and waits for the show's album title from the backend.
        Activity show = ProgramDriver.follow(StarShowAlbumListActivity.class);
        waitFor("the star show's albums", () -> ProgramDriver.visibleTexts(show.getWindow().getDecorView()).contains("Starter stars"));
        channels.getChildAt(4).performClick();
        waitFor("the tap handled", () -> true);
        // A null next started activity means the fifth channel's tap queued no screen start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
