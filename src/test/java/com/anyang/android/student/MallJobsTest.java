package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.mall.activity.CoinStrategyActivity;
import com.alvivel.android.student.mall.activity.ExchangeHistoryActivity;
import com.alvivel.android.student.mine.activity.GoldRecordActivity;
import com.idlefish.flutterboost.containers.FlutterFragment;
import com.alvivel.android.student.mall.activity.BuySuccessActivity;
import com.alvivel.android.student.mall.activity.GoodsDetailActivity;
import com.alvivel.android.student.mall.activity.MallActivity;
import com.alvivel.android.student.util.UserSession;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.List;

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

    private static final String LI_LEI = "13800000001";
    private static final String HAN_MEI = "13800000002";

    @Before
    public void pointAtBackend() throws Exception {
        useBackend();
    }

    private static void signIn(String phone) {
        ProgramDriver.signIn(phone, LI_LEI.equals(phone) ? "study2026" : "reading42");
    }

    /** The main screen on its mine tab, showing the student's gold. */
    private static FragmentActivity mineTab() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me_layout).performClick();
        TextView coins = main.findViewById(R.id.coin_text);
        waitFor("the gold on the mine tab", () -> String.valueOf(UserSession.getGold2()).contentEquals(coins.getText()));
        return main;
    }

    /** From the mine tab's gold into the mall. */
    private static Activity mall() {
        mineTab().findViewById(R.id.coin_text).performClick();
        return follow(MallActivity.class);
    }

    /** Job 55: from the mine tab's gold into the mall, a decoration is exchanged and the gold goes down. */
    @Test
    public void exchangesADecorationForGold() {
        signIn(LI_LEI);
        int gold = UserSession.getGold2();
        Activity mall = mall();
        waitFor("the goods tabs", () -> visibleTexts(mall.getWindow().getDecorView()).contains("Story Notebook"));
        TabLayout tabs = mall.findViewById(R.id.tab_include);
        tabs.getTabAt(1).select();
        waitFor("the decorations", () -> drawnTexts(mall).contains("Star Crown"));
        ViewPager pager = mall.findViewById(R.id.view_pager);
        RecyclerView grid = pager.getChildAt(1).findViewById(R.id.rv_mall);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity detail = follow(GoodsDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_goods_title);
        waitFor("the goods detail", () -> "Star Crown".contentEquals(title.getText()));
        detail.findViewById(R.id.btn_buy_goods).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();
        Activity success = follow(BuySuccessActivity.class);
        assertEquals(gold - 80, UserSession.getGold2());
        success.findViewById(R.id.btn_use_now).performClick();
        waitFor("the decoration worn", () -> success.isFinishing());
        assertEquals("https://static.example.com/decorations/21.png", UserSession.getAvatarBox());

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
        ActivityController<ExchangeHistoryActivity> history = followController(ExchangeHistoryActivity.class);
        Activity screen = history.get();
        waitFor("the exchanged decorations", () -> drawnTexts(screen).contains("Snow Hat—7 days"));
        RecyclerView list = screen.findViewById(R.id.record_recycler_view);
        Button rainbow = button(list, 0);
        Button crown = button(list, 1);
        Button snowHat = button(list, 2);
        assertEquals(List.of("Wear", "Wear", "Expired"),
                List.of(rainbow.getText().toString(), crown.getText().toString(), snowHat.getText().toString()));

        crown.performClick();
        waitFor("the crown worn", () -> "In use".contentEquals(button(list, 1).getText()));
        button(list, 0).performClick();
        waitFor("the rainbow frame worn", () -> "In use".contentEquals(button(list, 0).getText()));
        assertEquals("Wear", button(list, 1).getText().toString());
        history.pause().stop().destroy();
        assertEquals("https://static.example.com/decorations/22.png", UserSession.getAvatarBox());

        history = Robolectric.buildActivity(ExchangeHistoryActivity.class).setup();
        RecyclerView again = history.get().findViewById(R.id.record_recycler_view);
        Activity reopened = history.get();
        waitFor("the worn frame", () -> drawnTexts(reopened).contains("In use"));
        button(again, 0).performClick();
        waitFor("the frame taken off", () -> !drawnTexts(reopened).contains("In use"));
        button(again, 2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Expired", button(again, 2).getText().toString());
        history.pause().stop().destroy();
        assertEquals("", UserSession.getAvatarBox());
    }

    /** Job 57: the mall's gold opens the gold record; its coin-strategy icon (offered in Chinese) opens the gold page. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void showsTheGoldRecordAndHowToEarnCoins() {
        signIn(HAN_MEI);
        Activity mall = mall();
        mall.findViewById(R.id.ll_coin).performClick();
        Activity record = follow(GoldRecordActivity.class);
        waitFor("the gold changes", () -> drawnTexts(record).contains("Exchanged Rainbow Frame"));
        List<String> texts = drawnTexts(record);
        assertTrue(texts.toString(), texts.containsAll(List.of("-150", "-80", "+300", "Homework finished")));
        assertTrue(texts.indexOf("Exchanged Rainbow Frame") < texts.indexOf("Homework finished"));

        waitFor("the goods tabs", () -> drawnTexts(mall).contains("Story Notebook"));
        mall.findViewById(R.id.action_coin_strategy).performClick();
        FragmentActivity strategy = (FragmentActivity) follow(CoinStrategyActivity.class);
        FlutterFragment page = (FlutterFragment) strategy.getSupportFragmentManager()
                .findFragmentById(R.id.flutter_fragment_container);
        assertEquals("alo7student://www.alvivel.com/mall/goldinfo", page.getUrl());
        assertEquals(true, page.getUrlParams().get("isShowEntity"));
    }

    private static Button button(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.record_item_button);
    }

    private static <T extends Activity> ActivityController<T> followController(Class<T> screen) {
        waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** The visible texts once the screen is drawn, as the display does each frame (scrolls move on). */
    private static List<String> drawnTexts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return visibleTexts(root);
    }
}
