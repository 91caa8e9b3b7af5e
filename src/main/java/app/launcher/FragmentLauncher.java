/*
 * Variant of the activity launcher that starts the built Intent from a Fragment, so a requested
 * result is delivered to that fragment. It keeps the parent's extras, flags, request code and
 * animation fields and repeats the same launch sequence. Only the caller of startActivity and the
 * place where the transition is applied change. The overridden setters narrow their return type,
 * so a chain stays typed as FragmentLauncher.
 */
package app.launcher;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.common.base.Optional;

import java.util.List;

public abstract class FragmentLauncher extends ActivityLauncher {
    protected Fragment fragment;
    protected FragmentLauncher(Activity activity, Fragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void start() {
        startWithClearTop(false);
    }

    @Override
    public void startWithFlags(boolean clearTop, boolean singleTop) {
        launch(clearTop, singleTop, -1);
    }

    @Override
    public void launch(boolean clearTop, boolean singleTop, int flg) {
        Intent intent = new Intent(activity, targetClass);
        intent.putExtras(this.extras);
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
        if(requestCode.isPresent()) {
            // The fragment's startActivityForResult routes onActivityResult to this fragment with
            // the given request code.
            fragment.startActivityForResult(intent, (int)requestCode.get());
        } else {
            fragment.startActivity(intent);
        }
        if(enterAnim > 0 || exitAnim > 0) {
            // A detached fragment has no activity; in that case the transition is skipped, but
            // both ids are still zeroed.
            if(fragment.getActivity() != null) {
                fragment.getActivity().overridePendingTransition(enterAnim, exitAnim);
            }
            enterAnim = 0;
            exitAnim = 0;
        }
    }

    @Override
    public FragmentLauncher putString(String key, String value) {
        super.putString(key, value);
        return this;
    }

    public FragmentLauncher putBoolean(String key, boolean value) {
        super.putBoolean(key, value);
        return this;
    }

    @Override
    public FragmentLauncher withRequestCode(int requestCode) {
        this.requestCode = Optional.of(requestCode);
        return this;
    }

    @Override
    public FragmentLauncher setTargetClass(Class cls) {
        super.setTargetClass(cls);
        return this;
    }
}
