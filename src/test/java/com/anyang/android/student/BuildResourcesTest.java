package com.anyang.android.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt packages reach the program: the app's own and the AAR libraries'. */
@RunWith(RobolectricTestRunner.class)
public class BuildResourcesTest {

    @Test
    public void appAndLibraryResourcesShareOnePackage() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Student", app.getString(R.string.app_name));
        // Every R package the code imports carries the same ids.
        assertEquals(R.string.app_name, com.alvivel.android.dubbing.R.string.app_name);
        // The theme comes from appcompat's resources and resolves its attributes.
        app.setTheme(R.style.AppTheme);
        TypedArray a = app.obtainStyledAttributes(new int[] {androidx.appcompat.R.attr.colorPrimary});
        assertNotEquals(0, a.getColor(0, 0));
        a.recycle();
    }
}
