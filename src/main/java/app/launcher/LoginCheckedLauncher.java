/*
 * Activity launcher with the same login gate as the fragment version. Whitelisted targets start
 * directly and logged-in non-guest users start normally. Everyone else is sent through ARouter to
 * the guest login route, started from the launcher's activity.
 */
package app.launcher;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

import util.GenderFormatter;

import login.LoginWhitelist;

public class LoginCheckedLauncher extends ActivityLauncher {

    public LoginCheckedLauncher(Activity activity) {
        super(activity);
    }

    public static LoginCheckedLauncher createLoginChecked(Activity activity) {
        return new LoginCheckedLauncher(activity);
    }

    /**
     * Hides ActivityLauncher.create. Calling create through this class gives a checked launcher,
     * while ActivityLauncher.create still gives an unchecked one.
     */
    public static LoginCheckedLauncher create(Activity activity) {
        return new LoginCheckedLauncher(activity);
    }

    @Override
    public void launch(boolean clearTop, boolean singleTop, int flg) {
        // Targets outside the whitelist need a logged-in, non-guest user; otherwise go to guest login
        if (LoginWhitelist.contains(targetClass)) {
            super.launch(clearTop, singleTop, flg);
        } else if (GenderFormatter.isLoggedIn() && !GenderFormatter.isGuest()) {
            super.launch(clearTop, singleTop, flg);
        } else {
            ARouter.getInstance().build("/mine/guest_login").navigation(activity);
        }
    }

}
