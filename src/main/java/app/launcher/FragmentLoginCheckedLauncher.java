/*
 * Fragment launcher that checks login before starting. A whitelisted target starts at once. Any
 * other target starts through the fragment only for a logged-in non-guest user, and everyone else
 * is sent to the guest login route.
 */
package app.launcher;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

import util.GenderFormatter;

import login.LoginWhitelist;

public class FragmentLoginCheckedLauncher extends FragmentLauncher {
    protected FragmentLoginCheckedLauncher(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    public static FragmentLoginCheckedLauncher createForFragment(Activity activity, Fragment fragment) {
        return new FragmentLoginCheckedLauncher(activity, fragment);
    }

    @Override
    public void launch(boolean clearTop, boolean singleTop, int flg) {
        // Targets outside the whitelist need a logged-in, non-guest user; otherwise go to guest login
        if (LoginWhitelist.contains(targetClass)) {
            super.launch(clearTop, singleTop, flg);
        } else if (GenderFormatter.isLoggedIn() && !GenderFormatter.isGuest()) {
            super.launch(clearTop, singleTop, flg);
        } else {
            // The built settings are not used and nothing is reset, so this launcher keeps its
            // target, extras and request code after the guest route opens.
            ARouter.getInstance().build("/mine/guest_login").navigation(activity);
        }
    }
}
