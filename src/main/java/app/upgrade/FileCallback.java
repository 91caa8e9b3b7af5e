/*
 * Callback that receives an upgrade status code and the file once it is ready.
 */
package app.upgrade;

import java.io.File;

public interface FileCallback {
  void onFileReady(int upgradeStatus, File file);
}
