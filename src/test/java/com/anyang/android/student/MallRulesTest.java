/*
 * Drives the mall and gold-spending screens under Robolectric against a StandInBackend, checking
 * button states, dialogs, toasts and the session's gold. Each test gets its backend in the @Before
 * method, sets a student's gold on it before signing in, then uses MallJobsTest's static helpers
 * to sign in, open goods detail screens or scan a vendor code. After a purchase or a refusal, gold
 * is read back from UserSession, usually after a blocking refreshUserInfo so the value comes from
 * the backend rather than a cached session.
 */
package com.anyang.android.student;

import static com.anyang.android.student.MallJobsTest.HAN_MEI;
import static com.anyang.android.student.MallJobsTest.LI_LEI;
import static com.anyang.android.student.MallJobsTest.goods;
import static com.anyang.android.student.MallJobsTest.mall;
import static com.anyang.android.student.MallJobsTest.mineTab;
import static com.anyang.android.student.MallJobsTest.scan;
import static com.anyang.android.student.MallJobsTest.signIn;
import static com.anyang.android.student.MallJobsTest.spend;
import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.mall.activity.BuySuccessActivity;
import com.alvivel.android.student.util.UserSession;

import backendstub.StandInBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gold rules under the mall and spending: enough gold, stock left, the holding limit, the 10000 cap. */
@RunWith(RobolectricTestRunner.class)
public class MallRulesTest {

    /**
     * Backend for the current test; gold is set on it by a student id string such as "1002" or
     * "1001".
     */
    private StandInBackend backend;

    @Before
    public void pointAtBackend() throws Exception {
        // Runs before every test, so the field always holds the backend useBackend returns for
        // that test.
        backend = useBackend();
    }

    /**
     * A decoration the student holds unexpired is owned; one beyond the student's gold, a variant
     * with none left and a good sold out cannot be exchanged.
     */
    @Test
    public void exchangeNeedsEnoughGoldAndStock() {
        // The balance is set before signIn so the detail screens compute their buy buttons against
        // it.
        backend.setGold("1002", 20);
        signIn(HAN_MEI);
        Activity mall = mall();
        // Every detail screen is opened from the same mall activity; waiting for its title makes
        // sure the goods data has loaded before the button state is checked.
        Activity frame = goods(mall, 1, 1);
        waitFor("the rainbow frame", () -> "Rainbow Frame".contentEquals(title(frame)));
        assertRefused(frame, "Owned");
        Activity hat = goods(mall, 1, 2);
        waitFor("the snow hat", () -> "Snow Hat".contentEquals(title(hat)));
        assertRefused(hat, "Not enough gold");

        Activity notebook = goods(mall, 0, 0);
        waitFor("the notebook", () -> "Story Notebook".contentEquals(title(notebook)));
        // The notebook's variants share one buy button, so choosing variant 1 and then variant 0
        // shows the refusal following the selection: first stock, then gold.
        RecyclerView variants = notebook.findViewById(R.id.recycler_view);
        tap(variants, 1);
        assertRefused(notebook, "No stock available");
        tap(variants, 0);
        assertRefused(notebook, "Not enough gold");

        Activity pencils = goods(mall, 0, 1);
        waitFor("the pencil set", () -> "Pencil Set".contentEquals(title(pencils)));
        assertRefused(pencils, "No stock available");
    }

