/*
 * View contract that adds a Context, activity launching for a result, and a
 * FragmentLoginCheckedLauncher to BaseView.
 */
package base;

import android.content.Context;
import android.content.Intent;

import app.launcher.FragmentLoginCheckedLauncher;

public interface ActivityView extends BaseView {
    Context getContext();

    void startActivityForResult(Intent intent, int requestCode);

    FragmentLoginCheckedLauncher getPermissionHelper();
}
