package pagecontract;

import app.launcher.LoginCheckedLauncher;

/**
 * A page as the logs and navigation see it: its name and a launcher that checks the login.
 */
public interface PageContract {
    String getPageName();

    LoginCheckedLauncher getLauncher();
}
