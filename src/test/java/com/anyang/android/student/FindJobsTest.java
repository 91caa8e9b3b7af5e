/*
 * Drives the main activity's find tab and the screens its entries open, with resources taken from
 * the Simplified Chinese qualifier. Each test opens a new main activity through openFindTab, which
 * switches to the tab and taps away a first-visit guide. shown() then scrolls the find list until
 * a wanted view is bound. A launched screen is either read as an intent through nextScreen, which
 * consumes the next started activity, or entered through ProgramDriver.follow for more taps.
 * openFindTab, shown, nextScreen and tapAwayGuide are static and package-visible.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.student.activity.DailyKnowledgeActivity;
import com.alvivel.android.student.activity.DailyKnowledgeListActivity;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.activity.LibraryBookAlbumActivity;
import com.alvivel.android.student.activity.LibraryBookDetailActivity;
import com.alvivel.android.student.activity.LibraryBookUnitListActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.selfstudy.ChooseCategoryListActivity;
import com.alvivel.android.student.activity.selfstudy.ChooseCourseListActivity;
import com.alvivel.android.student.activity.selfstudy.PackageGridActivity;
import com.alvivel.android.student.activity.selfstudy.SelfStudyActivity;
import com.alvivel.android.student.activity.selfstudy.UnitListActivity;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.alo7share.platform.WeChatSessionPlatform;
import com.anyang.android.student.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhpan.bannerview.BannerViewPager;

import app.page.PullRefreshActivity;
import backendstub.StandInBackend;
import prefs.PrefsUtil;
import sessiondata.SessionInfo;
import wechathost.WeChatApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 41: the find tab's entries, each opening its screen. The find tab is offered in Chinese. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
public class FindJobsTest {

    /**
     * Set before each test and read for the share_records table.
     */
    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = ProgramDriver.useBackend();
        // The stored session is replaced by an empty SessionInfo before signing in, so the sign-in
        // starts from no stored user.
        UserSession.updateSession(new SessionInfo(), false);
        ProgramDriver.signIn("13800000001", "study2026");
    }

    /** Job 41: channels, daily knowledge, the self-study tile, hot dubbing and works each open their screen. */
    @Test
    public void findTabEntriesOpenTheirScreens() {
        // The banners are those of the school the course tab stores; it is stored before the find tab reads it.
        com.alvivel.android.student.helper.OrganizationHelper.getInstance().fetchOrganization().blockingFirst();
        // The organization fetch above has already finished by now, so the banners can be read.
        Activity main = openFindTab();

        BannerViewPager<?> banner = shown(main, R.id.banner_view_pager);
        // The first banner page view sits two levels down inside the pager's first child.
        ViewGroup pages = (ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        waitFor("the banners", () -> pages.getChildCount() > 0);
        ProgramDriver.assertReachable(pages.getChildAt(0));
        pages.getChildAt(0).performClick();
        // Only the intent is checked, by its class name as a string and its sourceUrl extra, so
        // the web page itself is never opened.
        Intent page = nextScreen();
        assertEquals("com.alvivel.android.student.activity.OperationWebViewActivity", page.getComponent().getClassName());
        assertEquals("https://activities.example.com/winter-reading", page.getStringExtra("sourceUrl"));

        ViewGroup channels = shown(main, R.id.tab_container);
        // Five channels are expected, and the third, at index 2, opens the picture-book albums.
        waitFor("the channels", () -> channels.getChildCount() == 5);
        channels.getChildAt(2).performClick();
        assertEquals("com.alvivel.android.student.activity.LibraryBookAlbumActivity", nextScreen().getComponent().getClassName());

        View knowledge = shown(main, R.id.knowledge_content);
        waitFor("today's knowledge", () -> ((android.widget.TextView) knowledge).length() > 0);
        // The tap goes to the knowledge text's parent rather than to the text itself.
        ProgramDriver.tap((View) knowledge.getParent());
        Intent today = nextScreen();
        assertEquals("com.alvivel.android.student.activity.DailyKnowledgeActivity", today.getComponent().getClassName());

        View study = shown(main, R.id.practice_container_one);
        // A non-empty title on the first tile marks the practice tiles as filled in.
        waitFor("the practice tiles", () -> ((android.widget.TextView) main.findViewById(R.id.practice_container_one_title)).length() > 0);
        ProgramDriver.tap(study);
        assertEquals("com.alvivel.android.student.activity.selfstudy.ChooseCategoryListActivity",
                nextScreen().getComponent().getClassName());

        RecyclerView hot = shown(main, R.id.config_recycler_view);
        // At least two items are needed, because the cover at position 1 is tapped.
        waitFor("the hot dubbing", () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 1);
        ProgramDriver.assertReachable(main.findViewById(R.id.change_column));
        ProgramDriver.tap(hot.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_video_cover));
        assertEquals("com.alvivel.android.dubbing.activity.DubbingVideoDetailActivity", nextScreen().getComponent().getClassName());

        waitFor("the recommended works", () -> shown(main, R.id.video_cover) != null);
        View card = (View) shown(main, R.id.video_cover).getParent();
        // The title is read from the card before the tap and must then show on the work's detail.
        String title = ((android.widget.TextView) card.findViewById(R.id.video_name)).getText().toString();
        ProgramDriver.tap(card.findViewById(R.id.video_cover));
        Activity work = ProgramDriver.follow(com.alvivel.android.dubbing.activity.DubbingWorkDetailActivity.class);
        waitFor("the work's title", () -> texts(work).contains(title));
    }

    /** Job 44: today's knowledge, the history with an earlier day, and sharing it as an image. */
    @Test
    public void dailyKnowledgeTodayHistoryAndShare() {
        Activity main = openFindTab();
        View knowledge = shown(main, R.id.knowledge_content);
        waitFor("today's knowledge", () -> ((android.widget.TextView) knowledge).length() > 0);
        ProgramDriver.tap((View) knowledge.getParent());
        // Cast to PullRefreshActivity as the knowledge screen is one.
        PullRefreshActivity today = (PullRefreshActivity) ProgramDriver.follow(DailyKnowledgeActivity.class);
        assertTrue(texts(today).contains("What is a 'snowman' in other languages?"));
        ProgramDriver.assertReachable(today.findViewById(R.id.iv_ad));

        today.findViewById(R.id.lib_title_right_layout).performClick();
        Activity history = ProgramDriver.follow(DailyKnowledgeListActivity.class);
        RecyclerView days = history.findViewById(R.id.knowledge_list);
        waitFor("the history", () -> days.getChildCount() >= 2);
        // The inner adapter leaves out the header, so 2 counts the days only.
        assertEquals(2, ((HeaderAdapter) days.getAdapter()).getInnerAdapter().getItemCount());
        // The second attached child is opened as the earlier day.
        days.getChildAt(1).performClick();
        Activity earlier = ProgramDriver.follow(DailyKnowledgeActivity.class);
        assertTrue(texts(earlier).contains("Why do we say 'break a leg'?"));

        earlier.findViewById(R.id.iv_knowledge_share).performClick();
        waitFor("the share sheet", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The share sheet offers three targets, and item 0 is the one tapped below.
        assertEquals(3, ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());

        // Shared to WeChat friends, the share is recorded and the page stays.
        IWXAPI installed = WeChatSessionPlatform.getInstance().mWxApi;
        WeChatSessionPlatform.getInstance().mWxApi = new WeChatApp(RuntimeEnvironment.getApplication(), "wx-open-1001");
        try {
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            ProgramDriver.follow(WXEntryActivity.class);
            // Exactly one share row must exist, and its entity_id must be 71.
            waitFor("the share recorded", () -> backend.snapshot("share_records").size() == 1);
            assertEquals("71", backend.snapshot("share_records").get(0).getAsJsonObject().get("entity_id").getAsString());
            // The knowledge page must not be finishing after the share.
            assertTrue(!earlier.isFinishing());
        } finally {
            WeChatSessionPlatform.getInstance().mWxApi = installed;
        }
    }

    /**
     * Job 45: picture-book albums, an album's books, a free book's reading page whose finished
     * exercise earns gold; a book that needs a visa offers the recharge dialog instead.
     */
    @Test
    public void libraryBooksFromAlbumToReadingPage() throws Exception {
        Activity main = openFindTab();
        ViewGroup channels = shown(main, R.id.tab_container);
        waitFor("the channels", () -> channels.getChildCount() == 5);
        channels.getChildAt(2).performClick();
        Activity albums = ProgramDriver.follow(LibraryBookAlbumActivity.class);
        RecyclerView albumList = albums.findViewById(R.id.recycler_view);
        waitFor("the albums", () -> albumList.getChildCount() >= 2);
        // Opens the first album, which must list three books.
        albumList.getChildAt(0).performClick();

        Activity books = ProgramDriver.follow(LibraryBookUnitListActivity.class);
        RecyclerView bookList = books.findViewById(R.id.recycler_view);
        // Positions 1 and 2 in this list are the free book and the one that needs a visa, tapped
        // in turn below.
        waitFor("the books", () -> ((HeaderAdapter) bookList.getAdapter()).getInnerAdapter().getItemCount() == 3);
        assertTrue(texts(books).contains("Level A Readers"));
        ProgramDriver.tap(bookList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_content));
        UniversalWebViewActivity reader = (UniversalWebViewActivity) ProgramDriver.follow(LibraryBookDetailActivity.class);
        WebView page = reader.findViewById(R.id.web_view);
        waitFor("the reading page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The reading address must carry the session token in its query.
        assertEquals("https://books.example.com/read/8101?token=" + UserSession.getToken(), shadowOf(page).getLastLoadedUrl());

        int goldBefore = UserSession.getUser().getGold();
        // The page's JavaScript interface named AndroidBridge is fetched and its send method
        // called by reflection. The message has handlerName onExerciseFinish, and its data is an
        // escaped JSON string naming the exercise, the unit and a correct answer.
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidBridge");
        java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, "{\"handlerName\":\"onExerciseFinish\",\"data\":\"{\\\"exerciseId\\\":\\\"e2\\\",\\\"unitId\\\":\\\"8101\\\",\\\"correct\\\":\\\"true\\\"}\"}");
        // Each poll signs in again to refresh the stored user, so the gold read is current. One
        // correct exercise must add exactly one gold.
        waitFor("the exercise recorded", () -> {
            ProgramDriver.signIn("13800000001", "study2026");
            return UserSession.getUser().getGold() == goldBefore + 1;
        });

        ProgramDriver.tap(bookList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_content));
        // The locked book still opens its detail screen. The refusal is searched for among every
        // shown dialog by its content text, not only the latest dialog.
        Activity locked = ProgramDriver.follow(LibraryBookDetailActivity.class);
        // The gold just earned may show its own reward meanwhile.
        waitFor("the recharge dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown.isShowing()
                && shown.findViewById(R.id.content_text) != null && locked.getString(R.string.library_book_recharge_content)
                .contentEquals(((android.widget.TextView) shown.findViewById(R.id.content_text)).getText())));
    }

    /**
     * Job 42: self study from the find tab: a free category's courses; a course without a visa
     * offers adding one, a free course becomes the one to learn and opens its units.
     */
    @Test
    public void chooseASelfStudyCourse() {
        Activity courses = openPhonicsCourses();
        RecyclerView courseList = list(courses.getWindow().getDecorView());
        // The last two visible texts must be the two course names, in this order.
        assertEquals(java.util.Arrays.asList("Phonics Starter", "Phonics Plus"),
                texts(courses).subList(texts(courses).size() - 2, texts(courses).size()));
        // The first course's visa icon must be reachable and have a drawable, while the second
        // course's icon is hidden.
        android.widget.ImageView visaMark = courseList.getChildAt(0).findViewById(R.id.visa_icon);
        ProgramDriver.assertReachable(visaMark);
        assertTrue(visaMark.getDrawable() != null);
        assertFalse(courseList.getChildAt(1).findViewById(R.id.visa_icon).isShown());
        courseList.getChildAt(1).performClick();
        // The latest dialog carries the visa-required text, and its right button starts the
        // visa-adding screen.
        android.app.Dialog locked = ShadowDialog.getLatestDialog();
        assertEquals(courses.getString(R.string.visa_required),
                ((android.widget.TextView) locked.findViewById(R.id.content_text)).getText().toString());
        locked.findViewById(R.id.btn_right).performClick();
        assertEquals("com.alvivel.android.student.mine.activity.VisaAddActivity", nextScreen().getComponent().getClassName());

        // The first course opens its units and is stored under key_last_learn_course as 3101.
        courseList.getChildAt(0).performClick();
        assertEquals("com.alvivel.android.student.activity.selfstudy.UnitListActivity", nextScreen().getComponent().getClassName());
        assertEquals("3101", PrefsUtil.getString("key_last_learn_course", ""));
    }

    /**
     * Job 43: the chosen course's units by group, a unit's packages and two packages' learning
     * pages; a package without a page yet is refused with a notice. The course is kept on the
     * phone: the find tab's self-study tile names it.
     */
    @Test
    public void learnAPackageOfASelfStudyCourse() {
        Activity courses = openPhonicsCourses();
        list(courses.getWindow().getDecorView()).getChildAt(0).performClick();
        Activity units = ProgramDriver.follow(UnitListActivity.class);
        RecyclerView unitList = units.findViewById(R.id.unit_recyclerview);
        // Three inner items are expected, and position 0 is tapped to open that unit's packages.
        waitFor("the units", () -> ((HeaderAdapter) unitList.getAdapter()).getInnerAdapter().getItemCount() == 3);
        assertTrue(texts(units).containsAll(java.util.Arrays.asList("Phonics Starter", "Letters", "Unit 1 A to E", "Unit 2 F to J")));
        unitList.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity packages = ProgramDriver.follow(PackageGridActivity.class);
        RecyclerView packageList = list(packages.getWindow().getDecorView());
        waitFor("the packages", () -> ((HeaderAdapter) packageList.getAdapter()).getInnerAdapter().getItemCount() == 3);
        assertTrue(texts(packages).containsAll(java.util.Arrays.asList("Unit 1", "Letter cards", "Read aloud A to E", "Letter song")));
        View card = packageList.findViewHolderForAdapterPosition(0).itemView;
        ProgramDriver.assertReachable(card.findViewById(R.id.package_icon));
        ProgramDriver.assertReachable(card.findViewById(R.id.package_name));
        // Only prefixes are compared, since the dataSessionId value that follows is not checked.
        String[] pages = {"https://study.example.com/learn/31010101?dataSessionId=",
                "https://study.example.com/learn/31010102?mode=read&dataSessionId="};
        for (int i = 0; i < pages.length; i++) {
            // Each package opens a new SelfStudyActivity, whose web view must load the matching
            // address.
            ProgramDriver.tap(packageList.findViewHolderForAdapterPosition(i).itemView);
            WebView page = ProgramDriver.follow(SelfStudyActivity.class).findViewById(R.id.web_view);
            waitFor("the learning page", () -> shadowOf(page).getLastLoadedUrl() != null);
            assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(pages[i]));
        }
        // The third package has no page yet. The error toast must show, and a null next started
        // activity means nothing was launched.
        ProgramDriver.tap(packageList.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(packages.getString(R.string.error_try_again_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A new find tab reads the stored course and must name it on the self-study tile.
        android.widget.TextView tile = shown(openFindTab(), R.id.practice_container_one_extra);
        waitFor("the stored course on the self-study tile", () -> "Phonics Starter".contentEquals(tile.getText()));
    }

    /** The find tab's self-study tile, then the first category: its courses. */
    private static Activity openPhonicsCourses() {
        Activity main = openFindTab();
        View study = shown(main, R.id.practice_container_one);
        // Waits until the tiles carry a title before tapping the first tile.
        waitFor("the practice tiles", () -> ((android.widget.TextView) main.findViewById(R.id.practice_container_one_title)).length() > 0);
        ProgramDriver.tap(study);
        Activity categories = ProgramDriver.follow(ChooseCategoryListActivity.class);
        // list() may return null before the screen lays out, so the check for two rows is guarded.
        waitFor("the categories", () -> list(categories.getWindow().getDecorView()) != null
                && list(categories.getWindow().getDecorView()).getChildCount() == 2);
        RecyclerView categoryList = list(categories.getWindow().getDecorView());
        assertTrue(texts(categories).contains("Phonics"));
        // The default button must be hidden before the first category is tapped.
        assertFalse(categories.findViewById(R.id.btn_default).isShown());
        ProgramDriver.tap(categoryList.getChildAt(0));

        Activity courses = ProgramDriver.follow(ChooseCourseListActivity.class);
        waitFor("the courses", () -> list(courses.getWindow().getDecorView()) != null
                && list(courses.getWindow().getDecorView()).getChildCount() == 2);
        return courses;
    }

    /** The first list shown under the view. */
    private static RecyclerView list(View view) {
        // Searches depth-first. A list that is not shown is not returned, but its own children are
        // still searched. Returns null when nothing is found.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static java.util.List<String> texts(Activity activity) {
        return ProgramDriver.visibleTexts(activity.getWindow().getDecorView());
    }

    static Activity openFindTab() {
        // Each call builds a new main activity. The find list existing marks the tab as loaded,
        // and only then is the guide dealt with.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_selfstudy_layout).performClick();
        waitFor("the find tab", () -> main.findViewById(R.id.find_recyclerView) != null);
        tapAwayGuide(main);
        return main;
    }

    /** The view of the find tab's list, scrolled into view. */
    static <T extends View> T shown(Activity main, int id) {
        // Starting at position 0, scrolls one position at a time and waits for layout after each,
        // until the id is found or every position has been tried. Returns null if the view is
        // never bound. If the view is already bound, nothing scrolls.
        RecyclerView list = main.findViewById(R.id.find_recyclerView);
        for (int position = 0; main.findViewById(id) == null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            ProgramDriver.waitFor("the list laid out", () -> !list.isLayoutRequested());
        }
        return main.findViewById(id);
    }

    static Intent nextScreen() {
        // The peek leaves the intent in place while waiting, and the get then removes it, so each
        // call consumes one started activity.
        waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A first-visit guide covers the window until it is tapped, as a user does; it comes within seconds or not at all. */
    static void tapAwayGuide(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The deadline is fixed before the wait starts, so the poll gives up after about three
        // seconds of wall time if no second child appears on the decor view.
        long end = System.currentTimeMillis() + 3000;
        ProgramDriver.waitFor("the guide or three seconds", () -> decor.getChildCount() > 1 || System.currentTimeMillis() > end);
        View top = decor.getChildAt(decor.getChildCount() - 1);
        // The top child is tapped only when there is more than one child and it has a click
        // listener, so nothing is tapped when no guide came.
        if (decor.getChildCount() > 1 && top.hasOnClickListeners()) {
            top.performClick();
        }
    }
}
