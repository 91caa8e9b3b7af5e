/*
 * Drives the gold mall, exchange history, gold record, vendor spending and gold reward popup under
 * Robolectric, against the backend returned by useBackend. Each test signs in one of two accounts,
 * and most reach their screen from the gold on the main activity's mine tab. The helpers reach
 * list rows by scrolling and forcing a measure and layout pass, and read texts after drawing the
 * decor view, so views that change only on a frame are up to date when checked. Gold is compared
 * with UserSession before and after each exchange or spending. A screen whose lifecycle matters is
 * kept as an ActivityController and destroyed before the session is checked.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvivel.android.alo7share.platform.WeChatSessionPlatform;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.mall.activity.CoinStrategyActivity;
import com.alvivel.android.student.mall.activity.ExchangeHistoryActivity;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.mine.activity.ExchangeGoldActivity;
import com.alvivel.android.student.mine.activity.GoldRecordActivity;
import com.alvivel.android.student.mine.activity.ScanQrCodeActivity;
import com.alvivel.android.student.operation.GoldOperationFragment;
import com.idlefish.flutterboost.containers.FlutterFragment;
import com.alvivel.android.student.mall.activity.BuySuccessActivity;
import com.alvivel.android.student.mall.activity.GoodsDetailActivity;
import com.alvivel.android.student.mall.activity.MallActivity;
import com.alvivel.android.student.util.UserSession;
import com.google.android.material.tabs.TabLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.weblinks.WebLinks;
import popup.RewardDialogs;
import wechathost.WeChatApp;

import java.time.Duration;
import java.util.List;

import backendstub.StandInBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 55 to 59: the gold mall, the exchange history, the gold record, spending gold, the reward popup. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    /**
     * Phone numbers of the two accounts; signIn chooses the password by comparing against LI_LEI.
     */
    static final String LI_LEI = "13800000001";
    static final String HAN_MEI = "13800000002";

    private StandInBackend backend;

    @Before
    public void pointAtBackend() throws Exception {
        // A backend for each test; tests set an account's gold through it before signing in.
        backend = useBackend();
    }

    static void signIn(String phone) {
        // LI_LEI's number gets its own password, and every other number gets the second one.
        ProgramDriver.signIn(phone, LI_LEI.equals(phone) ? "study2026" : "reading42");
    }

    /** The main screen on its mine tab, showing the student's gold. */
    static FragmentActivity mineTab() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the mine tab loads the student's data; the wait ends when coin_text shows the
        // same gold as UserSession.
        main.findViewById(R.id.tab_me_layout).performClick();
        TextView coins = main.findViewById(R.id.coin_text);
        waitFor("the gold on the mine tab", () -> String.valueOf(UserSession.getGold()).contentEquals(coins.getText()));
        return main;
    }

    /** The goods at the position of the mall's tab (0 goods, 1 decorations), opened by a tap. */
    static Activity goods(Activity mall, int tab, int position) {
        TabLayout tabs = mall.findViewById(R.id.tab_include);
        waitFor("the goods tabs", () -> tabs.getTabCount() == 2);
        tabs.getTabAt(tab).select();
        ViewPager pager = mall.findViewById(R.id.view_pager);
        // Each check draws the screen so the pager's scroll can move on. For tab 1 with a pager
        // 1080 wide, scrollX must reach 1080, and the cell at the position must be bound.
        waitFor("the goods page", () -> drawnTexts(mall).size() > 0 && pager.getScrollX() == tab * pager.getWidth()
                && pager.getChildCount() > tab && grid(pager, tab).findViewHolderForAdapterPosition(position) != null);
        ProgramDriver.tap(grid(pager, tab).findViewHolderForAdapterPosition(position).itemView);
        return follow(GoodsDetailActivity.class);
    }

    private static RecyclerView grid(ViewPager pager, int tab) {
        // Assumes the pager's child at index tab is that tab's page.
        return pager.getChildAt(tab).findViewById(R.id.rv_mall);
    }

    /** From the mine tab's gold into the mall. */
    static Activity mall() {
        // Tapping the gold on the mine tab opens the mall.
        mineTab().findViewById(R.id.coin_text).performClick();
        return follow(MallActivity.class);
    }

    /** Job 55: from the mine tab's gold into the mall, a decoration is exchanged and the gold goes down. */
    @Test
    public void exchangesADecorationForGold() {
        // Gold is set to 120 before sign-in, so the session reads it. The Star Crown then leaves
        // 120 − 80 = 40.
        backend.setGold("1001", 120);
        signIn(LI_LEI);
        int gold = UserSession.getGold();
        Activity mall = mall();
        assertEquals(mall.getString(R.string.mall_title), String.valueOf(mall.<Toolbar>findViewById(R.id.toolbar_mall).getTitle()));
        Activity detail = goods(mall, 1, 0);
        assertEquals("Decorations", String.valueOf(mall.<TabLayout>findViewById(R.id.tab_include).getTabAt(1).getText()));
        HomeJobsTest.assertEndFooter(grid(mall.findViewById(R.id.view_pager), 1));
        TextView title = detail.findViewById(R.id.tv_goods_title);
        waitFor("the goods detail", () -> "Star Crown".contentEquals(title.getText()));
        // Buying shows a confirm dialog, and its right button exchanges the gold and opens the
        // success screen.
        detail.findViewById(R.id.btn_buy_goods).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();
        Activity success = follow(BuySuccessActivity.class);
        assertEquals(gold - 80, UserSession.getGold());
        // "Use now" puts the decoration on and finishes the success screen. Afterwards the
        // session's avatar box holds the decoration's image address.
        success.findViewById(R.id.btn_use_now).performClick();
        waitFor("the decoration worn", () -> success.isFinishing());
        assertEquals("https://static.example.com/decorations/21.png", UserSession.getAvatarBox());

        // A new main screen has to show the lowered gold, so the change holds beyond the screens
        // that made it.
        FragmentActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.tab_me_layout).performClick();
        TextView after = again.findViewById(R.id.coin_text);
        waitFor("the lower gold on the mine tab", () -> String.valueOf(gold - 80).contentEquals(after.getText()));
    }

    /** Job 56: the exchange history; a decoration is put on, changed for another, taken off; an expired one stays off. */
    @Test
    public void wearsAndTakesOffDecorations() {
        signIn(HAN_MEI);
        Activity mall = mall();
        mall.findViewById(R.id.tv_record_view).performClick();
        // Kept as a controller so the screen can be taken through pause, stop and destroy before
        // the session is read.
        ActivityController<ExchangeHistoryActivity> history = followController(ExchangeHistoryActivity.class);
        Activity screen = history.get();
        waitFor("the exchanged decorations", () -> drawnTexts(screen).contains("Snow Hat—7 days"));
        RecyclerView list = screen.findViewById(R.id.record_recycler_view);
        Button rainbow = button(list, 0);
        Button crown = button(list, 1);
        Button snowHat = button(list, 2);
        // The second account has three decorations: two that can be worn, and an expired one shown
        // as Expired.
        assertEquals(List.of("Wear", "Wear", "Expired"),
                List.of(rainbow.getText().toString(), crown.getText().toString(), snowHat.getText().toString()));

        // Only one decoration is in use at a time: wearing the crown and then the rainbow frame
        // sets the crown back to Wear.
        crown.performClick();
        waitFor("the crown worn", () -> "In use".contentEquals(button(list, 1).getText()));
        button(list, 0).performClick();
        waitFor("the rainbow frame worn", () -> "In use".contentEquals(button(list, 0).getText()));
        assertEquals("Wear", button(list, 1).getText().toString());
        // Once the screen is destroyed, the session holds the last decoration worn, the rainbow
        // frame.
        history.pause().stop().destroy();
        assertEquals("https://static.example.com/decorations/22.png", UserSession.getAvatarBox());

        history = Robolectric.buildActivity(ExchangeHistoryActivity.class).setup();
        Activity reopened = history.get();
        waitFor("the worn frame", () -> drawnTexts(reopened).contains("In use"));
        RecyclerView again = reopened.findViewById(R.id.record_recycler_view);
        // Tapping the worn frame again takes it off, so no row shows "In use".
        button(again, 0).performClick();
        waitFor("the frame taken off", () -> !drawnTexts(reopened).contains("In use"));
        button(again, 2).performClick();
        // Runs two seconds on after tapping the expired decoration, so any reply has landed before
        // its text is checked, and it still reads Expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Expired", button(again, 2).getText().toString());
        history.pause().stop().destroy();
        // With nothing worn, the session's avatar box is empty.
        assertEquals("", UserSession.getAvatarBox());
    }

    /** Job 57: the mall's gold opens the gold record; its coin-strategy icon (offered in Chinese) opens the gold page. */
    @Test
    @Config(qualifiers = "+zh-rCN")
    public void showsTheGoldRecordAndHowToEarnCoins() {
        signIn(HAN_MEI);
        Activity mall = mall();
        mall.findViewById(R.id.ll_coin).performClick();
        Activity record = follow(GoldRecordActivity.class);
        RecyclerView changes = record.findViewById(R.id.record_recycler_view);
        waitFor("the gold changes", () -> drawnTexts(record).contains("Gold record") && changes.getChildCount() > 0);
        // Texts are collected in row order, and each amount comes just before its title. So the
        // index before each exchange title holds its gold: −150 and −80.
        List<String> texts = rowTexts(changes);
        int rainbow = texts.indexOf("Exchanged Rainbow Frame");
        int crown = texts.indexOf("Exchanged Star Crown");
        assertTrue(texts.toString(), rainbow >= 0 && crown > rainbow);
        assertEquals(List.of("-150", "-80"), List.of(texts.get(rainbow - 1), texts.get(crown - 1)));
        assertTrue(texts.toString(), texts.containsAll(List.of("Homework finished", "+300")));

        // Waits until the mall's goods have shown before tapping the coin-strategy icon.
        waitFor("the goods tabs", () -> drawnTexts(mall).contains("Story Notebook"));
        mall.findViewById(R.id.action_coin_strategy).performClick();
        FragmentActivity strategy = (FragmentActivity) follow(CoinStrategyActivity.class);
        // The strategy screen hosts a Flutter fragment, whose page address and parameters are
        // checked.
        FlutterFragment page = (FlutterFragment) strategy.getSupportFragmentManager()
                .findFragmentById(R.id.flutter_fragment_container);
        assertEquals("alo7student://www.alvivel.com/mall/goldinfo", page.getUrl());
        assertEquals(true, page.getUrlParams().get("isShowEntity"));
    }

    /**
     * Job 58: the mine tab's scanner reads a vendor's code (the camera stand-in hands the scanner
     * view's delegate the decoded text) and the student spends gold there.
     */
    @Test
    public void spendsGoldAtAVendorByItsQrCode() {
        signIn(LI_LEI);
        int gold = UserSession.getGold();
        FragmentActivity main = mineTab();
        // The scanned text names the spend-gold target and the vendor, and it opens the spending
        // screen.
        Activity spend = scan(main, "alo7://student.com/scan?target=consume_gold&vendor_id=v31");
        TextView vendor = spend.findViewById(R.id.vendor_name);
        waitFor("the vendor", () -> "Sunrise Canteen".contentEquals(vendor.getText()));
        assertEquals("Gold left: " + gold, ((TextView) spend.findViewById(R.id.left_gold)).getText().toString());

        spend(spend, "15");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // On this confirm dialog, the negative button carries the spending through.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TextView spent = spend.findViewById(R.id.spend_num_view);
        waitFor("the spending done", () -> spend.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
        assertEquals("15", spent.getText().toString());
        // Blocks until user info is refreshed from the backend, so the session gold reads 15 less.
        UserHelper2.getUserHelper().refreshUserInfo().blockingFirst();
        assertEquals(gold - 15, UserSession.getGold());
    }

    /** Job 59: a reward's gold shows in the reward popup, from the server's share or from the gold alone. */
    @Test
    public void showsTheGoldRewardPopup() {
        signIn(LI_LEI);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first reward passes a share id and the second passes null, covering the two paths
        // the javadoc names.
        RewardDialogs.showGoldReward(main, "2797", 15, null, "homework");
        waitFor("the shared reward", () -> rewardShown(main, "15"));
        // Shared to WeChat, the reward opens the parents' mini program.
        IWXAPI weChat = WeChatSessionPlatform.getInstance().mWxApi;
        // The platform's API is swapped for one that records requests; the finally block puts the
        // original back even if an assertion fails.
        WeChatApp phone = new WeChatApp(RuntimeEnvironment.getApplication(), "wx-open-1001");
        WeChatSessionPlatform.getInstance().mWxApi = phone;
        try {
            popup(main).getDialog().findViewById(R.id.share_we_chat).performClick();
            // Exactly one request goes out, and its mini-program user name must be the parent
            // environment's app id.
            waitFor("the reward shared", () -> phone.requests().size() == 1);
            assertEquals(WebLinks.appIdForEnvironment("parent"),
                    ((WXMiniProgramObject) ((SendMessageToWX.Req) phone.requests().get(0)).message.mediaObject).userName);
        } finally {
            WeChatSessionPlatform.getInstance().mWxApi = weChat;
        }
        // The first popup is closed before the second, because popup returns the first
        // GoldOperationFragment it finds and could otherwise return the old one.
        dismissReward(main);
        RewardDialogs.showGoldReward(main, null, 7, null, "study_plan");
        waitFor("the reward of 7 gold", () -> rewardShown(main, "7"));
    }

    /**
     * Null-safe at each step. The gold is matched as a substring of all visible texts, so "15"
     * would also match "150".
     */
    private static boolean rewardShown(FragmentActivity activity, String gold) {
        GoldOperationFragment popup = popup(activity);
        return popup != null && popup.getDialog() != null && popup.getDialog().isShowing()
                && visibleTexts(popup.getDialog().getWindow().getDecorView()).toString().contains(gold);
    }

    private static void dismissReward(FragmentActivity activity) {
        // Idling runs the pending fragment transaction, so the dismissed fragment leaves the
        // manager before the next popup.
        popup(activity).dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GoldOperationFragment popup(FragmentActivity activity) {
        // Returns the first GoldOperationFragment in the manager, or null if there is none.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoldOperationFragment) {
                return (GoldOperationFragment) f;
            }
        }
        return null;
    }

    /** Opens the scanner from the mine tab, lets it read the text and hands its result back. */
    static Activity scan(FragmentActivity main, String text) {
        // The camera permission is granted before the tap, so the scanner starts without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.scan).performClick();
        waitFor("the scanner", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Peeking keeps the request intent for receiveResult, while follow takes it from the queue
        // and builds the scanner.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ScanQrCodeActivity scanner = (ScanQrCodeActivity) follow(ScanQrCodeActivity.class);
        // Passes the decoded text straight to the scanner's success callback, which sets its
        // result and finishes.
        scanner.onScanQRCodeSuccess(text);
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result code and intent back to the main screen as though the scanner
        // had returned.
        shadowOf(main).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return follow(ExchangeGoldActivity.class);
    }

    static void spend(Activity spend, String amount) {
        EditText field = spend.findViewById(R.id.gold_edit_view);
        field.setText(amount);
        spend.findViewById(R.id.sure_btn).performClick();
    }

    private static Button button(RecyclerView list, int position) {
        // Throws if the row at that position is not bound.
        return row(list, position).itemView.findViewById(R.id.record_item_button);
    }

    static <T extends Activity> ActivityController<T> followController(Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue. It must name this screen,
        // which is then built from that intent.
        waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** The texts of every row of the list, scrolling it down as a user would. */
    static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new java.util.ArrayList<>();
        // Visits every adapter position and scrolls each row into view, so texts follow row order
        // even past the first screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.addAll(visibleTexts(row(list, i).itemView));
        }
        return texts;
    }

    /** The row at the position, scrolled into view. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Measuring and laying out at the list's current size binds the scrolled-to holder at
        // once; the result is null if no holder is bound.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The visible texts once the screen is drawn, as the display does each frame (scrolls move on). */
    static List<String> drawnTexts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Drawing into a bitmap of the decor view's size runs one frame. Called before the view
        // has a size, createBitmap throws.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return visibleTexts(root);
    }
}
