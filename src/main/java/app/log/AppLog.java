/*
 * Static logging front end over Android's Log in which every call is dropped unless logging was
 * enabled at class load; calls without a tag use the calling class's simple name as the tag.
 */
package app.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import util.PathUtil;

public abstract class AppLog {

  /**
   * Read once at class initialization.
   */
  private static final boolean enabled = PathUtil.isLogEnabled();

  public static void debug(String message) {
    if (enabled) {
      Log.d(callerTag(), message);
    }
  }

  public static void debug(String tag, String message) {
    if (enabled) {
      Log.d(tag, message);
    }
  }

  public static void errorWithTag(String tag, String message) {
    if (enabled) {
      Log.e(tag, message);
    }
  }

  public static void error(String message) {
    if (enabled) {
      Log.e(callerTag(), message);
    }
  }

  /**
   * The label and a newline come before the stack trace, and the combined text is logged at error
   * level.
   */
  public static void logThrowableWithMessage(String label, Throwable tb) {
    StringWriter sw = new StringWriter();
    PrintWriter writer = new PrintWriter(sw);

    sw.write(label + "\n");
    tb.printStackTrace(writer);
    error(sw.toString());
  }

  public static void logThrowable(Throwable tb) {
    logThrowableWithMessage("", tb);
  }

  /**
   * Frame 0 is this method and frame 1 the public logging method, so frame 2 is that method's
   * caller; for example, app.scan.ScanResultHandler yields ScanResultHandler. When reached through
   * logThrowableWithMessage, the caller frame is AppLog itself.
   */
  private static String callerTag() {
    StackTraceElement[] e = new Exception().getStackTrace();
    String callerClass = e[2].getClassName();
    String abbreviation = callerClass.substring(callerClass.lastIndexOf(".") + 1,
        callerClass.length());
    return abbreviation;
  }

  public static void info(String message) {
    if (enabled) {
      Log.i(callerTag(), message);
    }
  }

  public static void infoWithTag(String tag, String message) {
    if (enabled) {
      Log.i(tag, message);
    }
  }

  public static void warn(String message) {
    if (enabled) {
      Log.w(callerTag(), message);
    }
  }
}
