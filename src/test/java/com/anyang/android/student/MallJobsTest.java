package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.mall.activity.BuySuccessActivity;
import com.alvivel.android.student.mall.activity.GoodsDetailActivity;
import com.alvivel.android.student.mall.activity.MallActivity;
import com.alvivel.android.student.util.UserSession;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 55 to 59: the gold mall, the exchange history, the gold record, spending gold, the reward popup. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    @Before
    public void signIn() throws Exception {
        useBackend();
        ProgramDriver.signIn("13800000001", "study2026");
    }

    /** Job 55: from the mine tab's gold into the mall, a decoration is exchanged and the gold goes down. */
    @Test
    public void exchangesADecorationForGold() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me_layout).performClick();
        TextView coins = main.findViewById(R.id.coin_text);
        int gold = UserSession.getGold2();
        waitFor("the gold on the mine tab", () -> String.valueOf(gold).contentEquals(coins.getText()));
        coins.performClick();
        Activity mall = follow(MallActivity.class);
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

    /** The visible texts once the screen is drawn, as the display does each frame (scrolls move on). */
    private static List<String> drawnTexts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return visibleTexts(root);
    }
}