    /**
     * findViewHolderForAdapterPosition returns null until the RecyclerView has laid out that
     * position, so the row is waited for before its itemView is clicked.
     */
    private static void tap(RecyclerView list, int position) {
        waitFor("the row", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * A refusal is a disabled buy button whose label is the reason, so both the enabled flag and
     * the exact label are compared.
     */
    private static void assertRefused(Activity detail, String why) {
        Button buy = detail.findViewById(R.id.btn_buy_goods);
        assertFalse(buy.isEnabled());
        assertEquals(why, buy.getText().toString());
    }

    /** Physical goods come without a decoration to wear; one held up to its limit is not exchanged again. */
    @Test
    public void physicalGoodsStopAtTheirLimit() {
        // Starting from 300 gold, the 200 left after the exchange means this notebook cost 100.
        backend.setGold("1001", 300);
        signIn(LI_LEI);
        Activity mall = mall();
        Activity notebook = goods(mall, 0, 0);
        waitFor("the notebook", () -> "Story Notebook".contentEquals(title(notebook)));
        // Buying opens a confirm dialog; its right button completes the exchange, which leads to
        // BuySuccessActivity.
        notebook.findViewById(R.id.btn_buy_goods).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_right).performClick();
        Activity success = follow(BuySuccessActivity.class);
        // With no decoration to wear, the "use now" button is gone and only the tv_get text is
        // visible.
        assertEquals(View.GONE, success.findViewById(R.id.btn_use_now).getVisibility());
        assertEquals(View.VISIBLE, success.findViewById(R.id.tv_get).getVisibility());
        assertEquals(200, UserSession.getGold());

        Activity again = goods(mall, 0, 0);
        waitFor("the notebook again", () -> "Story Notebook".contentEquals(title(again)));
        again.findViewById(R.id.btn_buy_goods).performClick();
        // The second attempt ends at a dialog carrying the limit message instead of the confirm
        // flow.
        Dialog limit = ShadowDialog.getLatestDialog();
        assertEquals("You already hold as many of this item as allowed", ((TextView) limit.findViewById(R.id.content_text)).getText().toString());
        // Blocking on the refresh reloads gold from the backend, so the unchanged 200 shows the
        // refused attempt spent nothing.
        UserHelper2.getUserHelper().refreshUserInfo().blockingFirst();
        assertEquals(200, UserSession.getGold());
    }

    /** Spending at a vendor: nothing typed does nothing; over 10000 or over the student's gold is refused. */
    @Test
    public void spendingStaysWithinTheCapAndTheGold() {
        backend.setGold("1002", 50);
        signIn(HAN_MEI);
        // Scanning the vendor code from the mine tab opens the spending screen for vendor v32.
        Activity spend = scan(mineTab(), "alo7://student.com/scan?target=consume_gold&vendor_id=v32");
        // Baseline dialog: a refused or empty amount must leave this as the latest dialog, i.e.
        // open no confirm.
        Dialog before = ShadowDialog.getLatestDialog();

        spend(spend, "");
        assertEquals(before, ShadowDialog.getLatestDialog());
        // 10001 exceeds both the cap and the 50 gold, yet the cap message appears, so the cap is
        // checked before the balance.
        spend(spend, "10001");
        assertEquals("You can spend at most 10000 gold at a time", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        // 60 is within the cap but 10 over the balance.
        spend(spend, "60");
        assertEquals("Not enough gold", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // 50 equals the whole balance and is accepted; the confirm AlertDialog's negative button
        // is the one that goes ahead with the spending.
        spend(spend, "50");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the spending done", () -> spend.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
        UserHelper2.getUserHelper().refreshUserInfo().blockingFirst();
        // 50 - 50 leaves 0 once the backend's value is reloaded.
        assertEquals(0, UserSession.getGold());
    }

    /** A code of a vendor the server does not know is refused, and the student is sent back home. */
    @Test
    public void anUnknownVendorIsRefused() {
        backend.setGold("1002", 50);
        signIn(HAN_MEI);
        Activity spend = scan(mineTab(), "alo7://student.com/scan?target=consume_gold&vendor_id=v99");
        // An amount within the 50 gold passes the local checks, so the refusal here comes from the
        // server.
        spend(spend, "10");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the refusal", () -> "Unknown shop".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal sends the student to MainActivity; idling then asserting no further started
        // activity shows nothing else is opened afterwards.
        follow(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        UserHelper2.getUserHelper().refreshUserInfo().blockingFirst();
        // The refused spend leaves the backend balance at its starting 50.
        assertEquals(50, UserSession.getGold());
    }

    /**
     * Returns the CharSequence as displayed; callers compare with contentEquals because it need
     * not be a String.
     */
    private static CharSequence title(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_goods_title)).getText();
    }
}
