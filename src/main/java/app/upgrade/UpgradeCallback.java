/*
 * Callback that receives an upgrade status, a Context and the UpgradeConfig for that result.
 */
package app.upgrade;

import android.content.Context;

import com.alvivel.android.library.update.UpgradeConfig;

public interface UpgradeCallback {
  void onUpgradeResult(int upgradeStatus, Context context, UpgradeConfig config);
}
