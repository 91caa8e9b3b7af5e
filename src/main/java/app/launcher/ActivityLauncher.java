/*
 * Builds and starts an activity Intent through a fluent chain. A launcher made for an Activity
 * collects extras in one Bundle, a target class, an optional request code, extra flag values and
 * transition animation ids, and launch turns them into an Intent. Every start, jump, go and
 * navigate variant ends in launch, which calls startActivityForResult when a request code is set
 * and startActivity otherwise. The many put, with and extra methods are aliases that write into
 * the same Bundle and return this for chaining. The object is mutable and keeps its state across
 * launches.
 */
package app.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.common.base.Optional;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityLauncher {

    protected Activity activity;
    /**
     * Absent means a plain startActivity; withRequestCode and its aliases set it, and reset clears
     * it again.
     */
    protected Optional requestCode = Optional.absent();
    /**
     * Created once in the constructor and copied into every Intent. reset does not clear it, so
     * keys put before one launch are still sent with the next launch from the same object.
     */
    protected Bundle extras;
    protected Class targetClass;
    /**
     * Raw list whose elements launch reads as Integer values, adding each one to the intent with
     * addFlags; reset empties it.
     */
    protected List flags;

    public ActivityLauncher putInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public ActivityLauncher putSerializable(String key, Serializable value) {
        return putSerializableExtra(key, value);
    }

    public ActivityLauncher putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public ActivityLauncher putBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public ActivityLauncher putParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public ActivityLauncher putParcelableList(String key, ArrayList value) {
        extras.putParcelableArrayList(key, value);
        return this;
    }

    public ActivityLauncher putSerializableExtra(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public void start() {
        startWithClearTop(false);
    }

    public void startWithClearTop(boolean clearTop) {
        startWithFlags(clearTop, false);
    }

    public void startWithFlags(boolean clearTop, boolean singleTop) {
        // -1 means no extra flag value, because launch only adds flg when it is above -1.
        launch(clearTop, singleTop, -1);
    }

    /**
     * Flags combine through addFlags. For example, launch(true, true, -1) sets CLEAR_TOP and
     * SINGLE_TOP and adds no extra value, while a flg of 0 passes the check but adds no bits. The
     * Intent is built from activity and targetClass as they stand at this call.
     */
    public void launch(boolean clearTop, boolean singleTop, int flg) {
        Intent intent = new Intent(activity, targetClass);
        intent.putExtras(extras);
        if(clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if(singleTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if(flg > -1) {
            intent.addFlags(flg);
        }
        if(this.flags != null && this.flags.size() > 0) {
            for(int flag: (List<Integer>)this.flags) {
                intent.addFlags(flag);
            }
        }
        // The stored Integer is unboxed for startActivityForResult, so the result returns to this
        // activity's onActivityResult with that code.
        if(requestCode.isPresent()) {
            activity.startActivityForResult(intent, (int)requestCode.get());
        } else {
            activity.startActivity(intent);
        }
        // The transition override follows the start call so that it applies to that start. Both
        // ids are then zeroed so a later launch from this object does not reuse them.
        if(enterAnim > 0 || exitAnim > 0) {
            activity.overridePendingTransition(enterAnim, exitAnim);
            enterAnim = 0;
            exitAnim = 0;
        }
    }

    protected int enterAnim = 0;
    protected int exitAnim = 0;

    /**
     * Protected, so instances come from create or from subclass factories. The Bundle and the flag
     * list are made here and last as long as the launcher.
     */
    protected ActivityLauncher(Activity activity) {
        this.activity = activity;
        extras = new Bundle();
        flags = new ArrayList();
    }

    public static ActivityLauncher create(Activity activity) {
        return new ActivityLauncher(activity);
    }

    public ActivityLauncher withRequestCode(int requestCode) {
        this.requestCode = Optional.of(requestCode);
        return this;
    }

    /**
     * Leaves extras and activity untouched, so a reused launcher still sends the old extras and
     * needs a new target before it launches again.
     */
    public void reset() {
        this.requestCode = Optional.absent();
        this.targetClass = null;
        this.flags.clear();
        this.enterAnim = 0;
        this.exitAnim = 0;
    }

    public ActivityLauncher setTargetClass(Class cls) {
        targetClass = cls;
        return this;
    }

    /*
     * Other names of setTargetClass.
     */

    public ActivityLauncher to(Class cls) {
        return setTargetClass(cls);
    }

    public ActivityLauncher target(Class cls) {
        return setTargetClass(cls);
    }

    public ActivityLauncher setTarget(Class cls) {
        return setTargetClass(cls);
    }

    public ActivityLauncher navigate(Class cls) {
        return setTargetClass(cls);
    }

    public ActivityLauncher open(Class cls) {
        return setTargetClass(cls);
    }

    public ActivityLauncher toActivity(Class cls) {
        return setTargetClass(cls);
    }

    /*
     * Other names of withRequestCode.
     */

    public ActivityLauncher requestCode(int requestCode) {
        return withRequestCode(requestCode);
    }

    public ActivityLauncher forResult(int requestCode) {
        return withRequestCode(requestCode);
    }

    public ActivityLauncher setRequestCode(int requestCode) {
        return withRequestCode(requestCode);
    }

    public ActivityLauncher putExtra(String key, String value) {
        return putString(key, value);
    }

    public ActivityLauncher putExtra(String key, Serializable value) {
        return putSerializableExtra(key, value);
    }

    public ActivityLauncher with(String key, String value) {
        return putString(key, value);
    }

    public ActivityLauncher with(String key, boolean value) {
        return putBoolean(key, value);
    }

    public ActivityLauncher withString(String key, String value) {
        return putString(key, value);
    }

    public ActivityLauncher withInt(String key, int value) {
        return putInt(key, value);
    }

    public ActivityLauncher withBoolean(String key, boolean value) {
        return putBoolean(key, value);
    }

    public ActivityLauncher withParam(String key, int value) {
        return putInt(key, value);
    }

    public ActivityLauncher withExtra(String key, String value) {
        return putString(key, value);
    }

    public ActivityLauncher extra(String key, int value) {
        return putInt(key, value);
    }

    public ActivityLauncher extra(String key, boolean value) {
        return putBoolean(key, value);
    }

    public ActivityLauncher extra(String key, ArrayList value) {
        return putParcelableList(key, value);
    }

    public ActivityLauncher putList(String key, ArrayList value) {
        return putParcelableList(key, value);
    }

    /**
     * Puts a String as String, a Parcelable as Parcelable and anything else Serializable as
     * Serializable; other values are refused.
     */
    public ActivityLauncher putObject(String key, Object value) {
        // String is tested first because a String is also Serializable; with a different order it
        // would be stored through putSerializable. A value that is both Parcelable and
        // Serializable is stored as Parcelable, and null falls through to putSerializable with a
        // null value.
        if (value instanceof String) {
            return putString(key, (String) value);
        }
        if (value instanceof Parcelable) {
            return putParcelable(key, (Parcelable) value);
        }
        if (value == null || value instanceof Serializable) {
            return putSerializableExtra(key, (Serializable) value);
        }
        // For example, a plain new Object() is neither String, Parcelable nor Serializable, so it
        // ends here and the message names java.lang.Object.
        throw new IllegalArgumentException("Not Parcelable or Serializable: " + value.getClass().getName());
    }

    public ActivityLauncher withObject(String key, Object value) {
        return putObject(key, value);
    }

    public ActivityLauncher add(String key, Object value) {
        return putObject(key, value);
    }

    /*
     * Other names of start() and its variants.
     */

    public void launch() {
        start();
    }

    public void jump() {
        start();
    }

    public void go() {
        start();
    }

    public void navigate() {
        start();
    }

    public void jumpWithFlag(boolean clearTop) {
        startWithClearTop(clearTop);
    }

    public void launchClearTop(boolean clearTop) {
        startWithClearTop(clearTop);
    }

    public void jumpWithFlags(boolean clearTop, boolean singleTop) {
        startWithFlags(clearTop, singleTop);
    }

    public void jumpWithOptions(boolean clearTop, boolean singleTop) {
        startWithFlags(clearTop, singleTop);
    }

    /**
     * Same as launch(clearTop, singleTop, flg).
     */
    public void start(boolean clearTop, boolean singleTop, int flg) {
        launch(clearTop, singleTop, flg);
    }

    /**
     * Starts cls from activity for a result, with extras as the intent's extras (null for none).
     */
    public static void startForResult(Activity activity, Class cls, int requestCode, Bundle extras) {
        // Uses a fresh launcher, so no extras, flags or animations from other launchers are
        // carried over.
        ActivityLauncher launcher = create(activity).setTargetClass(cls).withRequestCode(requestCode);
        if (extras != null) {
            // Entries are copied into the launcher's own Bundle with putAll; the caller's Bundle
            // is not itself attached to the Intent.
            launcher.extras.putAll(extras);
        }
        // start passes no flags, and because a request code is always set here, the base launch
        // goes through startActivityForResult.
        launcher.start();
    }
}
