package com.anyang.android.student;

import static com.anyang.android.student.MallJobsTest.LI_LEI;
import static com.anyang.android.student.MallJobsTest.mineTab;
import static com.anyang.android.student.MallJobsTest.signIn;
import static com.anyang.android.student.ProgramDriver.started;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.student.activity.selfstudy.UnitListActivity;
import com.alvivel.android.student.mine.activity.ScanQrCodeActivity;
import com.alvivel.android.student.mine.activity.VisaAddActivity;

import backendstub.StandInBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prefs.PrefsUtil;

/** Jobs 61, 64, 65 and 66: scanning a code, badges, the study rank list and report, the ability evaluation. */
@RunWith(RobolectricTestRunner.class)
public class MineMoreJobsTest {

    private StandInBackend backend;

    @Before
    public void pointAtBackend() throws Exception {
        backend = useBackend();
    }

    /**
     * Job 61: a course's code scanned on the mine tab opens the course's units; a course that
     * needs a visa the student lacks offers to add one instead.
     */
    @Test
    public void scannedCourseCodeOpensItsCourse() {
        signIn(LI_LEI);
        FragmentActivity main = mineTab();
        scan(main, "https://qr.example.com/c/3101");
        started(UnitListActivity.class);
        assertEquals("3101", PrefsUtil.getString("key_last_learn_course", null));

        scan(main, "https://qr.example.com/c/3102");
        waitFor("the visa lock", () -> ShadowDialog.getLatestDialog() instanceof Alo7Dialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        started(VisaAddActivity.class);
        assertEquals("3101", PrefsUtil.getString("key_last_learn_course", null));
    }

    /**
     * Opens the scanner from the mine tab; the camera stand-in hands the scanner view's delegate
     * the decoded text, and the scanner's result goes back to the tab.
     */
    static void scan(FragmentActivity main, String text) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.scan).performClick();
        Intent request = started(ScanQrCodeActivity.class);
        ScanQrCodeActivity scanner = Robolectric.buildActivity(ScanQrCodeActivity.class, request).setup().get();
        scanner.onScanQRCodeSuccess(text);
        waitFor("the scan's result", scanner::isFinishing);
        shadowOf(main).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
