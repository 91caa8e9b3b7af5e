package com.anyang.android.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every view binding in the build inflates its layout and finds each view, of the type it casts to. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingInflatesAndBindsItsLayout() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int checked = 0;
        for (Class<?> c : bindingClasses()) {
            Method inflate;
            try {
                inflate = c.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            } catch (NoSuchMethodException e) {
                continue;   // bound to a view its holder inflates
            }
            try {
                ViewBinding binding = (ViewBinding) inflate.invoke(null, inflater, new FrameLayout(context), false);
                assertNotNull(binding.getRoot());
                checked++;
            } catch (InvocationTargetException e) {
                Throwable root = e.getCause();
                while (root.getCause() != null) {
                    root = root.getCause();
                }
                failures.add(c.getName() + ": " + root + " at " + root.getStackTrace()[0]);
            }
        }
        assertEquals(new ArrayList<String>(), failures);
        assertTrue("no binding was checked", checked > 0);
    }

    private static List<Class<?>> bindingClasses() throws ClassNotFoundException {
        List<Class<?>> out = new ArrayList<>();
        File root = new File("target/classes");
        collect(root, root, out);
        return out;
    }

    private static void collect(File root, File dir, List<Class<?>> out) throws ClassNotFoundException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String rel = root.toPath().relativize(f.toPath()).toString();
            if (f.isDirectory()) {
                if (!rel.equals("androidx") && !rel.equals("android") && !rel.equals("com/google")) {
                    collect(root, f, out);
                }
            } else if (rel.endsWith("Binding.class") && !rel.contains("$")) {
                Class<?> c = Class.forName(rel.replace(File.separatorChar, '.').replaceAll("\\.class$", ""));
                if (ViewBinding.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())) {
                    out.add(c);
                }
            }
        }
    }
}
