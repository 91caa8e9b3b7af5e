package com.anyang.android.student;

import static com.anyang.android.student.MallJobsTest.HAN_MEI;
import static com.anyang.android.student.MallJobsTest.LI_LEI;
import static com.anyang.android.student.MallJobsTest.row;
import static com.anyang.android.student.MallJobsTest.mineTab;
import static com.anyang.android.student.MallJobsTest.signIn;
import static com.anyang.android.student.MineMoreJobsTest.scan;
import static com.anyang.android.student.ProgramDriver.started;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.student.activity.LibraryBookDetailActivity;
import com.alvivel.android.student.activity.OperationWebViewActivity;
import com.alvivel.android.student.mine.activity.JoinClazzActivity;
import com.alvivel.android.student.mine.activity.VisaListActivity;
import com.alvivel.android.student.view.BaseAlo7EditText;

import backendstub.StandInBackend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under the mine tab's screens: the ways joining a class by its code is refused; the visa states; where a scanned code leads. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {

    private StandInBackend backend;

    @Before
    public void pointAtBackend() throws Exception {
        backend = useBackend();
    }

    /**
     * A code of the wrong length is not looked up; an unknown code, a full class and a class that
     * has ended are refused, and the student stays on the join screen.
     */
    @Test
    public void joiningRefusesBadCodesAndClassesThatTakeNoMore() {
        signIn(LI_LEI);
        Activity shortCode = search("3030");
        assertEquals("Enter the 8-digit class code", ((TextView) shortCode.findViewById(R.id.error_text)).getText().toString());

        search("99999999");
        waitFor("the not-found tip", () -> "No class has this code".equals(alertMessage()));

        Activity full = searchAndConfirm("20261001");
        waitFor("the class-full alert", () -> "This class is full".equals(alertMessage()));
        assertFalse(full.isFinishing());

        Activity ended = searchAndConfirm("20262001");
        waitFor("the ended class refused", () -> "The class has ended".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ended.isFinishing());
    }

    /**
     * The visa list's states: an ended visa carries the expired mark, a current one its end date,
     * a lifelong one no dates; current ones are listed only once the student has been granted one.
     */
    @Test
    public void visasShowEndedCurrentAndLifelongStates() {
        signIn(HAN_MEI);
        backend.grantVisa("1002");
        try {
            Activity visas = Robolectric.buildActivity(VisaListActivity.class).setup().get();
            RecyclerView rows = visas.findViewById(R.id.visa_list_recyclerview);
            waitFor("the visas", () -> rows.getAdapter().getItemCount() == 3);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                View row = row(rows, i).itemView;
                String name = ((TextView) row.findViewById(R.id.visa_name)).getText().toString();
                names.add(name);
                boolean expired = row.findViewById(R.id.visa_expired).getVisibility() == View.VISIBLE;
                boolean dated = row.findViewById(R.id.visa_start_or_end_time).getVisibility() == View.VISIBLE;
                assertEquals(name, name.equals("Reading Club Pass"), expired);
                assertEquals(name, !name.equals("Picture Book Library"), dated);
                assertEquals(name, View.GONE, row.findViewById(R.id.visa_not_start).getVisibility());
            }
            assertEquals(List.of("Everyday English 3B term", "Picture Book Library", "Reading Club Pass"),
                    names.stream().sorted().collect(java.util.stream.Collectors.toList()));
        } finally {
            backend.revokeVisa("1002");
        }
    }

    /**
     * A scanned code goes where its type says: a class code to joining that class, a web code to
     * its page, a library book link to the book; an unknown code and an unknown course are
     * refused with a message.
     */
    @Test
    public void scannedCodesGoWhereTheirTypeSays() {
        signIn(LI_LEI);
        FragmentActivity main = mineTab();
        scan(main, "https://qr.example.com/k/30305001");
        waitFor("the class to join", () -> ShadowDialog.getLatestDialog() instanceof Alo7Dialog && ShadowDialog.getLatestDialog().isShowing()
                && visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Grade 3 Class 5"));
        ShadowDialog.getLatestDialog().dismiss();

        scan(main, "https://qr.example.com/w/winter");
        assertEquals("https://www.example.com/winter-reading", started(OperationWebViewActivity.class).getStringExtra("sourceUrl"));
        scan(main, "https://books.example.com/app/izy?uid=8102");
        assertEquals("8102", started(LibraryBookDetailActivity.class).getStringExtra("entityId"));

        scan(main, "https://qr.example.com/c/3999");
        waitFor("the unknown course refused", () -> "Course not found".equals(alertMessage()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        scan(main, "a note, not a code");
        waitFor("the unknown code refused", () -> "This code is not supported".equals(alertMessage()));
    }

    private static Activity search(String code) {
        Activity join = Robolectric.buildActivity(JoinClazzActivity.class).setup().get();
        ((BaseAlo7EditText) join.findViewById(R.id.input_edit_text)).getEditText().setText(code);
        join.findViewById(R.id.search_btn).performClick();
        return join;
    }

    private static Activity searchAndConfirm(String code) {
        Activity join = search(code);
        waitFor("the class found", () -> ShadowDialog.getLatestDialog() instanceof Alo7Dialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        return join;
    }

    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || !alert.isShowing() ? null : String.valueOf(shadowOf(alert).getMessage());
    }
}
