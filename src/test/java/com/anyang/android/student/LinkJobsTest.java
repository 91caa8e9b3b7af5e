package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.started;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alvivel.android.student.activity.ASRouterActivity;
import com.alvivel.android.student.activity.CustomListActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.SplashActivity;
import com.alvivel.android.student.activity.organization.OrganizationActivity;
import com.alvivel.android.student.activity.selfstudy.ChooseCategoryListActivity;
import com.alvivel.android.student.mine.activity.OperationCenterActivity;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;

import sessiondata.SessionInfo;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 18: deep links, app links, links on the clipboard and routes interrupted by login, and the
 * router's rules under them (known route, unknown route, foreign link, signed-out student).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {

    @Before
    public void signedOut() throws Exception {
        useBackend();
        UserSession.updateSession(new SessionInfo(), false);
        TermsConfigUtil.markTermsValid();
    }

    /** Job 18: with the main screen up, a deep link and an app link open their pages. */
    @Test
    public void deepAndAppLinksOpenTheirPages() {
        signIn("13800000001", "study2026");
        Robolectric.buildActivity(MainActivity.class).setup();
        HomeJobsTest.drainStarted();

        Activity router = openLink("alo7student://www.alvivel.com/org/home");
        started(OrganizationActivity.class);
        assertTrue(router.isFinishing());

        openLink("https://www.alvivel.com/student/activity/home");
        started(OperationCenterActivity.class);
    }

    /** Job 18: a signed-out student logs in first; then the main screen opens the waiting link. */
    @Test
    public void signedOutLinkWaitsForLogin() {
        Activity router = openLink("alo7student://www.alvivel.com/org/home");
        started(SplashActivity.class);
        assertTrue(router.isFinishing());

        signIn("13800000001", "study2026");
        Robolectric.buildActivity(MainActivity.class).setup();
        started(OrganizationActivity.class);
    }

    /** Job 18: a route link copied to the clipboard opens when the main screen comes up, once. */
    @Test
    public void clipboardLinkOpensOnce() {
        signIn("13800000001", "study2026");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "alo7student://www.alvivel.com/signactivity/home"));

        Robolectric.buildActivity(MainActivity.class).setup();
        started(CustomListActivity.class);

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The manifest hands the app's links, and only them, to the router. */
    @Test
    public void manifestRoutesTheAppsLinks() {
        assertEquals(ASRouterActivity.class.getName(), handler("alo7student://www.alvivel.com/org/home"));
        assertEquals(ASRouterActivity.class.getName(), handler("https://www.alvivel.com/student/org/home"));
        assertNull(handler("https://www.alvivel.com/about"));
    }

    /** Rules: an unknown route opens nothing; a foreign link restarts the app; a page open to guests opens. */
    @Test
    public void routerRules() {
        signIn("13800000001", "study2026");
        Robolectric.buildActivity(MainActivity.class).setup();
        HomeJobsTest.drainStarted();

        Activity router = openLink("alo7student://www.alvivel.com/no/such/page");
        assertTrue(router.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        openLink("alo7student://elsewhere.example.com/org/home");
        started(SplashActivity.class);

        UserSession.updateSession(new SessionInfo(), false);
        openLink("alo7student://www.alvivel.com/selfstudy/categories");
        started(ChooseCategoryListActivity.class);
    }

    private static Activity openLink(String link) {
        return Robolectric.buildActivity(ASRouterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                .setup().get();
    }

    private static String handler(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0);
        return info == null ? null : info.activityInfo.name;
    }
}
